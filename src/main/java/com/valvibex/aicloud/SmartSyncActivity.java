/*
 * Collects settings from the user and sends one HTTP POST to a network device's applyapp.cgi,
 * either to create a cloud sync entry or to send it with an empty value, then reports the outcome
 * to the caller. onCreate reads the action, the serialized SambaDevice and the folder path from
 * the launching Intent, and in unlink mode hides the account, password and rule-picker views. The
 * apply button validates input in create mode, shows a cancelable progress dialog and runs the
 * request on a background thread. That thread never finishes the activity itself; it posts a
 * success or failure Message to myHandler, which returns RESULT_OK or shows an error box.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class SmartSyncActivity extends Activity {
    
    /**
     * Values of the "varAction" extra. The view setup tests for UNLINK_ACTION, while validation
     * and URL building test only for CREATE_ACTION, so any other value skips validation and sends
     * the empty-value request.
     */
    public final static int UNLINK_ACTION = 1;
    public final static int CREATE_ACTION = 0;
    
    /**
     * Message.what codes sent from the worker thread to myHandler.
     */
    private final int ID_MSG_CLOUDSYNC_SUCCESS = 0;
    private final int ID_MSG_CLOUDSYNC_FAILED = 1;
    
    private final String LOG_TAG = getClass().getSimpleName();
    
    private ImageButton backButton = null;
    private TextView accountTitle = null;
    private EditText accountText = null;
    private TextView passwordTitle = null;
    private EditText passwordText = null;
    private EditText ruleText = null;
    private ImageButton ruleButton = null;
    private EditText directoryText = null;
    private Button smartSyncButton = null;
    
    private ProgressDialog progressDialog = null;
    
    /**
     * Device taken from the Intent. Its Parent supplies the host address used in both the URL and
     * the credential scope, and the account and password used for HTTP authentication.
     */
    private SambaDevice sambaDevice = null;
    /**
     * Selected rule position, 0 to 2, matching the order of the items array in the rule picker. It
     * is written as the fifth '>'-separated field of the cloud_sync value and stays 0 until the
     * user picks another entry.
     */
    private int ruleIndex = 0;
    private int action = CREATE_ACTION;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackControlUtil.add(this);
        setContentView(R.layout.smartsync);
        
        backButton = (ImageButton)findViewById(R.id.SmartSync_back);
        accountTitle = (TextView)findViewById(R.id.SmartSync_accountTitle);
        accountText = (EditText)findViewById(R.id.SmartSync_accountText);
        passwordTitle = (TextView)findViewById(R.id.SmartSync_passwordTitle);
        passwordText = (EditText)findViewById(R.id.SmartSync_passwordText);
        ruleText = (EditText)findViewById(R.id.SmartSync_ruleText);
        ruleButton = (ImageButton)findViewById(R.id.SmartSync_ruleButton);
        directoryText = (EditText)findViewById(R.id.SmartSync_directoryText);
        smartSyncButton = (Button)findViewById(R.id.SmartSync_button);
        
        // A missing varAction extra falls back to CREATE_ACTION.
        action = getIntent().getIntExtra("varAction", CREATE_ACTION);
        sambaDevice = (SambaDevice)getIntent().getSerializableExtra("objSambaDevice");
        directoryText.setText(getIntent().getStringExtra("varPath"));
        
        // Swaps the back button's background between the pressed and normal drawables; returning
        // false lets the click listener still receive the gesture.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up_2));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up));
                }
                return false;
            }
        });
                
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
        
        // Builds the picker list on each click and preselects the current ruleIndex. Choosing an
        // entry stores its position and label and closes the dialog, while the empty Cancel
        // handler only lets the dialog close.
        ruleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String[] items = {
                        getString(R.string.lang_SmartSync_txtSync), 
                        getString(R.string.lang_SmartSync_txtDownload), 
                        getString(R.string.lang_SmartSync_txtUpload)
                };
                
                AlertDialog.Builder builder = new AlertDialog.Builder(SmartSyncActivity.this);
                
                builder.setTitle(getString(R.string.lang_SmartSync_lblRule));
                builder.setSingleChoiceItems(items, ruleIndex, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ruleIndex = which;
                        ruleText.setText(items[which]);
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.setButton(getString(R.string.lang_SmartSync_btnCancel), new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        });
        
        // In unlink mode the rule is only displayed, read from "varRule", because the picker
        // button is hidden. Values 0, 1 and 2 map to the same labels as the picker, and any other
        // value shows the Sync label; for example, varRule 2 shows the Upload label.
        if(action == UNLINK_ACTION){
            int rule = getIntent().getIntExtra("varRule", 0);
            smartSyncButton.setText(getString(R.string.lang_SmartSync_btnUnlink));
            accountTitle.setVisibility(View.GONE);
            accountText.setVisibility(View.GONE);
            passwordTitle.setVisibility(View.GONE);
            passwordText.setVisibility(View.GONE);
            ruleButton.setVisibility(View.GONE);
            
            if(rule == 0){
                ruleText.setText(getString(R.string.lang_SmartSync_txtSync));
            }else if(rule == 1){
                ruleText.setText(getString(R.string.lang_SmartSync_txtDownload));
            }else if(rule == 2){
                ruleText.setText(getString(R.string.lang_SmartSync_txtUpload));
            }else{
                ruleText.setText(getString(R.string.lang_SmartSync_txtSync));
            }
        }
        
        // Sets the label for both modes; for unlink this repeats the text already set above.
        smartSyncButton.setText(action == CREATE_ACTION ?
                getString(R.string.lang_SmartSync_btnApply) : getString(R.string.lang_SmartSync_btnUnlink));
        
        smartSyncButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Validation runs only in create mode and stops at the first failing check with a
                // message box. The account must be non-blank after trimming, but the password may
                // be empty.
                if(action == CREATE_ACTION){
                    if(accountText.getText().toString().trim().length() <= 0){
                        MyFunctions.showMessageBox(SmartSyncActivity.this, "", 
                                getString(R.string.lang_SmartSync_dlgMsgEnterAccount));
                        return;
                    }
                    
                    // '<' and '>' are refused in the account, password and directory because '>'
                    // separates the fields joined into the cloud_sync value below. For example, an
                    // account "a>b" would otherwise add an extra field.
                    if(accountText.getText().toString().indexOf("<") > -1 || accountText.getText().toString().indexOf(">") > -1){
                        MyFunctions.showMessageBox(SmartSyncActivity.this, 
                                getString(R.string.lang_SmartSync_lblAccount), 
                                getString(R.string.lang_SmartSync_dlgMsgInvalidCharacters));
                        return;
                    }
                    
                    if(passwordText.getText().toString().indexOf("<") > -1 || passwordText.getText().toString().indexOf(">") > -1){
                        MyFunctions.showMessageBox(SmartSyncActivity.this, 
                                getString(R.string.lang_SmartSync_lblPassword), 
                                getString(R.string.lang_SmartSync_dlgMsgInvalidCharacters));
                        return;
                    }
                    
                    if(directoryText.getText().toString().indexOf("<") > -1 || directoryText.getText().toString().indexOf(">") > -1){
                        MyFunctions.showMessageBox(SmartSyncActivity.this, 
                                getString(R.string.lang_SmartSync_lblTitle), 
                                getString(R.string.lang_SmartSync_dlgMsgInvalidCharacters));
                        return;
                    }
                }
                
                // Worker thread for the blocking HTTP call. abortTransmit is volatile because
                // destroy() is called from the UI thread, through the dialog's Cancel button or
                // cancel listener, while run() reads the flag on this thread.
                final var myThread = new Thread() {
                    private volatile boolean abortTransmit = false;
                    
                    // Only raises the flag: the request already in progress continues, and its
                    // result message is dropped instead of posted.
                    public void destroy() {
                        abortTransmit = true;
                    }
                    
                    @Override
                    public void run() {
                        abortTransmit = false;
                        HttpResponse response = null;
                        String strResult = null;
                        String url = null;
                        
                        if(action == CREATE_ACTION){
                            // Create mode joins seven '>'-separated fields: a leading 0, the
                            // account, the password, the literal none, the rule index, the
                            // directory prefixed with /tmp/mnt, and a trailing 1. The whole string
                            // is passed through MyURLEncoder.encodePath. For example, account "u",
                            // password "p", rule 1 and directory "/sda1/docs" give
                            // 0>u>p>none>1>/tmp/mnt/sda1/docs>1 before encoding. Unlink mode sends
                            // the same query with an empty cloud_sync value.
                            url = "http://"
                                    + NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress)
                                    + "/applyapp.cgi?action_mode=apply&rc_service=restart_cloudsync&enable_cloudsync=1&cloud_sync="
                                    + MyURLEncoder
                                            .encodePath("0>" +
                                                        accountText.getText().toString() + ">" +
                                                        passwordText.getText().toString() + ">" +
                                                        "none" + ">" + 
                                                        Integer.toString(ruleIndex) + ">" +
                                                        "/tmp/mnt" + directoryText.getText().toString() + ">1");
                        }else{
                            url = "http://"
                                    + NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress)
                                    + "/applyapp.cgi?action_mode=apply&rc_service=restart_cloudsync&enable_cloudsync=1&cloud_sync=";
                        }
                        
                        // Create a new HttpClient and Post Header
                        HttpParams httpParameters = new BasicHttpParams();
                        // The connect and read timeouts are both 10000 ms; exceeding either ends
                        // in one of the catch blocks below.
                        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
                        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
                        // Credentials are scoped to the device's address on port 80 only, matching
                        // the plain http URL built above.
                        httpclient.getCredentialsProvider().setCredentials(
                                new AuthScope(NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress), 80),
                                new UsernamePasswordCredentials(sambaDevice.Parent.Account, sambaDevice.Parent.Password));
                        HttpPost httpPost = new HttpPost(url);
                        
                        try {
                            // Execute HTTP Post Request
                            response = httpclient.execute(httpPost);
                            strResult = EntityUtils.toString(response.getEntity());
                            Log.i(LOG_TAG, "Server Response : " + strResult);
                            Log.i(LOG_TAG, "getStatusCode : " + Integer.toString(response.getStatusLine().getStatusCode()));
                            
                            // The progress dialog is dismissed on every path before any result is
                            // posted, whether or not the user cancelled.
                            progressDialog.dismiss();
                            
                            if (abortTransmit) {
                                
                            } else {
                                // Only status 200 counts as success. Any other status, such as 401
                                // or 500, is reported with the authentication-failure text.
                                if(response.getStatusLine().getStatusCode() == 200){
                                    Message msg = new Message();
                                    msg.what = ID_MSG_CLOUDSYNC_SUCCESS;
                                    myHandler.sendMessage(msg);
                                }else{
                                    Message msg = new Message();
                                    msg.what = ID_MSG_CLOUDSYNC_FAILED;
                                    msg.obj = getString(R.string.lang_SmartSync_dlgMsgUnableAuth);
                                    myHandler.sendMessage(msg);
                                }
                            }
                            
                            httpclient.getConnectionManager().shutdown();
                        } catch(SocketTimeoutException e){
                            e.printStackTrace();
                            progressDialog.dismiss();
                            httpclient.getConnectionManager().shutdown();
                            
                            if (abortTransmit) {
                                
                            } else {
                                Message msg = new Message();
                                msg.what = ID_MSG_CLOUDSYNC_FAILED;
                                msg.obj = getString(R.string.lang_SmartSync_dlgMsgConnectTimeout);
                                myHandler.sendMessage(msg);
                            }
                        } catch (ClientProtocolException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            httpclient.getConnectionManager().shutdown();
                            
                            if (abortTransmit) {
                                
                            } else {
                                Message msg = new Message();
                                msg.what = ID_MSG_CLOUDSYNC_FAILED;
                                msg.obj = e.getMessage();
                                myHandler.sendMessage(msg);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            httpclient.getConnectionManager().shutdown();
                            
                            if (abortTransmit) {
                                
                            } else {
                                Message msg = new Message();
                                msg.what = ID_MSG_CLOUDSYNC_FAILED;
                                msg.obj = e.getMessage();
                                myHandler.sendMessage(msg);
                            }
                        }
                    }
                };
                
                // The dialog is created and shown before start() because run() dismisses it
                // through this field. Both the Cancel button and back-press cancellation call
                // destroy() on the worker.
                progressDialog = new ProgressDialog(SmartSyncActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.lang_SmartSync_dlgMsgProcessWait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setButton(getString(R.string.lang_SmartSync_btnCancel), new DialogInterface.OnClickListener() {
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
        });
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStackControlUtil.remove(this);
    }
    
    /**
     * Created with the activity on the UI thread, so handleMessage runs there and can finish the
     * activity or show dialogs for results posted by the worker.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ID_MSG_CLOUDSYNC_SUCCESS:
                // On success the caller receives RESULT_OK with the same varAction and varPath it
                // sent, so it can tell which folder and action were applied.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("varAction", getIntent().getIntExtra("varAction", 0));
                bundle.putString("varPath", getIntent().getStringExtra("varPath"));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case ID_MSG_CLOUDSYNC_FAILED:
                MyFunctions.showMessageBox(SmartSyncActivity.this, 
                        getString(R.string.lang_SmartSync_lblTitle), (String)msg.obj);
                break;
            }
            super.handleMessage(msg);
        };
    };
    
}
