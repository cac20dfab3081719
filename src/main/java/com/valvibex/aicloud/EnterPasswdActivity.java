/*
 * Gates the app behind a stored security code. The user types a code, and a button compares it
 * with the SecurityCode preference. A mismatch shows an error line, and any edit hides it again.
 * On a match the screen either continues to the EULA screen or just closes, depending on the
 * fromDist extra, while the Back key shuts the whole app down.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class EnterPasswdActivity extends Activity {

	public static final int ID_FROM_LOGO = 1;
	public static final int ID_FROM_MAIN = 2;
	
	private int fromDist = 0;
	
	private EditText	editText		= null;
	private ImageButton imageButton 	= null;
	private TextView	textView 		= null;
	
	private SharedPreferences settings 	= null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterpasswd); 
		
		// A missing extra gives 0, which matches neither ID_FROM_LOGO nor ID_FROM_MAIN, so a
		// correct code then does nothing.
		fromDist = getIntent().getIntExtra("fromDist", 0);
		
		settings = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		
		textView = (TextView) findViewById(R.id.EnterPasswd_incorrectTextView);
		textView.setVisibility(View.GONE);
		
		editText = (EditText) findViewById(R.id.EnterPasswd_editText);
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textView.setVisibility(View.GONE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		imageButton = (ImageButton) findViewById(R.id.EnterPasswd_imageButton);
		imageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// With no code stored the default is the empty string, so an empty entry matches.
				String security_code = settings.getString("SecurityCode","");
				
				if (!editText.getText().toString().equals(security_code)) {
					
					textView.setVisibility(View.VISIBLE);
					
				}else {
					
					if (fromDist == ID_FROM_LOGO)
						startEULAActivity();
					else if (fromDist == ID_FROM_MAIN)
						finish();
					
				}
			}
		});
	}
	
	private void startEULAActivity() {
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		intent.setClass(EnterPasswdActivity.this, EulaActivity.class);
		// Forwards the deviceID and workingPath extras this screen received to EulaActivity
		// unchanged.
		bundle.putString("deviceID", getIntent().getStringExtra("deviceID"));
		bundle.putString("workingPath", getIntent().getStringExtra("workingPath"));
		
		intent.putExtras(bundle);
		
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onDestroy() {
		// Clears the global showPasswdDlg flag and drops this activity from
		// ActivityStackControlUtil whenever the screen goes away, whichever path closed it.
		super.onDestroy();
		((MyApplication) getApplicationContext()).getGlobalVariable().showPasswdDlg = false;

		ActivityStackControlUtil.remove(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back does not return to an earlier screen. It cancels notification 101 while the audio
		// service runs in the background, finishes every tracked activity, then ends the process,
		// so the super call is not reached for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(AudioPlayerService.inBackground()){
				NotificationManager notificationManager = (NotificationManager) this
						.getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(101);
			}
			
			ActivityStackControlUtil.finshActivitys();
			
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}
}
