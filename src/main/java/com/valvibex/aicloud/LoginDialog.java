/*
 * Wraps a login form with account and password fields and apply and cancel buttons in an
 * AlertDialog. The form is inflated once in the constructor and reused by every show call, which
 * detaches it from any earlier dialog first. Either button dismisses the dialog and then calls its
 * optional listener. The getters and setters read and write the fields directly, so values persist
 * between shows.
 */
package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class LoginDialog implements View.OnClickListener
{
	/* account object */
	private EditText editAccount = null;
	private EditText editPassword = null;
	
	/* button object */
	private Button btnApply = null;
	private Button btnCancel = null;
	
	/* default value */
	private LayoutInflater inflater = null;
	private View layout = null;
	private AlertDialog alertDialog = null;
	private Context context = null;
	
	/* Listener */
	OnLoginApplyListener mOnLoginApplyListener = null;
	public interface OnLoginApplyListener {
		public void OnLoginApply();
	}

	OnLoginCancelListener mOnLoginCancelListener = null;
	public interface OnLoginCancelListener {
		public void OnLoginCancel();
	}
	
	
	public LoginDialog(Context c)
	{
		context = c;
		
		/* get default value */
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the same view and whatever was typed into it survive
		// across dialogs.
		layout = inflater.inflate(R.layout.dlg_login, null);
		
		/* get account object */
		editAccount = (EditText) layout.findViewById(R.id.dlg_editText_account);
		editPassword = (EditText) layout.findViewById(R.id.dlg_editText_password);
		
		/* get button object */
		btnApply = (Button) layout.findViewById(R.id.dlg_Button_loginApply);
		btnCancel = (Button) layout.findViewById(R.id.dlg_Button_loginCancel);

		
		btnApply.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	public void show (String title) {
		
		/* set input position in the final */
		editAccount.setSelection(editAccount.getText().toString().length());
		editPassword.setSelection(editPassword.getText().toString().length());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// A view can have only one parent, so the form must leave the previous dialog before
		// setView, or adding it again would throw IllegalStateException.
		if (layout.getParent() != null)
			((ViewGroup) layout.getParent()).removeView(layout);
		builder.setView(layout);
				
		// Each show creates a new dialog, and onClick dismisses whichever one was created last.
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	public String getAccount () {
		return editAccount.getText().toString();
	}
	
	public String getPassword () {
		return editPassword.getText().toString();
	}
	
	public void setAccount (String account) {
		editAccount.setText(account);
	}
	
	public void setPassword (String password) {
		editPassword.setText(password);
	}
	
	
	/* cancel the dialog, when user clicked on the button */	
	public void onClick(View v) {
		
		// dissmiss
		alertDialog.dismiss();
		
		// case the button
		switch (v.getId()) {
		// Listeners run after the dismiss; a listener that was never set is null and is skipped.
		case R.id.dlg_Button_loginApply:
			if (mOnLoginApplyListener != null)
				mOnLoginApplyListener.OnLoginApply();
			break;
		case R.id.dlg_Button_loginCancel:
			if (mOnLoginCancelListener != null)
				mOnLoginCancelListener.OnLoginCancel();
			break;
		}
	}
	
	
	/* public : setOnLoginApplyListener */
	public void setOnLoginApplyListener (OnLoginApplyListener l) {
		// Only one listener of each kind is kept; setting another replaces it, and null turns the
		// callback off.
		mOnLoginApplyListener = l;		
	}
	
	/* public : setOnLoginCancelListener */
	public void setOnLoginCancelListener (OnLoginCancelListener l) {
		mOnLoginCancelListener = l;		
	}
	
}
