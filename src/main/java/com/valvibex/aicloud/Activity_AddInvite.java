/*
 * An Activity that accepts a router invite: it reads protocol, hostname, port and token from the
 * launching Intent and posts a "get_invite_info" request on a background AsyncTask. Results come
 * back to the UI thread as messages to myHandle, which shows the model name, the security-code
 * field or the failure view. Apply validates the form and starts a registration task. A
 * register-success message leads to ConnectRouter, whose worker thread polls the router over
 * WebDAV. On success that thread records the router in the shared list, the webdav_server table
 * and the "settings" preferences.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.AsusAccountInfo;
import org.apache.webdav.lib.AsusRouterInfo;
import org.apache.webdav.lib.WebdavResource;
import org.json.JSONObject;

/**
 * Fields written by background tasks (mProductId, mDeviceId, mAuthType) are read later on the UI
 * thread through myHandle, so every UI change is routed through messages rather than made from the
 * worker.
 */
public class Activity_AddInvite extends Activity{
	
	private String mProtocol;  /* The protocol use to connect to router */
	private String mHostname;  /* The hostname of router */
	private int mPort;         /* The port of router */
	private  String mToken;    /* The invite url token */
	
	private ScrollView scrollView1=null;
	private LinearLayout linearlayout3=null;
	private TextView router_modelname=null;
	private EditText nickname_edit=null;
	private EditText username_edit=null;
	private EditText password_edit=null;
	private EditText password_confirm_edit=null;
	private Button button_apply=null;
	private Button button_cancel=null;
	private TextView security_code=null;
	private EditText    security_code_edit=null;
	private ProgressBar progressbar=null;
	private Button button_start=null;
    private TextView ConnectText=null;
	
	private AppWebdavList mAppNetworkList=null;
	private MyDatabase mMyDatabase=null;
	private AppGlobalVariable mAppGlobalVariable=AppGlobalVariable.getInstance();
	
	/**
	 * Filled from the invite-info response and shown as both the model name and the default
	 * nickname.
	 */
	private String mProductId="";
	private String mDeviceId="";
	private int mAuthType=0;
	private ProgressDialog mProgressDialog=null;
	/**
	 * Set to true only by the ID_MSG_SHOW_SECURITY_CODE message and never reset here;
	 * RegisterAccount demands a security code only while it is true.
	 */
	private boolean mSecurityCodeNeeded=false;
	
	/**
	 * Message codes for myHandle: each value selects one UI action in handleMessage, and the first
	 * one and ID_MSG_REGISTER_SUCCESS expect a non-null msg.obj of a specific type.
	 */
	final private int ID_MSG_SHOW_ERROR_DIALOG=1;
	final private int ID_MSG_READY_VIEW=2;
	final private int ID_MSG_SUCCESS=3;
	final private int ID_MSG_REGISTER_SUCCESS=4;
	final private int ID_MSG_REFRESH_MODELNAME=5;
	final private int ID_MSG_SHOW_SECURITY_CODE=6;
	final private int ID_MSG_FAIL=7;
	
