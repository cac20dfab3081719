/*
 * Shows a waiting screen during device setup that either closes itself after a fixed delay or runs
 * a network scan and acts on the result. When the scan finishes, OnNetworkScanComplete checks
 * whether the device in the starting intent was found. If it was, the results go to
 * DeviceListActivity and the screen closes, after an optional private-IP notice; if not, the user
 * can retry or close. Every close goes through myHandler's finish message. The Back key is
 * ignored, and the activity is listed in ActivityStackControlUtil from onCreate until onDestroy.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

public class Wizard2Activity extends Activity implements NetworkScanHelper.OnNetworkScanCompleteListener {
	   private final String LOG_TAG = this.getClass().getSimpleName();
	   /**
	    * Delay in milliseconds before the no-scan path closes the screen; 6000 is six seconds.
	    */
	   private final int WAITFOR_TIMES = 6000;
	   /**
	    * Only message code myHandler acts on; any other code is just passed to the base handler.
	    */
	   private final int MSG_ID_FINISH_ACTIVITY = 101;
	            
       private ProgressBar progressBar = null;
       /**
        * Holds the scan output; it is cleared before the first scan and before each retry so
        * results from earlier runs don't remain.
        */
       private ArrayList<NetworkHeader> networkList = null;
       /**
        * Built once in onCreate and reused by the retry button, so every scan reports back to this
        * activity's listener.
        */
       private NetworkScanHelper networkScanHelper = null;
       // handler
       Handler myHandler = new Handler() {
           @Override
           public void handleMessage(Message msg) {
                if (msg.what == MSG_ID_FINISH_ACTIVITY) {
                    Wizard2Activity.this.finish();
                }
                super.handleMessage(msg);
           }
       };
       
       @Override
       public void onCreate(Bundle savedInstanceState) {
               super.onCreate(savedInstanceState);

               // Add activity to activity stack
        	   ActivityStackControlUtil.add(this);
        	   
               MyFunctions.initStrictMode();
               
               setContentView(R.layout.wizard2);
               
               // A missing extra counts as false, so by default no scan runs and the screen just
               // closes after the delay.
               boolean bDoNetworkScan = getIntent().getBooleanExtra("varDoNetworkScan", false);               
               
               progressBar = (ProgressBar)findViewById(R.id.wizard2_progressBar);                                               
                               
               networkList = new ArrayList<NetworkHeader>();
               networkScanHelper = new NetworkScanHelper(this, new NetworkScan(), getIntent().getStringExtra("varDeviceID"));
               // The listener is set before any scan starts, so every completed scan reaches
               // OnNetworkScanComplete.
               networkScanHelper.setOnNetworkScanCompleteListener(this);
               
               if (!bDoNetworkScan) {
                       // Create Thread
                       Thread myThread = new Thread() {
                               @Override
                               public void run() {                                       
                                       try {
                                               Thread.sleep(WAITFOR_TIMES);
                                       } catch (InterruptedException e) {
                                               e.printStackTrace();
                                       }                                       
                                       // Send Message to finish wizard
                                       myHandler.sendEmptyMessage(MSG_ID_FINISH_ACTIVITY);
                               }
                       };       
                       myThread.start();
               } else {
                       networkList.clear();
                       // The tag 0 is passed back to OnNetworkScanComplete, which does not read
                       // it.
                       networkScanHelper.startScanForWizard(networkList, 0);
               }
       }
       
       @Override
       public void onDestroy() {
    	   super.onDestroy();
    	   
           // Remove activity from activity stack
    	   ActivityStackControlUtil.remove(this);   
       }
       
       // disable Back key
       @Override
       public boolean onKeyDown(int keyCode, KeyEvent event) {
    	   // Returning false for Back without calling super swallows the key, so the user can't
    	   // leave while waiting; other keys get the default handling.
    	   switch (keyCode) {
    	   case KeyEvent.KEYCODE_BACK:
    		   return false;
    	   }
    	   return super.onKeyDown(keyCode, event);
       }        

       
 	  // interface OnNetworkScanCompleteListener
      @Override
      public void OnNetworkScanComplete(final ArrayList<NetworkHeader> networkHeaderList, int tag) {
    	   progressBar.setVisibility(View.INVISIBLE);
 					
           boolean isValidated = false;
           // check if we can find the device
           NetworkHeader h = (NetworkHeader) getIntent().getSerializableExtra("varNetworkHeader");                                                     
           if (h != null) {
                   for (int i = 0; i < networkHeaderList.size(); i++) {
                           // The device counts as found only if an entry is of cloud type, came
                           // from discovery, and has the same MAC as the header; the first match
                           // ends the loop.
                           if (networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD) {
                        	   if ( (networkList.get(i).fromDiscovery) && (networkList.get(i).MacAddress.equals(h.MacAddress)) ) {
	                        	   isValidated = true;
	                               break;
                        	   }
                           }
                   }
           }
           else {
           	isValidated = true;
           }         
                        
           if (isValidated) {                 
                           
               boolean varAlertPrivateIP = getIntent().getBooleanExtra("varAlertPrivateIP", false);                                                                      
               // With the private-IP flag set, the results are published and the screen closed
               // only when OK is pressed; otherwise both happen at once.
               if (varAlertPrivateIP) {
                       AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
                       alertDlg.setMessage(getString(R.string.lang_Wizard2_txtAlertPrivateIP));
                       alertDlg.setPositiveButton(getString(R.string.lang_Wizard2_btnOk), new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog, int which) {
                              	dialog.dismiss();
                              	                                  	
	                            DeviceListActivity.updateNetworkList(networkHeaderList);                                    
	                   			myHandler.sendEmptyMessage(MSG_ID_FINISH_ACTIVITY);                                        
                           }
                       });
                       alertDlg.show();
               }
               else {
            	   DeviceListActivity.updateNetworkList(networkHeaderList);                                    
      			   myHandler.sendEmptyMessage(MSG_ID_FINISH_ACTIVITY);                                        
               }
           }
           else {
                   // Shown when the device wasn't found; OK closes the screen without publishing
                   // any results.
                   AlertDialog.Builder alertDlg = new AlertDialog.Builder(this);
                   alertDlg.setMessage(getString(R.string.lang_Wizard2_txtAlertRetry));
                   alertDlg.setNegativeButton(getString(R.string.lang_Wizard2_btnOk), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                           
                           myHandler.sendEmptyMessage(MSG_ID_FINISH_ACTIVITY);
                       }
                   });
                   // Retry keeps the activity open, shows the progress bar again, empties the list
                   // and rescans with the same helper; its completion returns here, so retries can
                   // repeat any number of times.
                   alertDlg.setNeutralButton(getString(R.string.lang_Wizard2_btnRetry), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                    
                           progressBar.setVisibility(View.VISIBLE);
                           networkList.clear();
                           
                           networkScanHelper.startScanForWizard(networkList, 0);
                       }
                   });
                   alertDlg.show();
           }
	   }                      	
}
