/*
 * Shows and edits one cloud router entry, which arrives with the full network list as serialized
 * intent extras. Apply writes to the "webdav_server" table, keyed by DEVADDRESS, and copies the
 * changes into the network list, which it publishes through DeviceListActivity.updateNetworkList.
 * Unlink deletes the router's rows from three tables and drops it from that list. Share link and
 * detail first resolve the router's local address from the list, then open their screens. Account
 * and password are stored URL-encoded and shown decoded. A static helper builds a base URL and
 * probes it, trying the local address before the DDNS name.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

public class RouterManager2Activity extends Activity {
	private String LOG_TAG = this.getClass().getSimpleName();
	
	private TextView headerTitle = null;
	
	private EditText nickEdit = null;
	private EditText accountEdit = null;
	private EditText passwordEdit = null;
	private EditText urlEdit = null;
	private EditText httpsPortEdit = null;
	
	private Button applyButton = null;
	private Button unlinkButton = null;
	private Button sharelinkButton = null;
	private Button feedbackButton = null;
	private Button detailButton = null;
	private ImageButton backButton = null;
	
	/**
	 * Deserialized from the "objRouterInfo" extra; the share-link and detail handlers set its
	 * ipAddress_long before passing it on, and its devAddress selects every database row this
	 * screen touches.
	 */
	private RouterInfo routerInfo = null;
	private MyDatabase myDatabase = null;
	
	/**
	 * Taken from the "objNetworkList" extra; apply and unlink edit its matching cloud entry and
	 * hand the whole list to DeviceListActivity.updateNetworkList.
	 */
	private ArrayList<NetworkHeader> networkList = null;
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routermanager2);
		
		myDatabase = new MyDatabase(this);
		
		// Both extras must be present: routerInfo is used below without a null check, and the
		// handlers loop over networkList.
		networkList = (ArrayList<NetworkHeader>)getIntent().getSerializableExtra("objNetworkList");
		routerInfo = (RouterInfo)getIntent().getSerializableExtra("objRouterInfo");
		
		headerTitle = (TextView)findViewById(R.id.RouterManager2_headerTitle);
		
		nickEdit = (EditText)findViewById(R.id.RouterManager2_nickEdit);
		httpsPortEdit = (EditText)findViewById(R.id.RouterManager2_httpsPortEdit);
		accountEdit = (EditText)findViewById(R.id.RouterManager2_accountEdit);
		passwordEdit = (EditText)findViewById(R.id.RouterManager2_passwordEdit);
		urlEdit = (EditText)findViewById(R.id.RouterManager2_urlEdit);
		
		applyButton = (Button)findViewById(R.id.RouterManager2_applyButton);
		unlinkButton = (Button)findViewById(R.id.RouterManager2_unlinkButton);
		sharelinkButton = (Button)findViewById(R.id.RouterManager2_sharelinkButton);
		feedbackButton = (Button)findViewById(R.id.RouterManager2_feedbackButton);
		detailButton = (Button)findViewById(R.id.RouterManager2_detailButton);
		backButton = (ImageButton)findViewById(R.id.RouterManager2_back);
		
		ImageView iv = (ImageView)findViewById(R.id.RouterManager2_EmptyimageView);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_router));
		
		iv.setVisibility(View.INVISIBLE);
		
		headerTitle.setText(routerInfo.nickName);
		
		nickEdit.setText(routerInfo.nickName);
		// Each setSelection call puts the cursor at the end of the prefilled text.
		nickEdit.setSelection(routerInfo.nickName.length());
		// Credentials are stored URL-encoded, so they are decoded for display; apply re-encodes
		// the field text with MyURLEncoder.encodePath before comparing or saving.
		accountEdit.setText(Uri.decode(routerInfo.account));
		accountEdit.setSelection(accountEdit.getText().length());
		passwordEdit.setText(Uri.decode(routerInfo.password));
		passwordEdit.setSelection(passwordEdit.getText().length());
		httpsPortEdit.setText(Integer.toString(routerInfo.httpsPort));
		httpsPortEdit.setSelection(Integer.toString(routerInfo.httpsPort).length());
		urlEdit.setText(routerInfo.ddnsName);


		backButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				finish();
			}     		
		});
		
		// Swaps the back button's background on press and release; returning false leaves the
		// event unconsumed, so the click listener still runs and finish() is called.
		backButton.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if(arg1.getAction() == MotionEvent.ACTION_DOWN){
	                backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up_2)); 
	            }
				if(arg1.getAction() == MotionEvent.ACTION_UP){ 
	            	backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up));  
	            }

	        	return false;
			}     		
		});
		
		sharelinkButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				NetworkHeader rNetworkHeader = null;
				// type 1: router entry
				for (int i = 0; i < networkList.size(); i++) {
					if (networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD
							&& networkList.get(i).MacAddress.equals(routerInfo.devAddress)) {
						rNetworkHeader = networkList.get(i);
						break;
					}
				}
				// With no match, 0 is stored, which tryHttpConnection reads as "no local address",
				// so only the DDNS name would be tried.
				routerInfo.ipAddress_long = rNetworkHeader != null ? rNetworkHeader.IPAddress : 0L;
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
								
				intent.setClass(RouterManager2Activity.this, ShareLinkManagerActivity.class);
				bundle.putSerializable("objRouterInfo", routerInfo);
				// Forwards the device ID this screen received, unchanged, to the next screen.
				bundle.putString("varDeviceID", getIntent().getStringExtra("varDeviceID"));
				intent.putExtras(bundle);
				
				startActivity(intent);
			}     		
		});
		
		feedbackButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Opens a fixed feedback form URL in the in-app web viewer.
				Intent it = new Intent().setClass(RouterManager2Activity.this, WebviewerActivity.class);
				it.putExtra("varOpenURL", "https://feedback.example/VIP2/Services/QuestionForm/TechQuery");
				startActivity(it);
			}     		
		});
		
		detailButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				NetworkHeader rNetworkHeader = null;
				// Same lookup as the share-link handler, so the detail screen also gets a current
				// local address or 0.
				for (int i = 0; i < networkList.size(); i++) {
					if (networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD
							&& networkList.get(i).MacAddress.equals(routerInfo.devAddress)) {
						rNetworkHeader = networkList.get(i);
						break;
					}
				}
				routerInfo.ipAddress_long = rNetworkHeader != null ? rNetworkHeader.IPAddress : 0L;
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("objRouterInfo", routerInfo);
				bundle.putString("varDeviceID", getIntent().getStringExtra("varDeviceID"));

				Intent intent = new Intent();
				intent.setClass(RouterManager2Activity.this, RouterDetailActivity.class);
				intent.putExtras(bundle);
				
				startActivity(intent);
			}     		
		});
		
		applyButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// A blank or non-numeric field yields 0. Only the emptiness test trims, so " 443"
				// fails parseInt and also becomes 0.
				int secretPort = 0;
				
				if(httpsPortEdit.getText().toString().trim().length() > 0)
				{
					try {
						secretPort = Integer.parseInt(httpsPortEdit.getText().toString());
					}
					catch (NumberFormatException ex) {
						secretPort = 0;
					}
				}
				else {
					secretPort = 0;
				}
				
				// When the port changed, this click handles only the port: nickname and credential
				// edits are saved only by the else branch, when the port is unchanged.
				if(secretPort != routerInfo.httpsPort) 
				{
					
					// Ports outside 1..65535 are refused, e.g. 0 from a blank field or 70000. The
					// dialog only dismisses and the screen stays open.
					if ((secretPort < 1) || (secretPort > 65535)) {
						// getParent() supplies the dialog's context, so this screen expects to run
						// inside a parent activity.
						AlertDialog.Builder alertDlg = new AlertDialog.Builder(getParent());
						alertDlg.setTitle(getString(R.string.lang_RouterManager_lblHttpsPort));
						alertDlg.setMessage(getString(R.string.lang_RouterManager_dlgMsgInvalidPort));
					
						alertDlg.setNegativeButton(getString(R.string.lang_RouterManager_btnOk), 
								new DialogInterface.OnClickListener() 
								{
									public void onClick(DialogInterface dialog, int which){
										dialog.dismiss();
									}
						    	});
					
						alertDlg.show();
					}
					else
					{
						AlertDialog.Builder alertDlg = new AlertDialog.Builder(getParent());
						alertDlg.setTitle(getString(R.string.lang_RouterManager_lblHttpsPort));
						alertDlg.setMessage(getString(R.string.lang_RouterManager_dlgMsgChangePort));
					
						// Cancel closes the screen without saving the new port.
						alertDlg.setNegativeButton(getString(R.string.lang_RouterManager_btnCancel), 
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which){
									dialog.dismiss();
									finish();
								}
						});
					
						alertDlg.setNeutralButton(getString(R.string.lang_RouterManager_btnOk), 
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which){
									dialog.dismiss();
								
									SQLiteDatabase db = myDatabase.getWritableDatabase();
									
									ContentValues content = new ContentValues();
									
									content.clear();
									// Stores the field's text as HTTPSPORT for this devAddress.
									// routerInfo.httpsPort and the network list are not changed
									// here.
									content.put("HTTPSPORT", httpsPortEdit.getText().toString());
									db.update("webdav_server", content, "DEVADDRESS=?", new String[]{routerInfo.devAddress});
									db.close();
									finish();
								}
						});
				
						alertDlg.show();
					}
				}
				else
				{
					int i = 0;
					// Saves only if the nickname, encoded account or encoded password differs from
					// the stored value, e.g. an edited nickname alone is enough.
					if (!((nickEdit.getText().toString().equals(routerInfo.nickName)) &&
						(MyURLEncoder.encodePath(accountEdit.getText().toString()).equals(routerInfo.account)) &&
						(MyURLEncoder.encodePath(passwordEdit.getText().toString()).equals(routerInfo.password))))
					{
						
						// A blank nickname is replaced by the model name, in the field as well, so
						// the row and the list never get an empty name from this path.
						if (nickEdit.getText().toString().trim().length() <= 0) {
							nickEdit.setText(routerInfo.modelName);
						}
								
						SQLiteDatabase db = myDatabase.getWritableDatabase();						
						ContentValues content = new ContentValues();
								
						content.clear();
						content.put("NICKNAME", nickEdit.getText().toString());
						content.put("ACCOUNT", MyURLEncoder.encodePath(accountEdit.getText().toString()));
						content.put("PASSWORD", MyURLEncoder.encodePath(passwordEdit.getText().toString()));
						db.update("webdav_server", content, "DEVADDRESS=?", new String[]{routerInfo.devAddress});
						db.close();

						// Mirrors the saved values into the first matching cloud entry, then
						// publishes the updated list.
						for (i = 0; i < networkList.size(); i++) {
							if ((networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD) && networkList.get(i).MacAddress.equals(routerInfo.devAddress)) {
								networkList.get(i).NickName = nickEdit.getText().toString();
								networkList.get(i).Account = MyURLEncoder.encodePath(accountEdit.getText().toString());
								networkList.get(i).Password = MyURLEncoder.encodePath(passwordEdit.getText().toString());
								
								DeviceListActivity.updateNetworkList(networkList);
								break;
							}
						}
					}
					
					// Always true here, because this branch runs only when the ports match; the
					// screen closes after a save or when nothing changed.
					if (secretPort == routerInfo.httpsPort) {
						finish();
					}
				}
			}
		});
		
		unlinkButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Unlinking needs confirmation; Cancel only dismisses the dialog.
				AlertDialog.Builder alertDlg = new AlertDialog.Builder(getParent());
				alertDlg.setMessage(getString(R.string.lang_RouterManager_dlgMsgUnlink));
				
				alertDlg.setNegativeButton(getString(R.string.lang_RouterManager_btnCancel), 
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							dialog.dismiss();
						}
				});
				
				alertDlg.setNeutralButton(getString(R.string.lang_RouterManager_btnOk), 
					new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							dialog.dismiss();
							
							// Removes the router's rows from "webdav_server", "remote_samba" and
							// "favorites", all matched on DEVADDRESS.
							SQLiteDatabase db = myDatabase.getWritableDatabase();
							db.delete("webdav_server", "DEVADDRESS=?", new String[]{routerInfo.devAddress});							
							db.delete("remote_samba", "DEVADDRESS=?", new String[]{routerInfo.devAddress});
							db.delete("favorites", "DEVADDRESS=?", new String[]{routerInfo.devAddress});
							db.close();

							
							// Removes the first matching entry and stops at once, so later indexes
							// never shift during the loop.
							for (int i = 0; i < networkList.size(); i++) {
								if ((networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD) && networkList.get(i).MacAddress.equals(routerInfo.devAddress)) {
									networkList.remove(i);
									
									DeviceListActivity.updateNetworkList(networkList);
									break;
								}
							}
							
							// Re-runs the router update check with the "hasNotification" flag from
							// the "settings" preferences, which defaults to false.
							MainActivity.checkRouterUpdate(getSharedPreferences("settings", MODE_PRIVATE).getBoolean("hasNotification", false), RouterManager2Activity.this);
								
							RouterManager2Activity.this.finish();
						}
				});
				
				alertDlg.show();
			}     		
		});
	}
	
	
	/**
	 * ver must be 0, 1 or 2: it picks the sub-item list and indexes items0 for the title, so any
	 * other value throws on items0[ver].
	 */
	private void create_second(int ver) {
		String[] items1 = {getString(R.string.lang_RouterManager_chooseFeedback1_1),
				getString(R.string.lang_RouterManager_chooseFeedback1_2),
				getString(R.string.lang_RouterManager_chooseFeedback1_3),
				getString(R.string.lang_RouterManager_chooseFeedback1_4),};
		String[] items2 = {getString(R.string.lang_RouterManager_chooseFeedback2_1),
				getString(R.string.lang_RouterManager_chooseFeedback2_2),
				getString(R.string.lang_RouterManager_chooseFeedback2_3),
				getString(R.string.lang_RouterManager_chooseFeedback2_4),};
		String[] items3 = {getString(R.string.lang_RouterManager_chooseFeedback3_1),
				getString(R.string.lang_RouterManager_chooseFeedback3_2),
				getString(R.string.lang_RouterManager_chooseFeedback3_3),
				getString(R.string.lang_RouterManager_chooseFeedback3_4),
				getString(R.string.lang_RouterManager_chooseFeedback3_5),};
		String[] items = null; 
		String[] items0 = {
	           getString(R.string.lang_RouterManager_chooseFeedback1),
	           getString(R.string.lang_RouterManager_chooseFeedback2),
	           getString(R.string.lang_RouterManager_chooseFeedback3),
			};
		
		switch(ver){
		case 0:
			items = items1;
			break;
		case 1:
			items = items2;
			break;
		case 2:			
			items = items3;
			break;
		}
		
		final int ver_fin = ver;
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        builder.setTitle(items0[ver]);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
            	// The subject uses fixed English labels picked by category and item index,
            	// whatever the display language. For example, ver 1, item 2 gives "AiCloud
            	// Feedback[Setup problems][Cannot use smart sync]".
            	String EmailCheck1 = "";
				String EmailCheck2 = "";
				
				if (ver_fin == 0){
					EmailCheck1 = "Connection problems";
					switch (arg1){
		            	case 0: EmailCheck2 = "Cannot access AiCloud remotely"; break;
		            	case 1: EmailCheck2 = "DDNS"; break;
		            	case 2: EmailCheck2 = "Port settings"; break;
						case 3: EmailCheck2 = "Other connection problems"; break;
					}
				}
				
				if (ver_fin == 1){
					EmailCheck1 = "Setup problems";
					switch (arg1){
		            	case 0: EmailCheck2 = "Cannot see/access my computers"; break;
		            	case 1: EmailCheck2 = "Cannot see/access my cloud disk"; break;
		            	case 2: EmailCheck2 = "Cannot use smart sync"; break;
						case 3: EmailCheck2 = "Other setup problems"; break;
					}
				}
				
				if (ver_fin == 2){
					EmailCheck1 = "Usage problems";
					switch (arg1){
		            	case 0: EmailCheck2 = "Download/Upload problems"; break;
		            	case 1: EmailCheck2 = "Https certification problems"; break;
		            	case 2: EmailCheck2 = "Problems of streaming media files"; break;
						case 3: EmailCheck2 = "Problems of file sharing"; break;
						case 4: EmailCheck2 = "Other usage problems"; break;
					}
				}

				// If the package lookup fails, the literal "unknow" is reported as the app
				// version.
				String version = "unknow";
				PackageManager manager = RouterManager2Activity.this.getPackageManager();
            	try{
					PackageInfo info = manager.getPackageInfo(RouterManager2Activity.this.getPackageName(), 0);
					version = info.versionName;
            	}catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				
				// The body lists the router model and firmware, the app version and the Android
				// release, one per line.
				String messageText = "Model: " + routerInfo.modelName + "\nF/W: " + routerInfo.fwVersion
						+ "\nApp version: " + version + "\nMobile OS: Android " + Build.VERSION.RELEASE + "\n";
				
            	// The "message/rfc822" type targets email apps. If none can handle the intent, the
            	// exception is caught and nothing else happens.
            	Intent it = new Intent(Intent.ACTION_SEND);
				it.putExtra(Intent.EXTRA_SUBJECT, "AiCloud Feedback[" + EmailCheck1 + "][" + EmailCheck2 + "]");
				it.putExtra(Intent.EXTRA_EMAIL, AppConstant.Misc.FEEDBACK_EMAIL);
				it.putExtra(Intent.EXTRA_TEXT, messageText);
				it.setType("message/rfc822");
				try {
					startActivity(it);
				} catch (ActivityNotFoundException e){
					e.printStackTrace();
				}
            	
            }
        });

        AlertDialog alert = builder.create();
        // The empty handler adds a Cancel button; pressing a dialog button closes the AlertDialog
        // anyway.
        alert.setButton(getString(R.string.lang_RouterManager_btnCancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        alert.show();	
	}
	
	/**
	 * Builds the router's base URL, probing the local address before the DDNS name. An ipAddress
	 * of 0 means no local address, so only the DDNS name is tried and one failure returns "".
	 * Otherwise a failed probe sets the caller's routerInfo.ipAddress_long to 0, and the second pass
	 * uses the DDNS name. Returns "" when routerInfo is null or no probe succeeds.
	 */
	public static String tryHttpConnection(RouterInfo routerInfo, String deviceID) {
		String websiteUrl = "";
		
		if (routerInfo != null) {
			// first try the local IP address, then fall back to the DDNS name
			for (int i = 0; i < 2; i++) {
				if (NetworkHeader.isUseHttps(routerInfo.httpType)) {
					if (routerInfo.ipAddress_long != 0) {
						websiteUrl = "https://" + NetworkScan.inet_ntoa(routerInfo.ipAddress_long) + ":" + Integer.toString(routerInfo.httpsPort) + "/";
					}
					else {
						websiteUrl = "https://" + routerInfo.ddnsName + ":" + Integer.toString(routerInfo.httpsPort) + "/";
					}
				}
				else {
					if (routerInfo.ipAddress_long != 0) {
						websiteUrl = "http://" + NetworkScan.inet_ntoa(routerInfo.ipAddress_long) + ":" + Integer.toString(routerInfo.httpPort) + "/";
					}
					else {
						websiteUrl = "http://" + routerInfo.ddnsName + ":" + Integer.toString(routerInfo.httpPort) + "/";
					}
				}
				
				try {
					// Success returns at once, and the caller keeps whatever ipAddress_long held,
					// so a nonzero value still means the local address worked.
					if (MyFunctions.tryHttpConnection(websiteUrl, 20000)) {
						return websiteUrl;
					}
					else {
						// A refused probe and an IOException are handled the same way: drop the
						// local address and retry, or give up with "" if it was already 0.
						if (routerInfo.ipAddress_long != 0) {
							routerInfo.ipAddress_long = 0L;
						}
						else {
							return "";
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					
					if (routerInfo.ipAddress_long != 0) {
						routerInfo.ipAddress_long = 0L;
					}
					else {
						return "";
					}
				}
			}
			
			return websiteUrl;
		}

		return "";
	}
}
