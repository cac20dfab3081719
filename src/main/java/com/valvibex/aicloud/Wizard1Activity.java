/*
 * First step of a setup wizard: it scans the local network and routes the user to the next screen
 * based on what it finds. When Wi-Fi is on, NetworkScanHelper scans and calls back with the found
 * headers. The first discovered header of type 1 sends the user to AddRouterActivity, whose result
 * in onActivityResult leads on to Wizard2Activity. If no type-1 header is found, the list goes to
 * DeviceListActivity and Wizard2 starts directly; an empty scan or Wi-Fi being off waits
 * WAITFOR_TIMES and then opens Wizard3 through myHandler. The back key is ignored throughout.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

public class Wizard1Activity extends Activity {
	
	private final String LOG_TAG = getClass().getSimpleName();
	/**
	 * Delay in milliseconds, so 3 seconds, before moving to Wizard3 when there is no scan result.
	 */
	private final int WAITFOR_TIMES = 3000;
	private final int MSG_ID_START_WIZARD3 = 101;
	
	private ProgressBar progressBar = null;
	private ArrayList<NetworkHeader> networkList = null;
	private boolean alertPrivateIP = false;
	private NetworkHeader networkHeader = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackControlUtil.add(this);
		MyFunctions.initStrictMode();
		setContentView(R.layout.wizard1);
		
		progressBar = (ProgressBar)findViewById(R.id.wizard1_progressBar);
		
		NetworkScanHelper networkScanHelper = new NetworkScanHelper(this, new NetworkScan(), getIntent().getStringExtra("varDeviceID"));
		networkScanHelper.setOnNetworkScanCompleteListener(new NetworkScanHelper.OnNetworkScanCompleteListener() {
			public void OnNetworkScanComplete(ArrayList<NetworkHeader> networkHeaderList, int networkChannel) {
				progressBar.setVisibility(View.INVISIBLE);
				// Picks the first header that is both type 1 and fromDiscovery; later matches are
				// ignored.
				if (networkHeaderList.size() > 0) {
					for (int i=0; i<networkHeaderList.size(); i++){
						if((networkHeaderList.get(i).type == 1) && (networkHeaderList.get(i).fromDiscovery)){
							networkHeader = networkHeaderList.get(i);
							break;
						}
					}
					if(networkHeader != null){
						if(NetworkScan.inet_ntoa(networkHeader.WANIPAddress).equals("0.0.0.0")){
							alertPrivateIP = true;
						}else{
							alertPrivateIP = MyFunctions.isValidPrivateIP(NetworkScan.inet_ntoa(networkHeader.WANIPAddress));
						}
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("objNetworkHeader", networkHeader);
						bundle.putInt("varAction", 3);
						bundle.putString("varDeviceID", getIntent().getStringExtra("varDeviceID"));
						Intent intent = new Intent();
						intent.setClass(Wizard1Activity.this, AddRouterActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtras(bundle);
						startActivityForResult(intent, 104);
					}else{
						DeviceListActivity.updateNetworkList(networkHeaderList);
						startWizard2Activity(true, false);
					}
				}else{
					// The sleep runs off the UI thread, and the handler message brings the Wizard3
					// launch back onto it.
					Thread myThread = new Thread() {
	        	    	public void run() {
	        	    		try {
	        	    			Thread.sleep(WAITFOR_TIMES);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
	        	    		myHandler.sendEmptyMessage(MSG_ID_START_WIZARD3);
	        	    	}
	        	    };
	        	    myThread.start();
				}
			}
		});
		if(networkScanHelper.isWifiEnabled()){
			networkList = new ArrayList<NetworkHeader>();
			networkScanHelper.startScanForWizardWithoutLoadDB(networkList, 0);
		}else{
			Thread myThread = new Thread() {
	    		public void run() {
	    			try {
	    				Thread.sleep(WAITFOR_TIMES);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	    			myHandler.sendEmptyMessage(MSG_ID_START_WIZARD3);
	    		}
	    	};
	    	myThread.start();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
	
	Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
        	switch(msg.what){
        	case MSG_ID_START_WIZARD3:
        		startWizard3Activity();
        		break;
        	}
        	super.handleMessage(msg);
        };
    };
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// disable back physical key
		if ((keyCode == KeyEvent.KEYCODE_BACK)){
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 104 is the AddRouterActivity step: RESULT_OK passes isAddedRouter true and keeps
		// the private-IP alert, while any other result resets it. Results from Wizard2 (116),
		// Wizard3 (117) or any other request finish this activity.
		if(requestCode == 104){
			if (resultCode == RESULT_OK) {
				DeviceListActivity.setRefreshListFlag(false);
				startWizard2Activity(true, true);
			}else{
				startWizard2Activity(true, false);
			}
		}else{
			finish();
		}
	}
	
	/**
	 * networkHeader may be null here when no type-1 header was found; it is passed on as is.
	 */
	private void startWizard2Activity(boolean doNetworkScan, boolean isAddedRouter){
		if(!isAddedRouter){
			alertPrivateIP = false;
		}
		Intent it = new Intent();
		Bundle data = new Bundle();
		data.putBoolean("varDoNetworkScan", doNetworkScan);
		data.putBoolean("varAlertPrivateIP", alertPrivateIP);
		data.putString("varDeviceID", getIntent().getStringExtra("varDeviceID"));
		data.putSerializable("varNetworkHeader", networkHeader);
		it.putExtras(data);
		it.setClass(Wizard1Activity.this, Wizard2Activity.class);
		startActivityForResult(it, 116);
	}
	
	private void startWizard3Activity(){
		Intent it = new Intent();
		it.setClass(Wizard1Activity.this, Wizard3Activity.class);
		startActivityForResult(it, 117);
	}

}
