/*
 * Shows the Samba entries the user has filtered out (UIFILTER=1 in the local_samba and
 * remote_samba tables) as a list of router headers with child rows, and lets the user cancel the
 * filter on any child. LoadFilterDatabase rebuilds the adapter from the database on every onResume
 * and uses the static networkList to know which cloud routers exist. CancelFilter clears UIFilter
 * on the matching in-memory samba item, writes UIFILTER=0 to the database, drops the row (and a
 * header left with no children) from the adapter, and pushes the list to MainListActivity.
 * updateNetworkList replaces the shared list and sets DoRefresh, which the next onAttach consumes
 * to reload.
 */
package com.valvibex.aicloud;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.ArrayList;

public class FilterFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	/**
	 * Shared by all instances and by the static updateNetworkList; onCreate fills it from the
	 * fragment arguments only while it is still null.
	 */
	public static ArrayList<NetworkHeader> networkList = null;
	/**
	 * Set by updateNetworkList and cleared in onAttach, which then reloads the list if the
	 * fragment has already been created.
	 */
	public static boolean DoRefresh = false;
	
	private View view = null;
	private MyDatabase myDatabase = null;
	private WifiManager wifiManager = null;
	
	private ListView listView = null;
	private FilterListAdapter listadapter = null;
	
	/**
	 * True between onCreate and onDestroy. onAttach checks it so onResume never runs before
	 * listadapter, myDatabase and wifiManager exist.
	 */
	public boolean onCreate = false;
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		if (FilterFragment.DoRefresh) {
			
			FilterFragment.DoRefresh = false;
			
			if (onCreate) {
				onResume();
			}
			
		}
		
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Bundle localBundle = new Bundle();
		Bundle getBundle = this.getArguments();
		
		// The arguments must carry a serializable "networkList". A list received earlier, possibly
		// replaced by updateNetworkList, is kept rather than overwritten.
		if (networkList == null) {
			networkList = (ArrayList<NetworkHeader>) getBundle.getSerializable("networkList");
		}
		
		listadapter = new FilterListAdapter(getActivity());
		
		myDatabase = new MyDatabase(getActivity());
		wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		
		onCreate = true;
		
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		onCreate = false;
		
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The inflated view is cached across view re-creation. A reused view is first detached
		// from its old parent so it can be returned again, and the list setup and filter listener
		// below run only on the first inflation.
		if (view != null) {
	        
			ViewGroup parent = (ViewGroup)view.getParent();
	        
			if (parent != null) {
	            
				parent.removeView(view);
	            
			}
			
	    } else {
	    	
	    	view = inflater.inflate(R.layout.filterfragment, container, false);
	    	
	    	listView = (ListView) view.findViewById(R.id.listView);
	    	
	    	listView.setAdapter(listadapter);
	    	listView.setOnItemClickListener(this);
	    	listView.setDivider(null);
			listView.setFastScrollEnabled(true);
			listView.setSelector(getResources().getDrawable(R.color.full_transparent));
			
			listadapter.setOnFilterClickListener( new FilterListAdapter.OnFilterClickListener() {
				
				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void OnFilterClick(final int position, final View view, int networkTag, Object object) {
					
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
						
						// PopupMenu is unavailable before API 11, so offer the option in a dialog
						final String[] SplitRouterItems = {
							
							getString(R.string.lang_Filter_textCancelFilter)
							
						};
						
					    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					    
					    builder.setItems( SplitRouterItems, new DialogInterface.OnClickListener() {
					        
					    	@Override
					    	public void onClick(DialogInterface dialog, int which) {
					            
					            // The dialog has a single item, so index 0 is the cancel-filter
					            // choice.
					            switch ( which ) {
					            
						            case 0:
						            	CancelFilter(position);
						            	break;
						            
					            }
					            
					        }
					        
					    });
					    
					    final AlertDialog dialog = builder.create();
					    
					    // A second way out: this button only dismisses the dialog and leaves the
					    // filter unchanged.
					    dialog.setButton(getString(R.string.lang_Filelist_btnCancel), new DialogInterface.OnClickListener() {
					    	
				    		@TargetApi(11)
				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				                
				            	dialog.dismiss();
				            	
				            }
				    		
					    });
					    
					    dialog.show();
						
					} else {
						
						// Anchored on the tapped expand button; the cancel_filter menu's
						// CancelFilter item clears the filter for this row's position.
						PopupMenu popupMenu = new PopupMenu(getActivity(), view);
						
						popupMenu.getMenuInflater().inflate(R.menu.cancel_filter, popupMenu.getMenu());
						popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						
							@Override
							public boolean onMenuItemClick( MenuItem item ) {
							
								switch (item.getItemId()) {
									
									case R.id.CancelFilter:
										CancelFilter(position);
									break;
									
								}
								
								return true;
								
							}
						
						});
						
						popupMenu.show();
						
					}
					
				}
				
			});

	    }
	    
	    return view;
	    
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		
	}
	
	/**
	 * Replaces the shared list with a shallow clone of cloneList, so the list is new but the
	 * NetworkHeader objects are shared, and flags a refresh. Nothing happens while networkList is
	 * still null, so the first list always comes from the fragment arguments.
	 */
	public static void updateNetworkList(ArrayList<NetworkHeader> cloneList) {
		
		if (networkList != null) {
			
			synchronized(networkList) {
				networkList = (ArrayList<NetworkHeader>) cloneList.clone();
				DoRefresh = true;
			}
			
		}
		
	}
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		// SettingFragment.changeView runs before the reload on every resume, including the one
		// triggered from onAttach.
		SettingFragment.changeView();
		
		LoadFilterDatabase();

	}
	
	/**
	 * Cancels the filter on the child row at position. The row's object holds the router key,
	 * which is AUTHBSSID for local rows and the cloud router's MacAddress for remote rows. Its
	 * Info text holds the samba MAC address. LoadFilterDatabase sets both values.
	 */
	private void CancelFilter(int position) {
		
		String AuthBSSID = (String) listadapter.getItem(position).object;
		String MacAddress = listadapter.getItem(position).child_Info_src;
		
		// AiDisk children show the text "AiDisk" instead of an address. It is swapped for the
		// fixed address string that their samba item and database row are matched on.
		if (MacAddress.equals("AiDisk")) {
			MacAddress = "00:00:00:00:00:00";
		}
		
		// networkTag 1 is handled as a cloud row. The code finds the cloud header whose MacAddress
		// equals the router key, then its samba item with this MAC; only the first match is
		// changed.
		if (listadapter.getItem(position).networkTag == 1) {
			
			for (int i=0;i<networkList.size();i++) {
				if (networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD) {
					if (networkList.get(i).MacAddress.equals(AuthBSSID)) {
						
						for (int j=0;j<networkList.get(i).sambaItems.size();j++) {
							if (networkList.get(i).sambaItems.get(j).MacAddress.equals(MacAddress)) {
								networkList.get(i).sambaItems.get(j).UIFilter = false;
								break;
							}
						}
						
						break;
						
					}
				}
			}
			
		} else {
			
			// For local rows, only the first NETWORK_TYPE_LOCAL header is searched (the outer loop
			// breaks after it), and an item must match both AUTHBSSID and MAC.
			for (int i=0;i<networkList.size();i++) {
				if (networkList.get(i).type == NetworkHeader.NETWORK_TYPE_LOCAL) {
					for (int j=0;j<networkList.get(i).sambaItems.size();j++) {
						if (networkList.get(i).sambaItems.get(j).AuthBSSID.equals(AuthBSSID) && networkList.get(i).sambaItems.get(j).MacAddress.equals(MacAddress)) {
							networkList.get(i).sambaItems.get(j).UIFilter = false;
							break;
						}
					}
					break;
				}
			}
			
		}
		
		SQLiteDatabase db = myDatabase.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.clear();
        cv.put("UIFILTER", 0);
        
        // Persists the change with the same key pair used in memory: remote rows by MACADDRESS and
        // DEVADDRESS, local rows by MACADDRESS and AUTHBSSID.
        if (listadapter.getItem(position).networkTag == 1) {
	        db.update(
	        		"remote_samba", 
	        		cv, 
					"MACADDRESS=? and DEVADDRESS=?",
					new String[] { MacAddress, AuthBSSID });
        } else {
        	db.update(
	        		"local_samba",
	        		cv,
					"MACADDRESS=? and AUTHBSSID=?",
					new String[] { MacAddress, AuthBSSID });
        }
        
		db.close();
		
		// Removes the row, plus its header when both neighbours have viewType 1. For example, with
		// [H, C, H] and position 1, index 0 is removed twice: first the header, then the child
		// that has shifted into index 0, leaving [H]. On the last row only the preceding item is
		// checked.
		if (position + 1 < listadapter.getCount()) {
			
			if (listadapter.getItem(position + 1).viewType == 1 && listadapter.getItem(position - 1).viewType == 1) {
				listadapter.removeItem(position - 1);
				listadapter.removeItem(position - 1);
			} else {
				listadapter.removeItem(position);
			}
			
		} else {
			
			if (listadapter.getItem(position - 1).viewType == 1) {
				listadapter.removeItem(position - 1);
				listadapter.removeItem(position - 1);
			} else {
				listadapter.removeItem(position);
			}
			
		}
		
		listadapter.notifyDataSetChanged();
		
		// Pushes the edited shared list, with the cleared UIFilter flag, to MainListActivity.
		MainListActivity.updateNetworkList(networkList);
		
	}
	
	/**
	 * Rebuilds the adapter from the database. updated is the next insertion index and always
	 * equals the adapter's size, so every insert appends. The local section comes first, then one
	 * section per cloud router in networkList order, with rows sorted by DISPLAYNAME.
	 */
	private void LoadFilterDatabase() {
		
		int updated = 0;
		
		listadapter.clear();
		
		SQLiteDatabase db = myDatabase.getReadableDatabase();
		
		String sql = "";
		Cursor cursor = null;
				
		// The local section needs an active Wi-Fi connection. Its rows are those whose AUTHBSSID
		// is the current access point's BSSID, and they are tagged networkTag 0.
		if (wifiManager != null && wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getBSSID() != null) {
			
			sql = "select * from local_samba where AUTHBSSID=? AND UIFILTER=1 order by DISPLAYNAME";
			cursor = db.rawQuery( sql, new String[]{ wifiManager.getConnectionInfo().getBSSID() } );
			
			// A header is added only when its section has rows, so routers with nothing filtered
			// do not appear.
			if (cursor.getCount() > 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
				listadapter.insert_header(updated, bitmap, getString(R.string.lang_Filter_textLocalNetwork), wifiManager.getConnectionInfo().getBSSID(), 0);
				updated ++;
			}
			
			while (cursor.moveToNext()) {
				listadapter.insert_child(updated, R.drawable.ic_smb_online, cursor.getString(cursor.getColumnIndex("DISPLAYNAME")), cursor.getString(cursor.getColumnIndex("MACADDRESS")), wifiManager.getConnectionInfo().getBSSID(), 0);
				updated ++;
			}
			
			cursor.close();
			
		}
		
		for (int i=0;i<networkList.size();i++) {
			
			if (networkList.get(i).type == NetworkHeader.NETWORK_TYPE_CLOUD) {
			
				sql = "select * from remote_samba where DEVADDRESS=? AND UIFILTER=1 order by DISPLAYNAME";
				cursor = db.rawQuery( sql, new String[]{ networkList.get(i).MacAddress } );
				
				// This count covers all filtered rows of the router and only decides whether the
				// header appears. The two queries below add the ISAIDISK rows first, then the
				// rest.
				if (cursor.getCount() > 0) {
					// A cached router icon is preferred, with the demo router drawable as the
					// fallback.
					Bitmap bitmap = CheckRouterIcon(networkList.get(i).MacAddress);
					
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
					}
					
					// Shows the NickName unless it is blank after trimming, in which case the
					// ModelName is used.
					listadapter.insert_header(updated, bitmap, networkList.get(i).NickName.trim().length() > 0 ? networkList.get(i).NickName : networkList.get(i).ModelName, networkList.get(i).MacAddress, networkList.get(i).type);
					updated ++;
				}
				cursor.close();
				
				sql = "select * from remote_samba where DEVADDRESS=? AND UIFILTER=1 AND ISAIDISK=1 order by DISPLAYNAME";
				cursor = db.rawQuery( sql, new String[]{ networkList.get(i).MacAddress } );
				while (cursor.moveToNext()) {
					// AiDisk rows show the literal "AiDisk" as their Info text, which CancelFilter
					// depends on.
					listadapter.insert_child(updated, R.drawable.ic_device_usb, cursor.getString(cursor.getColumnIndex("DISPLAYNAME")), "AiDisk", networkList.get(i).MacAddress, networkList.get(i).type);
					updated ++;
				}
				cursor.close();
				
				sql = "select * from remote_samba where DEVADDRESS=? AND UIFILTER=1 AND ISAIDISK=0 order by DISPLAYNAME";
				cursor = db.rawQuery( sql, new String[]{ networkList.get(i).MacAddress } );
				while (cursor.moveToNext()) {
					listadapter.insert_child(updated, R.drawable.ic_smb_online, cursor.getString(cursor.getColumnIndex("DISPLAYNAME")), cursor.getString(cursor.getColumnIndex("MACADDRESS")), networkList.get(i).MacAddress, networkList.get(i).type);
					updated ++;
				}
				cursor.close();
			
			}
			
		}
		
		db.close();
		
		listadapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Returns the router's bitmap from MainListActivity's image cache, keyed by MAC address, or
	 * null when it is not cached.
	 */
	public Bitmap CheckRouterIcon(final String MacAddress) {
		
		Bitmap RouterBmp = null;
		RouterBmp = MainListActivity.imageDownloader.readBitmapFromCache(MacAddress);
		
		if (RouterBmp == null) {
			
			RouterBmp = null;
			
		}
		
		return RouterBmp;
		
	}

}
