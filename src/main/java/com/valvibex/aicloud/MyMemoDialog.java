/*
 * AlertDialog that shows a memo in a scrolling TextView inflated from dlg_memo; setText works only
 * after onCreate has assigned textView.
 */
package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class MyMemoDialog extends AlertDialog {
	private TextView textView = null;
	
	protected MyMemoDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		LayoutInflater factory = LayoutInflater.from(getContext());
		final View v = factory.inflate(R.layout.dlg_memo, null);
		
		textView = (TextView) v.findViewById(R.id.MemoDialog_textView);
		textView.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		// setView precedes super.onCreate so the memo view is set before the base dialog builds
		// its content.
		setView(v);
		super.onCreate(savedInstanceState);
	}
	
	public void setText(String text)
	{
		textView.setText(text);
	}

}
