/*
 * Builds a dialog that either starts a sync rule on the device behind a Samba share or unlinks it,
 * depending on the mode passed in. The constructor inflates the layout and fills the three-entry
 * rule spinner. In unlink mode it also hides the credential fields and locks the spinner. show()
 * adds the buttons; the positive one validates input, opens a cancellable progress dialog and
 * starts a worker thread. The worker signs in through the shared DUT utility, then adds or deletes
 * the sync. It posts its result to myHandle, which refreshes the main activity on success or shows
 * the error text.
 */
package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvibex.DUTUtil.DUTUtil;
import com.valvibex.aicloud.library.ASUSDUTUtil;

public class Dialog_SmartSyncSetting {
	private final int ID_MSG_SUCCESS = 1;
	private final int ID_MSG_FAIL = 2;
	private ArrayAdapter<String> mListAdapter = null;
    /**
     * Spinner labels filled in the constructor, so spinner position 0, 1 and 2 means sync,
     * download and upload.
     */
    private String[] mList = {"", "", ""};
    private ProgressDialog progressDialog = null;
    private Spinner ruleSpinner = null;
    private EditText mEdit_Account = null;
    private EditText mEdit_Password= null;
    private EditText mEdit_SyncPath = null;
    /**
     * Stays -1 until the spinner reports a selection; the worker maps it to the sync type byte.
     */
    private int mChooseRule = -1;
    
    private Context mContext = null;
    private View mView = null;
    private String mSyncpath = null;
    /**
     * Expected to be STARTSYNC or UNLINK; it picks the button label, whether input is validated
     * and which DUT call the worker makes.
     */
    private int mType = 0;
    private int mRule = -1;
    private SambaDevice mNowSamba = null;
    
    
    /**
     * Receives the worker's result. STARTSYNC in what means success, and UNLINK means failure with
     * the error text in obj. The no-argument Handler binds to the looper of the thread that builds
     * this dialog.
     */
    Handler myHandle = new Handler() {

		@Override
		public void handleMessage(Message myMessage) {
			switch (myMessage.what) {
			case STARTSYNC:
				((Activity_Main)mContext).dispatchFunction("refreshFileExplorer", 1, 2, false);
				break;
			case UNLINK:
				String errorString = (String)myMessage.obj;
				MyFunctions.showMessageBox(mContext, mContext.getString(R.string.lang_smartsync_title), errorString);
				break; 
			default:
				break;				
			}
			super.handleMessage(myMessage);
		} 
    	
    };
    
	public Dialog_SmartSyncSetting(Context context,
			String syncpath, int type, int rule, SambaDevice NowSamba) {
		super();

		mContext = context;
		mSyncpath = syncpath;
		mType = type;
		mRule = rule;
		mNowSamba = NowSamba;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.dialog_smartsyncsetting, null);

		mList[0] = mContext.getString(R.string.lang_smartsync_listSync);
		mList[1] = mContext.getString(R.string.lang_smartsync_listDownload);
		mList[2] = mContext.getString(R.string.lang_smartsync_listUpload);

		TextView accountText = (TextView) mView.findViewById(R.id.accountText);
		TextView passwordText = (TextView) mView
				.findViewById(R.id.passwordText);
		ruleSpinner = (Spinner) mView.findViewById(R.id.ruleSpinner);
		mEdit_Account = (EditText) mView.findViewById(R.id.accountEdit);
		mEdit_Password = (EditText) mView.findViewById(R.id.passwordEdit);
		mEdit_SyncPath = (EditText) mView.findViewById(R.id.directoryEdit);
		mEdit_SyncPath.setText(mSyncpath);
		
		mListAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, mList);
		ruleSpinner.setAdapter(mListAdapter);
		// Unlink needs no credentials and acts on the existing rule, so those fields are hidden
		// and the spinner shows mRule read-only; mRule must then be 0, 1 or 2.
		if(mType == UNLINK) {
			accountText.setVisibility(TextView.GONE);
			mEdit_Account.setVisibility(EditText.GONE);
			passwordText.setVisibility(TextView.GONE);
			mEdit_Password.setVisibility(EditText.GONE);
			
			ruleSpinner.setSelection(mRule);
			ruleSpinner.setEnabled(false);
		}
		
		ruleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the chosen index for the worker; the listener is attached in both modes,
				// so a selection fired by setSelection is recorded too.
				mChooseRule = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void show(String title)
	{
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		mBuilder.setTitle(title);
		mBuilder.setView(mView);
		// Same button in both modes, labelled Apply for STARTSYNC and Unlink otherwise.
		mBuilder.setPositiveButton((mType == STARTSYNC)?mContext.getString(R.string.lang_apply):mContext.getString(R.string.lang_smartsync_btnUnlink), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if(mType == STARTSYNC) {
					// In start mode the account must be non-blank after trimming, and neither
					// field may contain '<' or '>'. Each failure shows a message and returns
					// before any thread or progress dialog is created.
					if(mEdit_Account.getText().toString().trim().length() <= 0) {
	        			MyFunctions.showMessageBox(mContext, "", mContext.getString(R.string.lang_smartsync_ErrAccount));
	        			return;
	        		} else if((mEdit_Account.getText().toString().indexOf("<")>-1) || (mEdit_Account.getText().toString().indexOf(">")>-1)) {
						MyFunctions.showMessageBox(mContext, mContext.getString(R.string.lang_account), mContext.getString(R.string.lang_smartsync_ErrorChar));        
						return;
					} else if((mEdit_Password.getText().toString().indexOf("<")>-1) || (mEdit_Password.getText().toString().indexOf(">")>-1)) {
						MyFunctions.showMessageBox(mContext, mContext.getString(R.string.lang_password), mContext.getString(R.string.lang_smartsync_ErrorChar));
						return;
					}
				}
				final Thread myThread = new Thread() {
					private volatile boolean abortTransmit;

					public void destroy() {
						abortTransmit = true;
					}

					@Override
					public void run() {
						int err = 0;
						abortTransmit = false;
						
						// With no parent host there is nothing to sign in to, so the progress
						// dialog is closed with no message posted.
						NetworkHeader Host = mNowSamba.Parent;
						if (Host == null) {
							progressDialog.dismiss();
							return;
						}

						ASUSDUTUtil DUT = AppGlobalVariable.getInstance().getDUTUtil();
						// Sign-in must succeed before adding or deleting; a nonzero code is turned
						// into text by DUTUtil.strError and reported through the UNLINK message.
						err = DUT.signIn(Host);
						if(err != 0) {
							progressDialog.dismiss();
							Message msg = new Message();
							msg.what = UNLINK;
							msg.obj = DUTUtil.strError(err);
							
							myHandle.sendMessage(msg);
							return;
						}
						final String acount = mEdit_Account.getText().toString();
						final String password = mEdit_Password.getText().toString();
						// Holds the directory field's text, which is prefixed with "/tmp/mnt"
						// below, so "/sda1/Sync" becomes "/tmp/mnt/sda1/Sync".
						final String macaddr = mEdit_SyncPath.getText().toString();
						
						if(mType == STARTSYNC){
							// Position 0, 1 or 2 maps to type 1, 2 or 3; with no selection (-1)
							// the default 1 is kept.
							Byte syncType = (byte) 1;
							//set smartSync rule
							if(mChooseRule == 0)
								syncType = (byte) 1;
							else if(mChooseRule == 1)
								syncType = (byte) 2;
							else if(mChooseRule == 2)
								syncType = (byte) 3;
							
							err = DUT.addSmartSync((byte)1, acount, password, syncType, "/tmp/mnt"+macaddr);
						}								
						else if(mType == UNLINK)								
							err = DUT.delSmartSync();										

						//result
						if(err == 0) {
							Message msg = new Message();
							msg.what = STARTSYNC;
							myHandle.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = UNLINK;
							msg.obj = DUTUtil.strError(err);

							myHandle.sendMessage(msg);
						}
						
						progressDialog.dismiss();
					}// End of run
				};// End of Thread
				
				// The progress dialog is assigned before the thread starts, because every exit
				// path of run() dismisses it.
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(mContext.getString(R.string.lang_processing_wait));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				// The Cancel button and a back-press cancel both go through interruptThread for
				// the same worker.
				progressDialog.setButton(
						mContext.getString(R.string.lang_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								interruptThread(myThread);
							}
						});
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						interruptThread(myThread);
					}
				});
				progressDialog.show();
				myThread.start();
				
			}
			
		});
		// Only closes the settings dialog; no DUT call is made.
		mBuilder.setNegativeButton(mContext.getString(R.string.lang_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});		
		mBuilder.show();
	}
	
	/**
	 * Requests interruption of the worker and ignores any exception; nothing in run() checks the
	 * interrupt status.
	 */
	private void interruptThread(Thread myThread) {
		if (myThread != null) {
			try {
				myThread.interrupt();
			} catch (Exception ex) {
			}

		}
	}
	
	static final String TAG = "SmartSyncFragment";
	/**
	 * These values serve both as the dialog mode and as the handler message codes.
	 */
	static final int STARTSYNC = 1;
	static final int UNLINK = 2;
}
