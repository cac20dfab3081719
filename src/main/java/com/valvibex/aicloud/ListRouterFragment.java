/*
 * Shows the routers saved in the local webdav_server table as list rows and merges in live status
 * from a static list of network headers shared by every instance. onResume rebuilds the rows each
 * time. For each router that a cloud-type header marks online, it starts a background thread that
 * asks the router for its info over WebDAV, fills in the WAN IP and disk info, and posts a message
 * so the list redraws on the UI thread. The add button and row clicks push add or detail fragments
 * into RouterFragment's child container, and their refresh callbacks call onResume again to reload
 * everything.
 */
package com.valvibex.aicloud;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.AsusRouterInfo;
import org.apache.webdav.lib.WebdavResource;

public class ListRouterFragment extends Fragment implements AdapterView.OnItemClickListener{
	
	/**
	 * Static and shared by all instances; onCreate fills it from the arguments only while it is
	 * still null, and updateNetworkList replaces it later.
	 */
	public static ArrayList<NetworkHeader> networkList = null;
	/**
	 * The only message code myHandle acts on; worker threads send it after they change adapter
	 * rows.
	 */
	static final int ID_MSG_REFRESH_LIST = 1;

	public static boolean DoRefresh = false;
	
	private String TAG = ListRouterFragment.class.getSimpleName();
	private View view = null;
	private ListView listView = null;
	private RouterListAdapter listadapter = null;
	/**
	 * Rebuilt from the database on every onResume. Its indices match the adapter rows inserted at
	 * the same index, which is what lets onItemClick use the clicked position to pick a
	 * RouterInfo.
	 */
	private ArrayList<RouterInfo> mItems = new ArrayList<RouterInfo>();  
	private String deviceID = "";
	private String workingPath = "";
	private Bitmap RouterBmp = null;
	/**
	 * Set true here and cleared in onDestroy; onResume below is set true on each resume and never
	 * cleared in this class.
	 */
	public boolean onCreate = false;
	public boolean onResume = false;

	
	
    /**
     * getArguments() must return a bundle, or the reads below throw. A second instance keeps the
     * existing static networkList and ignores the one in its own arguments.
     */
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
		Bundle bundle = new Bundle();
		bundle = getArguments();
		if(networkList==null){
			networkList = (ArrayList<NetworkHeader>)bundle.getSerializable("networkList");
		}
		deviceID = bundle.getString("deviceID");
		workingPath = bundle.getString("workingPath");
	    	
