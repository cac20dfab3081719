package com.valvibex.aicloud;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshListView;
import java.io.File;
import java.util.ArrayList;
import org.apache.webdav.lib.ArtistAlbumInfo;
import org.apache.webdav.lib.WebdavResource;

/**
 * List fragment for browsing files on a device. Most of its view and browsing state is static, so
 * every instance of this fragment reads and writes one shared copy.
 */
public class FileListFragment extends ListFragment implements MyListAdapter.OnDeviceClickListener
{	
	private static final String faqURL = "http://event.vendor.example/2012/nw/aicloud/faq.html";
	
	static ArrayList<StoreItems> storeList = new ArrayList<StoreItems>();
	/**
	 * Starts null, whereas storeList starts as an empty list.
	 */
	static ArrayList<NetworkHeader> networkList = null;
	static MyListAdapter listadapter = null;
	static SambaDevice nowSamba = null;
	static String distPath = "/";
	static LinearLayout linearLayout1 = null;
	static ProgressBar load_progressbar = null;
	static TextView load_textview = null;
	static boolean DoSmartSync = false;
	static boolean DoUpload = false;

	static boolean FavorState = false;
	static String FavorInitPath = "";
	
	static boolean DownloadState = false;
	static File NowDownloadDir = null;
	
	static boolean hasSharebar = false;
	static boolean CanRefreshFilelist = true;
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
	
	/**
	 * Message ids run 1 through 16 with no gaps or repeats. A new one should take 17 so it stays
	 * distinct.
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
	 * These values 1 to 3 are also used by ID_AiPhoto through ID_AiVideo and by several ID_MSG and
	 * TAG values. A bare number cannot tell which set it came from.
	 */
	private static final int ID_EMAIL = 1;
	private static final int ID_SMS = 2;
	private static final int ID_FORWARD = 3;
	/**
	 * Add and remove tags come in pairs, with each remove tag one above its add tag.
	 */
	private static final int TAG_Sync_AddDirFavor = 1;
	private static final int TAG_Sync_RemoveDirFavor = 2;
	private static final int TAG_Syncstatus_AddDirFavor = 3;
	private static final int TAG_Syncstatus_RemoveDirFavor = 4;
	private static final int TAG_AddDirFavor = 5;
	private static final int TAG_RemoveDirFavor = 6;
	
	// AiCloud
	private static final int ID_AiPhoto = 1;
	private static final int ID_AiAudio = 2;
	private static final int ID_AiVideo = 3;	
	
	private static final String STATE_ACTIVATED_POSITION = "activated_position";
	private static final String LOG_TAG = "FileListFragment";
		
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
	 * Unlike mCallbacks, these static listeners have no no-op default and stay null until
	 * assigned, so every call through them needs a null check.
	 */
	private static OnListItemClickListener mOnListItemClickListener = null;  
	private static OnDeviceOptionClickListener mOnDeviceOptionClickListener = null;
	
	private String distAddress;
	
	/**
	 * The fragment's current callback object.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;
	/**
	 * Starts as the no-op listener, like mCallbacks, so a click handled before a real listener is
	 * set does nothing instead of throwing NullPointerException.
	 */
	private OnDownClickListener mOnDownClickListener = sOnDownClickListener;
	/**
	 * The current activated item position.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;
	private SmartSyncFragment smartSyncFragment = new SmartSyncFragment();
	private UploadFragment uploadFragment = new UploadFragment();
	private ArrayList<String> cloudSyncDirs = new ArrayList<String>();
	private ArrayList<Integer> storeListItemPos = new ArrayList<Integer>();
	/**
	 * Starts at -1, which is outside any valid list index.
	 */
	private int storeListItemIdx = -1;

	/**
	 * Package-private and per instance, unlike the static storeList.
	 */
	ArrayList<ArtistAlbumInfo> ArtistAlbumList = new ArrayList<ArtistAlbumInfo>();
	
	private View view = null;
	private PullToRefreshListView PullView = null;
	private ImageButton check_button = null;
	private ImageButton upload_button = null;
	private Button faq = null;
	private ProgressBar demorouter_progress = null;
	private ProgressDialog progressDialog = null;
	private WebdavResource webdav = null;
	private String deviceID = "";
	private String workingPath = "";
	private String DownloadPath = "";
	private MyDatabase myDatabase = null;
	/**
	 * Starts at -1, which is outside any valid list index.
	 */
	private int selectedItemPosition = -1;
	private SmbClient smbClient = null;
	/**
	 * Both paths start at the root "/".
	 */
	private String oldPath = "/";
	private String initPath = "/";
	private String titlename = "";
	private String[] FolderItems = null;
	private String[] SambaItems = null;
	private FileInfo fileInfo = new FileInfo();
	private ImageButton button_forward = null;
	private ImageButton button_sharelink = null;
	private boolean AiToolState = false;
	private boolean AiParentState = false;
	private boolean AiChildState = false;
	private int Now_AiType = 0;
	private int Now_AiParentType = 0;
	private Bitmap RouterBmp = null;
	private Bitmap ArtistDefBmp = null;
	private MyProgressDialog myProgressDialog = null;
	private ThumbNail getThumbNail = null;
	private WakeupTask wakeupTask = null;
	private Animation rotation = null;
	/**
	 * This field has the same name as its type. Where the simple name FavorInfo is ambiguous in
	 * this class, Java resolves it to the field, so static members of the type need the full
	 * package name.
	 */
	private FavorInfo FavorInfo = null;
	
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
}
