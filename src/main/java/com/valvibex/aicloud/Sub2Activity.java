/*
 * Shows the last step of a setup wizard: a success panel or a failure panel, chosen by the
 * isSuccess extra, plus a connecting panel used during a retry. Button presses go through
 * myHandle, which switches panels or leaves the screen. Success and Skip open MainActivity with
 * the current network list and device ID. Retry runs a network scan; if it finds a discovered
 * router it opens AddRouterActivity with it, otherwise it shows the success or failure panel
 * depending on whether anything was found. Unticking a panel's checkbox stores NoWizard as true in
 * the settings preferences.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class Sub2Activity extends Activity {
	private NetworkScan networkScan = new NetworkScan();
	private NetworkScanHelper networkScanHelper = null;
	private ArrayList<NetworkHeader> networkList = null;
	private NetworkHeader networkHeader = null;
	private String deviceID = "";
	
	private Intent intent = new Intent();
	/**
	 * Filled by the scan callback and handed to AddRouterActivity by AddRouter.
	 */
	private Bundle bundle = new Bundle();
	
	private RelativeLayout suc_relative = null;
	private RelativeLayout fail_relative = null;
	private RelativeLayout connect_relative = null;
	private CheckBox suc_checkbox = null;
	private CheckBox fail_checkbox = null;
	private Button suc_button = null;
	private Button fail_buttonRetry = null;
	private Button fail_buttonSkip = null;
	private boolean isSuccess = false;
	private static final int RETURN_FROM_ADD_ROUTER = 1;
	
	private static final int ID_MSG_SUCCESS = 1;	
	private static final int ID_MSG_SKIP = 2;
	private static final int ID_MSG_NETWORK_SCAN = 3;
	private static final int ID_MSG_SCAN_SUCCESS = 4;
	private static final int ID_MSG_SCAN_FAIL = 5;
	private static final int ID_MSG_ADD_ROUTER = 6;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub2);
		
		suc_relative = (RelativeLayout) findViewById(R.id.suc_relative);
		fail_relative = (RelativeLayout) findViewById(R.id.fail_relative);
		connect_relative = (RelativeLayout) findViewById(R.id.connect_relative);
		suc_checkbox = (CheckBox) findViewById(R.id.suc_checkbox);
		fail_checkbox = (CheckBox) findViewById(R.id.fail_checkbox);
		suc_button = (Button) findViewById(R.id.suc_button);
		fail_buttonRetry = (Button) findViewById(R.id.fail_buttonRetry);
		fail_buttonSkip = (Button) findViewById(R.id.fail_buttonSkip);
		
		// When the isSuccess extra is absent it defaults to false, so the failure panel is shown.
		isSuccess = getIntent().getBooleanExtra("isSuccess", false);
		deviceID = getIntent().getStringExtra("deviceID");
		networkList = (ArrayList<NetworkHeader>) getIntent().getSerializableExtra("networkList");
		
		if(isSuccess == false){
			suc_relative.setVisibility(View.GONE);
			fail_relative.setVisibility(View.VISIBLE);
		}
		
		// Both boxes start ticked; unticking one makes the next button press on that panel write
		// NoWizard.
		suc_checkbox.setChecked(true);
		fail_checkbox.setChecked(true);
		
		
		suc_button.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				Success();
			}
		});
		fail_buttonRetry.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				Retry();
			}
		});
		fail_buttonSkip.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				Skip();
			}
		});
	}
	/**
	 * The preference is written only when the box is unticked, and it is not cleared here when the
	 * box is ticked.
	 */
	public void Success(){
		if (suc_checkbox.isChecked() == false) {
			SharedPreferences settings = getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("NoWizard", true);		
			editor.commit();					
		}		
		
		myHandle.sendEmptyMessage(ID_MSG_SUCCESS);
	}
	public void Skip(){
		if (fail_checkbox.isChecked() == false) {
			SharedPreferences settings = getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("NoWizard", true);		
			editor.commit();					
		}
		myHandle.sendEmptyMessage(ID_MSG_SKIP);
	}
	/**
	 * Swaps the failure panel for the connecting panel before the scan starts, so the user sees
	 * that the scan is running.
	 */
	public void Retry(){
		if (fail_checkbox.isChecked() == false) {
			SharedPreferences settings = getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("NoWizard", true);		
			editor.commit();					
		}
		fail_relative.setVisibility(View.GONE);
		connect_relative.setVisibility(View.VISIBLE);
		
		
		myHandle.sendEmptyMessage(ID_MSG_NETWORK_SCAN);
	}	
	/**
	 * Returns from the connecting panel to the failure panel after a scan found nothing.
	 */
	public void SetScanFail(){
		fail_relative.setVisibility(View.VISIBLE);
		connect_relative.setVisibility(View.GONE);
	}
	public void SetScanSuccess(){
		suc_relative.setVisibility(View.VISIBLE);
		connect_relative.setVisibility(View.GONE);
	}
	
	/**
	 * REORDER_TO_FRONT brings an existing AddRouterActivity instance forward instead of stacking a
	 * new one. The bundle carries networkList, NetworkHeader, DoAction and deviceID from the scan
	 * callback, and finish closes the wizard screen.
	 */
	public void AddRouter(){
		intent.setClass(Sub2Activity.this, AddRouterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
		
	/**
	 * Starts the scan with a fresh networkList. The callback picks the first entry of type 1 that
	 * came from discovery: in a list holding a type 2 entry and then two discovered type 1
	 * entries, the second item is chosen.
	 */
	public void SetNetworkScan(){		
		networkScanHelper = new NetworkScanHelper(Sub2Activity.this, networkScan, deviceID);			
		networkList = new ArrayList<NetworkHeader>();			
		networkScanHelper.startScanForWizardWithoutLoadDB(networkList, 0);
		networkScanHelper.setOnNetworkScanCompleteListener(new NetworkScanHelper.OnNetworkScanCompleteListener() {
			
			public void OnNetworkScanComplete(ArrayList<NetworkHeader> networkHeaderList, int tag) {
				bundle.putSerializable("networkList", networkHeaderList);
				if (networkHeaderList.size() > 0) {
					// type 1 marks a router
					for (int i = 0 ; i < networkHeaderList.size() ; i++) {
						if (networkHeaderList.get(i).type == 1
								&& networkHeaderList.get(i).fromDiscovery) {
							networkHeader = networkHeaderList.get(i) ;
							break ;
						}
					}
																		
					if (networkHeader != null) {							
						bundle.putSerializable("NetworkHeader", networkHeader);
						bundle.putInt("DoAction", AddRouterActivity.ADD_FROM_WIZARD);
						bundle.putString("deviceID", deviceID);
						
						myHandle.sendEmptyMessage(ID_MSG_ADD_ROUTER);
					}
					else{
						myHandle.sendEmptyMessage(ID_MSG_SCAN_SUCCESS);
					}
				}
				else{
					myHandle.sendEmptyMessage(ID_MSG_SCAN_FAIL);
				}
			}
		});			
		
	}
	/**
	 * Opens MainActivity with networkList and deviceID, fades between the two screens, and closes
	 * this one.
	 */
	public void myfinish(boolean trueOrfalse){
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putSerializable("networkList", networkList);
		b.putString("deviceID", deviceID);		
		intent.putExtras(b);
		intent.setClass(Sub2Activity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
	
	/**
	 * Every button and scan outcome arrives here as a message, so all panel changes and screen
	 * switches happen in handleMessage on the handler's thread.
	 */
	Handler myHandle = new Handler() {
		public void handleMessage(Message msg){
			switch(msg.what){          
        
				case ID_MSG_SUCCESS:
					myfinish(false);
					break;
        
				case ID_MSG_SKIP:
					myfinish(false);
					break;
				case ID_MSG_NETWORK_SCAN:
					SetNetworkScan();
					break;
				case ID_MSG_SCAN_FAIL:
					SetScanFail();
					break;
				case ID_MSG_SCAN_SUCCESS:
					SetScanSuccess();
					break;
				case ID_MSG_ADD_ROUTER:
					AddRouter();
					break;
				}
				super.handleMessage(msg);
		}
		
	};
	/**
	 * The back key is not passed to the default handling, so pressing back does not leave this
	 * screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {			
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}		
	}
}
