/*
 * Shows one router's nickname, model and firmware, taken from the launching Intent, then fetches
 * its disk usage over WebDAV on a worker thread while a progress dialog spins. The worker hands
 * the disk list to a Handler, which runs on the main thread and appends a text label plus a
 * horizontal progress bar per disk to the layout. Aborting or cancelling the dialog calls the
 * worker's destroy, which interrupts it, sets its abort flag and closes the WebDAV session. The
 * worker's paths through run each dismiss the dialog.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.AsusDiskInfo;
import org.apache.webdav.lib.WebdavResource;

public class RouterDetailActivity extends Activity {
	private String LOG_TAG= this.getClass().getSimpleName();
	
	/**
	 * Message code the worker uses to pass the disk list; the handler acts on no other code.
	 */
	private final int ID_MSG_UPDATE_AIDISKINFO =101;
	private String deviceID = "";	
	private LinearLayout linearLayout = null;
	private ProgressDialog progressDialog = null;	
	private RouterInfo routerInfo = null;
	
	private TextView headerTitle = null;
	private TextView modelnameText = null;
	private TextView versionText = null;
	private ImageButton backButton = null;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Registers this screen in a shared activity stack; onDestroy removes it again, so the two
	    // calls stay paired.
	    ActivityStackControlUtil.add(this);    
	    
	    setContentView(R.layout.routerdetail);
	    
	    linearLayout = (LinearLayout)findViewById(R.id.RouterDetail_LinearLayout);
	    backButton =  (ImageButton)findViewById(R.id.RouterDetail_back);
	    headerTitle =  (TextView)findViewById(R.id.RouterDetail_headerTitle);
	    modelnameText =  (TextView)findViewById(R.id.RouterDetail_modelTextView);
	    versionText =  (TextView)findViewById(R.id.RouterDetail_versionTextView);
	    
	    deviceID = this.getIntent().getStringExtra("varDeviceID");	    
	    // Both extras are needed: routerInfo is read straight away and deviceID feeds the
	    // connection test and the WebDAV resource.
	    routerInfo = (RouterInfo)this.getIntent().getSerializableExtra("objRouterInfo");
	    
	    headerTitle.setText(routerInfo.nickName);
	    modelnameText.setText("Model:"+routerInfo.modelName);
	    versionText.setText("F/W:" + routerInfo.fwVersion);	    
	    
	    // Only swaps the pressed and released images; returning false lets the click listener
	    // below still get the event.
	    backButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN)
				{
					backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up_2));
				}
				if (arg1.getAction() == MotionEvent.ACTION_UP)
				{
					backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up));
				}
			
				return false;
			}
		});
	    
	    backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				finish();
			}
		});
	    
	    updateAiDiskInfo();
	}
	
	@Override  
    public void onDestroy() {
    	super.onDestroy();
    	ActivityStackControlUtil.remove(this);
    }

    /**
     * Built as a field while the activity is constructed on the main thread, so handleMessage runs
     * there and may touch views.
     */
    Handler updateAiDiskInfoHandler = new Handler() {		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ID_MSG_UPDATE_AIDISKINFO:
				if (msg.obj == null)
					break;
				
				ArrayList <AsusDiskInfo> asusDiskInfos = (ArrayList <AsusDiskInfo>)msg.obj;
				// One params object is shared by every label, and another by every bar, so all
				// disks get the same margins.
				LinearLayout.LayoutParams tvLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				tvLayoutParam.setMargins(
						getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp), 
							getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_20dp), 
					     getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp), 
					     0);
				
				LinearLayout.LayoutParams pgLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				pgLayoutParam.setMargins(
						getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp), 
							getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_5dp), 
					     getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp), 
					     getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_10dp));
				
				for (int i=0; i<asusDiskInfos.size(); i++) {
					try {
						// Disks with a blank available or used value are skipped without any
						// views.
						if (asusDiskInfos.get(i).diskavailable.trim().length() >0 && asusDiskInfos.get(i).diskused.trim().length() > 0) {
							
							// sizes are reported in KB
							long total =  (Long.parseLong(asusDiskInfos.get(i).diskavailable) +  Long.parseLong(asusDiskInfos.get(i).diskused)) * 1024;
							// With available 3000 and used 1000, total is 4000 * 1024 = 4,096,000
							// bytes and used is 1,024,000 bytes, both then formatted for display.
							long used =  Long.parseLong(asusDiskInfos.get(i).diskused) * 1024;
							int usedpercent = 0;
							
							// A value such as "75%" splits to "75", giving 75; usedpercent stays 0
							// when the split yields no element.
							String[] ss = asusDiskInfos.get(i).diskusedpercent.split("%");
							
							if (ss.length > 0)
								usedpercent = Integer.parseInt(ss[0]);
							
							TextView tv = new TextView(RouterDetailActivity.this);							
							tv.setText(asusDiskInfos.get(i).diskname + " : " +  MyFunctions.formatFileSize(used) + " / " + MyFunctions.formatFileSize(total));
							tv.setTextColor(getResources().getColor(R.drawable.black));							
							tv.setLayoutParams(tvLayoutParam);
							linearLayout.addView(tv);
							
							ProgressBar pg = new ProgressBar(RouterDetailActivity.this, null, android.R.attr.progressBarStyleHorizontal);							
							
							// Usage of 80 percent or more gets the red bar, anything lower the
							// silver one.
							if (usedpercent >= 80)
								pg.setProgressDrawable(getResources().getDrawable(R.drawable.aidisk_progress_red));
							else
								pg.setProgressDrawable(getResources().getDrawable(R.drawable.aidisk_progress_silver));
							
							pg.setLayoutParams(pgLayoutParam);							
							// A ProgressBar's default maximum is 100, so the percentage is used as
							// the progress directly.
							pg.setProgress(usedpercent);
							linearLayout.addView(pg);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void updateAiDiskInfo() {
		final var myThread = new Thread() {
			// Kept as a field so destroy, called from the dialog on the main thread, can close the
			// same session; the flag is volatile so run sees the change.
			private WebdavResource wdv = null;
			private volatile boolean abortTransmit=false;
			
			// aborts the transfer and closes the WebDAV session
			public void destroy() {
				interrupt();
				abortTransmit=true;
				try {
					if (wdv!=null) wdv.closeSession();
				} catch (IOException e) { e.printStackTrace();}
			}
			
			public void run() {
				// Cleared at the start of each run; destroy sets it true to stop the work.
				abortTransmit=false; 
				        
		        // An empty URL means no connection was found, and only the dialog is dismissed.
		        String url = RouterManager2Activity.tryHttpConnection(routerInfo, deviceID);        
		        
		        if (url.trim().length() > 0) {		        	
		        	try {
		        		// For HTTPS the certificate on the router's HTTPS port is accepted before
		        		// the URL is built; credentials are attached only when an account name is
		        		// set.
		        		if (NetworkHeader.isUseHttps(routerInfo.httpType)) {			                
			                MyFunctions.acceptCert(routerInfo.httpsPort);
			                
			                HttpsURL httpsURL = new HttpsURL(url);
			                if (routerInfo.account.trim().length() > 0)
			                	httpsURL.setUserinfo(routerInfo.account, routerInfo.password);			                
			                wdv = new WebdavResource(httpsURL, deviceID, 0, 0);
			                
			            }
			            else {
			            	HttpURL httpURL = new HttpURL(url);
			            	if (routerInfo.account.trim().length() > 0)
			            		httpURL.setUserinfo(routerInfo.account, routerInfo.password);
			            	wdv = new WebdavResource(httpURL, deviceID, 0, 0);
			            }
		        		
		        		// Checked after the session is made, so an abort during connecting skips
		        		// the disk query.
		        		if (!abortTransmit) {
		        			ArrayList<AsusDiskInfo> diskInfo = new ArrayList<AsusDiskInfo>();
		        			wdv.getRouterDiskInfo(diskInfo);
		        			
		        			// A message is sent only for a non-empty list; otherwise the screen
		        			// keeps just the model and firmware lines.
		        			if (diskInfo.size() > 0) {
		        				Message msg = new Message();
		        				msg.what = ID_MSG_UPDATE_AIDISKINFO;
		        				msg.obj = diskInfo;
		        				updateAiDiskInfoHandler.sendMessage(msg);
		        			}
		        		}		        		
		        		
						progressDialog.dismiss();
					} catch (URIException e) {						
						e.printStackTrace();
						progressDialog.dismiss();
					} catch (HttpException e) {						
						e.printStackTrace();
						progressDialog.dismiss();
					} catch (IOException e) {						
						e.printStackTrace();
						progressDialog.dismiss();
					} finally {
						// Runs on every path out of the try, closing the resource whether the
						// query worked or threw.
						try { if (wdv != null) wdv.close(); } catch (IOException ex) { ex.printStackTrace(); }
					}
		        }
		        else {
		        	progressDialog.dismiss();		        	
		        }
			}
		};
		
		
		// The dialog is built and shown before the thread starts, since run dismisses it and must
		// find it set.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.lang_RouterDetail_txtUpdating));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		
		// The abort button and a cancel (the dialog is cancelable) both stop the worker the same
		// way.
		progressDialog.setButton(getString(R.string.lang_RouterDetail_btnAbort), new DialogInterface.OnClickListener() {			 
			public void onClick(DialogInterface dialog, int which) {
				myThread.destroy();
			}
		});
		
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				myThread.destroy();				
			}
		});
		progressDialog.show();
		myThread.start();
	}
}
