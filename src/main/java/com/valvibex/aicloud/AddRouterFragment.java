/*
 * Takes a router address, HTTPS port, nickname and login from a form, checks them, then connects
 * to the router over HTTPS WebDAV on a worker thread while a cancellable spinner dialog is shown.
 * On success the router's info and its shared resources are built into a NetworkHeader, which
 * replaces or joins the list passed in through the arguments. That header is saved to the
 * webdav_server table and flagged in the "settings" preferences. On failure an error text is
 * chosen from the exception that was caught. The worker reports back through myHandle, which
 * either shows the error or refreshes the lists, calls the refresh listener and pops this fragment
 * off the router back stack. onCreate must run before the form is used, because it reads the
 * arguments and creates the database helper.
 */
package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.AsusRouterInfo;
import org.apache.webdav.lib.WebdavResource;

public class AddRouterFragment extends Fragment {
	/**
	 * Suffix that the address field's drop-down suggestion appends to a bare host label.
	 */
	private final String AsusDDNSText = ".asuscomm.com";
	private String deviceID = "";
	/**
	 * List shared with the caller through the arguments bundle; a successful connect updates it in
	 * place before it is pushed to the other lists.
	 */
	private ArrayList<NetworkHeader> networklist = null;
	
	/**
	 * Message codes for myHandle: an error to show, or a finished add.
	 */
	static final int ID_MSG_ERRORMSG = 1;
	static final int ID_MSG_SUCCESS = 2;
	
    /**
     * Lets the hosting screen reload after a router is added; it is called only from the success
     * branch of myHandle.
     */
    public static interface OnRefreshListener 
    { 
        public void OnRefreshClick(); 
    } 
    
    public void SetOnRefreshListener(OnRefreshListener _onRefreshListener) 
    { 
    	mOnRefreshListener = _onRefreshListener; 
    } 
    
	/**
	 * Filled by the worker thread from the router's PROPFIND listing and read later on that same
	 * thread to build the device entries.
	 */
	private WebdavResource[] webResources = null;
	private MyDatabase myDatabase = null;
	private OnRefreshListener mOnRefreshListener=null; 
	
	private View view = null;
	private AutoCompleteTextView url_edit = null;
	private EditText httpsPort_edit = null;
	private EditText nickname_edit = null;
	private EditText login_name_edit = null;
	private EditText login_passwd_edit = null;
	private Button button_enable = null;
	
	private ProgressDialog progressDialog = null ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = new Bundle();;
		// The arguments bundle must carry "deviceID" and "networkList", or the fields below end up
		// null.
		bundle = this.getArguments();
		deviceID = bundle.getString("deviceID");
		networklist  = (ArrayList<NetworkHeader>) bundle.getSerializable("networkList");
		
		myDatabase = new MyDatabase(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the router screen's layout is refreshed
		// each time this form comes back.
		RouterFragment.changeView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.addrouterfragment, container, false);
		
		url_edit = (AutoCompleteTextView)view.findViewById(R.id.url_edit);
		httpsPort_edit = (EditText)view.findViewById(R.id.httpsPort_edit);
		nickname_edit = (EditText)view.findViewById(R.id.nickname_edit);
		login_name_edit = (EditText)view.findViewById(R.id.login_name_edit);
		login_passwd_edit = (EditText)view.findViewById(R.id.login_passwd_edit);
		button_enable = (Button)view.findViewById(R.id.button_enable);
		
		// Clears the new-router flag and MAC whenever the form is built; only a successful connect
		// sets them again.
		SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("NewRouter", false);
		editor.putString("NewRouterMac", "");
		editor.commit();
		
