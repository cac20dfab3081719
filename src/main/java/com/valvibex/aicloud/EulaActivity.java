/*
 * Runs the startup sequence that follows the password check: a one-time licence dialog, then a
 * change log shown once per app version, then either the setup wizard or the main screen. Each
 * step ends by calling the next one. The licence dialog's accept button calls showChangeLog, every
 * branch of showChangeLog ends in checkDatabase, and checkDatabase posts a message to myHandle,
 * whose handler starts the next activity and finishes this one. Acceptance and the last change log
 * shown are saved in the settings preferences, so later launches pass straight through.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Scanner;

public class EulaActivity extends Activity {

	private String LOG_TAG = this.getClass().getSimpleName();
	
	private final int ID_MSG_START_WIZARD 		= 1;
	private final int ID_MSG_START_MAIN_ACTIVITY = 2;
	
	private Intent		intent 			= new Intent();
	private Bundle		bundle 			= new Bundle();
	private String 		deviceID		= "";
	private String 		workingPath		= "";
	/**
	 * Stays empty here; it is sent as the networkList extra to MainActivity.
	 */
	private ArrayList<NetworkHeader> networkList = null;

	private LinearLayout 		linearlayout 	= null;
  
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eula);

		networkList = new ArrayList<NetworkHeader>();
		
		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
		final SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		
		// Runs on first launch only. The dialog cannot be cancelled, so the user must choose.
		// Agreeing saves hasReadClause before moving on, and declining kills the process at once.
		if(!settings.getBoolean("hasReadClause", false)){
	        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	        alertDialog.setTitle(getResources().getString(R.string.lang_EULA_TitleBar));
	        
	        alertDialog.setMessage(getString(R.string.lang_Text_appClause));

	        alertDialog.setPositiveButton(getString(R.string.lang_EULA_ButtonAgree), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {	
	                dialog.dismiss();
	                SharedPreferences.Editor editor = settings.edit();
	    			editor.putBoolean("hasReadClause", true);
	    			editor.commit();
	    			showChangeLog();
	            }
	        });
	        
	        alertDialog.setNegativeButton(getString(R.string.lang_EULA_ButtonDecline), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {	
	                dialog.dismiss();
	                android.os.Process.killProcess(android.os.Process.myPid());
	            }
	        });
	        alertDialog.setCancelable(false);
	        alertDialog.show();	
	       
		}else{
			// The licence was already accepted, so linearlayout is hidden and the flow goes on to
			// the change log.
			linearlayout.setVisibility(View.GONE);
			showChangeLog();
		}
	}

	/**
	 * Counts the rows in the webdav_server table and closes the cursor and database before
	 * deciding. With no rows the wizard starts unless NoWizard is set. With one or more rows the
	 * main screen starts.
	 */
	public void checkDatabase() {
		
		MyDatabase mydatabase = new MyDatabase(this);
		SQLiteDatabase mydatabase_read = mydatabase.getReadableDatabase();

		String sql = "select * from webdav_server";
		Cursor mycursor = mydatabase_read.rawQuery(sql, null);
		int nRecords = mycursor.getCount();
		mycursor.close();
		mydatabase_read.close();
		
		if (nRecords <= 0)
		{
			// Check for NoWizard
			SharedPreferences settings = getSharedPreferences("settings",
					Context.MODE_PRIVATE);
			
			if(!settings.getBoolean("NoWizard", false)) {
				// Posting through myHandle instead of starting the activity directly puts off the
				// switch until the current callback has returned.
				myHandle.sendEmptyMessage(ID_MSG_START_WIZARD);
			}
			else {
				myHandle.sendEmptyMessage(ID_MSG_START_MAIN_ACTIVITY);
			}
		}else{
			myHandle.sendEmptyMessage(ID_MSG_START_MAIN_ACTIVITY);
		}	
	}
	
	Handler myHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ID_MSG_START_WIZARD:
				StartWizardCheck();
			break;
			case ID_MSG_START_MAIN_ACTIVITY:
				startMainActivity(false);
			break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Reuses the intent and bundle fields to forward deviceID and workingPath to WizardActivity_1,
	 * then finishes.
	 */
	public void StartWizardCheck() {

		deviceID = getIntent().getStringExtra("deviceID");
		workingPath = getIntent().getStringExtra("workingPath");
		bundle.putString("deviceID", deviceID);
		bundle.putString("workingPath", workingPath);
		
		intent.setClass( EulaActivity.this, WizardActivity_1.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * Starts MainActivity with deviceID, StartNetworkScan set to true, and networkList. Unlike the
	 * wizard path, it does not forward workingPath.
	 */
	public void startMainActivity(boolean addRouter) {
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("deviceID", getIntent().getStringExtra("deviceID"));
		bundle.putBoolean("StartNetworkScan",true);
		bundle.putSerializable("networkList", networkList);
		intent.putExtras(bundle);
		intent.setClass( EulaActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Shows the raw changelog resource as HTML at most once per app version. It is skipped when
	 * the version name is empty, when readChangeLog already equals that version, or when the
	 * file's first whitespace-separated token differs from the version name, and each skip calls
	 * checkDatabase directly. When the log is shown, pressing OK stores the version in
	 * readChangeLog, so the next launch with the same version skips it, and then calls
	 * checkDatabase.
	 */
	private void showChangeLog(){
		
		final SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		final String appVersionName = MyFunctions.getAppVersionName(this);
		String readChangeLog = settings.getString("readChangeLog", "");
		
		if(appVersionName==null || appVersionName.isEmpty()){
			checkDatabase();
		}else if(readChangeLog!=null && !readChangeLog.isEmpty()){
			if(appVersionName.trim().equals(readChangeLog.trim())){
				checkDatabase();
			}else{
				Scanner scanner = new Scanner(getResources().openRawResource(R.raw.changelog));
				if(scanner==null){
					checkDatabase();
				}else if(!scanner.hasNext()){
					scanner.close();
					checkDatabase();
				}else if(!scanner.next().trim().equals(appVersionName.trim())){
					scanner.close();
					checkDatabase();
				}else{
					scanner.close();
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			        alertDialog.setTitle(getResources().getString(R.string.lang_EULA_ChangeLog));
			        
			        alertDialog.setMessage(Html.fromHtml(MyFunctions.readRawTextFile(this, R.raw.changelog)));
			        
			        alertDialog.setCancelable(false);
			        alertDialog.setPositiveButton(getResources().getString(R.string.lang_EULA_OK), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {	
			                dialog.dismiss();
			                SharedPreferences.Editor editor = settings.edit();
			    			editor.putString("readChangeLog", appVersionName);
			    			editor.commit();
			    			checkDatabase();
			            }
			        });
			        alertDialog.show();
				}
			}
		}else{
			// Nothing is stored yet, as on first run, and the same first-token test decides
			// whether the log is shown.
			Scanner scanner = new Scanner(getResources().openRawResource(R.raw.changelog));
			if(scanner==null){
				checkDatabase();
			}else if(!scanner.hasNext()){
				scanner.close();
				checkDatabase();
			}else if(!scanner.next().trim().equals(appVersionName.trim())){
				scanner.close();
				checkDatabase();
			}else{
				scanner.close();
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		        alertDialog.setTitle(getResources().getString(R.string.lang_EULA_ChangeLog));
		        
		        alertDialog.setMessage(Html.fromHtml(MyFunctions.readRawTextFile(this, R.raw.changelog)));
		        
		        alertDialog.setCancelable(false);
		        alertDialog.setPositiveButton(getResources().getString(R.string.lang_EULA_OK), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {	
		                dialog.dismiss();
		                SharedPreferences.Editor editor = settings.edit();
		    			editor.putString("readChangeLog", appVersionName);
		    			editor.commit();
		    			checkDatabase();
		            }
		        });
		        alertDialog.show();
			}
		}
	}
}
