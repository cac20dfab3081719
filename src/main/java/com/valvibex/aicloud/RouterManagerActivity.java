/*
 * Lists the routers saved in the local webdav_server table and lets the user open one or add a new
 * one, running inside a tab group parent. onCreate wires the views, listeners and adapter once.
 * onResume reloads every row from the database into mItems and hands the adapter a fresh copy; the
 * adapter's update callback then hides the empty-state background whenever rows exist. The network
 * list lives in a static field. It is seeded from the launching intent only while it is still
 * null, can be replaced through updateNetworkList, and is passed to both child screens together
 * with the device ID.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class RouterManagerActivity extends Activity {
	@SuppressWarnings("unused")
	private String LOG_TAG = getClass().getSimpleName();
	
	/**
	 * Static, so it outlives this instance and can be replaced from other screens through
	 * updateNetworkList; once it is set, later intents no longer overwrite it in onCreate.
	 */
	private static ArrayList<NetworkHeader> networkList = null;
	
	private RelativeLayout bgRelativeLayout = null;
	/**
	 * Rows read in onResume. Positions here match adapter positions because the adapter is
	 * refilled from a copy of this list each time.
	 */
	private ArrayList<RouterInfo> mItems = null;
	private RouterManagerListAdapter listAdapter = null;
	private MyDatabase myDatabase = null;
	private ListView listView = null;
	private ImageButton addButton = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.routermanager);
		
        ImageView iv = (ImageView)findViewById(R.id.RouterManager_EmptyimageView);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_router));
		
        listView = (ListView) findViewById(R.id.RouterManager_listView);
		addButton = (ImageButton)findViewById(R.id.RouterManager_addRouter);
		bgRelativeLayout = (RelativeLayout)findViewById(R.id.RouterManager_bgRelativeLayout);
		
		if (networkList == null) {
			networkList = (ArrayList<NetworkHeader>)getIntent().getSerializableExtra("objNetworkList");
		}
		
		myDatabase = new MyDatabase(RouterManagerActivity.this);
		mItems = new ArrayList<RouterInfo>();
		
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("objNetworkList", networkList);
				bundle.putInt("varAction", 2);
				bundle.putString("varDeviceID", getIntent().getStringExtra("varDeviceID"));
				Intent intent = new Intent();
				intent.setClass(RouterManagerActivity.this, AddRouterActivity.class);
				// The request goes through the tab group parent, so its result with code 104
				// arrives in RouterManagerActivityGroup.onActivityResult rather than in this
				// activity.
				intent.putExtras(bundle);
				((TabGroupActivity) getParent()).startActivityForResult(intent, 104);
			}
		});

		// Only swaps the background image to give pressed feedback; returning false lets the click
		// listener still receive the tap.
		addButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up_2));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					addButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up));
				}
				return false;
			}
		});
		
		listAdapter = new RouterManagerListAdapter(this);
		
		// Runs after each updateView, so the empty-state background is visible exactly when the
		// adapter has no rows.
		listAdapter.setOnUpdateViewListener(new RouterManagerListAdapter.OnUpdateViewListener() {
			public void OnUpdateView() {
				bgRelativeLayout.setVisibility((listAdapter.getCount() > 0) ? View.GONE : View.VISIBLE);
			}
		});
		
		// Tapping a row's button and tapping the row itself both open the same detail screen for
		// that position.
		listAdapter.setOnItemButtonClickListener(new RouterManagerListAdapter.OnItemButtonClickListener() {
			public void OnItemButtionClick(int position) {
				startRouterManager2Activity(position);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				startRouterManager2Activity(position);
			}
		});
		
		// Empty at this point; real rows arrive in onResume, which Android runs after onCreate.
		listAdapter.setItems(mItems);
		listView.setAdapter(listAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// All three gradient stops are the same color, so the divider draws as a flat 1-pixel
		// line.
		listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.BR_TL, new int[] {0xcdcdcdcd,0xcdcdcdcd,0xcdcdcdcd}));
        listView.setDividerHeight(1);
        listView.setFastScrollEnabled(true);
		
		// Fires the update listener once so the empty background shows before any rows load.
		listAdapter.updateView();
	}
	
	/**
	 * Opens the detail screen for one saved router as a child of the tab group. It passes the
	 * network list, the selected RouterInfo and the device ID from this activity's own intent, and
	 * position must be a valid index into mItems.
	 */
	private void startRouterManager2Activity(int position) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(RouterManagerActivity.this, RouterManager2Activity.class);
		bundle.putSerializable("objNetworkList", networkList);
		bundle.putSerializable("objRouterInfo", mItems.get(position));
		bundle.putString("varDeviceID", getIntent().getStringExtra("varDeviceID"));
		intent.putExtras(bundle);
		((TabGroupActivity)getParent()).startChildActivity("RouterManager2Activity", intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Rebuilt from scratch on every resume, so changes made in child screens appear on return.
		mItems.clear();
		
		SQLiteDatabase db = myDatabase.getReadableDatabase();
		// Each row becomes one RouterInfo. Columns are looked up by name, so their order in the
		// table does not matter.
		Cursor cursor = db.rawQuery("select * from webdav_server", null);
		
		while (cursor.moveToNext()) {
			RouterInfo data = new RouterInfo();
			
			data.ddnsName = cursor.getString(cursor.getColumnIndex("DDNSNAME"));
			data.modelName = cursor.getString(cursor.getColumnIndex("MODELNAME"));
			data.fwVersion = cursor.getString(cursor.getColumnIndex("FWVERSION"));
			data.devAddress = cursor.getString(cursor.getColumnIndex("DEVADDRESS"));
			data.nickName = cursor.getString(cursor.getColumnIndex("NICKNAME"));
			data.httpType = cursor.getInt(cursor.getColumnIndex("HTTPTYPE"));
			data.httpPort = cursor.getInt(cursor.getColumnIndex("HTTPPORT"));
			data.httpsPort = cursor.getInt(cursor.getColumnIndex("HTTPSPORT"));
			data.account = cursor.getString(cursor.getColumnIndex("ACCOUNT"));
			data.password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
			
			// The firmware check runs only when the hasNotification setting is on and MyFunctions
			// reports at least one update info entry. Otherwise the row is marked as not updatable
			// and the adapter shows the plain icon.
			SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
			boolean hasNotificationCheck = settings.getBoolean("hasNotification", false);
			if (hasNotificationCheck && MyFunctions.getWlanUpdateInfoCount() > 0) {
				data.isUpdate = MyFunctions.checkFWUpdateFromWebsite(data.modelName, data.fwVersion);
			} else
				data.isUpdate = false;
			
			mItems.add(data);
		}
		
		cursor.close();
		db.close();
		
		// The adapter keeps its own copy, so it is emptied and refilled; updateView then redraws
		// the list and refreshes the empty-state background.
		listAdapter.clear();
		listAdapter.setItems(mItems);
		listAdapter.updateView();
	}
	
	/**
	 * Replaces the shared list with a shallow clone, so later changes to the caller's list object
	 * do not alter it.
	 */
	static void updateNetworkList(ArrayList<NetworkHeader> dataNetworkList) {
		Log.i("RouterManagerActivity", "Update Network list!!");
		networkList = (ArrayList<NetworkHeader>)dataNetworkList.clone();
	}
}