		// Enter is handled on key release and only moves focus to the port field; it does not
		// submit.
		url_edit.setOnKeyListener(new OnKeyListener() {      
            public boolean onKey(View v, int keyCode, KeyEvent event) {       
            	boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_UP) {
                	if (keyCode == KeyEvent.KEYCODE_ENTER) {
                		httpsPort_edit.requestFocus();
                		handled =true;
                	}
                }
                return handled;
            }
		});
		
		url_edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// "myrouter" and "myrouter." both split into one part, because split drops
				// trailing empty strings, so a suggestion is offered; "my.router" splits into two
				// parts and gets none.
				String[] compare = s.toString().split("\\.");
					
				if ((compare.length <= 1) && (s.length() > 0)) {
					String[] str = { "" };
					// A trailing dot is removed before the suffix is added, so "myrouter."
					// suggests "myrouter.asuscomm.com" and not "myrouter..asuscomm.com".
					if (s.subSequence(s.length()-1, s.length()).toString().equals(".")) {
						str[0] = s.subSequence(0, s.length()-1).toString() + AsusDDNSText;
					}
					else {
						str[0] = s.toString() + AsusDDNSText;
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, str);
					url_edit.setAdapter(adapter);
					// The threshold equals the current text length, so the single suggestion is
					// eligible to show for what has already been typed.
					url_edit.setThreshold(url_edit.getText().toString().length());
				}
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Unlike the address field, Enter here is caught on key press and submits the form.
		login_passwd_edit.setOnKeyListener(new OnKeyListener() {      
            public boolean onKey(View v, int keyCode, KeyEvent event) { 
            	boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                	if (keyCode == KeyEvent.KEYCODE_ENTER) {
                		GetInputInfo();
                		handled =true;
                	}
                }
                return handled;
            }
		});
		
		button_enable.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				GetInputInfo();
			}
		});
    	return view;
    }
	
	/**
	 * Runs the checks in order and stops at the first failure: empty address, empty account, then
	 * an address for which both MyFunctions IP checks return true. Only input that passes all
	 * three, plus a valid port, starts a connection.
	 */
	private void GetInputInfo(){
		//hide soft keyboard
		InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		if (url_edit.getText().toString().trim().length() <= 0){
			//Show error message.
			MyFunctions.showMessageBox(getActivity(), "", getString(R.string.lang_AddRouter_ErrorDDNS));
		}
		else if (login_name_edit.getText().toString().trim().length() <= 0){
			//Show error message.
			MyFunctions.showMessageBox(getActivity(), "", getString(R.string.lang_AddRouter_ErrorAccount));
		}
		else if (MyFunctions.isIPAvailable(url_edit.getText().toString().trim())
				&& MyFunctions.isValidPrivateIP(url_edit.getText().toString().trim()))
		{
			//Show error message.
			MyFunctions.showMessageBox(getActivity(), "", getString(R.string.lang_AddRouter_ErrorInvalidURL));
		}
		else
		{
			//get string
			String DDNSname = url_edit.getText().toString().trim();
			
			
			String account = login_name_edit.getText().toString().trim();
			String passwd = login_passwd_edit.getText().toString().trim();
			// Non-numeric port text hits the empty catch and leaves 0, so "abc" falls into the
			// range error below, while "8443" passes.
			int portNumber = 0;
			if (httpsPort_edit.getText().toString().trim().length() > 0) {
				try
				{
					portNumber = Integer.parseInt(httpsPort_edit.getText().toString().trim());
				}
				catch (NumberFormatException e)
				{
					
				}
			}
			else
			{
				// An empty port field means the standard HTTPS port.
				portNumber = 443;
			}
			
			// Any value outside 1..65535, including the 0 left by a failed parse, shows the port
			// dialog and does not connect.
			if ((portNumber < 1) || (portNumber > 65535))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.lang_AddRouter_httpsPortText));
				builder.setMessage(getString(R.string.lang_AddRouter_ErrorPort));
				builder.setNegativeButton(getString(R.string.lang_AddRouter_btnOK), new DialogInterface.OnClickListener() 	{
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
			else
			{
				ConnectDDNS(DDNSname, portNumber, account, passwd);
			}
		}
		
		
	}
	
	/**
	 * Builds the worker and the progress dialog, shows the dialog, then starts the worker; the
	 * dialog's cancel paths only stop the worker through its destroy override.
	 */
	private void ConnectDDNS(final String DDNSname, final int portNumber, final String account, final String passwd) {
		// An anonymous Thread subclass, so the dialog callbacks can reach its abort flag and its
		// WebDAV session.
		final var thread = new Thread() {
			private WebdavResource webdav = null;
			// volatile because destroy sets it from the UI thread while run reads it on the
			// worker.
			private volatile boolean abortTransmit;
			
			// Replaces Thread.destroy: it marks the run as aborted and closes any open session,
			// which can unblock a pending request so run reaches its abort check.
			public void destroy() {
				abortTransmit = true;
				if (webdav != null) {
					try {
						webdav.closeSession();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	    	
	    	@Override
	        public void run() {	
	    		abortTransmit = false;
	    		boolean isPassed = false;
	    		AsusRouterInfo routerInfo = new AsusRouterInfo();
	    		// Default message, kept when the connection test fails or an I/O-type exception is
	    		// caught.
	    		String errMessage = getString(R.string.lang_AddRouter_ConnectServerError);
				
			try {
				MyFunctions.acceptCert(portNumber);
				HttpsURL url = new HttpsURL("https://" + MyFunctions.ddnsQuery(DDNSname) + ":" + Integer.toString(portNumber) + "/");
				// The login is attached and WebDAV requests are made only when this quick
				// connection test succeeds.
				if (MyFunctions.tryHttpConnection(url, 10000)) {
					url.setUserinfo(MyURLEncoder.encodePath(account), MyURLEncoder.encodePath(passwd));
					webdav = new WebdavResource(url, deviceID, 0, 0);
					// Fills routerInfo, whose MAC, model, firmware and port strings are used for
					// the list entry and the database row below.
					webdav.getRouterInfo(routerInfo);
					webdav.propfindMethod(1);
					// The listing from a depth-1 PROPFIND; each resource in it becomes one
					// SambaDevice.
					webResources = webdav.listWebdavResources();
					
					isPassed = true;
				} else {
					errMessage = getString(R.string.lang_AddRouter_ConnectServerError);
				}
			} catch (SocketTimeoutException e) {
				errMessage = getString(R.string.lang_AddRouter_ConnectServerError);
				e.printStackTrace();
			} catch (UnknownHostException e) {
				errMessage = getString(R.string.lang_AddRouter_ConnectServerError);
				e.printStackTrace();
			} catch (ConnectException e) {
				errMessage = getString(R.string.lang_AddRouter_ConnectServerError);
				e.printStackTrace();
			} catch (URIException e) {
				errMessage = getString(R.string.lang_AddRouter_ConnectServerError);
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
				if (e.getReasonCode() == HttpStatus.SC_UNAUTHORIZED)
					errMessage = getString(R.string.lang_AddRouter_ErrorAccountOrPasswd);
				else
					errMessage = getString(R.string.lang_AddRouter_ConnectServerError);
			} catch (IOException e) {
				errMessage = getString(R.string.lang_AddRouter_ConnectServerError);
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				errMessage = getString(R.string.lang_AddRouter_ErrorInvalidURL);
				e.printStackTrace();
			}
			
			
			// A cancelled run returns here, so it neither dismisses the dialog nor posts a
			// message.
			if (abortTransmit == true)
				return;
			
			progressDialog.dismiss();
			
			if (isPassed == true) {
				String nickname = "";
				// With no nickname typed, the first label of the DDNS name is used, e.g.
				// "home.asuscomm.com" gives "home".
				if (nickname_edit.getText().toString().trim().length() > 0) {
					nickname = nickname_edit.getText().toString().trim();
				} else {
					String[] str = DDNSname.split("\\.");
					if (str.length > 0) {
						nickname = str[0];
					}
				}
				
				NetworkHeader data = new NetworkHeader(NetworkHeader.NETWORK_TYPE_CLOUD);
				data.DDNSname = DDNSname;
				data.MacAddress = routerInfo.mac;
				data.ModelName = routerInfo.modalname;
				data.FWVersion = routerInfo.version;
				data.FWExtendno = routerInfo.extendno;
				data.MaxSharelink = routerInfo.max_sharelink;
				data.AicloudVersion = routerInfo.aicloud_version;
				data.NickName = nickname;
				// The router reports its mode and ports as strings, which are parsed into ints
				// here and again for the database row.
				data.HttpType = Integer.parseInt(routerInfo.webdav_mode);
				data.HttpPort = Integer.parseInt(routerInfo.http_port);
				data.HttpsPort = Integer.parseInt(routerInfo.https_port);
				data.Account = MyURLEncoder.encodePath(account);
				data.Password = MyURLEncoder.encodePath(passwd);
				data.loadFromDB = true;
				data.IPAddress = 0;
				data.isOnline = true;
				
				for (int i=0; i<webResources.length; i++) {
					SambaDevice sambaDevice = new SambaDevice();
					// Resources of type "usbdisk" get an all-zero MAC and are marked as AiDisk;
					// the others take the MAC reported by the resource.
					sambaDevice.MacAddress = (webResources[i].getGetType().trim().equals("usbdisk")) ? "00:00:00:00:00:00" : webResources[i].getGetMac();
					sambaDevice.AuthBSSID = "";
					sambaDevice.Account = "";
					sambaDevice.Password = "";
					sambaDevice.UIFilter = false;
					sambaDevice.Displayname = webResources[i].getDisplayName();
					sambaDevice.Hostname = MyFunctions.getWdvHrefPath(webResources[i].getHref());
	    			sambaDevice.IPAddress = 0;
	    			// Online only when the resource reports exactly "1" after trimming.
	    			sambaDevice.IsOnline = (webResources[i].getGetOnLine().trim().equals("1")) ? true : false;
	    			sambaDevice.IsAiDisk = (webResources[i].getGetType().trim().equals("usbdisk")) ? true : false;
	    			sambaDevice.LoadFromDB = false;
	    			sambaDevice.Parent = data;
	    			sambaDevice.NetworkHeader = null;
					
	    			data.add(sambaDevice);
				}
				
				boolean isFind = false;
				// Matches on cloud type and MAC, so adding the same router again replaces its
				// earlier entry instead of duplicating it.
				for (int i=0; i<networklist.size(); i++) {
					if ((networklist.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD) && (networklist.get(i).MacAddress.equals(data.MacAddress)) ){
						networklist.set(i, data);
						isFind = true;
						break;
					}
				}
				if (!isFind)
					networklist.add(data);
				
				//update database
				try {
					webdav.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				SQLiteDatabase readDB = myDatabase.getReadableDatabase();
    			SQLiteDatabase writeDB = myDatabase.getWritableDatabase();
    			ContentValues values = new ContentValues();
				// The row is keyed by the router's MAC: an existing row is updated, otherwise a
				// new one is inserted.
				String sqlText = "select * from webdav_server where DEVADDRESS=?";
    	        Cursor cursor = readDB.rawQuery(sqlText, new String[] {routerInfo.mac});
    	        if (cursor.getCount() > 0) {
    	        	values.clear();
    	        	values.put("MODELNAME", routerInfo.modalname);
        			values.put("FWVERSION", routerInfo.version);
        			values.put("FWEXTENDNO", routerInfo.extendno);
        			values.put("MAXSHARELINK", routerInfo.max_sharelink);
        			values.put("AIVERSION", routerInfo.aicloud_version);
        			values.put("NICKNAME", nickname);
        			values.put("HTTPTYPE", Integer.parseInt(routerInfo.webdav_mode));
        			values.put("HTTPPORT", Integer.parseInt(routerInfo.http_port));
        			values.put("HTTPSPORT", Integer.parseInt(routerInfo.https_port));
    	        	values.put("ACCOUNT", MyURLEncoder.encodePath(account));
    	        	values.put("PASSWORD", MyURLEncoder.encodePath(passwd));
    	        	
    	        	// The update leaves DDNSNAME as it was; only the insert path writes the typed
    	        	// name.
    	        	writeDB.update("webdav_server", values, "DEVADDRESS=?", new String[] {routerInfo.mac});
    	        }
    	        else {
    	        	values.clear();
    	        	values.put("DDNSNAME", DDNSname);
	    	        values.put("DEVADDRESS", routerInfo.mac);
        			values.put("MODELNAME", routerInfo.modalname);
        			values.put("FWVERSION", routerInfo.version);
        			values.put("FWEXTENDNO", routerInfo.extendno);
        			values.put("MAXSHARELINK", routerInfo.max_sharelink);
        			values.put("AIVERSION", routerInfo.aicloud_version);
        			values.put("NICKNAME", nickname);
        			values.put("HTTPTYPE", Integer.parseInt(routerInfo.webdav_mode));
        			values.put("HTTPPORT", Integer.parseInt(routerInfo.http_port));
        			values.put("HTTPSPORT", Integer.parseInt(routerInfo.https_port));
	    	        values.put("ACCOUNT", MyURLEncoder.encodePath(account));
	    	        values.put("PASSWORD", MyURLEncoder.encodePath(passwd));
	    	        
	    	        // insertOrThrow raises an exception on a failed insert instead of returning
	    	        // -1.
	    	        writeDB.insertOrThrow("webdav_server", null, values);
    	        }
    	        cursor.close();
    	        readDB.close();
    	        writeDB.close();
				
				// Tells other screens which router was just added; this form resets these values
				// each time its view is built.
				SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("NewRouter", true);
				editor.putString("NewRouterMac", routerInfo.mac);
				editor.commit();
				
				// Signals the file list to reload, then hands the UI work to myHandle on the
				// handler's thread.
				FileListFragment.CanRefreshFilelist = true;
				myHandle.sendEmptyMessage(ID_MSG_SUCCESS);
			} else {
				// webdav is still null when the connection test failed, so it is closed only if it
				// was created.
				if (webdav != null) {
					try {
						webdav.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Message msg = new Message();
		    	msg.what = ID_MSG_ERRORMSG;
		    	msg.obj = new AlertMessage("", errMessage);
		    	myHandle.sendMessage(msg);
			}
	    }
	};
	
	// The dialog is created and shown before the worker starts, so the worker can dismiss it when
	// it finishes.
	progressDialog = new ProgressDialog(getActivity());
	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	progressDialog.setMessage(getString(R.string.lang_AddRouter_ConnectTo) + "\n" + DDNSname);
	progressDialog.setIndeterminate(true);
	progressDialog.setCancelable(true);

	// Both the Cancel button and a back-press cancel go through the worker's destroy override.
	progressDialog.setButton(getString(R.string.lang_AddRouter_btnCancel), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			thread.destroy();
		}
	});
		
	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {	
		public void onCancel(DialogInterface dialog) {
			thread.destroy();
		}
	});
		
	progressDialog.show();

	thread.start();
}
	
	/**
	 * Shows a dialog with a single OK button that only dismisses it.
	 */
	private void ShowErrorMsg(String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNeutralButton(getString(R.string.lang_AddRouter_btnOK), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Carries a title and message from the worker to myHandle in msg.obj.
	 */
	class AlertMessage {
		public String title = "";
		public String message = "";
		
		public AlertMessage(String _title, String _message) {
			title = _title;
			message = _message;
		}
	}
	
	/**
	 * A Handler built with no Looper argument binds to the thread that creates the fragment, so
	 * dialogs and view changes in here run on that thread and not on the worker.
	 */
	Handler myHandle = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case ID_MSG_ERRORMSG:
    			if (msg.obj != null) {
    				AlertMessage tmp = (AlertMessage)msg.obj;
    				ShowErrorMsg(tmp.title, tmp.message);
    			}
    			break;
    			
    		case ID_MSG_SUCCESS:
    			// Pushes the updated list to both list screens before the refresh callback runs.
    			UpdateAllNetworklist(networklist);
    			if (mOnRefreshListener != null) 
    			{ 
    				mOnRefreshListener.OnRefreshClick(); 
    			}
    			// Closes this form by popping the child back stack of the fragment tagged "ROUTER"
    			// and swapping its add and back buttons.
    			PopBackStack();
    			break;
    			
    		}
    		
    		super.handleMessage(msg);
    	}
    };
    
    private void UpdateAllNetworklist(ArrayList<NetworkHeader> networkList) {
    	MainListActivity.updateNetworkList(networkList);
    	ListRouterFragment.updateNetworkList(networkList);
	}
	
	
    
    private void PopBackStack() {
    	RouterFragment m_frame = (RouterFragment)getActivity().getSupportFragmentManager().findFragmentByTag("ROUTER");
    	// Assumes a RouterFragment is registered under "ROUTER"; without one, m_frame is null
    	// here.
    	m_frame.getChildFragmentManager().popBackStack();
    	
    	RouterFragment.router_add.setVisibility(View.VISIBLE);
    	RouterFragment.router_back.setVisibility(View.GONE);
    }
}
