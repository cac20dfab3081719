/*
 * Turns a locally stored security code on or off and changes it, keeping the code under the
 * SecurityCode key in the private settings preferences. Whether that key exists decides most of
 * the initial state: the enable box, the change button and the previous-code field. Apply checks
 * the previous code, requires a non-blank new code and a matching repeat, then shows a spinner
 * while a background thread waits one second and posts a message; the handler saves the code and
 * hides the setup area. Disabling a non-blank code goes through SecurityDisableDialog, which
 * checks the box again if it reports failure.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SecurityCodeActivity extends Activity {
	/**
	 * Message code the apply thread sends to myHandle once its wait ends.
	 */
	private final int ID_MSG_SECURITYCODE_DONE = 1;
	
	private String LOG_TAG = getClass().getSimpleName();
	
	private ImageButton backButton = null;
	private CheckBox enableChecked = null;
	
	private LinearLayout setupLayout = null;
	
	private TextView prevcodeTextView = null;
	private TextView incorrect1TextView = null;
	private TextView incorrect2TextView = null;
	private TextView incorrect3TextView = null;
	private EditText prevcodeEditText = null;
	private EditText entercodeEditText  = null;
	private EditText reentercodeEditText  = null;
	private Button changecodeButton  = null;
	private Button applyButton  = null;
	
	private ProgressDialog progressDialog = null;
	
	private SharedPreferences settings = null;

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and can touch
	 * views. It reads the new code from entercodeEditText when the message arrives, not when Apply
	 * was pressed.
	 */
	Handler myHandle = new Handler() {
    	@Override
		public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case ID_MSG_SECURITYCODE_DONE :
    			changecodeButton.setVisibility(View.VISIBLE);
    			setupLayout.setVisibility(View.GONE);
    			
    			// commit writes synchronously, so the key already exists when the fields are
    			// cleared and when later contains checks run.
    			SharedPreferences.Editor editor = settings.edit();
    			editor.putString("SecurityCode", entercodeEditText.getText().toString());
    			editor.commit();
    			
    			prevcodeEditText.setText("");
    			entercodeEditText.setText("");
    			reentercodeEditText.setText("");
    			break;
    		}
    		super.handleMessage(msg);
    		
    	}
    };
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.securitycode);
        
        settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        
        backButton = (ImageButton) findViewById(R.id.Security_back);
        enableChecked = (CheckBox) findViewById(R.id.Security_enableChecked);
        
        ImageView iv = (ImageView)findViewById(R.id.Security_EmptyimageView);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_setting));
        
        setupLayout = (LinearLayout)findViewById(R.id.Security_setupLayout);
        // The setup area starts hidden; it opens from the enable box or the change button.
        setupLayout.setVisibility(View.GONE);
        
        entercodeEditText = (EditText) findViewById(R.id.Security_entercodeEditText);
        reentercodeEditText = (EditText) findViewById(R.id.Security_reentercodeEditText);
        applyButton = (Button) findViewById(R.id.Security_applyButton);
        
        changecodeButton = (Button) findViewById(R.id.Security_changecodeButton);
        // The change button and the previous-code widgets only apply when a code is already saved,
        // so each one follows contains("SecurityCode").
        changecodeButton.setVisibility((settings.contains("SecurityCode")) ? View.VISIBLE : View.GONE);
        
        incorrect1TextView = (TextView) findViewById(R.id.Security_incorrect1TextView);
        // Each error label starts hidden, is shown by Apply, and is hidden again when its field is
        // edited.
        incorrect1TextView.setVisibility(View.GONE);
        incorrect2TextView = (TextView) findViewById(R.id.Security_incorrect2TextView);
        incorrect2TextView.setVisibility(View.GONE);
        incorrect3TextView = (TextView) findViewById(R.id.Security_incorrect3TextView);
        incorrect3TextView.setVisibility(View.GONE);
        
        prevcodeTextView = (TextView) findViewById(R.id.Security_previouscodeTextView);
        prevcodeTextView.setVisibility((settings.contains("SecurityCode")) ? View.VISIBLE : View.GONE);
        
        prevcodeEditText = (EditText) findViewById(R.id.Security_previouscodeEditText);
        prevcodeEditText.setVisibility((settings.contains("SecurityCode")) ? View.VISIBLE : View.GONE);
        
        // Only swaps the background to give pressed feedback; returning false lets the tap still
        // reach onClick.
        backButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up_2));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up));
				}
				return false;
			}
		});
        backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        
        // Set before the listener is attached, so this initial state does not trigger the change
        // handler.
        enableChecked.setChecked((settings.contains("SecurityCode")) ? true : false);
        enableChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning on: with a saved code, the change button and previous-code field appear;
				// without one, the setup area opens directly. The fields are cleared in both
				// cases.
				if (isChecked) {
					changecodeButton.setVisibility((settings.contains("SecurityCode")) ? View.VISIBLE : View.GONE);
					prevcodeTextView.setVisibility((settings.contains("SecurityCode")) ? View.VISIBLE : View.GONE);
					prevcodeEditText.setVisibility((settings.contains("SecurityCode")) ? View.VISIBLE : View.GONE);
					setupLayout.setVisibility((settings.contains("SecurityCode")) ? View.GONE : View.VISIBLE);
					
					prevcodeEditText.setText("");
		    		entercodeEditText.setText("");
		    		reentercodeEditText.setText("");
				} else {
					// Turning off: a saved non-blank code must be confirmed first. A missing or
					// blank code just hides the controls, and a blank value is left in the
					// preferences as it is.
					if (settings.contains("SecurityCode")) {
						String code = settings.getString("SecurityCode", "");
						if (code.trim().length() > 0) {
							// Disabling needs the current code to be confirmed first
							SecurityDisableDialog securityDisableDlg = new SecurityDisableDialog(getParent(), code);
							// A true result removes the key, so later contains checks treat the
							// code as unset. A false result checks the box again, which runs this
							// listener's enable branch and restores the change button.
							securityDisableDlg.setOnResultListener(new SecurityDisableDialog.OnResultListener() {
								public void OnResult(boolean flag) {
									if (flag) {
										changecodeButton.setVisibility(View.GONE);
										setupLayout.setVisibility(View.GONE);
										
										SharedPreferences.Editor editor = settings.edit();
						    			editor.remove("SecurityCode");
						    			editor.commit();
									} else
										enableChecked.setChecked(true);
								}
							});
							securityDisableDlg.show();
						} else {
							changecodeButton.setVisibility(View.GONE);
				    		setupLayout.setVisibility(View.GONE);
						}
					} else {
						changecodeButton.setVisibility(View.GONE);
			    		setupLayout.setVisibility(View.GONE);
					}
				}
			}
		});
        
        // Each watcher hides its matching error label as soon as the user edits that field.
        prevcodeEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				incorrect1TextView.setVisibility(View.GONE);
			}
		});
        
        entercodeEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				incorrect2TextView.setVisibility(View.GONE);
			}
		});
        
        reentercodeEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				incorrect3TextView.setVisibility(View.GONE);
			}
		});
        
        // Switches to change mode, where Apply accepts a new code only after the previous code has
        // been typed again.
        changecodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				prevcodeTextView.setVisibility(View.VISIBLE);
				prevcodeEditText.setVisibility(View.VISIBLE);
				setupLayout.setVisibility(View.VISIBLE);
				changecodeButton.setVisibility(View.GONE);
				
				prevcodeEditText.setText("");
	    		entercodeEditText.setText("");
	    		reentercodeEditText.setText("");
			}
		});
        
        applyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: wrong previous code, blank
				// new code, then mismatch. For example, stored "1234" with previous "1234" and new
				// "  " passes the first check but trims to length 0, so the second label shows. A
				// blank stored code skips the first check.
				if (settings.contains("SecurityCode")) {
					String code = settings.getString("SecurityCode", "");
					if ((code.trim().length() > 0) && !prevcodeEditText.getText().toString().equals(code)) {
						incorrect1TextView.setVisibility(View.VISIBLE);
						return;
					}
				}
				
				if (entercodeEditText.getText().toString().trim().length() <= 0) {
					incorrect2TextView.setVisibility(View.VISIBLE);
					return;
				}
				
				// The comparison is exact and untrimmed, so "12 " and "12" count as different, and
				// a new code with surrounding spaces is saved as typed.
				if (entercodeEditText.getText().toString().equals(reentercodeEditText.getText().toString())) {
					// Waits one second off the UI thread, then leaves the saving to myHandle on
					// the UI thread.
					Thread myThread = new Thread() {
						public void run() {
							try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if(progressDialog != null && progressDialog.isShowing())
								progressDialog.dismiss();
							myHandle.sendEmptyMessage(ID_MSG_SECURITYCODE_DONE);
						}
					};
					// Uses the parent tab activity as the dialog's context. The dialog is not
					// cancelable, so it stays up until the thread dismisses it.
					progressDialog = new ProgressDialog(getParent());
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.lang_SecurityCode_dlgMsgProcessWait));
					progressDialog.setIndeterminate(true);
					progressDialog.setCancelable(false);
					progressDialog.show();
					// Started after show, so the dialog already exists when the thread checks
					// whether to dismiss it.
					myThread.start();
				} else
					incorrect3TextView.setVisibility(View.VISIBLE);
			}
		});
    }
}
