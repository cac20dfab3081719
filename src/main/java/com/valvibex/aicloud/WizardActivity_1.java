/*
 * Runs the first step of a setup wizard. When Wi-Fi is on, it starts a network scan while the user
 * can press Next to open WizardActivity_2. When Wi-Fi is off, it goes to WizardActivity_4 and then
 * MainActivity. The scan listener and onActivityResult each set their own completion flag, and
 * whichever finishes second posts ID_MSG_BOTH_COMPLETE to myHandle, which acts on the status the
 * scan chose: new cloud routers lead through chooseRouter to AddRouterActivity, otherwise
 * Sub2Activity opens. The shared intent and bundle fields are filled step by step before being
 * handed to the next activity.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class WizardActivity_1 extends Activity
{
    /**
     * Message codes dispatched by the switch in myHandle.handleMessage.
     */
    private static final int ID_MSG_BOTH_COMPLETE = 1 ;
    private static final int ID_MSG_START_WIZARD4 = 2 ;
    private static final int ID_MSG_ADD_ROUTER    = 3 ;
    private static final int ID_MSG_SUB2          = 4 ;
    private static final int ID_MSG_START_WIZARD2 = 5 ;
    /**
     * Request codes for startActivityForResult; onActivityResult only tells RETURN_FROM_WIZARD2
     * and RETURN_FROM_WIZARD4 apart, and any other code finishes this activity.
     */
    private static final int RETURN_FROM_WIZARD2     = 1 ;
    private static final int RETURN_FROM_WIZARD4     = 3 ;
    private static final int RETURN_FROM_ADD_ROUTER = 2 ;
    private static final int RETURN_FROM_SUB2       = 4 ;
    /**
     * Outcome of the scan, read by the ID_MSG_BOTH_COMPLETE case; the field starts at 0, which
     * matches none of its branches.
     */
    private static final int STATUS_START_WIZARD4 = 1 ;
    private static final int STATUS_ADD_ROUTER    = 2 ;
    private static final int STATUS_NO_WEBDAV_ROUTER = 3 ;
    private Button imageButton = null ;
    private RelativeLayout wizard1_btnRelative = null ;
    private ProgressBar progressbar ;
    private String deviceID = "" ;
    private String workingPath = "" ;
    private ArrayList<NetworkHeader> networkList = new ArrayList<NetworkHeader>() ;
    private NetworkScan networkScan = new NetworkScan() ;
    private NetworkHeader networkHeader = null ;
    private NetworkScanHelper networkScanHelper = null ;
    /**
     * Reused by startWizardActivity_2, startWizardActivity_4, startAddRouter and startSub2:
     * setClass replaces the target each time, while extras and flags added earlier stay on the
     * same object.
     */
    private Intent intent = new Intent() ;
    /**
     * Collects extras for the next screen: the scan listener adds networkList, deviceID and
     * isSuccess, chooseRouter adds NetworkHeader, DoAction and deviceID, and startAddRouter or
     * startSub2 copies it into intent.
     */
    private Bundle bundle = new Bundle() ;
    /**
     * ScanComplete and Wizard2Complete must both be true before ID_MSG_BOTH_COMPLETE is sent; each
     * side checks the other's flag when it finishes.
     */
    private boolean ScanComplete = false ;
    private boolean Wizard2Complete = false ;
    private boolean alertPrivateIP = false ;
    private int status = 0 ;
    /**
     * Set by the first ID_MSG_BOTH_COMPLETE so the routing step runs once even if that message is
     * queued twice.
     */
    private boolean done = false ;
    /**
     * Created only when Wi-Fi is on; holds discovered cloud routers whose MAC address
     * getNetworkHeaderByMacAddress does not find.
     */
    private ArrayList<NetworkHeader> setupWdvList = null ;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState ) ;

        setContentView( R.layout.wizard_1 ) ;
        deviceID = getIntent().getStringExtra( "deviceID" ) ;
        workingPath = getIntent().getStringExtra( "workingPath" ) ;

        imageButton = ( Button )findViewById( R.id.wizard1_nextbutton ) ;
        wizard1_btnRelative = (RelativeLayout)findViewById( R.id.wizard1_btnRelative ) ;
        progressbar = (ProgressBar)findViewById( R.id.progressbar ) ;

        networkScanHelper = new NetworkScanHelper( this, networkScan, deviceID ) ;

        // With Wi-Fi off no scan starts, and the flow goes WizardActivity_4 then MainActivity
        // without waiting on either flag.
        if( networkScanHelper.isWifiEnabled() )
        {
            setupWdvList = new ArrayList<NetworkHeader>() ;
            networkList = new ArrayList<NetworkHeader>() ;
            // Tag 0 is passed to the scan; results come back through OnNetworkScanComplete,
            // registered below.
            networkScanHelper.startScanForWizard( networkList, 0 ) ;
        }
        else
            myHandle.sendEmptyMessage( ID_MSG_START_WIZARD4 ) ;

        imageButton.setOnClickListener( new Button.OnClickListener()
        {
            public void onClick( View arg0 )
            {
                // Posted rather than called, so the launch runs on a later pass of the message
                // queue instead of inside the click callback.
                myHandle.sendEmptyMessage( ID_MSG_START_WIZARD2 ) ;
            }
        }) ;

        networkScanHelper.setOnNetworkScanCompleteListener( new NetworkScanHelper.OnNetworkScanCompleteListener()
        {
            @Override
            public void OnNetworkScanComplete( ArrayList<NetworkHeader> networkHeaderList, int tag )
            {
                // Stored whatever the outcome, so Sub2Activity and AddRouterActivity both receive
                // the scanned list.
                bundle.putSerializable( "networkList", networkHeaderList ) ;

                if( networkHeaderList.size() > 0 )
                {
                    // Cleared first so a repeated scan result does not add the same routers again.
                    setupWdvList.clear() ;
                    for( int i=0 ; i<networkHeaderList.size() ; ++i )
                    {
                        // Discovered routers that are not yet registered
                        if( networkHeaderList.get( i ).type == NetworkHeader.NETWORK_TYPE_CLOUD && networkHeaderList.get( i ).fromDiscovery )
                        {
                            // A null lookup by MAC address means the router is not stored yet, so
                            // only those become setup candidates.
                            if( NetworkScanHelper.getNetworkHeaderByMacAddress( WizardActivity_1.this, networkHeaderList.get( i ).MacAddress ) == null )
                                setupWdvList.add( networkHeaderList.get( i ) ) ;
                        }
                    }

                    if( setupWdvList.size() > 0 )
                        status = STATUS_ADD_ROUTER ;
                    else
                    {
                        // Routers were found but none are new, so Sub2 gets isSuccess true; an
                        // empty scan below gives false and adds no deviceID.
                        status = STATUS_NO_WEBDAV_ROUTER ;
                        bundle.putString( "deviceID", deviceID ) ;
                        bundle.putBoolean( "isSuccess", true ) ;
                    }
                }
                else
                {
                    status = STATUS_NO_WEBDAV_ROUTER ;
                    bundle.putBoolean( "isSuccess", false ) ;
                }

                // Scan half of the join: if WizardActivity_2 has already returned, the routing
                // step is triggered now; otherwise onActivityResult triggers it.
                ScanComplete = true ;
                progressbar.setVisibility( View.GONE ) ;
                if( Wizard2Complete )
                    myHandle.sendEmptyMessage( ID_MSG_BOTH_COMPLETE ) ;
            }
        }) ;
    }

    /**
     * Starts WizardActivity_2 for a result and hides the Next button and its container, so the
     * wizard cannot be started twice from this screen.
     */
    public void startWizardActivity_2()
    {
        int requestCode = RETURN_FROM_WIZARD2 ;
        intent.setClass( this, WizardActivity_2.class ) ;
        startActivityForResult( intent, requestCode ) ;
        overridePendingTransition( R.anim.silde_in_from_right, R.anim.silde_out_to_left ) ;
        imageButton.setVisibility( View.GONE ) ;
        wizard1_btnRelative.setVisibility( View.GONE ) ;
    }

    /**
     * Same as startWizardActivity_2 but with RETURN_FROM_WIZARD4, whose result leads to
     * startMainActivity.
     */
    public void startWizardActivity_4()
    {
        int requestCode = RETURN_FROM_WIZARD4 ;
        intent.setClass( this, WizardActivity_4.class ) ;
        startActivityForResult( intent, requestCode ) ;
        overridePendingTransition( R.anim.silde_in_from_right, R.anim.silde_out_to_left ) ;
        imageButton.setVisibility( View.GONE ) ;
        wizard1_btnRelative.setVisibility( View.GONE ) ;
    }

    /**
     * Does nothing when there are no candidates. With one router it is picked directly. With two
     * or more, a dialog lists each one as its model name plus its MAC address in parentheses, or
     * "(unknown)" when the MAC is null or empty.
     */
    public void chooseRouter()
    {
        if( setupWdvList.size() > 0 )
        {
            if( setupWdvList.size() > 1 )
            {
                //-- Choose interface --//
                String items[] = new String[ setupWdvList.size() ] ;
                for( int i=0 ; i<setupWdvList.size() ; ++i )
                {
                    if( setupWdvList.get( i ).MacAddress != null && !setupWdvList.get( i ).MacAddress.isEmpty() )
                        items[i] = setupWdvList.get( i ).ModelName + "\n(" + setupWdvList.get( i ).MacAddress + ")" ;
                    else
                        items[i] = setupWdvList.get( i ).ModelName + "\n(unknown)" ;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder( WizardActivity_1.this ) ;
                builder.setTitle( "Choose" ) ;
                builder.setItems( items, new DialogInterface.OnClickListener()
                {
                    public void onClick( DialogInterface arg0, int arg1 )
                    {
                        status = STATUS_ADD_ROUTER ;
                        networkHeader = setupWdvList.get( arg1 ) ;
                        alertPrivateIP =
                                NetworkScan.inet_ntoa( networkHeader.WANIPAddress ).equals( "0.0.0.0" ) ||
                                MyFunctions.isValidPrivateIP( NetworkScan.inet_ntoa( networkHeader.WANIPAddress ) ) ;

                        bundle.putSerializable( "NetworkHeader", networkHeader ) ;
                        bundle.putInt( "DoAction", AddRouterActivity.ADD_FROM_WIZARD ) ;
                        bundle.putString( "deviceID", deviceID ) ;
                        startAddRouter() ;
                    }
                }) ;

                AlertDialog alertDialog = builder.create() ;
                // Not cancelable, so the user must pick a router, and picking one always leads to
                // startAddRouter.
                alertDialog.setCancelable( false ) ;
                alertDialog.show() ;
            }
            else
            {
                networkHeader = setupWdvList.get( 0 ) ;
                alertPrivateIP =
                        NetworkScan.inet_ntoa( networkHeader.WANIPAddress ).equals( "0.0.0.0" ) ||
                        MyFunctions.isValidPrivateIP( NetworkScan.inet_ntoa( networkHeader.WANIPAddress ) ) ;

                bundle.putSerializable( "NetworkHeader", networkHeader ) ;
                bundle.putInt( "DoAction", AddRouterActivity.ADD_FROM_WIZARD ) ;
                bundle.putString( "deviceID", deviceID ) ;
                startAddRouter() ;
            }
        }
    }

    /**
     * Hands the accumulated bundle to AddRouterActivity and finishes, so this wizard step does not
     * stay on the back stack.
     */
    public void startAddRouter()
    {
        intent.setClass( this, AddRouterActivity.class ) ;
        intent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT ) ;
        intent.putExtras( bundle ) ;
        startActivity( intent ) ;
        overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out ) ;
        finish() ;
    }

    /**
     * Same hand-off as startAddRouter, without the reorder flag.
     */
    public void startSub2()
    {
        intent.setClass( this, Sub2Activity.class ) ;
        intent.putExtras( bundle ) ;
        startActivity( intent ) ;
        overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out ) ;
        finish() ;
    }

    /**
     * Builds a local intent and bundle, so none of the extras accumulated in the fields reach
     * MainActivity; only networkList and deviceID are passed.
     */
    public void startMainActivity( boolean addRouter )
    {
        Intent intent = new Intent() ;
        Bundle bundle = new Bundle() ;
        bundle.putSerializable( "networkList", networkList ) ;
        bundle.putString( "deviceID", deviceID ) ;
        intent.putExtras( bundle ) ;
        intent.setClass( this, MainActivity.class ) ;
        overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out ) ;
        startActivity( intent ) ;
        finish() ;
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Wizard2 half of the join: if the scan is still running, the progress bar is shown and
        // the scan listener sends ID_MSG_BOTH_COMPLETE later.
        if( requestCode == RETURN_FROM_WIZARD2 )
        {
            Wizard2Complete = true ;
            if( !ScanComplete )
                progressbar.setVisibility( View.VISIBLE ) ;
            else
                myHandle.sendEmptyMessage( ID_MSG_BOTH_COMPLETE ) ;
        }
        else if( requestCode == RETURN_FROM_WIZARD4 )
            startMainActivity( false ) ;
        else
            finish() ;
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // The back key-down returns false without reaching super.onKeyDown, so the Activity's
        // default back handling is not started from here; other keys go to the default.
        if( keyCode==KeyEvent.KEYCODE_BACK )
            return false ;

        return super.onKeyDown( keyCode, event ) ;
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it is bound to that
     * thread's looper and its messages run there in queue order.
     */
    Handler myHandle = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            switch( msg.what )
            {
                case ID_MSG_BOTH_COMPLETE:
                    if( !done )
                    {
                        done = true ;
                        // Each status maps to one follow-up message, so the chosen launch runs on
                        // a later pass of the queue.
                        if( status == STATUS_START_WIZARD4 )
                            myHandle.sendEmptyMessage( ID_MSG_START_WIZARD4 ) ;
                        else if( status == STATUS_ADD_ROUTER )
                            myHandle.sendEmptyMessage( ID_MSG_ADD_ROUTER ) ;
                        else if( status == STATUS_NO_WEBDAV_ROUTER )
                            myHandle.sendEmptyMessage( ID_MSG_SUB2 ) ;
                    }
                    break ;
                case ID_MSG_START_WIZARD4:
                    startWizardActivity_4() ;
                    break ;
                case ID_MSG_ADD_ROUTER:
                    chooseRouter() ;
                    break ;
                case ID_MSG_SUB2:
                    startSub2() ;
                    break ;
                case ID_MSG_START_WIZARD2:
                    startWizardActivity_2() ;
                    break ;
                default:
                    break ;
            }

            super.handleMessage( msg ) ;
        }
    } ;
}