	   	// The adapter must exist before onCreateView attaches it and before onResume fills it.
	   	listadapter = new RouterListAdapter(getActivity( ));
        onCreate = true;
    }
    
    public void onActivityCreated(Bundle savedInstanceState) {  
        super.onActivityCreated(savedInstanceState);  
    }  

	@Override  
    public void onDestroy() { 
        super.onDestroy();
        onCreate = false;
    }
    
    @SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        
        // The view is inflated and wired once and cached in the field; later calls reuse it,
        // detaching it from its old parent first.
        if (view == null) {
        	view = inflater.inflate(R.layout.listrouterfragment, container,false);
    		listView = (ListView)view.findViewById(R.id.listView);
    		
    		listView.setAdapter(listadapter);
    		listView.setOnItemClickListener(this);
    		listView.setDivider(null);
    		listView.setFastScrollEnabled(true);
    		// A fully transparent selector hides the default pressed highlight on rows.
    		listView.setSelector(getResources().getDrawable(R.color.full_transparent));
    		
    		listadapter.notifyDataSetChanged();
        } else {
            // 因为 共用 一个 Fragment视图，要先将 该视图 由其父容器中删除，然后重新添加到 另一个父容器中
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
		
		// router_add is a static button on RouterFragment. Each onCreateView replaces its click
		// listener with one bound to this instance, and nothing is wired while it is null.
		if(RouterFragment.router_add!=null)
		{
	    	RouterFragment.router_add.setOnClickListener(
	    			new View.OnClickListener(){
	    				@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	    				@Override
	    				public void onClick(View v) {
	    					// PopupMenu arrived in API 11, so older systems get an AlertDialog
	    					// list offering the same two choices in the same order.
	    					if (android.os.Build.VERSION.SDK_INT < 11)
	    					{
	    						String[] items = {"",""};
	    						items[0] = getString(R.string.lang_popupmenu_AddByWizard);
	    						items[1] = getString(R.string.lang_popupmenu_AddByManaul);
	    						
	    						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    						builder.setItems(items,new DialogInterface.OnClickListener(){
	    							@Override  
	    							public void onClick(DialogInterface dialog, int which) {  
	    								// which is the index into items, so 0 starts the wizard
	    								// and 1 opens the manual add screen.
	    								switch(which){
	    								case 0:{
	    									Intent intent = new Intent();  
	    									Bundle bundle = new Bundle();

	    									bundle.putString("deviceID", deviceID);
	    									bundle.putString("workingPath", workingPath);
	    									intent.setClass(getActivity(), WizardActivity_1.class);
	    									intent.putExtras(bundle);
	    									ListRouterFragment.this.startActivity(intent);
	    
	    									// The wizard gets deviceID and workingPath, and the
	    									// host activity is finished, so the wizard replaces
	    									// this screen.
	    									getActivity().finish();
	    									break;
	    								}
	    								case 1:{
	    									AddRouterFragment addrouterFragment = new AddRouterFragment();
	    									Bundle bundle = new Bundle();

	    									bundle.putString("deviceID", deviceID);
											bundle.putSerializable("networkList", networkList);

											addrouterFragment.setArguments(bundle);

											// RouterFragment must be registered under the tag
											// "ROUTER", or the cast result is null and the next
											// line throws.
											RouterFragment routerFragment = (RouterFragment)getActivity().getSupportFragmentManager().findFragmentByTag("ROUTER");

											FragmentManager fragmentManager = routerFragment.getChildFragmentManager();
											
											
		                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		                                    
		                                    fragmentTransaction.add(R.id.router_replace_container, addrouterFragment);
		 
		                                    // 请注意这里，我们将该次交互加入到 Back栈   
		                                    fragmentTransaction.addToBackStack(null);  
		                                      
		                                    fragmentTransaction.commit();

		                                    // The listener is set after commit; it reloads this
		                                    // list through onResume when the add screen asks for a
		                                    // refresh.
		                                    addrouterFragment.SetOnRefreshListener(new AddRouterFragment.OnRefreshListener(){
		                                    	@Override
														public void OnRefreshClick() {
		                                    		onResume();
		                                    	}
		                                    });
											
	    									break;
	    								}
	    								}
	    							}
	    						});
	    						builder.setNegativeButton(getString(R.string.lang_listrouter_btnCancel), 
	    								new DialogInterface.OnClickListener() { 
	    									public void onClick(DialogInterface dialog, int which) {
	    										dialog.dismiss();
	    									}
	    								});
	    						builder.show();
	    					}
	    					else
	    					{
	    						// The popup is anchored to the clicked add button.
	    						PopupMenu popupmenu = new PopupMenu(getActivity(), v);
	    						popupmenu.getMenuInflater().inflate(R.menu.addrouter, popupmenu.getMenu());
	    						popupmenu.setOnMenuItemClickListener(
	    								new PopupMenu. OnMenuItemClickListener() {

	    									@Override
	    									public boolean onMenuItemClick(MenuItem item) {
	    										switch (item.getItemId()) {
	    										case R.id.addByWizard:
	    										{
	    											Intent intent = new Intent();  
	    											Bundle bundle = new Bundle();
	    							
	    											bundle.putString("deviceID", deviceID);
	    											bundle.putString("workingPath", workingPath);
	    							
	    											intent.setClass(getActivity(), WizardActivity_1.class);
	    											intent.putExtras(bundle);
	    											ListRouterFragment.this.startActivity(intent);

		    										getActivity().finish();
	    							
	    											break;
	    										}
	    										case R.id.addByManual:
	    										{
	    											AddRouterFragment addrouterFragment = new AddRouterFragment();
	    											Bundle bundle = new Bundle();
	    							
	    											bundle.putString("deviceID", deviceID);
													bundle.putSerializable("networkList", networkList);
	    											addrouterFragment.setArguments(bundle);
	    							
	    											RouterFragment routerFragment = (RouterFragment)getActivity().getSupportFragmentManager().findFragmentByTag("ROUTER");
	    											
	    											FragmentManager fragmentManager = routerFragment.getChildFragmentManager();
	    											
	    	                                    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    	                                    	
	    	                                    	fragmentTransaction.add(R.id.router_replace_container, addrouterFragment);
	    	
	    	                                    	fragmentTransaction.addToBackStack(null);  
	    	                                    	
	    	                                    	fragmentTransaction.commit();
	    	                                    	
	    	                                    	addrouterFragment.SetOnRefreshListener(new AddRouterFragment.OnRefreshListener(){
	    	                                    		@Override
	    												public void OnRefreshClick() {
	    	                                    			onResume();
	    	                                    		}
	    	                                    	});
	    	                                    	
	    							
	    											break;
	    										}
	    										}
	    										// Every menu item click is reported as handled.
	    										return true;
	    									}
	    								}
	    								);
	    						popupmenu.show();
	    					}
	    				}
	    			});
		}
		
        return view;
    }  
    
	/**
	 * Fetches live details for one saved router on a new thread and writes them into routerInfo
	 * and into the matching adapter rows. The disconnected label is resolved here on the calling
	 * thread, before the worker starts.
	 */
	private void checkRouterInfo(final NetworkHeader networkHeader,final RouterInfo routerInfo) {
		final String disconnected = getString(R.string.lang_listrouter_disconnected);

		//--> new thread to do the connect.
		Thread thread = new Thread(){
			@Override
			public void run(){
				AsusRouterInfo asusRouterInfo = new AsusRouterInfo();
				String ipAddress = "";
				
				try {
					// An IPAddress of 0 means no address is known, so the DDNS name is resolved
					// and the result goes into the URL below.
					if (networkHeader.IPAddress == 0) {
						ipAddress = MyFunctions.ddnsQuery(networkHeader.DDNSname);
					}

					 WebdavResource wdr = null;
					 // isUseHttps picks the scheme and the port. The HTTPS port's certificate is
					 // accepted before the connection object is built.
					 if (NetworkHeader.isUseHttps(networkHeader)) {
							MyFunctions.acceptCert(networkHeader.HttpsPort);
							HttpsURL httpsurl = new HttpsURL("https://" + (networkHeader.IPAddress != 0 ? NetworkScan.inet_ntoa(networkHeader.IPAddress) : ipAddress) + ":" + Integer.toString(networkHeader.HttpsPort) + "/");
							// Credentials are attached only when the account has non-blank text,
							// so an account of only spaces connects without user info.
							if(networkHeader.Account.trim().length()>0)
								httpsurl.setUserinfo(networkHeader.Account, networkHeader.Password);
							wdr = new WebdavResource(httpsurl,deviceID,0,0);
						}else {
							HttpURL httpurl = new HttpURL("http://" + (networkHeader.IPAddress != 0 ? NetworkScan.inet_ntoa(networkHeader.IPAddress) : ipAddress) + ":" + Integer.toString(networkHeader.HttpPort) + "/");
							if(networkHeader.Account.trim().length()>0)
								httpurl.setUserinfo(networkHeader.Account, networkHeader.Password);
							wdr = new WebdavResource(httpurl,deviceID,0,0);
						}
		
					try {
					wdr.getRouterInfo(asusRouterInfo);

					// The MAC the router reports must equal the saved devAddress. Any other device
					// answering at that address is treated as disconnected.
					if (routerInfo.devAddress.equals(asusRouterInfo.mac)) {
						// get disk info
						routerInfo.diskInfo = new ArrayList<>();
						
						// diskInfo gets a fresh list that the router call then fills.
						wdr.getRouterDiskInfo(routerInfo.diskInfo);

						// get other info
						routerInfo.ipAddress = asusRouterInfo.wanip;
						routerInfo.AicloudVersion = asusRouterInfo.aicloud_version;
						// onResume locks the same adapter while it clears and reinserts rows. Rows
						// are matched by devAddress, not by index, so every row with that MAC is
						// updated.
						synchronized (listadapter) {
						
						for(int j = 0;j<listadapter.lenght();j++){
							if(((RouterInfo) listadapter.getItem(j).object).devAddress.equals(routerInfo.devAddress)){
								listadapter.getItem(j).wanip = setWanIP_con(asusRouterInfo.wanip);
							}
						}
						}
					} else {
						// mac address not correct ==> disconnected
						routerInfo.isOnline = false;
						routerInfo.isServerOnline = false;
						synchronized (listadapter) {
						
						for(int j = 0;j<listadapter.lenght();j++){
							if(((RouterInfo) listadapter.getItem(j).object).devAddress.equals(routerInfo.devAddress)){
								listadapter.getItem(j).wanip = setWanIP_dis(disconnected);
								listadapter.getItem(j).clients = setClients("-");
							}
						}
						}
					}

					} finally {
						// The resource is closed whether the info calls succeed or throw.
						wdr.close();
					}

					// The adapter is changed off the UI thread, but notifyDataSetChanged runs on
					// the handler's thread. Any exception above skips this message, so the row
					// keeps the text built in onResume.
					myHandle.sendEmptyMessage(ID_MSG_REFRESH_LIST);
					
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				} catch (URIException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
		
					// Reason code 401 is logged as a credentials failure; other codes only print
					// the stack trace.
					if(e.getReasonCode()==401) {
						Log.e(TAG,"account or passwd incorrect!");
					}else {
						e.printStackTrace();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} 				
			}
		};
		
		thread.start();
	}
	
	/**
	 * Lets outside code rebuild the list by running the same reload that onResume does.
	 */
	public void RefereshView(){
		onResume();
	}
    
	/**
	 * Built with no Looper argument, so it handles messages on the thread that creates the
	 * fragment; worker threads use it to get onto that thread.
	 */
	Handler myHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case ID_MSG_REFRESH_LIST:
				listadapter.notifyDataSetChanged();
				break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The detail fragment receives this fragment's own argument bundle, not the fresh Bundle, so
	 * the puts below also change this fragment's arguments. position indexes mItems, which matches
	 * the adapter order built in onResume.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
		
		RouterDetailFragment routerDetailFragment = new RouterDetailFragment();
		Bundle bundle = new Bundle();

		bundle = getArguments();
		bundle.putSerializable("networkList", networkList);
		bundle.putString("deviceID", deviceID);
		bundle.putString("workingPath", workingPath);
		bundle.putSerializable("RouterInfo", mItems.get(position));
		routerDetailFragment.setArguments(bundle);
		
		RouterFragment routerFragment = (RouterFragment)getActivity().getSupportFragmentManager().findFragmentByTag("ROUTER");
		FragmentManager fragmentManager = routerFragment.getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.router_replace_container, routerDetailFragment);
        // 请注意这里，我们将该次交互加入到 Back栈
        fragmentTransaction.addToBackStack(null);  
        fragmentTransaction.commit();
        
        routerDetailFragment.SetOnRefreshListener(new RouterDetailFragment.OnRefreshListener(){
			@Override
			public void onRefreshClick() {
				onResume();
			}
        });
        
	}

    //
    //  Replaces the shared network list with a copy of the given data and flags a refresh.
    //
	public static void updateNetworkList(ArrayList<NetworkHeader> data) {  
        
		if(networkList!=null){
			synchronized(networkList) {
				networkList = (ArrayList<NetworkHeader>) data.clone();
			
				DoRefresh = true;
			}
		}
    }	 

	/**
	 * Rebuilds the list in three passes: it reads every saved router from the database, merges
	 * live state from networkList, and then reinserts all adapter rows.
	 */
	@Override
	public void onResume() {
		super.onResume();

        onResume = true;

		mItems.clear();

		MyDatabase m_SQLiteHelper = new MyDatabase(getActivity());
		SQLiteDatabase db = m_SQLiteHelper.getReadableDatabase();
		
		//execute query sql query
		Cursor cursor = db.rawQuery("select * from webdav_server", null);
		
		while(cursor.moveToNext()) {
			RouterInfo obj = new RouterInfo();
			
			obj.ddnsName = cursor.getString(cursor.getColumnIndex("DDNSNAME"));
	        obj.modelName = cursor.getString(cursor.getColumnIndex("MODELNAME"));
	        obj.fwVersion = cursor.getString(cursor.getColumnIndex("FWVERSION"));
	        obj.fwExtendno = cursor.getString(cursor.getColumnIndex("FWEXTENDNO"));
	        obj.devAddress = cursor.getString(cursor.getColumnIndex("DEVADDRESS"));
	        obj.nickName = cursor.getString(cursor.getColumnIndex("NICKNAME"));
	        obj.httpType = cursor.getInt(cursor.getColumnIndex("HTTPTYPE"));
	        obj.httpPort = cursor.getInt(cursor.getColumnIndex("HTTPPORT"));
	        obj.httpsPort = cursor.getInt(cursor.getColumnIndex("HTTPSPORT"));
	        obj.account = cursor.getString(cursor.getColumnIndex("ACCOUNT"));
	        obj.password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
	        obj.AAEDeviceID = cursor.getString(cursor.getColumnIndex("NATNLDEVICEID"));

	        // A null NATNLDEVICEID is stored as an empty string.
	        if(obj.AAEDeviceID==null)
	        	obj.AAEDeviceID = "";
	        
			SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
			boolean hasNotification = settings.getBoolean("hasNotification", false);
			// A firmware check runs only when the hasNotification setting is on and
			// getWlanUpdateInfoCount() is above zero; otherwise the router is marked as having no
			// update.
			if(hasNotification && (MyFunctions.getWlanUpdateInfoCount()>0)) {
		        obj.isUpdate = MyFunctions.checkFWUpdateFromWebsite(obj.modelName, obj.fwVersion, obj.fwExtendno);
			}else {
				obj.isUpdate = false;
			}

			mItems.add(obj);
		}
		cursor.close();
	    db.close();

	    synchronized (listadapter) {
	    listadapter.clear();
		for (int i=0;i<mItems.size();i++) {
			// networkList must be non-null here, or this loop throws.
			for (int j=0;j<networkList.size();j++) {
				NetworkHeader tmp = networkList.get(j);
				
				// Only cloud-type headers are matched, by MAC. The break stops at the first match,
				// so one header at most feeds each router.
				if (tmp.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
					if (mItems.get(i).devAddress.equals(tmp.MacAddress)) {
						mItems.get(i).isOnline = tmp.isOnline;
						mItems.get(i).isServerOnline = tmp.ServerIsOnline;
						mItems.get(i).ipAddress = NetworkScan.inet_ntoa(tmp.IPAddress);
						mItems.get(i).ipAddress_long = tmp.IPAddress;
						// The worker is started while this method holds the adapter lock, so the
						// worker's own synchronized block waits until all rows are reinserted.
						if (tmp.isOnline)
								checkRouterInfo(tmp, mItems.get(i));
						int count;
						count = 0;

						// Clients are the header's entries that are not AiDisk. For example, 3
						// entries with 1 AiDisk give 2.
						for (int k = 0;k<tmp.size();k++)
							if (!tmp.get(k).IsAiDisk)
								count++;
						mItems.get(i).clients = count;

						break;
					}
				}
			}
		}//end for
		
		for(int i = 0;i<mItems.size();i++){

			String fwVersion = mItems.get(i).fwVersion;
			if(mItems.get(i).fwExtendno!=null) {
				String[] fwEX = mItems.get(i).fwExtendno.split("-");
				if(fwEX!=null && fwEX.length==2)
					fwVersion = mItems.get(i).fwVersion+"_"+fwEX[0];
			}
			
			// A row shows disconnected only when both isOnline and isServerOnline are false.
			// Clients show "-" unless isOnline is true. The firmware line is hidden for an empty
			// version, and the update label appears only when isUpdate is true.
			listadapter.insert_routerlist(i, 
											R.drawable.ic_router_demo, 
											CheckRouterIcon(mItems.get(i).devAddress),
											setNickname(mItems.get(i).nickName), 
											setModelname(mItems.get(i).modelName),
											(!mItems.get(i).isOnline && !mItems.get(i).isServerOnline) ?  setWanIP_dis(getString(R.string.lang_listrouter_disconnected)):setWanIP_con(mItems.get(i).ipAddress),
											(mItems.get(i).isOnline ? setClients(String.valueOf(mItems.get(i).clients)): setClients("-")), 
											setFirmware(fwVersion),
											(mItems.get(i).fwVersion.isEmpty()) ? View.GONE : View.VISIBLE,
											(mItems.get(i).isUpdate) ? setUpdate(getString(R.string.lang_listrouter_newupdate)):setUpdate(getString(R.string.lang_listrouter_noupdate)),
											(mItems.get(i).isUpdate) ? View.VISIBLE : View.GONE,
											mItems.get(i)
										);
		}
	    }

		// Runs after the lock is released, on the thread that called onResume.
		listadapter.notifyDataSetChanged();

	}
	
	/**
	 * The row text helpers below wrap values in font tags: grey for labels and light blue for
	 * values.
	 */
	private String setNickname(String nickname){
		String tmp;
		tmp = "<font color=#cccccc>"+nickname+"</font>";
		return tmp;
	}
	
	private String setModelname(String modelname){
		String tmp;
		tmp = "<font color=#cccccc>Model: </font>"+
		      "<font color=#99ccff>"+modelname+"</font>";
		return tmp;
	}
	
	private String setWanIP_con(String wanip){
		String tmp;
		tmp = "<font color=#cccccc>WAN IP: </font>"+
			  "<font color=#99ccff>"+wanip+"</font>";
		return tmp;
	}
	/**
	 * Same as setWanIP_con except that the value is orange, which marks the disconnected state.
	 */
	private String setWanIP_dis(String wanip){
		String tmp;
		tmp = "<font color=#cccccc>WAN IP: </font>"+
			  "<font color=#ffa500>"+wanip+"</font>";
		return tmp;
	}
	
	private String setClients(String clients){
		String tmp;
		tmp = "<font color=#cccccc>Clients: </font>"+
			  "<font color=#99ccff>"+clients+"</font>";
		return tmp;
	}
	
	private String setFirmware(String firmware){
		String tmp;
		tmp = "<font color=#cccccc>Firmware: </font>"+
			  "<font color=#99ccff>"+firmware+"</font>";
		return tmp;
	}
	
	/**
	 * Orange text with no label, used for both the new-update and no-update strings.
	 */
	private String setUpdate(String update){
		String tmp;
		tmp = "<font color=#ffa500>"+update+"</font>";
		return tmp;
	}
	
    /**
     * Returns the cached bitmap keyed by the MAC, or null when none is cached, and leaves the same
     * value in RouterBmp.
     */
    public Bitmap CheckRouterIcon(String MacAddress) {
    	RouterBmp = null;
    	RouterBmp = MainListActivity.imageDownloader.readBitmapFromCache(MacAddress);

		if(RouterBmp!=null)
			return RouterBmp;
		else 
			return null;
    }
        
}
