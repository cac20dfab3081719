/*
 * Shows a form that starts or removes a cloud sync job on the router that owns a Samba share, then
 * posts the request to the router's applyapp.cgi from a background thread. onCreate reads the
 * path, the mode (STARTSYNC or UNLINK), the stored rule and the SambaDevice from the fragment
 * arguments. onCreateView fills the rule spinner, hides the credential fields in UNLINK mode and
 * wires the buttons. The apply button validates the input, shows a cancellable progress dialog and
 * starts the request thread, which reports back through myHandle. On success the registered
 * listener is told and the fragment pops itself off the back stack.
 */
package com.valvibex.aicloud;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class SmartSyncFragment extends Fragment{
	
	static final String TAG = "SmartSyncFragment";
    static final int STARTSYNC = 1 ;
    static final int UNLINK = 2 ;
    /**
     * Message codes for myHandle: success means the router answered with HTTP 200, and failure
     * carries the text to show in msg.obj.
     */
    final private int ID_MSG_SUCCESS = 1 ;
    final private int ID_MSG_FAIL = 2 ;
    static ImageButton SmartSync_back = null ;
    private String syncpath = null ;
    /**
     * Holds STARTSYNC or UNLINK from the arguments; it decides the button label, which fields are
     * shown, whether input is checked and which URL is sent.
     */
    private int type = 0 ;
    /**
     * Rule index stored for the existing sync; in UNLINK mode the spinner is fixed on it.
     */
    private int rule = -1 ;
    private SambaDevice nowSamba =null;
    private ArrayAdapter<String> listAdapter = null ;
    /**
     * Spinner labels; the position of the chosen label is the rule number written into the
     * request, so the third label gives 2.
     */
    private String[] list = {"","","" };
    private View view = null;

    
    public interface OnSmartSyncClickListener {
    	public void OnSyncClick(int type,String path) ;
    }
    
    /**
     * Must be set before a request succeeds, because the success branch of myHandle calls it
     * without a null check.
     */
    private OnSmartSyncClickListener mOnSmartSyncClickListener = null ;
    public void setOnSmartSyncClickListener(OnSmartSyncClickListener Listener){
    	this.mOnSmartSyncClickListener = Listener ;
    }
    
    private ProgressDialog progressDialog = null;
    
    // 選擇的規則民稱
    private Spinner ruleSpinner = null ;
    
    // 同步的資料帳號顯示名稱
    private TextView accountText = null ;
    
    // 同步資料帳號
    private EditText accountEdit = null ;
    
    // 同步資料密碼顯示名稱
    private TextView passwordText = null ;
    
    // 同步的資料密碼
    private EditText passwordEdit = null ;
    
    // 同步的資料路徑
    private EditText directoryEdit = null ;

    // 確定 Button 
    private Button SmartSync_apply = null ;
    
    /**
     * Position last reported by the spinner; it stays -1 until onItemSelected fires.
     */
    private int ChooseRule = -1 ;
    
    
    /**
     * Requires arguments holding syncpath, type, rule and a serialized SambaDevice under nowSamba;
     * without arguments, getArguments returns null and the first getString call throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Bundle bundle = new Bundle();		
		bundle = this.getArguments();		
		syncpath = bundle.getString("syncpath");
		type = bundle.getInt("type");
		rule = bundle.getInt("rule");
		nowSamba=(SambaDevice)bundle.getSerializable("nowSamba");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.smartsync, container, false);

        // Shared flag that is set while this form is open and cleared again by the back button and
        // by a successful request.
        FileListFragment.DoSmartSync = true ;
        
         //抓Context的資源，設定Spinner內容的list
        if(isAdded()){
       	list[0] =  this.getString(R.string.lang_smartsync_listSync);
       	list[1] =  this.getString(R.string.lang_smartsync_listDownload);
       	list[2] =  this.getString(R.string.lang_smartsync_listUpload);
        }
        // 設定控制項
        ruleSpinner = (Spinner) view.findViewById(R.id.ruleSpinner) ;
        accountText = (TextView) view.findViewById(R.id.accountText) ;
        accountEdit = (EditText) view.findViewById(R.id.accountEdit) ;
        passwordText = (TextView) view.findViewById(R.id.passwordText) ;
        passwordEdit = (EditText) view.findViewById(R.id.passwordEdit) ;
        directoryEdit = (EditText) view.findViewById(R.id.directoryEdit) ;
        SmartSync_apply = (Button) view.findViewById(R.id.SmartSync_apply) ;
        SmartSync_back = (ImageButton) view.findViewById(R.id.SmartSync_back) ;

        directoryEdit.setText(syncpath) ;
        
        
        listAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_spinner_dropdown_item,list);
        ruleSpinner.setAdapter(listAdapter) ;
	
        // Unlinking needs no credentials, so those fields are hidden and the stored rule is shown
        // read-only.
        if(type == UNLINK) {
        	accountText.setVisibility(View.GONE);	
			accountEdit.setVisibility(View.GONE);
			passwordText.setVisibility(View.GONE);	
			passwordEdit.setVisibility(View.GONE);	
			ruleSpinner.setSelection(rule);
			ruleSpinner.setEnabled(false) ;
			
        }
        
        ruleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				ChooseRule = arg2 ;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			} 
		});

        // Leaves the form without sending anything.
        SmartSync_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
				FileListFragment.DoSmartSync = false ;
			}
		}) ;
        
        SmartSync_apply.setText(type == STARTSYNC ? 
        	        		this.getString(R.string.lang_smartsync_btnApply) : 
        	        		this.getString(R.string.lang_smartsync_btnUnlink));
        
        SmartSync_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// Input checks run only when starting a sync; the first failing check shows a
            	// message and returns before any dialog or thread is created.
            	if(type == STARTSYNC) {
            		if(accountEdit.getText().toString().trim().length() <= 0) {
                    	MyFunctions.showMessageBox(getActivity(), "", getString(R.string.lang_smartsync_ErrAccount));
                		return ;
                    }
            		
            		// Account, directory and password are joined with '>' into one cloud_sync
            		// value, so a '>' inside them would shift the fields; '<' is rejected along
            		// with it.
            		if(accountEdit.getText().toString().indexOf("<") > -1 ||
            		   accountEdit.getText().toString().indexOf(">") > -1 ) {
            			MyFunctions.showMessageBox(getActivity(), 
            	                getString(R.string.lang_smartsync_account), 
            	                getString(R.string.lang_smartsync_ErrorChar));
            			return ;		   
            		}
            		
            		if(directoryEdit.getText().toString().indexOf("<") > -1 ||
            		   directoryEdit.getText().toString().indexOf(">") > -1 ) {
            			MyFunctions.showMessageBox(getActivity(), "", 
            	                getString(R.string.lang_smartsync_ErrorChar));
            			return ;		   
            		}
            		
            		if(passwordEdit.getText().toString().indexOf("<") > -1 ||
                	   passwordEdit.getText().toString().indexOf(">") > -1 ) {
                		 MyFunctions.showMessageBox(getActivity(), 
                 	                getString(R.string.lang_smartsync_passwd), 
                				getString(R.string.lang_smartsync_ErrorChar));				 
                    	return ;		   
                	}				                			           	
            	}

            	// Worker that sends one request; destroy only raises abortTransmit, so the request
            	// still runs to its end but its result is not passed to myHandle.
            	var myThread = new Thread() {			
            		private volatile boolean abortTransmit;
    			
            		public void destroy() {
            			abortTransmit = true;
            		}
    			
            		public void run() {
            			abortTransmit = false;
            			String url = "";
            			// 判斷是確定或取消SmartSync
            			if(type == STARTSYNC) {
            				// Builds the value from the inputs: account user, password pass, rule
            				// 0 and directory /sda1/x give 0>user>pass>none>0>/tmp/mnt/sda1/x>1,
            				// which is then path-encoded. The port comes from the system property
            				// aicloud.router.webport and is 80 when that property is unset.
            				url = "http://" +
            				 NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) +
            				 ":" + Integer.getInteger("aicloud.router.webport", 80) + "/applyapp.cgi?action_mode=apply"+
            				 "&rc_service=restart_cloudsync"+
            				 "&enable_cloudsync=1"+
            				 "&cloud_sync="+
            				 MyURLEncoder.encodePath("0>" +
            						 accountEdit.getText().toString() + ">" +
            						 passwordEdit.getText().toString() + ">" +
            						 "none>" +
            						 Integer.toString(ChooseRule) + ">" + 
            						 "/tmp/mnt" + directoryEdit.getText().toString() + ">" + "1" 
            						 );        				        			
            			}
            			else {
            				// Unlinking sends the same request with an empty cloud_sync value.
            				url = "http://" +
               	             NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) +
	            			 ":" + Integer.getInteger("aicloud.router.webport", 80) + "/applyapp.cgi?action_mode=apply"+
	            			 "&rc_service=restart_cloudsync"+
	            			 "&enable_cloudsync=1"+
	            			 "&cloud_sync="+
	            			 "";                   	            			                    
            			}
            			
            			
            			
            			// Create a new HttpClient and Post Header
            			HttpParams httpParameters = new BasicHttpParams();
            			// 連線時間
            			int timeoutConnection = 10000;
            			// Allows 10 seconds for connecting and 10 seconds for waiting on data.
            			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            			// 傳送資料時間
            			int timeoutSocket = 10000;
            			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
            			// 輸入登入帳號密碼
            			httpclient.getCredentialsProvider().setCredentials(
            					new AuthScope(NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress), Integer.getInteger("aicloud.router.webport", 80)),
            					new UsernamePasswordCredentials(nowSamba.Parent.Account, 
            							nowSamba.Parent.Password));
            			HttpPost httpPost = new HttpPost(url);
            			// Catch order matters: SocketTimeoutException and ClientProtocolException
            			// are both IOException subclasses, so they must come before IOException to
            			// get their own messages.
            			try {
            				HttpResponse response;
            				response = httpclient.execute(httpPost);
            				String strResult = EntityUtils.toString(response.getEntity());
            				Log.i(TAG, "Server Response : " + strResult);
            				Log.i(TAG, "getStatusCode : "
            						+ Integer.toString(response.getStatusLine().getStatusCode()));
            				// The dialog is closed on every caught path, and it is closed before
            				// the abort check.
            				progressDialog.dismiss();
            				// 傳送結果到Handler
            				if (!abortTransmit) {
            					// Any status other than 200 is reported as an authentication
            					// error.
            					if (response.getStatusLine().getStatusCode() == 200) {
            						Message msg = new Message();
            						msg.what = ID_MSG_SUCCESS;            						
            						myHandle.sendMessage(msg);																		
            					} 
            					else { 
            						Message msg = new Message();
            						msg.what = ID_MSG_FAIL;
            						msg.obj = getString(R.string.lang_smartsync_ErrorAuthen);
            						myHandle.sendMessage(msg);						
            					}	
            				}					
            				httpclient.getConnectionManager().shutdown();				
            			}
            			catch (SocketTimeoutException e) {
            				e.printStackTrace();
            				progressDialog.dismiss();
            				httpclient.getConnectionManager().shutdown();
            				if (!abortTransmit) {
            					Message msg = new Message();
            					msg.what = ID_MSG_FAIL;
            					msg.obj = getString(R.string.lang_smartsync_timeout);
            					myHandle.sendMessage(msg);					
            				}
            				
            			}
            			catch (ClientProtocolException e) {
            				e.printStackTrace();
            				progressDialog.dismiss();
            				httpclient.getConnectionManager().shutdown();
            				if (!abortTransmit) {
            					Message msg = new Message();
            					msg.what = ID_MSG_FAIL;
            					msg.obj = e.getMessage();
            					myHandle.sendMessage(msg);
            				}
            			}
            			catch (IOException e) {
            				e.printStackTrace();
            				progressDialog.dismiss();
            				httpclient.getConnectionManager().shutdown();
            				if (!abortTransmit) {
            					Message msg = new Message();
            					msg.what = ID_MSG_FAIL;
            					msg.obj = e.getMessage();
            					myHandle.sendMessage(msg);
            				}
            			}
            			
            			// Logs out of the router after each caught outcome, whether or not the
            			// dialog was cancelled.
            			MyFunctions.logoutRouter(NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress), Integer.getInteger("aicloud.router.webport", 80), 
                        		nowSamba.Parent.Account, 
                        		nowSamba.Parent.Password);                    	            				
            	
    			}
    		};
    		// The dialog is created on the UI thread before the worker starts, because the worker
    		// dismisses it.
    		progressDialog = new ProgressDialog(getActivity());
    		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.lang_smartsync_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            // The Cancel button and the back key both call destroy, which only suppresses the
            // result message.
            progressDialog.setButton(getString(R.string.lang_smartsync_btnCancel), new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
     				myThread.destroy();
     			}
     		});
            
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// 按返回鍵離開dialog的事件。
					myThread.destroy();
				}
			});
    		
    		progressDialog.show();
    		myThread.start();
            } 
        });

        return view;
    }
   
    @Override
    public void onDestroyView() {
        // Releases the static reference to this view's back button.
        SmartSync_back = null ;
        super.onDestroyView();
    }

    /**
     * Receives the worker's results; the isAdded check drops messages that arrive after the
     * fragment has left its activity, where getString and getFragmentManager would not work.
     */
    Handler myHandle = new Handler() {
 		public void handleMessage(Message msg){
 			if (!isAdded()) return ;
 			switch(msg.what){          
				case ID_MSG_SUCCESS:
				
					// Passes the original type and path to the listener, then closes the form.
					mOnSmartSyncClickListener.OnSyncClick(type,syncpath) ;
					getFragmentManager().popBackStack();
					FileListFragment.DoSmartSync = false ;
					break;
            
				case ID_MSG_FAIL:
					MyFunctions.showMessageBox(getActivity(), 
			                getString(R.string.lang_smartsync_title), 
							(String)msg.obj);
					break;
 			}
 			super.handleMessage(msg);
 		}
 		
 	};
    

    
}