	/* Query Invite Information from server */
	private QueryInviteInfoPostURLTask mQueryTask;
	private RegisterPostURLTask mTask;
	/**
	 * Created during construction on the UI thread, so handleMessage runs there even when the
	 * AsyncTask or the ConnectRouter thread sends the message.
	 */
	Handler myHandle = new Handler()
	{
		public void handleMessage(Message msg)
		{
	    	switch (msg.what) {
	    	case ID_MSG_SHOW_ERROR_DIALOG:
	    		// The payload must be an ErrorDialog; a message without one is ignored.
	    		if(msg.obj == null)
	    			break;
	    		MyFunctions.showMessageBox(Activity_AddInvite.this, ((ErrorDialog)msg.obj).title, ((ErrorDialog)msg.obj).content);
	    		break;
	    	case ID_MSG_READY_VIEW:
	    		ShowReadyToStartView();
	    		break;
	    	case ID_MSG_SUCCESS:
	    		ViewSuccess();
	    		break;
	    	case ID_MSG_REGISTER_SUCCESS:
	    		// The payload must be a ConnectRouterInfo, whose fields are passed to
	    		// ConnectRouter in its parameter order.
	    		if(msg.obj == null)
	    			break;
	    		ConnectRouterInfo connectRouterInfo=(ConnectRouterInfo)msg.obj;
	    		ConnectRouter(connectRouterInfo.protocol, connectRouterInfo.DDNSname,connectRouterInfo.account,connectRouterInfo.password,connectRouterInfo.port);
	    		break;
	    	case ID_MSG_REFRESH_MODELNAME:
	    		router_modelname.setText((String)msg.obj);
	    		router_modelname.setVisibility(View.VISIBLE);
	    		// Uses the field set by the query task, which was written before this message was
	    		// sent, so the value is already in place.
	    		nickname_edit.setText(mProductId);
	    		break;
	    	case ID_MSG_SHOW_SECURITY_CODE:
	    		mSecurityCodeNeeded=true;
	    		security_code.setVisibility(View.VISIBLE);
    			security_code_edit.setVisibility(View.VISIBLE);
	    		break;
	    	// Switches to the progress panel first so that ViewFail's text and start button appear
	    	// in that panel rather than over the form.
	    	case ID_MSG_FAIL:
	    		ShowReadyToStartView();	
	    		ViewFail();
	    	default:
				break;
	    	}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Reads the invite parameters before building any view logic, because QueryInviteInfo at the
	 * end of this method needs them to form the request URL.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addinvite);
	    
	    /* Initial global variable */
	    mProtocol = this.getIntent().getStringExtra("protocol");
	    mHostname = this.getIntent().getStringExtra("hostname");
	    mPort = this.getIntent().getIntExtra("port", 0);
	    mToken = this.getIntent().getStringExtra("token");
	    mAppNetworkList=AppWebdavList.getInstance();
	    mMyDatabase=new MyDatabase(this);
	    
	    scrollView1=(ScrollView) this.findViewById(R.id.scrollView1);
	    linearlayout3 =(LinearLayout) this.findViewById(R.id.linearlayout3);
	    
	    button_start = (Button)this.findViewById(R.id.button_start);
	    
	    router_modelname = (TextView) this.findViewById(R.id.router_modelname);
	    nickname_edit = (EditText) this.findViewById(R.id.nickname_edit);
	    username_edit = (EditText) this.findViewById(R.id.username_edit);
	    password_edit = (EditText) this.findViewById(R.id.password_edit);
	    password_confirm_edit = (EditText) this.findViewById(R.id.password_confirm_edit);
	    button_apply = (Button) this.findViewById(R.id.button_apply);
	    button_cancel = (Button) this.findViewById(R.id.button_cancel);
	    
	    ConnectText = (TextView) this.findViewById(R.id.ConnectText);
	    progressbar = (ProgressBar) this.findViewById(R.id.progressbar);
	    
		/* For Security Code */
		security_code=(TextView) this.findViewById(R.id.security_code_text);
		security_code_edit=(EditText) this.findViewById(R.id.security_code_edit);

		button_apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterAccount();
			}
		});
		
		// Leaves for the main screen without registering.
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartMainActivity();
				finish();
			}
		});	
		
		button_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartMainActivity();
			}
		});	
		
		QueryInviteInfo();
	}
	/**
	 * Passes the URL plus its pieces so the task can also send the token in the POST body; the
	 * port is turned into a string because AsyncTask parameters here are all strings.
	 */
	private void QueryInviteInfo() {
		String url = mProtocol+"://"+mHostname+":"+mPort+"/"+mToken;
		mQueryTask = new QueryInviteInfoPostURLTask();
		mQueryTask.execute(url, mProtocol, mHostname, String.valueOf(mPort), mToken);
		
	}
	
	/**
	 * Checks in order: account non-empty, password non-empty, confirmation non-empty, password
	 * equals confirmation, then a security code only if the server asked for one. The first
	 * failing check shows its message and stops. Inputs are trimmed first, so "abc " and "abc"
	 * count as matching.
	 */
	private void RegisterAccount() {
		String url;
		String username=username_edit.getText().toString().trim();
		String password=password_edit.getText().toString().trim();
		String password_confirm =password_confirm_edit.getText().toString().trim();
		String _security_code = security_code_edit.getText().toString().trim();
		
		if (username.length() <= 0) {
			MyFunctions.showMessageBox(this,"", getString(R.string.lang_AddInvite_empty_account));
			return;
		}
		if (password.length() <= 0) {
			MyFunctions.showMessageBox(this,"", getString(R.string.lang_AddInvite_empty_password));
			return;
		}
		if (password_confirm.length() <= 0) {
			MyFunctions.showMessageBox(this,"", getString(R.string.lang_AddInvite_empty_password_confirm));
			return;
		}
		if (!password.equals(password_confirm)) {
			MyFunctions.showMessageBox(this,"", getString(R.string.lang_AddInvite_password_match));
			return;
		}
		if (mSecurityCodeNeeded) {
			if (_security_code.length() <= 0) {
				MyFunctions.showMessageBox(this,"", getString(R.string.lang_AddInvite_empty_security_code));
				return;
			}
		}
		url = mProtocol+"://"+mHostname+":"+mPort+"/"+mToken;
		
		mTask = new RegisterPostURLTask();
		// The eight parameters follow the order RegisterPostURLTask unpacks them: url, protocol,
		// hostname, port, token, username, password, security code.
		mTask.execute(url, mProtocol, mHostname, String.valueOf(mPort), mToken, username, password, _security_code);
	}
	
	/**
	 * Hides the form and shows the progress panel with its spinner; the start button stays hidden
	 * until ViewSuccess or ViewFail.
	 */
	private void ShowReadyToStartView() {
		scrollView1.setVisibility(View.GONE);
		linearlayout3.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		button_start.setVisibility(View.GONE);
	}
	
	private void ViewSuccess() {
		progressbar.setVisibility(View.GONE);
		button_start.setVisibility(View.VISIBLE);
        ConnectText.setText(getResources().getString(R.string.lang_AddRouter_ReadyText));
	}
	
	private void ViewFail() {
		progressbar.setVisibility(View.GONE);
		button_start.setVisibility(View.VISIBLE);
        ConnectText.setText(getResources().getString(R.string.lang_AddInvite_token_invalid));
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP makes an existing main Activity come to the top and closes the
	 * Activities above it, then this one reports RESULT_OK and finishes.
	 */
	private void StartMainActivity() {
		/* Return to the main screen */
		Intent mHomeIntent=new Intent();
		mHomeIntent.setClass(this, Activity_Main.class);
		mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mHomeIntent);
		setResult(RESULT_OK);
        finish();
	}
	
	/**
	 * Back-key presses return false without reaching the superclass handler, so the Activity's own
	 * back handling in onKeyDown does not run.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        return super.onKeyDown(keyCode, event);
    }
	
	/* Query Invite Information */
	class QueryInviteInfoPostURLTask extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
		/**
		 * Sends a POST whose body holds the action and token, reads the full reply, and parses it
		 * as JSON. A reply with result "OK" fills the product, device and auth fields and then
		 * messages the UI. A non-200 status, a result other than "OK", or any exception (network,
		 * missing JSON key) sends ID_MSG_FAIL instead.
		 */
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String protocol = params[1];
			String hostname = params[2];
			int port = Integer.parseInt(params[3]);
			String token = params[4];
			
			try {
			
				URL posturl = new URL(url);
				
				 // 開啟連線
        		HttpURLConnection connect = (HttpURLConnection)posturl.openConnection();
        		
        		// Both connect and read wait at most 20 seconds before throwing, which the catch
        		// below turns into a failure message.
        		connect.setReadTimeout(20000);
        		connect.setConnectTimeout(20000);
        		connect.setRequestMethod("POST");
        		connect.setRequestProperty("Content-type", "application/json");
        		connect.setUseCaches(false); 	// Post 不能使用快取
        		connect.setDoInput(true);
        		connect.setDoOutput(true);

        		/* Get info from url */
        		ContentValues inputvalues =new ContentValues();
        		inputvalues.put("action", "get_invite_info");
        		inputvalues.put("token", token);
        			
        		
        		/* post url */
        		OutputStream os = connect.getOutputStream();
        		// The body is whatever MyFunctions.getQuery makes from the two pairs, written as
        		// UTF-8 and closed before the response code is requested.
        		BufferedWriter writer = new BufferedWriter(
        				new OutputStreamWriter(os, "UTF-8"));
        		writer.write(MyFunctions.getQuery(inputvalues));
        		writer.flush();
        		writer.close();
        		os.close();
        			
        		int responseCode= connect.getResponseCode();
        		if (responseCode == HttpURLConnection.HTTP_OK) {
        			BufferedReader in = new BufferedReader(new InputStreamReader(connect.getInputStream(), "UTF-8"));
        			String line;
    				// Lines are joined with '\n' separators; the JSON parser ignores that
    				// whitespace.
    				line = in.readLine();
    				StringBuilder response = new StringBuilder();
    				
    				while(line != null)
                    {
                        response.append(line);
                        response.append('\n');
                        line = in.readLine();
                    }
    				
    				in.close();
    				
    				/* Parse the response */
    				JSONObject jsRoot = new JSONObject(response.toString());
    				if (jsRoot.getString("result").equals("OK")) {
    					JSONObject jsData = jsRoot.getJSONObject("data");
    					
    					// getInt and getString throw if a key is missing, which ends in
    					// ID_MSG_FAIL through the catch.
    					int needSecurityCode = jsData.getInt("need_security_code");
    					mProductId = jsData.getString("productid").trim();
    					mDeviceId = jsData.getString("deviceid").trim();
    					mAuthType = jsData.getInt("auth_type");
    					
    					/* Refresh Model Name */
    					Message msg =new Message();
    					msg.what = ID_MSG_REFRESH_MODELNAME;
    					// Sent before the security-code message, and the handler processes
    					// messages in the order sent, so the model name appears first.
    					msg.obj = new String(mProductId);
    					myHandle.sendMessage(msg);
    					
    					if (needSecurityCode == 1) {
    						myHandle.sendEmptyMessage(ID_MSG_SHOW_SECURITY_CODE);
    					}
    				} else {
    					myHandle.sendEmptyMessage(ID_MSG_FAIL);
    				}
    			} else {
    				myHandle.sendEmptyMessage(ID_MSG_FAIL);
    			}
			}catch (Exception e) {
				e.printStackTrace();
				myHandle.sendEmptyMessage(ID_MSG_FAIL);
			}
			
			// The return value is unused; all results reach the UI through myHandle.
			return "";
		}
	}
	
	class RegisterPostURLTask extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
		/**
		 * Unpacks the eight parameters in the order RegisterAccount passes them and returns an
		 * empty string.
		 */
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String protocol = params[1];
			String hostname = params[2];
			int port = Integer.parseInt(params[3]);
			String token = params[4];
			String username=params[5];
			String password=params[6];
			String security_code=params[7];
			
			return "";
		}
	}
	
	/**
	 * Payload for ID_MSG_REGISTER_SUCCESS, carrying the arguments ConnectRouter needs.
	 */
	class ConnectRouterInfo {
		public String protocol;
		public String DDNSname;
		public String account;
		public String password;
		public int port;
	}
	
	/* Router connection */
	class ErrorString{
		/**
		 * A mutable holder that lets GetAiCloudRouterInfo return an error text besides its boolean
		 * result.
		 */
		public String value;
	}
	
	/**
	 * Payload for ID_MSG_SHOW_ERROR_DIALOG; an empty title is passed on failures from
	 * ConnectRouter.
	 */
	class ErrorDialog {
		public String title;
		public String content;
		ErrorDialog(String title, String content){
			this.title=title;
			this.content=content;
		}
	}
	
	/**
	 * Returns true as soon as router info is read over WebDAV; otherwise it returns false and
	 * leaves the last error text in errorString. The probe and fetch run up to ten times, and each
	 * caught exception records its own message before the next attempt.
	 */
	private boolean GetAiCloudRouterInfo(HttpURL sharelink_url,String account,String password,
			   AsusRouterInfo router_info,AsusAccountInfo asusAccountInfo,ErrorString errorString) 
	{
		int counter=0;
		boolean isVaild=false;
		
		while(counter<10)
		{
			try 
			{
				if(MyFunctions.tryHttpConnection(sharelink_url,5000)==false)
				{
					// An unreachable host gets three probes: attempts 0 and 1 each wait 5 seconds,
					// and attempt 2 gives up with the connect-fail text. With the 5000 ms probe
					// timeout that is roughly 25 seconds at most.
					if(counter==2)
					{
						errorString.value=getString(R.string.lang_AddRouter_ErrorConnectFail);
						return isVaild;
					}
					else 
					{
						try {
							Thread.sleep(5000);
						} catch (Exception e) {
							e.printStackTrace();
							// Restores the interrupt flag so the caller can see the cancel, then
							// stops retrying.
							Thread.currentThread().interrupt();
							return isVaild;
						}
					}
				}
				else 
				{
					// Credentials are path-encoded before being placed in the URL's user-info
					// part.
					sharelink_url.setUserinfo(MyURLEncoder.encodePath(account), MyURLEncoder.encodePath(password));
					// For HTTPS the router's certificate is accepted on that port before the
					// WebDAV resource connects.
					if(sharelink_url instanceof HttpsURL)
					{
						int port=((HttpsURL)sharelink_url).getPort();
						MyFunctions.acceptCert(port);
					}
					WebdavResource sharelink_web=new WebdavResource(sharelink_url,MyFunctions.getAndroidId(Activity_AddInvite.this),0,0);
					try {
					sharelink_web.getRouterInfo(router_info);
					
					/* Query icon id */
					try {
						// Failing to get the icon does not fail the whole call: HttpException is
						// ignored here, and a decoded bitmap is cached under the router's MAC.
						byte[] imageBytes=sharelink_web.getIconInfo();
						if(imageBytes!=null)
						{
							Bitmap bitmap=MyFunctions.decodeBase64toBitmap(imageBytes);
							if(bitmap!=null)
								AppGlobalVariable.getInstance().setBitmapToCache(router_info.mac, bitmap);
						}
					} catch(HttpException e) {
					}
					
					} finally {
						// Closes the resource on both success and failure of getRouterInfo; an
						// exception still goes on to the outer catches.
						sharelink_web.close();
					}
					
					return true;
				}
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
				errorString.value=getString(R.string.lang_AddRouter_ErrorInvalidURL);
			} 
			catch (ConnectTimeoutException e) {
				e.printStackTrace();
				errorString.value=getString(R.string.lang_AddRouter_ErrorConnectFail)+"(ConnectTimeoutException)";
			} 
			catch (URIException e) {
				e.printStackTrace();
				errorString.value=getString(R.string.lang_AddRouter_ErrorInvalidURL);
				
			} catch(NullPointerException e){
				e.printStackTrace();
				errorString.value=getString(R.string.lang_AddRouter_ErrorAddRouter)+"(NullPointerException)";
			}
			catch (HttpException e) {
				e.printStackTrace();
				// Reason code 401 means the account or password was refused; other codes are shown
				// with their number.
				if(e.getReasonCode()==401)
					errorString.value=getString(R.string.lang_AddRouter_ErrorAccountOrPasswd);
				else 
					errorString.value=getString(R.string.lang_AddRouter_ErrorAddRouter)+"(HttpException "+e.getReasonCode()+")";
			} 
			catch (IOException e) {
				e.printStackTrace();
				errorString.value=getString(R.string.lang_AddRouter_ErrorAddRouter)+"(IOException)";
			}
			
			// Reached only after a caught exception or a failed probe with sleep, so each counts
			// as one of the ten attempts.
			counter++;
		}
		return isVaild;
	}
	
	/**
	 * Shows a cancellable spinner and starts a worker thread that fetches router info. When the
	 * router reports AAE support without a device ID, it keeps polling once a second. A valid
	 * result is saved to the shared list, the database and the preferences. Always returns true;
	 * the outcome is delivered later through myHandle.
	 */
	private boolean ConnectRouter(final String protocol,final String DDNSname,final String account,final String passwd,final int portNumber)
	{
		final AsusRouterInfo asusRouterInfo=new AsusRouterInfo();
		final AsusAccountInfo asusAccountInfo=new AsusAccountInfo();
		
		final var thread=new Thread()
        {
        	// Set by the dialog's cancel button through destroy(); when true, the finally block
        	// dismisses the dialog and returns without posting any result.
        	private volatile boolean abortTransmit=false;
        	public void destroy(){
        		abortTransmit=true;
        	}
        	public void run()
            {
        		// Cleared at start so only a cancel during this run suppresses the result.
        		abortTransmit=false;
        		ErrorString errorString=new ErrorString();
        		Message message;
        		
        		boolean isVaild=false;
        		try {
					while(true)
					{
						HttpURL sharelink_url;
						// A fresh URL is built on each pass because GetAiCloudRouterInfo writes
						// user info into the one it receives.
						if(protocol.equals("https"))
							sharelink_url=new HttpsURL("https://"+DDNSname+":"+Integer.toString(portNumber)+"/");
						else 
							sharelink_url=new HttpURL("http://"+DDNSname+":"+Integer.toString(portNumber)+"/");
						
						isVaild=GetAiCloudRouterInfo(sharelink_url,account,passwd,asusRouterInfo,asusAccountInfo,errorString);
						
						// Loops while the router claims AAE support but reports an empty device
						// ID; an interrupt from cancel breaks out through InterruptedException
						// from sleep into the catch.
						if(isVaild==true&&asusRouterInfo.AAESupport==true&&"".equals(asusRouterInfo.AAEDeviceID))
							Thread.sleep(1000);
						else 
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{
					// The dialog was created before thread.start, so it is always set when this
					// runs.
					mProgressDialog.dismiss();
					if(abortTransmit==true)
						return;
					
					if(isVaild==true)
					{
						myHandle.sendEmptyMessage(ID_MSG_READY_VIEW);
						String loginNickName=asusRouterInfo.modalname;

						NetworkHeader router=new NetworkHeader(NetworkHeader.NETWORK_TYPE_CLOUD);
						router.DDNSname=DDNSname;
						router.MacAddress=asusRouterInfo.mac;
						router.ModelName=asusRouterInfo.modalname;
						router.FWVersion=asusRouterInfo.version;
						router.FWExtendno=asusRouterInfo.extendno;
						router.MaxSharelink=asusRouterInfo.max_sharelink;
						router.AicloudVersion=asusRouterInfo.aicloud_version;
						router.NickName=loginNickName;
						// An empty string maps to 0 before parsing, e.g. webdav_mode "" gives 0
						// and "1" gives 1; a non-numeric value throws here.
						router.HttpType=Integer.parseInt((asusRouterInfo.webdav_mode.equals(""))?"0":asusRouterInfo.webdav_mode);
						router.HttpPort=Integer.parseInt((asusRouterInfo.http_port.equals(""))?"0":asusRouterInfo.http_port);
						// The HTTPS port is used for both the download port and the HTTPS port.
						router.HttpDlPort=router.HttpsPort=Integer.parseInt((asusRouterInfo.https_port.equals(""))?"0":asusRouterInfo.https_port);
						router.Account=MyURLEncoder.encodePath(account);
						router.Password=MyURLEncoder.encodePath(passwd);
						router.loadFromDB=true;
						router.IPAddress=router.IPAddress;
						router.NickName=loginNickName;
						router.isOnline=true;
						router.contactType=NetworkHeader.CONTACT_WITH_LOCAL;
						router.calleeInfo.AAESupport=asusRouterInfo.AAESupport;
						router.calleeInfo.AAEDeviceID=asusRouterInfo.AAEDeviceID;
						
						// Config protocol and ports are copied only when both config ports are
						// nonzero; otherwise the NetworkHeader keeps its own values.
						if(asusRouterInfo.config_http_port!=0&&asusRouterInfo.config_https_port!=0)
                        {
                            router.ConfigProtocolType=asusRouterInfo.http_enable;
                            router.ConfigHttpPort=asusRouterInfo.config_http_port;
                            router.ConfigHttpsPort=asusRouterInfo.config_https_port;
                        }
						
						boolean matchLocalMac=false;
						// The first entry with type 1 and the same MAC is replaced in place; with
						// no match the router is appended, so the list gets at most one new entry
						// per call.
						for(int i=0;i<mAppNetworkList.size();i++)
						{
							if(mAppNetworkList.get(i).type==1)
							{
								if(mAppNetworkList.get(i).MacAddress.equals(router.MacAddress))
								{
									mAppNetworkList.set(i, router);
									matchLocalMac=true;
									break;
								}
							}
						}
						
						if(!matchLocalMac)
							mAppNetworkList.add(router);
						
				        // Records the MAC of the router just added in the global state; the same
				        // MAC is saved below in the preferences.
				        AppGlobalVariable.getInstance().setNewMacAfterAddRouter(router.MacAddress);
				        
						SQLiteDatabase db=mMyDatabase.getReadableDatabase();
						SQLiteDatabase dbWritable = mMyDatabase.getWritableDatabase();
						
						// A MAC already in webdav_server updates that row; otherwise a new row is
						// inserted, and insertOrThrow raises an exception if the insert fails.
						Cursor testCursor=db.rawQuery("select * from webdav_server where DEVADDRESS=?",new String[]{router.MacAddress});
				
						ContentValues newValues =new ContentValues();
				
						newValues.clear();
						newValues.put("DDNSNAME", router.DDNSname);
						newValues.put("DEVADDRESS", router.MacAddress);
						newValues.put("MODELNAME", router.ModelName);
						newValues.put("FWVERSION", router.FWVersion);
						newValues.put("FWEXTENDNO", router.FWExtendno);
						newValues.put("MAXSHARELINK", router.MaxSharelink);
						newValues.put("AIVERSION", router.AicloudVersion);
						newValues.put("NICKNAME", router.NickName);
						newValues.put("HTTPTYPE", router.HttpType);
						newValues.put("HTTPPORT", router.HttpPort);
						newValues.put("HTTPSPORT", router.HttpsPort);
						newValues.put("ACCOUNT", router.Account);
						// The password was URL-encoded above and is encrypted here with the method
						// set in the global variables before storage.
						newValues.put("PASSWORD", MyFunctions.doEncrypt(mAppGlobalVariable.encryptMethod, router.Password));
						newValues.put("NATNLAAESUPPORT", (router.calleeInfo.AAESupport)?1:0);
						newValues.put("NATNLDEVICEID", router.calleeInfo.AAEDeviceID);
                        newValues.put("CONFIGPROTOCOLTYPE", router.ConfigProtocolType);
                        newValues.put("CONFIGHTTPPORT", router.ConfigHttpPort);
                        newValues.put("CONFIGHTTPSPORT", router.ConfigHttpsPort);
				
						if(testCursor.getCount() > 0) {			
							dbWritable.update("webdav_server", newValues, "DEVADDRESS=?", new String[]{router.MacAddress});
				        }
				        else
				        	dbWritable.insertOrThrow("webdav_server", null, newValues);
						dbWritable.close();
						db.close();
						testCursor.close();
						
						// commit writes synchronously, so both keys are stored before the success
						// message is sent.
						SharedPreferences settings = getSharedPreferences("settings",MODE_PRIVATE);
						SharedPreferences.Editor PE = settings.edit();
						PE.putBoolean("NewRouter", true);
						PE.putString("NewRouterMac", router.MacAddress);
						PE.commit();
						
						myHandle.sendEmptyMessage(ID_MSG_SUCCESS);
					}
					else
					{
						// errorString holds whichever message GetAiCloudRouterInfo last recorded.
						message=new Message();
						message.what=ID_MSG_SHOW_ERROR_DIALOG;
						message.obj=new ErrorDialog("",errorString.value);
						myHandle.sendMessage(message);
					}
				}
		   }
		};
		
		/* Setting progress dialog */
		mProgressDialog=new ProgressDialog(Activity_AddInvite.this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.lang_wait));
		mProgressDialog.setIndeterminate(true);
		// The cancel button first sets the abort flag and then interrupts, so a sleeping thread
		// wakes up and the finally block sees the flag.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setButton(getString(R.string.lang_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				thread.destroy();
				interruptThread(thread);
			}
		});
		mProgressDialog.show();

        // Started only after mProgressDialog is assigned and shown, because the thread's finally
        // dismisses that dialog.
        thread.start();
        return true;
	}
	/**
	 * Any exception from interrupt is swallowed so that a cancel click never propagates an error.
	 */
	private void interruptThread(Thread thread)
	{
		try
		{
			if(thread!=null)
				thread.interrupt();
		}
		catch(Exception e){}
	}
}
