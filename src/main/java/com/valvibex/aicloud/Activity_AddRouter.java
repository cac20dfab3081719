/*
 * Lets the user link a router to the app. The screen collects an address, an optional HTTPS port,
 * a nickname and credentials, and may turn on remote access. It then reads the router's details
 * over WebDAV and saves them. ConnectRouter checks the form. When a router header was preselected,
 * it also signs in and asks about remote connection, possibly via the EULA dialog, before handing
 * off to ConnectLocalRouter. ConnectLocalRouter runs a worker thread that may call EnableAiCloud,
 * polls GetAiCloudRouterInfo, and on success updates the shared AppWebdavList, the webdav_server
 * table and the "settings" preferences. The worker reports back only through myHandle messages,
 * which switch the screen between the form, a waiting view and a success view, while the
 * "DoAction" extra decides whether a header is preselected and where skip and start lead.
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
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.valvibex.DUTUtil.DUTUtil;
import com.valvibex.aicloud.dialog.ASUSEULADialog;
import com.valvibex.aicloud.library.ASUSDUTUtil;

import java.io.IOException;
import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.AsusRouterInfo;
import org.apache.webdav.lib.WebdavResource;

/**
 * Also serves as a network-scan listener, whose result is turned into the same handler messages
 * that the connect worker posts.
 */
public class Activity_AddRouter extends FragmentActivity implements NetworkDiscoveryHelper.OnNetworkScanCompleteListener {
    /**************************************************************************/
    /** Definition. **/

    private int		connection_Timeout = 20000;
    /**
     * Host suffix added to single-label input as an autocomplete suggestion, and stripped from a
     * typed address before the fallback name query in ConnectLocalRouter.
     */
    private String  AsusDDNS = ".asuscomm.com";
    /**************************************************************************/
    /** Define Message ID. **/

    private final int ID_MSG_SHOW_ERROR_DIALOG       = 1;
    /**
     * The what codes handled by myHandle; the worker thread and the scan callback post these
     * instead of touching views from their own thread.
     */
    private final int ID_MSG_READY_VIEW              = 2;
    private final int ID_MSG_SUCCESS                 = 3;
    private final int ID_MSG_REFRESH_MODELNAME       = 5;
    private final int ID_MSG_RECONNECTROUTER         = 6;
    /**************************************************************************/
    /** Layout. **/
    private ScrollView          scrollView1                      = null;
    private LinearLayout        linearlayout3                    = null;
    private ImageView           router_image                     = null;
    private TextView            router_modelname                 = null;
    private TextView            url_text                         = null;
    private AutoCompleteTextView url_edit                        = null;
    private TextView            httpsPort_text                   = null;
    private EditText            httpsPort_edit                   = null;
    private EditText            nickname_edit                    = null;
    private EditText            login_name_edit                  = null;
    private EditText            login_passwd_edit                = null;
    private Button              button_enable                    = null;
    private Button              button_skip                      = null;

    /**************************************************************************/
    /** private varaibles. **/

    private NetworkHeader   m_networkHeader                  = null;
    /**
     * Set only inside GetAiCloudRouterInfo and reset to null after every attempt, either by the
     * success path or by that method's finally block.
     */
    private WebdavResource  webdav                           = null;
    /**
     * Created anew by each ConnectLocalRouter call and dismissed by that call's worker thread when
     * it ends.
     */
    private ProgressDialog  progressDialog		             = null;
    private ProgressBar     progressbar                      = null;
    private Button          button_start                     = null;
    private TextView        ConnectText                      = null;
    private Button          button_authentication_setting    = null;
    private String          m_deviceID                       = "";
    /**
     * Copied from the "DoAction" extra, 1 when the extra is absent; onCreate, the skip button and
     * StartMainActivity branch on the values 1, 2 and 3.
     */
    private int             mDoAction = 1;

    /**
     * Shared router list; after a successful connect the worker replaces a matching entry here or
     * appends a new one.
     */
    private AppWebdavList  mAppNetworkList                  = null;
    private MyDatabase      mMyDatabase                      = null;

    /**
     * The remote-connection answer, read by the worker only when it saves the router, so it must
     * be set before ConnectLocalRouter starts; each path in ConnectRouter sets it explicitly.
     */
    private boolean         mEnableRemoteConnection = false;

