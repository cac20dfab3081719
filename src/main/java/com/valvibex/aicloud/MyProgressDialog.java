/*
 * A dialog showing a progress bar and a text line, inflated from R.layout.dialog_progress. The
 * setters only store progress, text and the indeterminate state and, once the dialog is showing,
 * post an empty message. The Handler built in onCreate then copies all three stored values onto
 * the widgets on its own thread. Values set before the dialog is first shown are applied by the
 * message that onCreate sends at its end.
 */
package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MyProgressDialog extends AlertDialog {
	private Handler myHandler = null;
	private ProgressBar progressBar = null;
	private TextView textView = null;
	private int progress = 0;
	private String progressText = "";
	private boolean indeterminate = false;
	private int progressBarVisibility = View.VISIBLE;
	
	public MyProgressDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		
		// Created on the thread running onCreate, so handleMessage runs there; it ignores the
		// message content and reapplies every stored value each time.
		this.myHandler = new Handler() { 
            @Override
            public void handleMessage(Message msg) { 
                super.handleMessage(msg); 
                MyProgressDialog.this.progressBar.setProgress(MyProgressDialog.this.progress);
                MyProgressDialog.this.progressBar.setIndeterminate(MyProgressDialog.this.indeterminate);
                MyProgressDialog.this.textView.setText(MyProgressDialog.this.progressText);
            }
        }; 		

	    View view = inflater.inflate(R.layout.dialog_progress, null);
	    this.progressBar = (ProgressBar)view.findViewById(R.id.PgDialog_progressBar);
	    // progressBarVisibility is read only here, so setProgressBarVisibility matters only if it
	    // is called before the dialog is first created.
	    this.progressBar.setVisibility(this.progressBarVisibility);
	    this.textView = (TextView)view.findViewById(R.id.PgDialog_textView);

	    // setView comes before super.onCreate, which builds the dialog content from the view set
	    // here.
	    setView(view);
	    
		super.onCreate(savedInstanceState);
		// Applies values stored while the dialog was not yet showing, when the setters posted no
		// message.
		this.myHandler.sendEmptyMessage(0);
	}
	
	public void setProgressBarVisibility(int visibility) {
		this.progressBarVisibility = visibility;
	}
	
	/**
	 * Before the dialog shows, myHandler may still be null; the isShowing check keeps the setters
	 * from using it until then.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		if(isShowing())
			this.myHandler.sendEmptyMessage(0);
	}
	
	public void setProgressText(String progressText) {
		this.progressText = progressText;
		if(isShowing())
			this.myHandler.sendEmptyMessage(0);
	}
	
	public void setIndeterminate(boolean indeterminate) {
		this.indeterminate = indeterminate;
		if(isShowing())
			this.myHandler.sendEmptyMessage(0);
	}
	
}
