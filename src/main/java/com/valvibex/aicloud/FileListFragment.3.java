package com.valvibex.aicloud;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshBase;
import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshListView;
import java.io.File;
import java.util.ArrayList;

public class FileListFragment extends ListFragment implements MyListAdapter.OnDeviceClickListener {

	/**
	 * These fields are static, so they outlive a single fragment instance. onCreateView reassigns
	 * the view references and resets the list state each time.
	 */
	static ArrayList<StoreItems> storeList = new ArrayList<StoreItems>();
	static ArrayList<NetworkHeader> networkList = null;
	static MyListAdapter listadapter = null;
	static SambaDevice nowSamba = null;
	static String distPath = "/";
	static LinearLayout linearLayout1 = null;
	static ProgressBar load_progressbar = null;
	static TextView load_textview = null;
	static boolean DoUpload = false;
	static boolean FavorState = false;
	static File NowDownloadDir = null;
	static boolean hasSharebar = false;
	private static LazyScrollView scrollview = null;
	private static RelativeLayout demorouter = null;
	private static RelativeLayout relative_routeroff = null;
	private static RelativeLayout nodevice = null;
	private static RelativeLayout building_tunnel = null;
	private static ImageView routerimage = null;
	private static TextView routerinfo = null;
	private static TextView routername = null;
	private static TextView foldername = null;
	static ImageButton back_button = null;
	static FrameLayout sharebar = null;
	private static boolean CanForward = false;
	private static boolean CanEmail = false;
	private static boolean CanSMS = false;
	private OnDownClickListener mOnDownClickListener = sOnDownClickListener;
	private SmartSyncFragment smartSyncFragment = new SmartSyncFragment();
	private ArrayList<String> cloudSyncDirs = new ArrayList<String>();
	private ArrayList<Integer> storeListItemPos = new ArrayList<Integer>();
	/**
	 * -1 means no saved list position is selected.
	 */
	private int storeListItemIdx = -1;
	private View view = null;
	private PullToRefreshListView PullView = null;
	private ImageButton check_button = null;
	private ImageButton upload_button = null;
	private Button faq = null;
	private ProgressBar demorouter_progress = null;
	private String deviceID = "";
	private MyDatabase myDatabase = null;
	private String[] FolderItems = null;
	private FileInfo fileInfo = new FileInfo();
	private ImageButton button_forward = null;
	private ImageButton button_sharelink = null;
	private boolean AiToolState = false;
	private int Now_AiType = 0;
	private int Now_AiParentType = 0;
	private ThumbNail getThumbNail = null;
	private WakeupTask wakeupTask = null;
	private FavorInfo FavorInfo = null;
	/**
	 * Carried as Message.obj with what 2 to have the handler show an error title and text.
	 */
	class AlertMessage{
		public String title;
		public String message;
		public AlertMessage(String title, String message){
			this.title = title;
			this.message = message;
		}
	}
	/**
	 * Builds the file list screen. It hides the optional panels, resets the static navigation
	 * state, starts the wake-up task and wires every list, button and refresh handler.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.connectlist, container, false);
		myDatabase = new MyDatabase(getActivity());
		linearLayout1 = (LinearLayout)view.findViewById(R.id.linearLayout1);
		linearLayout1.setVisibility(View.GONE);
		sharebar = (FrameLayout)view.findViewById(R.id.sharebar);
		scrollview = (LazyScrollView)view.findViewById(R.id.scrollview);
		scrollview.setVisibility(View.GONE);
		scrollview.getView();
		demorouter = (RelativeLayout)view.findViewById(R.id.demorouter);
		demorouter.setVisibility(View.GONE);
		demorouter_progress = (ProgressBar)view.findViewById(R.id.demorouter_progress);
		demorouter_progress.setVisibility(View.GONE);
		relative_routeroff = (RelativeLayout)view.findViewById(R.id.router_off);
		relative_routeroff.setVisibility(View.GONE);
		nodevice = (RelativeLayout)view.findViewById(R.id.nodevice);
		nodevice.setVisibility(View.GONE);
		routerimage = (ImageView)view.findViewById(R.id.routerimage);
		routerinfo = (TextView)view.findViewById(R.id.routerinfo);
		routername = (TextView)view.findViewById(R.id.routername);
		faq = (Button)view.findViewById(R.id.faq);
		building_tunnel = (RelativeLayout)view.findViewById(R.id.building_tunnel);
		building_tunnel.setVisibility(View.GONE);
		foldername = (TextView)view.findViewById(R.id.foldername);
		back_button = (ImageButton)view.findViewById(R.id.back_button);
		check_button = (ImageButton)view.findViewById(R.id.check_button);
		upload_button = (ImageButton)view.findViewById(R.id.upload_button);
		button_forward = (ImageButton)view.findViewById(R.id.button_forward);
		button_sharelink = (ImageButton)view.findViewById(R.id.button_sharelink);
		PullView = (PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);
		PullView.setEmptyView(inflater.inflate(R.layout.loading, null));
		load_progressbar = (ProgressBar)(PullView.findViewById(R.id.load_progressbar));
    	load_textview = (TextView)(PullView.findViewById(R.id.load_textview));
		listadapter = new MyListAdapter(getActivity());
		setListAdapter(listadapter);
		// Navigation state starts fresh on each view creation: no saved positions, index -1 and
		// the root path. storeList is static, so this also discards snapshots left by an earlier
		// instance.
		storeListItemPos.clear();
		storeListItemIdx = -1;
		storeList.clear();
		distPath = "/";
		getThumbNail = new ThumbNail();
		networkList = MainListActivity.networkList;
		wakeupTask = new WakeupTask(getActivity(), deviceID);
		wakeupTask.start();
		scrollview.setOnScrollListener(new LazyScrollView.OnScrollListener(){
			public void onBottom() {
			}
			public void onScroll() {
			}
			public void onTop() {
			}
		});
		PullView.setOnScrollListener(new AbsListView.OnScrollListener(){
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Thumbnails restart only once scrolling stops, not during a fling.
				if( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
					RestartThumbnail();
				}
			}
		});
		faq.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				openWebURL("http://help.example/faq.html");
			}
		});
		back_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Back does nothing during an upload. With a sharebar open, the user must confirm
				// before the selection is cleared and the list goes up a level.
				if(!DoUpload){
					if(hasSharebar){
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle(getString(R.string.lang_Filelist_CancelShareTitle));
						builder.setMessage(getString(R.string.lang_Filelist_CancelShareMsg));
						builder.setNegativeButton(getString(R.string.lang_Filelist_btnNo),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							    dialog.dismiss();
							}
						});
						builder.setPositiveButton(getString(R.string.lang_Filelist_btnYes),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								CleanSharebar();
								setBackItems();
							}
						});
						builder.show();
					}
					else{
						setBackItems();
					}
				}
			}
		});
		button_forward.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("NewApi")
			public void onClick(View v) {
				int selectCount = 0;
				for(int i = 0; i < listadapter.lenght(); i ++){
			    	ListItem listitem = listadapter.getItem(i);
			    	if(listitem.filelist_checked){
			    		selectCount ++;
			    	}
			    }
			    // Refreshes the used count before the check so the quota reflects current links.
			    nowSamba.Parent.UsedSharelink = getShareLinkCount(nowSamba);
				// The share-link quota is checked only when both counts are non-empty. Example:
				// max "10", used "8" and 3 selected gives 11 > 10, so the error is posted as
				// message 2. Non-numeric text makes Integer.valueOf throw NumberFormatException.
				if(nowSamba.Parent.MaxSharelink.length() > 0 && nowSamba.Parent.UsedSharelink.length() > 0 &&
						(Integer.valueOf(nowSamba.Parent.UsedSharelink) + selectCount) > Integer.valueOf(nowSamba.Parent.MaxSharelink)){
					Message msg = new Message();
					msg.what = 2;
					msg.obj = new AlertMessage(getString(R.string.lang_Filelist_Error), (getString(R.string.lang_Filelist_OverMaxSharelink) + " " +  nowSamba.Parent.MaxSharelink));
					myHandle.sendMessage(msg);
				}
				else{
					if(Build.VERSION.SDK_INT < 11){
						// Forwarding acts only while at least one row is checked, which is what
						// sets CanEmail.
						if(CanEmail){
							if(!AiToolState){
								DoGSLMethod(1);
							}
							else{
								DoGSLMethod_AiTool(1);
							}
						}
					}
					else{
						if(CanEmail){
							if(!AiToolState){
								DoGSLMethod(1);
							}
							else{
								DoGSLMethod_AiTool(1);
							}
						}
					}
				}
			}
		});
		button_sharelink.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// CanForward is true only while at least one row is checked.
				if(CanForward){
					int selectCount = 0;
					for(int i = 0; i < listadapter.lenght(); i ++){
				    	ListItem listitem = listadapter.getItem(i);
				    	if(listitem.filelist_checked){
				    		selectCount ++;
				    	}
				    }
				    nowSamba.Parent.UsedSharelink = getShareLinkCount(nowSamba);
					// Same quota rule as the forward button, applied before creating share links
					// with method 3.
					if(nowSamba.Parent.MaxSharelink.length() > 0 && nowSamba.Parent.UsedSharelink.length() > 0 &&
							(Integer.valueOf(nowSamba.Parent.UsedSharelink) + selectCount) > Integer.valueOf(nowSamba.Parent.MaxSharelink)){
						Message msg = new Message();
						msg.what = 2;
						msg.obj = new AlertMessage(getString(R.string.lang_Filelist_Error), (getString(R.string.lang_Filelist_OverMaxSharelink) + " " +  nowSamba.Parent.MaxSharelink));
						myHandle.sendMessage(msg);
					}
					else{
						if(!AiToolState){
							DoGSLMethod(3);
						}
						else{
							DoGSLMethod_AiTool(3);
						}
					}
				}
			}
		});
		check_button.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onClick(View v) {
				if(!DoUpload){
					// The selection and AI menu is offered only when the parent's type is 1.
					if(nowSamba.Parent.type == 1){
						if(Build.VERSION.SDK_INT < 11){
							// Six slots are always passed. Without AI tools only slot 0 is filled
							// and means "select", which is why case 0 re-tests the same condition.
							String[] items = {"", "", "", "", "", ""};
    						if(nowSamba.IsAiDisk && isAiToolSupported(nowSamba.Parent)){
	    						items[0] = getString(R.string.lang_popupmenu_AiPhoto);
	    						items[1] = getString(R.string.lang_popupmenu_AiMusic);
	    						items[2] = getString(R.string.lang_popupmenu_AiAlbum);
	    						items[3] = getString(R.string.lang_popupmenu_AiArtist);
	    						items[4] = getString(R.string.lang_popupmenu_AiVideo);
	    						items[5] = getString(R.string.lang_popupmenu_select);
    						}
    						else{
    							items[0] = getString(R.string.lang_popupmenu_select);
    						}
    						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setItems(items, new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface arg0, int arg1) {
							        switch(arg1){
							        	case 0:
				    						if(nowSamba.IsAiDisk && isAiToolSupported(nowSamba.Parent)){
				    							Now_AiType = 1;
				    							Now_AiParentType = 0;
				    							PropMediaList(1);
				    						}
				    						else{
				    							hasSharebar = true;
				    		    				sharebar.setVisibility(View.VISIBLE);
				    		    				for(int j = 0; j < listadapter.lenght(); j ++){
				    		    					ListItem item = (ListItem)getListAdapter().getItem(j);
				    		    					// Only rows with viewType 3 and deviceType 2 get a
				    		    					// checkbox. Headers and folder rows stay
				    		    					// unselectable.
				    		    					if(item.viewType == 3 
				    		    						&& item.deviceType == 2){
				    		    						item.filelist_checkbox_visible = View.VISIBLE;
				    		    					}
				    		    				}
				    		    				listadapter.notifyDataSetChanged();
				    						}
				    						break;
							        	case 1:
				    						Now_AiType = 2;
			    							Now_AiParentType = 0;
				    						PropMediaList(2);
				    						break;
							        	case 2:
				    						Now_AiType = 0;
			    							Now_AiParentType = 2;
				    						MusicClassify(2);
				    						break; 
							        	case 3:
				    						Now_AiType = 0;
			    							Now_AiParentType = 1;
				    						MusicClassify(1);
				    						break;
							        	case 4:
				    						Now_AiType = 3;
			    							Now_AiParentType = 0;
				    						PropMediaList(3);
				    						break;
							        	case 5:
				    						hasSharebar = true;
				    		    			sharebar.setVisibility(View.VISIBLE);
				    		    			for(int j = 0; j < listadapter.lenght(); j ++){
				    		    				ListItem item = (ListItem)getListAdapter().getItem(j);
				    		    				if(item.viewType == 3 
				    		    					&& item.deviceType == 2){
				    		    					item.filelist_checkbox_visible = View.VISIBLE;
				    		    				}
				    		    			}
				    		    			listadapter.notifyDataSetChanged();
				    						break;
							        }
							    }
							});
							AlertDialog alertDialog = builder.create();
							alertDialog.setButton(getString(R.string.lang_Filelist_btnCancel),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							alertDialog.show();
							// show() does not wait for a choice, so any open sharebar is cleared
							// as soon as the menu appears, before the user picks.
							if(hasSharebar){
								CleanSharebar();
							}
						}
						else{
							// The initial value is always overwritten by the branch below.
							int PopupMenuType = R.menu.popupmenu;
							if(nowSamba.IsAiDisk && isAiToolSupported(nowSamba.Parent)){
								PopupMenuType = R.menu.popupmenu;
							}
							else{
								PopupMenuType = R.menu.popupmenu_2;
							}
							PopupMenu popupmenu = new PopupMenu(getActivity(), v);
							popupmenu.getMenuInflater().inflate(PopupMenuType, popupmenu.getMenu());
							popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
								public boolean onMenuItemClick(MenuItem item) {
									switch(item.getItemId()){
										case R.id.aiphoto:
											Now_AiType = 1;
			    							Now_AiParentType = 0;
											PropMediaList(1);
											break;
										case R.id.aimusic:
											Now_AiType = 2;
			    							Now_AiParentType = 0;
											PropMediaList(2);
											break;
										case R.id.album:
											Now_AiType = 0;
			    							Now_AiParentType = 2;
											MusicClassify(2);
											break; 
										case R.id.artist:
											Now_AiType = 0;
			    							Now_AiParentType = 1;
											MusicClassify(1);
											break;
										case R.id.aivideo:
											Now_AiType = 3;
			    							Now_AiParentType = 0;
											PropMediaList(3);
											break;
										case R.id.selectitem:
											hasSharebar = true;
											sharebar.setVisibility(View.VISIBLE);
											for(int j = 0; j < listadapter.lenght(); j ++){
												ListItem item_1 = (ListItem)getListAdapter().getItem(j);
												if(item_1.viewType == 3 
													&& item_1.deviceType == 2){
													item_1.filelist_checkbox_visible = View.VISIBLE;
												}
											}
											listadapter.notifyDataSetChanged();
											break;
									}
									return true;
								}
							});
							// Clears an open sharebar before the menu is shown, whatever item is
							// then chosen.
							if(hasSharebar){
								CleanSharebar();
							}
							popupmenu.show();
						}
					}
				}
			}
		});
		upload_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(!DoUpload && !AiToolState){
					String SDpath = "";
					ArrayList<String> filenameList = new ArrayList<String>();
					// If the app-specific external directory is available, the upload browser
					// starts at the external storage root; otherwise at internal app storage.
					if (getActivity().getExternalFilesDir(null) != null) {
						SDpath = Environment.getExternalStorageDirectory().getPath();
					}
					else{
						SDpath = getActivity().getFilesDir().getPath();
					}
					for (int i = 0; i < listadapter.lenght(); i++) {
						ListItem item = listadapter.getItem(i);
						// Passes the names of deviceType 2 rows already shown in the current
						// folder along with the target path.
						if(item.deviceType == 2){
							filenameList.add(listadapter.getItem(i).filelist_name_src);
						}
					}
					startUploadFragment(SDpath, nowSamba, distPath, filenameList);
				}
			}
		});
		listadapter.setOnDeviceClickListener(this);
		listadapter.setOnFavorClickListener(new MyListAdapter.OnFavorClickListener(){
			@SuppressLint("NewApi") 
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void OnFavorClick(final int position, int deviceType, View v, Object object) {
				// Favorite taps are ignored while a pull-to-refresh is running.
				if(!PullView.isRefreshing()){
					final FavorInfo favorInfo = (FavorInfo)object;
					Animation animation = AnimationUtils.loadAnimation(getActivity(),
						R.anim.btn_up_and_down);
					v.startAnimation(animation);
					if(Build.VERSION.SDK_INT < 11){
						FolderItems = new String[1];
						FolderItems[0] = getString(R.string.lang_Filelist_RemoveDirFavorite);
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setItems(FolderItems, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface arg0, int index) {
						        if(FolderItems[index].equals(getString(R.string.lang_Filelist_RemoveDirFavorite))){
						        	SQLiteDatabase db = myDatabase.getWritableDatabase();
									db.delete("favorites", "DEVADDRESS=? and MACADDRESS=? and HOSTNAME=? and FULLPATH=?", 
										new String[]{favorInfo.sambaDevice.Parent.MacAddress, favorInfo.sambaDevice.MacAddress, 
										favorInfo.sambaDevice.Hostname, favorInfo.distPath});
									db.close();
									// Removes the row and, when it was the only entry under its
									// header, the header too. If both neighbours are headers
									// (deviceType 1), removing position - 1 twice drops the header
									// and then the favorite, which has shifted into that slot.
									if((position + 1) < listadapter.getCount()){
										if(listadapter.getItem(position + 1).deviceType == 1 &&
												listadapter.getItem(position - 1).deviceType == 1){
							    			listadapter.removeItem(position - 1);
							    			listadapter.removeItem(position - 1);
							    		}
										else{
											listadapter.removeItem(position);
										}
									}
									else{
										if(listadapter.getItem(position - 1).deviceType == 1){
							    			listadapter.removeItem(position - 1);
							    			listadapter.removeItem(position - 1);
							    		}
										else{
											listadapter.removeItem(position);
										}
									}
				    				listadapter.notifyDataSetChanged();
				    				// Rebuilds the saved snapshot from the edited adapter and
				    				// makes it the only entry in storeList. FavorState marks that
				    				// the list was changed in place.
				    				StoreItems storeItems = new StoreItems();
				    				storeItems.clear();
				    				for(int i = 0; i < listadapter.getCount(); i ++){
				    					ListItem item = listadapter.getItem(i);
				    					storeItems.add(item);
				    				}
				    				storeList.clear();
				    				storeList.add(storeItems);
				    				FavorState = true;
						        }
						    }
						});
						AlertDialog alertDialog = builder.create();
						alertDialog.setButton(getString(R.string.lang_Filelist_btnCancel),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								 dialog.dismiss();
							}
						});
						alertDialog.show();
					}
					else{
						PopupMenu popupmenu = new PopupMenu(getActivity(), v);
						popupmenu.getMenuInflater().inflate(R.menu.removefavor, popupmenu.getMenu());
						popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
							@TargetApi(Build.VERSION_CODES.HONEYCOMB)
							public boolean onMenuItemClick(MenuItem item) {
								switch(item.getItemId()){
									case R.id.RemoveDirFavorite:
										SQLiteDatabase db = myDatabase.getWritableDatabase();
										db.delete("favorites", "DEVADDRESS=? and MACADDRESS=? and HOSTNAME=? and FULLPATH=?", 
											new String[]{favorInfo.sambaDevice.Parent.MacAddress, favorInfo.sambaDevice.MacAddress, 
											favorInfo.sambaDevice.Hostname, favorInfo.distPath});
										db.close();
										
										if((position + 1) < listadapter.getCount()){
											if(listadapter.getItem(position + 1).deviceType == 1 &&
													listadapter.getItem(position - 1).deviceType == 1){
								    			listadapter.removeItem(position - 1);
								    			listadapter.removeItem(position - 1);
								    		}
											else{
												listadapter.removeItem(position);
											}
										}
										else{
											if(listadapter.getItem(position - 1).deviceType == 1){
								    			listadapter.removeItem(position - 1);
								    			listadapter.removeItem(position - 1);
								    		}
											else{
												listadapter.removeItem(position);
											}
										}
					    				listadapter.notifyDataSetChanged();
					    				StoreItems storeItems = new StoreItems();
					    				storeItems.clear();
					    				for(int i = 0; i < listadapter.getCount(); i ++){
					    					ListItem item_1 = listadapter.getItem(i);
					    					storeItems.add(item_1);
					    				}
					    				storeList.clear();
					    				storeList.add(storeItems);
					    				FavorState = true;
										break;
								}
								return true;
							}
						});
						popupmenu.show();
					}
				}
			}
		});
		listadapter.setOnButtonClickListener(new MyListAdapter.OnButtonClickListener(){
			@SuppressLint("NewApi") 
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void OnButtonClick(final int position, int deviceType, View v, Object object) {
				Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.btn_up_and_down);
				v.startAnimation(animation);
				if(deviceType == 1){
					if(!PullView.isRefreshing()){
						final ListItem adapter = listadapter.getItem(position);
						final FileInfo fileInfo = (FileInfo)adapter.object;
						// Menu choice: 1/2 smart sync + add/remove favorite, 3/4 sync status + add/remove favorite, 5/6 add/remove favorite only
						int Type = 0;
						// Smart sync entries are offered only for an AiDisk whose parent has a
						// nonzero IPAddress. Otherwise only add or remove favorite is shown.
						if(nowSamba.IsAiDisk && nowSamba.Parent.IPAddress != 0){
							boolean isCloudDir = false;
							// An empty sync path selects Type 1 or 2, which offers to start smart
							// sync. Once a path is set, only a folder that isSmartSyncDir accepts
							// gets the status entry (3 or 4); every other folder gets favorites
							// only (5 or 6).
							String CloudSyncPara = getSmartSyncPath(getSmartSyncConfig().trim()).trim();
							if(CloudSyncPara.length() > 0){
								String SharePath = "";
								String[] str = nowSamba.Hostname.trim().split("/");
								if(str.length > 1){
									// SharePath is built from the last Hostname segment, distPath
									// and the folder name minus its last character. The name is
									// expected to end in "/". Example: Hostname "host/share",
									// distPath "/docs/", name "photos/" gives
									// "/share/docs/photos". With no "/" in Hostname it is
									// "/docs/photos".
									SharePath = "/" + str[str.length - 1] + distPath + fileInfo.name.substring(0, fileInfo.name.trim().length() - 1);
								}
								else{
									SharePath = distPath + fileInfo.name.substring(0, fileInfo.name.trim().length() - 1);
								}
								isCloudDir = isSmartSyncDir(getSmartSyncConfig().trim(), SharePath);
								if(isCloudDir){
									if(CheckIsFavorFolder(nowSamba, (distPath + fileInfo.name))){
										Type = 4;
									}
									else{
										Type = 3;
									}
								}
								else{
									if(CheckIsFavorFolder(nowSamba, (distPath + fileInfo.name))){
										Type = 6;
									}
									else{
										Type = 5;
									}
								}
							}
							else{
								if(CheckIsFavorFolder(nowSamba, (distPath + fileInfo.name))){
									Type = 2;
								}
								else{
									Type = 1;
								}
							}
							// Finds the row holding the same FileInfo as the clicked folder and
							// syncs its cloud fields and status bits with the current config
							// before the menu opens.
							for (int i = 0; i < listadapter.getCount(); i++) {
								if((listadapter.getItem(i).viewType == 3) 
									&& (listadapter.getItem(i).deviceType == 1)
									&& listadapter.getItem(i).object.equals(adapter.object)) {
									if(isCloudDir){
										int cloudSyncInt = getSmartSyncStatus(getSmartSyncConfig().trim());
										((FileInfo)listadapter.getItem(i).object).isCloudDir = isCloudDir;
										((FileInfo)listadapter.getItem(i).object).cloudState = cloudSyncInt;
										// Maps each sync status to one status bit: 1, 2, 6 and
										// unknown values set 8; 3 sets 0x10; 4 sets 0x20; 5 sets
										// 2; 7 sets 4. Bits are ORed in, so a bit set earlier
										// stays set.
										switch(cloudSyncInt){
											case 1:
											case 2:
											case 6:
												((FileInfo)listadapter.getItem(i).object).statusBits |= 8;
												break;
											case 3:
												((FileInfo)listadapter.getItem(i).object).statusBits |= 0x10;
												break;
											case 4:
												((FileInfo)listadapter.getItem(i).object).statusBits |= 0x20;
												break;
											case 5:
												((FileInfo)listadapter.getItem(i).object).statusBits |= 2;
												break;
											case 7:
												((FileInfo)listadapter.getItem(i).object).statusBits |= 4;
												break;
											default:
												((FileInfo)listadapter.getItem(i).object).statusBits |= 8;
												break;
										}
									}
									else{
										((FileInfo)listadapter.getItem(i).object).isCloudDir = isCloudDir;
										((FileInfo)listadapter.getItem(i).object).cloudState = 0;
										// Only the first set bit in the order 8, 0x10, 0x20, 2, 4
										// is cleared. XOR clears it here because the test has just
										// shown it is set.
										int StatusBits = ((FileInfo)listadapter.getItem(i).object).statusBits;
										if((StatusBits & 8) == 8){
											((FileInfo)listadapter.getItem(i).object).statusBits ^= 8;
										}
										else if((StatusBits & 0x10) == 0x10){
											((FileInfo)listadapter.getItem(i).object).statusBits ^= 0x10;
										}
										else if((StatusBits & 0x20) == 0x20){
											((FileInfo)listadapter.getItem(i).object).statusBits ^= 0x20;
										}
										else if((StatusBits & 2) == 2){
											((FileInfo)listadapter.getItem(i).object).statusBits ^= 2;
										}
										else if((StatusBits & 4) == 4){
											((FileInfo)listadapter.getItem(i).object).statusBits ^= 4;
										}
									}
									// The folder icon is derived from statusBits, so it must be
									// reassigned after every bit change.
									listadapter.getItem(i).filelist_image_src = getFolderDrawable(((FileInfo)listadapter.getItem(i).object).statusBits);
									listadapter.notifyDataSetChanged();
									break;
								}
							}
							// Stored on the clicked FileInfo because startSmartSync later picks
							// mode 1 (start) or 2 (existing sync dir) from this flag.
							fileInfo.isCloudDir = isCloudDir;
						}
						else{
							if(CheckIsFavorFolder(nowSamba, (distPath + fileInfo.name))){
								Type = 6;
							}
							else{
								Type = 5;
							}
						}
						// PopupMenu exists from API 11 on, so older devices get an AlertDialog
						// list with the same choices.
						if(Build.VERSION.SDK_INT < 11){
							if(Type == 1){
								FolderItems = new String[2];
								FolderItems[0] = getString(R.string.lang_Filelist_SmartSync);
	    						FolderItems[1] = getString(R.string.lang_Filelist_AddDirFavor);
							}
							else if(Type == 2){
								FolderItems = new String[2];
								FolderItems[0] = getString(R.string.lang_Filelist_SmartSync);
	    						FolderItems[1] = getString(R.string.lang_Filelist_RemoveDirFavorite);
							}
							else if(Type == 3){
								FolderItems = new String[2];
								FolderItems[0] = getString(R.string.lang_Filelist_SmartSyncStatus);
	    						FolderItems[1] = getString(R.string.lang_Filelist_AddDirFavor);
							}
							else if(Type == 4){
								FolderItems = new String[2];
								FolderItems[0] = getString(R.string.lang_Filelist_SmartSyncStatus);
	    						FolderItems[1] = getString(R.string.lang_Filelist_RemoveDirFavorite);
	    					}
							else if(Type == 5){
								FolderItems = new String[1];
	    						FolderItems[0] = getString(R.string.lang_Filelist_AddDirFavor);
							}
							else if(Type == 6){
	    						FolderItems = new String[1];
	    						FolderItems[0] = getString(R.string.lang_Filelist_RemoveDirFavorite);
	    					}
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setItems(FolderItems, new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface arg0, int index) {
							    	// The dialog reports only an index and FolderItems varies with
							    	// Type, so the choice is identified by comparing its label
							    	// text.
							    	if(FolderItems[index].equals(getString(R.string.lang_Filelist_SmartSync)) ||
							    		FolderItems[index].equals(getString(R.string.lang_Filelist_SmartSyncStatus))){
							    		String SharePath = "";
							    		String CloudFolder = "";
							    		CloudFolder = fileInfo.name.substring(0, fileInfo.name.trim().length() - 1);
							    		String[] str = nowSamba.Hostname.trim().split("/");
										if(str.length > 1){
											SharePath = "/" + str[str.length - 1] + distPath + CloudFolder;
										}
										else{
											SharePath = distPath + CloudFolder;
										}
										startSmartSync(SharePath, fileInfo, (!fileInfo.isCloudDir ? 1 : 2));
							    		// Remembers the folder as "/tmp/mnt" + distPath + name.
							    		// The sync-click listener removes entries using the same
							    		// prefix, so both must stay in step.
							    		cloudSyncDirs.add(("/tmp/mnt" + distPath + fileInfo.name));
							    	}
							    	else if(FolderItems[index].equals(getString(R.string.lang_Filelist_AddDirFavor))){
										SQLiteDatabase db = myDatabase.getWritableDatabase();
										ContentValues values = new ContentValues();
										values.clear();
					    				values.put("DEVADDRESS", nowSamba.Parent.MacAddress);
					    				values.put("MACADDRESS", nowSamba.MacAddress);
					    				values.put("DISPLAYNAME", nowSamba.Displayname);
					    				values.put("HOSTNAME", nowSamba.Hostname);
					    				values.put("ISAIDISK", nowSamba.IsAiDisk ? 1 : 0);
					    				values.put("ACCOUNT", nowSamba.Account);
					    				values.put("PASSWORD", nowSamba.Password);
					    				values.put("FULLPATH", distPath + fileInfo.name);
					    				// TITLE drops one trailing "/": "photos/" is stored as
					    				// "photos". FULLPATH keeps the slash.
					    				values.put("TITLE", (fileInfo.name.substring(fileInfo.name.length() - 1).equals("/") ? 
					    					fileInfo.name.substring(0, fileInfo.name.length() - 1) : fileInfo.name));
					    				// insertOrThrow throws SQLException if the row cannot be
					    				// inserted, for example on a constraint violation. Nothing
					    				// here catches it.
					    				db.insertOrThrow("favorites", null, values);
					    				db.close();
									}
							    	else if(FolderItems[index].equals(getString(R.string.lang_Filelist_RemoveDirFavorite))){
							    		SQLiteDatabase db = myDatabase.getWritableDatabase();
										// The key columns and values must match those written on
										// insert, with FULLPATH equal to distPath + name, or no
										// row is deleted.
										db.delete("favorites", "DEVADDRESS=? and MACADDRESS=? and HOSTNAME=? and FULLPATH=?", 
											new String[]{nowSamba.Parent.MacAddress, nowSamba.MacAddress, nowSamba.Hostname, (distPath + fileInfo.name)});
										db.close();
									}
							    }
							});
							AlertDialog alertDialog = builder.create();
							alertDialog.setButton(getString(R.string.lang_Filelist_btnCancel),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							alertDialog.show();
						}
						else{
	    					PopupMenu popupmenu = new PopupMenu(getActivity(), v);
	    					// Any Type other than 1 to 5 falls through to the remove-favorite
	    					// menu.
	    					popupmenu.getMenuInflater().inflate((Type == 1 ? R.menu.smartsync_addfavor : 
	    						Type == 2 ? R.menu.smartsync_removefavor : 
	    						Type == 3 ? R.menu.smartsyncstatus_addfavor :
	    						Type == 4 ? R.menu.smartsyncstatus_removefavor : 
	    						Type == 5 ? R.menu.addfavor : 
	    						R.menu.removefavor), popupmenu.getMenu());
							popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
								@TargetApi(Build.VERSION_CODES.HONEYCOMB)
								public boolean onMenuItemClick(MenuItem item) {
									switch(item.getItemId()){
										case R.id.SmartSync:
										case R.id.SmartSyncStatus:
											String SharePath = "";
											String CloudFolder = "";
											CloudFolder = fileInfo.name.substring(0, fileInfo.name.trim().length() - 1);
											String[] str = nowSamba.Hostname.trim().split("/");
											if(str.length > 1){
												SharePath = "/" + str[str.length - 1] + distPath + CloudFolder;
											}
											else{
												SharePath = distPath + CloudFolder;
											}
											startSmartSync(SharePath, fileInfo, (!fileInfo.isCloudDir ? 1 : 2));
											cloudSyncDirs.add(("/tmp/mnt" + distPath + fileInfo.name));
											break;
										case R.id.AddDirFavor:
											SQLiteDatabase db = myDatabase.getWritableDatabase();
											ContentValues values = new ContentValues();
											values.clear();
						    				values.put("DEVADDRESS", nowSamba.Parent.MacAddress);
						    				values.put("MACADDRESS", nowSamba.MacAddress);
						    				values.put("DISPLAYNAME", nowSamba.Displayname);
						    				values.put("HOSTNAME", nowSamba.Hostname);
						    				values.put("ISAIDISK", nowSamba.IsAiDisk ? 1 : 0);
						    				values.put("ACCOUNT", nowSamba.Account);
						    				values.put("PASSWORD", nowSamba.Password);
						    				values.put("FULLPATH", distPath + fileInfo.name);
						    				values.put("TITLE", (fileInfo.name.substring(fileInfo.name.length() - 1).equals("/") ? 
						    					fileInfo.name.substring(0, fileInfo.name.length() - 1) : fileInfo.name));
						    				db.insertOrThrow("favorites", null, values);
						    				db.close();
											break;
										case R.id.RemoveDirFavorite:
											SQLiteDatabase db_1 = myDatabase.getWritableDatabase();
											db_1.delete("favorites", "DEVADDRESS=? and MACADDRESS=? and HOSTNAME=? and FULLPATH=?", 
												new String[]{nowSamba.Parent.MacAddress, nowSamba.MacAddress, nowSamba.Hostname, (distPath + fileInfo.name)});
											db_1.close();
											break;
									}
									return true;
								}
							});
							popupmenu.show();
						}
					}
				}
				else if(deviceType == 2){
					ListItem adapter = listadapter.getItem(position);
					FileInfo fileInfo = (FileInfo)adapter.object;
					// The download is handed to the listener before the dialog is shown. The
					// dialog only informs, and dismissing it does not cancel anything.
					mOnDownClickListener.OnDownClick(nowSamba, distPath, fileInfo, AiToolState, nowSamba.Parent);
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.lang_Filelist_DownloadTitle));
					builder.setMessage(fileInfo.name + " " + getString(R.string.lang_Filelist_DownloadMsg));
					builder.setNeutralButton(getString(R.string.lang_Filelist_btnOK),
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						    dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		});
		listadapter.setOnCheckboxChangeListener(new MyListAdapter.OnCheckboxChangeListener(){
			public void OnCheckboxChange(int position, boolean check, Object object) {
				boolean mycheck = false;
			    // Any checked row enables forward and share link, and their background turns dark
			    // grey. With none checked they turn black. The whole list is rescanned on every
			    // change.
			    for(int i = 0; i < listadapter.lenght(); i ++){
			    	ListItem listitem = listadapter.getItem(i);
			    	if(listitem.filelist_checked){
			    		mycheck = true;
			    		break;
			    	}
			    }
			    if(mycheck){
			    	CanForward = true;
			    	CanEmail = true;
			    	CanSMS = CheckCanSMS();
			    	button_forward.setBackgroundColor(Color.DKGRAY);
			    	button_sharelink.setBackgroundColor(Color.DKGRAY);
			    }
			    else{
			    	CanForward = false;
			    	CanEmail = false;
			    	CanSMS = CheckCanSMS();
			    	button_forward.setBackgroundColor(Color.BLACK);
			    	button_sharelink.setBackgroundColor(Color.BLACK);
			    }
			}
		});
		listadapter.setOnDownloadDeleteClickListener(new MyListAdapter.OnDownloadDeleteClickListener(){
			public void OnDownloadDeleteClick(int position, final LinearLayout linearlayout, View v, Object object) {
				final File file = (File)object;
				Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.btn_left_and_right);
				v.startAnimation(animation);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.lang_Filelist_dlgDeleteTitle));
				builder.setMessage(getString(R.string.lang_Filelist_dlgDeletetxt1) + " " + file.getName() + " " 
					+ getString(R.string.lang_Filelist_dlgDeletetxt2));
        		builder.setNegativeButton(getString(R.string.lang_Filelist_btnCancel),
        			new DialogInterface.OnClickListener(){
        			public void onClick(DialogInterface dialog, int which){
        				dialog.dismiss();
        			}
        		});
        		builder.setPositiveButton(getString(R.string.lang_Filelist_btnOK),
        			new DialogInterface.OnClickListener(){
        			public void onClick(DialogInterface dialog, int which){
        				Animation animation = AnimationUtils.loadAnimation(getActivity(),
	        				R.anim.list_remove);
        				linearlayout.startAnimation(animation);
        				animation.setAnimationListener(new Animation.AnimationListener(){
							// Deletion waits for the removal animation to end. Directory contents
							// go first because File.delete fails on a non-empty directory; then
							// the download folder is reloaded.
							public void onAnimationEnd(Animation animation) {
								if(file.isDirectory()){
									MyFunctions.deleteRecursive(file);
								}
								file.delete();
								ConnectDownloadDir(NowDownloadDir);
							}
							public void onAnimationRepeat(Animation animation) {
							}
							public void onAnimationStart(Animation animation) {
							}
        				});
        			}
        		});
        		builder.show();
			}
		});
    	// Pauses 500 ms, stops and clears thumbnails off the UI thread, then asks the handler
    	// (message 1) to reload.
    	class PulltoRefreshNetworkTask extends AsyncTask<Void, Void, String> {
			protected String doInBackground(Void... params) {
				try {
					Thread.sleep(500);
					StopThumbnail();
					ClearThumbnail();
					myHandle.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return "doInBackground";
			}
		}
		PullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){
			public void onRefresh(PullToRefreshBase refreshView) {
				// The query result is only logged; the refresh does not depend on it.
				String s = MyFunctions.ddnsQuery("myrouter.example");
				Log.e("FileListFragment", "s : " + s);
				new PulltoRefreshNetworkTask().execute();
			}
		});
		wakeupTask.setOnWakeupReportListener(new WakeupTask.OnWakeupReportListener(){
			public void OnWakeupReport(SambaDevice samba, int status) {
				// networkList is the same list object as MainListActivity.networkList, so updates
				// lock on it. The device is matched by parent MAC, then its own MAC. Status 1
				// means online, and message 12 is sent even when no device matches.
				synchronized(networkList){
					SambaDevice finddevice = null;
					for(int j = 0; j < networkList.size(); j ++){
						NetworkHeader networkHeader = networkList.get(j);
						if(networkHeader.MacAddress.equals(samba.Parent.MacAddress)){
							for(int i = 0; i < networkHeader.sambaItems.size(); i ++){
								SambaDevice nowStatus = networkHeader.sambaItems.get(i);
								if(nowStatus.MacAddress.equals(samba.MacAddress)){
									networkList.get(j).sambaItems.get(i).IsOnline = (status == 1 ? true : false);
									networkList.get(j).sambaItems.get(i).IsShowWakeup = false;
									finddevice = networkList.get(j).sambaItems.get(i);
									break;
								}
							}
							if(finddevice != null){
								break;
							}
						}
					}
					myHandle.sendEmptyMessage(12);
				}
			}
		});
		smartSyncFragment.setOnSmartSyncClickListener(new SmartSyncFragment.OnSmartSyncClickListener(){
			public void OnSyncClick(int Type, String orgPathinfo) {
				// Type 2 drops every entry equal to "/tmp/mnt" + orgPathinfo, including
				// duplicates. It works from a copy, so the list is rebuilt rather than edited
				// while iterating. Any sync click then reloads the current directory.
				if(Type == 2){
					ArrayList<String> aa = new ArrayList<String>();
					for(int i = 0; i < cloudSyncDirs.size(); i ++){
						aa.add(cloudSyncDirs.get(i));
					}
					cloudSyncDirs.clear();
					for(int i = 0; i < aa.size(); i ++){
						if(!aa.get(i).equals(("/tmp/mnt" + orgPathinfo))){
							cloudSyncDirs.add(aa.get(i));
						}
					}
				}
				ConnectDIR(null, distPath, distPath, true);
			}
		});
		return view;
	}
}