	/**************************************************************************/
	/** Override public functions. **/

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addrouter);

        /********************************************************************/
        /** Initialize. **/
        mDoAction = getIntent().getIntExtra("DoAction", 1);

        AppGlobalVariable appGlobalVariable = AppGlobalVariable.getInstance();
        // Action 3 starts with m_networkHeader null, so the form asks for an address and port and
        // ConnectRouter takes the direct HTTPS path; the other actions use the list's current
        // selection.
        if(mDoAction == 3)
            m_networkHeader = null;
        else
            m_networkHeader = AppWebdavList.getInstance().get_select();
        
        m_deviceID = appGlobalVariable.getDeviceID();

        mAppNetworkList = AppWebdavList.getInstance();
        mMyDatabase = new MyDatabase(this);
        
        /********************************************************************/
        /** Initial Layout. **/

        scrollView1                      = (ScrollView) findViewById(R.id.scrollView1);
        linearlayout3                    = (LinearLayout) findViewById(R.id.linearlayout3);
        progressbar                      = (ProgressBar) findViewById(R.id.progressbar);
        button_start                     = (Button) findViewById(R.id.button_start);
        button_authentication_setting    = (Button) findViewById(R.id.button_authentication_setting);
        router_image                     = (ImageView) findViewById(R.id.router_image);
        router_modelname                 = (TextView) findViewById(R.id.router_modelname);
        url_text                         = (TextView) findViewById(R.id.url_text);
        url_edit                         = (AutoCompleteTextView) findViewById(R.id.url_edit);
        httpsPort_text                   = (TextView) findViewById(R.id.httpsPort_text);
        httpsPort_edit                   = (EditText) findViewById(R.id.httpsPort_edit);
        nickname_edit                    = (EditText) findViewById(R.id.nickname_edit);
        login_name_edit                  = (EditText) findViewById(R.id.login_name_edit);
        login_passwd_edit                = (EditText) findViewById(R.id.login_passwd_edit);
        button_enable                    = (Button) findViewById(R.id.button_enable);
        button_skip                      = (Button) findViewById(R.id.button_skip);
        ConnectText                      = (TextView) findViewById(R.id.ConnectText);
        
        if(mDoAction == 3)
            button_authentication_setting.setVisibility(View.GONE);
        
        // Clears the new-router flag and MAC that a successful connect writes, so values left from
        // an earlier visit don't carry into this one.
        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor  = settings.edit();
        editor.putBoolean("NewRouter", false);
        editor.putString("NewRouterMac", "");
        editor.commit();

        // A non-blank model name is shown and becomes the default nickname; the worker uses the
        // router's reported model name only when the nickname field is blank.
        if (m_networkHeader != null && m_networkHeader.ModelName.trim().length() > 0)
        {
            router_modelname.setText(m_networkHeader.ModelName.trim());
            nickname_edit.setText(m_networkHeader.ModelName.trim());
        }

        // Enter in the address field only moves focus to the port field, and it reacts on key
        // release.
        url_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP) {
                    if(keyCode == KeyEvent.KEYCODE_ENTER) {
                        httpsPort_edit.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        url_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Suggests the text plus AsusDDNS only while there is no inner dot. "home" and
                // "home." both split into one token, so the suggestion is "home" plus the suffix,
                // with the trailing dot dropped first. "home.lan" gives two tokens and leaves the
                // adapter unchanged.
                String[] tokens = s.toString().split("\\.");
                if (tokens.length <= 1 && s.length() > 0)
                {
                    String[] acs = new String[1];
                    if(s.subSequence(s.length()-1, s.length()).toString().equals("."))
                        acs[0] = s.subSequence(0, s.length()-1).toString() + AsusDDNS;
                    else
                        acs[0] = s.toString() + AsusDDNS;
                    ArrayAdapter<String> adapter = new ArrayAdapter<String> (Activity_AddRouter.this, android.R.layout.simple_dropdown_item_1line, acs);
                    url_edit.setAdapter(adapter);
                    // The threshold equals the current length, so the single suggestion can drop
                    // down for exactly what has been typed.
                    url_edit.setThreshold(url_edit.getText().toString().length());
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        // Enter in the password field submits on key press, unlike the address field, which acts
        // on release.
        login_passwd_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        ConnectRouter();
                        return true;
                    }
                }
                return false;
            }
        });
		button_enable.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Hiding the keyboard can throw, for example when getCurrentFocus returns null
                // because nothing has focus; the exception is swallowed so the connect still runs.
                try {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {}
                ConnectRouter();
            }
        });   
		button_skip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			    // Actions 2 and 3 leave without calling setResult, so the caller gets the default
			    // canceled result; action 1 goes through StartMainActivity, which opens the main
			    // screen and reports OK.
			    if(mDoAction == 2)
                    finish();
			    else if(mDoAction == 1)
			        StartMainActivity();
			    else if(mDoAction == 3)
			        finish();
			}
		});
		// Made visible by ViewSuccess once a router has been saved.
		button_start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StartMainActivity();
            }
        });
		// Edits the header's config protocol and ports in memory only. They reach the database
		// when the worker later saves this same header object, and only if the router reports no
		// non-zero config ports of its own. The button is hidden for action 3.
		button_authentication_setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dlgview = layoutInflater.inflate(R.layout.dialog_authentication_setting, null);
                
                final RadioGroup radioButtonGroup = (RadioGroup) dlgview.findViewById(R.id.radioGroup_protocol);
                final EditText dlg_port_value = (EditText) dlgview.findViewById(R.id.dlg_port_value);
                final LinearLayout layout_port = (LinearLayout) dlgview.findViewById(R.id.layout_port);
                
                // Protocol type 1 selects the HTTPS button and shows its port prefilled from the
                // header; any other value selects HTTP and hides the port row.
                if(m_networkHeader.ConfigProtocolType == 1)
                {
                    radioButtonGroup.check(R.id.radioButton_https);
                    dlg_port_value.setText(String.valueOf(m_networkHeader.ConfigHttpsPort));
                    layout_port.setVisibility(View.VISIBLE);
                }
                else
                {
                    radioButtonGroup.check(R.id.radioButton_http);
                    layout_port.setVisibility(View.GONE);
                }
                
                radioButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if(checkedId == R.id.radioButton_http)
                            layout_port.setVisibility(View.GONE);
                        else if(checkedId == R.id.radioButton_https)
                        {
                            // Switching to HTTPS with an empty port fills in 8443, so the row
                            // never appears blank.
                            if(dlg_port_value.getText().toString().equals(""))  
                                dlg_port_value.setText("8443");
                            layout_port.setVisibility(View.VISIBLE);
                        }
                    }
                });
                
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(Activity_AddRouter.this, R.style.AlertDialogCustom));
                builder.setTitle(getString(R.string.lang_auth_title));
                builder.setView(dlgview);
                
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        
                        // The child at index 0 in the radio group is taken as HTTP with port 80;
                        // any other is HTTPS, using 8443 for an empty port field, e.g. entering
                        // 9443 stores ConfigHttpsPort 9443.
                        int selectId = radioButtonGroup.getCheckedRadioButtonId();
                        final View radioButton = radioButtonGroup.findViewById(selectId);
                        if (radioButtonGroup.indexOfChild(radioButton) == 0)
                        {
                            m_networkHeader.ConfigProtocolType = 0;
                            m_networkHeader.ConfigHttpPort = 80;
                        }
                        else
                        {
                            m_networkHeader.ConfigProtocolType = 1;
                            if(dlg_port_value.getText().toString().equals(""))
                                m_networkHeader.ConfigHttpsPort = 8443;
                            else
                                m_networkHeader.ConfigHttpsPort = Integer.parseInt(dlg_port_value.getText().toString());
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        // With no header there is no model name to show until the worker sends one through
        // ID_MSG_REFRESH_MODELNAME.
        if (m_networkHeader == null) {
            router_modelname.setVisibility(View.GONE);
        }

        // For actions 1 and 2 the address is prefilled and hidden: the header's DDNS name when it
        // isn't blank, otherwise a name generated from its MAC. ConnectRouter later reads that
        // value back from url_edit.
        if (m_networkHeader!= null && (mDoAction == 1 || mDoAction == 2)) {
            String ddns_temp = MyFunctions.genRandomDdns(m_networkHeader.MacAddress.trim());
            String ddns = (m_networkHeader.DDNSname.trim().length() > 0) ? m_networkHeader.DDNSname.trim() : ddns_temp;
            url_edit.setText(ddns);
            url_text.setVisibility(View.GONE);
            url_edit.setVisibility(View.GONE);
            httpsPort_text.setVisibility(View.GONE);
            httpsPort_edit.setVisibility(View.GONE);
        }
	}
    
    /**
     * Checks the form and chooses the connect path. It runs on the UI thread, and when a header is
     * set it calls signIn right here, before any dialog appears.
     */
    private void ConnectRouter() {
        String DDNSname = url_edit.getText().toString().trim();
        String account = login_name_edit.getText().toString().trim();
        String passwd = login_passwd_edit.getText().toString().trim();
        String https_port = httpsPort_edit.getText().toString().trim();

        // The address and account must be non-blank after trimming; the password may be empty.
        if (DDNSname.length() <= 0)
        {
            MyFunctions.showMessageBox(Activity_AddRouter.this, "", getString(R.string.lang_AddRouter_ErrorDDNS));
            return;
        }
        else if (account.length() <= 0)
        {
            MyFunctions.showMessageBox(Activity_AddRouter.this, "", getString(R.string.lang_AddRouter_ErrorAccount));
            return;
        }
        
        int https_portNumber = 0;
        // Only action 3 reads the port field: empty means 443, "8443" gives 8443, and "abc", "0"
        // or "70000" fail the 1..65535 check and show the port error. Other actions keep 0, which
        // the header path never uses because its URL takes the header's own port.
        if (mDoAction == 3)
        {
            https_portNumber = 443;
            if (https_port.length() > 0)
            {
                // An unparsable port stays 0 and is rejected below.
                https_portNumber = 0;
                try {
                    https_portNumber = Integer.parseInt(https_port);
                } catch (NumberFormatException e) {}
            }
            if (https_portNumber < 1 || https_portNumber > 65535)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder( new ContextThemeWrapper(Activity_AddRouter.this, R.style.AlertDialogCustom));
                builder.setTitle(getString(R.string.lang_AddRouter_httpsPortText));
                builder.setMessage(getString(R.string.lang_AddRouter_ErrorPort));
                builder.setNegativeButton(getString(R.string.lang_ok), new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return;
            }
        }

        // No header means the router isn't known yet, so remote connection is recorded as on and
        // the worker connects straight to the typed address over HTTPS.
        if(m_networkHeader == null)
        {
            mEnableRemoteConnection = true;
            ConnectLocalRouter(null, DDNSname, account, passwd, https_portNumber);
            return;
        }

        final ASUSDUTUtil dutUtil = AppGlobalVariable.getInstance().getDUTUtil();
        // Any non-zero sign-in code stops the flow with an error dialog before the
        // remote-connection question is asked.
        final int rc = dutUtil.signIn(m_networkHeader, account, passwd);
        if(rc == -42) // wrong account or password
        {
            showErrorDialog("error", getString(R.string.lang_AddRouter_ErrorAccountOrPasswd));
            return;
        }
        else if(rc == -9)
        {
            showErrorDialog("error", getString(R.string.lang_AddRouter_ErrorConnectFail));
            return;
        }
        else if(rc != 0)
        {
            showErrorDialog("error", getString(R.string.lang_AddRouter_ErrorConnectFail));
            return;
        }

        // Fetched now so the yes handler knows whether the EULA must be accepted before
        // connecting.
        final boolean hasASUSEULA = dutUtil.hasASUSEULA();
        // Stays off until the user answers; both buttons set it again before ConnectLocalRouter
        // runs.
        mEnableRemoteConnection = false;
        final Activity activity = this;
        // Final copy for the listeners; for actions 1 and 2 this is 0.
        final int portNumber = https_portNumber;
        
        AlertDialog.Builder builder = new AlertDialog.Builder( new ContextThemeWrapper(Activity_AddRouter.this, R.style.AlertDialogCustom));
        builder.setTitle(getString(R.string.lang_routerdetail_LiveUpdateAlertTitle));
        builder.setMessage(getString(R.string.lang_confirm_enable_remote_connection));
        builder.setPositiveButton(getString(R.string.lang_yes), new DialogInterface.OnClickListener() { 
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mEnableRemoteConnection = true;
                // Without prior acceptance the EULA dialog decides: agreeing continues the
                // connect, and refusing reruns ConnectRouter with remote off.
                if(!hasASUSEULA) {
                    showPersonalPrivacyDialog(activity, m_networkHeader, DDNSname, account, passwd, portNumber);
                } else {
                    ConnectLocalRouter(m_networkHeader, DDNSname, account, passwd, portNumber);
                }
            }
        });
        builder.setNegativeButton(getString(R.string.lang_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mEnableRemoteConnection = false;
                ConnectLocalRouter(m_networkHeader, DDNSname, account, passwd, portNumber);
            }
        });
        builder.show();
    }
    /**
     * Tag used to find and remove an earlier EULA dialog before a new one is shown, so at most one
     * stays attached.
     */
    private final static String TAG_DLG_PERSONAL_DATA_PRIVACY = "asus_eula_fragment_tag";

    /**
     * Shows the EULA dialog and leaves the connect to its callback; every path returns true,
     * including a null header where nothing is shown.
     */
    private boolean showPersonalPrivacyDialog(final Activity activity, final NetworkHeader networkHeader, final String DDNSname, final String account, final String passwd, final int https_portNumber)
    {
        final ASUSDUTUtil dutUtil = AppGlobalVariable.getInstance().getDUTUtil();

        if(networkHeader == null)
            return true;

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_DLG_PERSONAL_DATA_PRIVACY);
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        // Putting the transaction on the back stack lets back navigation pop the dialog.
        fragmentTransaction.addToBackStack(null);

        ASUSEULADialog dialog = ASUSEULADialog.newInstance(true);

        dialog.setCallback(new ASUSEULADialog.Callback() {

            @Override
            public void onFinish(int status) {
                // Status 1 records acceptance on the router and then connects. Any other status
                // sets remote off and calls ConnectRouter again, which signs in once more and
                // repeats the remote question.
                if(status == 1)
                {
                    dutUtil.agreeASUSEULA();
                    ConnectLocalRouter(networkHeader, DDNSname, account, passwd, https_portNumber);
                }
                else
                {
                    mEnableRemoteConnection = false;
                    ConnectRouter();
                }
            }
        });
        dialog.show(fragmentTransaction, TAG_DLG_PERSONAL_DATA_PRIVACY);

        return true;
    }
    /**
     * Runs on the worker thread. It signs in again with the same credentials, then asks the router
     * to enable its cloud service under DDNSname. Either failure returns false with errString
     * filled; a null router returns false without setting any text.
     */
    private boolean EnableAiCloud(final NetworkHeader router, final String DDNSname, final String account, final String passwd, final ErrorString errString)
    {
        if(router == null)
            return false;

        final ASUSDUTUtil dutUtil = AppGlobalVariable.getInstance().getDUTUtil();
        final int rc = dutUtil.signIn(router, account, passwd);
        if (rc != 0) {
            errString.value = "Fail to sign in router!";
            return false;
        }

        final int rc1 = dutUtil.enableAiCloud(1, 1, DDNSname, 2);
        if(rc1 != 0) {
            // The text comes from DUTUtil's mapping of the return code, unlike the fixed sign-in
            // message above.
            errString.value = DUTUtil.strError(rc1);
            return false;
        }

        return true;
    }
    /**
     * Probes url up to 10 times and, once it answers, reads router info and icon over WebDAV into
     * routerinfo. A failed probe waits 5000 ms before the next round except after the 10th, so
     * giving up takes at least 9 pauses, 45 s. A thrown exception records its message and moves on
     * without the pause; if the last round throws, the loop ends and false is returned with that
     * message.
     */
    private boolean GetAiCloudRouterInfo(
            final HttpURL url, 
            final String account, 
            final String passwd, 
            AsusRouterInfo routerinfo, 
            ErrorString errString)
    {
        for(int loop = 0; loop < 10; ++loop)
        {
            try { 
                if (MyFunctions.tryHttpConnection(url, 5000))
                {
                    // Credentials go into the URL's user info after MyURLEncoder.encodePath, the
                    // same encoding the worker applies before saving Account and Password.
                    url.setUserinfo(MyURLEncoder.encodePath(account), MyURLEncoder.encodePath(passwd));
                    // For HTTPS, acceptCert is called with the URL's port before the WebDAV
                    // resource is opened.
                    if (url instanceof HttpsURL)
                        MyFunctions.acceptCert(url.getPort());
                    
                    webdav = new WebdavResource(url, MyFunctions.getAndroidId(this), 0, 0);
                    webdav.getRouterInfo(routerinfo);
                    // The icon is optional: an HTTP error while fetching it is ignored, and a
                    // decoded bitmap is cached under the MAC read just above.
                    try {
                        byte[] value_bytearray = webdav.getIconInfo();
                        if(value_bytearray != null)
                        {
                            Bitmap bitmap = MyFunctions.decodeBase64toBitmap(value_bytearray);
                            if(bitmap != null)
                                AppGlobalVariable.getInstance().setBitmapToCache(routerinfo.mac, bitmap);       
                        }
                    } catch(HttpException hx) {
                    }
                    
                    // Closed and cleared before returning, so the finally block finds nothing left
                    // to close.
                    webdav.close();
                    webdav = null;

                    return true;
                }
                else
                {
                    if (loop == 9)
                    {
                        errString.value = getString(R.string.lang_AddRouter_ErrorConnectFail);
                        return false;
                    }
                    else
                    {
                        try {
                            Thread.sleep(5000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (IllegalArgumentException iax) {
                iax.printStackTrace();
                errString.value = getString(R.string.lang_AddRouter_ErrorInvalidURL);
            } catch (ConnectTimeoutException cte) {
                cte.printStackTrace();
                errString.value = getString(R.string.lang_AddRouter_ErrorConnectFail) + "(ConnectTimeoutException)";
            } catch (URIException uex) {
                uex.printStackTrace();
                errString.value = getString(R.string.lang_AddRouter_ErrorInvalidURL);
            } catch (NullPointerException npx) {
                npx.printStackTrace();
                errString.value = getString(R.string.lang_AddRouter_ErrorAddRouter) + "(NullPointerException)";
            } catch (HttpException htx) {
                htx.printStackTrace();
                // A 401 reason code becomes the wrong-account-or-password message; other codes are
                // appended to the generic add-router error.
                if(htx.getReasonCode() == 401)
                    errString.value = getString(R.string.lang_AddRouter_ErrorAccountOrPasswd);
                else
                    errString.value = getString(R.string.lang_AddRouter_ErrorAddRouter) + "(HttpException " + htx.getReasonCode() + ")";
            } catch (SSLHandshakeException sslx) {
                sslx.printStackTrace();
                errString.value = getString(R.string.lang_AddRouter_ErrorAddRouter) + "(SSLHandshakeException)";
            } catch (IOException iex) {
                iex.printStackTrace();
                errString.value = getString(R.string.lang_AddRouter_ErrorAddRouter) + "(IOException)";
            } finally {
                // Runs after every round, so a connection left open by an exception is closed
                // before the next try.
                if (webdav != null) {
                    try {
                        webdav.close();
                    } catch (Exception ex) {
                    }
                    webdav = null;
                }
            }
        }
        return false;
    }
    /**
     * Mutable holder that lets the helpers return a boolean and still hand back an error text;
     * value stays null until some failure sets it.
     */
    class ErrorString {
        public String value;
    }

    /**
     * Title and text carried in a message's obj to ID_MSG_SHOW_ERROR_DIALOG.
     */
    class ErrorDialog {
        public String	title;
        public String	content;

        ErrorDialog (String title, String content) {
            this.title = title;
            this.content = content;
        }
    }
    /**
     * Shows a cancelable progress dialog and starts a worker thread. The worker may enable the
     * cloud service, then fetches router info, and on success saves the router to the shared list,
     * the database and preferences. All view updates go through myHandle, and the dialog's cancel
     * button raises the worker's abort flag and interrupts it.
     */
    private void ConnectLocalRouter(NetworkHeader router, String DDNSname, String account, String passwd, int https_portNumber)
    {
        final NetworkHeader networkHeader = router;
        
        final AsusRouterInfo asusRouterInfo = new AsusRouterInfo(); 
        final String local_account   = account;
        final String local_passwd    = passwd;
        final int local_https_portNumber = https_portNumber;
        
        // destroy is overridden to set a flag rather than stop the thread; the finally block
        // checks that flag to skip all reporting once the user cancels.
        final var thread = new Thread() {
            private volatile boolean  abortTransmit;
            public void destroy() {
                abortTransmit = true;
            }
            public void run() {
                boolean result = false;
                ErrorString ERRString = new ErrorString();
                // Starts as the typed or prefilled address and may be swapped for a resolved
                // address below; its final value is saved as the header's DDNS name.
                String localIPAddress = DDNSname;
                Message msg;
                try
                {
                    // Cleared at the start of each run, so only a cancel during this run
                    // suppresses reporting.
                    abortTransmit = false;
                    
                    // Enable AiCloud on the router unless DDNS and WebDAV are already set up
                    if(networkHeader != null && (!networkHeader.enableDDNS || !networkHeader.enableWebdav || networkHeader.DDNSname.trim().length() <= 0))
                        result = EnableAiCloud(networkHeader, localIPAddress, local_account, local_passwd, ERRString);
                    else
                        result = true;
                    
                    if (result)
                    {
                        // Repeats the info fetch every 1000 ms while the router reports support
                        // and enablement but an empty AAEDeviceID. The loop ends on any other
                        // outcome, or when an interrupt wakes the sleep and throws.
                        while(true)
                        {
                            String protocol_type = "http://";
                            String addr_name = "";
                            String port_number = "";
                            String url = "";
                            
                            // Direct HTTPS to the typed address and port. For example, "home" plus
                            // AsusDDNS on port 443 that doesn't answer is retried at the address
                            // ns1Query("home") returns, and that address replaces localIPAddress
                            // only if it answers.
                            if (networkHeader == null)
                            {
                                protocol_type = "https://";
                                addr_name = localIPAddress;
                                port_number = Integer.toString(local_https_portNumber);
                                url = protocol_type + addr_name + ":" + port_number + "/";

                                HttpsURL httpsURL = new HttpsURL(url);
                                if(!MyFunctions.tryHttpConnection(httpsURL, 5000) && localIPAddress.toLowerCase().endsWith(Activity_AddRouter.this.AsusDDNS))
                                {
                                    addr_name = MyFunctions.ns1Query(localIPAddress.substring(0, localIPAddress.length()-Activity_AddRouter.this.AsusDDNS.length()));
                                    url = protocol_type + addr_name + ":" + port_number + "/";
                                    httpsURL = new HttpsURL(url);
                                    if(MyFunctions.tryHttpConnection(httpsURL, 5000))
                                        localIPAddress = addr_name;
                                }
                                // The info fetch uses whichever URL was built last, even when the
                                // fallback address didn't answer either.
                                result = GetAiCloudRouterInfo(httpsURL, local_account, local_passwd, asusRouterInfo, ERRString);
                            }
                            else
                            {
                                HttpURL routerURL;
                                // With a header, the URL comes from the header's numeric IP
                                // converted by inetNtoA and from its HTTPS or HTTP port, chosen by
                                // isUseHttps on HttpType, never from the typed address.
                                if (NetworkHeader.isUseHttps(networkHeader.HttpType))
                                {
                                    protocol_type = "https://";
                                    addr_name = MyFunctions.inetNtoA(Long.valueOf(networkHeader.IPAddress));
                                    port_number = Integer.toString(networkHeader.HttpsPort);
                                    url = protocol_type + addr_name + ":" + port_number + "/";
                                    routerURL = new HttpsURL(url);
                                }
                                else
                                {
                                    protocol_type = "http://";
                                    addr_name = MyFunctions.inetNtoA(networkHeader.IPAddress);
                                    port_number = Integer.toString(networkHeader.HttpPort);
                                    url = protocol_type + addr_name + ":" + port_number + "/";
                                    routerURL = new HttpURL(url);
                                }
                                result = GetAiCloudRouterInfo(routerURL, local_account, local_passwd, asusRouterInfo, ERRString);
                            }
                            
                            if (result &&
                                asusRouterInfo.AAESupport &&
                                asusRouterInfo.AAEnable &&
                                "".equals(asusRouterInfo.AAEDeviceID)) {
                                Thread.sleep(1000);
                            }
                            else {
                                break;
                            }
                        }
                    }
                }
                catch(Exception ex)
                {
                    // Any exception here, including the InterruptedException a cancel raises
                    // during the sleep, leaves result at its last value and goes on to finally.
                    ex.printStackTrace();
                }
                finally
                {
                    // Dismiss dialog
                    progressDialog.dismiss();
                    
                    // After a cancel nothing is posted; the cancel button has already called
                    // ViewChangeBack.
                    if (abortTransmit) {
                        return;
                    }
                    
                    if (result) 
                    {
                        // The ready view is requested first; it and the later model-name and
                        // success messages run in posting order on the handler's thread.
                        myHandle.sendEmptyMessage(ID_MSG_READY_VIEW);

                        String nick_name = null;
                        
                        // The nickname field wins when it isn't blank; otherwise the router's
                        // reported model name is used.
                        if (nickname_edit.getText().toString().trim().length() > 0)
                            nick_name = nickname_edit.getText().toString().trim();
                        else
                            nick_name = asusRouterInfo.modalname;
                        
                        // Local header; the activity's selected header is left as it is.
                        NetworkHeader m_networkHeader;
                        // A new cloud-type header is created only on the direct path; otherwise
                        // the preselected header object itself is updated, so every holder of that
                        // reference sees the new values.
                        if (networkHeader == null)
                            m_networkHeader = new NetworkHeader(NetworkHeader.NETWORK_TYPE_CLOUD);
                        else
                            m_networkHeader = networkHeader;
                        
                        m_networkHeader.DDNSname = localIPAddress;
                        m_networkHeader.MacAddress = asusRouterInfo.mac;
                        m_networkHeader.ModelName = asusRouterInfo.modalname;
                        m_networkHeader.FWVersion = asusRouterInfo.version;
                        m_networkHeader.FWExtendno = asusRouterInfo.extendno;
                        m_networkHeader.MaxSharelink = asusRouterInfo.max_sharelink;
                        m_networkHeader.AicloudVersion = asusRouterInfo.aicloud_version;
                        m_networkHeader.NickName = nick_name;
                        // Empty strings from the router parse as 0, e.g. webdav_mode "" gives
                        // HttpType 0 while "1" gives 1; the two port fields below work the same
                        // way.
                        m_networkHeader.HttpType = Integer.parseInt(asusRouterInfo.webdav_mode.equals("") ? "0" : asusRouterInfo.webdav_mode);
                        m_networkHeader.HttpPort = Integer.parseInt(asusRouterInfo.http_port.equals("") ? "0" : asusRouterInfo.http_port);
                        m_networkHeader.HttpsPort = Integer.parseInt(asusRouterInfo.https_port.equals("") ? "0" : asusRouterInfo.https_port);
                        // The download port is set equal to the HTTPS port just parsed.
                        m_networkHeader.HttpDlPort = m_networkHeader.HttpsPort;
                        // Credentials are kept path-encoded, matching how GetAiCloudRouterInfo put
                        // them into the URL.
                        m_networkHeader.Account = MyURLEncoder.encodePath(local_account);
                        m_networkHeader.Password = MyURLEncoder.encodePath(local_passwd);
                        m_networkHeader.loadFromDB = true;
                        m_networkHeader.IPAddress = m_networkHeader.IPAddress;
                        m_networkHeader.NickName = nick_name;
                        m_networkHeader.isOnline = true;
                        
                        m_networkHeader.contactType = NetworkHeader.CONTACT_WITH_LOCAL; 
                        m_networkHeader.calleeInfo.MacAddress = m_networkHeader.MacAddress;
                        m_networkHeader.calleeInfo.AAESupport = asusRouterInfo.AAESupport;
                        m_networkHeader.calleeInfo.AAEDeviceID = asusRouterInfo.AAEDeviceID;
                        // The remote choice made in ConnectRouter or the EULA callback is read
                        // here, at save time.
                        m_networkHeader.enableRemoteConnection = mEnableRemoteConnection;
                        
                        // Config protocol and ports come from the router only when both reported
                        // ports are non-zero; otherwise values set through the authentication
                        // dialog are kept.
                        if(asusRouterInfo.config_http_port != 0 && asusRouterInfo.config_https_port != 0)
                        {
                            m_networkHeader.ConfigProtocolType = asusRouterInfo.http_enable;
                            m_networkHeader.ConfigHttpPort = asusRouterInfo.config_http_port;
                            m_networkHeader.ConfigHttpsPort = asusRouterInfo.config_https_port;
                        }

                        // The first entry of type 1 with the same MAC is replaced in place;
                        // otherwise the header is appended, so re-adding a listed router doesn't
                        // add a second entry for it.
                        boolean isExist = false;
                        for (int i = 0; i < mAppNetworkList.size(); ++i)
                        {
                            if (mAppNetworkList.get(i).type == 1)
                            {
                                if(mAppNetworkList.get(i).MacAddress.equals(m_networkHeader.MacAddress))
                                {
                                    mAppNetworkList.set(i, m_networkHeader);
                                    isExist = true;
                                    break;
                                }
                            }
                        }
                        if (!isExist)
                            mAppNetworkList.add(m_networkHeader);
                        
                        AppGlobalVariable.getInstance().setNewMacAfterAddRouter(m_networkHeader.MacAddress);
                        
                        ContentValues values = new ContentValues();
                        SQLiteDatabase db_r = mMyDatabase.getReadableDatabase();
                        SQLiteDatabase db_w = mMyDatabase.getWritableDatabase();
                        
                        // Whether a row with this MAC exists decides between update and insert
                        // below.
                        Cursor chkcur = db_r.rawQuery("select * from webdav_server where DEVADDRESS=?", new String[]{m_networkHeader.MacAddress});

                        values.clear();
                        values.put("DDNSNAME", m_networkHeader.DDNSname);
                        values.put("DEVADDRESS", m_networkHeader.MacAddress);
                        values.put("MODELNAME", m_networkHeader.ModelName);
                        values.put("FWVERSION", m_networkHeader.FWVersion);
                        values.put("FWEXTENDNO", m_networkHeader.FWExtendno);
                        values.put("MAXSHARELINK", m_networkHeader.MaxSharelink);
                        values.put("AIVERSION", m_networkHeader.AicloudVersion);
                        values.put("NICKNAME", m_networkHeader.NickName);
                        values.put("HTTPTYPE", m_networkHeader.HttpType);
                        values.put("HTTPPORT", m_networkHeader.HttpPort);
                        values.put("HTTPSPORT", m_networkHeader.HttpsPort);
                        values.put("ACCOUNT", m_networkHeader.Account);
                        // The stored password is the path-encoded value passed through doEncrypt
                        // with the global encrypt method.
                        values.put("PASSWORD", MyFunctions.doEncrypt(AppGlobalVariable.getInstance().encryptMethod, m_networkHeader.Password));
                        values.put("NATNLAAESUPPORT", m_networkHeader.calleeInfo.AAESupport ? 1 : 0);
                        values.put("NATNLDEVICEID", m_networkHeader.calleeInfo.AAEDeviceID);
                        values.put("CONFIGPROTOCOLTYPE", m_networkHeader.ConfigProtocolType);
                        values.put("CONFIGHTTPPORT", m_networkHeader.ConfigHttpPort);
                        values.put("CONFIGHTTPSPORT", m_networkHeader.ConfigHttpsPort);
                        values.put("ENABLEREMOTECONNECTION", m_networkHeader.enableRemoteConnection ? 1 : 0);
                        // OAuth and IoT fields are written from the header as they stand; this
                        // method never sets them.
                        values.put("OAUTHSTATUS", m_networkHeader.accountBindingStatus);
                        values.put("USEREMAIL", m_networkHeader.oauthAccount);
                        values.put("OAUTHTYPE", m_networkHeader.oauthType);
                        values.put("AWSIOTCLIENTID", m_networkHeader.mAWSIoTClientId);
                        values.put("AWSIOTENDPOINT", m_networkHeader.mAWSIoTEndpoint);
                        
                        // A row with this MAC is updated in place; otherwise a new row is inserted
                        // with insertOrThrow.
                        if(chkcur.getCount() > 0)
                            db_w.update("webdav_server", values, "DEVADDRESS=?", new String[]{m_networkHeader.MacAddress});
                        else
                            db_w.insertOrThrow("webdav_server", null, values);
                        
                        db_w.close();
                        db_r.close();
                        chkcur.close();

                        // Sets the new-router flag and MAC that onCreate clears on each visit.
                        SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor  = settings.edit();
                        editor.putBoolean("NewRouter", true);
                        editor.putString("NewRouterMac", m_networkHeader.MacAddress);
                        editor.commit();
                        
                        msg = new Message();
                        msg.what = ID_MSG_REFRESH_MODELNAME;
                        // The trimmed model name is posted before ID_MSG_SUCCESS, so the title is
                        // already set when the success view appears.
                        String modelName = new String(m_networkHeader.ModelName.trim());
                        msg.obj = modelName;
                        myHandle.sendMessage(msg);
                        
                        myHandle.sendEmptyMessage(ID_MSG_SUCCESS);    
                    }
                    else
                    {
                        // On failure the collected error text is shown over the restored form.
                        msg = new Message();
                        msg.what = ID_MSG_SHOW_ERROR_DIALOG;
                        msg.obj = new ErrorDialog("", ERRString.value);
                        myHandle.sendMessage(msg);
                    }
                }
            }
        };
        
        // Show loading dialog
        progressDialog = new ProgressDialog(this);
        // The dialog names the target address only on the direct path.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        if(networkHeader == null)
            progressDialog.setMessage(getString(R.string.lang_connect_to) + "\n" + DDNSname);
        else
            progressDialog.setMessage(getString(R.string.lang_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        // Cancel flags the worker, interrupts any sleep it is in, and restores the form at once
        // instead of waiting for the thread to end.
        progressDialog.setButton(getString(R.string.lang_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                thread.destroy();
                interruptThread(thread);
                ViewChangeBack();
            }
        });
        progressDialog.show();
        
        // Started only after the dialog is shown, because the worker dismisses that dialog when it
        // finishes.
        thread.start();
    }
    /**
     * Interrupts the worker if one is given, ignoring any exception raised by doing so.
     */
    private void interruptThread(Thread thread) {
        try {
            if (thread != null)
                thread.interrupt();
        }
        catch (Exception e) {
        }
    }
    
    /**
     * Swaps the form for the waiting layout, with the spinner on and the start button hidden.
     */
    private void ShowReadyToStartView()
    {
        scrollView1.setVisibility(View.GONE);
        linearlayout3.setVisibility(View.VISIBLE);
        progressbar.setVisibility(View.VISIBLE);
        button_start.setVisibility(View.GONE);
    }

    /**
     * Ends the waiting state: spinner off, start button on, ready text set.
     */
    private void ViewSuccess()
    {
        progressbar.setVisibility(View.GONE);
        button_start.setVisibility(View.VISIBLE);
        ConnectText.setText(getResources().getString(R.string.lang_AddRouter_ReadyText)); 
    }

    /**
     * Returns to the form after a failure or cancel; the spinner and start button are reset the
     * next time ShowReadyToStartView runs.
     */
    private void ViewChangeBack()
    {
        scrollView1.setVisibility(View.VISIBLE);
        linearlayout3.setVisibility(View.GONE);
    }

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it uses that
	 * thread's looper; messages from the worker and the scan callback are handled there.
	 */
	Handler myHandle = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case ID_MSG_SHOW_ERROR_DIALOG:
			    // Skipped when the message has no payload or the activity is finishing, so no
			    // dialog opens over a closing screen.
			    if(msg.obj != null && !isFinishing())
			    {
			        ViewChangeBack();
			        showErrorDialog(((ErrorDialog)msg.obj).title, ((ErrorDialog)msg.obj).content);
			    }
				break;
			case ID_MSG_READY_VIEW:
				ShowReadyToStartView();
				break;
			case ID_MSG_SUCCESS:
			    ViewSuccess();
			    break;

            case ID_MSG_REFRESH_MODELNAME:
                router_modelname.setText((String)msg.obj);
                router_modelname.setVisibility(View.VISIBLE);
                break;
            // Runs ConnectRouter again on the handler's thread.
            case ID_MSG_RECONNECTROUTER:
                ConnectRouter();
                break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Action 1 opens Activity_Main, clearing any activities above an existing instance of it, and
	 * finishes with OK. Actions 2 and 3 only finish with OK, and any other value does nothing.
	 */
	private void StartMainActivity()
	{
	    if(mDoAction == 1) {
            Intent intent = new Intent();
            intent.setClass(Activity_AddRouter.this, Activity_Main.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            
            setResult(Activity.RESULT_OK);
            finish();
	    } else if(mDoAction == 2) {
            setResult(Activity.RESULT_OK);
            finish();
	    } else if(mDoAction == 3) {
            setResult(Activity.RESULT_OK);
            finish();
	    }
	}

	/**
	 * Retry only closes the dialog so the user can edit and submit again; Skip acts exactly like
	 * the skip button. Nothing is shown once the activity is finishing.
	 */
	private void showErrorDialog(String title, String content)
	{
        if(isFinishing())
            return;

		AlertDialog.Builder builder = new AlertDialog.Builder( new ContextThemeWrapper(Activity_AddRouter.this, R.style.AlertDialogCustom));
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setPositiveButton(getString(R.string.lang_AddRouter_ButtonRetry), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.lang_AddRouter_ButtonSkip), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				button_skip.performClick();
			}
		});
		builder.show();
	}

    /**
     * Walks indices below the size of devHeaderList and tests the mAppNetworkList entry at each
     * index for a discovered type-1 router with the preselected header's MAC. A match records that
     * MAC, selects the entry and posts the success view; no match posts the connect-failure
     * dialog.
     */
    @Override
    public void OnNetworkScanComplete(ArrayList<NetworkHeader> devHeaderList, int result) {

        boolean isExist = false;

        for (int i=0; i<devHeaderList.size(); i++)
        {
            if (mAppNetworkList.get(i).type == 1 &&
                    mAppNetworkList.get(i).fromDiscovery == true &&
                    mAppNetworkList.get(i).MacAddress.equals(m_networkHeader.MacAddress))
            {
                isExist = true;
                AppGlobalVariable.getInstance().setNewMacAfterAddRouter(m_networkHeader.MacAddress);
                mAppNetworkList.select(i);
                break;
            }
        }

        if (isExist)
        {
            myHandle.sendEmptyMessage(ID_MSG_SUCCESS);
        }
        else
        {
            String ERRString = getResources().getString(R.string.lang_AddRouter_ErrorConnectFail);
            Message msg = new Message();
            msg.what = ID_MSG_SHOW_ERROR_DIALOG;
            msg.obj = new ErrorDialog("", ERRString);
            myHandle.sendMessage(msg);
        }
    }

    /**
     * The back key returns false without reaching the superclass, so the default back handling in
     * onKeyDown doesn't run; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
