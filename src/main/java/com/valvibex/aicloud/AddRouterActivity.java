/*
 * Registers a router found on the network and marks it as newly added, then rescans to confirm it
 * shows up. onCreate reads the router's NetworkHeader from the launching intent and fills in a
 * DDNS name. ConnectRouter validates the form and hands off to SetInfoToRouter, which works on a
 * background thread. That thread either connects over WebDAV or first posts a request that turns
 * on DDNS and WebDAV, then saves the router into the webdav_server table. Every UI change from
 * that thread goes through myHandle. A successful save triggers a network scan whose
 * OnNetworkScanComplete callback shows the ready screen or an error dialog.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.webdav.lib.AsusRouterInfo;
import org.apache.webdav.lib.WebdavResource;

public class AddRouterActivity extends Activity implements 
												NetworkScanHelper.OnNetworkScanCompleteListener {
	
	
	/**
	 * Carries a dialog title and body in Message.obj to the ID_MSG_SHOW_ERROR_DIALOG case of
	 * myHandle; every shown sender passes an empty title.
	 */
	class ErrorDialog {
		public String title;
		public String content;

		ErrorDialog(String titleStr, String contentStr) {
			title=titleStr;
			content=contentStr;
		}
	}
	
	
	private final String LOG_TAG = AddRouterActivity.class.getSimpleName();
	
	/**
	 * Message codes for myHandle, which turns background-thread results into view changes, a
	 * dialog or a rescan.
	 */
	private static final int ID_MSG_SHOW_ERROR_DIALOG = 1;
	private static final int ID_MSG_CHANGE_VIEW = 2;
	private static final int ID_MSG_SUCCESS = 3;
	private static final int ID_MSG_PROPFIND = 4;
	
	/**
	 * Launch modes read from the "DoAction" extra. Wizard mode opens MainActivity when done; auto
	 * mode returns a result to the caller instead.
	 */
	public static int ADD_FROM_WIZARD = 1;
	public static int ADD_FROM_AUTO = 2;
	private String deviceID = "";
	private int DoAction = ADD_FROM_WIZARD;
	/**
	 * Domain suffix appended to the hashed MAC name built in onCreate.
	 */
	private String AsusDDNS = ".asuscomm.com";
	private ArrayList<NetworkHeader> networkList = null;
	private NetworkScan networkScan = null;
	private NetworkScanHelper networkScanHelper = null;
	/**
	 * Reused only by the wizard branch of StartMainActivity to carry networkList and deviceID to
	 * MainActivity.
	 */
	private Intent intent = new Intent();
	private Bundle bundle = new Bundle();
	
	private ScrollView scrollView1 = null;
	private LinearLayout linearlayout3 = null;
	private ImageView router_image = null;
	private TextView router_modelname = null;
	private TextView url_text = null;
	private AutoCompleteTextView url_edit = null;
	private TextView httpsPort_text = null;
	private EditText httpsPort_edit = null;
	private EditText nickname_edit = null;
	private EditText login_name_edit = null;
	private EditText login_passwd_edit = null;
	private Button button_enable = null;
	private Button button_skip = null;
	private NetworkHeader networkHeader = null;
	private WebdavResource webdav = null;
	/**
	 * Milliseconds, used as both the connect timeout and the socket read timeout of the
	 * service-enable POST.
	 */
	private static final int connection_Timeout = 20000;
	/**
	 * Filled by WebdavResource.getRouterInfo on the worker thread, then copied into networkHeader
	 * and the database in the success branch.
	 */
	private AsusRouterInfo asusRouterInfo = new AsusRouterInfo();
	private ProgressDialog  progressDialog = null;
	private MyDatabase myDBHelper = null;
	private ProgressBar progressbar = null;
	private Button button_start = null;
	private TextView ConnectText = null;
	
	
	/**
	 * Created on the UI thread during construction, so handleMessage runs there even when the
	 * worker thread in SetInfoToRouter sends the message.
	 */
	Handler myHandle = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ID_MSG_SHOW_ERROR_DIALOG:
				// A null obj is ignored; otherwise the form is made visible again before the
				// dialog, so Retry leaves the user back on it.
				if(msg.obj!=null) {
					ViewChangeBack();
					showErrorDialog(((ErrorDialog)msg.obj).title,
							    					    ((ErrorDialog)msg.obj).content);
				}
				break;
			case ID_MSG_CHANGE_VIEW:
				SetViewChange();
				break;
			case ID_MSG_SUCCESS:
				ViewSuccess();
				break;
			case ID_MSG_PROPFIND:
				WebdavPropfind();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addrouter);
		
		// networkHeader must be present, because ModelName, MacAddress and DDNSname are
		// dereferenced below without null checks.
		deviceID = getIntent().getStringExtra("deviceID");
		DoAction = getIntent().getIntExtra("DoAction",ADD_FROM_WIZARD);
		networkList = (ArrayList<NetworkHeader>)getIntent().getSerializableExtra("networkList");
		networkHeader = (NetworkHeader)getIntent().getSerializableExtra("NetworkHeader");
		myDBHelper = new MyDatabase(AddRouterActivity.this);
		scrollView1 = (ScrollView)findViewById(R.id.scrollView1);
		linearlayout3 = (LinearLayout)findViewById(R.id.linearlayout3);
		progressbar = (ProgressBar)findViewById(R.id.progressbar);
		button_start = (Button)findViewById(R.id.button_start);
		router_image = (ImageView)findViewById(R.id.router_image);
		router_modelname = (TextView)findViewById(R.id.router_modelname);
		url_text = (TextView)findViewById(R.id.url_text);
		url_edit = (AutoCompleteTextView)findViewById(R.id.url_edit);
		httpsPort_text = (TextView)findViewById(R.id.httpsPort_text);
		httpsPort_edit = (EditText)findViewById(R.id.httpsPort_edit);
		nickname_edit = (EditText)findViewById(R.id.nickname_edit);
		login_name_edit = (EditText)findViewById(R.id.login_name_edit);
		login_passwd_edit = (EditText)findViewById(R.id.login_passwd_edit);
		button_enable = (Button)findViewById(R.id.button_enable);
		button_skip = (Button)findViewById(R.id.button_skip);
		ConnectText = (TextView)findViewById(R.id.ConnectText);
		// Clears the new-router flag and MAC each time this screen opens; only the success branch
		// of SetInfoToRouter sets them again.
		SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("NewRouter", false);
		editor.putString("NewRouterMac", "");
		editor.commit();
		if(networkHeader.ModelName.trim().length() > 0) {
			router_modelname.setText(networkHeader.ModelName.trim());
		}
		// Pressing Enter in the password field runs the same validation and connect as the enable
		// button; the key is consumed only on ACTION_DOWN.
		login_passwd_edit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				
				if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_ENTER) {
					ConnectRouter();
					result = true;
				}
				
				return result;
			}
			
		});
		button_enable.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Closes the soft keyboard first so it doesn't cover the progress dialog that
				// ConnectRouter may open.
				InputMethodManager inputManager =
                        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				ConnectRouter();
			}
			
		});
		button_skip.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Any other DoAction value makes Skip do nothing.
				if(DoAction == ADD_FROM_AUTO) {
					finish();
				} else if(DoAction == ADD_FROM_WIZARD) {
					StartMainActivity();
				}
				
			}
			
		});
		button_start.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// In auto mode StartMainActivity calls setResult again with the network list,
				// which replaces this plain RESULT_OK.
				setResult(RESULT_OK);
				StartMainActivity();
			}
			
		});
		// Auto mode reuses the caller's NetworkScan from the intent, and WebdavPropfind later
		// rescans with this helper; wizard mode builds its helper there instead.
		if(DoAction != ADD_FROM_WIZARD) {
			networkScan = (NetworkScan)getIntent().getSerializableExtra("networkScan");
			networkScanHelper = new NetworkScanHelper(AddRouterActivity.this, networkScan, deviceID);
			networkScanHelper.setOnNetworkScanCompleteListener(AddRouterActivity.this);
		} 
		if(DoAction==ADD_FROM_WIZARD || DoAction==ADD_FROM_AUTO) {
			String HashDDNS = "";
			String DDNS = "";
			String[] s;
			// MacAddress must split into at least six colon-separated octets, or the tmp[5] access
			// throws.
			String[] tmp = networkHeader.MacAddress.trim().toUpperCase().split(":");
			
			// For "aa:bb:cc:dd:ee:ff" the joined uppercase octets "AABBCCDDEEFF" go to
			// ddnsNameHash, and the result is prefixed with "A" and followed by AsusDDNS. This
			// name is used only when the router reports no DDNS name.
			HashDDNS = "A"+MyFunctions.ddnsNameHash(tmp[0].toString()+tmp[1].toString()+tmp[2].toString()+tmp[3].toString()+tmp[4].toString()+tmp[5].toString())+AsusDDNS;
			if(networkHeader.DDNSname.trim().length() > 0) {
				DDNS = networkHeader.DDNSname.trim();
			} else {
				DDNS = HashDDNS;
			}
			// When the router already has its own DDNS name, its first dot-separated label becomes
			// the default nickname, with the cursor placed at the end. A name whose first label is
			// home1 fills in home1.
			if(networkHeader.DDNSname.trim().length() > 0 && networkHeader.DDNSname.equals(HashDDNS) == false) {
				s = networkHeader.DDNSname.split("\\.");
				if(s.length > 0) {
					nickname_edit.setText(s[0]);
					nickname_edit.setSelection(nickname_edit.getText().toString().length());
				}
			}
			url_edit.setText(DDNS);
			// In both launch modes the URL and port fields stay hidden; url_edit only carries the
			// DDNS name into ConnectRouter.
			url_text.setVisibility(View.GONE);
			url_edit.setVisibility(View.GONE);
			httpsPort_text.setVisibility(View.GONE);
			httpsPort_edit.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checks are made in order and stop at the first failure. The first check can only fail if
	 * url_edit was emptied, since onCreate always sets a non-empty name in both modes.
	 */
	public void ConnectRouter() {
		if(url_edit.getText().toString().trim().length()<=0) {
			MyFunctions.showMessageBox(AddRouterActivity.this,"",getString(R.string.lang_AddRouter_ErrorDDNS));
		} else if(login_name_edit.getText().toString().trim().length()<=0) { 
			MyFunctions.showMessageBox(AddRouterActivity.this,"",getString(R.string.lang_AddRouter_ErrorAccount));
		} else if(MyFunctions.isIPAvailable(url_edit.getText().toString().trim()) 
		   && MyFunctions.isValidPrivateIP(url_edit.getText().toString().trim())
		) {
			// Reached when the host text passes both MyFunctions.isIPAvailable and
			// MyFunctions.isValidPrivateIP.
			MyFunctions.showMessageBox(AddRouterActivity.this,"",getString(R.string.lang_AddRouter_ErrorInvalidURL));
		}  else {
				String DDNSname = url_edit.getText().toString().trim();
				String account = login_name_edit.getText().toString().trim();
				// The password may be empty; only the URL and account are required.
				String passwd  = login_passwd_edit.getText().toString().trim();
				SetInfoToRouter(networkHeader,DDNSname,account,passwd);
		}
	}
	
	/**
	 * Runs the network work on a new thread. The outcome is reported only through myHandle and the
	 * finally block at the end of run.
	 */
	public void SetInfoToRouter(final NetworkHeader networkHeader
		                                               ,final String DDNSname 
		                                               ,final String account 
			                                               ,final String passwd) {
		// Indeterminate and modal; the worker dismisses it when a connection opens, and again in
		// finally so it closes on every path.
		progressDialog = ProgressDialog.show(AddRouterActivity.this,"",getString(R.string.lang_AddRouter_Connecting),true);
		Thread thread = new Thread() {
			
		public void run() {
		// Set by every branch below and read in finally to choose between the error dialog and
		// saving the router.
		Boolean connectSuccess = false;
		String errorString = "";
		try {
			// When the router already reports DDNS and WebDAV as on with a name set, it connects
			// straight away. Otherwise the else branch enables those services first.
			if (networkHeader.enableDDNS==true&&networkHeader.enableWebdav==true&&networkHeader.DDNSname.trim().length() > 0) 
			{
				HttpURL httpURL = null;
				try {
					// The router's HttpType picks HTTPS on HttpsPort or HTTP on HttpPort, always
					// addressed by LAN IP.
					if(NetworkHeader.isUseHttps(networkHeader.HttpType)) {
						httpURL = new HttpsURL("https://"+NetworkScan.inet_ntoa(networkHeader.IPAddress)+":"+Integer.toString(networkHeader.HttpsPort)+"/");
					} else {
						httpURL = new HttpURL("http://"+NetworkScan.inet_ntoa(networkHeader.IPAddress)+":"+Integer.toString(networkHeader.HttpPort)+"/");
					}
					// Probes the URL with a 10000 ms limit; a false result becomes the
					// connect-fail message without throwing.
					if(MyFunctions.tryHttpConnection(httpURL,10000)) {
						// Credentials are encoded with MyURLEncoder.encodePath before going into
						// the URL's user-info part.
						httpURL.setUserinfo(MyURLEncoder.encodePath(account), MyURLEncoder.encodePath(passwd));
						if(httpURL instanceof HttpsURL) {
							// Called for HTTPS only, before WebdavResource opens the connection.
							MyFunctions.acceptCert(networkHeader.HttpsPort);
						}
						webdav = new WebdavResource(httpURL,MyFunctions.getAndroidId(AddRouterActivity.this),0,0);
						progressDialog.dismiss();
						// Switches to the progress view before router info is read. If
						// getRouterInfo then throws, the error message brings back the form
						// through ViewChangeBack.
						myHandle.sendEmptyMessage(ID_MSG_CHANGE_VIEW);
						try {
							// The finally closes the resource even when getRouterInfo throws.
							webdav.getRouterInfo(asusRouterInfo);
						} finally {
							webdav.close();
						}
						connectSuccess = true;
					} else {
						connectSuccess = false;
						errorString = getString(R.string.lang_AddRouter_ErrorConnectFail);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					connectSuccess = false;
					errorString = getString(R.string.lang_AddRouter_ErrorInvalidURL);
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
					connectSuccess = false;
					errorString = getString(R.string.lang_AddRouter_ErrorConnectFail);
				} catch (URIException e) {
					e.printStackTrace();
					connectSuccess = false;
					errorString = getString(R.string.lang_AddRouter_ErrorConnectFail);
				} catch (NullPointerException e) {
					e.printStackTrace();
					connectSuccess = false;
					errorString = getString(R.string.lang_AddRouter_ErrorConnectFail);
				} catch (HttpException e) {
					e.printStackTrace();
					connectSuccess = false;
					// Only a 401 reason code is reported as a bad account or password; every other
					// HttpException counts as a connection failure.
					if(e.getReasonCode()==HttpStatus.SC_UNAUTHORIZED) {
						errorString = getString(R.string.lang_AddRouter_ErrorAccountOrPasswd);
					} else {
						errorString = getString(R.string.lang_AddRouter_ErrorConnectFail);
					}
				} catch (IOException e) {
					e.printStackTrace();
					connectSuccess = false;
					errorString = getString(R.string.lang_AddRouter_ErrorConnectFail);
				} 
				
				
			} else {
				// setting: the router's web port (80); runs point it at the router stand-in
				int webPort = Integer.getInteger("aicloud.router.webport", 80);
				// Builds the applyapp.cgi request. With DDNS off and WebDAV off, both parameter
				// groups below are added. DDNSname is appended as it is, without encoding.
				String url = "http://"+NetworkScan.inet_ntoa(networkHeader.IPAddress)+":"+webPort+"/applyapp.cgi?action_mode=apply&rc_service=enable_webdav";
				// DDNS parameters are added when the router has DDNS off or reports no name, using
				// the name from url_edit.
				if(networkHeader.enableDDNS==false || networkHeader.DDNSname.trim().length() <= 0) {
					url = url + "&ddns_enable_x=1&ddns_server_x=WWW.ASUS.COM&ddns_hostname_x="+DDNSname;
				}
				// WebDAV parameters are added only when WebDAV is off; st_webdav_mode is sent as
				// 2.
				if(networkHeader.enableWebdav==false) {
					url = url + "&enable_webdav=1&webdav_aidisk=1&webdav_proxy=1&st_webdav_mode="+Integer.toString(2);
				}
				
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 
																															connection_Timeout);
				HttpConnectionParams.setSoTimeout(httpParams, 
																															connection_Timeout);
				DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
				// The credentials apply only to the router's IP and webPort, matching the POST
				// target.
				httpClient.getCredentialsProvider().setCredentials(
					new AuthScope(NetworkScan.inet_ntoa(networkHeader.IPAddress),webPort),
					new UsernamePasswordCredentials(account,passwd));
				HttpPost httpPost = new HttpPost(url);
				try {
					HttpResponse response = httpClient.execute(httpPost);
					// Logs out as soon as the POST returns, before the status is checked. If
					// execute throws, this call is skipped.
					MyFunctions.logoutRouter(NetworkScan.inet_ntoa(networkHeader.IPAddress), 
																							webPort, 
																							account, 
																							passwd);
					// 200 counts as success, 401 as wrong credentials, and any other status as a
					// failed add.
					if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
						connectSuccess = true;
						errorString = "";
					} else if(response.getStatusLine().getStatusCode()==HttpStatus.SC_UNAUTHORIZED) {
						connectSuccess = false;
						errorString = getString(R.string.lang_AddRouter_ErrorAccountOrPasswd);
					} else {
						connectSuccess = false;
						errorString = getString(R.string.lang_AddRouter_ErrorAddRouter);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					connectSuccess = false;
					errorString = getString(R.string.lang_AddRouter_ErrorAddRouter);
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
					connectSuccess = false;
					errorString = getString(R.string.lang_AddRouter_ErrorAddRouter);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					connectSuccess = false;
					errorString = getString(R.string.lang_AddRouter_ErrorAddRouter);
				} catch (IOException e) {
					e.printStackTrace();
					connectSuccess = false;
					errorString = getString(R.string.lang_AddRouter_ErrorAddRouter);
				} finally {
					// Releases the client's connections whether the POST succeeded or threw.
					httpClient.getConnectionManager().shutdown();
				}
				if(connectSuccess) {
					// reconnect to the router after the services were enabled
					for(int i=0;i<3;i++) {
						// After the services are enabled, up to three attempts are made. Each
						// waits 5000 ms and then repeats the direct WebDAV connect from the first
						// branch, so the wait alone can reach 15 s.
						try {
							sleep(5000);
						} catch (Exception e) {
							e.printStackTrace();
						}
						HttpURL httpURL = null;
						// Reset on each attempt, so a failed last attempt is the one reported; a
						// false probe result leaves the ErrorAddRouter message set here.
						connectSuccess = false;
						errorString = getString(R.string.lang_AddRouter_ErrorAddRouter);
						try {
							if(NetworkHeader.isUseHttps(networkHeader.HttpType)) {
								httpURL = new HttpsURL("https://"+NetworkScan.inet_ntoa(networkHeader.IPAddress)+":"+Integer.toString(networkHeader.HttpsPort)+"/");
							} else {
								httpURL = new HttpURL("http://"+NetworkScan.inet_ntoa(networkHeader.IPAddress)+":"+Integer.toString(networkHeader.HttpPort)+"/");
							}
							if(MyFunctions.tryHttpConnection(httpURL,10000)) {
								httpURL.setUserinfo(MyURLEncoder.encodePath(account), MyURLEncoder.encodePath(passwd));
								if(httpURL instanceof HttpsURL) {
									MyFunctions.acceptCert(networkHeader.HttpsPort);
								}
								webdav = new WebdavResource(httpURL,MyFunctions.getAndroidId(AddRouterActivity.this),0,0);
								progressDialog.dismiss();
								myHandle.sendEmptyMessage(ID_MSG_CHANGE_VIEW);
								try {
									webdav.getRouterInfo(asusRouterInfo);
								} finally {
									webdav.close();
								}
								connectSuccess = true;
								// Stops retrying after the first attempt that reads router info.
								break;
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							connectSuccess = false;
							errorString = getString(R.string.lang_AddRouter_ErrorInvalidURL);
						} catch (ConnectTimeoutException e) {
							e.printStackTrace();
							connectSuccess = false;
							errorString = getString(R.string.lang_AddRouter_ErrorAddRouter);
						} catch (URIException e) {
							e.printStackTrace();
							connectSuccess = false;
							errorString = getString(R.string.lang_AddRouter_ErrorAddRouter);
						} catch (NullPointerException e) {
							e.printStackTrace();
							connectSuccess = false;
							errorString = getString(R.string.lang_AddRouter_ErrorAddRouter);
						} catch (HttpException e) {
							e.printStackTrace();
							connectSuccess = false;
							errorString = getString(R.string.lang_AddRouter_ErrorAddRouter);
						} catch (IOException e) {
							e.printStackTrace();
							connectSuccess = false;
							errorString = getString(R.string.lang_AddRouter_ErrorAddRouter);
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception not caught above leaves errorString as last set, which may be empty. It
			// is then reported by the finally block.
			e.printStackTrace();
		} finally {
			progressDialog.dismiss();
			if(connectSuccess==false) {
				Message msg = new Message();
				msg.what = ID_MSG_SHOW_ERROR_DIALOG;
				msg.obj = new ErrorDialog("",errorString);
				myHandle.sendMessage(msg);
			} else {
				// Copies the freshly read router info and the accepted credentials into the shared
				// NetworkHeader before saving it.
				networkHeader.ModelName = asusRouterInfo.modalname;
				networkHeader.FWVersion = asusRouterInfo.version;
				networkHeader.FWExtendno = asusRouterInfo.extendno;
				networkHeader.MaxSharelink = asusRouterInfo.max_sharelink;
				networkHeader.AicloudVersion = asusRouterInfo.aicloud_version;
				networkHeader.Account = account;
				networkHeader.Password = passwd;
				networkHeader.isOnline = true;
				// A blank nickname falls back to the model name the router reported.
				if(nickname_edit.getText().toString().trim().length() > 0) {
					networkHeader.NickName = nickname_edit.getText().toString().trim();
				} else {
					networkHeader.NickName = asusRouterInfo.modalname;
				}
				ContentValues value = new ContentValues();
				// An existing row is matched by MAC address in DEVADDRESS, which decides between
				// update and insert.
				SQLiteDatabase myDB = myDBHelper.getReadableDatabase();
				SQLiteDatabase myDBW = myDBHelper.getWritableDatabase();
			    Cursor mycursor = myDB.rawQuery("select * from webdav_server"+" where DEVADDRESS=?",new String[] {networkHeader.MacAddress});
			    // The update keeps the stored DDNSNAME and NATNL columns; only the insert writes
			    // them.
			    if(mycursor.getCount() > 0) {
			    	value.clear();
			    	value.put("MODELNAME", networkHeader.ModelName);
			    	value.put("FWVERSION", networkHeader.FWVersion);
			    	value.put("FWEXTENDNO", networkHeader.FWExtendno);
			    	value.put("MAXSHARELINK", networkHeader.MaxSharelink);
			    	value.put("AIVERSION", networkHeader.AicloudVersion);
			    	value.put("NICKNAME", networkHeader.NickName);
			    	value.put("HTTPTYPE", networkHeader.HttpType);
			    	value.put("HTTPPORT", networkHeader.HttpPort);
			    	value.put("HTTPSPORT", networkHeader.HttpsPort);
			    	// Account and password are saved in encodePath form, the same encoding used
			    	// for the WebDAV user-info.
			    	value.put("ACCOUNT", MyURLEncoder.encodePath(networkHeader.Account));
			    	value.put("PASSWORD", MyURLEncoder.encodePath(networkHeader.Password));
			    	myDBW.update("webdav_server", value, "DEVADDRESS=?", new String[]{networkHeader.MacAddress});
			    	myDBW.close();
				} else {
					value.clear();
					value.put("DDNSNAME", networkHeader.DDNSname);
					value.put("DEVADDRESS", networkHeader.MacAddress);
					value.put("MODELNAME", networkHeader.ModelName);
					value.put("FWVERSION", networkHeader.FWVersion);
					value.put("FWEXTENDNO", networkHeader.FWExtendno);
					value.put("MAXSHARELINK", networkHeader.MaxSharelink);
					value.put("AIVERSION", networkHeader.AicloudVersion);
					value.put("NICKNAME", networkHeader.NickName);
					value.put("HTTPTYPE", networkHeader.HttpType);
					value.put("HTTPPORT", networkHeader.HttpPort);
					value.put("HTTPSPORT", networkHeader.HttpsPort);
					value.put("ACCOUNT", MyURLEncoder.encodePath(networkHeader.Account));
			    	value.put("PASSWORD", MyURLEncoder.encodePath(networkHeader.Password));
			    	// The insert needs calleeInfo to be non-null; AAESupport is stored as 1 or 0.
			    	value.put("NATNLAAEENABLE", networkHeader.calleeInfo.AAESupport == true ? 1 : 0);
			    	value.put("NATNLDEVICEID", networkHeader.calleeInfo.AAEDeviceID);
					myDBW.insertOrThrow("webdav_server", null, value);
					myDBW.close();
				}
		        myDB.close();
		        mycursor.close();
		        // Marks which router was just added, replacing the values cleared in onCreate.
		        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		        SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("NewRouter", true);
		        editor.putString("NewRouterMac", networkHeader.MacAddress);
		        editor.commit();
				// Starts the confirming rescan on the UI thread; the ready screen depends on its
				// result.
				myHandle.sendEmptyMessage(ID_MSG_PROPFIND);
			}
		}
		}
		};
		thread.start();
	}
	
	/**
	 * Hides the form and shows the progress area with the start button hidden, until ViewSuccess.
	 */
	private void SetViewChange() {
		scrollView1.setVisibility(View.GONE);
		linearlayout3.setVisibility(View.VISIBLE);
		progressbar.setVisibility(View.VISIBLE);
		button_start.setVisibility(View.GONE);
	}
	
	/**
	 * Called only after the rescan found the router; shows the start button and the ready text.
	 */
	private void ViewSuccess() {
		progressbar.setVisibility(View.GONE);
		button_start.setVisibility(View.VISIBLE);
		ConnectText.setText(getResources().getString(R.string.lang_AddRouter_ReadyText));
	}
	
	/**
	 * Only swaps the panels back. The progress bar and button states set by SetViewChange are left
	 * as they are.
	 */
	private void ViewChangeBack() {
		scrollView1.setVisibility(View.VISIBLE);
		linearlayout3.setVisibility(View.GONE);
	}
	
	/**
	 * Wizard mode launches MainActivity with the current list and deviceID. Auto mode returns
	 * RESULT_OK with the list under "objNetworkList". Both then finish.
	 */
	private void StartMainActivity() {
		if(DoAction==ADD_FROM_WIZARD) {
			bundle.putSerializable("networkList", networkList);
			bundle.putString("deviceID", deviceID);
			intent.putExtras(bundle);
	    	intent.setClass(AddRouterActivity.this, MainActivity.class);
	    	startActivity(intent);
	    	finish();
		} else if(DoAction==ADD_FROM_AUTO) {
            // A local Bundle and Intent, so the wizard-path fields are left untouched.
            Bundle bundle = new Bundle();
            bundle.putSerializable("objNetworkList", networkList);
            Intent it = new Intent();
            it.putExtras(bundle);
            setResult(RESULT_OK, it);
			finish();
		}
	}
	
	/**
	 * Retry only closes the dialog, leaving the form that ViewChangeBack restored. Skip closes it
	 * and runs button_skip's click handler.
	 */
	private void showErrorDialog(String title,String message) {
		AlertDialog.Builder alertDlg=new AlertDialog.Builder(AddRouterActivity.this);
		alertDlg.setTitle(title);
		alertDlg.setMessage(message);
		alertDlg.setPositiveButton(getString(R.string.lang_AddRouter_ButtonRetry), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
			
		});
		alertDlg.setNegativeButton(getString(R.string.lang_AddRouter_ButtonSkip), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				button_skip.performClick();
			}
			
		});
		alertDlg.show();
	}
	
	/**
	 * Empties networkList and rescans into it with tag 0. Wizard mode builds a new helper with a
	 * fresh NetworkScan; completion arrives in OnNetworkScanComplete.
	 */
	public void WebdavPropfind() {
		if(DoAction==ADD_FROM_WIZARD) {
			networkList.clear();
			networkScanHelper = new NetworkScanHelper(AddRouterActivity.this, 
									                                      new NetworkScan(), 
									                                      deviceID);
			networkScanHelper.setOnNetworkScanCompleteListener(AddRouterActivity.this);
			networkScanHelper.startScanForWizard(networkList,0);
		}
		if(DoAction==ADD_FROM_AUTO) {
			networkList.clear();
			// Auto mode reuses the helper built in onCreate from the caller's NetworkScan.
			networkScanHelper.startScan(networkList,0);
		}
	}
	
	/**
	 * Goes through myHandle, so the form returns and the dialog is shown by the handler.
	 */
	public void WebdavPropfindFail() {
		String errorString = getResources().getString(R.string.lang_AddRouter_ErrorConnectFail);
		
		Message msg = new Message();
		msg.what = ID_MSG_SHOW_ERROR_DIALOG;
		msg.obj = new ErrorDialog("",errorString);
		myHandle.sendMessage(msg);
	}

	/**
	 * Confirms the add by looking for the saved router's MAC among the scan results. On a match it
	 * publishes the new list to MainActivity and, when present, ListRouterFragment, then shows the
	 * ready screen.
	 */
	public void OnNetworkScanComplete(ArrayList<NetworkHeader> networkHeaderList,int tag) {
		boolean propsuccess = false;
		for (int i = 0; i < networkHeaderList.size(); i++) {
			// Only entries of cloud type that came from discovery count as a match.
			if (networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD
					  && networkList.get(i).fromDiscovery == true) {
				if ((networkList.get(i).MacAddress.equals(networkHeader.MacAddress))) {
					propsuccess = true;
					break;
				}
			}
		}
		if (propsuccess == true) {
			synchronized (networkList) {
				// ArrayList.clone makes a shallow copy, so the list is new but its NetworkHeader
				// objects are shared with networkHeaderList.
				networkList = (ArrayList<NetworkHeader>) networkHeaderList.clone();
				MainActivity.updateNetworkList(networkHeaderList);
				// ListRouterFragment is updated only when its static list already exists.
				if(ListRouterFragment.networkList != null) {
					ListRouterFragment.updateNetworkList(networkList);
				}
			}
			myHandle.sendEmptyMessage(ID_MSG_SUCCESS);
		} else {
			WebdavPropfindFail();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
