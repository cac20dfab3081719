/*
 * Lists and browses the storage behind home routers: router headers with their USB disks and SMB
 * servers, the folders and files inside them over SMB (jcifs) or WebDAV, stored favorite folders,
 * local download folders, and media lists built by the router. Worker threads do the network and
 * parsing work and send the results as Message objects to myHandle, which rebuilds listadapter on
 * its looper. The static storeList keeps one StoreItems snapshot per folder depth, so setBackItems
 * can redraw a parent level without a new request. Static fields such as nowSamba, distPath and
 * the state flags hold the current position and are shared by the handler, the click listeners and
 * the ThumbNail loader. onCreateView must run before any of these, because it binds the views,
 * creates the adapter and installs the listeners they use.
 */
package com.valvibex.aicloud;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.text.format.DateFormat;
import android.util.Base64;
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
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshBase;
import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshListView;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import javax.net.ssl.HttpsURLConnection;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.apache.webdav.lib.ArtistAlbumInfo;
import org.apache.webdav.lib.AsusDiskInfo;
import org.apache.webdav.lib.AsusRouterInfo;
import org.apache.webdav.lib.MediaListInfo;
import org.apache.webdav.lib.WebdavResource;

// 面板類別
public class FileListFragment extends ListFragment implements MyListAdapter.OnDeviceClickListener
{	
	private static final String faqURL = "http://event.vendor.example/2012/nw/aicloud/faq.html";
	
	/**
	 * These fields are static, so they outlive a single fragment instance. onCreateView reassigns
	 * the view references and resets the list state each time.
	 */
    // Data storage.
	static ArrayList<StoreItems> storeList = new ArrayList<StoreItems>();	//逐层保存文件列表
	/**
	 * Set in onCreateView to MainListActivity.networkList, so it is the same list object the
	 * activity holds. The wake-up listener and ConnectRemoteSamba change its devices only while
	 * holding MainListActivity.networkListLock.
	 */
	static ArrayList<NetworkHeader> networkList = null;
    // Data list adapter.
	static MyListAdapter listadapter = null;	//面板物件列表
    /** 目前所在的samba device */
    // Current device.
    /**用户选择的网络设备*/
	static SambaDevice nowSamba = null;			//当前工作Samba
    /** 目前所在的目錄路徑 */
    // Path prefix for samba and webdav.
    /**当前浏览的目錄路徑*/
	static String distPath = "/";				//当前目录
	/**
	 * Bar shown while inside a folder. Each place that shows it hides
	 * MainListActivity.linearLayout1, and each return to a top-level list (showFavorInitView,
	 * setBackItems at depth 1, leaving the Downloads folder) does the reverse.
	 */
	static LinearLayout linearLayout1 = null;	//虚线单数
	/**
	 * The progress bar and text below are looked up inside the empty view that onCreateView gives
	 * PullView; the folder-list handler hides both once a listing arrives.
	 */
	static ProgressBar load_progressbar = null;	//中央读取条
	static TextView load_textview = null;		//读取提示
	/**
	 * Neither flag is set in this class. While DoUpload is true, the back, check and upload
	 * buttons ignore clicks.
	 */
	static boolean DoSmartSync = false;
	static boolean DoUpload = false;

	/**
	 * True while browsing from the favorites list. FavorInitPath then holds the favorite's start
	 * folder, and setBackItems measures depth from it and returns to the favorites root when
	 * distPath climbs back to it.
	 */
	static boolean FavorState = false;				//我的最愛功能state
	static String FavorInitPath = "";				//我的最愛功能起点
	
	/**
	 * When DownloadState is true, pull-to-refresh and the back button act on the local folder
	 * NowDownloadDir instead of a remote path.
	 */
	static boolean DownloadState = false;			//下载文件夹功能
	static File NowDownloadDir = null;				//当前下载目录
	
    // Sharebar Handle
	static boolean hasSharebar = false;				//是否有分享bar
	static boolean CanRefreshFilelist = true;
	//bind to layout
	private static LazyScrollView scrollview = null;	
	
	/**
	 * Overlay panels drawn inside scrollview. backgroundClear hides them, and routerOff, nodevice
	 * and showdemorouter each make one visible together with scrollview.
	 */
	private static RelativeLayout demorouter = null;
	private static RelativeLayout relative_routeroff = null;
	private static RelativeLayout nodevice = null;
	private static RelativeLayout building_tunnel = null;
	private static ImageView routerimage = null;
	private static TextView routerinfo = null;
	private static TextView routername = null;
	private static TextView foldername = null;		//当前所在目录
	
	static ImageButton back_button = null;
	/**
	 * Holds the forward and share-link buttons. It is visible while hasSharebar is true, and file
	 * rows then show checkboxes.
	 */
	static FrameLayout sharebar = null;	
	
	/**
	 * Recomputed by the checkbox listener: CanForward and CanEmail become true once at least one
	 * row is checked, and CanSMS follows the device's telephony feature. CleanSharebar and
	 * backgroundClear reset all three to false.
	 */
	private static boolean CanForward = false;	
	private static boolean CanEmail = false;
	private static boolean CanSMS = false;
	
	/**
	 * Message codes for myHandle. Worker threads send these so that view work runs on the
	 * handler's looper, with any payload in Message.obj. REFRESH_ROUTER_ICON, declared further
	 * down, has the same value 9 as ID_MSG_DEVICE_LIST_REFRESH.
	 */
	private static final int ID_MSG_REFRESH 					= 1;
	private static final int ID_MSG_SHOW_ALERTDIALOG			= 2;
	private static final int ID_MSG_SHOW_LOGINDIALOG			= 3;
	private static final int ID_MSG_REFRESH_FILELIST 			= 4; 
	private static final int ID_MSG_COPY_SHARELINK				= 5;
	private static final int ID_MSG_CLEAN_SHAREBAR				= 6;
	private static final int ID_MSG_REFRESH_AITOOL 				= 7;
	private static final int ID_MSG_REFRESH_PROP_FILELIST		= 8;
	private static final int ID_MSG_DEVICE_LIST_REFRESH			= 9; 
	private static final int ID_MSG_STORAGE_NO_SPACE 			= 10;
	private static final int ID_MSG_CONNECTION_PROBLEM 			= 11;
	private static final int ID_MSG_WOL							= 12;
	private static final int ID_MSG_REFRESH_ARTIST_PARENT		= 13;
	private static final int ID_MSG_REFRESH_AICHILD				= 14;
	private static final int ID_MSG_UNABLE_CONNECT				= 15;
	private static final int ID_MSG_MEDIA_CALLBACK				= 16;
	/**
	 * Share delivery modes. The buttons pass the literals 1 and 3 to DoGSLMethod and
	 * DoGSLMethod_AiTool; CreateShareLink sends modes 1 and 2 through an ACTION_SEND chooser and
	 * any other value to the copy-to-clipboard dialog.
	 */
	private static final int ID_EMAIL = 1;
	private static final int ID_SMS = 2;
	private static final int ID_FORWARD = 3;
	/**
	 * Same numbers as the Type chosen in the folder button listener, where Type picks which smart
	 * sync and favorite menu is shown.
	 */
	private static final int TAG_Sync_AddDirFavor = 1;
	private static final int TAG_Sync_RemoveDirFavor = 2;
	private static final int TAG_Syncstatus_AddDirFavor = 3;
	private static final int TAG_Syncstatus_RemoveDirFavor = 4;
	private static final int TAG_AddDirFavor = 5;
	private static final int TAG_RemoveDirFavor = 6;
	
	// AiCloud
	private static final int ID_AiPhoto = 1;
	/**
	 * Media kinds passed to PropMediaList and kept in Now_AiType. PropMediaList titles the list
	 * from them, and a value other than 1 or 2 is treated as video.
	 */
	private static final int ID_AiAudio = 2;
	private static final int ID_AiVideo = 3;	
	
	/**
	 * Same text as the literal key that onSaveInstanceState writes and onViewCreated reads back.
	 */
	private static final String STATE_ACTIVATED_POSITION = "activated_position";
	private static final String LOG_TAG = "FileListFragment";
		
	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	// A dummy implementation of the {@link Callbacks} interface that does
	// nothing.
	private static Callbacks sDummyCallbacks = new Callbacks()
	{
		@Override
		public void onItemSelected(CombineMedia media)
		{				
		}
	};
	
	// A dummy implementation of the {@link OnDownClickListener} interface that does
	// nothing.
	private static OnDownClickListener sOnDownClickListener = new OnDownClickListener()
	{
		@Override
		public void OnDownClick(SambaDevice samba, String distPath,FileInfo info,boolean aiToolStatus,NetworkHeader networkHeader)
		{	
		}
	};
	
	/**
	 * Set through the static setters, so one listener serves every instance of this fragment.
	 * onListItemClick stops when the first returns false; OnDeviceClick opens its menu only when
	 * the second is null or returns true.
	 */
	private static OnListItemClickListener mOnListItemClickListener = null;  
	/**
	 * Static, like the listener above, so it outlives a single fragment instance until replaced.
	 */
	private static OnDeviceOptionClickListener mOnDeviceOptionClickListener = null;
	
    /**当前浏览设备地址*/
	private String distAddress;
	
	/**
	 * The fragment's current callback object.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;	//回调接口
	/**
	 * Replaced in onAttach by the activity and put back to the do-nothing listener in onDetach.
	 * The file download button calls it before showing its own dialog.
	 */
	private OnDownClickListener mOnDownClickListener = sOnDownClickListener;
	/**
	 * The current activated item position.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;
	/**
	 * Single reused instances. startSmartSync and startUploadFragment give them new arguments each
	 * time and add them to R.id.website_list on the back stack.
	 */
	private SmartSyncFragment smartSyncFragment = new SmartSyncFragment();
	private UploadFragment uploadFragment = new UploadFragment();
	/**
	 * Mount paths of folders sent to smart sync, built as "/tmp/mnt" + distPath + folder name. The
	 * smart sync listener drops the matching entry when it reports Type 2.
	 */
	private ArrayList<String> cloudSyncDirs = new ArrayList<String>();
	/**
	 * Scroll position stack for back navigation. Entry n is the adapter row opened at depth n and
	 * storeListItemIdx points at the current top; setBackItems scrolls to that row and then
	 * decrements the index, stopping at 0.
	 */
	private ArrayList<Integer> storeListItemPos = new ArrayList<Integer>();
	/**
	 * -1 until a device row is clicked, which sets it to 0 and starts a new stack.
	 */
	private int storeListItemIdx = -1;

	/**
	 * Filled by MusicClassify and handed to the handler as msg.obj, so the handler, the refresh
	 * branch and setBackItems all read this same list.
	 */
	ArrayList<ArtistAlbumInfo> ArtistAlbumList = new ArrayList<ArtistAlbumInfo>();		//Media List逐层保存列表
	
	private View view = null;
	private PullToRefreshListView PullView = null;
	private ImageButton check_button = null;
	private ImageButton upload_button = null;
	private Button faq = null;
	private ProgressBar demorouter_progress = null;
	private ProgressDialog progressDialog = null;
    /**网页浏览工具*/
	private WebdavResource webdav = null;
    /** 目前所在的裝置ID */
    /**设备ID*/
	private String deviceID = "";
    /**程序工作目录*/
	private String workingPath = "";
    /** 下載路徑 */
	private String DownloadPath = "";	//下载目录
    // SQLite
	private MyDatabase myDatabase = null;
	/**
	 * Adapter index of the last clicked row. onListItemClick stores position-1, the same offset it
	 * uses to read the adapter item.
	 */
	private int selectedItemPosition = -1;
    /**Samba Client*/
	private SmbClient smbClient = null;
	/**
	 * Previous folder; ConnectDIR puts it back into distPath when a listing is cancelled or fails.
	 */
	private String oldPath = "/";		//连接下层之前的目录
	/**
	 * Stays "/" in this class. Folder depth for storeList is counted from it, so a change here
	 * would move every stored level.
	 */
	private String initPath = "/";		//连接时的目录
	/**
	 * Title text for foldername. Worker threads set it before posting their result, and the
	 * handler then shows it.
	 */
	private String titlename = ""; 	//收到新增列表后的显示
	/**
	 * Menu labels for the dialogs used before API 11. The click handlers compare the chosen
	 * label's text, not its index, to decide the action.
	 */
	private String[] FolderItems = null;
	private String[] SambaItems = null;
	/**
	 * Folder that was opened last. The refresh branch replaces it with a FileInfo holding only the
	 * current title.
	 */
	private FileInfo fileInfo = new FileInfo(); //收到新增列表后的显示
	private ImageButton button_forward = null;
	private ImageButton button_sharelink = null;
    /**所有功能是否支援判断*/
	private boolean AiToolState = false;	//是否启动AiTool
	private boolean AiParentState = false;	//是否点击进入Media标签
	private boolean AiChildState = false;	//是否点击进入Media标签的第二层
	/**
	 * 1 photo, 2 audio or 3 video for PropMediaList, or 0 while an album or artist list is shown.
	 * The error paths of the media threads set it back to 0.
	 */
	private int Now_AiType = 0;				//当前是哪个Media标签
	/**
	 * 2 for albums and 1 for artists, the value passed to MusicClassify.
	 */
	private int Now_AiParentType = 0;		//当前Media第二层的Parent
	/**
	 * Written by CheckRouterIcon(NetworkHeader) on the caller's thread and by the GetRouterIcon
	 * thread. RefreshPropList uses it for the router row right after the cache check.
	 */
	private Bitmap RouterBmp = null;
	/**
	 * Default album or artist image, decoded once on first use and then shared by all rows that
	 * lack their own picture.
	 */
	private Bitmap ArtistDefBmp = null;
	private MyProgressDialog myProgressDialog = null;
	/**
	 * Thumbnail loader created in onCreateView. The list, refresh and navigation code stop, clear
	 * and restart it around every list change.
	 */
	private ThumbNail getThumbNail = null;
	/**
	 * Created and started in onCreateView with this device's ID; sleeping SMB servers are queued
	 * on it and it reports back through OnWakeupReport.
	 */
	private WakeupTask wakeupTask = null;
	private Animation rotation = null;
	private FavorInfo FavorInfo = null;
	
	/** 
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	/**
	 * A callback interface for item selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onItemSelected(CombineMedia media);
	}
	public interface OnDownClickListener {
		public void OnDownClick(SambaDevice samba, String targetpath,FileInfo AttributeInfo,boolean Status,NetworkHeader networkHeader);
	}  
  
	public interface OnListItemClickListener {  
		boolean onListItemClick(ListView l, View v, int position, long id);  
	}
	
	public interface OnDeviceOptionClickListener {  
		boolean onDeviceOptionClick(int groupPosition,int childPosition,View v, Object childInfo);  
	}

	/**
	 * Carried as Message.obj with what 2 to have the handler show an error title and text.
	 */
    // Title and text of an alert shown by the handler.
	class AlertMessage {
		public String title;
		public String message;

		public AlertMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	public static void setOnListItemClickListener(OnListItemClickListener l) {
		mOnListItemClickListener = l;
	}

	public static void setOnDeviceOptionClickListener(OnDeviceOptionClickListener l) {
		mOnDeviceOptionClickListener = l;
	}
		

	
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that creates the fragment, normally the main thread. Worker threads do not touch views
	 * themselves; they send one of the ID_MSG codes here and this switch does the view work.
	 */
	Handler myHandle = new Handler(){																// 线程执行调控
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what) { 

			// Pull-to-refresh reloads what is shown. The branches are tried in order: the local
			// top level is left as is, a router header in row 0 re-runs PROPFIND, the favorites
			// root reloads from the database, a download folder is listed again, and otherwise the
			// media list or the current remote folder is fetched again.
			case ID_MSG_REFRESH: 
				// Ends the pull-to-refresh animation before the reload starts.
				if(PullView.isRefreshing()) {
					PullView.onRefreshComplete();
				}
				
				if(nowSamba != null && nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL && distPath == initPath ) {
				}
				else if(listadapter.lenght( )>0  && listadapter.getItem(0).viewType == ListItem.LISTITEM_TYPE_ROUTER) {
					// Row 0 being a router header means that router's device list is shown, so its
					// devices are requested again.
					RePropfind((NetworkHeader) listadapter.getItem(0).object);
				}
				else if(FavorState && FavorInitPath.equals("/")){
					// Favorites root: rebuild the rows from the database and make them the only
					// stored level, so back navigation starts from them again.
					LoadFavorDatabase();
					StoreItems storeItems = new StoreItems();
					storeItems.clear();
					for(int i=0; i < listadapter.getCount(); i++) {
						storeItems.add(listadapter.getItem(i));
					}
					storeList.clear(); 
					storeList.add(storeItems);
					FavorState = true;
				}
				else if(DownloadState) {
					ConnectDownloadDir(NowDownloadDir);
				}
				
				else {
					// A refresh drops any selection, so checkboxes are not left on rows that are
					// about to be replaced.
					if(hasSharebar) { 
						CleanSharebar(); 
					} 
					if(Now_AiType != 0 && !AiParentState && !AiChildState) {
						PropMediaList(Now_AiType);
					}
					else if(AiParentState && !AiChildState) {
						MusicClassify(Now_AiParentType);
					}
					else if(AiParentState && AiChildState) {
						// Finds the album or artist whose title is shown. When no title matches,
						// nowindex stays 0 and the first entry is reloaded.
						int nowindex = 0;
						for(int i=0; i < ArtistAlbumList.size(); i++) {
							if(ArtistAlbumList.get(i).title.equals(titlename)) {
								nowindex = i;
								break;
							}
						}
						ListAiChild(ArtistAlbumList.get(nowindex));
					}
					else {
						// A new FileInfo carries only the title, so ConnectDIR can set titlename
						// from it. distPath is passed as both new and old path, so a cancel leaves
						// the path unchanged.
						fileInfo = new FileInfo();
						fileInfo.name = titlename;				
						ConnectDIR(fileInfo, distPath, distPath, true);
					}
				}
				
				break;
		
			case ID_MSG_SHOW_ALERTDIALOG: 
				if(msg.obj!=null) {
					showAlertDialog(((AlertMessage) msg.obj).title, ((AlertMessage) msg.obj).message);
				}
				break;
		
			// Asks for credentials. A device with a stored account opens the dialog with an empty
			// account field; one without an account gets "guest" filled in.
			case ID_MSG_SHOW_LOGINDIALOG:
				if(msg.obj != null) {
					if(((SambaDevice) msg.obj).Account.trim().length()>0)
						showLoginDialog(((SambaDevice) msg.obj).Displayname, "", ((SambaDevice) msg.obj) );
					else 
						showLoginDialog(((SambaDevice) msg.obj).Displayname, "guest", ((SambaDevice) msg.obj) );
				}
				break;
				
			// A folder listing (CombineFile with dirs and files) replaces the list: folders sorted
			// by name first, then files by extension and name, then smart sync icons, then this
			// level is saved in storeList and thumbnails start.
			case ID_MSG_REFRESH_FILELIST: //显示目录及档案
				if(msg.obj != null) {	
					CombineFile tmp = (CombineFile) msg.obj;
					StoreItems storeItems = new StoreItems();
					storeItems.clear();
					
					listadapter.clear();
					backgroundClear();
					
					int nowpos = 0;
					
					if(nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL && distPath == initPath) {
						linearLayout1.setVisibility(View.VISIBLE);
						MainListActivity.linearLayout1.setVisibility(View.GONE);
					}
					else {
						linearLayout1.setVisibility(View.VISIBLE);
						MainListActivity.linearLayout1.setVisibility(View.GONE);
					}
					
					load_progressbar.setVisibility( View.GONE);
					load_textview.setVisibility( View.GONE);

					// Each list is sorted before insertion, so folder rows come first and row i is
					// dirs.get(i) for every folder.
					Collections.sort(tmp.dirs, comparatorDirname);
					Collections.sort(tmp.files, comparatorFilename);
					
					// Insert folder
					for(int i=0; i < tmp.dirs.size(); i++) {
						// deviceType 1 marks a folder row and 2 a file row; the click, button and
						// thumbnail code tell the two apart by this value. The 8 passed here is
						// the value of View.GONE, as RefreshAiList passes View.GONE in the same
						// place.
						listadapter.insert_filelist(nowpos++, 
								1, 8, R.drawable.ic_folder, tmp.dirs.get(i).name, tmp.dirs.get(i).context, R.drawable.ic_expand, tmp.dirs.get(i));
					}
					
					// Insert file
					for(int i=0; i < tmp.files.size(); i++) {
						listadapter.insert_filelist(nowpos++, 
								2, 8, MyFunctions.ChooseImage(tmp.files.get(i).name),
								tmp.files.get(i).name, tmp.files.get(i).context, R.drawable.ic_download, tmp.files.get(i));
					}
					
					
					// On a local share, folder rows get filelist_button_visible 4, the value of
					// View.INVISIBLE, so their menu button does not show.
					if(nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
						for(int i=0; i < listadapter.lenght(); i++) {
							if(listadapter.getItem(i).viewType == ListItem.LISTITEM_TYPE_FILELIST && listadapter.getItem(i).deviceType ==1)
								listadapter.getItem(i).filelist_button_visible = 4;
						}
					}
					
					//Prepare Cloud Info
					if(nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD && listadapter.lenght( )>0  && listadapter.getItem(0).viewType == ListItem.LISTITEM_TYPE_FILELIST) {
						// Smart sync state applies only to a USB disk on a router known by IP,
						// since getSmartSyncConfig needs the IP and returns "" without it.
						if(nowSamba.IsAiDisk && nowSamba.Parent.IPAddress != 0) {
							
							String cloudConfig = getSmartSyncConfig();
							if(cloudConfig.trim().length()>0) {
								for(int j=0; j < tmp.dirs.size(); j++) {
									String tmpStr = null;
									// Builds the share path the config uses: the last segment of
									// Hostname, then distPath, then the folder name without its
									// trailing slash. For Hostname "host/sda1", distPath "/music/"
									// and folder "pop/", the result is "/sda1/music/pop".
									String strpath[] = nowSamba.Hostname.trim().split("/");
									if(strpath.length > 1) {
										tmpStr = "/" + strpath[strpath.length-1] +
												 distPath + tmp.dirs.get(j).name.substring(0,tmp.dirs.get(j).name.trim().length()-1);
									}
									else {
										tmpStr = distPath + tmp.dirs.get(j).name.substring(0,tmp.dirs.get(j).name.trim().length()-1);
									}
									if(isSmartSyncDir(cloudConfig.trim(), tmpStr)) {
										tmp.dirs.get(j).isCloudDir = true;
										tmp.dirs.get(j).cloudState = getSmartSyncStatus(cloudConfig.trim());
									}
								}
							}
						}
					}
					
					// Maps the smart sync state to an icon and one status bit: 3 sets 0x10, 1, 2,
					// 6 and unknown values set 8, 7 sets 4, 4 sets 0x20, 5 sets 2, and 0 keeps the
					// plain folder. getFolderDrawable reads these bits back later.
					for(int i=0; i < tmp.dirs.size(); i++) {
						// 匯入目錄icon
						int dirIcon = R.drawable.ic_folder;
						if(tmp.dirs.get(i).isCloudDir) {
							switch(tmp.dirs.get(i).cloudState) {
							case 3:
								dirIcon = R.drawable.ic_cloudsync_sync;
								tmp.dirs.get(i).statusBits |= 0x10;
								break;
							case 1:
							case 2:
							case 6:
								dirIcon = R.drawable.ic_cloudsync_sync;
								tmp.dirs.get(i).statusBits |= 8;
								break;
							case 7:
								dirIcon = R.drawable.ic_cloudsync_sync;
								tmp.dirs.get(i).statusBits |= 4;
								break;
							case 4:
								dirIcon = R.drawable.ic_cloudsync_sync;
								tmp.dirs.get(i).statusBits |= 0x20;
								break;
							case 0:
								dirIcon = R.drawable.ic_folder;
								break;
							case 5:
								dirIcon = R.drawable.ic_cloudsync_sync;
								tmp.dirs.get(i).statusBits |= 2;
								break;
							default:
								dirIcon = R.drawable.ic_cloudsync_sync;
								tmp.dirs.get(i).statusBits |= 8;
								break;
							}
						}
						
						// Folder rows were inserted first from index 0, so adapter row i belongs
						// to dirs.get(i).
						listadapter.getItem(i).filelist_image_src = dirIcon;
					}
					listadapter.notifyDataSetChanged();
				
					// titlename was set by the worker thread before it posted this message.
					foldername.setText(titlename);
					
					for(int i=0; i < listadapter.getCount(); i++) {
						storeItems.add(listadapter.getItem(i));
					}
					
					// Saves this level in storeList at its depth so setBackItems can redraw it.
					// Index 0 holds the device list and index 1 the share root. With initPath "/"
					// and distPath "/a/b/", subpath is "/a/b" and splits into ["", "a", "b"],
					// length 3: the level is appended when storeList has fewer than 4 entries,
					// otherwise it replaces index 3.
					if(nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
						// 換目錄
						String subpath = distPath.substring(initPath.length()-1, distPath.length()-1);
						String[] SubPathSplit = subpath.split("/");
						if(SubPathSplit.length+1 > storeList.size()) {				
							storeList.add(storeItems); 
						} else {
							storeList.set(SubPathSplit.length, storeItems);
						}
					}
					else if(nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
						String subpath = distPath.substring(initPath.length()-1, distPath.length()-1);
						String[] SubPathSplit = subpath.split("/");
						if(SubPathSplit.length+1 > storeList.size()) {				
							storeList.add(storeItems); 
						} else {
							storeList.set(SubPathSplit.length, storeItems);
						}
					}

					// Thumbnails are requested for the whole new list; rows that are not image
					// files are passed over.
					StartThumbnail ( 0,   listadapter.getCount() ); 
				}
				break;
				
			// Shows the link text with a Copy button. From API 11 the version check uses
			// android.content.ClipboardManager; earlier versions use the older
			// android.text.ClipboardManager from the same system service.
			case ID_MSG_COPY_SHARELINK: //显示文字并可复制到剪贴板
	            if(msg.obj !=null) { 
	        		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
	        		final String body = (String) msg.obj;
	        		String ss = "";
	        		ss += body;
	        		
	        		alertDialog.setMessage(ss);
	        		alertDialog.setPositiveButton(getString(R.string.lang_Filelist_btnCopy), new DialogInterface.OnClickListener() {
	        			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	        			public void onClick(DialogInterface dialog, int which) {
	        				if (Build.VERSION.SDK_INT >= 11) {
	        					ClipboardManager clipBoard = (ClipboardManager) getActivity().getSystemService(
	        							Context.CLIPBOARD_SERVICE);
	        					clipBoard.setText(body);        				
	        				}
	        				else {
	        					android.text.ClipboardManager  clipBoard = (android.text.ClipboardManager ) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
	        					clipBoard.setText(body);
	        				}
	        				
	        				dialog.dismiss();
	        			}        			
	        		});  
	        		alertDialog.setNegativeButton(getString(R.string.lang_Filelist_btnCancel), new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int which) {
	        				dialog.dismiss();
	        				return;
	        			}        			
	        		});	                
	        		alertDialog.show();
	            }
				break;				
			case ID_MSG_CLEAN_SHAREBAR: 
				CleanSharebar();
				break;
			
			// A media list of photos, music or videos arrived: the media flags are set to the
			// first media level and the files replace the list.
			case ID_MSG_REFRESH_AITOOL:
				if(msg.obj != null ) {
					AiToolState = true;
					AiParentState = false;
					AiChildState = false;
					ArrayList<FileInfo> filelist = (ArrayList<FileInfo>) msg.obj;
					RefreshAiList(filelist);
					StartThumbnail ( 0,   listadapter.getCount() ); 
				}
				
				break;
			// Device list of one router arrived from RePropfind; the object is the updated
			// NetworkHeader.
			case ID_MSG_REFRESH_PROP_FILELIST:
				if(msg.obj != null ) {
					NetworkHeader tmpheader = (NetworkHeader) msg.obj;
					RefreshPropList(tmpheader);
				}
				
				break;
			// Sent by the thumbnail code and, through REFRESH_ROUTER_ICON, by the icon and
			// disk-info threads after they change row data.
			case ID_MSG_DEVICE_LIST_REFRESH:
				listadapter.notifyDataSetChanged();
				break;
				
	        // Sent by OpenInDefault when the download folder is missing or too small for the file.
	        case ID_MSG_STORAGE_NO_SPACE:
				AlertDialog.Builder alertDlg = new AlertDialog.Builder(getActivity());

