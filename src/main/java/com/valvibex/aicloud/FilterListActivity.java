/*
 * Shows the entries marked UIFILTER=1 in local_samba and remote_samba, grouped under one header
 * for the current Wi-Fi network and one per cloud device, and lets each be unmarked. onResume
 * rebuilds the list through loadDataFromDB. It adds only headers that have marked rows, and the
 * expand listener set in onCreate queries and inserts the child rows beneath each header. Choosing
 * a child opens showPopupMenu, whose confirm action clears the flag in both the shared static
 * networkList and the database. It then removes the row, and its header too when that was the last
 * child, and passes the list to DeviceListActivity.
 */
package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class FilterListActivity extends ListActivity {
	private static	String						LOG_TAG							= "FilterListActivity";

	/**
	 * Shared by every instance and by the static updateNetworkList; onCreate reads the intent
	 * extra only while this is still null, so later instances keep the list last stored here.
	 */
	private static	ArrayList<NetworkHeader>	networkList						= null;
	
	private RelativeLayout						bgRelativeLayout				= null;
	private PullToRefreshListView				pullToRefreshListView			= null;
						
	private MyDatabase							myDatabase						= null;			// MyDatabase object
	private MyAdapter							listAdapter						= null;			// List Adapter
	private WifiManager 						wifiManager			      		= null;			// WIFI Manager
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filterlist);
		
		wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);

		if ( networkList == null )
			networkList = (ArrayList<NetworkHeader>) getIntent().getSerializableExtra("objNetworkList");

		ImageView listEmptyImage = (ImageView) findViewById(R.id.FilterSetting_EmptyimageView);
		listEmptyImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_filter));

		bgRelativeLayout = (RelativeLayout) this.findViewById(R.id.FilterSetting_relativeLayout);
		pullToRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
		pullToRefreshListView.setPullToRefreshEnabled(false);

		myDatabase = new MyDatabase(this);
		listAdapter = new MyAdapter(this);

		// Shows the list when the adapter has rows and the empty-state background otherwise, so
		// exactly one of the two views is visible.
		listAdapter.setOnUpdateViewListener(new MyAdapter.OnUpdateViewListener() {
			@Override
			public void OnUpdateView() {
				pullToRefreshListView.setVisibility(listAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
				bgRelativeLayout.setVisibility(listAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
			}
		});

		listAdapter.setOnHeaderTitleClickListener(new MyAdapter.OnHeaderTitleClickListener() {
			@Override
			public void OnHeaderTitleClick(int index, TextView headerTitle) {
				listAdapter.setHeaderExpanded(index, !listAdapter.getItem(index).headerExpanded);
			}
		});

		listAdapter.setOnExpandChangedListener(new MyAdapter.OnExpandChangedListener() {
			@Override
			public boolean OnExpandChanged(int index, boolean expanded) {
				// Collapsing removes every row between this header and the next header (viewType
				// 0) or the end of the list, deleting from the last one back so the lower indices
				// stay valid; e.g. a header at 2 with children at 3 and 4 gives delCount 2 and
				// removes 4, then 3.
				if(expanded == false) {
					int delCount = 0;
					int loopCount = index+1;
					
					// Count the items up to the next header
					int i = loopCount;
					while ( i < listAdapter.getCount() && listAdapter.getItem(i).viewType != 0) {
						i++;
						delCount++;
					}

					for(i = loopCount+delCount-1; i>=loopCount; i--) {
						listAdapter.removeItem(i);
					}
				}
				else {
					int addIndex = index+1;
					String strSQL = null;
					SQLiteDatabase readDB = myDatabase.getReadableDatabase();

					// Tag 0 marks the Wi-Fi header, whose object is the BSSID matched against
					// AUTHBSSID; any other tag is treated as a device header whose object is
					// matched against DEVADDRESS.
					if(listAdapter.getItem(index).tag == 0) {			// Local
						strSQL = "select * from local_samba where AUTHBSSID=? AND UIFILTER=1 order by DISPLAYNAME";
						Cursor cursor = readDB.rawQuery(strSQL, new String[]{(String) listAdapter.getItem(index).object});
			
						while (cursor.moveToNext()) {
							// Each child goes directly after the previous one, so rows keep the
							// query's DISPLAYNAME order; each also copies the header's object and
							// tag, which showPopupMenu later reads.
							listAdapter.insertItem(addIndex, cursor.getString(cursor.getColumnIndex("DISPLAYNAME")),
																cursor.getString(cursor.getColumnIndex("MACADDRESS")),
																R.drawable.ic_cloud_smb, listAdapter.getItem(index).object,
																listAdapter.getItem(index).tag);
							addIndex++;
						}
						cursor.close();
					}
					else {																			// WebDAV
						// Rows with ISAIDISK=1 are inserted first and carry the literal AiDisk
						// label instead of their MAC, which showPopupMenu recognises; the
						// ISAIDISK=0 rows follow them.
						strSQL = "select * from remote_samba where DEVADDRESS=? AND UIFILTER=1 AND ISAIDISK=1 order by DISPLAYNAME";
						Cursor cursor = readDB.rawQuery(strSQL, new String[]{(String) listAdapter.getItem(index).object});
						while (cursor.moveToNext()) {
							listAdapter.insertItem(addIndex, cursor.getString(cursor.getColumnIndex("DISPLAYNAME")),
																"AiDisk",
																R.drawable.ic_cloud_aidisk, listAdapter.getItem(index).object,
																listAdapter.getItem(index).tag);
							addIndex++;
						}
						cursor.close();
						
						strSQL = "select * from remote_samba where DEVADDRESS=? AND UIFILTER=1 AND ISAIDISK=0 order by DISPLAYNAME";
						cursor = readDB.rawQuery(strSQL, new String[]{(String) listAdapter.getItem(index).object});
						while (cursor.moveToNext()) {
							listAdapter.insertItem(addIndex, cursor.getString(cursor.getColumnIndex("DISPLAYNAME")),
																cursor.getString(cursor.getColumnIndex("MACADDRESS")),
																R.drawable.ic_cloud_webdav, listAdapter.getItem(index).object,
																listAdapter.getItem(index).tag);
							addIndex++;
						}
						cursor.close();
					}
					
					// Shows the action button on every child row in the list, not only the new
					// ones; the same listener is set again on each pass and sends the button to
					// the same menu as a row click.
					for(int i = 0; i < listAdapter.getCount(); i ++) {
						if ( listAdapter.getItem(i).viewType == 1 ) {
							listAdapter.setItemButtonVisiblity(i, View.VISIBLE);
							listAdapter.setOnItemButtonClickListener(new MyAdapter.OnItemButtonClickListener() {
								@Override
								public void OnItemButtonClick(int position, ImageView itemImageButton) {
									showPopupMenu(position);
								}
							});
						}
					}
					readDB.close();
				}

				listAdapter.updateView();
				return true;
			}
		});

		this.setListAdapter(listAdapter);
		
		this.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Change List Divider
		this.getListView().setDivider(new GradientDrawable(GradientDrawable.Orientation.BR_TL,new int[]{
				0xcdcdcdcd,
                0xcdcdcdcd,
                0xcdcdcdcd
		}));
		// Change List Divider Height
		this.getListView().setDividerHeight(1);
		// Enable list fast scroll
		this.getListView().setFastScrollEnabled(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadDataFromDB();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Skip the pull-to-refresh header row
		position -= 1;
		// Only child rows (viewType 1) open the menu; header rows are ignored here.
		if ( listAdapter.getItem(position).viewType == 1 )
			showPopupMenu(position);
	}
	
	private void loadDataFromDB() {
		// Starts from an empty adapter on every resume, so headers reflect the current Wi-Fi
		// connection and database state.
		listAdapter.clear();
		SQLiteDatabase readDB = myDatabase.getReadableDatabase();
		String sqlCmd = null;

		// Show Local Network
		if ( wifiManager != null && wifiManager.isWifiEnabled() ) {
			// The Wi-Fi header is added only when Wi-Fi is on, a BSSID is reported and at least
			// one marked row is stored for that BSSID; its object is the BSSID and its tag is 0.
			if ( wifiManager.getConnectionInfo().getBSSID() != null ) {
				sqlCmd = "select * from local_samba where AUTHBSSID=? AND UIFILTER=1 order by DISPLAYNAME";
				Cursor cursor = readDB.rawQuery(sqlCmd, new String[]{wifiManager.getConnectionInfo().getBSSID()});
				if ( cursor.getCount() > 0 ) {
					listAdapter.addHeader(this.getString(R.string.lang_FilterList_txtLocalNetwork),
															R.drawable.ic_local_network,
															wifiManager.getConnectionInfo().getBSSID(),
															0);
				}
				cursor.close();
			}
		}

		// A cloud device gets a header only if remote_samba holds marked rows for its MacAddress;
		// the header's tag is the device's type, which the expand and menu handlers compare with
		// their own constants.
		for(int i = 0; i < networkList.size(); i ++) {	// WebDAV device
			if ( networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD ) {
				sqlCmd = "select * from remote_samba where DEVADDRESS=? AND UIFILTER=1 order by DISPLAYNAME";
				Cursor cursor = readDB.rawQuery(sqlCmd, new String[]{networkList.get(i).MacAddress});
				if ( cursor.getCount() > 0 ) {
					listAdapter.addHeader(networkList.get(i).NickName,
													R.drawable.ic_webdav_server3,
													networkList.get(i).MacAddress,
													networkList.get(i).type);
				}
				cursor.close();
			}
		}

		readDB.close();

		/* Default Expand Header Items */
		for(int i = listAdapter.getCount()-1; i >= 0; i--) {
			// Visiting headers from the end back means rows inserted after a header shift only
			// positions already visited, so the indices of the headers still to visit stay
			// correct.
			if(listAdapter.getItem(i).viewType == 0) {
				listAdapter.setHeaderExpanded(i, false);
				listAdapter.setHeaderExpanded(i, true);
			}
		}
		
		for(int i = 0; i < listAdapter.getCount(); i ++) {
			if ( listAdapter.getItem(i).viewType == 1 ) {
				listAdapter.setItemButtonVisiblity(i, View.VISIBLE);
				listAdapter.setOnItemButtonClickListener(new MyAdapter.OnItemButtonClickListener() {
					@Override
					public void OnItemButtonClick(int position, ImageView itemImageButton) {
						showPopupMenu(position);
					}
				});
			}
		}
		
		listAdapter.updateView();
	}
	
	/**
	 * GroupPosition is the adapter index of a child row; the dialog's title and icon come from
	 * that row.
	 */
	private void showPopupMenu(final int GroupPosition) {
		String[] menu = { this.getString(R.string.lang_FilterList_txtCancelFilter) };
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(FilterListActivity.this);
		
		alertDialog.setTitle(listAdapter.getItem(GroupPosition).itemTitle);
		alertDialog.setIcon(listAdapter.getItem(GroupPosition).itemImageResourceId);
		
		alertDialog.setItems(menu, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The row's object is its header's BSSID or device address, and its itemText is a
				// MAC or the AiDisk label; the label is swapped for a fixed address string before
				// matching both the in-memory items and the database.
				String strGetBSSID = (String) listAdapter.getItem(GroupPosition).object;									// Get NetworkHeader BSSID
				String strGetMacAddress = listAdapter.getItem(GroupPosition).itemText;
				if ( strGetMacAddress.equals("AiDisk") )
					strGetMacAddress = "00:00:00:00:00:00";

				// For device rows, only the first cloud network with that address is searched, and
				// only its first item with a matching MAC is cleared.
				if(listAdapter.getItem(GroupPosition).tag == 1) {		// WebDAV
					for(int i = 0; i < networkList.size(); i++) {
						if ( networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD ) {
							if(networkList.get(i).MacAddress.equals(strGetBSSID)) {
								for(int j = 0; j < networkList.get(i).sambaItems.size(); j++) {
									if(networkList.get(i).sambaItems.get(j).MacAddress.equals(strGetMacAddress)) {
										networkList.get(i).sambaItems.get(j).UIFilter = false;						// Set UI filter
										break;
									}
								}
								break;
							}
						}
					}
				}
				else {														// Local
					// For local rows, only the first local network is searched, and only its first
					// item matching both BSSID and MAC is cleared.
					for(int i = 0; i < networkList.size(); i++) {
						if ( networkList.get(i).type == NetworkHeader.NETWORK_TYPE_LOCAL ) {
							for(int j = 0; j < networkList.get(i).sambaItems.size(); j++) {
								if(networkList.get(i).sambaItems.get(j).AuthBSSID.equals(strGetBSSID) &&
									networkList.get(i).sambaItems.get(j).MacAddress.equals(strGetMacAddress)) {
									networkList.get(i).sambaItems.get(j).UIFilter = false;						// Set UI filter
									break;
								}
							}
							break;
						}
					}
				}

				// The database update uses the same MAC and header key as the in-memory search, so
				// both copies get the same flag.
				SQLiteDatabase writeDB = myDatabase.getWritableDatabase();
				ContentValues updateVals = new ContentValues();
	
				updateVals.clear();
				updateVals.put("UIFILTER", 0); // Set UI filter
	
				if(listAdapter.getItem(GroupPosition).tag == 1)		// WebDAV
					writeDB.update("remote_samba", updateVals, "MACADDRESS=? and DEVADDRESS=?", new String[]{strGetMacAddress, strGetBSSID});
				else																// Local
					writeDB.update("local_samba", updateVals, "MACADDRESS=? and AUTHBSSID=?", new String[]{strGetMacAddress, strGetBSSID});
				writeDB.close();
	
				// Remove Item
				if(GroupPosition+1 < listAdapter.getCount()) {
					// When both neighbours are headers the row is its header's only child, so
					// index GroupPosition-1 is removed twice, the second call taking the child
					// that shifted into it; e.g. [H0, A, H1, B] with A at 1 becomes [H1, B].
					if(listAdapter.getItem(GroupPosition+1).viewType == 0 &&
						listAdapter.getItem(GroupPosition-1).viewType == 0) {
						listAdapter.removeItem(GroupPosition-1);
						listAdapter.removeItem(GroupPosition-1);
					}
					else
						listAdapter.removeItem(GroupPosition);
				}
				else {
					// As the last row, it is the only child when the row above is a header; e.g. B
					// at 3 in [H0, A, H1, B] removes index 2 twice, leaving [H0, A].
					if(listAdapter.getItem(GroupPosition-1).viewType == 0) {
						listAdapter.removeItem(GroupPosition-1);
						listAdapter.removeItem(GroupPosition-1);
					}
					else
						listAdapter.removeItem(GroupPosition);
				}
				listAdapter.updateView();
				// Passes the edited list to DeviceListActivity so that screen also sees the
				// cleared flag.
				DeviceListActivity.updateNetworkList(networkList);
			}
		});
		
		AlertDialog alert = alertDialog.create();
		alert.setButton(this.getString(R.string.lang_FilterList_btnCancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alert.show();
	}
	
	/**
	 * Replaces the shared list with a shallow copy: the ArrayList is new, but its NetworkHeader
	 * objects are the caller's, so UIFilter changes made through either list show in both.
	 */
	static void updateNetworkList(ArrayList<NetworkHeader> p) {
		Log.i(LOG_TAG, "Update Network list!!");

		networkList = (ArrayList<NetworkHeader>) p.clone();
	}
}