				alertDlg.setTitle(getString(R.string.lang_Filelist_TitleNospace));
	            alertDlg.setMessage(getString(R.string.lang_Filelist_ContentNospace)); 
	            alertDlg.setPositiveButton(getString(R.string.lang_Filelist_btnOK),
	            		new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) { 
								dialog.dismiss();
							} 
				});	
	            
	            alertDlg.show();				
				break;
			// Shows a timeout message titled with the current device's name.
			case ID_MSG_CONNECTION_PROBLEM:

				AlertDialog.Builder alertDlg2 = new AlertDialog.Builder(getActivity());
				alertDlg2.setTitle(nowSamba.Displayname);
				alertDlg2.setMessage(getString(R.string.lang_Filelist_CTimeout)); 
				alertDlg2.setPositiveButton(getString(R.string.lang_Filelist_btnOK), new DialogInterface.OnClickListener() {					
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss(); 
					} 
				});	
				alertDlg2.show();				
				break;
			// After a wake-up report, redraws the device list: the local header through
			// RePropLocalSamba at the top level, otherwise a new PROPFIND for the router in row 0.
			case ID_MSG_WOL:
				if(listadapter.lenght( )>0  && listadapter.getItem(0).viewType == ListItem.LISTITEM_TYPE_ROUTER) {
					if(nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL && distPath == initPath ) {
						RePropLocalSamba((NetworkHeader) listadapter.getItem(0).object);
					}				
					else if(listadapter.lenght( )>0  && listadapter.getItem(0).viewType == ListItem.LISTITEM_TYPE_ROUTER) {
						RePropfind((NetworkHeader) listadapter.getItem(0).object);
					}
				}
				break;
			// Album or artist list from MusicClassify; the parent level is marked before the rows
			// are drawn.
			case ID_MSG_REFRESH_ARTIST_PARENT:
				if(msg.obj != null ) {
					AiToolState = true;
					AiParentState = true;
					AiChildState = false;
					ArrayList<ArtistAlbumInfo> parentList = (ArrayList<ArtistAlbumInfo>) msg.obj;
					RefreshAiParentList(parentList);
				}
				break;
			// Track list of one album or artist from ListAiChild; all three media flags are set.
			case ID_MSG_REFRESH_AICHILD:
				if(msg.obj != null ) {
					AiToolState = true;
					AiParentState = true;
					AiChildState = true;
					ArrayList<FileInfo> childFileList = (ArrayList<FileInfo>) msg.obj;
					RefreshAiList(childFileList);
				}
				break;
			case ID_MSG_UNABLE_CONNECT:
				AlertDialog.Builder alertDlg3 = new AlertDialog.Builder(getActivity());

				alertDlg3.setTitle(getString(R.string.lang_Filelist_Error));
				alertDlg3.setMessage(getString(R.string.lang_Filelist_UnableConnect));
				alertDlg3.setPositiveButton(getString(R.string.lang_Filelist_btnOK),
						new DialogInterface.OnClickListener() {
	
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDlg3.show();
				break;
			// Media list built on a worker thread is handed to the activity's callback here, on
			// the handler's looper.
			case ID_MSG_MEDIA_CALLBACK:
				if(msg.obj != null) {
					mCallbacks.onItemSelected((CombineMedia)msg.obj);
				}
				break;
			}		
				// Passes the message on to the base Handler after the switch.
				super.handleMessage(msg); 

		}
	};

	
	/**
	 * Case-insensitive order by name, used for folder rows.
	 */
	Comparator<FileInfo> comparatorDirname = new Comparator<FileInfo>(){
		@Override
		public int compare(FileInfo arg0, FileInfo arg1) {
			return (arg0.name.compareToIgnoreCase(arg1.name) );
		}		
	};

	/**
	 * Names without a dot get the extension "z_unknow", so "readme" sorts after "a.txt" because
	 * "z_unknow" is greater than "txt".
	 */
	Comparator<FileInfo> comparatorFilename = new Comparator<FileInfo>(){
		@Override
		public int compare(FileInfo arg0, FileInfo arg1) {
			String str1[] = arg0.name.split("\\.");
			String str2[] = arg1.name.split("\\.");
			
			String ext1 = (str1.length > 1) ? str1[str1.length -1] : "z_unknow";
			String ext2 = (str2.length > 1) ? str2[str2.length -1] : "z_unknow";

			// The extension decides first and the name only between equal extensions. For
			// example, "a.txt" against "b.doc" compares 't' with 'd', so "b.doc" sorts first.
			int byExt = ext1.compareToIgnoreCase(ext2);
			return (byExt != 0) ? byExt : arg0.name.compareToIgnoreCase(arg1.name);
		}		
	};
	

	/**
	 * Reads the device ID and working folder from the activity's static fields. Downloads go to
	 * workingPath + "/cache/downloads".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceID = MainListActivity.deviceID;
		workingPath = MainListActivity.workingPath;
		DownloadPath = workingPath + "/cache/downloads";									
	}
	
	/**
	 * Removes dividers, allows fast scroll and uses a transparent row selector.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setDivider(null);
		getListView().setFastScrollEnabled(true);
		getListView().setSelector(getResources().getDrawable(R.color.full_transparent));
	}

	/**
	 * Binds the views to the static references, creates a new adapter and clears storeList, the
	 * scroll stack and distPath, then starts the wake-up task and installs the click, refresh and
	 * report listeners. The views and the adapter set here are what the handler, the helpers and
	 * ThumbNail use later.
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
		// The loading layout becomes the empty view, and its progress bar and text are looked up
		// inside it.
		PullView.setEmptyView(inflater.inflate(R.layout.loading, null));
		load_progressbar = (ProgressBar)(PullView.findViewById(R.id.load_progressbar));
    	load_textview = (TextView)(PullView.findViewById(R.id.load_textview));
		// A new adapter per view; the static reference lets backgroundClear and the other static
		// methods reach the current list.
		listadapter = new MyListAdapter(getActivity());
		setListAdapter(listadapter);
		// Navigation state starts over at the top of the device list for each new view.
		storeListItemPos.clear();
		storeListItemIdx = -1;
		storeList.clear();
		distPath = "/";
		getThumbNail = new ThumbNail();
		// Same list object as the activity's, so the wake-up and connect code see the activity's
		// devices.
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
		// Thumbnail loading resumes once scrolling stops.
		PullView.setOnScrollListener(new AbsListView.OnScrollListener(){
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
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
		// While a selection is shown, asks before dropping it; otherwise steps back one level at
		// once.
		back_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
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
		// Checks the share-link quota first: the router's used count plus the checked rows must
		// not pass MaxSharelink. With MaxSharelink "10", used "8" and 3 checked rows, 11 > 10
		// shows the error. Otherwise links are made with mode 1, by DoGSLMethod in folder view or
		// DoGSLMethod_AiTool in media view.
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
			    nowSamba.Parent.UsedSharelink = getShareLinkCount(nowSamba);
				if(nowSamba.Parent.MaxSharelink.length() > 0 && nowSamba.Parent.UsedSharelink.length() > 0 &&
						(Integer.valueOf(nowSamba.Parent.UsedSharelink) + selectCount) > Integer.valueOf(nowSamba.Parent.MaxSharelink)){
					Message msg = new Message();
					msg.what = ID_MSG_SHOW_ALERTDIALOG;
					msg.obj = new AlertMessage(getString(R.string.lang_Filelist_Error), (getString(R.string.lang_Filelist_OverMaxSharelink) + " " +  nowSamba.Parent.MaxSharelink));
					myHandle.sendMessage(msg);
				}
				else{
					if(Build.VERSION.SDK_INT < 11){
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
		// Same quota check as the forward button; links are made with mode 3, which ends in the
		// copy dialog.
		button_sharelink.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(CanForward){
					int selectCount = 0;
					for(int i = 0; i < listadapter.lenght(); i ++){
				    	ListItem listitem = listadapter.getItem(i);
				    	if(listitem.filelist_checked){
				    		selectCount ++;
				    	}
				    }
				    nowSamba.Parent.UsedSharelink = getShareLinkCount(nowSamba);
					if(nowSamba.Parent.MaxSharelink.length() > 0 && nowSamba.Parent.UsedSharelink.length() > 0 &&
							(Integer.valueOf(nowSamba.Parent.UsedSharelink) + selectCount) > Integer.valueOf(nowSamba.Parent.MaxSharelink)){
						Message msg = new Message();
						msg.what = ID_MSG_SHOW_ALERTDIALOG;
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
		// Opens the view menu for a router's device: media lists and select mode when the disk
		// supports media lists, otherwise select mode only. Before API 11 this is a list dialog;
		// from API 11 a PopupMenu.
		check_button.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onClick(View v) {
				if(!DoUpload){
					if(nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD){
						if(Build.VERSION.SDK_INT < 11){
							// Six fixed slots; unused ones stay empty strings. Without media
							// support only slot 0 is filled, so slot 0 means select there and
							// photo otherwise.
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
				    							Now_AiType = ID_AiPhoto;
				    							Now_AiParentType = 0;
				    							PropMediaList(ID_AiPhoto);
				    						}
				    						else{
				    							hasSharebar = true;
				    		    				sharebar.setVisibility(View.VISIBLE);
				    		    				for(int j = 0; j < listadapter.lenght(); j ++){
				    		    					ListItem item = (ListItem)getListAdapter().getItem(j);
				    		    					if(item.viewType == ListItem.LISTITEM_TYPE_FILELIST 
				    		    						&& item.deviceType == 2){
				    		    						item.filelist_checkbox_visible = View.VISIBLE;
				    		    					}
				    		    				}
				    		    				listadapter.notifyDataSetChanged();
				    						}
				    						break;
							        	case 1:
				    						Now_AiType = ID_AiAudio;
			    							Now_AiParentType = 0;
				    						PropMediaList(ID_AiAudio);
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
				    						Now_AiType = ID_AiVideo;
			    							Now_AiParentType = 0;
				    						PropMediaList(ID_AiVideo);
				    						break;
							        	// Select mode shows checkboxes on file rows (deviceType 2)
							        	// only; folders cannot be selected.
							        	case 5:
				    						hasSharebar = true;
				    		    			sharebar.setVisibility(View.VISIBLE);
				    		    			for(int j = 0; j < listadapter.lenght(); j ++){
				    		    				ListItem item = (ListItem)getListAdapter().getItem(j);
				    		    				if(item.viewType == ListItem.LISTITEM_TYPE_FILELIST 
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
							// Any selection still shown is dropped as soon as the menu opens,
							// before a choice is made.
							if(hasSharebar){
								CleanSharebar();
							}
						}
						else{
							// The full menu needs a USB disk whose router passes
							// isAiToolSupported; other devices get popupmenu_2.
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
											Now_AiType = ID_AiPhoto;
			    							Now_AiParentType = 0;
											PropMediaList(ID_AiPhoto);
											break;
										case R.id.aimusic:
											Now_AiType = ID_AiAudio;
			    							Now_AiParentType = 0;
											PropMediaList(ID_AiAudio);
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
											Now_AiType = ID_AiVideo;
			    							Now_AiParentType = 0;
											PropMediaList(ID_AiVideo);
											break;
										case R.id.selectitem:
											hasSharebar = true;
											sharebar.setVisibility(View.VISIBLE);
											for(int j = 0; j < listadapter.lenght(); j ++){
												ListItem item_1 = (ListItem)getListAdapter().getItem(j);
												if(item_1.viewType == ListItem.LISTITEM_TYPE_FILELIST 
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
							if(hasSharebar){
								CleanSharebar();
							}
							popupmenu.show();
						}
					}
				}
			}
		});
		// Collects the names of the file rows already in this folder and opens the upload fragment
		// with a local start folder: external storage when the app has an external files dir, the
		// internal files dir otherwise.
		upload_button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(!DoUpload && !AiToolState){
					String SDpath = "";
					ArrayList<String> filenameList = new ArrayList<String>();
					if (getActivity().getExternalFilesDir(null) != null) {
						SDpath = Environment.getExternalStorageDirectory().getPath();
					}
					else{
						SDpath = getActivity().getFilesDir().getPath();
					}
					for (int i = 0; i < listadapter.lenght(); i++) {
						ListItem item = listadapter.getItem(i);
						if(item.deviceType == 2){
							filenameList.add(listadapter.getItem(i).filelist_name_src);
						}
					}
					startUploadFragment(SDpath, nowSamba, distPath, filenameList);
				}
			}
		});
		listadapter.setOnDeviceClickListener(this);
		// Removes a favorite folder from the database and the list. When the rows on both sides
		// (or, at the end of the list, the row above) have deviceType 1, the row above is removed
		// as well: with rows [H0, F1, H2, F3], removing F3 also removes H2.
		listadapter.setOnFavorClickListener(new MyListAdapter.OnFavorClickListener(){
			@SuppressLint("NewApi") 
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void OnFavorClick(final int position, int deviceType, View v, Object object) {
				// Clicks are ignored while a pull-to-refresh runs, because the refresh rebuilds
				// the rows that this menu indexes by position.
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
									// Matches the stored row by router MAC, device MAC, host name
									// and full path, the same four values the add-favorite action
									// writes.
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
				    				// The edited list becomes the only stored level, so the
				    				// favorites root redraws from it.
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
		// Row button: for a folder (deviceType 1) opens the smart sync and favorite menu, for a
		// file (deviceType 2) reports the download to the activity and shows a notice.
		listadapter.setOnButtonClickListener(new MyListAdapter.OnButtonClickListener(){
			@SuppressLint("NewApi") 
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void OnButtonClick(final int position, int deviceType, View v, Object object) {
				Animation animation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.btn_up_and_down);
				v.startAnimation(animation);
				if(deviceType == 1){
					// Folder menus are ignored during a pull-to-refresh, as the rows may be
					// replaced.
					if(!PullView.isRefreshing()){
						final ListItem adapter = listadapter.getItem(position);
						final FileInfo fileInfo = (FileInfo)adapter.object;
						// Menu choice: 1/2 smart sync + add/remove favorite, 3/4 sync status + add/remove favorite, 5/6 add/remove favorite only
						int Type = 0;
						// Smart sync applies only to USB disks on a router known by IP. When the
						// router has a sync folder configured, the clicked folder is compared with
						// it and its row icon and status bits are updated before the menu opens.
						if(nowSamba.IsAiDisk && nowSamba.Parent.IPAddress != 0){
							boolean isCloudDir = false;
							// Path of the configured sync folder; "" means the router has none,
							// and then starting a sync is offered.
							String CloudSyncPara = getSmartSyncPath(getSmartSyncConfig().trim()).trim();
							if(CloudSyncPara.length() > 0){
								String SharePath = "";
								String[] str = nowSamba.Hostname.trim().split("/");
								if(str.length > 1){
									SharePath = "/" + str[str.length - 1] + distPath + fileInfo.name.substring(0, fileInfo.name.trim().length() - 1);
								}
								else{
									SharePath = distPath + fileInfo.name.substring(0, fileInfo.name.trim().length() - 1);
								}
								// The config is requested again here, one request per helper call.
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
							// Finds the clicked folder's row and updates its cloud state. When it
							// is not a sync folder, the first set bit found among 8, 0x10, 0x20, 2
							// and 4 is cleared with XOR, in that order.
							for (int i = 0; i < listadapter.getCount(); i++) {
								if((listadapter.getItem(i).viewType == ListItem.LISTITEM_TYPE_FILELIST) 
									&& (listadapter.getItem(i).deviceType == 1)
									&& listadapter.getItem(i).object.equals(adapter.object)) {
									if(isCloudDir){
										int cloudSyncInt = getSmartSyncStatus(getSmartSyncConfig().trim());
										((FileInfo)listadapter.getItem(i).object).isCloudDir = isCloudDir;
										((FileInfo)listadapter.getItem(i).object).cloudState = cloudSyncInt;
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
									listadapter.getItem(i).filelist_image_src = getFolderDrawable(((FileInfo)listadapter.getItem(i).object).statusBits);
									listadapter.notifyDataSetChanged();
									break;
								}
							}
							// Kept on the FileInfo so the menu action can tell a new sync (1) from
							// an existing one (2).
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
						// Before API 11 the menu is a list dialog whose labels follow Type, and
						// the click handler matches the chosen label's text.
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
										// Passes 1 when the folder is not a sync folder yet and 2
										// when it is.
										startSmartSync(SharePath, fileInfo, (!fileInfo.isCloudDir ? 1 : 2));
							    		// The mount path is recorded so the smart sync report can
							    		// remove it again.
							    		cloudSyncDirs.add(("/tmp/mnt" + distPath + fileInfo.name));
							    	}
							    	else if(FolderItems[index].equals(getString(R.string.lang_Filelist_AddDirFavor))){
										// Stores the current device with the folder. TITLE drops a
										// trailing slash, so "pop/" is stored as "pop";
										// insertOrThrow throws if the row cannot be inserted.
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
									}
							    	else if(FolderItems[index].equals(getString(R.string.lang_Filelist_RemoveDirFavorite))){
							    		SQLiteDatabase db = myDatabase.getWritableDatabase();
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
	    					// Menu resource chosen by Type; any Type other than 1 to 5 gets the
	    					// remove-favorite menu.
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
					// Hands the file, path and media state to the activity through
					// mOnDownClickListener, then shows a notice with the file name.
					ListItem adapter = listadapter.getItem(position);
					FileInfo fileInfo = (FileInfo)adapter.object;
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
		// When any row is checked, forward and share become possible and both buttons turn dark
		// gray; with none checked they turn black.
		listadapter.setOnCheckboxChangeListener(new MyListAdapter.OnCheckboxChangeListener(){
			public void OnCheckboxChange(int position, boolean check, Object object) {
				boolean mycheck = false;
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
		// Deletes a local downloaded file or folder after confirmation, then lists NowDownloadDir
		// again.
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
        				// Deletion waits for the removal animation to end, so the row animates out
        				// before the list is rebuilt.
        				animation.setAnimationListener(new Animation.AnimationListener(){
							public void onAnimationEnd(Animation animation) {
								// Folders are emptied through MyFunctions.deleteRecursive before
								// File.delete.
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
    	// Waits 500 ms on a background thread, stops and clears the thumbnail loader, then asks
    	// the handler for ID_MSG_REFRESH; the list work itself runs on the handler's looper.
    	class PulltoRefreshNetworkTask extends AsyncTask<Void, Void, String> {
			protected String doInBackground(Void... params) {
				try {
					Thread.sleep(500);
					StopThumbnail();
					ClearThumbnail();
					myHandle.sendEmptyMessage(ID_MSG_REFRESH);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return "doInBackground";
			}
		}
		PullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener(){
			public void onRefresh(PullToRefreshBase refreshView) {
				// The lookup result is only written to the log; the refresh does not use it.
				String s = MyFunctions.ddnsQuery("myrouter.example");
				Log.e("FileListFragment", "s : " + s);
				new PulltoRefreshNetworkTask().execute();
			}
		});
		wakeupTask.setOnWakeupReportListener(new WakeupTask.OnWakeupReportListener(){
			public void OnWakeupReport(SambaDevice samba, int status) {
				// networkList is the same list object as MainListActivity.networkList, so updates
				// take the lock that guards it. The device is matched by parent MAC, then its own MAC. Status 1
				// means online, and message 12 is sent even when no device matches.
				synchronized(MainListActivity.networkListLock){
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
					myHandle.sendEmptyMessage(ID_MSG_WOL);
				}
			}
		});
		// Type 2 removes the folder's "/tmp/mnt" entry from cloudSyncDirs. Every report then lists
		// the current folder again with f null, which keeps titlename.
		smartSyncFragment.setOnSmartSyncClickListener(new SmartSyncFragment.OnSmartSyncClickListener(){
			public void OnSyncClick(int Type, String orgPathinfo) {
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

    // Query the router info (WebDAV) for the used share link count
    private String getShareLinkCount(SambaDevice sambaDevice) {
        // Returns the used_sharelink text from the router, or "" when one of the caught exceptions
        // occurs; the callers compare counts only when both texts are non-empty. Without an IP
        // address the DDNS name is resolved first.
        AsusRouterInfo routerInfo = new AsusRouterInfo();
        String rc = "";
        try {
            String ddns = "";
            if (sambaDevice.Parent.IPAddress == 0)
                ddns = MyFunctions.ddnsQuery(sambaDevice.Parent.DDNSname);
            WebdavResource resource;
            if (NetworkHeader.isUseHttps(sambaDevice.Parent)) {
                // Certificate handling for the HTTPS port is set up before the HTTPS resource is
                // opened.
                MyFunctions.acceptCert(sambaDevice.Parent.HttpsPort);
                // open https resource
                HttpsURL httpsURL = new HttpsURL("https://"
                        + (sambaDevice.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress) : ddns) // IP
                        + ":"
                        + (Integer.toString(sambaDevice.Parent.HttpsPort)) // protocol port
                        + "/");
                if (sambaDevice.Parent.Account.trim().length() > 0) {
                    httpsURL.setUserinfo(sambaDevice.Parent.Account, sambaDevice.Parent.Password);
                }
                resource = new WebdavResource(httpsURL, deviceID, 0, 0);
            } else {
                // open http resource
                HttpURL httpURL = new HttpURL("http://"
                        + (sambaDevice.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress) : ddns) // IP
                        + ":"
                        + (Integer.toString(sambaDevice.Parent.HttpPort)) // protocol port
                        + "/");
                if (sambaDevice.Parent.Account.trim().length() > 0) {
                    httpURL.setUserinfo(sambaDevice.Parent.Account, sambaDevice.Parent.Password);
                }
                resource = new WebdavResource(httpURL, deviceID, 0, 0);
            }
            try {
                resource.getRouterInfo(routerInfo);
            } finally {
                // The resource is closed even when getRouterInfo throws.
                resource.close();
            }
            rc = routerInfo.used_sharelink;
        } catch (ConnectException e) {
            e.printStackTrace();
        } catch (URIException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * Hides a device: sets UIFilter and writes UIFILTER=1 to local_samba (keyed by BSSID and MAC)
     * or remote_samba (router MAC and device MAC), inserting a full row when none exists.
     * RefreshPropList leaves out filtered devices, and RePropfind reads the flag back.
     */
    @SuppressWarnings("unchecked")
    private void FilterSambaDevice(SambaDevice sambaDevice, int position) {
        // Update Samba Filter option
        sambaDevice.UIFilter = true;
        // Update Database
        SQLiteDatabase readDB = null;
        SQLiteDatabase writeDB = null;
        Cursor c = null;
        readDB = myDatabase.getReadableDatabase();
        writeDB = myDatabase.getWritableDatabase();
        ContentValues values = new ContentValues();
        String sql = "";

        // Update Samba Filter value
        if (sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
            sql = "select * from local_samba where AUTHBSSID=? and MACADDRESS=?";
            c = readDB.rawQuery(sql, new String[] { sambaDevice.AuthBSSID,
                    sambaDevice.MacAddress });
            if (c.getCount() > 0) {
                values.clear();
                values.put("UIFILTER", 1);
                writeDB.update("local_samba", values, "MACADDRESS=? and AUTHBSSID=?",
                        new String[] { sambaDevice.MacAddress, sambaDevice.AuthBSSID});
            } else {
                values.clear();
                values.put("AUTHBSSID", sambaDevice.AuthBSSID);
                values.put("MACADDRESS", sambaDevice.MacAddress);
                values.put("DISPLAYNAME", sambaDevice.Displayname);
                values.put("HOSTNAME", sambaDevice.Hostname);
                values.put("ACCOUNT", sambaDevice.Account);
                values.put("PASSWORD", sambaDevice.Password);
                values.put("ISAIDISK", sambaDevice.IsAiDisk ? 1 : 0);
                values.put("UIFILTER", sambaDevice.UIFilter ? 1 : 0);
                writeDB.insertOrThrow("local_samba", null, values);
            }
        } else {
            sql = "select * from remote_samba where DEVADDRESS=? and MACADDRESS=?";
            c = readDB.rawQuery(sql, new String[] { sambaDevice.Parent.MacAddress,
                    sambaDevice.MacAddress });
            if (c.getCount() > 0) {
                values.clear();
                values.put("UIFILTER", 1);
                writeDB.update("remote_samba", values, "DEVADDRESS=? and MACADDRESS=?",
                        new String[] { sambaDevice.Parent.MacAddress,
                        sambaDevice.MacAddress});
            } else {
                values.clear();
                values.put("DDNSNAME", sambaDevice.Parent.DDNSname);
                values.put("DEVADDRESS", sambaDevice.Parent.MacAddress);
                values.put("MACADDRESS", sambaDevice.MacAddress);
                values.put("DISPLAYNAME", sambaDevice.Displayname);
                values.put("HOSTNAME", sambaDevice.Hostname);
                values.put("ACCOUNT", sambaDevice.Account);
                values.put("PASSWORD", sambaDevice.Password);
                values.put("ISAIDISK", sambaDevice.IsAiDisk ? 1 : 0);
                values.put("UIFILTER", sambaDevice.UIFilter ? 1 : 0);
                writeDB.insertOrThrow("remote_samba", null, values);
            }
        }
        c.close();
        readDB.close();
        writeDB.close();

        // Update UI
        listadapter.removeItem(position);
        listadapter.notifyDataSetChanged();

        // Update localInfo
        StoreItems neoItems = new StoreItems();
        neoItems.clear();
        for (int i = 0; i < listadapter.getCount(); i++) {
            ListItem tmpListItem = listadapter.getItem(i);
            neoItems.add(tmpListItem);
        }
        storeList.clear();
        storeList.add(neoItems);
    }

    /**
     * Favorites exist for router devices here; a local device returns false without a query. Path
     * is distPath plus the folder name with its slash, the same text stored as FULLPATH.
     */
    private boolean CheckIsFavorFolder(SambaDevice sambaDevice, String Path) {
        boolean rc = false;
        if (sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
            SQLiteDatabase readDB = null;
            Cursor c = null;
            String sql = "select * from favorites where DEVADDRESS=? and MACADDRESS=? and HOSTNAME=? and FULLPATH=?";
            readDB = myDatabase.getReadableDatabase();
            c = readDB.rawQuery(sql, new String[] { sambaDevice.Parent.MacAddress,
                    sambaDevice.MacAddress, sambaDevice.Hostname, Path });
            if (c.getCount() > 0)
                rc = true;
            else
                rc = false;
            c.close();
            readDB.close();
        }
        return rc;
    }

    /**
     * POSTs to the router's status page at its IP, on the port from a system property or 80, with
     * the router account as HTTP credentials and 10-second connect and read timeouts. Returns the
     * UTF-8 body on HTTP 200, and "" when there is no IP, the status is different, or an I/O error
     * occurs.
     */
    private String getSmartSyncConfig() {
        String rc = "";
        if (nowSamba.Parent.IPAddress == 0)
            rc = "";
        else {
            String strURL = "http://"
                    + NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress)
                    + ":" + Integer.getInteger("aicloud.router.webport", 80) + "/getappupdate_cloudstatus.asp";
            // http parameter
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = 10 * 1000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 10 * 1000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
            AuthScope scope = new AuthScope(NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress), Integer.getInteger("aicloud.router.webport", 80));
            Credentials creds = new UsernamePasswordCredentials(nowSamba.Parent.Account,
                    nowSamba.Parent.Password);
            httpclient.getCredentialsProvider().setCredentials(scope, creds);
            HttpPost httppost = new HttpPost(strURL);
            try {
                // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                byte[] bytes;
                String result = "";
                bytes = EntityUtils.toByteArray(response.getEntity());
                // The body is read before the status check, so the entity is consumed on every
                // response.
                if (response.getStatusLine().getStatusCode() == HttpsURLConnection.HTTP_OK) {
                    result = new String(bytes, "UTF8");
                    rc = result;
                }
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // Releases the client's connections whether or not the request succeeded.
            httpclient.getConnectionManager().shutdown();
        }
        return rc;
    }
    
    /**
     * The config is split into ';' records and each record into '>' fields. The first record with
     * more than five fields decides: its sixth field is split on '/', the segments from index 3
     * are joined, and the result must equal path. For "/a/b/c/d" the split is ["", "a", "b", "c",
     * "d"], which joins to "/c/d".
     */
    private boolean isSmartSyncDir(String strSmartSyncConfig, String path) {
        boolean ret = false;
        if (strSmartSyncConfig.trim().length() > 0) {
            String[] str = strSmartSyncConfig.trim().split(";");
            for (int i = 0; i < str.length; i++) {
                String[] s1 = str[i].trim().split(">");
                if (s1 == null || s1.length <= 5 || s1[0].trim().split("cloud_sync=") == null)
                    continue;
                String[] s2 = s1[5].trim().split("/");
                String s = "";
                for (int j = 3; j < s2.length; j++) {
                    s = s + "/" + s2[j];
                }
                if (s.trim().length() == 0 || (!s.trim().equals(path))) {
                    ret = false;
                    break;
                }
                ret = true;
                break;
            }
        }
        
        return ret;
    }
    
    /**
     * Fifth field of the first record with more than four fields, read as an int; 0 when there is
     * no such record or the text is not a number.
     */
    private int getSmartSyncRule(String strSmartSyncConfig) {
        int rc = 0;
        if (strSmartSyncConfig.trim().length() > 0) {
            String[] str = strSmartSyncConfig.trim().split(";");
            for (int i = 0; i < str.length; i++) {
                String[] s1 = str[i].trim().split(">");
                if (s1 == null || s1.length <= 4 || s1[0].trim().split("cloud_sync=") == null) 
                    continue;
                try {
                    rc = Integer.parseInt(s1[4].trim().toString());
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    rc = 0;
                }
                break;
            }
        }
        
        return rc;
    }
    
    /**
     * Sixth field of the first record with more than five fields, or "" when the config has none.
     */
    private String getSmartSyncPath(String strSmartSyncConfig) {
        String result = "";
        if (strSmartSyncConfig.trim().length() > 0) {
            String[] str = strSmartSyncConfig.trim().split(";");
            for (int i = 0; i < str.length; i++) {
                String[] s1 = str[i].trim().split(">");
                if (s1 == null || s1.length <= 5 || s1[0].trim().split("cloud_sync=") == null) 
                    continue;
                result = s1[5].trim().toString();
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Finds the record starting with "cloud_status=" and maps its word to a code: INITIAL 1, SYNC
     * 2, DOWNUP 3, UPLOAD 4, DOWNLOAD 5, STOP 6, ERROR 7. Other words, no record, or a record of
     * 16 characters or fewer give 0. For cloud_status="SYNC" (19 characters), substring(14, 18) is
     * SYNC.
     */
    private int getSmartSyncStatus(String strSmartSyncConfig) {
        int rc = 0;
        String str = "";
        if (strSmartSyncConfig.trim().length() > 0) {
            String[] str1 = strSmartSyncConfig.trim().split(";");
            for (int i = 0; i < str1.length; i++) {
                if (str1[i].trim().startsWith("cloud_status=")) {
                    // value between the quotes after "cloud_status="
                    if (str1[i].trim().length() > 16)
                        str =  str1[i].trim().substring(14, str1[i].trim().length() - 1);
                    else 
                        str = "";
                    break;
                }
            }
        }
        if (str.trim().length() > 0) {
            if (str.trim().equals("INITIAL"))
                rc = 1;
            else if (str.trim().equals("SYNC"))   // syncing
                rc = 2;
            else if (str.trim().equals("DOWNUP")) // Doing Upload+Download
                rc = 3;
            else if (str.trim().equals("UPLOAD")) // Doing Upload
                rc = 4;
            else if (str.trim().equals("DOWNLOAD")) // Doing Download
                rc = 5;
            else if (str.trim().equals("STOP"))   // Stop SmartSync
                rc = 6;
            else if (str.trim().equals("ERROR"))
                rc = 7;
            else rc = 0;
        }
        
        return rc;
    }
    
    /**
     * Any of the bits 2, 4, 8, 16 or 32 selects the sync icon; with none of them set the plain
     * folder is used.
     */
    private int getFolderDrawable(int statusBits) {
        int rc = R.drawable.ic_folder;
        if ((statusBits & 2) == 2) 
            rc = R.drawable.ic_cloudsync_sync;
        else if ((statusBits & 4) == 4)
            rc = R.drawable.ic_cloudsync_sync;
        else if ((statusBits & 8) == 8)
            rc = R.drawable.ic_cloudsync_sync;
        else if ((statusBits & 16) == 16)
            rc = R.drawable.ic_cloudsync_sync;
        else if ((statusBits & 32) == 32) 
            rc = R.drawable.ic_cloudsync_sync;
        else 
            rc = R.drawable.ic_folder;
        return rc;
    }
    
    /**
     * The arguments are set on the reused fragment, which is added over R.id.website_list and can
     * be left with Back.
     */
    private void startUploadFragment(String SDpath, SambaDevice sambaDevice, String destpath, ArrayList<String> filenameList) {
        Bundle b = new Bundle();
        b.putString("SDpath", SDpath);
        b.putSerializable("sambaDevice", sambaDevice);
        b.putString("destpath", destpath);
        b.putStringArrayList("filenameList", filenameList);
        uploadFragment.setArguments(b);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.website_list, uploadFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    /**
     * The sync rule is read with a new config request. Thumbnail loading stops while the smart
     * sync screen is shown.
     */
    private void startSmartSync(String syncpath, FileInfo fileInfo, int type) {
        Bundle b = new Bundle();
        b.putString("syncpath", syncpath);
        b.putInt("type", type);
        b.putInt("rule", getSmartSyncRule(getSmartSyncConfig().trim()));
        b.putSerializable("nowSamba", nowSamba);
        smartSyncFragment.setArguments(b);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.website_list, smartSyncFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        StopThumbnail();
    }

    /**
     * Ends select mode: hides the bar, clears the share flags, and hides and unchecks the
     * checkboxes on file rows.
     */
    public void CleanSharebar() {
        hasSharebar = false;
        sharebar.setVisibility(View.GONE);
        CanSMS = false;
        CanForward = false;
        CanEmail = false;
        for (int i = 0; i < listadapter.lenght(); i++) {
            ListItem tmp = (ListItem) getListAdapter().getItem(i);
            if (tmp.viewType == ListItem.LISTITEM_TYPE_FILELIST && tmp.deviceType == 2) {
                tmp.filelist_checkbox_visible = View.GONE;
                tmp.filelist_checked = false;
            }
        }
        listadapter.notifyDataSetChanged();
    }

    // PROPFIND for WebDAV(ASUS Cloud)
    public void RePropfind(final NetworkHeader networkHeader) {
        // On a worker thread: opens WebDAV at the router root, lists its resources and rebuilds
        // networkHeader's device list, filling credentials and the filter flag from remote_samba
        // rows. It then marks the router online and posts ID_MSG_REFRESH_PROP_FILELIST; on an
        // exception it only prints the trace and posts nothing.
        Thread mthread = new Thread() {
            public void run() {
                try {
                    // Open WebDAV Resource
                    String ddns = "";
                    if (networkHeader.IPAddress == 0)
                        ddns = MyFunctions.ddnsQuery(networkHeader.DDNSname);
                    if (networkHeader.isUseHttps(networkHeader)) {
                        MyFunctions.acceptCert(networkHeader.HttpsPort);
                        // open https resource
                        HttpsURL httpsURL = new HttpsURL("https://"
                                + (networkHeader.IPAddress != 0 ? NetworkScan.inet_ntoa(networkHeader.IPAddress) : ddns) // IP
                                + ":"
                                + (Integer.toString(networkHeader.HttpsPort))); // protocol
                                                                                // port
                        if (networkHeader.Account.trim().length() > 0) {
                            httpsURL.setUserinfo(networkHeader.Account, networkHeader.Password);
                        }
                        // The resource opens at "/", whose children are the router's devices.
                        webdav = new WebdavResource(httpsURL, "/", deviceID);
                    } else {
                        // open http resource
                        HttpURL httpURL = new HttpURL("http://"
                                + (networkHeader.IPAddress != 0 ? NetworkScan.inet_ntoa(networkHeader.IPAddress) : ddns) // IP
                                + ":"
                                + (Integer.toString(networkHeader.HttpPort))); // protocol
                                                                               // port
                        if (networkHeader.Account.trim().length() > 0) {
                            httpURL.setUserinfo(networkHeader.Account, networkHeader.Password);
                        }
                        webdav = new WebdavResource(httpURL, "/", deviceID);
                    }

                    // Get WebDAV Resources (PROPFIND Method)
                    WebdavResource[] resources = webdav.listWebdavResources();

                    // Open DB
                    SQLiteDatabase DB;
                    Cursor c;
                    DB = myDatabase.getReadableDatabase();
                    // The old device entries are removed before the new ones are added.
                    networkHeader.clear();
                    for (int i = 0; i < resources.length; i++) {
                        // insert resource into samba
                        SambaDevice sambaDevice = new SambaDevice();
                        sambaDevice.MacAddress = (resources[i].getGetType().trim()
                                .equals("usbdisk")) ? "00:00:00:00:00:00" : resources[i]
                                .getGetMac();
                        sambaDevice.AuthBSSID = "";
                        sambaDevice.Account = "";
                        sambaDevice.Password = "";
                        sambaDevice.UIFilter = false;

                        sambaDevice.Displayname = resources[i].getDisplayName();
                        sambaDevice.Hostname = MyFunctions.getWdvHrefPath(resources[i].getHref());
                        sambaDevice.IPAddress = 0;
                        // A device counts as online only when its online property is "1".
                        sambaDevice.IsOnline = resources[i].getGetOnLine().trim().equals("1");
                        sambaDevice.IsAiDisk = resources[i].getGetType().trim()
                                .equals("usbdisk");
                        sambaDevice.LoadFromDB = false;
                        sambaDevice.Parent = networkHeader;
                        sambaDevice.NetworkHeader = null;
                        String sql = "select * from remote_samba where DEVADDRESS=? and MACADDRESS=?";
                        c = DB.rawQuery(sql, new String[] { networkHeader.MacAddress,
                                sambaDevice.MacAddress });
                        // A stored row gives the device its saved account, password and filter
                        // flag, and LoadFromDB records that it came from the database.
                        if (c.getCount() > 0) {
                            c.moveToFirst();
                            sambaDevice.Account = c.getString(c
                                    .getColumnIndex("ACCOUNT"));
                            sambaDevice.Password = c.getString(c
                                    .getColumnIndex("PASSWORD"));
                            sambaDevice.UIFilter = (c.getInt(c.getColumnIndex("UIFILTER")) == 1) ? true : false;
                            sambaDevice.LoadFromDB = true;
                        }
                        c.close();

                        networkHeader.add(sambaDevice);
                    }
                    DB.close();
                    networkHeader.isOnline = true;

                    webdav.close();

                    Message msg = new Message();
                    msg.what = ID_MSG_REFRESH_PROP_FILELIST;
                    msg.obj = networkHeader;
                    myHandle.sendMessage(msg);

                } catch (URIException e) {
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (HttpException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            };
        };
        mthread.start();
    }

    /**
     * Same value as ID_MSG_DEVICE_LIST_REFRESH, so the handler answers it with
     * notifyDataSetChanged.
     */
    private static final int REFRESH_ROUTER_ICON = 9;

    /**
     * Lists a local folder into the adapter. Entries are sorted by extension and then name; folder
     * rows show only the modified date, file rows the size followed by the date.
     */
    private void ConnectDownloadDir(File folder){
        int index=0;
        File[] fileList = folder.listFiles();
        // the file extension weighs more than the name
        Arrays.sort(fileList, new Comparator<File>(){
        @Override
        public int compare(File arg0, File arg1) {
            String type1="z_unknow", type2="z_unknow";
            String str1[] = arg0.getName().split("\\.");
            String str2[] = arg1.getName().split("\\.");
            if(str1.length>1)type1=str1[str1.length-1];
            if(str2.length>1)type2=str2[str2.length-1];
            int byType = type1.compareToIgnoreCase(type2);
            return byType != 0 ? byType : arg0.getName().compareToIgnoreCase(arg1.getName());
        }
        });
        listadapter.clear();
        // folders first, then files
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                listadapter.insert_DownloadList(index, fileList[i].isDirectory()?R.drawable.ic_folder:MyFunctions.ChooseImage(fileList[i].getName()), fileList[i].getName(), 0, 
                        fileList[i].isDirectory()?DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileList[i].lastModified())).toString():(MyFunctions.formatFileSize(fileList[i].length())+" "+DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileList[i].lastModified())).toString())
                        ,fileList[i]);
                index++;
            }
        }
        
        for (int i = 0; i < fileList.length; i++) {
            if (!fileList[i].isDirectory()) {
                listadapter.insert_DownloadList(index, fileList[i].isDirectory()?R.drawable.ic_folder:MyFunctions.ChooseImage(fileList[i].getName()), fileList[i].getName(), 0, 
                        fileList[i].isDirectory()?DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileList[i].lastModified())).toString():(MyFunctions.formatFileSize(fileList[i].length())+" "+DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileList[i].lastModified())).toString())
                        ,fileList[i]);
                index++;
            }
        }
        listadapter.notifyDataSetChanged();    	    	
    }
    
    /**
     * Rebuilds the favorites list: for each distinct router MAC in favorites that also has a
     * webdav_server row, one header row built from that server row, followed by one child row per
     * favorite folder of that router. Returns with an empty list when either table has no rows.
     */
    private void LoadFavorDatabase()
    {
        String SqlText = "";
        int index, index2;
        int insert = 0;
        SQLiteDatabase mDatabase=myDatabase.getReadableDatabase();
        listadapter.clear();
        SqlText = "select distinct DEVADDRESS from favorites";
        Cursor cursor =  mDatabase.rawQuery(SqlText, null);
        if(cursor.getCount() <= 0){
            cursor.close();
            mDatabase.close();            
            listadapter.notifyDataSetChanged();
            return;
        }
        
        SqlText = "select * from  webdav_server";
        Cursor cursor2 =  mDatabase.rawQuery(SqlText, null);
        if(cursor2.getCount()<=0){
            cursor2.close();
            cursor.close();
            mDatabase.close();            
            listadapter.notifyDataSetChanged();
            return;
        }

        // Matches favorite routers to server rows by DEVADDRESS; with 2 favorite routers and 3
        // server rows the inner test runs 6 times.
        for (index = 0; index < cursor.getCount() && cursor.moveToPosition(index); index++){
            for (index2=0; index2 < cursor2.getCount() && cursor2.moveToPosition(index2); index2++){
                if(cursor.getString(cursor.getColumnIndex("DEVADDRESS")).equals(cursor2.getString(cursor2.getColumnIndex("DEVADDRESS")))){
                    Bitmap router_icon = null;
                    // Cached icon for the router's MAC, or the default router picture when none is
                    // cached.
                    router_icon = CheckRouterIcon(cursor.getString(cursor.getColumnIndex("DEVADDRESS")));
                    if(router_icon==null)
                        router_icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);                 
                    
                    NetworkHeader newHeader = new NetworkHeader(NetworkHeader.NETWORK_TYPE_CLOUD);
                    newHeader.MacAddress = cursor2.getString(cursor2.getColumnIndex("DEVADDRESS"));
                    newHeader.DDNSname = cursor2.getString(cursor2.getColumnIndex("DDNSNAME"));
                    newHeader.NickName = cursor2.getString(cursor2.getColumnIndex("NICKNAME"));
                    newHeader.AicloudVersion = cursor2.getString(cursor2.getColumnIndex("AIVERSION"));
                    newHeader.MaxSharelink = cursor2.getString(cursor2.getColumnIndex("MAXSHARELINK"));
                    newHeader.HttpPort = cursor2.getInt(cursor2.getColumnIndex("HTTPPORT"));
                    newHeader.HttpsPort = cursor2.getInt(cursor2.getColumnIndex("HTTPSPORT"));
                    newHeader.HttpType = cursor2.getInt(cursor2.getColumnIndex("HTTPTYPE"));
                    newHeader.Account = cursor2.getString(cursor2.getColumnIndex("ACCOUNT"));
                    newHeader.Password = cursor2.getString(cursor2.getColumnIndex("PASSWORD"));
                    
                    // Type 1 marks a router header; showFavorInitView tells header and folder rows
                    // apart by this type.
                    FavorInfo routerfavor = new FavorInfo(1, newHeader);
            
                    listadapter.insert_FavorHeader(insert, router_icon,cursor2.getString(cursor2.getColumnIndex("NICKNAME")), routerfavor);                  
                    insert++;
                    SqlText = "select * from favorites where DEVADDRESS=?";                            
                    Cursor mCursor = mDatabase.rawQuery(SqlText, new String[]{cursor.getString(cursor.getColumnIndex("DEVADDRESS"))});
                    if(mCursor.getCount()>0){
                        while(mCursor.moveToNext()){                           
                            SambaDevice newSumbaDevice = new SambaDevice();
                            newSumbaDevice.MacAddress = mCursor.getString(mCursor.getColumnIndex("MACADDRESS"));
                            newSumbaDevice.Account = mCursor.getString(mCursor.getColumnIndex("ACCOUNT"));
                            newSumbaDevice.Password = mCursor.getString(mCursor.getColumnIndex("PASSWORD"));
                            newSumbaDevice.Hostname = mCursor.getString(mCursor.getColumnIndex("HOSTNAME"));
                            newSumbaDevice.Displayname = mCursor.getString(mCursor.getColumnIndex("DISPLAYNAME"));
                            newSumbaDevice.IsAiDisk = (mCursor.getInt(mCursor.getColumnIndex("ISAIDISK"))==1)?true:false;
                            
                            // The header takes the IP of the router with the same MAC from
                            // networkList when there is one, so a reachable router is used by IP
                            // instead of its DDNS name.
                            for(int smbindex = 0; smbindex < networkList.size(); smbindex++ ){
                                if(networkList.get(smbindex).MacAddress.equals(newHeader.MacAddress)){
                                    newHeader.IPAddress = networkList.get(smbindex).IPAddress;
                                    break;
                                }
                            }
                            newSumbaDevice.Parent = newHeader;                              
                            String FullPath = mCursor.getString(mCursor.getColumnIndex("FULLPATH"));
                            String TitleName = mCursor.getString(mCursor.getColumnIndex("TITLE"));                         
                            
                            // Type 2 marks a folder, carrying the device, its full path and its
                            // title for onListItemClick.
                            FavorInfo smbfavor = new FavorInfo(2, newSumbaDevice, FullPath, TitleName);
                            
                            listadapter.insert_FavorChild(insert, mCursor.getString(mCursor.getColumnIndex("TITLE")), mCursor.getString(mCursor.getColumnIndex("DISPLAYNAME")), smbfavor);
                            insert++;                    
                        }
                    }                  
                    mCursor.close();   
                }               
            }       
        }       
        cursor.close();
        cursor2.close();        
        mDatabase.close();      
        listadapter.notifyDataSetChanged();
    }
    
    /**
     * Redraws the local network list under a "Network server" header and stores the result as the
     * only level, so back navigation returns to it.
     */
    private void RePropLocalSamba(NetworkHeader newheader){
        int count = 0;
        listadapter.clear();
        StoreItems items = new StoreItems();
        items.clear();      
        Bitmap blank_bitmap =BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
        listadapter.insert_router(count++, blank_bitmap, "Network server", "Network server", newheader);
        // online servers first, then disconnected ones
        for (int i =0; i < newheader.size(); i++) {
            if(newheader.isOnline&&!NetworkScan.inet_ntoa(newheader.get(i).IPAddress).equals("0.0.0.0"))
                listadapter.insert_samba(count++, newheader.get(i).Hostname, 0, NetworkScan.inet_ntoa(newheader.get(i).IPAddress), 8, R.drawable.ic_smb_online, newheader.get(i));
        }
        for (int i =0; i < newheader.size(); i++) {
            if(!newheader.isOnline||NetworkScan.inet_ntoa(newheader.get(i).IPAddress).equals("0.0.0.0"))
                listadapter.insert_samba(count++, newheader.get(i).Hostname, 0, getString(R.string.lang_mainlist_disconnected), 8, R.drawable.ic_smb_offline, newheader.get(i));
        }           
        for (int i = 0; i < listadapter.getCount(); i++)
            items.add(listadapter.getItem(i));          
        storeList.clear();      
        storeList.add(items);           
        listadapter.notifyDataSetChanged();
    }
    
    /**
     * Looks up the cached icon by router MAC and keeps the result in RouterBmp for
     * RefreshPropList; returns whether one was found.
     */
    public boolean CheckRouterIcon(NetworkHeader MacAddress)
    {
        String key = MacAddress.MacAddress;
        RouterBmp = null;     
        RouterBmp = MainListActivity.imageDownloader.readBitmapFromCache(key);
        return RouterBmp==null?false:true;
    }

    /**
     * Fetches the router icon as base64 over WebDAV on a worker thread, decodes it, sets it on row
     * 0, caches it under the router MAC and asks the handler to redraw. When the fetch fails, row
     * 0 gets the default icon if the fragment is still added.
     */
    public void GetRouterIcon(final NetworkHeader router)
    {
        RouterBmp = null;
        Thread myThread = new Thread()
        {
            public void run()
            {
                try
                {
                    String router_name="";
                    if(router.IPAddress==0){
                        router_name = MyFunctions.ddnsQuery(router.DDNSname);
                    }                   
                    WebdavResource wdv = null;
                    if (NetworkHeader.isUseHttps(router))
                    {
                        MyFunctions.acceptCert(router.HttpsPort);                       
                        HttpsURL httpsurl = new HttpsURL("https://" + (router.IPAddress!=0?NetworkScan.inet_ntoa(router.IPAddress):router_name) + ":" + Integer.toString(router.HttpsPort));
                        if(router.Account.trim().length()>0)
                        httpsurl.setUserinfo(router.Account, router.Password);
                        wdv = new WebdavResource(httpsurl, "/", deviceID);
                    }
                    else
                    {
                        HttpURL httpurl = new HttpURL("http://" + (router.IPAddress!=0?NetworkScan.inet_ntoa(router.IPAddress):router_name) + ":" + Integer.toString(router.HttpPort));
                        if(router.Account.trim().length()>0)
                            httpurl.setUserinfo(router.Account, router.Password);
                        wdv = new WebdavResource(httpurl, "/", deviceID);
                    }
                    try
                    {
                        // decodeBase64 gives null for data BitmapFactory cannot decode, and then
                        // neither the row nor the cache is touched.
                        byte[] ret = wdv.getIconInfo();
                        RouterBmp = decodeBase64(ret);
                        if(RouterBmp!=null){
                            listadapter.getItem(0).router_icon_src = RouterBmp;
                            String key = router.MacAddress;
                            MainListActivity.imageDownloader.writeBitmapToCache(key, RouterBmp);
                            myHandle.sendEmptyMessage(REFRESH_ROUTER_ICON);
                        }
                    }
                    catch (HttpException e2)
                    {
                        e2.printStackTrace();
                        if(isAdded()){
                            listadapter.getItem(0).router_icon_src = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
                        }                       
                    } catch (IOException e2)
                    {
                        e2.printStackTrace();
                        if(isAdded()){
                            listadapter.getItem(0).router_icon_src = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
                        }                       
                    }
                    wdv.close();
                    wdv = null;
                }
                catch (URIException e1)
                {
                    e1.printStackTrace();
                }
                catch (HttpException e1)
                {
                    e1.printStackTrace();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        };
        myThread.start();
    }
    
    public Bitmap decodeBase64(byte[] input)
    {
        // Flag 0 is Base64.DEFAULT. BitmapFactory returns null when the decoded bytes are not a
        // supported image.
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Reads disk usage from the router and appends "used/total" to the matching USB rows and to
     * the devices' USB_Displayname. Both numbers are multiplied by 1024 and total is used plus
     * available: diskused 2048 and diskavailable 6144 give formatFileSize(2097152) + "/" +
     * formatFileSize(8388608).
     */
    public void GetUsbInfo(final NetworkHeader router)
    {
        Thread myThread = new Thread()
        {
            public void run()
            {
                try
                {
                    String router_name="";
                    if(router.IPAddress==0){
                        router_name = MyFunctions.ddnsQuery(router.DDNSname);
                    }                   
                    WebdavResource wdv = null;
                    if (NetworkHeader.isUseHttps(router))
                    {
                        MyFunctions.acceptCert(router.HttpsPort);                       
                        HttpsURL httpsurl = new HttpsURL("https://" + (router.IPAddress!=0?NetworkScan.inet_ntoa(router.IPAddress):router_name) + ":" + Integer.toString(router.HttpsPort));
                        if(router.Account.trim().length()>0)
                        httpsurl.setUserinfo(router.Account, router.Password);
                        wdv = new WebdavResource(httpsurl, "/", deviceID);
                    }
                    else
                    {
                        HttpURL httpurl = new HttpURL("http://" + (router.IPAddress!=0?NetworkScan.inet_ntoa(router.IPAddress):router_name) + ":" + Integer.toString(router.HttpPort));
                        if(router.Account.trim().length()>0)
                            httpurl.setUserinfo(router.Account, router.Password);
                        wdv = new WebdavResource(httpurl, "/", deviceID);
                    }
                    try
                    {                       
                        ArrayList<AsusDiskInfo> listTmp = new ArrayList<AsusDiskInfo>();
                        wdv.getRouterDiskInfo(listTmp);
                        // append used/total size to the matching USB disk entries
                        for(int item = 0; item < listadapter.lenght(); item++){
                            // Rows with viewType 1 and deviceType 1 are matched to disks by equal
                            // device_name and diskname.
                            if(listadapter.getItem(item).viewType==1&&listadapter.getItem(item).deviceType == 1){
                                for(int index = 0; index < listTmp.size(); index++){
                                    if(listadapter.getItem(item).device_name.equals(listTmp.get(index).diskname)){
                                        listadapter.getItem(item).device_name += " "+MyFunctions.formatFileSize(Long.parseLong(listTmp.get(index).diskused)*1024)+"/"+MyFunctions.formatFileSize((Long.parseLong(listTmp.get(index).diskavailable)*1024)+(Long.parseLong(listTmp.get(index).diskused)*1024));
                                        
                                        for(int smb = 0; smb < router.size(); smb++){
                                            if(router.get(smb).Displayname.equals(listTmp.get(index).diskname)){
                                                router.get(smb).USB_Displayname = router.get(smb).Displayname+" "+MyFunctions.formatFileSize(Long.parseLong(listTmp.get(index).diskused)*1024)+"/"+MyFunctions.formatFileSize((Long.parseLong(listTmp.get(index).diskavailable)*1024)+(Long.parseLong(listTmp.get(index).diskused)*1024));
                                            }
                                        }
                                        
                                    }
                                }
                            }
                        }
                        // Redraws the list once after all rows were updated.
                        myHandle.sendEmptyMessage(REFRESH_ROUTER_ICON);
                    }
                    catch (HttpException e2)
                    {
                        e2.printStackTrace();                       
                    } catch (IOException e2)
                    {
                        e2.printStackTrace();                       
                    }
                    wdv.close();
                    wdv = null;
                }
                catch (URIException e1)
                {
                    e1.printStackTrace();
                }
                catch (HttpException e1)
                {
                    e1.printStackTrace();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
        };
        myThread.start();
    }

	//Everything File List Handler
	private void RefreshPropList(NetworkHeader tmpHeader)
    {
    	// Rebuilds a router's view: the router row first, then USB disks, then online SMB devices,
    	// then offline ones, leaving out filtered devices. If the router is offline the router-off
    	// panel is shown; if no device row was added, the no-device panel.
    	int position = 0;
    	boolean showlist = false;
    	StoreItems tmpStore = new StoreItems();
    	
    	tmpStore.clear();
    	listadapter.clear();
    	backgroundClear();
		
		// Without a cached icon, GetRouterIcon sets RouterBmp to null and fetches the icon in the
		// background, so the router row starts without an image until that thread updates row 0.
		if(!CheckRouterIcon(tmpHeader))
		{
			GetRouterIcon(tmpHeader);
		}
		
		// Runs in parallel and adds disk sizes to the USB rows once the router answers.
		GetUsbInfo(tmpHeader);
		
		//router as first item
		listadapter.insert_router(position++, RouterBmp, tmpHeader.NickName, tmpHeader.ModelName, tmpHeader);
		
		//usb device
		for(int i = 0 ; i < tmpHeader.size() ; i++)
		{
			if(tmpHeader.get(i).IsAiDisk && !tmpHeader.get(i).UIFilter)
			{		
				listadapter.insert_usb(position++, tmpHeader.get(i).Displayname, View.GONE, "", View.GONE, R.drawable.ic_device_usb, tmpHeader.get(i));
				
				showlist = true;
			}
		}
		
		//samba
		for(int i = 0 ; i < tmpHeader.size() ; i++)
		{
			if(!tmpHeader.get(i).IsAiDisk && tmpHeader.get(i).IsOnline && !tmpHeader.get(i).UIFilter)
			{
				listadapter.insert_samba(position++,
                        				tmpHeader.get(i).Displayname,
                        				View.GONE,
                        				"",
                        				View.GONE,
                        				(tmpHeader.get(i).IsOnline) ? R.drawable.ic_smb_online : R.drawable.ic_smb_offline,
                        				tmpHeader.get(i));
				
				showlist = true;
			}
		}
		
		for(int i = 0 ; i < tmpHeader.size() ; i++)
		{
			if(!tmpHeader.get(i).IsAiDisk && !tmpHeader.get(i).IsOnline && !tmpHeader.get(i).UIFilter)
			{
				listadapter.insert_samba(position++,
        				tmpHeader.get(i).Displayname,
        				View.GONE,
        				"",
        				View.GONE,
        				(tmpHeader.get(i).IsOnline) ? R.drawable.ic_smb_online : R.drawable.ic_smb_offline,
        				tmpHeader.get(i));
				
				showlist = true;
			}
		}
		
		//copy all list into stored in storeList[]
		for(int i = 0 ; i < listadapter.getCount() ; i++)
		{
			tmpStore.add(listadapter.getItem(i));
		}	
		
		storeList.clear();
		storeList.add(tmpStore);
		
		listadapter.notifyDataSetChanged();
		
		if(tmpHeader.isOnline == false)
			routerOff();
		else if(showlist == false)
			nodevice(R.drawable.ic_router_demo, tmpHeader.NickName, tmpHeader.ModelName);
    }
	
	//Aimusic/Aivideo/Aiphoto Handler
	private void RefreshAiList(ArrayList<FileInfo> AiList)
	{
		// Media entries become file rows (type 2) sorted by extension and then name; titlename was
		// set by the worker thread before it posted the list.
		int AiType = 2; // entry type: file
		int position = 0;
		listadapter.clear();
		
		Collections.sort(AiList, comparatorFilename);
		
		for (int index = 0; index < AiList.size(); ++index)
		{
			listadapter.insert_filelist(position++,
										AiType, 
										View.GONE, 
										MyFunctions.ChooseImage(AiList.get(index).name),
										AiList.get(index).name,
										AiList.get(index).context,
										R.drawable.ic_download,
										AiList.get(index));
		}
    	
    	listadapter.notifyDataSetChanged();
    	foldername.setText(titlename);
	}
	
	private void RefreshAiParentList(ArrayList<ArtistAlbumInfo> AiParentList)
	{
		// Albums decode their base64 thumbImage, or use the shared default bitmap when it is
		// empty; artists always use the default. Sets titlename and the header text.
		int position = 0;
		listadapter.clear();
		
		// 2: albums, 1: artists
		if(Now_AiParentType == 2)
		{
			for (int i = 0; i < AiParentList.size(); ++i)
			{
				Bitmap AlbumPhoto = null;
				
				if(AiParentList.get(i).thumbImage.length() > 0)
				{
					byte[] tmpBitmap = AiParentList.get(i).thumbImage.getBytes(); 
					AlbumPhoto = decodeBase64(tmpBitmap);
				}
				else
				{
					if(ArtistDefBmp == null)
					{
						// The default bitmap is decoded once and reused for every later row.
						ArtistDefBmp = BitmapFactory.decodeResource(getResources(),
										R.drawable.ic_artist_album_default);
						AlbumPhoto = ArtistDefBmp;
					}
					else
					{
						AlbumPhoto = ArtistDefBmp;
					}
				}
				
				listadapter.insert_AiParent(position++,
						AlbumPhoto,					
						AiParentList.get(i).title,
						View.VISIBLE,
						AiParentList.get(i).artist,
						AiParentList.get(i));
			}
			
			titlename = getString(R.string.lang_Filelist_AiAlbum);
		}
		else if(Now_AiParentType == 1)
		{
			for (int i = 0; i < AiParentList.size(); ++i)
			{
				if(ArtistDefBmp == null)
				{
					ArtistDefBmp = BitmapFactory.decodeResource(getResources(),
									R.drawable.ic_artist_album_default);
				}
				
				listadapter.insert_AiParent(position++,
						ArtistDefBmp,					
						AiParentList.get(i).title,
						View.GONE,
						AiParentList.get(i).artist,
						AiParentList.get(i));
				
			}
			
			titlename = getString(R.string.lang_Filelist_AiArtist);
		}
    	
    	listadapter.notifyDataSetChanged();
    	foldername.setText(titlename);
	}
	
	/**
	 * Static, so it can be called without an instance. Hides the panels and ends select mode;
	 * unlike CleanSharebar it leaves the rows' checkbox state alone.
	 */
	public static void backgroundClear()
	{
		scrollview.setVisibility(View.GONE);
		demorouter.setVisibility(View.GONE);
		relative_routeroff.setVisibility(View.GONE);
		building_tunnel.setVisibility(View.GONE);
		
		if(hasSharebar == true)
		{
			hasSharebar = false;
			sharebar.setVisibility(View.GONE);
    		CanSMS = false;
    		CanForward = false;
    		CanEmail = false;
		}
	}
	
	public static void showdemorouter()
	{
		scrollview.setVisibility(View.VISIBLE);
		demorouter.setVisibility(View.VISIBLE);
	}
	
	public static void routerOff()
	{
		scrollview.setVisibility(View.VISIBLE);
		relative_routeroff.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the no-device panel with the given image, nickname and model.
	 */
	public static void nodevice(int imagesrc, String nick, String model)
	{
		scrollview.setVisibility(View.VISIBLE);
		nodevice.setVisibility(View.VISIBLE);
		routerimage.setImageResource(imagesrc);
		routerinfo.setText(nick);
		routername.setText(model);
	}
	
	/**
	 * Shows a spinner that cannot be cancelled, then on a worker thread connects WebDAV to the
	 * device's share root and fills ArtistAlbumList for the given type, posting it as
	 * ID_MSG_REFRESH_ARTIST_PARENT. On failure Now_AiType goes back to 0 and the spinner closes.
	 */
	private void MusicClassify(final int musictype)
	{
		Thread myThread = new Thread()
		{
			@SuppressLint("SimpleDateFormat")
			@Override
			public void run()
			{
				try
				{
					String hostname = "";
					WebdavResource devwebdav = null;
					
					// Without an IP the DDNS name is resolved first, on this worker thread.
					if(nowSamba.Parent.IPAddress == 0)
					{
						hostname = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
					}
					
					if(NetworkHeader.isUseHttps(nowSamba.Parent))
					{
						MyFunctions.acceptCert(nowSamba.Parent.HttpsPort);

						HttpsURL holder = new HttpsURL("https://"+((nowSamba.Parent.IPAddress != 0) ? NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) : hostname) + ":" + Integer.toString(nowSamba.Parent.HttpsPort));

						if(nowSamba.Account.trim().length() > 0)
						{
							holder.setUserinfo(nowSamba.Account, nowSamba.Password);
						}
						// The resource opens at the device's share, "/" + Hostname.
						devwebdav = new WebdavResource(holder, "/" + nowSamba.Hostname, deviceID);
					}
					else
					{
						HttpURL holder = new HttpURL("http://"+((nowSamba.Parent.IPAddress != 0) ? NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) : hostname) + ":" + Integer.toString(nowSamba.Parent.HttpPort));
						if(nowSamba.Account.trim().length() > 0)
						{
							holder.setUserinfo(nowSamba.Account, nowSamba.Password);
						}
						devwebdav = new WebdavResource(holder, "/" + nowSamba.Hostname, deviceID);
					}
					
					try
					{
						// The shared list is emptied before filling, because the handler and
						// setBackItems hold the same object.
						ArtistAlbumList.clear();
						devwebdav.getMusicClassify(musictype, ArtistAlbumList);
						
						Message msg = new Message();
						msg.what = ID_MSG_REFRESH_ARTIST_PARENT;
						msg.obj = ArtistAlbumList;
						myHandle.sendMessage(msg);
					}
					catch(HttpException e)
					{
						Now_AiType = 0;
						e.printStackTrace();
					}
					catch(IOException e)
					{
						Now_AiType = 0;
						e.printStackTrace();
					}
					
					devwebdav.close();
					progressDialog.dismiss();
				}
				catch(URIException e)
				{
					Now_AiType = 0;
	                e.printStackTrace();
	                progressDialog.dismiss();

				}
				catch(HttpException e)
				{
					Now_AiType = 0;
	                e.printStackTrace();
	                progressDialog.dismiss();
	            }
				catch(IOException e)
				{
					Now_AiType = 0;
	                e.printStackTrace();
	                progressDialog.dismiss();
	            }
				catch(NullPointerException e)
				{
					Now_AiType = 0;
	                e.printStackTrace();
	                progressDialog.dismiss();
	            }
			}
		};

		// The dialog is created before the thread starts so the thread can dismiss it; it is not
		// cancelable.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.lang_filelist_CAiTool));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		progressDialog.show();
		myThread.start();
	}
	
	/**
	 * Asks the device for its media list of one kind, newest first, and turns each entry into a
	 * FileInfo with the decoded URL, the last path segment as name and a size-and-date line. It
	 * then sets the title and posts ID_MSG_REFRESH_AITOOL.
	 */
	private void PropMediaList(final int mediatype)
	{
		Thread myThread = new Thread()
		{
			@SuppressLint("SimpleDateFormat")
			@Override
			public void run()
			{
				try
				{
					String hostname = "";
					WebdavResource devwebdav = null;
					
					if(nowSamba.Parent.IPAddress == 0)
					{
						hostname = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
					}
					
					if(NetworkHeader.isUseHttps(nowSamba.Parent))
					{
						MyFunctions.acceptCert(nowSamba.Parent.HttpsPort);

						HttpsURL holder = new HttpsURL("https://"+((nowSamba.Parent.IPAddress != 0) ? NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) : hostname) + ":" + Integer.toString(nowSamba.Parent.HttpsPort));

						if(nowSamba.Account.trim().length() > 0)
						{
							holder.setUserinfo(nowSamba.Account, nowSamba.Password);
						}
						devwebdav = new WebdavResource(holder, "/" + nowSamba.Hostname, deviceID);
					}
					else
					{
						HttpURL holder = new HttpURL("http://"+((nowSamba.Parent.IPAddress != 0) ? NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) : hostname) + ":" + Integer.toString(nowSamba.Parent.HttpPort));
						if(nowSamba.Account.trim().length() > 0)
						{
							holder.setUserinfo(nowSamba.Account, nowSamba.Password);
						}
						devwebdav = new WebdavResource(holder, "/" + nowSamba.Hostname, deviceID);
					}
					
					int[] rvalue = new int[3];
					ArrayList<MediaListInfo> MLInfo = new ArrayList<MediaListInfo>();
					ArrayList<FileInfo> FInfo = new ArrayList<FileInfo>();
					
					try
					{
						// 7 is 1|2|4, the bits MList names getlastmodified, getcontentlength and
						// getcontenttype.
						int statusBits = 7;
						String keyword = "";
						String sortkey = "TIMESTAMP";
						String sortdir = "DESC";
						
						devwebdav.GetMediaList(MLInfo, rvalue, mediatype, -1, -1, keyword, sortkey, sortdir, statusBits, "");
						
						for(int i = 0 ; i < MLInfo.size() ; i++)
						{
							// URLs arrive percent-encoded; decoding gives readable names such as
							// "a b.jpg" from "a%20b.jpg".
							String tempfname = URLDecoder.decode(MLInfo.get(i).url, "UTF-8");
							
							String []temp = tempfname.split("/");
							SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy kk:mm:ss z", Locale.US);
							Date formatdate = null;
							try
							{
								// "0:00" is appended to the server's date text before parsing with
								// the US-locale pattern; on a parse error formatdate stays null.
								formatdate = sdf.parse(MLInfo.get(i).getlastmodified + "0:00");
							}
							catch(ParseException e)
							{
								e.printStackTrace();
							}
							
							FileInfo tempFileInfo = new FileInfo();
							tempFileInfo.name = temp[temp.length-1];
							tempFileInfo.url = tempfname;
							tempFileInfo.size = Long.parseLong(MLInfo.get(i).getcontentlength);
							tempFileInfo.context = MyFunctions.formatFileSize(Long.parseLong(MLInfo.get(i).getcontentlength)) + " " + DateFormat.format("yyyy/MM/dd kk:mm:ss", formatdate).toString();
							tempFileInfo.isDir = false;
							
							FInfo.add(tempFileInfo);
						}
						
						// 1: photo, 2: music, otherwise video
						if(mediatype == ID_AiPhoto)
							titlename = getResources().getString(R.string.lang_Filelist_AiPhoto);
						else if(mediatype == ID_AiAudio)
							titlename = getResources().getString(R.string.lang_Filelist_AiMusic);
						else
							titlename = getResources().getString(R.string.lang_Filelist_AiVideo);
						
						Message msg = new Message();
						msg.what = ID_MSG_REFRESH_AITOOL;
						msg.obj = FInfo;
						myHandle.sendMessage(msg);
					}
					catch(HttpException e)
					{
						Now_AiType = 0;
						e.printStackTrace();
					}
					catch(IOException e)
					{
						Now_AiType = 0;
						e.printStackTrace();
					}
					
					devwebdav.close();
					progressDialog.dismiss();
				}
				catch(URIException e)
				{
					Now_AiType = 0;
	                e.printStackTrace();
	                progressDialog.dismiss();

				}
				catch(HttpException e)
				{
					Now_AiType = 0;
	                e.printStackTrace();
	                progressDialog.dismiss();
	            }
				catch(IOException e)
				{
					Now_AiType = 0;
	                e.printStackTrace();
	                progressDialog.dismiss();
	            }
				catch(NullPointerException e)
				{
					Now_AiType = 0;
	                e.printStackTrace();
	                progressDialog.dismiss();
	            }
			}
		};

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.lang_filelist_CAiTool));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		progressDialog.show();
		myThread.start();
	}

	/**
	 * True when the link text is exactly "OVERTHRESHOLD"; the callers then leave that link out and
	 * report the limit.
	 */
	private boolean CheckSharelinkThreshold(String shareLink) {
		if (shareLink.equals("OVERTHRESHOLD")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Fetches the tracks of one album or artist, filtered by info.id with media type 2, sets the
	 * title to info.title and posts the tracks as ID_MSG_REFRESH_AICHILD.
	 */
	private void ListAiChild(ArtistAlbumInfo info){
		Thread myThread = new Thread(){
			@SuppressLint("SimpleDateFormat")
			@Override
			public void run(){
				try {
					String ddnsIPAddress = "";
					if(nowSamba.Parent.IPAddress==0){
						ddnsIPAddress = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
					}
					WebdavResource webdav;
					if(NetworkHeader.isUseHttps(nowSamba.Parent)){
						MyFunctions.acceptCert(nowSamba.Parent.HttpsPort);
						HttpsURL url = new HttpsURL("https://" + 
								(nowSamba.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) : ddnsIPAddress)
								+ ":" + Integer.toString(nowSamba.Parent.HttpsPort));
						if(nowSamba.Account.trim().length() > 0){
							url.setUserinfo(nowSamba.Account, nowSamba.Password);
						}
						webdav = new WebdavResource(url, "/" + nowSamba.Hostname, deviceID);
					}
					else{
						HttpURL url = new HttpURL("http://" + 
								(nowSamba.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) : ddnsIPAddress)
								+ ":" + Integer.toString(nowSamba.Parent.HttpPort));
						if(nowSamba.Account.trim().length() > 0){
							url.setUserinfo(nowSamba.Account, nowSamba.Password);
						}
						webdav = new WebdavResource(url, "/" + nowSamba.Hostname, deviceID);
					}
					
					int type = 2;
					int userType = -1;
					int sortType = -1;
					String keyword = "";
					String sortBy = "TIMESTAMP";
					String sortDirection = "DESC";
					// Same request bits as PropMediaList, 1|2|4 = 7.
					int statusBit = 1|2|4;
					String filterType = info.id;
					int[] rvalue = {0,0,0};
					
					ArrayList<MediaListInfo> list = new ArrayList<MediaListInfo>();
					ArrayList<FileInfo> FileInfo = new ArrayList<FileInfo>();
					try {
						webdav.GetMediaList(list, rvalue, type, userType, sortType, keyword, sortBy, sortDirection, statusBit, filterType);
						
						for(int i=0; i<list.size(); i++){
							String decode = URLDecoder.decode(list.get(i).url, "UTF-8");
							String[] str = decode.split("/");
							
							SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy kk:mm:ss z", Locale.US); 
							Date d1 = null; 
					    	try { 
					    		d1 = sdf.parse(list.get(i).getlastmodified + "0:00"); 
					        } catch (ParseException e) { 
					            e.printStackTrace(); 
					        } 
							
							FileInfo tmpFile = new FileInfo();
							tmpFile.name = str[str.length-1];
							tmpFile.url = decode;
							tmpFile.size = Long.parseLong(list.get(i).getcontentlength);
							tmpFile.context = MyFunctions.formatFileSize(Long.parseLong(list.get(i).getcontentlength)) + " " + DateFormat.format("yyyy/MM/dd kk:mm:ss", d1).toString();
							tmpFile.isDir = false;
							
							FileInfo.add(tmpFile);
							
						}
						titlename = info.title;
						
						Message msg = new Message();
						msg.what = ID_MSG_REFRESH_AICHILD;
						msg.obj = FileInfo;
						myHandle.sendMessage(msg);
						
					} catch (HttpException e) {
						Now_AiType = 0;
						e.printStackTrace();
					} catch (IOException e) {
						Now_AiType = 0;
						e.printStackTrace();
					}
					
					webdav.close();
					progressDialog.dismiss();

					return;
					
				} catch (URIException e) {
					Now_AiType = 0;
					e.printStackTrace();
					progressDialog.dismiss();
					return;
				} catch (HttpException e) {
					Now_AiType = 0;
					e.printStackTrace();
					progressDialog.dismiss();
					return;
				} catch (IOException e) {
					Now_AiType = 0;
					e.printStackTrace();
					progressDialog.dismiss();
					return;
				} catch (NullPointerException e){
					Now_AiType = 0;
					e.printStackTrace();
					progressDialog.dismiss();
				}
			}
		};
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.lang_filelist_CAiTool));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		myThread.start();
	}
	
	/**
	 * Media-view share links: for each checked row the folder path is rebuilt from the decoded
	 * URL, a WebDAV resource is opened at that folder and GSLMethod is asked for a link to the
	 * file. Links use DDNSname and the HTTP or HTTPS port, and an "OVERTHRESHOLD" answer is left
	 * out.
	 */
	private void DoGSLMethod_AiTool(final int AiType){
		distAddress = (nowSamba.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) : nowSamba.Parent.DDNSname);
		
		Thread myThread = new Thread(){
			boolean isOverThreshold = false;
			@Override
			public void run(){
				try {
					ArrayList<String> list = new ArrayList<String>();
					for(int i=0; i<listadapter.lenght(); i++){
						String tmpPath = "";
						if(listadapter.getItem(i).filelist_checked){
							FileInfo fileInfo = (FileInfo)listadapter.getItem(i).object;
							String decode = URLDecoder.decode(fileInfo.url, "UTF-8");
							String[] str = decode.split("/");
							// Segments from index 5 up to the one before the file name form the
							// folder path. "/a/b/c/d/e/f/g.jpg" splits into ["", "a", ...,
							// "g.jpg"]; indices 5 and 6 are "e" and "f", so tmpPath becomes
							// "/e/f/".
							for(int j=5; j<str.length-1; j++){
								tmpPath += ("/" + str[j]);
							}
							tmpPath += "/";
							String tmpName = str[str.length-1];
							
							String ddnsIPAddress = "";
							if(nowSamba.Parent.IPAddress==0){
								ddnsIPAddress = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
							}
							WebdavResource webdav;
							if(NetworkHeader.isUseHttps(nowSamba.Parent)){
								MyFunctions.acceptCert(nowSamba.Parent.HttpsPort);
								HttpsURL url = new HttpsURL("https://" + 
										(ddnsIPAddress = (nowSamba.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) : ddnsIPAddress))
										+ ":" + Integer.toString(nowSamba.Parent.HttpsPort));
								if(nowSamba.Account.trim().length() > 0){
									url.setUserinfo(nowSamba.Account, nowSamba.Password);
								}
								webdav = new WebdavResource(url, "/" + nowSamba.Hostname + tmpPath, deviceID);
							}
							else{
								HttpURL url = new HttpURL("http://" + 
										(ddnsIPAddress = (nowSamba.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) : ddnsIPAddress))
										+ ":" + Integer.toString(nowSamba.Parent.HttpPort));
								if(nowSamba.Account.trim().length() > 0){
									url.setUserinfo(nowSamba.Account, nowSamba.Password);
								}
								webdav = new WebdavResource(url, "/" + nowSamba.Hostname + tmpPath, deviceID);
							}
							
							String shareLink = webdav.GSLMethod("/" + nowSamba.Hostname + tmpPath, tmpName, 0, 1);	
							this.isOverThreshold = CheckSharelinkThreshold(shareLink);
							if(!this.isOverThreshold) {
								if(NetworkHeader.isUseHttps(nowSamba.Parent))
									list.add("https://" + nowSamba.Parent.DDNSname + ":" + Integer.toString(nowSamba.Parent.HttpsPort) + "/" + shareLink);
								else
									list.add("http://" + nowSamba.Parent.DDNSname + ":" + Integer.toString(nowSamba.Parent.HttpPort) + "/" + shareLink);
							}
							webdav.close();
						}
					}
					// The spinner closes before the links are sent. Modes 1 and 2 open a send
					// chooser, other modes post the copy dialog, and the selection is then cleared
					// through the handler.
					progressDialog.dismiss();
					if(list.size() > 0){
						CreateShareLink(AiType, list);
						myHandle.sendEmptyMessage(ID_MSG_CLEAN_SHAREBAR);
					}
					if (this.isOverThreshold) {
						Message msg = new Message();
						msg.what = ID_MSG_SHOW_ALERTDIALOG;
						msg.obj = new AlertMessage(getString(R.string.lang_Filelist_Error), 
								getString(R.string.lang_Filelist_OverMaxSharelink) + " " +nowSamba.Parent.MaxSharelink);
						myHandle.sendMessage(msg);
					}
					
				} catch (URIException e) {
					e.printStackTrace();
					progressDialog.dismiss();
				} catch (HttpException e) {
					e.printStackTrace();
					progressDialog.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
					progressDialog.dismiss();
				} catch (NullPointerException e){
					e.printStackTrace();
					progressDialog.dismiss();
				}
			}
		};
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.lang_Filelist_Csharelink));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		myThread.start();
	}
	
	private void DoGSLMethod(final int AiType){
		// Without an IP the DDNS name is resolved here, before the thread starts, and the address
		// is kept in distAddress for the thread.
		String ddnsIPAddress = "";
		if(nowSamba.Parent.IPAddress==0){
			ddnsIPAddress = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
		}
		distAddress = (nowSamba.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) : ddnsIPAddress);
		// Folder-view share links: one WebDAV resource at the current folder, and one GSLMethod
		// call per checked row's name.
		Thread myThread = new Thread(){
			@Override
			public void run(){
				boolean isOverThreshold = false; 
				try {
					ArrayList<String> list = new ArrayList<String>();
					WebdavResource webdav;
					if(NetworkHeader.isUseHttps(nowSamba.Parent)){
						MyFunctions.acceptCert(nowSamba.Parent.HttpsPort);
						HttpsURL url = new HttpsURL("https://" + distAddress
								+ ":" + Integer.toString(nowSamba.Parent.HttpsPort));
						if(nowSamba.Account.trim().length() > 0){
							url.setUserinfo(nowSamba.Account, nowSamba.Password);
						}
						webdav = new WebdavResource(url, "/" + nowSamba.Hostname + distPath, deviceID);
					}
					else{
						HttpURL url = new HttpURL("http://" + distAddress
								+ ":" + Integer.toString(nowSamba.Parent.HttpPort));
						if(nowSamba.Account.trim().length() > 0){
							url.setUserinfo(nowSamba.Account, nowSamba.Password);
						}
						webdav = new WebdavResource(url, "/" + nowSamba.Hostname + distPath, deviceID);
					}
					for(int i=0; i<listadapter.lenght(); i++){
						if(listadapter.getItem(i).filelist_checked){
							String shareLink = webdav.GSLMethod("/" + nowSamba.Hostname + distPath, 
									listadapter.getItem(i).filelist_name_src, 0, 1);
							isOverThreshold = CheckSharelinkThreshold(shareLink);
							if(!isOverThreshold) {
								if(NetworkHeader.isUseHttps(nowSamba.Parent))
									list.add("https://" + nowSamba.Parent.DDNSname + ":" + Integer.toString(nowSamba.Parent.HttpsPort) + "/" + shareLink);
								else
									list.add("http://" + nowSamba.Parent.DDNSname + ":" + Integer.toString(nowSamba.Parent.HttpPort) + "/" + shareLink);
							}
						}
					}
					webdav.close();
					progressDialog.dismiss();
					if(list.size() > 0){
						CreateShareLink(AiType, list);
						myHandle.sendEmptyMessage(ID_MSG_CLEAN_SHAREBAR);
					}
					if (isOverThreshold) {
						Message msg = new Message();
						msg.what = ID_MSG_SHOW_ALERTDIALOG;
						msg.obj = new AlertMessage(getString(R.string.lang_Filelist_Error), 
								getString(R.string.lang_Filelist_OverMaxSharelink) + " " +nowSamba.Parent.MaxSharelink);
						myHandle.sendMessage(msg);
					}
					return;
				} catch (URIException e) {
					e.printStackTrace();
					progressDialog.dismiss();
				} catch (HttpException e) {
					e.printStackTrace();
					progressDialog.dismiss();
				} catch (IOException e) {
					e.printStackTrace();
					progressDialog.dismiss();
				} catch (NullPointerException e){
					e.printStackTrace();
					progressDialog.dismiss();
				}
			}
		};
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.lang_Filelist_Csharelink));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		myThread.start();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		
		// Restores the highlighted row saved by onSaveInstanceState.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("activated_position")) {
			setActivatedPosition(savedInstanceState
					.getInt("activated_position"));
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			// The activity must implement Callbacks; the cast to OnDownClickListener below throws
			// ClassCastException if it does not implement that interface too.
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}
		mCallbacks = (Callbacks) activity;
		mOnDownClickListener = (OnDownClickListener) activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sDummyCallbacks;
		// After detaching, callbacks go to the do-nothing objects, so late worker messages do not
		// reach a detached activity.
		mOnDownClickListener = sOnDownClickListener;
	}

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        
        // Dispatches by row viewType: 1 a device to connect to, 5 a favorite, the media parent
        // rows, 6 a local download, and remote file rows. The upload and check buttons are shown
        // first, and type 6 hides them again.
        upload_button.setVisibility(View.VISIBLE);
		check_button.setVisibility(View.VISIBLE);
		CanRefreshFilelist = false;
        	// Adapter rows are read at position-1, and that index is what the scroll stack stores.
        	selectedItemPosition = position-1;
        	final ListItem adapter = (ListItem) getListAdapter().getItem(position-1);
        	// An external listener returning false ends the handling here.
        	if (mOnListItemClickListener != null) {
                final boolean result = mOnListItemClickListener.onListItemClick(listView, view, position, id);
                if (!result)
                    return;
            }
        	if(adapter.viewType == 1){ //samba device
        		// Entering a device starts a new scroll stack holding the clicked row.
        		storeListItemIdx = 0;
        		storeListItemPos.clear();
        		storeListItemPos.add(new Integer(selectedItemPosition>-1?selectedItemPosition:0));
        		
        		SambaDevice samba = (SambaDevice) adapter.object;
        		nowSamba = samba;
        		ConnectRemoteSamba(samba, adapter);
        		
        	}else if(adapter.viewType == 5){ //favorite
    			if(adapter.deviceType == 2){
    				storeListItemIdx++;
    				if(storeListItemIdx>storeListItemPos.size()-1){
    					storeListItemPos.add(new Integer(selectedItemPosition>-1?selectedItemPosition:0));
    				}else{
    					storeListItemPos.set(storeListItemIdx, new Integer(selectedItemPosition>-1?selectedItemPosition:0));
    				}
    				// The favorite becomes the start of browsing: nowSamba, FavorInitPath,
    				// distPath and oldPath all take its stored values, so a cancel stays at the
    				// favorite folder.
    				FavorInfo = (FavorInfo) adapter.object;
    				nowSamba = FavorInfo.sambaDevice;
    				FavorInitPath = FavorInfo.distPath;
    				distPath = FavorInfo.distPath;
    				FileInfo fileInfo = new FileInfo();
    				fileInfo.name = FavorInfo.titlename;
    				oldPath = FavorInfo.distPath;
        			ConnectDIR(fileInfo, distPath, oldPath, true);	
    			}else{
    				// A favorite header row only starts a new scroll stack; nothing is opened.
    				storeListItemIdx = 0;
            		storeListItemPos.clear();
            		storeListItemPos.add(new Integer(selectedItemPosition>-1?selectedItemPosition:0));
        
    			}
    		}else if(adapter.viewType == ListItem.LISTITEM_TYPE_AIPARENT){ //artist / album group
    			
    			final ArtistAlbumInfo artistAlbumInfo = (ArtistAlbumInfo) adapter.object;
    			ListAiChild(artistAlbumInfo);
    			
    		}else if(adapter.viewType == 6){ //local file
				upload_button.setVisibility(View.INVISIBLE);
				check_button.setVisibility(View.INVISIBLE);
    			
    			// A local download: folders are listed in place, images and audio go to the
    			// activity as one-item media lists, other files open in an external app.
    			File file = (File) adapter.object;
    			if(!file.exists()){
    				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.lang_Filelist_Error));
					builder.setMessage("\"" + file.getName() + "\" " + getString(R.string.lang_Filelist_dlgLocalMiss));
					builder.setNeutralButton(getString(R.string.lang_Filelist_btnOK),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}
						);
					
					builder.show();
    				
    			}else{
    				if(file.isDirectory()){
    					
    					// NowDownloadDir is set after the listing, so refresh and back then act on
    					// this folder.
    					ConnectDownloadDir(file);
    					
    					NowDownloadDir = file;
    					linearLayout1.setVisibility(View.VISIBLE);
    					MainListActivity.linearLayout1.setVisibility(View.GONE);
    					foldername.setText(file.getName());
    					
    				}else{
    					if(MyFunctions.isImage(file.getName())){
    						
    						ArrayList<tmplocalInfo> list = new ArrayList<tmplocalInfo>();
    						tmplocalInfo tmp = new tmplocalInfo();
    						tmp.title = file.getName();
    						tmp.SDpath = file.getAbsolutePath();
    						list.add(tmp);
    						
    						CombineMedia combineMedia = new CombineMedia(CombineMedia.TYPE_IMAGE_LOCAL, list);
    						
    						
        					mCallbacks.onItemSelected(combineMedia);
        					
    					}else if(MyFunctions.isAudio(file.getName())){
    						
    						ArrayList<AudioInfo> items = new ArrayList<AudioInfo>();
            				AudioInfo data = new AudioInfo();
            				data.title = file.getName();
            				data.SDpath = file.getAbsolutePath();
            				items.add(data);
            				
                					
            				CombineMedia combineMedia = new CombineMedia(CombineMedia.TYPE_MUSIC, items);
            				
            				
                					
        					mCallbacks.onItemSelected(combineMedia);
									
    					}else{
    						openFileWithApps(file);
    						
    					}
    					
    					
    				}
    			}
    		}else if(adapter.viewType == ListItem.LISTITEM_TYPE_FILELIST){ //remote file list item
    			// In select mode a tap toggles the row's checkbox instead of opening it.
    			if(hasSharebar){
    				((ListItem)getListAdapter().getItem(position-1)).filelist_checked = !((ListItem)getListAdapter().getItem(position-1)).filelist_checked;
    				listadapter.notifyDataSetChanged();
    			}else{
    				if(adapter.deviceType == 1){
    					//samba folder
    					storeListItemIdx++;
    					if(storeListItemIdx>storeListItemPos.size()-1){
        					storeListItemPos.add(new Integer(selectedItemPosition>-1?selectedItemPosition:0));
        				}else{
        					storeListItemPos.set(storeListItemIdx, new Integer(selectedItemPosition>-1?selectedItemPosition:0));
        				}
    					
    					StopThumbnail();
    					ClearThumbnail();
    					fileInfo = (FileInfo) adapter.object;
    					oldPath = distPath;
    					distPath += adapter.filelist_name_src;
    					
    					ConnectDIR(fileInfo, distPath, oldPath, true);
    					CleanSharebar();
    					
    				}else if(adapter.deviceType == 2){
    					
    					fileInfo = (FileInfo) adapter.object;
    					StopThumbnail();
    					
    					//samba file
    					if(nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD){
    						if(MyFunctions.isImage(fileInfo.name) || MyFunctions.isAudio(fileInfo.name)){
        						new Thread(){
        	    					public void run(){
        	    						
        	    						ArrayList<TmpImageInfo> items; 
        	    						
        	    						Message msg = new Message();
        	    						
        	    						if(MyFunctions.isImage(fileInfo.name)){
        	    							items = CollectFileImage(position-1);
            		    					if(items != null){
            		    						
            		    						CombineMedia combineMedia = new CombineMedia(CombineMedia.TYPE_IMAGE, items);
            		    						
            		    						msg.what = ID_MSG_MEDIA_CALLBACK;
            	    							msg.obj = combineMedia;
            	    							myHandle.sendMessage(msg);
            		    					}
        	    						}else if(MyFunctions.isAudio(fileInfo.name)){
        	    							ArrayList<AudioInfo> items2;
        	    							items2 = CollectFileAudio(position-1);
            		    					if(items2 != null){
            		    						
            		    						CombineMedia combineMedia = new CombineMedia(CombineMedia.TYPE_MUSIC, items2);
            		    						
            		    						msg.what = ID_MSG_MEDIA_CALLBACK;
            	    							msg.obj = combineMedia;
            	    							myHandle.sendMessage(msg);
            		    					}
        	    						}	
        	    					}
        	    				}.start();
        					}else{
        						// Videos stream from a share link; other files are downloaded and
        						// opened.
        						if(MyFunctions.isVideo(fileInfo.name)){
        							OpenVideoApp(position-1);
        						}else{
        							OpenInDefault(position-1);
        						}
        					}
    					}else{
    						// On a local share, images go to the viewer through SMB paths; other
    						// files are downloaded first.
    						if(MyFunctions.isImage(fileInfo.name)){
        						ArrayList<TmpImageInfo> items = CollectFileImage(position-1);
        						if(items != null){
        							CombineMedia combineMedia = new CombineMedia(CombineMedia.TYPE_IMAGE, items);		
        	    					mCallbacks.onItemSelected(combineMedia);
        						}	
        					}else{
        						OpenInDefault(position-1);
        					}
    					}
    				}
    			}
    		}
    }
    private void OpenVideoApp(final int position){
    	Thread mthread = new Thread(){
			public void run(){
				
				FileInfo fileInfo = new FileInfo();
		    	fileInfo = (FileInfo)listadapter.getItem(position).object;
		    	
		    	String s = "";
		    	
		    	if(nowSamba.Parent.IPAddress == 0){
		    		s = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
				}
		    	
		    	// Written to the shared distAddress field, which other helpers also read.
		    	distAddress = (nowSamba.Parent.IPAddress != 0) ? NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) : s;
		    	
		    	String tmpDistPath ="";
		    	if(AiToolState){
					String []str = fileInfo.url.split("/");
					String arrayFront = "";
					int i=5;
					for(; i<str.length-1; i++){
						arrayFront += ("/" + str[i]);
					}
					tmpDistPath = arrayFront + "/";
		    	}else{
		    		tmpDistPath = distPath;
		    	}
		    	
		    	
		    	String shareLink = getShareLink(distAddress, tmpDistPath, fileInfo.name, nowSamba);
		    	if(shareLink == null){
		    		return;
		    	}

		    	//开启外部播放器播放视频
		    	Intent intent = new Intent();
		    	intent.setAction(Intent.ACTION_VIEW);
		    	intent.setDataAndType(Uri.parse(shareLink), "video/*");
		    	
		    	try {
		    	    // Starting an activity without a viewer throws ActivityNotFoundException,
		    	    // which is only printed.
		    	    startActivity(intent);
		    	} catch (ActivityNotFoundException e) {
		    	    e.printStackTrace();
		    	}
			}
		};
    	mthread.start();
	    
    }
    private String getShareLink(String distAddress, String distPath, String filename, SambaDevice sambaDevice){
    	String shareLink = "";
    	try {
    		WebdavResource wdv;
			if(NetworkHeader.isUseHttps(sambaDevice.Parent)){
				MyFunctions.acceptCert(sambaDevice.Parent.HttpsPort);
				HttpsURL httpsURL = new HttpsURL("https://" + distAddress + ":" + Integer.toString(sambaDevice.Parent.HttpsPort));
				
				if(sambaDevice.Account.trim().length() > 0){
			 		httpsURL.setUserinfo(sambaDevice.Account, sambaDevice.Password);
			 	}
				
				wdv = new WebdavResource(httpsURL, "/" + sambaDevice.Hostname + distPath, MainListActivity.deviceID);
				
			}else{
				HttpURL httpURL = new HttpURL("http://" + distAddress + ":" + Integer.toString(sambaDevice.Parent.HttpPort));
			 	if(sambaDevice.Account.trim().length() > 0){
			 		httpURL.setUserinfo(sambaDevice.Account, sambaDevice.Password);
			 	}
			 	
			 	wdv = new WebdavResource(httpURL, "/" +sambaDevice.Hostname + distPath, MainListActivity.deviceID);
			 	
			}
			String realPath = "/" +sambaDevice.Hostname + distPath;
			String path = wdv.GSLMethod(realPath, filename, 0L, 0);
		 	
		 	shareLink = "http://" + distAddress + ":" + Integer.toString(sambaDevice.Parent.HttpPort) + "/" + path;
		} catch (ConnectException e) {
			shareLink = null;
			e.printStackTrace();
					
		} catch (URIException e) {
			shareLink = null;
			e.printStackTrace();
					
		} catch (HttpException e) {
			shareLink = null;
			e.printStackTrace();
					
		} catch (IOException e) {
			shareLink = null;
			e.printStackTrace();
					
		} catch(NullPointerException e){
			shareLink = null;
			e.printStackTrace();
					
		} catch(IllegalStateException e){
			shareLink = null;
			e.printStackTrace();
					
		}
    	return shareLink;
    }

    /**
     * Builds a play list starting at the clicked row: audio files from position to the end, then
     * from the top up to position, so the list wraps around. With rows 0 to 4 and row 3 clicked,
     * the order is 3, 4, 0, 1, 2, keeping audio rows only. Local networks get null.
     */
    private ArrayList<AudioInfo> CollectFileAudio(int position){
    	
    	ArrayList<AudioInfo> items = new ArrayList<AudioInfo>();
	    	if(nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD){
	    		FileInfo fileInfo = new FileInfo();
				String mdistAddress; 	
				// Without an IP the DDNS name itself is used, unresolved, as the address.
				if(nowSamba.Parent.IPAddress != 0){
					mdistAddress = NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress);					
				}else{
					mdistAddress = nowSamba.Parent.DDNSname;
					
				}
				distAddress = mdistAddress;
				
				for(int i=position; i<listadapter.lenght(); i++){
					if(listadapter.getItem(i).deviceType == 2){
						fileInfo = (FileInfo) listadapter.getItem(i).object;
						if(MyFunctions.isAudio(fileInfo.name)){
							
							AudioInfo data = new AudioInfo();
							
							// In media view the folder path comes from the file URL; in folder
							// view from distPath.
							if(AiToolState){				
								String []str = fileInfo.url.split("/");
								String arrayFront = "";
								int i2=5;
								for(; i2<str.length-1; i2++){
									arrayFront += ("/" + str[i2]);
								}
								String tmpDistAddress = arrayFront + "/";
				
								data.title = fileInfo.name;
								data.distAddress = mdistAddress;
								data.account = nowSamba.Account;
								data.password = nowSamba.Password;
								data.httpType = 0;
								data.httpPort = nowSamba.Parent.HttpPort;
								data.httpsPort = nowSamba.Parent.HttpsPort;
								data.deviceID = deviceID;
								data.url = "http://" + data.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort);
								data.pathname = "/" +nowSamba.Hostname + tmpDistAddress;
								data.filename = fileInfo.name;
								data.networkHeader = nowSamba.Parent;
								
								items.add(data);
							}else{
								data.title = fileInfo.name;
								data.distAddress = mdistAddress;
								data.account = nowSamba.Account;
								data.password = nowSamba.Password;
								data.httpType = 0;
								data.httpPort = nowSamba.Parent.HttpPort;
								data.httpsPort = nowSamba.Parent.HttpsPort;
								data.deviceID = deviceID;
								data.url = "http://" + data.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort);
								data.pathname = "/" +nowSamba.Hostname + distPath;
								data.filename = fileInfo.name;
								data.networkHeader = nowSamba.Parent;
								
								items.add(data);
							}
							
							
						}
					}
				}
				for(int i=0; i<position; i++){
					if(listadapter.getItem(i).deviceType == 2){
						fileInfo = (FileInfo) listadapter.getItem(i).object;
						if(MyFunctions.isAudio(fileInfo.name)){
							
							AudioInfo data = new AudioInfo();
							
							if(AiToolState){				
								String []str = fileInfo.url.split("/");
								String arrayFront = "";
								int i2=5;
								for(; i2<str.length-1; i2++){
									arrayFront += ("/" + str[i2]);
								}
								String tmpDistAddress = arrayFront + "/";
				
								data.title = fileInfo.name;
								data.distAddress = mdistAddress;
								data.account = nowSamba.Account;
								data.password = nowSamba.Password;
								data.httpType = 0;
								data.httpPort = nowSamba.Parent.HttpPort;
								data.httpsPort = nowSamba.Parent.HttpsPort;
								data.deviceID = deviceID;
								data.url = "http://" + data.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort);
								data.pathname = "/" +nowSamba.Hostname + tmpDistAddress;
								data.filename = fileInfo.name;
								data.networkHeader = nowSamba.Parent;
								
								items.add(data);
							}else{
								data.title = fileInfo.name;
								data.distAddress = mdistAddress;
								data.account = nowSamba.Account;
								data.password = nowSamba.Password;
								data.httpType = 0;
								data.httpPort = nowSamba.Parent.HttpPort;
								data.httpsPort = nowSamba.Parent.HttpsPort;
								data.deviceID = deviceID;
								data.url = "http://" + data.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort);
								data.pathname = "/" +nowSamba.Hostname + distPath;
								data.filename = fileInfo.name;
								data.networkHeader = nowSamba.Parent;
								
								items.add(data);
							}
							
							
						}
					}
				}
				return items;
	    		
	    	}else{
	    		return null;
	    	}
    	
    }

    /** collect file video setting */
    private VideoInfo CollectFileVideo(int position) {
        // Builds one VideoInfo with a share link to the row's file. On failure it dismisses
        // myProgressDialog and returns null.
        FileInfo fileinfo = new FileInfo();
        ListItem listitem = listadapter.getItem(position);
        String tmpdistAddress = "";
        // get IP
        if (nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
            tmpdistAddress = NetworkScan.inet_ntoa(nowSamba.IPAddress);
        } else {
            String tmp = "";
            if (nowSamba.Parent.IPAddress == 0) {
                tmp = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
            }
            if (nowSamba.Parent.IPAddress != 0) {
                tmpdistAddress = NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress);
            } else {
                tmpdistAddress = tmp;
            }
        }
        FileInfo f = (FileInfo)listadapter.getItem(position).object;
        VideoInfo item = new VideoInfo();
        String fullpath = "";
        if (AiToolState) {
            String[] tmpStr = f.url.split("/");
            // build the folder path from the file URL, without the file name
            for (int i=5; i < tmpStr.length - 1; i++) {
                fullpath = fullpath + "/" + tmpStr[i];
            }
            fullpath = fullpath + "/";
            item.title = listitem.filelist_name_src;
            item.host = nowSamba.Hostname;
            item.path = fullpath;
            item.distAddress = tmpdistAddress;
            item.account = nowSamba.Account;
            item.password = nowSamba.Password;
            item.deviceID = deviceID;
        } else {
            item.title = listitem.filelist_name_src;
            item.host = nowSamba.Hostname;
            item.path = distPath;
            item.distAddress = tmpdistAddress;
            item.account = nowSamba.Account;
            item.password = nowSamba.Password;
            item.deviceID = deviceID;
        }
        try {
            WebdavResource wdv = null;
            if (NetworkHeader.isUseHttps(nowSamba.Parent)) {
                MyFunctions.acceptCert(nowSamba.Parent.HttpsPort);
                HttpsURL httpsurl = new HttpsURL("https://" + item.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpsPort));
                if (nowSamba.Account.trim().length() > 0) {
                    httpsurl.setUserinfo(nowSamba.Account, nowSamba.Password);
                }
                wdv = new WebdavResource(httpsurl, "/" + nowSamba.Hostname + item.path, deviceID);
            } else {
                HttpURL httpurl = new HttpURL("http://"+ item.distAddress +":"+ Integer.toString(nowSamba.Parent.HttpPort));
                if (nowSamba.Account.trim().length() > 0) {
                    httpurl.setUserinfo(nowSamba.Account, nowSamba.Password);
                }
                wdv = new WebdavResource(httpurl, "/" + nowSamba.Hostname + item.path, deviceID);
            }
            String hash = wdv.GSLMethod("/" + nowSamba.Hostname + item.path , item.title, 0, 0);
            item.url = "http://" + item.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort) + "/" + hash;
        } catch (ConnectException e) {
            e.printStackTrace();
            myProgressDialog.dismiss();
            item = null;
        } catch (URIException e) {
            e.printStackTrace();
            myProgressDialog.dismiss();
            item = null;
        } catch (HttpException e) {
            e.printStackTrace();
            myProgressDialog.dismiss();
            item = null;
        } catch (IOException e) {
            e.printStackTrace();
            myProgressDialog.dismiss();
            item = null;
        } catch (NullPointerException e) {
            e.printStackTrace();
            myProgressDialog.dismiss();
            item = null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            myProgressDialog.dismiss();
            item = null;
        }
        return item;
    }
    
    /** collect file image setting */
    private ArrayList<TmpImageInfo> CollectFileImage(int position) {
        ArrayList<TmpImageInfo> item = new ArrayList<TmpImageInfo>();
        FileInfo fileinfo = new FileInfo();
        String tmpdistAddress = "";
        // get IP
        if (nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
            tmpdistAddress = NetworkScan.inet_ntoa(nowSamba.IPAddress);
        } else {
            String tmp = "";
            if (nowSamba.Parent.IPAddress == 0) {
                tmp = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
            }
            if (nowSamba.Parent.IPAddress != 0) {
                tmpdistAddress = NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress);
            } else {
                tmpdistAddress = tmp;
            }
        }
        for(int i=position; i < listadapter.lenght(); i++) {
            int type = listadapter.getItem(i).deviceType;
            if(type == 2) {
                FileInfo f = (FileInfo)listadapter.getItem(i).object;
                if(MyFunctions.isImage(f.name)) {
                    TmpImageInfo tmpimage = new TmpImageInfo();
                    String fullpath = "";
                    if (AiToolState) {
                        String[] tmpStr = f.url.split("/");
                        // build the folder path from the file URL, without the file name
                        for (int j=5; j < tmpStr.length - 1; j++) {
                            fullpath = fullpath + "/" + tmpStr[j];
                        }
                        fullpath = fullpath + "/";
                        tmpimage.title = listadapter.getItem(i).filelist_name_src;
                        tmpimage.host = nowSamba.Hostname;
                        tmpimage.path = fullpath;
                        tmpimage.distAddress = tmpdistAddress;
                        tmpimage.account = nowSamba.Account;
                        tmpimage.password = nowSamba.Password;
                        tmpimage.deviceID = deviceID;
                        tmpimage.networkHeader = nowSamba.Parent;
                    } else {
                        tmpimage.title = listadapter.getItem(i).filelist_name_src;
                        tmpimage.host = nowSamba.Hostname;
                        tmpimage.path = distPath;
                        tmpimage.distAddress = tmpdistAddress;
                        tmpimage.account = nowSamba.Account;
                        tmpimage.password = nowSamba.Password;
                        tmpimage.deviceID = deviceID;
                        tmpimage.networkHeader = nowSamba.Parent;
                    }
                    if (nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
                        // SMB paths are not encoded; distPath already starts with "/".
                        tmpimage.fullPath = "smb://" + tmpimage.distAddress + tmpimage.path + tmpimage.title;
                    } else {
                        if (NetworkHeader.isUseHttps(nowSamba.Parent)) {
                            try {
                                tmpimage.fullPath = "https://" + tmpimage.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpsPort) + "/" + nowSamba.Hostname
                                        + URIUtil.encodePath(tmpimage.path + tmpimage.title);
                            } catch (URIException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                               tmpimage.fullPath = "http://" + tmpimage.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort) + "/" + nowSamba.Hostname
                                       + URIUtil.encodePath(tmpimage.path+ tmpimage.title);
                            } catch (URIException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    item.add(tmpimage);
                }
            }
        }
        for(int i = 0; i < position; i++) {
            int type = listadapter.getItem(i).deviceType;
            if(type == 2) {
                FileInfo f = (FileInfo)listadapter.getItem(i).object;
                if(MyFunctions.isImage(f.name)) {
                    TmpImageInfo tmpimage = new TmpImageInfo();
                    String fullpath = "";
                    if (AiToolState) {
                        String[] tmpStr = f.url.split("/");
                        for (int j=5; j < tmpStr.length - 1; j++) {
                            fullpath = fullpath + "/" + tmpStr[j];
                        }
                        fullpath = fullpath + "/";
                        tmpimage.title = listadapter.getItem(i).filelist_name_src;
                        tmpimage.host = nowSamba.Hostname;
                        tmpimage.path = fullpath;
                        tmpimage.distAddress = tmpdistAddress;
                        tmpimage.account = nowSamba.Account;
                        tmpimage.password = nowSamba.Password;
                        tmpimage.deviceID = deviceID;
                        tmpimage.networkHeader = nowSamba.Parent;
                    } else {
                        tmpimage.title = listadapter.getItem(i).filelist_name_src;
                        tmpimage.host = nowSamba.Hostname;
                        tmpimage.path = distPath;
                        tmpimage.distAddress = tmpdistAddress;
                        tmpimage.account = nowSamba.Account;
                        tmpimage.password = nowSamba.Password;
                        tmpimage.deviceID = deviceID;
                        tmpimage.networkHeader = nowSamba.Parent;
                    }
                    if (nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
                        tmpimage.fullPath = "smb://" + tmpimage.distAddress + tmpimage.path + tmpimage.title;
                    } else {
                        if (NetworkHeader.isUseHttps(nowSamba.Parent)) {
                            try {
                                tmpimage.fullPath = "https://" + tmpimage.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpsPort) + "/" + nowSamba.Hostname
                                        + URIUtil.encodePath(tmpimage.path+tmpimage.title);
                            } catch (URIException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                               tmpimage.fullPath = "http://" + tmpimage.distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort) + "/" + nowSamba.Hostname
                                       + URIUtil.encodePath(tmpimage.path+tmpimage.title);
                            } catch (URIException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    item.add(tmpimage);
                }
            }
        }
        return item;
    }
    
    /** download the file and open it with an external app */
    private void OpenInDefault(int position) {
        // Checks the free space in DownloadPath with StatFs before copying; a missing folder or
        // too little space shows the no-space dialog. The copy uses 65535-byte reads with percent
        // progress; a cancelled copy deletes the partial file, a finished one opens with
        // openFileWithApps.
        final ListItem listitem = listadapter.getItem(position);
        if (nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
            distAddress = NetworkScan.inet_ntoa(nowSamba.IPAddress);
        } else {
            String tmp = "";
            if (nowSamba.Parent.IPAddress == 0) {
                tmp = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
            }
            if (nowSamba.Parent.IPAddress != 0) {
                distAddress = NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress);
            } else {
                distAddress = tmp;
            }
        }
        final var myThread = new Thread() {
            private volatile boolean abortTransmit;

            // Its own destroy(), called through the var type. Cancel then only raises the flag and
            // interrupts, and the loops below stop at their next check.
            public void destroy() {
                abortTransmit = true;
                interrupt();
            }

            @Override
            public void run() {
                // Reset at start, so only a cancel after the thread begins stops the copy.
                abortTransmit = false;
                if(nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
                    File dFile = new File(DownloadPath);
                    if(dFile.exists()) {
                        StatFs stat = new StatFs(DownloadPath);
                        // Free bytes are available blocks times block size; 1000 blocks of 4096
                        // bytes allow files up to 4096000 bytes.
                        double sdAvailSize = (double)stat.getAvailableBlocks() * (double)stat.getBlockSize();
                        if(((FileInfo)listitem.object).size > sdAvailSize) {
                            myProgressDialog.dismiss();
                            abortTransmit = true;
                            myHandle.sendEmptyMessage(ID_MSG_STORAGE_NO_SPACE);
                        } else {
                            try {
                                String uriString = "smb://" + distAddress + distPath + listitem.filelist_name_src;
                                Long totalSize = ((FileInfo)listitem.object).size;
                                Long currentSize = 0L;
                                SmbFile remote = new SmbFile(uriString, smbClient.getAuthentication());
                                // localFileIn rejects a name that would place the file outside
                                // DownloadPath.
                                File local = localFileIn(DownloadPath, remote.getName());
                                if(!local.exists())
                                    local.createNewFile();
                                InputStream aInputStream = new BufferedInputStream(new SmbFileInputStream(remote));
                                OutputStream aOutputStream = null;
                                try {
                                aOutputStream = new BufferedOutputStream(new FileOutputStream(local));
                                // read this file into InputStream
                                myProgressDialog.setIndeterminate(false);
                                myProgressDialog.setProgress(1);
                                myProgressDialog.setProgress(0);
                                byte fileSize[] = new byte[65535];
                                while (true) {
                                    int byteRead = aInputStream.read(fileSize);
                                    // Checked after each read, so a cancel stops the copy within
                                    // one 65535-byte block.
                                    if (byteRead < 0 || abortTransmit)
                                        break;
                                    aOutputStream.write(fileSize, 0, byteRead);
                                    currentSize = currentSize + byteRead;
                                    if(!abortTransmit) {
                                        // Percent is copied bytes over total: 30000 of 120000
                                        // bytes gives 0.25, shown as 25%.
                                        float a = (float)currentSize / totalSize;
                                        int now = (int)(a * 100);
                                        String progressString = Integer.toString(now) + "% " + MyFunctions.formatFileSize(currentSize) + "/" + MyFunctions.formatFileSize(totalSize);
                                        myProgressDialog.setProgress(now);
                                        myProgressDialog.setProgressText(progressString);
                                    }
                                }
                                } finally {
                                // Both streams are closed even when a read or write throws.
                                aInputStream.close();
                                if (aOutputStream != null)
                                    aOutputStream.close();
                                }
                                myProgressDialog.dismiss();
                                // A cancelled download leaves no partial file.
                                if(abortTransmit) {
                                    local.delete();
                                } else {
                                    openFileWithApps(local);
                                }
                            } catch (Exception e) {
                                 e.printStackTrace();
                                 myProgressDialog.dismiss();
                            }
                        }
                    } else {
                        myProgressDialog.dismiss();
                        abortTransmit = true;
                        myHandle.sendEmptyMessage(ID_MSG_STORAGE_NO_SPACE);
                    }
                } else {
                    try {
                        File dFile = new File(DownloadPath);
                        if(dFile.exists()) {
                            StatFs stat = new StatFs(DownloadPath);
                            double sdAvailSize = (double)stat.getAvailableBlocks() *
                                    (double)stat.getBlockSize();
                            if(((FileInfo)listitem.object).size > sdAvailSize) {
                                myProgressDialog.dismiss();
                                abortTransmit = true;
                                myHandle.sendEmptyMessage(ID_MSG_STORAGE_NO_SPACE);
                            } else {
                                Long totalSize = ((FileInfo)listitem.object).size;
                                Long currentSize = 0L;
                                // Router downloads are named after the row's file name, checked by
                                // localFileIn in the same way.
                                File local = localFileIn(DownloadPath, listitem.filelist_name_src);
                                WebdavResource wdv = null;
                                if (NetworkHeader.isUseHttps(nowSamba.Parent)) {
                                    MyFunctions.acceptCert(nowSamba.Parent.HttpsPort);
                                    HttpsURL httpsurl = new HttpsURL("https://" + distAddress + ":" + Integer.toString(nowSamba.Parent.HttpsPort));
                                    if (nowSamba.Account.trim().length() > 0) {
                                        httpsurl.setUserinfo(nowSamba.Account, nowSamba.Password);
                                    }
                                    wdv = new WebdavResource(httpsurl, "/" + nowSamba.Hostname + distPath, deviceID);
                                } else {
                                    HttpURL httpurl = new HttpURL("http://"+ distAddress +":"+ Integer.toString(nowSamba.Parent.HttpPort));
                                    if (nowSamba.Account.trim().length() > 0) {
                                        httpurl.setUserinfo(nowSamba.Account, nowSamba.Password);
                                    }
                                    wdv = new WebdavResource(httpurl, "/" + nowSamba.Hostname + distPath, deviceID);
                                }
                                // The file is read from "/" + Hostname + distPath + name on the
                                // WebDAV resource opened at that folder.
                                InputStream is = wdv.getMethodData("/" + nowSamba.Hostname + distPath + listitem.filelist_name_src );
                                OutputStream aOutputStream = new BufferedOutputStream(new FileOutputStream(local));
                                // read this file into InputStream
                                myProgressDialog.setIndeterminate(false);
                                myProgressDialog.setProgress(1);
                                myProgressDialog.setProgress(0);
                                byte fileSize[] = new byte[65535];
                                while (true) {
                                    int byteRead = is.read(fileSize);
                                    if (byteRead < 0 || abortTransmit)
                                        break;
                                    aOutputStream.write(fileSize, 0, byteRead);
                                    currentSize = currentSize + byteRead;
                                    if(!abortTransmit) {
                                        float a = (float)currentSize / totalSize;
                                        int now = (int)(a * 100);
                                        String progressString = Integer.toString(now) + "% " + MyFunctions.formatFileSize(currentSize) + "/" + MyFunctions.formatFileSize(totalSize);
                                        myProgressDialog.setProgress(now);
                                        myProgressDialog.setProgressText(progressString);
                                    }
                                }
                                is.close();
                                aOutputStream.close();
                                myProgressDialog.dismiss();
                                if(abortTransmit) {
                                    local.delete();
                                } else {
                                    openFileWithApps(local);
                                }
                                wdv.close();
                            }
                        } else {
                            myProgressDialog.dismiss();
                            abortTransmit = true;
                            myHandle.sendEmptyMessage(ID_MSG_STORAGE_NO_SPACE);
                        }
                    } catch (ConnectException e) {
                        e.printStackTrace();
                        myProgressDialog.dismiss();
                    } catch (URIException e) {
                        e.printStackTrace();
                        myProgressDialog.dismiss();
                    } catch (HttpException e) {
                        e.printStackTrace();
                        myProgressDialog.dismiss();
                    } catch (IOException e) {
                        e.printStackTrace();
                        myProgressDialog.dismiss();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        myProgressDialog.dismiss();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        myProgressDialog.dismiss();
                    }
                }
            }
        };
        myProgressDialog = new MyProgressDialog(getActivity());
        myProgressDialog.setCanceledOnTouchOutside(false);
        myProgressDialog.setTitle(listitem.filelist_name_src);
        myProgressDialog.setIcon(MyFunctions.ChooseImage(listitem.filelist_name_src));
        myProgressDialog.setIndeterminate(true);
        myProgressDialog.setProgressText(getString(R.string.lang_Filelist_wait));
        // The Cancel button and a back-press cancel both call the thread's own destroy.
        myProgressDialog.setButton(getString(R.string.lang_Filelist_btnCancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int arg1) {
                myThread.destroy();
            }
        });
        myProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                myThread.destroy();
            }
        });
        myProgressDialog.show();
        myThread.start();
    }

    /** local file for the given name, kept inside the given folder */
    private static File localFileIn(String folder, String name) throws IOException {
        // Compares canonical paths. With folder "/data/dl", the name "../x" resolves to "/data/x",
        // which does not start with "/data/dl/", so an IOException is thrown. The added separator
        // keeps "/data/dl2/x" from passing as inside "/data/dl".
        String base = new File(folder).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        File local = new File(folder + "/" + name);
        if (!local.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return local;
    }

	private void openFileWithApps(File file) {  
		// {file extension, media type}
		String[][] contentType = {
		    {".apk", "application/vnd.android.package-archive"},				
		    {".doc", "application/msword"},
		    {".docx", "application/msword"},
		    {".rtf", "application/rtf"}, 
		    {".txt", "text/plain"},
		    {".htm", "text/html"},  
		    {".html", "text/html"},  		       
		    {".xlsx", "application/vnd.ms-excel"},
		    {".xls", "application/vnd.ms-excel"},
		    {".pptx", "application/vnd.ms-powerpoint"},
		    {".ppt", "application/vnd.ms-powerpoint"},  
		    {".pdf", "application/pdf"},    
		    {".tif", "image/*"},                 
		    {".tiff", "image/*"},                 
		    {".png", "image/*"}, 
		    {".jpg", "image/*"}, 
		    {".jpeg", "image/*"}, 
		    {".gif", "image/*"}, 
		    {".bmp", "image/*"}, 
		    {".mp3", "audio/*"}, 
		    {".wav", "audio/*"}, 
		    {".aif", "audio/*"},   
		    {".m4a", "audio/*"}, 
		    {".m4r", "audio/*"}, 
		    {".wma", "audio/*"}, 				
		    {".avi", "video/*"}, 				
		    {".m4v", "video/*"}, 	
		    {".mov", "video/*"}, 
		    {".mp4", "video/*"} 
		};
		
		String type="";
		for(int i =0 ;i < contentType.length ;i++){ 
		    if (file.getName().toLowerCase().endsWith(contentType[i][0].toString())){
		    	type = contentType[i][1].toString();
		    	break;
		    }
		}
		
		if (type.length() <= 0)
		  type = "application/*";

	    Intent intent = new Intent(); 
	    intent.setAction(android.content.Intent.ACTION_VIEW); 
	    Uri uri = Uri.fromFile(file);
	    intent.setDataAndType(uri,type); 
	    try { 
	        startActivity(intent); 
	        // Thumbnails stop once another app has been started to show the file.
	        StopThumbnail();
	    } catch(ActivityNotFoundException e) {
	    	e.printStackTrace();
	    } 
	} 
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a row is highlighted.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            outState.putInt("activated_position", mActivatedPosition);
        }
    }
    
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }
    
    /**
     * INVALID_POSITION unchecks the row highlighted before; another value checks that row.
     */
    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }
        mActivatedPosition = position;
    }
    
	private void openWebURL(String inURL) {
	    Intent intent = new Intent( Intent.ACTION_VIEW , Uri.parse(inURL));
	    startActivity(intent);
	}
	
	// Remote Samba connecting function.
	private void ConnectRemoteSamba(final SambaDevice tmpsamba, ListItem adapter){
		
		if(tmpsamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL){
			
			if(tmpsamba.IsOnline == false && !tmpsamba.IsAiDisk){ //---- Sleep ----
				
				// The shared list is changed only under the activity's lock, the same lock the
				// wake-up report takes.
				synchronized(MainListActivity.networkListLock){
					
					SambaDevice obj = null;
					for(int i=0; i<networkList.size(); i++){
						if(networkList.get(i).MacAddress.equals(tmpsamba.Parent.MacAddress)){//Same router
							for(int j=0; j<networkList.get(i).sambaItems.size(); j++){
								if(networkList.get(i).sambaItems.get(j).MacAddress.equals(tmpsamba.MacAddress)){
									networkList.get(i).sambaItems.get(j).IsShowWakeup = true;
									obj = networkList.get(i).sambaItems.get(j);
									break;
								}
							}
							
							if(obj != null)
								break;
						}
					}
				}
				
				adapter.devicelist_linearlayout3_visible = View.VISIBLE;
				adapter.device_info = getString(R.string.lang_mainlist_wakingup);
				adapter.device_progressbar_visible = View.VISIBLE;
				listadapter.notifyDataSetChanged();
				
				wakeupTask.addTask(tmpsamba);
    		}
			else{
				var myThread = new Thread() {
					private volatile boolean abortTransmit;
					
					// Only raises the flag: a jcifs call already running is not interrupted, so
					// the listing finishes and its result or error is then dropped.
					public void destroy() {
						abortTransmit = true;
					}
					
					public void run() {
						abortTransmit = false;
						
						if(tmpsamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL){
			    			
		    				SmbClient smbClient = new SmbClient();
		    				try { 
		    					String url = "";
		    					url = "smb://"+ NetworkScan.inet_ntoa(tmpsamba.IPAddress) +"/";
		    					
		    					// An empty account becomes "guest" on the device object itself, so
		    					// later connections reuse it.
		    					if(tmpsamba.Account.trim().length() <= 0)
		    						tmpsamba.Account = "guest"; 
		    					
		    					smbClient.login(NetworkScan.inet_ntoa(tmpsamba.IPAddress), tmpsamba.Account, tmpsamba.Password);	
		    					SmbFile rootFile = new SmbFile(url, smbClient.getAuthentication()); 
	    					
	                            SmbFile[] remoteFiles = rootFile.listFiles(); 
	                            
	        					ArrayList<FileInfo> dirs = new ArrayList<FileInfo>();
	        					ArrayList<FileInfo> files = new ArrayList<FileInfo>();
	        					
	                            for (int i = 0; i < remoteFiles.length; i++) { 
	                    			if (remoteFiles[i].isDirectory() == true){//is folder
	                    				
	                    				String str = remoteFiles[i].getName();
	                    				
	                    				// jcifs folder names end with '/'; the name without its
	                    				// first and last character is tested, so for "C$/" the
	                    				// inner part is "$" and the share is left out.
	                    				if ( !str.substring(1,str.length()-1).endsWith("$")) {
	                            			FileInfo fileInfo = new FileInfo();
	                            			fileInfo.name = remoteFiles[i].getName();
	                            			fileInfo.path = distPath + fileInfo.name;
	                            			fileInfo.datetime = remoteFiles[i].getLastModified();
	                            			fileInfo.size = remoteFiles[i].length();
	                            			fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss", 
	                            					new Date(fileInfo.datetime)).toString();
	                            			fileInfo.isDir = true;
	                            			dirs.add(fileInfo);}
	                    			}
	                    			else{
	                    				FileInfo fileInfo = new FileInfo();
	                        			fileInfo.name = remoteFiles[i].getName();
	                        			fileInfo.path = distPath + fileInfo.name;
	                        			fileInfo.datetime = remoteFiles[i].getLastModified();
	                        			fileInfo.size = remoteFiles[i].length();
	                        			fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) +" "+
	                        					DateFormat.format("yyyy/MM/dd kk:mm:ss", 
	                        							new Date(fileInfo.datetime)).toString();
	                        			fileInfo.isDir = false;
	                        			files.add(fileInfo);
	                    			}
	                            }
	                            
	                            if (abortTransmit == false) {
    								titlename = tmpsamba.Displayname;
    								
		                            Message msg = new Message();
									msg.what = ID_MSG_REFRESH_FILELIST; 
									msg.obj = new CombineFile(dirs, files);
									myHandle.sendMessage(msg);
									
									progressDialog.dismiss();
    							}
                                else {
                                	progressDialog.dismiss();
                                }
		    				}
		    				catch (SmbException se) {
    							progressDialog.dismiss();
								
    							if (abortTransmit == false) {
									
	    							// Logon and account errors ask for credentials; other SMB
	    							// errors show the exception text under the device name.
	    							switch(se.getNtStatus()){
										case SmbException.NT_STATUS_ACCESS_DENIED:
											{	Message msg = new Message();
												msg.what = ID_MSG_SHOW_LOGINDIALOG;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case SmbException.NT_STATUS_WRONG_PASSWORD:
											{	Message msg = new Message();
												msg.what = ID_MSG_SHOW_LOGINDIALOG;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case SmbException.NT_STATUS_LOGON_FAILURE:
											{	Message msg = new Message();
												msg.what = ID_MSG_SHOW_LOGINDIALOG;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case SmbException.NT_STATUS_ACCOUNT_RESTRICTION:
											{	Message msg = new Message();
												msg.what = ID_MSG_SHOW_LOGINDIALOG;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case SmbException.NT_STATUS_INVALID_LOGON_HOURS:
											{	Message msg = new Message();
												msg.what = ID_MSG_SHOW_LOGINDIALOG;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case SmbException.NT_STATUS_INVALID_WORKSTATION:
											{	Message msg = new Message();
												msg.what = ID_MSG_SHOW_LOGINDIALOG;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case SmbException.NT_STATUS_PASSWORD_EXPIRED:
											{	Message msg = new Message();
												msg.what = ID_MSG_SHOW_LOGINDIALOG;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case SmbException.NT_STATUS_ACCOUNT_DISABLED:
											{	Message msg = new Message();
												msg.what = ID_MSG_SHOW_LOGINDIALOG;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case SmbException.NT_STATUS_ACCOUNT_LOCKED_OUT:
											{	Message msg = new Message();
												msg.what = ID_MSG_SHOW_LOGINDIALOG;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
		
										default:
											{	
												Message msg = new Message();
												msg.what = ID_MSG_SHOW_ALERTDIALOG;
												msg.obj = new AlertMessage(tmpsamba.Displayname, se.getMessage());
												myHandle.sendMessage(msg);
											}
	    							}
    							}
		    				} 
		    				catch (Exception e) { 
                                e.printStackTrace();
		    					progressDialog.dismiss();
		    					
		    					if (abortTransmit == false) {
			    					Message msg = new Message();
									msg.what = ID_MSG_SHOW_ALERTDIALOG;
									msg.obj = new AlertMessage(tmpsamba.Displayname, getString(R.string.lang_mainlist_connectfail));
									myHandle.sendMessage(msg);
		    					}
		    				} 
								
						}
					}
				};
						
				// prepare a progress dialog windows
				progressDialog = new ProgressDialog(getActivity());
				// The dialog can be cancelled by Back or its button, and both stop the thread
				// through destroy.
				progressDialog.setCanceledOnTouchOutside(false);	
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
				progressDialog.setMessage(getString(R.string.lang_mainlist_connect1) + 
						" " + tmpsamba.Displayname + " " + 
						 getString(R.string.lang_mainlist_connect2));
				progressDialog.setIndeterminate(true); 
				progressDialog.setCancelable(true);
				progressDialog.setButton(getString(R.string.lang_mainlist_btnCancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						myThread.destroy();
					}
				});
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel (DialogInterface dialog) { 
						myThread.destroy();      				
		          	}
				});
				
				progressDialog.show();
				
				myThread.start();
			}
		}
		else if(tmpsamba.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD){
			
			if(tmpsamba.IsOnline == false && !tmpsamba.IsAiDisk){ //---- Sleep ----
				
				synchronized(MainListActivity.networkListLock){
					
					SambaDevice obj = null;
					for(int i=0; i<networkList.size(); i++){
						if(networkList.get(i).MacAddress.equals(tmpsamba.Parent.MacAddress)){//Same router
							for(int j=0; j<networkList.get(i).sambaItems.size(); j++){
								if(networkList.get(i).sambaItems.get(j).MacAddress.equals(tmpsamba.MacAddress)){
									networkList.get(i).sambaItems.get(j).IsShowWakeup = true;
									obj = networkList.get(i).sambaItems.get(j);
									break;
								}
							}
							
							if(obj != null)
								break;
						}
					}
				}
				
				adapter.devicelist_linearlayout3_visible = View.VISIBLE;
				adapter.device_info = getString(R.string.lang_mainlist_wakingup);
				adapter.device_progressbar_visible = View.VISIBLE;
				listadapter.notifyDataSetChanged();
				
				wakeupTask.addTask(tmpsamba);
    		}
			else{
				var myThread = new Thread() {
					private volatile boolean abortTransmit;
					
					// Also closes the shared webdav session; the flag makes the thread drop the
					// result and any error.
					public void destroy() {
						abortTransmit = true;
						
						if(tmpsamba.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD){
							if(webdav != null){
								try {
									webdav.closeSession();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
					
					public void run() {
						abortTransmit = false;
						
						if(tmpsamba.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD){
							
		    				try { 
		    					String tmpIPAddress = "";
		    					if(tmpsamba.Parent.IPAddress == 0)
		    						tmpIPAddress = MyFunctions.ddnsQuery(tmpsamba.Parent.DDNSname);
		    						
		    					if (NetworkHeader.isUseHttps(tmpsamba.Parent)) {
		    						MyFunctions.acceptCert(tmpsamba.Parent.HttpsPort);
		    						
		    						HttpsURL httpsURL = new HttpsURL("https://"+ (tmpsamba.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(tmpsamba.Parent.IPAddress) : tmpIPAddress)  +":"+ Integer.toString(tmpsamba.Parent.HttpsPort));
		    					
		    						// With no account, a USB disk borrows the router's account and
		    						// other devices use "guest"; the userinfo is then set from the
		    						// device fields.
		    						if (tmpsamba.Account.trim().length() > 0)
		    							httpsURL.setUserinfo(tmpsamba.Account, tmpsamba.Password);
		    						else{
		    							if (tmpsamba.IsAiDisk) {
		    								tmpsamba.Account = tmpsamba.Parent.Account;
		    								tmpsamba.Password = tmpsamba.Parent.Password;
		    								httpsURL.setUserinfo(tmpsamba.Account, tmpsamba.Password);
		    							}
		    							else 
		    								tmpsamba.Account = "guest"; 
		    							
		    							httpsURL.setUserinfo(tmpsamba.Account, tmpsamba.Password);
		    						}
		    					
		    						webdav = new WebdavResource(httpsURL, "/"+tmpsamba.Hostname+"/", deviceID); 
		    					}
		    					else {
		    						HttpURL httpURL = new HttpURL("http://"+ (tmpsamba.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(tmpsamba.Parent.IPAddress) : tmpIPAddress)  +":"+ Integer.toString(tmpsamba.Parent.HttpPort));

		    						if (tmpsamba.Account.trim().length() > 0)
		    							httpURL.setUserinfo(tmpsamba.Account, tmpsamba.Password);
		    						else{
		    							if (tmpsamba.IsAiDisk) {
		    								tmpsamba.Account = tmpsamba.Parent.Account;
		    								tmpsamba.Password = tmpsamba.Parent.Password;
		    								httpURL.setUserinfo(tmpsamba.Account, tmpsamba.Password);
		    							}
		    							else 
		    								tmpsamba.Account = "guest"; 
		    							
		    							httpURL.setUserinfo(tmpsamba.Account, tmpsamba.Password);
		    						}
		    					
		    						webdav = new WebdavResource(httpURL, "/"+tmpsamba.Hostname+"/", deviceID); 
		    					}
		    					
		    					// Depth-1 PROPFIND on the device root, whose children become the
		    					// rows.
		    					webdav.propfindMethod(1);
		                           WebdavResource[] res = webdav.listWebdavResources(); 
		                           
		       					ArrayList<FileInfo> dirs = new ArrayList<FileInfo>();
		       					ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		       					
		                           for (int i = 0; i < res.length; i++) { 
		                   			if (res[i].isCollection()){//Is folder 
		                   				// Folder names get a trailing "/", so paths join in the
		                   				// same way as the SMB names.
		                   				if ( !res[i].getDisplayName().endsWith("$")) {
		                           			FileInfo fileInfo = new FileInfo();
		                           			fileInfo.name = res[i].getDisplayName() + "/";
		                           			fileInfo.path = distPath + fileInfo.name;
		                           			fileInfo.datetime = res[i].getGetLastModified();
		                           			fileInfo.size = res[i].getGetContentLength();
		                           			fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss", 
		                           								new Date(fileInfo.datetime)).toString();
		                           			fileInfo.isDir = true;
		                           			dirs.add(fileInfo);}
		                   			}
		                   			else{
		                       			FileInfo fileInfo = new FileInfo();
		                       			fileInfo.name = res[i].getDisplayName();
		                       			fileInfo.path = distPath + fileInfo.name;
		                       			fileInfo.datetime = res[i].getGetLastModified();
		                       			fileInfo.size = res[i].getGetContentLength();
		                       			fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) +" "+
		                       					DateFormat.format("yyyy/MM/dd kk:mm:ss", 
		                       							new Date(fileInfo.datetime)).toString();
		                       			fileInfo.isDir = false;
		                       			files.add(fileInfo);
		                       		}
		                           }
		                           webdav.close();
		                           
		                           if (abortTransmit == false) {
		            					titlename = tmpsamba.Displayname;
		                           		
			                           Message msg = new Message();
										msg.what = ID_MSG_REFRESH_FILELIST; 
										msg.obj = new CombineFile(dirs, files);
										myHandle.sendMessage(msg);
										progressDialog.dismiss();
		                           }
		                           else
		                        	   progressDialog.dismiss();

		                           // The stored HTTP port is updated after a listing, including
		                           // one whose result was dropped by a cancel.
		                           MyFunctions.updateHttpPort(getActivity(), deviceID, tmpsamba.Parent); // update port information
		    				}
		    				catch (URIException e) {
		                           e.printStackTrace();		    					
	        					Log.w("FileListFragment", "URIException.getReasonCode() : " +  Integer.toString(e.getReasonCode()));
			    				
	        					progressDialog.dismiss();
	        					if (abortTransmit == false) {
	        						// Reason code 1 asks for credentials; other URI errors show
	        						// connect-failed.
	        						if (e.getReasonCode() == 1) {
	        							Message msg = new Message();
	        							msg.what = ID_MSG_SHOW_LOGINDIALOG;
	        							msg.obj = tmpsamba;
	        							myHandle.sendMessage(msg);
	        						}
	        						else {
	        							Message msg = new Message();
										msg.what = ID_MSG_SHOW_ALERTDIALOG;
										msg.obj = new AlertMessage(tmpsamba.Displayname, getString(R.string.lang_mainlist_connectfail));
										myHandle.sendMessage(msg);
	        						}
	        					}
		    				} 
	        				catch (ConnectException e) {
	        					e.printStackTrace();
	        					Log.w("FileListFragment", "ConnectException ...");
	        					
	        					progressDialog.dismiss();
	        					if (abortTransmit == false) {
		        					Message msg = new Message();
									msg.what = ID_MSG_SHOW_ALERTDIALOG;
									msg.obj = new AlertMessage(tmpsamba.Displayname, getString(R.string.lang_mainlist_connectfail));
									myHandle.sendMessage(msg);
	        					}
    						}
		    				catch (HttpException e) {
		                           e.printStackTrace(); 
		                           Log.w("FileListFragment", "HttpException.getReasonCode() : " +  Integer.toString(e.getReasonCode()));

		                           progressDialog.dismiss();
		                           if (abortTransmit == false) {
			                           // HTTP 401 asks for credentials; other HTTP errors show
			                           // connect-failed.
			                           if (e.getReasonCode() == HttpStatus.SC_UNAUTHORIZED) {
			        							Message msg = new Message();
			        							msg.what = ID_MSG_SHOW_LOGINDIALOG;
			        							msg.obj = tmpsamba;
			        							myHandle.sendMessage(msg);
			                           }
			                           else {
			        							Message msg = new Message();
												msg.what = ID_MSG_SHOW_ALERTDIALOG;
												msg.obj = new AlertMessage(tmpsamba.Displayname, getString(R.string.lang_mainlist_connectfail));
												myHandle.sendMessage(msg);
			                           }
		                           }
		    				} 
	        				catch (IOException e) {
	        					e.printStackTrace();
	        					Log.w("FileListFragment", "IOException ...");
	        					
	        					progressDialog.dismiss();
	        					if (abortTransmit == false) {
		        					Message msg = new Message();
									msg.what = ID_MSG_SHOW_ALERTDIALOG;
									msg.obj = new AlertMessage(tmpsamba.Displayname, getString(R.string.lang_mainlist_connectfail));
									myHandle.sendMessage(msg);
	        					}
    						}
		    			} 	
					}
				};
				
				// prepare a progress dialog windows
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setCanceledOnTouchOutside(false);	
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
				progressDialog.setMessage(getString(R.string.lang_mainlist_connect1) + 
						" " + tmpsamba.Displayname + " " + 
						 getString(R.string.lang_mainlist_connect2));
				progressDialog.setIndeterminate(true); 
				progressDialog.setCancelable(true);
				progressDialog.setButton(getString(R.string.lang_mainlist_btnCancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						myThread.destroy();
					}
				});
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel (DialogInterface dialog) { 
						myThread.destroy();      				
		          	}
				});
				
				progressDialog.show();
				
				myThread.start();
			}
			       			
    	}
	}

	/**
	 * Tries a TCP connection to distAddress on the HTTP or HTTPS port with a 10-second timeout. If
	 * that fails while an IP is known, distAddress becomes the DDNS name, IPAddress is set to 0
	 * and a second try follows; otherwise the loop ends after the first try.
	 */
	private boolean tryHttpConnection() {
		boolean result = false;

		if (nowSamba == null || nowSamba.Parent == null) {
			return result;
		}

		for (int i = 0; i < 2 && !result; i++) {
			try {
				if (NetworkHeader.isUseHttps(nowSamba.Parent)) {
					HttpURL httpURL = new HttpsURL("https://" + distAddress + ":" + Integer.toString(nowSamba.Parent.HttpsPort) + "/");
					result = MyFunctions.tryConnection(httpURL.getHost(), httpURL.getPort(), 10000);
				} else {
					HttpURL httpURL = new HttpURL("http://" + distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort) + "/");
					result = MyFunctions.tryConnection(httpURL.getHost(), httpURL.getPort(), 10000);
				}
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
			// retry once through the DDNS name when the IP address did not answer
			if (result == false && nowSamba.Parent.IPAddress != 0) {
				distAddress = nowSamba.Parent.DDNSname;
				nowSamba.Parent.IPAddress = 0;
			} else {
				break;
			}
		}

		return result;
	}

	/**
	 * Lists the folder Path on nowSamba and posts it as ID_MSG_REFRESH_FILELIST. The address, and
	 * for SMB the login, are handled on the calling thread; the listing runs on a worker thread
	 * behind a cancellable spinner. On cancel or failure distPath goes back to oldPath.
	 */
	private void ConnectDIR(final FileInfo f, final String Path, final String oldPath, boolean Cancelable) {

		final ArrayList<FileInfo> dirs = new ArrayList<FileInfo>();
		final ArrayList<FileInfo> files = new ArrayList<FileInfo>();

		if (nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
			distAddress = NetworkScan.inet_ntoa(nowSamba.IPAddress);
			smbClient = new SmbClient();
			try {
				// A failed login is only printed; the listing below then fails and reports the
				// error.
				smbClient.login(distAddress, nowSamba.Account, nowSamba.Password);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String ddnsAddress = "";
			
			if (nowSamba.Parent.IPAddress == 0) {
				ddnsAddress = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
			}
			
			distAddress = nowSamba.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) : ddnsAddress;
		}

		
		if (Cancelable) {
			final var myThread = new Thread() {
				private volatile boolean abortTransmit;

				public void destroy() {
					// Restores distPath first, so a cancel leaves the previous folder current
					// while the list still shows it.
					distPath = oldPath;
					abortTransmit = true;
					if (nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
						try {
							if (webdav != null)
								webdav.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				public void run() {
					abortTransmit = false;

					if (nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
						try {
							String url = "smb://" + distAddress + Path;
							SmbFile smbFile = new SmbFile(url, smbClient.getAuthentication());
							SmbFile[] smbFiles = smbFile.listFiles();
							// The abort flag is checked per entry, so a cancel stops the loop
							// early.
							for (int i = 0; i < smbFiles.length && !abortTransmit; i++) {

								// Hidden entries are left out on both SMB and WebDAV.
								if(!smbFiles[i].isHidden()) {
									if (smbFiles[i].isDirectory()) {
										String str = smbFiles[i].getName();
										if (!str.substring(1, str.length() - 1).endsWith("$")) {
											FileInfo fileInfo = new FileInfo();
											fileInfo.name = smbFiles[i].getName();
											fileInfo.path = distPath + fileInfo.name;
											fileInfo.datetime = smbFiles[i].getLastModified();
											fileInfo.size = smbFiles[i].length();
											fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss",
													new Date(fileInfo.datetime)).toString();
											fileInfo.isDir = true;
											dirs.add(fileInfo);
										}
									} else {
										FileInfo fileInfo = new FileInfo();
										fileInfo.name = smbFiles[i].getName();
										fileInfo.path = distPath + fileInfo.name;
										fileInfo.datetime = smbFiles[i].getLastModified();
										fileInfo.size = smbFiles[i].length();
										fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) + " " + DateFormat.format("yyyy/MM/dd kk:mm:ss",
												new Date(fileInfo.datetime)).toString();
										fileInfo.isDir = false;
										files.add(fileInfo);
									}
								}

							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
							distPath = oldPath;
							progressDialog.dismiss();
							abortTransmit = true;
							myHandle.sendEmptyMessage(ID_MSG_UNABLE_CONNECT);
						} catch (SmbException e) {
							e.printStackTrace();
							distPath = oldPath;
							progressDialog.dismiss();
							abortTransmit = true;
							switch (e.getNtStatus()) {
							case SmbException.NT_STATUS_ACCESS_DENIED:
							case SmbException.NT_STATUS_WRONG_PASSWORD:
							case SmbException.NT_STATUS_LOGON_FAILURE:
							case SmbException.NT_STATUS_ACCOUNT_RESTRICTION:
							case SmbException.NT_STATUS_INVALID_LOGON_HOURS:
							case SmbException.NT_STATUS_INVALID_WORKSTATION:
							case SmbException.NT_STATUS_PASSWORD_EXPIRED:
							case SmbException.NT_STATUS_ACCOUNT_DISABLED:
							case SmbException.NT_STATUS_ACCOUNT_LOCKED_OUT:
								// ask for credentials again
								Message msg3 = new Message();
								msg3.what = ID_MSG_SHOW_LOGINDIALOG;
								msg3.obj = nowSamba;
								myHandle.sendMessage(msg3);
								break;
							default:
								Message msg2 = new Message();
								msg2.what = ID_MSG_SHOW_ALERTDIALOG;
								msg2.obj = new AlertMessage(nowSamba.Displayname, e.getMessage());
								myHandle.sendMessage(msg2);
								break;
							}
						}
					} else {
						try {
							if (NetworkHeader.isUseHttps(nowSamba.Parent)) {
								MyFunctions.acceptCert(nowSamba.Parent.HttpsPort);

								HttpsURL httpsURL = new HttpsURL("https://" + distAddress + ":" + Integer.toString(nowSamba.Parent.HttpsPort));
								// An empty account becomes "guest" on nowSamba itself, so later
								// requests reuse it.
								if (nowSamba.Account.trim().length() <= 0)
									nowSamba.Account = "guest";
								httpsURL.setUserinfo(nowSamba.Account, nowSamba.Password);

								webdav = new WebdavResource(httpsURL, "/" + nowSamba.Hostname + Path, deviceID);
							} else {
								HttpURL httpURL = new HttpURL("http://" + distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort));
								if (nowSamba.Account.trim().length() <= 0)
									nowSamba.Account = "guest";
								httpURL.setUserinfo(nowSamba.Account, nowSamba.Password);

								webdav = new WebdavResource(httpURL, "/" + nowSamba.Hostname + Path, deviceID);
							}

							webdav.propfindMethod(1);
							WebdavResource[] res = webdav.listWebdavResources();
							for (int i = 0; i < res.length && !abortTransmit; i++) {

								if (!res[i].getGetHidden()) {
									if (res[i].isCollection()) {
										if (!res[i].getDisplayName().endsWith("$")) {
											FileInfo fileInfo = new FileInfo();
											fileInfo.name = res[i].getDisplayName() + "/";
											fileInfo.path = distPath + fileInfo.name;
											fileInfo.datetime = res[i].getGetLastModified();
											fileInfo.size = res[i].getGetContentLength();
											fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss",
													new Date(fileInfo.datetime)).toString();
											fileInfo.isDir = true;
											// New rows start as non-sync folders with cloudState
											// 2; the handler recomputes the sync state for folders
											// on USB disks.
											fileInfo.isCloudDir =  false;
											fileInfo.cloudRowid =  -1;
											fileInfo.cloudState =  2;
											dirs.add(fileInfo);
										}
									} else {
										FileInfo fileInfo = new FileInfo();
										fileInfo.name = res[i].getDisplayName();
										fileInfo.path = distPath + fileInfo.name;
										fileInfo.datetime = res[i].getGetLastModified();
										fileInfo.size = res[i].getGetContentLength();
										fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) + " " + DateFormat.format("yyyy/MM/dd kk:mm:ss",
												new Date(fileInfo.datetime)).toString();
										fileInfo.isDir = false;
										fileInfo.isCloudDir =  false;
										fileInfo.cloudRowid =  -1;
										fileInfo.cloudState =  2;
										files.add(fileInfo);
									}
								}
							}
							webdav.close();

							MyFunctions.updateHttpPort(getActivity(), deviceID, nowSamba.Parent);
						} catch (URIException e) {
							e.printStackTrace();
							distPath = oldPath;
							progressDialog.dismiss();
							abortTransmit = true;
							myHandle.sendEmptyMessage(ID_MSG_UNABLE_CONNECT);
						} catch (HttpException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							// 401 asks for credentials; other HTTP errors show the
							// unable-to-connect dialog.
							if (e.getReasonCode() == 401) {
								distPath = oldPath;
								abortTransmit = true;
								Message msg3 = new Message();
								msg3.what = ID_MSG_SHOW_LOGINDIALOG;
								msg3.obj = nowSamba;

								myHandle.sendMessage(msg3);
							} else {
								e.printStackTrace();
								distPath = oldPath;
								progressDialog.dismiss();
								abortTransmit = true;
								myHandle.sendEmptyMessage(ID_MSG_UNABLE_CONNECT);
							}
						} catch (IOException e) {
							e.printStackTrace();
							distPath = oldPath;
							progressDialog.dismiss();
							abortTransmit = true;
							myHandle.sendEmptyMessage(ID_MSG_UNABLE_CONNECT);
						} catch (NullPointerException e) {
							e.printStackTrace();
							distPath = oldPath;
							progressDialog.dismiss();
							abortTransmit = true;
							myHandle.sendEmptyMessage(ID_MSG_UNABLE_CONNECT);
						} catch (IllegalStateException e) {
							e.printStackTrace();
							distPath = oldPath;
							progressDialog.dismiss();
							abortTransmit = true;
							myHandle.sendEmptyMessage(ID_MSG_UNABLE_CONNECT);
						}
					}

					// titlename becomes the folder name before its first '/': "pop/" gives "pop".
					// With f null the title is kept.
					if (!abortTransmit) {
						if (f != null) {
							String str[] = f.name.split("/");
							titlename = str[0];
						}

						Message msg = new Message();
						msg.what = ID_MSG_REFRESH_FILELIST;
						msg.obj = new CombineFile(dirs, files);
						myHandle.sendMessage(msg);

						progressDialog.dismiss();
					} else {
						progressDialog.dismiss();
					}
				}
			};

			// The dialog is cancelable; its button and a cancel both call destroy.
			progressDialog = new ProgressDialog(this.getActivity());
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.lang_Filelist_loading));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setButton(getString(R.string.lang_Filelist_btnCancel), new DialogInterface.OnClickListener() {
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
	}

    // Login dialog.
    @SuppressWarnings("deprecation")
    private void showLoginDialog(String title, String account, final SambaDevice sambaDevice) {
        // Asks for new credentials, stores them on the device and in local_samba or remote_samba
        // (an update when a row exists, a full insert otherwise), then reconnects to distPath on a
        // cancellable thread. On success nowSamba becomes this device.
        final LoginDialog loginDialog = new LoginDialog(getActivity());
        loginDialog.setOnLoginApplyListener(new LoginDialog.OnLoginApplyListener() {
            @Override
            public void OnLoginApply() {
                sambaDevice.Account = loginDialog.getAccount();
                sambaDevice.Password = loginDialog.getPassword();

                // Database.
                Cursor cursor;
                ContentValues values;
                SQLiteDatabase readDB = myDatabase.getReadableDatabase();
                SQLiteDatabase writeDB = myDatabase.getWritableDatabase();

                values = new ContentValues();
                // Router devices are keyed by router MAC and device MAC; local ones by BSSID and
                // MAC.
                if (sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
                    // WEBDAV
                    String sqlstr = "select * from remote_samba where DEVADDRESS=? and MACADDRESS=?";
                    cursor = readDB.rawQuery(sqlstr, new String[]{sambaDevice.Parent.MacAddress, sambaDevice.MacAddress});
                    if (cursor.getCount() > 0) {
                        values.clear();
                        values.put("ACCOUNT", sambaDevice.Account);
                        values.put("PASSWORD", sambaDevice.Password);
                        writeDB.update("remote_samba", values, "DEVADDRESS=? and MACADDRESS=?", new String[]{sambaDevice.Parent.MacAddress, sambaDevice.MacAddress});
                    } else {
                        values.clear();
                        values.put("DDNSNAME", sambaDevice.Parent.DDNSname);
                        values.put("DEVADDRESS", sambaDevice.Parent.MacAddress);
                        values.put("MACADDRESS", sambaDevice.MacAddress);
                        values.put("DISPLAYNAME", sambaDevice.Displayname);
                        values.put("HOSTNAME", sambaDevice.Hostname);
                        values.put("ACCOUNT", sambaDevice.Account);
                        values.put("PASSWORD", sambaDevice.Password);
                        values.put("ISAIDISK", sambaDevice.IsAiDisk ? 1 : 0);
                        values.put("UIFILTER", sambaDevice.UIFilter ? 1 : 0);
                        writeDB.insertOrThrow("remote_samba", null, values);
                    }
                    cursor.close();
                    readDB.close();
                    writeDB.close();
                } else {
                    // LAN
                    String sqlstr = "select * from local_samba where AUTHBSSID=? and MACADDRESS=?";
                    cursor = readDB.rawQuery(sqlstr, new String[]{sambaDevice.AuthBSSID, sambaDevice.MacAddress});
                    if (cursor.getCount() > 0) {
                        values.clear();
                        values.put("ACCOUNT", sambaDevice.Account);
                        values.put("PASSWORD", sambaDevice.Password);
                        writeDB.update("local_samba", values, "MACADDRESS=? and AUTHBSSID=?", new String[]{sambaDevice.MacAddress, sambaDevice.AuthBSSID});
                    } else {
                        values.clear();
                        values.put("AUTHBSSID", sambaDevice.AuthBSSID);
                        values.put("MACADDRESS", sambaDevice.MacAddress);
                        values.put("DISPLAYNAME", sambaDevice.Displayname);
                        values.put("HOSTNAME", sambaDevice.Hostname);
                        values.put("ACCOUNT", sambaDevice.Account);
                        values.put("PASSWORD", sambaDevice.Password);
                        values.put("ISAIDISK", sambaDevice.IsAiDisk ? 1 : 0);
                        values.put("UIFILTER", sambaDevice.UIFilter ? 1 : 0);
                        writeDB.insertOrThrow("local_samba", null, values);
                    }
                    cursor.close();
                    readDB.close();
                    writeDB.close();
                }

                // Handle the remote service.
                final var myThread = new Thread() {
                    private volatile boolean abortTransmit;

                    public void destroy() {
                        abortTransmit = true;
                        if (sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
                            if (webdav != null) { // WEBDAV / HTTPS
                                try {
                                    webdav.closeSession();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void run() {
                        abortTransmit = false;
                        if (sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
                            // SAMBA MODE
                            smbClient = new SmbClient();
                            try {
                                String strUrl = "smb://" + NetworkScan.inet_ntoa(sambaDevice.IPAddress) + "/" + distPath;
                                if (sambaDevice.Account.trim().length() <= 0)
                                    sambaDevice.Account = "guest";
                                smbClient.login(NetworkScan.inet_ntoa(sambaDevice.IPAddress), sambaDevice.Account, sambaDevice.Password);
                                SmbFile sfile = new SmbFile(strUrl, smbClient.getAuthentication());

                                SmbFile smbFiles[] = sfile.listFiles();
                                ArrayList<FileInfo> directory = new ArrayList<>();
                                ArrayList<FileInfo> files = new ArrayList<>();

                                for (int i = 0; i < smbFiles.length; i++) {
                                    // Skip hidden items.
                                    boolean bshow = !smbFiles[i].isHidden();
                                    if (bshow) {
                                        if (smbFiles[i].isDirectory()) {
                                            String tmp = smbFiles[i].getName();
                                            tmp = tmp.substring(1, tmp.length() - 1);
                                            if (!tmp.endsWith("$")) {
                                                FileInfo fileInfo = new FileInfo();
                                                fileInfo.name = smbFiles[i].getName();
                                                fileInfo.datetime = smbFiles[i].getLastModified();
                                                fileInfo.size = smbFiles[i].length();
                                                fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();
                                                fileInfo.isDir = true;
                                                directory.add(fileInfo);
                                            }
                                        } else {
                                            FileInfo fileInfo = new FileInfo();
                                            fileInfo.name = smbFiles[i].getName();
                                            fileInfo.datetime = smbFiles[i].getLastModified();
                                            fileInfo.size = smbFiles[i].length();
                                            fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) + " " + DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();
                                            fileInfo.isDir = false;
                                            files.add(fileInfo);
                                        }
                                    }
                                }
                                if (!abortTransmit) {
                                    // Only a successful listing makes this device current.
                                    nowSamba = sambaDevice;
                                    titlename = sambaDevice.Displayname;
                                    Message msg = new Message();
                                    msg.what = ID_MSG_REFRESH_FILELIST;
                                    msg.obj = new CombineFile(directory, files);
                                    myHandle.sendMessage(msg);
                                    progressDialog.dismiss();
                                } else
                                    progressDialog.dismiss();
                            } catch (SmbException e) {
                                progressDialog.dismiss();
                                if (!abortTransmit) {
                                    switch (e.getNtStatus()) {
                                        // Logon and account failures ask for the login again.
                                        case SmbException.NT_STATUS_ACCESS_DENIED:   // 0xC0000022
                                        case SmbException.NT_STATUS_WRONG_PASSWORD:   // 0xC000006A
                                        case SmbException.NT_STATUS_LOGON_FAILURE:   // 0xC000006D
                                        case SmbException.NT_STATUS_ACCOUNT_RESTRICTION:   // 0xC000006E
                                        case SmbException.NT_STATUS_INVALID_LOGON_HOURS:   // 0xC000006F
                                        case SmbException.NT_STATUS_INVALID_WORKSTATION:   // 0xC0000070
                                        case SmbException.NT_STATUS_PASSWORD_EXPIRED:   // 0xC0000071
                                        case SmbException.NT_STATUS_ACCOUNT_DISABLED:   // 0xC0000072
                                        case SmbException.NT_STATUS_ACCOUNT_LOCKED_OUT:   // 0xC0000234
                                        {
                                            Message msg = new Message();
                                            msg.what = ID_MSG_SHOW_LOGINDIALOG;
                                            msg.obj = sambaDevice;
                                            myHandle.sendMessage(msg);
                                        }
                                        break;
                                        default: {
                                            Message msg = new Message();
                                            msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                            msg.obj = new AlertMessage(sambaDevice.Displayname, e.getMessage());
                                            myHandle.sendMessage(msg);
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (!abortTransmit) {
                                    Message msg = new Message();
                                    msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                    msg.obj = new AlertMessage(sambaDevice.Displayname, getString(R.string.lang_mainlist_connectfail));
                                    myHandle.sendMessage(msg);
                                }
                            }
                        } else if (sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
                            // WEBDAV MODE
                            try {
                                String DDNSname = "";
                                if (sambaDevice.Parent.IPAddress == 0)
                                    DDNSname = MyFunctions.ddnsQuery(sambaDevice.Parent.DDNSname);

                                if (NetworkHeader.isUseHttps(sambaDevice.Parent)) {
                                    // HTTPS MODE
                                    MyFunctions.acceptCert(sambaDevice.Parent.HttpsPort);
                                    HttpsURL strUrl = new HttpsURL("https://"
                                            + ((sambaDevice.Parent.IPAddress != 0) ? NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress) : DDNSname) +
                                            ":" + Integer.toString(sambaDevice.Parent.HttpsPort));
                                    if (sambaDevice.Account.trim().length() > 0)
                                        strUrl.setUserinfo(sambaDevice.Account, sambaDevice.Password);
                                    if (sambaDevice.Account.trim().length() <= 0)
                                        sambaDevice.Account = "guest";
                                    strUrl.setUserinfo(sambaDevice.Account, sambaDevice.Password);

                                    webdav = new WebdavResource(strUrl, "/" + sambaDevice.Hostname + distPath, deviceID);
                                } else {
                                    // HTTP MODE
                                    HttpURL strUrl = new HttpURL("http://"
                                            + ((sambaDevice.Parent.IPAddress != 0) ? NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress) : DDNSname) +
                                            ":" + Integer.toString(sambaDevice.Parent.HttpPort));
                                    if (sambaDevice.Account.trim().length() > 0)
                                        strUrl.setUserinfo(sambaDevice.Account, sambaDevice.Password);
                                    if (sambaDevice.Account.trim().length() <= 0)
                                        sambaDevice.Account = "guest";
                                    strUrl.setUserinfo(sambaDevice.Account, sambaDevice.Password);

                                    webdav = new WebdavResource(strUrl, "/" + sambaDevice.Hostname + distPath, deviceID);
                                }
                                webdav.propfindMethod(1);
                                WebdavResource bl[] = webdav.listWebdavResources();

                                ArrayList<FileInfo> directory = new ArrayList<>();
                                ArrayList<FileInfo> files = new ArrayList<>();

                                for (int i = 0; i < bl.length; i++) {
                                    // Skip hidden items.
                                    boolean bshow = !bl[i].getGetHidden();
                                    if (bshow) {
                                        if (bl[i].isCollection()) {
                                            if (!bl[i].getDisplayName().endsWith("$")) {
                                                FileInfo fileInfo = new FileInfo();
                                                fileInfo.name = bl[i].getDisplayName() + "/";
                                                fileInfo.datetime = bl[i].getGetLastModified();
                                                fileInfo.size = bl[i].getGetContentLength();
                                                fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();
                                                fileInfo.isDir = true;
                                                directory.add(fileInfo);
                                            }
                                        } else {
                                            FileInfo fileInfo = new FileInfo();
                                            fileInfo.name = bl[i].getDisplayName();
                                            fileInfo.datetime = bl[i].getGetLastModified();
                                            fileInfo.size = bl[i].getGetContentLength();
                                            fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) + " " + DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();
                                            fileInfo.isDir = false;
                                            files.add(fileInfo);
                                        }
                                    }
                                }
                                webdav.close();
                                if (!abortTransmit) {
                                    titlename = sambaDevice.Displayname;
                                    nowSamba = sambaDevice;
                                    Message msg = new Message();
                                    msg.what = ID_MSG_REFRESH_FILELIST;
                                    msg.obj = new CombineFile(directory, files);
                                    myHandle.sendMessage(msg);
                                    progressDialog.dismiss();
                                } else
                                    progressDialog.dismiss();

                                // Update the stored HTTP port of the router.
                                MyFunctions.updateHttpPort(getActivity(), deviceID, sambaDevice.Parent);
                            } catch (URIException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (!abortTransmit) {
                                    Message msg;
                                    // Reason code 1 asks for credentials again; other URI errors
                                    // show connect-failed.
                                    if (e.getReasonCode() == 1) {
                                        msg = new Message();
                                        msg.what = ID_MSG_SHOW_LOGINDIALOG;
                                        msg.obj = sambaDevice;
                                        myHandle.sendMessage(msg);
                                    } else {
                                        msg = new Message();
                                        msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                        msg.obj = new AlertMessage(sambaDevice.Displayname, getString(R.string.lang_mainlist_connectfail));
                                        myHandle.sendMessage(msg);
                                    }
                                }
                            } catch (ConnectException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (!abortTransmit) {
                                    Message msg = new Message();
                                    msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                    msg.obj = new AlertMessage(sambaDevice.Displayname, getString(R.string.lang_mainlist_connectfail));
                                    myHandle.sendMessage(msg);
                                }
                            } catch (HttpException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (!abortTransmit) {
                                    Message msg;
                                    if (e.getReasonCode() == 401) {
                                        msg = new Message();
                                        msg.what = ID_MSG_SHOW_LOGINDIALOG;
                                        msg.obj = sambaDevice;
                                        myHandle.sendMessage(msg);
                                    } else {
                                        msg = new Message();
                                        msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                        msg.obj = new AlertMessage(sambaDevice.Displayname, getString(R.string.lang_mainlist_connectfail));
                                        myHandle.sendMessage(msg);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                if (!abortTransmit) {
                                    Message msg = new Message();
                                    msg.what = ID_MSG_SHOW_ALERTDIALOG;
                                    msg.obj = new AlertMessage(sambaDevice.Displayname, getString(R.string.lang_mainlist_connectfail));
                                    myHandle.sendMessage(msg);
                                }
                            }
                        }
                    }
                };
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Same "connecting to" text as ConnectRemoteSamba, around the device name.
                progressDialog.setMessage(new StringBuilder(getString(R.string.lang_mainlist_connect1)).append(" ").append(sambaDevice.Displayname).append(" ").append(getString(R.string.lang_mainlist_connect2)).toString());
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setButton(getString(R.string.lang_mainlist_btnCancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        myThread.destroy();
                    }
                });
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        myThread.destroy();
                    }
                });
                progressDialog.show();
                myThread.start();
            }
        });
        // The account field is filled from the caller; the password field starts empty.
        loginDialog.setAccount(account);
        loginDialog.setPassword("");
        loginDialog.show(title);
    }

    // Share link
    private void CreateShareLink(int current_type, ArrayList<String> LinkArray) {
        // Joins the links, each followed by a blank line, so two links give "l1\n\nl2\n\n". Modes
        // 1 and 2 open a chooser for ACTION_SEND text; other modes post ID_MSG_COPY_SHARELINK. An
        // empty list does nothing.
        String msgForward = "";
        if (LinkArray.size() > 0) {
            for (int i = 0; i < LinkArray.size(); i++)
                msgForward += LinkArray.get(i) + "\n\n";
            switch (current_type) {
                case 1:
                case 2: {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, msgForward);
                    startActivity(Intent.createChooser(intent, getString(R.string.lang_Filelist_ForwardAPP)));
                }
                break;
                default: {
                    Message msg = new Message();
                    msg.what = ID_MSG_COPY_SHARELINK;
                    msg.obj = msgForward;
                    myHandle.sendMessage(msg);
                }
                break;
            }
        }
    }

    // check whether the RouterIcon is available.
    public Bitmap CheckRouterIcon(String Mac) {
        // Returns the cached icon for the MAC, or null when none is cached.
        String MacAddress = Mac;
        Bitmap RouterBmp;
        // Read the image data from the Memory.
        RouterBmp = MainListActivity.imageDownloader.readBitmapFromCache(MacAddress);

        if (RouterBmp == null) {
            RouterBmp = null;
        }
        return RouterBmp;
    }

    // Show initial view
    private void showFavorInitView() {
        // Back at the favorites root: the paths go back to "/" and the rows of storeList index 0
        // are drawn again, headers (type 1) with cached or default icons and folders (type 2) as
        // children. The result is stored again as the only level.
        FavorInitPath = "/";
        distPath = "/";
        oldPath = "/";

        linearLayout1.setVisibility(View.GONE);
        // Set current components.
        MainListActivity.linearLayout1.setVisibility(View.VISIBLE);

        listadapter.clear();
        int count = 0;
        for (int i = 0; i < storeList.get(0).count(); i++) {
            FavorInfo pFavorInfo = (FavorInfo) storeList.get(0).get(i).object;
            if (pFavorInfo.type == 1) {
                // Router
                Bitmap RouterBmp = CheckRouterIcon(pFavorInfo.networkHeader.MacAddress);
                if (RouterBmp == null) {
                    RouterBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
                }
                listadapter.insert_FavorHeader(count++, RouterBmp, pFavorInfo.networkHeader.NickName, pFavorInfo);
            } else if (pFavorInfo.type == 2) {
                // Folder
                listadapter.insert_FavorChild(count++, pFavorInfo.titlename, pFavorInfo.sambaDevice.Displayname, pFavorInfo);
            }
        }
        StoreItems storeObj = new StoreItems();
        storeObj.clear();
        for (int i = 0; i < listadapter.getCount(); i++) {
            storeObj.add(listadapter.getItem(i));
        }
        storeList.clear();
        storeList.add(storeObj);
        listadapter.notifyDataSetChanged();
    }

	public void setBackItems()
	{
		// Goes up one level. The download view moves to the parent folder; the media views step
		// back within media mode or leave it. Otherwise the depth of distPath below initPath or
		// FavorInitPath picks storeList's saved rows, which are drawn again without a network
		// request.
		if(DownloadState)
		{
			File file = new File(NowDownloadDir.getParent());
			ConnectDownloadDir(file);
			NowDownloadDir = file;
			foldername.setText(file.getName());
			// Reaching the "Downloads" folder shows the activity bar again instead of the folder
			// bar.
			if(file.getName().equals("Downloads"))
			{
				linearLayout1.setVisibility(View.GONE);
				MainListActivity.linearLayout1.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(AiToolState)
			{
				// From tracks of one album or artist, back goes to the saved album or artist list.
				if(AiChildState)
				{
					AiChildState = false;
					RefreshAiParentList(ArtistAlbumList);
					return;
				}
				else
				{
					// Leaving media view adds a dummy segment so the step up below lands on the
					// folder that was current before. From "/music/" the path becomes
					// "/music/aipath"; its depth text "/music/aipat" splits into ["", "music",
					// "aipat"], so distPath returns to "/music/" and storeList index 2 is drawn.
					distPath += "aipath";
					
					AiToolState = false;
					AiParentState = false;
					AiChildState = false;
					
					Now_AiType = 0;
					Now_AiParentType = 0;
				}
			}
			
			String[] ss;
			if(FavorState)
			{
				// Back at the favorite's start folder: the favorites list returns and the scroll
				// position is restored.
				if(FavorInitPath.equals(distPath))
				{
					showFavorInitView();
					if(storeListItemIdx <= storeListItemPos.size()-1)
					{
						int val = storeListItemPos.get(storeListItemIdx);
						if(val > -1)
							getListView().setSelection(val);
					}
					if(--storeListItemIdx < 0)storeListItemIdx = 0;
					return;
				}
				// Depth below the favorite's start folder. With FavorInitPath "/a/" and distPath
				// "/a/b/c/", substring(2, 6) is "/b/c", giving ["", "b", "c"]; distPath becomes
				// "/a/b/", the title "b", and the rows come from storeList index 2.
				ss = distPath.substring(FavorInitPath.length()-1,distPath.length()-1).split("/");
			}
			else
			{
				ss = distPath.substring(initPath.length()-1,distPath.length()-1).split("/");
			}

			ArrayList<FileInfo> _filelist = new ArrayList<FileInfo>();
			ArrayList<FileInfo> _filelist2 = new ArrayList<FileInfo>();

			if(nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL)
			{
				// The title becomes the device name when going back to the share root (ss.length
				// 2), otherwise the parent folder name ss[length-2].
				if(ss.length > 1)
				{
					if(ss.length == 2)
					{	
						titlename = nowSamba.Displayname;
					}
					else
					{
						titlename = ss[ss.length-2];
					}
					oldPath = distPath;
					
					if(FavorState)
					{
						distPath = initPath;
					}
					else
					{
						distPath = initPath;
					}
					
					// Rebuilds the parent path from the segments between the first and the last.
					for(int xx=1;xx<ss.length-1;xx++)
					{
						distPath += ss[xx];
						distPath += "/";
					}
					for(int i=0;i<storeList.get(ss.length-1).count();i++)
					{
						if(((FileInfo)(storeList.get(ss.length-1).get(i).object)).isDir)
							_filelist.add((FileInfo)(storeList.get(ss.length-1).get(i).object));
						else
							_filelist2.add((FileInfo)(storeList.get(ss.length-1).get(i).object));
					}

					Collections.sort(_filelist, comparatorDirname);
					Collections.sort(_filelist2, comparatorFilename);
					foldername.setText(titlename);
					
					int imageDrawable;

					listadapter.clear();
					int k = 0;
					for(int i=0;i<_filelist.size();i++,k++)
						listadapter.insert_filelist(k, 1, 8, R.drawable.ic_folder, _filelist.get(i).name, _filelist.get(i).context, R.drawable.ic_expand,_filelist.get(i));

					for(int i=0;i<_filelist2.size();i++,k++)
					{
						imageDrawable = MyFunctions.ChooseImage(_filelist2.get(i).name);
						listadapter.insert_filelist(k, 2, 8, imageDrawable, _filelist2.get(i).name, _filelist2.get(i).context, R.drawable.ic_download,_filelist2.get(i));
					}
					// Folder menu buttons stay hidden on local shares, as in the folder-list
					// handler.
					for(int z=0;z<listadapter.lenght();z++)
					{
						if(listadapter.getItem(z).viewType == ListItem.LISTITEM_TYPE_FILELIST )
						{
							if(listadapter.getItem(z).deviceType == 1)
							{
								listadapter.getItem(z).filelist_button_visible = View.INVISIBLE;
							}
						}
							
					}
					
					StopThumbnail();
					ClearThumbnail();
					listadapter.notifyDataSetChanged();
					StartThumbnail(0,listadapter.getCount());

				}
				else if(ss.length == 1)
				{
					SambaDevice tmpsamba;
					distPath = "/";
					oldPath = distPath;
					
					linearLayout1.setVisibility(View.GONE);
					MainListActivity.linearLayout1.setVisibility(View.VISIBLE);
					listadapter.clear();

					int k=0;
					for(int i=0;i<storeList.get(ss.length-1).count();i++)
					{
						if(i==0)
						{
							NetworkHeader tmpsHeader = (NetworkHeader)storeList.get(ss.length-1).get(i).object;
							Bitmap tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
						
							listadapter.insert_router(k++, tmpBmp, getString(R.string.lang_mainlist_networkserver), getString(R.string.lang_mainlist_networkserver), tmpsHeader);
						}
						else
						{
							tmpsamba = (SambaDevice)storeList.get(ss.length-1).get(i).object;
							
							// Same online test as RePropLocalSamba: the header is online and the
							// address is not 0.0.0.0.
							if(tmpsamba.Parent.isOnline && !NetworkScan.inet_ntoa(tmpsamba.IPAddress).equals("0.0.0.0") )
							{
								listadapter.insert_samba(k++, tmpsamba.Hostname, 0, NetworkScan.inet_ntoa(tmpsamba.IPAddress), 8, 
									R.drawable.ic_smb_online,tmpsamba);
							}
							else
							{
								listadapter.insert_samba(k++, tmpsamba.Hostname, 0, getString(R.string.lang_mainlist_disconnected), 8, 
									R.drawable.ic_smb_offline,tmpsamba);
							}
						}							
					}
					
					StopThumbnail();
					ClearThumbnail();
					listadapter.notifyDataSetChanged();
					
					StartThumbnail(0,listadapter.getCount());
					
				}
				// Scrolls to the row that was opened at this depth, then pops the stack, stopping
				// at 0.
				if(storeListItemIdx <= storeListItemPos.size()-1)
				{
					int val = storeListItemPos.get(storeListItemIdx);
					if(val > -1)
						getListView().setSelection(val);
				}
				if(--storeListItemIdx < 0)storeListItemIdx = 0;
			}
		
			else if(nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD)
			{
				if(ss.length > 1)
				{
					if(ss.length == 2)
					{	
						// At the root of a favorite, the title is the favorite's own title instead
						// of the device name.
						if(FavorState)
							titlename = FavorInfo.titlename;
						else
							titlename = nowSamba.Displayname;
					}
					else
					{
						titlename = ss[ss.length-2];
					}
					
					foldername.setText(titlename);
					oldPath = distPath;
					
					if(FavorState)
					{
						distPath = FavorInitPath;
					}
					else
					{
						distPath = initPath;
					}
					for(int xx=1;xx<ss.length-1;xx++)
					{
						distPath += ss[xx];
						distPath += "/";
					}
					for(int i=0;i<storeList.get(ss.length-1).count();i++)
					{
						if(((FileInfo)(storeList.get(ss.length-1).get(i).object)).isDir)
							_filelist.add((FileInfo)(storeList.get(ss.length-1).get(i).object));
						else
							_filelist2.add((FileInfo)(storeList.get(ss.length-1).get(i).object));
					}
					
					Collections.sort(_filelist, comparatorDirname);
					Collections.sort(_filelist2, comparatorFilename);
					
					listadapter.clear();
					int k = 0;
					int imageDrawable;
					for(int i=0;i<_filelist.size();i++,k++)
						listadapter.insert_filelist(k, 1, 8, R.drawable.ic_folder, _filelist.get(i).name, _filelist.get(i).context, R.drawable.ic_expand,_filelist.get(i));

					for(int i=0;i<_filelist2.size();i++,k++)
					{
						imageDrawable = MyFunctions.ChooseImage(_filelist2.get(i).name);
						listadapter.insert_filelist(k, 2, 8, imageDrawable, _filelist2.get(i).name, _filelist2.get(i).context, R.drawable.ic_download,_filelist2.get(i));
					}
					
					// folders come first in the list, so item i is folder i
					for(int i=0;i<_filelist.size();i++)
					{
						imageDrawable = R.drawable.ic_folder;
						if(_filelist.get(i).isCloudDir)
						{
							switch(_filelist.get(i).cloudState)
							{
								case 0:
									imageDrawable = R.drawable.ic_folder;
									break;
									
								case 1:
								case 2:
								case 6:
									imageDrawable = R.drawable.ic_cloudsync_sync;
									_filelist.get(i).statusBits |= 8;
									break;
									
								case 3:
									imageDrawable = R.drawable.ic_cloudsync_sync;
									_filelist.get(i).statusBits |= 0x10;
									break;
									
								case 4:
									imageDrawable = R.drawable.ic_cloudsync_sync;
									_filelist.get(i).statusBits |= 0x20;
									break;
									
								case 5:
									imageDrawable = R.drawable.ic_cloudsync_sync;
									_filelist.get(i).statusBits |= 2;
									break;
									
								case 7:
									imageDrawable = R.drawable.ic_cloudsync_sync;
									_filelist.get(i).statusBits |= 4;
									break;
									
									
								default:
									imageDrawable = R.drawable.ic_cloudsync_sync;
									_filelist.get(i).statusBits |= 8;
									break;
									
								
							}
						}
						
						listadapter.getItem(i).filelist_image_src = imageDrawable;
					}
					
					StopThumbnail();
					ClearThumbnail();
					listadapter.notifyDataSetChanged();
					
					StartThumbnail(0,listadapter.getCount());
				}
				else if(ss.length == 1)
				{
					SambaDevice tmpsamba;
					distPath = "/";
					oldPath = distPath;
					
					linearLayout1.setVisibility(View.GONE);
					MainListActivity.linearLayout1.setVisibility(View.VISIBLE);
					listadapter.clear();
					
					int k=0;
					for(int i=0;i<storeList.get(ss.length-1).count();i++)
					{
						if(i==0)
						{
							// Router icon comes from the cache by router MAC, or the default
							// picture.
							String key = nowSamba.Parent.MacAddress;
							Bitmap RouterBmp = MainListActivity.imageDownloader.readBitmapFromCache(key);
							if(RouterBmp == null)
								RouterBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
							
							listadapter.insert_router(k++, RouterBmp, ((NetworkHeader)(storeList.get(ss.length-1).get(i).object)).NickName, ((NetworkHeader)(storeList.get(ss.length-1).get(i).object)).ModelName,
								(NetworkHeader)(storeList.get(ss.length-1).get(i).object));
						}
						else
						{
							tmpsamba = (SambaDevice)storeList.get(ss.length-1).get(i).object;
							// USB rows show the size text from GetUsbInfo once it is known.
							if(tmpsamba.IsAiDisk)
								listadapter.insert_usb(k++, (tmpsamba.USB_Displayname.length()==0?tmpsamba.Displayname:tmpsamba.USB_Displayname), 8, "", 8, 
									R.drawable.ic_device_usb, tmpsamba);
							else if(!tmpsamba.IsAiDisk && tmpsamba.IsOnline)
								listadapter.insert_samba(k++, tmpsamba.Displayname, 8, "", 8, 
										(tmpsamba.IsOnline?R.drawable.ic_smb_online:R.drawable.ic_smb_offline), tmpsamba);
							else if(!tmpsamba.IsAiDisk && !tmpsamba.IsOnline)
								listadapter.insert_samba(k++, tmpsamba.Displayname, 8, "", 8, 
										(tmpsamba.IsOnline?R.drawable.ic_smb_online:R.drawable.ic_smb_offline), tmpsamba);
						}						
					}
					StopThumbnail();
					ClearThumbnail();
					listadapter.notifyDataSetChanged();
					StartThumbnail(0,listadapter.getCount());
				}
				if(storeListItemIdx <= storeListItemPos.size()-1)
				{
					int val = storeListItemPos.get(storeListItemIdx);
					if(val > -1)
						getListView().setSelection(val);
				}
				if(--storeListItemIdx < 0)storeListItemIdx = 0;
			}
		}	
	}

	private boolean CheckCanSMS() 
	{
		// True when the package manager reports the telephony feature.
		return getActivity().getPackageManager().hasSystemFeature("android.hardware.telephony");
	}

	
	private void showAlertDialog(final String title,final String message)
	{
		// Generic one-button alert used for message code 2.
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(getActivity());

		alertDlg.setTitle(title);
		alertDlg.setMessage(message);

		alertDlg.setPositiveButton(getString(R.string.lang_mainlist_btnOK), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});

		alertDlg.show();
	}
	
	//====================================================================
	//Thumbnail Function 	 	 	 
	//====================================================================
	private void ClearThumbnail()
	{
		// Stops the loader if it is running and empties its queue.
		if(getThumbNail.isStarted())
			getThumbNail.stop();
		
		getThumbNail.clear();
	}
	
	public void RestartThumbnail()
	{
		// Loading is on unless the "hasThumbnail" setting is false; the loader starts again only
		// when it is idle and items are queued.
		SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		if(settings.getBoolean("hasThumbnail", true))
		{
			if(!getThumbNail.isStarted() && getThumbNail.hasItem())
				getThumbNail.start();
		}
	}
	
	private void StopThumbnail()
	{
		// Stops the loader but keeps its queue, so RestartThumbnail can resume it.
		if(getThumbNail.isStarted())
			getThumbNail.stop();
	}
	
	private void StartThumbnail(final int start,final int end)
	{
		// On a worker thread, stops and clears the loader, then walks rows start to end: image
		// file rows without a thumbnail take a cached bitmap, keyed by Hostname + folder path +
		// name, or are queued. The loader starts afterwards. A NullPointerException ends the walk
		// early.
		SharedPreferences settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		if(settings.getBoolean("hasThumbnail", true))
		{
			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					
					if(getThumbNail.isStarted())
						getThumbNail.stop();
					
					getThumbNail.clear();
					
					for(int i=start;i<end;i++)
					{
						final ListItem listItem = listadapter.getItem(i);
						try
						{
							if(listItem.viewType == ListItem.LISTITEM_TYPE_FILELIST)
							{
								if(listItem.deviceType == 2)
								{
							
									if(MyFunctions.isImage(listItem.filelist_name_src))
									{
										if(listItem.filelist_thumbnail == null)
										{
											FileInfo fileInfo = (FileInfo)listItem.object;
											// The cache folder is workingPath + "/cache/thumbs",
											// the same one the loader writes to.
											ImageDownloader imageDownloader = new ImageDownloader(workingPath+"/cache/"+"thumbs");
											String filename = "";
											if(AiToolState)
											{
												String[] tmpString = fileInfo.url.split("/");
												String tmpString2 = "";
												// In media view the folder path comes from the file
												// URL (segments from index 5), so the key matches
												// the one the loader writes.
												for(int xx=5;xx<tmpString.length-1;xx++)
													tmpString2 += "/" +tmpString[xx];
												
												tmpString2 += "/";
												
												filename = nowSamba.Hostname + tmpString2 + listItem.filelist_name_src;
											}
											else
												filename = nowSamba.Hostname+distPath+listItem.filelist_name_src;
											Bitmap bmp = imageDownloader.readBitmapFromCache(filename);
											if(bmp != null)
											{
												listItem.filelist_thumbnail = new BitmapDrawable(bmp);
												myHandle.sendEmptyMessage(ID_MSG_DEVICE_LIST_REFRESH);
											}
											else
											{
												getThumbNail.addItem(listItem);
											}
										}
									}
								}
							}
						}
						catch(NullPointerException ne)
						{
							ne.printStackTrace();
							break;
						}
					}

					// Starts a new loader thread after the walk, even when nothing was queued.
					getThumbNail.start();
				}
			};
			thread.start();
		}
	}

    class MList implements Serializable {
        /**
         * Bit names for media list requests: 1, 2 and 4 are the bits 7 sent by PropMediaList and
         * ListAiChild.
         */
        private static final long serialVersionUID = -7188868596864780971L;
        public static final int STATUS_NORMAL_BIT = 0x00;
        public static final int STATUS_getlastmodified = 0x01;
        public static final int STATUS_getcontentlength = 0x02;
        public static final int STATUS_getcontenttype = 0x04;
        public static final int STATUS_getmatadata = 0x08;
        int statusBits = STATUS_NORMAL_BIT;
    }

    /**提供处理图片*/
    class ThumbNail {
        /**
         * Reopened by the loader for each item and closed after it.
         */
        private WebdavResource webdav = null;
        private ArrayList<ListItem> items = new ArrayList<ListItem>();
        private thread mthread = null;

        public ThumbNail() {
        }

        /**
         * An item equal to data is removed first, so it is queued once and moves to the end.
         */
        public void addItem(ListItem data) {
            synchronized (items) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).equals(data)) {
                        items.remove(i);
                        break;
                    }
                }
                items.add(data);
            }
        }

        public boolean hasItem() {
            return (items.size() > 0);
        }

        public void clear() {
            synchronized (items) {
                items.clear();
            }
        }

        /**
         * Each start creates a new thread object; the previous one keeps running unless stop was
         * called.
         */
        public void start() {
            mthread = new thread();
            mthread.start();
        }

        /**
         * Clears the running flag and interrupts the thread; the loop ends at its next check.
         */
        public void stop() {
            if (mthread != null && mthread.isRunning())
                mthread.abort();
        }

        public boolean isStarted() {
            return (mthread != null && mthread.isRunning());
        }

        private class thread extends Thread {
            private volatile boolean running = false;
            private boolean initWebdav = true;

            public thread() {
                // Running is true from construction, so isStarted reports true as soon as start
                // has been called.
                running = true;
            }

            public boolean isRunning() {
                return running;
            }

            public synchronized void abort() {
                running = false;
                interrupt();
            }

            public void destroy() {
                running = false;
            }

            String key = "";
            String tmpPath = "";
            Bitmap bmp = null;

            @Override
            public void run() {
                // After a WebDAV setup failure initWebdav stays false for this thread; a thread
                // from the next start begins with it true again.
                if (initWebdav == false)
                    return;
                // One loader runs at a time. The list is locked only to take and remove an item,
                // not over the network reads, since ClearThumbnail waits for it on the UI thread.
                synchronized (ThumbNail.this) {
                    int index = 0;
                    // index is never changed, so the head of the queue is processed and removed
                    // after loading, in queue order.
                    while (items.size() > 0 && running == true) {
                        ListItem data;
                        synchronized (items) {
                            if (items.size() == 0)
                                break;
                            data = items.get(index);
                        }
                        FileInfo fileInfo = (FileInfo) data.object;
                        if (nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
                            // The address is worked out per item from nowSamba, so a device change
                            // between items is picked up.
                            distAddress = NetworkScan.inet_ntoa(nowSamba.IPAddress);
                        } else {
                            if (nowSamba.Parent.IPAddress == 0)
                                distAddress = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
                            distAddress = (nowSamba.Parent.IPAddress == 0) ? distAddress : NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress);
                        }
                        if (nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
                            ImageDownloader imageDownloader = new ImageDownloader(workingPath + "/cache/thumbs");
                            if (AiToolState == true) {
                                String str[] = fileInfo.url.split("/");
                                tmpPath = "";
                                for (int i = 5; i < str.length - 1; i++) {
                                    tmpPath += "/" + str[i];
                                }
                                tmpPath = tmpPath + "/";
                                // The cache key is Hostname plus folder path plus name, the same
                                // key StartThumbnail reads.
                                key = nowSamba.Hostname + tmpPath + data.filelist_name_src;
                            } else {
                                key = nowSamba.Hostname + distPath + data.filelist_name_src;
                            }
                            try {
                                if (NetworkHeader.isUseHttps(nowSamba.Parent)) {
                                    MyFunctions.acceptCert(nowSamba.Parent.HttpsPort);
                                    HttpsURL h_url = new HttpsURL("https://" + distAddress + ":" + Integer.toString(nowSamba.Parent.HttpsPort));
                                    if (nowSamba.Account.trim().length() > 0)
                                        h_url.setUserinfo(nowSamba.Account, nowSamba.Password);
                                    if (AiToolState == true)
                                        webdav = new WebdavResource(h_url, "/" + nowSamba.Hostname + tmpPath, deviceID);
                                    else
                                        webdav = new WebdavResource(h_url, "/" + nowSamba.Hostname + distPath, deviceID);
                                } else {
                                    HttpURL h_url = new HttpURL("http://" + distAddress + ":" + Integer.toString(nowSamba.Parent.HttpPort));
                                    if (nowSamba.Account.trim().length() > 0)
                                        h_url.setUserinfo(nowSamba.Account, nowSamba.Password);
                                    if (AiToolState == true)
                                        webdav = new WebdavResource(h_url, "/" + nowSamba.Hostname + tmpPath, deviceID);
                                    else
                                        webdav = new WebdavResource(h_url, "/" + nowSamba.Hostname + distPath, deviceID);
                                }
                            } catch (URIException e1) {
                                e1.printStackTrace();
                                initWebdav = false;
                                webdav = null;
                            } catch (HttpException e2) {
                                e2.printStackTrace();
                                initWebdav = false;
                                webdav = null;
                            } catch (IOException e3) {
                                e3.printStackTrace();
                                initWebdav = false;
                                webdav = null;
                            } catch (NullPointerException e4) {
                                e4.printStackTrace();
                                initWebdav = false;
                                webdav = null;
                            } catch (IllegalStateException e5) {
                                e5.printStackTrace();
                                initWebdav = false;
                                webdav = null;
                            }

                            // A failed setup ends the whole loader, leaving the remaining items
                            // queued.
                            if (initWebdav == false)
                                return;
                            if (webdav == null)
                                return;
                            try {
                                if (MyFunctions.isImage(data.filelist_name_src)) {
                                    // Cached images are not downloaded again.
                                    bmp = imageDownloader.readBitmapFromCache(key);
                                    if (bmp == null) {
                                        InputStream in = null;
                                        if (AiToolState == true) {
                                            in = webdav.getMethodData("/" + nowSamba.Hostname + tmpPath + data.filelist_name_src);
                                        } else {
                                            in = webdav.getMethodData("/" + nowSamba.Hostname + distPath + data.filelist_name_src);
                                        }
                                        if (in != null) {
                                            BufferedInputStream bufferInputStream = new BufferedInputStream(in);
                                            if (bufferInputStream != null) {
                                                // getJpegThumbnail reads only the start of the file;
                                                // null is cached as well when there is no embedded
                                                // thumbnail.
                                                bmp = getJpegThumbnail(bufferInputStream, fileInfo.size);
                                                bufferInputStream.close();
                                                imageDownloader.writeBitmapToCache(key, bmp);
                                            }
                                        }
                                    }
                                }
                                // Closed per item, since a new resource is opened for the next
                                // one.
                                webdav.close();
                            } catch (HttpException e) {
                                e.printStackTrace();
                                bmp = null;
                                if (webdav != null)
                                    try {
                                        webdav.close();
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                            } catch (IllegalStateException e1) {
                                e1.printStackTrace();
                                bmp = null;
                                if (webdav != null)
                                    try {
                                        webdav.close();
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                            } catch (IOException e) {
                                e.printStackTrace();
                                bmp = null;
                                if (webdav != null)
                                    try {
                                        webdav.close();
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                bmp = null;
                                if (webdav != null)
                                    try {
                                        webdav.close();
                                    } catch (IOException e2) {
                                        e2.printStackTrace();
                                    }
                            }
                        } else if (nowSamba.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
                            if (MyFunctions.isImage(data.filelist_name_src)) {
                                try {
                                    String key = nowSamba.Hostname + distPath + data.filelist_name_src;
                                    ImageDownloader imageDownloader = new ImageDownloader(workingPath + "/cache/thumbs");
                                    // SMB reads use the smbClient login made by ConnectDIR or the
                                    // login dialog.
                                    SmbFile url = new SmbFile("smb://" + distAddress + distPath + data.filelist_name_src, smbClient.getAuthentication());
                                    InputStream in = new BufferedInputStream(new SmbFileInputStream(url));
                                    if (in != null) {
                                        bmp = getJpegThumbnail(in, fileInfo.size);
                                        in.close();
                                        imageDownloader.writeBitmapToCache(key, bmp);
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    bmp = null;
                                } catch (SmbException e) {
                                    e.printStackTrace();
                                    bmp = null;
                                } catch (UnknownHostException e) {
                                    e.printStackTrace();
                                    bmp = null;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    bmp = null;
                                }
                            }
                        }
                        // bmp keeps its value across items, so an item whose read fails leaves the
                        // previous bitmap in bmp.
                        if (bmp != null) {
                            data.filelist_thumbnail = new BitmapDrawable(bmp);
                        }
                        // The list is redrawn after each item, and the item then leaves the queue.
                        myHandle.sendEmptyMessage(ID_MSG_DEVICE_LIST_REFRESH);
                        synchronized (items) {
                            items.remove(data);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads only the start of a JPEG stream to find its embedded EXIF thumbnail instead of
     * decoding the whole image. It accepts data starting FFD8FFE1 (APP1 first) or FFD8FFE0 (APP0
     * first, skipped to reach an APP1 after it). Returns null when the header does not match, a
     * read is short, or a length passes in_size.
     */
    public Bitmap getJpegThumbnail(InputStream in, long in_size) {
        long size = 0;

        if (in == null)
            return null;
        if (in_size < 4) {
            return null;
        }
        byte[] bytearray = new byte[4];
        try {
            if (in.read(bytearray) != bytearray.length) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // size counts the bytes consumed, checked against in_size before each read.
        size += 4;

        if (!((MyFunctions.byteArrayToHex(bytearray).toUpperCase().equals("FFD8FFE1")) || (MyFunctions.byteArrayToHex(bytearray).toUpperCase().equals("FFD8FFE0")))) {
            return null;
        }

        if (MyFunctions.byteArrayToHex(bytearray).toUpperCase().equals("FFD8FFE0")) { //read thumb block
            size += 2;
            if (size > in_size) {
                return null;
            }
            bytearray = new byte[2];//segment data length
            try {
                if (in.read(bytearray) != bytearray.length) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // JPEG segment lengths are two bytes, high byte first, and count the two length bytes
            // themselves, hence the -2. Two zero bytes are put in front to form an int; with 0x00
            // 0x10 the length is 16 and 14 data bytes follow.
            bytearray = new byte[]{0x00, 0x00, bytearray[0], bytearray[1]};

            size += MyFunctions.byteArrayToInt(bytearray) - 2;
            if (size > in_size || MyFunctions.byteArrayToInt(bytearray) < 2) {
                return null;
            }
            bytearray = new byte[MyFunctions.byteArrayToInt(bytearray) - 2];//skip APP0 segment data
            try {
                if (in.read(bytearray) != bytearray.length) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            size += 2;
            if (size > in_size) {
                return null;
            }
            bytearray = new byte[2];//read APP1 tag
            try {
                if (in.read(bytearray) != bytearray.length) {
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // An APP0 segment must be followed by APP1, or there is no thumbnail to read.
            if (!MyFunctions.byteArrayToHex(bytearray).toUpperCase().equals("FFE1")) {//found thumbnail is not available
                return null;
            }
        }
        size += 2;
        if (size > in_size) {
            return null;
        }
        bytearray = new byte[2];//segment data length
        try {
            if (in.read(bytearray) != bytearray.length) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        bytearray = new byte[]{0x00, 0x00, bytearray[0], bytearray[1]};
        // A length below 2 or running past in_size ends the search.
        if ((size += (MyFunctions.byteArrayToInt(bytearray) - 2)) > in_size || MyFunctions.byteArrayToInt(bytearray) < 2) {
            return null;
        }

        bytearray = new byte[MyFunctions.byteArrayToInt(bytearray) - 2];
        int offset = 0;
        int bytesRead;
        byte[] buffer;
        buffer = new byte[4096];
        // Copies up to the payload length from 4096-byte reads; extra bytes of the last read are
        // dropped, and an early end of stream leaves the rest of the array zero.
        while (offset < bytearray.length) {
            try {
                bytesRead = in.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            if (bytesRead < 0) {
                break;
            }
            int n = 0;
            while (n < bytesRead && offset < bytearray.length) {
                bytearray[offset] = buffer[n];
                n++;
                offset++;
            }
        }
        // locate the start of the embedded thumbnail JPEG
        int data_offset = 0;
        buffer = new byte[2];
        // data_offset stays 0 when no FFD8 pair is found, and decoding then starts at the
        // payload's first byte.
        for (int i = 0; i < bytearray.length; i++) {
            if (i + 1 >= bytearray.length) {
                break;
            }
            buffer[0] = bytearray[i];
            buffer[1] = bytearray[i + 1];
            if ((MyFunctions.byteArrayToHex(buffer)).toUpperCase().equals("FFD8")) {
                data_offset = i;
                break;
            }
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        // A sample size of 4 decodes the thumbnail at a quarter of its width and height.
        opt.inSampleSize = 4;
        return BitmapFactory.decodeByteArray(bytearray, data_offset, bytearray.length - data_offset, opt);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void OnDeviceClick(final int position, final int Category, final View v, final Object object) {
        // Option button of a device row. An external listener can take the click by returning
        // false. Online devices offer an account change and hiding; offline ones offer hiding
        // only.
        final SambaDevice sambaDevice = (SambaDevice) object;
        if (mOnDeviceOptionClickListener == null ? true : mOnDeviceOptionClickListener.onDeviceOptionClick(position, Category, v, object)) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.btn_up_and_down);
            v.startAnimation(animation);

            final int chooseMenu = (sambaDevice.IsOnline == true ? 1 : 2);

            // Before API 11 a list dialog with the labels, matched by text; from API 11 a
            // PopupMenu from device_setting or device_setting_2.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                if (chooseMenu == 1) {
                    SambaItems = new String[2];
                    SambaItems[0] = getString(R.string.lang_Filelist_CAccount);
                    SambaItems[1] = getString(R.string.lang_Filelist_SambaFilter);
                } else if (chooseMenu == 2) {
                    SambaItems = new String[1];
                    SambaItems[0] = getString(R.string.lang_Filelist_SambaFilter);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(SambaItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int index) {
                        if (SambaItems[index].equals(getString(R.string.lang_Filelist_CAccount))) {
                            selectedItemPosition = index;
                            showLoginDialog(sambaDevice.Displayname, "", sambaDevice);
                        }
                        if (SambaItems[index].equals(getString(R.string.lang_Filelist_SambaFilter))) {
                            FilterSambaDevice(sambaDevice, position);
                        }
                    }
                });
                final AlertDialog alertDialog = builder.create();
                alertDialog.setButton(getString(R.string.lang_Filelist_btnCancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alertDialog.show();
            } else {
                PopupMenu popupmenu = new PopupMenu(getActivity(), v);
                popupmenu.getMenuInflater().inflate(chooseMenu == 1 ? R.menu.device_setting : R.menu.device_setting_2, popupmenu.getMenu());
                popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.account:
                                selectedItemPosition = position;
                                showLoginDialog(sambaDevice.Displayname, "", sambaDevice);
                                break;
                            case R.id.filter:
                                FilterSambaDevice(sambaDevice, position);
                                break;
                        }
                        return true;
                    }
                });
                popupmenu.show();

            }
        }
    }

    private boolean isAiToolSupported(NetworkHeader nhp) {
        long firstVersion = 0, secondVersion = 0, thirdVersion = 0, forthVersion = 0;
        if (nhp != null && nhp.AicloudVersion != null && !nhp.AicloudVersion.isEmpty()) {
            String[] str = nhp.AicloudVersion.trim().split("\\.");
            if (str != null && str.length == 4) {
                firstVersion = (Integer.parseInt(str[0])) * 1000;
                secondVersion = (Integer.parseInt(str[1])) * 100;
                thirdVersion = (Integer.parseInt(str[2])) * 10;
                forthVersion = Integer.parseInt(str[3]);
            }
        }
        long version = firstVersion + secondVersion + thirdVersion + forthVersion;
        if (version >= 2004)
            return true;
        else
            return false;
    }
}
