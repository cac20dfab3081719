/*
 * Runs the app's UPnP side on Android. It binds a jUPnP Android service, publishes a local media
 * server built from MediaStore videos, music and images, and keeps a list of MediaRenderer and
 * MediaServer devices from the registry. It can browse a server's ContentDirectory and drive a
 * renderer's AVTransport. All state lives in one shared instance: the bound service, the device
 * lists, the cached play state, position and duration, and a busy flag. Callers must call init
 * with an Activity and then powerOn. Until UpnpServiceConnection.onServiceConnected stores the
 * service, the control and browse methods return false. Results arrive later through the callback
 * interfaces declared at the end.
 */
package com.valvibex.aicloud.library.upnp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import com.valvibex.aicloud.AppGlobalVariable;
import com.wireme.mediaserver.ContentNode;
import com.wireme.mediaserver.ContentTree;
import com.wireme.mediaserver.MediaServer;

import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.jupnp.android.AndroidUpnpService;
import org.jupnp.model.action.ActionArgumentValue;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.Icon;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;
import org.jupnp.registry.RegistryListener;
import org.jupnp.support.avtransport.callback.GetMediaInfo;
import org.jupnp.support.avtransport.callback.GetPositionInfo;
import org.jupnp.support.avtransport.callback.GetTransportInfo;
import org.jupnp.support.avtransport.callback.Pause;
import org.jupnp.support.avtransport.callback.Play;
import org.jupnp.support.avtransport.callback.Seek;
import org.jupnp.support.avtransport.callback.SetAVTransportURI;
import org.jupnp.support.avtransport.callback.Stop;
import org.jupnp.support.contentdirectory.callback.Browse;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PersonWithRole;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.SeekMode;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.model.WriteStatus;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.container.MusicAlbum;
import org.jupnp.support.model.container.MusicArtist;
import org.jupnp.support.model.container.PhotoAlbum;
import org.jupnp.support.model.item.Item;
import org.jupnp.support.model.item.MusicTrack;
import org.jupnp.support.model.item.Photo;
import org.jupnp.support.model.item.VideoItem;
import org.jupnp.util.MimeType;

public class AppUpnpHanlder {
	/**
	 * Created eagerly at class load, so getInstance never returns null. The private constructor
	 * keeps it the only instance, so every caller shares its device lists and playback state.
	 */
	private static  AppUpnpHanlder sInstance = new AppUpnpHanlder();

	/**
	 * Set by init. Binding, unbinding, the Wi-Fi and power services and the MediaStore scan all
	 * read it. Power-on, refreshLibraries, refreshPlayers and onServiceConnected do nothing useful
	 * while it is null.
	 */
	private Context mContext = null;
	private AppGlobalVariable mAppGlobalVariable = AppGlobalVariable.getInstance();
	
	private ServiceConnection upnpServiceConnection = null;
	private RegistryListener upnpRegistryListener = null;
	
	/**
	 * Non-null only between onServiceConnected and power-off or disconnection. Nearly every public
	 * operation returns false while it is null.
	 */
	private AndroidUpnpService mUpnpService = null;
	private boolean upnpEnabled = false;
	/**
	 * Every MediaRenderer and MediaServer learned from the registry, in the order found. Type 2
	 * marks a renderer and type 3 a server. refreshLibraries and refreshPlayers derive their views
	 * from this list.
	 */
	private ArrayList<ASUpnpDevice> upnpDevices = new ArrayList<ASUpnpDevice>();
	
	private UpnpCallbacks upnpCallbacks = null;


	
	/**
	 * Position of remoteLibrary inside mUpnpMediaServerList after the last refreshLibraries.
	 * queryContent sets it to -1 first, so it stays -1 when the browsed device is not a listed
	 * server.
	 */
	private int libraryIndex = 0;
	private ASUpnpDevice remoteLibrary = null;
	
	/**
	 * Subset of upnpDevices with type 3. refreshLibraries clears and refills this same list
	 * object.
	 */
	private ArrayList<ASUpnpDevice> mUpnpMediaServerList = new ArrayList<ASUpnpDevice>();
	/**
	 * -1 means nothing is selected. select_upnp_media_server only ever stores -1 or an index valid
	 * at the moment of selection.
	 */
	private int mSelectMediaServerIndex = -1;
	
	/**
	 * Holds 0 while refreshLibraries is rebuilding the server list and 1 once it has finished.
	 */
	private int showRefreshLibrariesDoneState = 0;
	public  MediaServer mUpnpMediaServer = null;
	public boolean upnpMediaServerEnabled = false;
	/**
	 * Guards the ContentTree build: upnpPrepareMediaServer returns at once while it is true, and
	 * upnpMediaServerPowerOff clears it after resetting the tree.
	 */
	public boolean upnpMediaServerPrepared = false;
	
	/**
	 * Held while the local media server runs so Wi-Fi and the CPU stay awake. Both locks are
	 * acquired once in upnpMediaServerPowerOn and released in upnpMediaServerPowerOff.
	 */
	public WifiManager.WifiLock wifiLock = null;
	public PowerManager.WakeLock wakeLock = null;	
	
	private String currentFolderID = "";
	
	/**
	 * Set as commands progress, to "Preparing", "Prepared", "Playing", "Pause", "Stop" or
	 * "PlaybackCompleted". It is empty before the first setDataSource.
	 */
	private String mPlayState = "";
	/**
	 * In milliseconds, cached from the last GetPositionInfo reply. mPlayerDuration is likewise
	 * cached from the last GetMediaInfo reply.
	 */
	private int mPlayerPosition = 0;
	private int mPlayerDuration = 0;
	/**
	 * Busy flag shared by checkCurrentContentPosition and getContentInfo, so only one of those two
	 * queries is in flight. Each reply callback of both clears it.
	 */
	private boolean mOnCheckPlayerPosition = false;
	
	private long mUpnpControlStartTime = 0;
	private Handler mUpnpControlTimeoutHandler = new Handler();
	private long mTimerTimeout = 5 * 1000;	//5 sec
	/**
	 * Recreated after every stopTimer, because a cancelled java.util.Timer cannot schedule again
	 * and a TimerTask can be scheduled only once.
	 */
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;	
	/**
	 * Used by startTimer: the first run comes one second after scheduling, then one every five
	 * seconds.
	 */
	private static int delay = 1 * 1000;  //1 sec
	private static int period = 5 * 1000;  //5 sec	
	
	private AppUpnpHanlder(){
	};
	public static AppUpnpHanlder getInstance() {
		return sInstance;
	}
	
	/**
	 * Only stores the context; nothing starts until powerOn. upnpPrepareMediaServer later casts
	 * this context to Activity.
	 */
	public boolean init(Context context){
		mContext = context;
		return true;
	}

	/**
	 * Returns the live list, not a copy, so callers see later discovery changes and any edits they
	 * make reach this handler.
	 */
	public ArrayList<ASUpnpDevice> getUpnpDevices(){
		return upnpDevices;
	}

	/**
	 * Also the live list: refreshLibraries clears and refills this same object, so a held
	 * reference changes underneath the caller.
	 */
	public ArrayList<ASUpnpDevice> getUpnpMediaServer(){
		return mUpnpMediaServerList;
	}
	
	public int count_upnp_media_server(){
		if ( mUpnpMediaServerList == null )
			return 0;
		else
			return mUpnpMediaServerList.size();
	}
	
	/**
	 * An out-of-range index or an empty list clears the selection rather than keeping the old one.
	 * For example, with 2 servers, index 2 or -5 gives -1 and index 1 selects the second.
	 */
	public void select_upnp_media_server(int inIndex){
		if ( mUpnpMediaServerList != null && count_upnp_media_server() > 0 )
		{
			if ( inIndex < 0 || inIndex >= count_upnp_media_server() )
				mSelectMediaServerIndex = -1;
			else
				mSelectMediaServerIndex = inIndex;
		}
		else
		{
			mSelectMediaServerIndex = -1;
		}
	}
	
	/**
	 * Returns null when nothing is selected. Otherwise it re-checks the stored index against the
	 * current list size, so a list that has since shrunk gives null instead of throwing.
	 */
	public ASUpnpDevice get_selected_upnp_media_server(){
		if ( mUpnpMediaServerList == null )
			return null;
		
		if ( mSelectMediaServerIndex == -1 )
			return null;
		
		return get_upnp_media_server(mSelectMediaServerIndex);
	}
	/**
	 * Bounds-checked lookup that returns null for a bad index instead of throwing.
	 */
	public ASUpnpDevice get_upnp_media_server(int inIndex){
		if ( mUpnpMediaServerList == null )
			return null;
		
		if ( inIndex < 0 || inIndex >= count_upnp_media_server() )
			return null;
		
		return mUpnpMediaServerList.get(inIndex);
	}	
	
	/**
	 * Returns true whatever happens. The service binding completes later in onServiceConnected, so
	 * the result says nothing about whether UPnP is ready.
	 */
	public boolean powerOn(){
		upnpPowerOn();
		
		return true;
	}
	
	public boolean powerOff(){
		upnpPowerOff();
		
		return true;
	}
	
	/**
	 * Creates a fresh connection and listener for each power-on and binds ASUpnpServiceImpl
	 * through the application context with BIND_AUTO_CREATE. The connection callback performs the
	 * rest of the start-up. Returns false only if creating or binding throws.
	 */
	private boolean upnpPowerOn() {
		try{

			Thread upnpPowerOnTread = new Thread(){
				private volatile boolean abortTransmit;
				public void destroy(){
					this.abortTransmit = true;
				}
			    @Override
			    public void run(){

					upnpServiceConnection = new UpnpServiceConnection();
					upnpRegistryListener = new UpnpRegistryListener();
					mContext.getApplicationContext().bindService(
						new Intent(mContext, ASUpnpServiceImpl.class),
						upnpServiceConnection,
						Context.BIND_AUTO_CREATE
					);					
			    	
			    }
			};	

			// run() executes on the calling thread
			upnpPowerOnTread.run();
		}catch (Exception e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Tears down in reverse order. The listener comes off the registry first, so the removals that
	 * follow are not reported to UpnpRegistryListener. Then the registry is emptied and the local
	 * server stopped while mUpnpService is still usable, and only then is the service unbound.
	 */
	private boolean upnpPowerOff() {
		// Nothing to undo when the service never connected.
		if (upnpEnabled == false)
			return true;
		
		Log.i("AiPlayer", "upnpPowerOff");
		
		
		if (upnpCallbacks != null) {
			upnpCallbacks = null;
		}		
		
		mUpnpService.getRegistry().removeListener(upnpRegistryListener);
		mUpnpService.getRegistry().removeAllLocalDevices();
		mUpnpService.getRegistry().removeAllRemoteDevices();
		
		// Must run before mUpnpService is nulled, because it removes the local device from that
		// service's registry.
		upnpMediaServerPowerOff();
		mContext.getApplicationContext().unbindService(upnpServiceConnection);
		
		
		
		upnpServiceConnection = null;
		upnpRegistryListener = null;
		
		mUpnpService = null;
		upnpEnabled = false;
		// Only upnpDevices is cleared; mUpnpMediaServerList keeps its entries until the next
		// refreshLibraries.
		upnpDevices.clear();		
		
		return true;
	}
	
	/**
	 * Called from onServiceConnected after mUpnpService is set, which addDevice needs. Returns
	 * false if a server already exists or there is no context. Otherwise it returns true, even
	 * when start-up threw and was only logged.
	 */
	private boolean upnpMediaServerPowerOn(){

		if ( mUpnpMediaServer != null )
			return false;
		
		if ( mContext == null )
			return false;
		
		//power on mediaServer
		if ( wifiLock == null ){
			WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);		      	
			wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, "AiCloud WifiLock");
			wifiLock.acquire();
		}
	      
		if (wakeLock == null){
			PowerManager pwMgr = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);		
			wakeLock = pwMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AiCloud WakeLock");
			wakeLock.acquire();
		}
		
		try{			
			// Binds the server to the Wi-Fi address, adds its device to the local jUPnP registry,
			// then fills the ContentTree with the library.
			mUpnpMediaServer = new MediaServer(getLocalIpAddress());
			mUpnpService.getRegistry().addDevice(mUpnpMediaServer.getDevice());
			// Set before preparing, so the flag reads true even if scanning the library throws.
			upnpMediaServerEnabled = true;
			upnpPrepareMediaServer();
		}catch (Exception e) {
			Log.d("AiPlayer", "AiPlayerEngine upnpMediaServerPowerOn exception");
		}

		return true;
	}

	private boolean upnpMediaServerPowerOff(){

		// The locks are released first and outside the try, so they are freed even if removing the
		// device throws.
		if ( wifiLock != null ){
		    wifiLock.release();
		    wifiLock = null;
		}
		if ( wakeLock != null ){
		    wakeLock.release();
		    wakeLock = null;
		}	
		
		try{				
			if ( mUpnpService != null )
				mUpnpService.getRegistry().removeDevice(mUpnpMediaServer.getDevice());
			if ( mUpnpMediaServer != null )
			{
				mUpnpMediaServer.close();
				mUpnpMediaServer = null;
			}
			upnpMediaServerEnabled = false;
			// ContentTree is static shared state. Resetting it together with clearing the flag
			// lets the next power-on build the tree afresh.
			if(upnpMediaServerPrepared){
				ContentTree.reset();
				upnpMediaServerPrepared = false;
			}
		}catch (Exception e) {
			Log.d("AiPlayer", "AiPlayerEngine upnpMediaServerPowerOff exception");
		}
		
		return true;
	}	
	
	private InetAddress getLocalIpAddress() throws UnknownHostException{
		WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		int ip = wifiInfo.getIpAddress();
		String ipString = String.format(
		"%d.%d.%d.%d",
		(ip & 0xff),
		(ip >> 8 & 0xff),
		(ip >> 16 & 0xff),
		(ip >> 24 & 0xff));
		
		if ( ipString.equalsIgnoreCase("0.0.0.0") ){
			ipString = "127.0.0.1";
		}
		
		return InetAddress.getByName(ipString);
		
	}
	
	private void upnpPrepareMediaServer(){
		if(upnpMediaServerPrepared) return;
		

		// mContext must be an Activity here; any other Context fails this cast.
		Activity activity = (Activity) mContext;	
		ContentNode rootNode = ContentTree.getRootNode();

		//add root container
		{
			//Create video container 1
			Container videoContainer = new Container();
			
			videoContainer.setClazz(new DIDLObject.Class("object.container"));
			// The fixed ids "0" (root), "1", "2" and "3" are the values that parent ids below
			// refer to.
			videoContainer.setId("1");
			videoContainer.setParentID("0");
			videoContainer.setTitle("Videos");
			videoContainer.setCreator("AiPlayer Media Server");
			videoContainer.setRestricted(true);
			videoContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
			videoContainer.setChildCount(0);
			rootNode.getContainer().addContainer(videoContainer);

			rootNode.getContainer().setChildCount(rootNode.getContainer().getChildCount() + 1);		
			ContentTree.addNode("1", new ContentNode("1", videoContainer));
			
			{
				//Create a video container 1-1
				Container topContainer = new Container(
						"All Videos",			//Id
						"1",					//parent id
						"All Videos",			//Title
						"AiPlayer Media Server",			//creator
						new DIDLObject.Class("object.container"),
						0
				);
		
				topContainer.setRestricted(true);
				topContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
				
				videoContainer.addContainer(topContainer);
				videoContainer.setChildCount(videoContainer.getChildCount() + 1);
				ContentTree.addNode(topContainer.getId(), new ContentNode(topContainer.getId(), topContainer));
				{
					String sqlFilter[] = {
					MediaStore.Video.Media._ID,
					MediaStore.Video.Media.TITLE,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.ARTIST,
					MediaStore.Video.Media.MIME_TYPE,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.RESOLUTION,
					MediaStore.Video.Media.DATE_TAKEN,
					MediaStore.Video.Media.BUCKET_ID,
					MediaStore.Video.Media.BUCKET_DISPLAY_NAME
					};
					
					// Ordered newest first by DATE_TAKEN, so videos from one bucket and day tend
					// to be adjacent. The grouping below depends on that adjacency.
					Cursor videoImgCursor = activity.getContentResolver().query(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
							sqlFilter, 
							null, 
							null, 
							MediaStore.Video.Media.DATE_TAKEN + " DESC"						
					);
					
					// An empty result skips the loop, and the cursor is still closed below.
					if (videoImgCursor.moveToFirst()) {
						String oldTitle = "";   //The bucket name of the previous video
						Container subTopContainer = null;;						
						do {	
							String id = String.valueOf(
							videoImgCursor.getInt(videoImgCursor.getColumnIndex(MediaStore.Video.Media._ID)));
							String itemID = "video-item-"+id;
							String title = videoImgCursor.getString(videoImgCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
							String creator = videoImgCursor.getString(videoImgCursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
							String path2 = videoImgCursor.getString(videoImgCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
							String mimeType = videoImgCursor.getString(videoImgCursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
							long size = videoImgCursor.getLong(videoImgCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
							long duration = videoImgCursor.getLong(videoImgCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
							String resolution = videoImgCursor.getString(videoImgCursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
							
							// Expects a type/subtype string; for example, video/mp4 splits into
							// video and mp4.
							MimeType		obj_MimeType = new MimeType(
								mimeType.substring(0,mimeType.indexOf('/')),
								mimeType.substring(mimeType.indexOf('/')+1)
							);//specifier or content format
							Res videoRes = new Res(
								obj_MimeType,
								size,
								"http://"+mUpnpMediaServer.getAddress()+"/"+itemID
							);
							
							// Formats milliseconds as H:M:S without zero padding; for example,
							// 3725000 gives 1:2:5.
							videoRes.setDuration(duration/3600000+":"+(duration%3600000)/60000+":"+(duration%60000)/1000);
							videoRes.setResolution(resolution);				
							
							//***************************************by albums
							String jData = videoImgCursor.getString(videoImgCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
							String bName = videoImgCursor.getString(videoImgCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));					
							// Appends the day taken to the bucket name, so Camera becomes "Camera
							// (yyyy-MM-dd)". If DATE_TAKEN is null or not a number, the parse
							// throws and the plain bucket name is kept.
							try
							{
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");						
								long   showTimestamp = Long.valueOf( jData ).longValue();
						        Date   showDate = new Date(showTimestamp);
						        String showDateStr = simpleDateFormat.format( showDate );
						        bName = bName + " (" + showDateStr + ")";
							} catch (Exception e)
							{
							}

							// Appends the file's extension when the title lacks it: title clip
							// with path /x/clip.MP4 becomes clip.mp4. A title already ending in
							// .mp4 is left alone because the match ignores case.
							String fileNameExT = title.lastIndexOf(".") == -1 ? "" : title.substring(title.lastIndexOf("."));
							String filePathExT = path2.lastIndexOf(".") == -1 ? "" : path2.substring(path2.lastIndexOf("."));
							if(!fileNameExT.equalsIgnoreCase(filePathExT)){
								title = title + filePathExT.toLowerCase();
							}
							//**********************************************************
							
							
							VideoItem video = new VideoItem(
								itemID,		//item id
								"1",				//parent id
								title,			//title
								creator,		//Creator
								videoRes);		//resource

							// Every video goes into "All Videos" and is registered by item id with
							// its path, whatever its group.
							topContainer.addItem(video);	
							topContainer.setChildCount(topContainer.getChildCount() + 1);
							ContentTree.addNode(video.getId(), new ContentNode( video.getId(), video, path2));
							
							// A new group container starts whenever the bucket-and-day label
							// differs from the previous row's. The label serves as both id and
							// title, so a label that reappears after another one gets a second
							// container with the same id.
							if(!oldTitle.equals(bName)){
								
								subTopContainer = new Container(
									bName,			//Id
									"1",					//parent id
									bName,			//Title
									"AiPlayer Media Server",			//creator
									new DIDLObject.Class("object.container"),
									0
								);

								subTopContainer.setRestricted(true);
								subTopContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
								videoContainer.addContainer(subTopContainer);
								
								videoContainer.setChildCount(videoContainer.getChildCount() + 1);
								ContentTree.addNode(bName, new ContentNode(bName, subTopContainer));
								
								oldTitle = bName;
							}

							// Null only if no group has been opened yet, which happens when the
							// first rows' label equals the initial empty oldTitle.
							if(subTopContainer != null){
								subTopContainer.addItem(video);
								subTopContainer.setChildCount(subTopContainer.getChildCount() + 1);
							}
							
							Log.i("AiPlayer", "-   "+itemID+" "+title+" "+jData+" "+bName);							
							
						} while (videoImgCursor.moveToNext());
					}
					videoImgCursor.close();
					// Reuses the cursor variable for the album table. Only albums with an
					// ALBUM_ART path get a plain node "album-art-item-<album id>" holding that
					// path. These nodes sit in no container and exist so the audio pass can find
					// artwork through ContentTree.hasNode, which is why this query must run before
					// the audio pass.
					videoImgCursor = activity.getContentResolver().query(
						MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, 
						new String[] {
							BaseColumns._ID,
							MediaStore.Audio.AlbumColumns.ALBUM,
							MediaStore.Audio.AlbumColumns.ALBUM_ART, 
						},
						null, 
						null,
						null
					);				
					if( videoImgCursor.moveToFirst()){		
						do
						{
							String path =videoImgCursor.getString(videoImgCursor.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM_ART));						
							String itemID = "album-art-item-"+videoImgCursor.getInt(videoImgCursor.getColumnIndex(BaseColumns._ID));							
							if( path != null ){
								Item albumItem = 	new Item();
								ContentTree.addNode(itemID, new ContentNode(itemID, albumItem, path));
							}					
						} while ( videoImgCursor.moveToNext() );
					}
					videoImgCursor.close();					
				}
			}
		}
		
		//add root container - Audio
		{
			//Create audio container 2
			Container audioContainer = new Container(
					"2",						//Id
					"0",						//parent id
					"Audios",					//Title
					"AiPlayer Media Server",		//creator
					new DIDLObject.Class("object.container"), 0);

			audioContainer.setRestricted(true);
			audioContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
			rootNode.getContainer().addContainer(audioContainer);
			rootNode.getContainer().setChildCount(rootNode.getContainer().getChildCount() + 1);
			ContentTree.addNode(audioContainer.getId(), new ContentNode(audioContainer.getId(), audioContainer));

			{
				//Create local audio container 2-1
				Container topContainerAudio = new Container(
						"All Music",		//Id
						audioContainer.getId(),				//parent id
						"All Music",		//Title
						"AiPlayer Media Server",			//creator
						new DIDLObject.Class("object.container"),
						0
				);
				topContainerAudio.setRestricted(true);
				topContainerAudio.setWriteStatus(WriteStatus.NOT_WRITABLE);

				//add to audio container
				audioContainer.addContainer(topContainerAudio);
				audioContainer.setChildCount(audioContainer.getChildCount() + 1);
				//add to dictionary
				ContentTree.addNode(topContainerAudio.getId(), new ContentNode(topContainerAudio.getId(), topContainerAudio));
				{
					String sqlFilter[] = {
						BaseColumns._ID,
						MediaStore.MediaColumns.TITLE,
						MediaStore.MediaColumns.DATA,
						MediaStore.Audio.AudioColumns.ARTIST,
						MediaStore.MediaColumns.MIME_TYPE,
						MediaStore.MediaColumns.SIZE,
						MediaStore.MediaColumns.DURATION,
						MediaStore.Audio.AudioColumns.ALBUM,
						MediaStore.Audio.AudioColumns.ALBUM_ID,
					};	        			
					// Only rows flagged IS_MUSIC=1 are included, ordered by album and then title,
					// so each album's tracks come out contiguous.
					String selection = MediaStore.Audio.AudioColumns.IS_MUSIC+"=?";
					String[] selectionArgs =  { "1" };

					Cursor mediaCursor = activity.getContentResolver().query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
							sqlFilter,
							selection,
							selectionArgs,
							MediaStore.Audio.Media.ALBUM + " ASC, " + MediaStore.Audio.Media.TITLE + " ASC"
					);

					if (mediaCursor.moveToFirst()){
						String oldTitle = "";   //The album item id of the previous audio
						URI albumURI = null;
						MusicAlbum albumContainer = null;		
						do
						{
							String id = String.valueOf(mediaCursor.getInt(mediaCursor.getColumnIndex(BaseColumns._ID)));
							String itemID = "audio-item-"+id;
							String title = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
							String creator = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
							String path2 = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
							String mimeType = mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
							long size = mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
							long duration = mediaCursor.getLong(mediaCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION));
							
							MimeType	obj_MimeType = new MimeType(
								mimeType.substring(0,mimeType.indexOf('/')),
								mimeType.substring(mimeType.indexOf('/')+1)
							);//specifier or content format
							Res res = new Res(
								obj_MimeType,
								size,
								"http://"+mUpnpMediaServer.getAddress()+"/"+itemID
							);
							
							res.setDuration(duration/3600000+":"+(duration%3600000)/60000+":"+(duration%60000)/1000);	
							
							//***************************************						
							String fileNameExT = title.lastIndexOf(".") == -1 ? "" : title.substring(title.lastIndexOf("."));
							String filePathExT = path2.lastIndexOf(".") == -1 ? "" : path2.substring(path2.lastIndexOf("."));
							if(!fileNameExT.equalsIgnoreCase(filePathExT)){
								title = title + filePathExT.toLowerCase();
							}

							// The track's artist is attached with the Performer role alongside the
							// plain creator string.
							PersonWithRole creatorWithRole = new PersonWithRole(creator, "Performer");
							//**********************************************************
							MusicTrack musicTrack = new MusicTrack(
								itemID,	//ID
								audioContainer.getId(),		//parent id
								title,		//title
								creator,		//Creator
								mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM)),	//AlbumTitle		
								creatorWithRole,					//Artist								
								res);									//Resource

							// Every track lands in "All Music" and is registered by id with its
							// file path.
							topContainerAudio.addItem(musicTrack);
							topContainerAudio.setChildCount(topContainerAudio.getChildCount() + 1);
							ContentTree.addNode(musicTrack.getId(), new ContentNode(musicTrack.getId(), musicTrack, path2));							
							//albums
							{								
								// Groups by ALBUM_ID rather than album name, so two albums sharing
								// a title still get separate containers.
								String bName = "album-item-"+mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM_ID));
								
								if(!oldTitle.equals(bName)){
									// The album starts empty with a track count of 0; tracks are
									// added one at a time below, with childCount incremented by
									// hand.
									List<MusicTrack> items = new ArrayList<MusicTrack>();     
									Integer tracks = items.size();
									albumContainer = new MusicAlbum(bName, audioContainer.getId(), mediaCursor.getString(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM)), "AiPlayer Media Server", tracks, items);
									
									String albumArtwork = "album-art-item-"+mediaCursor.getInt(mediaCursor.getColumnIndexOrThrow(MediaStore.Audio.AlbumColumns.ALBUM_ID));

									// Reset for each new album, so a track never carries the
									// previous album's art.
									albumURI = null;
									// Artwork is set only when the album-art pass registered a
									// node for this album id. The URI is built from the server
									// address and that node's id, like item URLs.
									if ( ContentTree.hasNode(albumArtwork) ){
										try {
											albumURI = new URI("http://" + mUpnpMediaServer.getAddress() + "/" + albumArtwork);
										} catch (URISyntaxException e) {
											albumURI = null;
										}
									}	
									if ( albumURI != null ){
										albumContainer.setAlbumArtURIs(new URI[] { albumURI });
									}

									albumContainer.setRestricted(true);
									albumContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
									audioContainer.addContainer(albumContainer);
									audioContainer.setChildCount(audioContainer.getChildCount() + 1);
									ContentTree.addNode(bName, new ContentNode(bName, albumContainer));

									oldTitle = bName;
									
								}
								if (albumURI != null)
								{			
									// Every track of an album with art gets the art URL as its
									// long description.
									musicTrack.setLongDescription(albumURI.toString());
								}
								if(albumContainer != null){
									albumContainer.addItem(musicTrack);
									albumContainer.setChildCount(albumContainer.getChildCount() + 1);
								}
							} 
							
							
						} while (mediaCursor.moveToNext());
					}
					mediaCursor.close();
				}
			}
		}
		
		//add root container - Pictrue	
		{
			//Create a root container 3
			Container imgContainer = new Container(
					"3",							//Id
					"0",							//parent id
					"Images",					//Title
					"AiPlayer Media Server",			//creator
					new DIDLObject.Class("object.container"), 0);

			imgContainer.setRestricted(true);
			imgContainer.setWriteStatus(WriteStatus.NOT_WRITABLE);
			rootNode.getContainer().addContainer(imgContainer);
			rootNode.getContainer().setChildCount(rootNode.getContainer().getChildCount() + 1);

			ContentTree.addNode(imgContainer.getId(), new ContentNode(imgContainer.getId(), imgContainer));
			{
				Container topContainerImg = new Container(
						"All Images",	//id
						"3",			//parent id
						"All Images",	//Title
						"AiPlayer Media Server",	//Creator
						new DIDLObject.Class("object.container"),
						0
				);
				
				topContainerImg.setRestricted(true);
				topContainerImg.setWriteStatus(WriteStatus.NOT_WRITABLE);
				
				imgContainer.addContainer(topContainerImg);
				imgContainer.setChildCount(imgContainer.getChildCount() + 1);
				
				ContentTree.addNode(topContainerImg.getId(), new ContentNode(topContainerImg.getId(), topContainerImg));				
				
				String sqlFilter[] = {
						MediaStore.Images.Media._ID,
						MediaStore.Images.Media.TITLE,
						MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.MIME_TYPE,
						MediaStore.Images.Media.SIZE,
						MediaStore.Images.Media.DATE_TAKEN,
						MediaStore.Images.Media.BUCKET_ID,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				};
				Cursor imgImgCursor = activity.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				sqlFilter,
				null, 
				null,
				MediaStore.Images.Media.DATE_TAKEN + " DESC"
				);	        			
				// Images use the same bucket-and-day grouping as videos, newest first, relying on
				// adjacent rows.
				if (imgImgCursor.moveToFirst()){
					String oldTitle = "";   //The bucket name of the previous picture
					Container subMedia = null;
					do
					{
						String id = String.valueOf(
						imgImgCursor.getInt(imgImgCursor.getColumnIndex(MediaStore.Images.Media._ID)));
						String itemID ="image-item-"+id;
						String title = imgImgCursor.getString(imgImgCursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
						String path2 = imgImgCursor.getString(imgImgCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						String mimeType = imgImgCursor.getString(imgImgCursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
						long size = imgImgCursor.getLong(imgImgCursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
						MimeType		obj_MimeType = new MimeType(
									mimeType.substring(0,mimeType.indexOf('/')),
									mimeType.substring(mimeType.indexOf('/')+1)
						);//specifier or content format
						
						Res imgRes = new Res(
								obj_MimeType,
								size,
								"http://"+mUpnpMediaServer.getAddress()+"/"+itemID
						);
						
						//***************************************by albums
						String jData = imgImgCursor.getString(imgImgCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
						String bName = imgImgCursor.getString(imgImgCursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));						
						
						try{
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");							
							long   showTimestamp = Long.valueOf( jData ).longValue();
					        java.util.Date   showDate = new java.util.Date(showTimestamp);
					        String showDateStr = simpleDateFormat.format( showDate );
			        		bName = bName + " (" + showDateStr + ")";
						} catch (Exception e){
						}
						
						String fileNameExT = title.lastIndexOf(".") == -1 ? "" : title.substring(title.lastIndexOf("."));
						String filePathExT = path2.lastIndexOf(".") == -1 ? "" : path2.substring(path2.lastIndexOf("."));
						if(!fileNameExT.equalsIgnoreCase(filePathExT)){
							title = title + filePathExT.toLowerCase();
						}						
						
						//**********************************************************						
						
						Photo Photo = new Photo(
								itemID,		//item id
								imgContainer.getId(),	//parent id
								title,				//title
								"unkown",			//Creator
								bName,			//Album
								imgRes);			//resource
						// The photo's parent id is "3", while it is placed both in "All Images"
						// and in its album container.
						topContainerImg.addItem( Photo);
						topContainerImg.setChildCount(topContainerImg.getChildCount() + 1);
						ContentTree.addNode(Photo.getId(), new ContentNode(Photo.getId(), Photo, path2));	
						
						//albums
						if(!oldTitle.equals(bName)){
							List<Photo> items = new ArrayList<Photo>();
							Integer tracks = items.size();
							// PhotoAlbum uses the label as id and title, under parent "3",
							// starting with zero photos.
							subMedia = new PhotoAlbum(bName, imgContainer.getId(), bName, "AiPlayer Media Server", tracks, items);
							
							subMedia.setRestricted(true);
							subMedia.setWriteStatus(WriteStatus.NOT_WRITABLE);
							imgContainer.addContainer(subMedia);
							imgContainer.setChildCount(imgContainer.getChildCount() + 1);
							ContentTree.addNode(bName, new ContentNode(bName, subMedia));
							
							oldTitle = bName;
						}
						if(subMedia != null){
							subMedia.addItem(Photo);
							subMedia.setChildCount(subMedia.getChildCount() + 1);
						}
						
					} while (imgImgCursor.moveToNext());
				}
				imgImgCursor.close();
			}
		}
		
		// Set only after all three passes finish; an exception midway leaves it false, so a later
		// call rebuilds.
		upnpMediaServerPrepared = true;
	}


	/**
	 * Rebuilds mUpnpMediaServerList from upnpDevices, keeping type 3 entries in order and noting
	 * where remoteLibrary landed. A null entry ends the scan early.
	 */
	private void refreshLibraries(){
		if ( mContext == null )
			return;
		mUpnpMediaServerList.clear();
		showRefreshLibrariesDoneState = 0;
		for ( int i = 0; i < upnpDevices.size(); i++ ){
			ASUpnpDevice tmpMediaServer = upnpDevices.get(i);
			if ( tmpMediaServer == null )
				break;
			else{
				if ( tmpMediaServer.type == 3 ){
					mUpnpMediaServerList.add(tmpMediaServer);
					if ( tmpMediaServer == remoteLibrary ){
						libraryIndex = mUpnpMediaServerList.size() - 1;
					}
				}
			}
		}
		showRefreshLibrariesDoneState = 1;	
	}	
	
	/**
	 * Pushes every type 2 entry into AppGlobalVariable on each call. Removal of renderers happens
	 * separately in remoteDeviceRemoved.
	 */
	private void refreshPlayers(){
		if ( mContext == null )
			return;
		for ( int i = 0; i < upnpDevices.size(); i++ ){
			ASUpnpDevice tmpDevice = upnpDevices.get(i);
			if ( tmpDevice == null )
				break;
			else{
				if ( tmpDevice.type == 2 ){
					mAppGlobalVariable.addMediaRenderer(tmpDevice);	
				}
			}
		}
	}

	/**
	 * Parses H:MM:SS, fractional seconds allowed, into milliseconds. The int cast applies before
	 * the multiply, so "0:01:30.5" gives 90000. A null, short or non-numeric string yields 0.
	 */
	private int getTimeIntegerFromTimeString(String timeString){

		float hour, minute, second, total;
		String[] stringList;
	
		total = 0;
		
		try{
			stringList = timeString.split(":");
			hour = Float.valueOf(stringList[0]);
			minute = Float.valueOf(stringList[1]);
			second = Float.valueOf(stringList[2]);
			total = hour * 3600 + minute * 60 + second;
		}catch(Exception e) {
			return 0;
		}
		return (int) total * 1000;
	}	
	
	/**
	 * Turns milliseconds into zero-padded HH:MM:SS for Seek; for example, 3725000 gives 01:02:05.
	 * Hours are not wrapped at 24.
	 */
	private String getTimeStringFromTimeInteger(int time){
		int millisecond, second, minute, hour;

		try{
			millisecond = time;
			second = millisecond / 1000;
			minute = second / 60;
			minute = minute % 60;
			hour = second / 3600;
			second = second % 60;
			return String.format("%02d:%02d:%02d", hour, minute, second);	
		}catch(Exception e) {}
		
		return "00:00:00";
	}
	
	/**
	 * Browses the direct children of containerID and reports them once through the callback.
	 * Returns false only for a missing device, an unconnected service or a non-MediaServer device.
	 * True means a Browse was sent to each ContentDirectory service found, not that results exist.
	 */
	public boolean queryContent(ASUpnpDevice device, final String containerID, final UpnpQueryCallbackInterface callback){
		if ( device == null )
			return false;
		
		Device deviceInfo = device.device;
		if ( mUpnpService == null || deviceInfo == null )
			return false;
		
		if ( !deviceInfo.getType().getType().equals("MediaServer") )
			return false;
		
		final AppUpnpHanlder host = this;
		final ArrayList<ASUpnpFolder> folders = new ArrayList<ASUpnpFolder>();
		// Recording the device and recomputing libraryIndex is what lets the reply handler decide
		// fileIsLocal.
		remoteLibrary = device;
		libraryIndex = -1;
		refreshLibraries();

		try{				
			for (Service service : deviceInfo.getServices()){		
				if (service.getServiceType().getType().equals("ContentDirectory")){

					mUpnpService.getControlPoint().execute(
							new Browse(service, containerID, BrowseFlag.DIRECT_CHILDREN)
							{
								@Override
								public void received(ActionInvocation arg0, DIDLContent arg1) {
						            // Containers become "folder" entries keyed by container id.
						            // Album art, or an artist discography URI, supplies the icon.
						            for (int i = 0; i < arg1.getContainers().size(); i++){
						                Container container = arg1.getContainers().get(i);
										
										ASUpnpFolder tmpItem = new ASUpnpFolder();
										tmpItem.name = container.getTitle();
										tmpItem.type = "folder";
										tmpItem.containerID = container.getId();
										folders.add(tmpItem);
										
										// Compares exact runtime class names, so subclasses of
										// MusicAlbum or MusicArtist are not matched.
										if ( container.getClass().toString().equals(MusicAlbum.class.toString()) ){
											URI[] uris = ((MusicAlbum)container).getAlbumArtURIs();
											if ( uris.length > 0 ){
												tmpItem.iconURL = uris[0].toString();
											}
										} else if ( container.getClass().toString().equals(MusicArtist.class.toString()) ){
											URI uri = ((MusicArtist)container).getArtistDiscographyURI();
											if ( uri != null )
												tmpItem.iconURL = uri.toString();
										}
						            }
						            // Items whose first resource has a content format outside this
						            // list are dropped without notice.
						            List<String> mediaFormatList = new ArrayList<String>();
						            mediaFormatList.add("image/jpeg");
						            mediaFormatList.add("image/png");
						            mediaFormatList.add("video/mpeg");
						            mediaFormatList.add("video/mp4");
						            mediaFormatList.add("video/x-ms-wmv");
						            mediaFormatList.add("audio/mpeg");
						            mediaFormatList.add("audio/mp4");
						            mediaFormatList.add("audio/x-ms-wma");
						            mediaFormatList.add("audio/wav");
						            mediaFormatList.add("audio/x-wav");
						            mediaFormatList.add("audio/flac");
						            mediaFormatList.add("audio/x-flac");
						            mediaFormatList.add("audio/aac");
						            mediaFormatList.add("audio/x-aac");
						            mediaFormatList.add("audio/m4a");
						            mediaFormatList.add("audio/x-m4a");

						            for (int i = 0; i < arg1.getItems().size(); i++){
						                Item item = arg1.getItems().get(i);
										Log.i("AiPlayer", "-     "+item);
										Log.i("AiPlayer", "-     "+item.getId()+" "+item.getTitle());
										Log.i("AiPlayer", "-     "+item.getClass().toString());                
						                
										// Size and duration come from the first resource only. For
										// example, 5242880 bytes and "0:01:30" give "5.00MB" and
										// "01:30". Minutes are not wrapped into hours, so 3725000
										// ms shows as 62:05.
										long size = item.getFirstResource().getSize().longValue();
										int duration = host.getTimeIntegerFromTimeString(item.getFirstResource().getDuration());
										String sizeString = String.format("%.02fMB", size / 1024.0f / 1024.0f);
										String durationString = String.format("%02d:%02d", duration / 1000 / 60, duration / 1000 % 60);
										String mimeType =item.getFirstResource().getProtocolInfo().getContentFormat();	
										
										
										if( mediaFormatList.contains(mimeType) ){
											ASUpnpFolder tmpItem = new ASUpnpFolder();
											tmpItem.name = item.getTitle();
											tmpItem.description = mimeType + "   " + durationString + "   " + sizeString;
											tmpItem.type = "file";
											tmpItem.fileURL = item.getFirstResource().getValue();
											tmpItem.fileDuration = duration;
											tmpItem.fileMimeType = mimeType;

											// fileIsLocal is true only when the browsed server
											// sits at index 0 of the media server list.
											if ( host.libraryIndex == 0 ){
												tmpItem.fileIsLocal = true;
											} else {
												 tmpItem.fileIsLocal = false;
											}
											tmpItem.udnString = device.udnString;
											tmpItem.hostString = device.hostString;
											tmpItem.portString = device.portString;
											tmpItem.itemID = item.getId();
											folders.add(tmpItem);
										}
						            }
						            
						            // Folders come first in the list, then files.
						            if (callback != null) 
						            	callback.onContentQueryFinished(folders);
								}

								@Override
								public void updateStatus(Status arg0) {
								}

								// Failures are ignored, so the callback never fires for a failed
								// browse.
								@Override
								public void failure(ActionInvocation arg0, UpnpResponse arg1, String arg2) {
								}
								
								// super.success parses the reply and calls received. If it throws,
								// received is called with an empty DIDLContent, so the callback
								// still fires after an unparsable response.
								@Override
								public void success(ActionInvocation invocation) {
									boolean look = false;
									try{	
										super.success(invocation);
									}catch(Exception e) {
										look = true;
										Log.e("AiPlayer", "Browse Exception "+e.getMessage());
									}
									
									if(look){
										received(invocation, new DIDLContent());
										updateStatus(Browse.Status.NO_CONTENT);
									}										
								}								
							}
						);
				}				
			}
		}
		catch(Exception e) {
			Log.i("AiPlayer", "Browse exception");
		}		
		
		return true;
	}	
		
	/**
	 * Prepares a renderer in three chained asynchronous steps: Stop, then SetAVTransportURI with
	 * the URL and no metadata, then GetMediaInfo to cache the duration. Only the last step's
	 * success sets "Prepared" and calls onSuccess. Any failed step stops the timer and calls
	 * onFail.
	 */
	public boolean setDataSource(final ASUpnpDevice player, String url, String charSet, final UpnpContentCallbackInterface callback){
		if ( url.isEmpty() )
			return false;		
		
		try{
			mPlayState = "Preparing";
			// Clears any timer left from an earlier prepare before startTimer schedules a new one,
			// since scheduling onto a leftover timer task would throw.
			stopTimer();
			Log.i("AppUpnpHandler", "setDataSource: "+url);
			if ( mUpnpService == null )
				return false;	
			
			Device deviceInfo = player.device;
			if ( deviceInfo == null )
				return false;
	    
			// Each control method looks up the AVTransport service the same way and returns false
			// if the device lacks it.
			final Service service = deviceInfo.findService(new UDAServiceType("AVTransport"));
			if ( service == null )
				return false;
			// Started only after all checks pass, so the early returns above leave no timer
			// running.
			startTimer("setDataSource", callback);
		
			final String mediaUrl = url;
			final ASUpnpDevice upnpDevice = player;
			final UpnpContentCallbackInterface upnpCallbacks = callback;		
			Log.i("AppUpnpHandler", "control to stop");
			stopContent(player, new UpnpContentCallbackInterface(){
				@Override
				public void onSuccess() {
					Log.i("AppUpnpHandler", "stopContent complete");
					// Instance id 0 with null metadata sets only the URI.
					mUpnpService.getControlPoint().execute(new SetAVTransportURI(new UnsignedIntegerFourBytes(0), service, mediaUrl, null) {
						
						@Override
						public void success(ActionInvocation invocation) {
							super.success(invocation);
							Log.i("AppUpnpHandler", "SetAVTransportURI complete");
							// start to get Content information
							if ( !getContentInfo(upnpDevice, new UpnpContentCallbackInterface(){
								@Override
								public void onSuccess() {
									Log.i("AppUpnpHandler", "getContentInfo complete");
									stopTimer();
									mPlayState = "Prepared";
									if ( upnpCallbacks != null )
										upnpCallbacks.onSuccess();
								}
									
								@Override
								public void onFail() {
									Log.i("AppUpnpHandler", "getContentInfo fail");
									stopTimer();
									if ( upnpCallbacks != null )
										upnpCallbacks.onFail();
								}
							}) ) {
								stopTimer();
								if ( upnpCallbacks != null )
									upnpCallbacks.onFail();
							}
							 
						}
						
						@Override
						public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
							Log.i("AppUpnpHandler", "SetAVTransportURI fail");
							stopTimer();
							if ( upnpCallbacks != null )
								upnpCallbacks.onFail();
						}
					});
				}
				
				@Override
				public void onFail() {		
					
					Log.i("AppUpnpHandler", "stopContent fail");
					stopTimer();
					if ( upnpCallbacks != null )
						upnpCallbacks.onFail();

				}
			});
		} catch (Exception e) {
			Log.i("AppUpnpHandler", "Stop exception");
			// An exception while dispatching reports onFail directly; the method still returns
			// true.
			if ( callback != null )
				callback.onFail();
		}
		
		return true;
	}
	
	/**
	 * Sends Play and sets "Playing" only on the renderer's success reply; a failure leaves the
	 * state unchanged. As with the other controls, true means the request was dispatched.
	 */
	public boolean playContent(ASUpnpDevice player, final UpnpContentCallbackInterface callback){
		try{
			if ( mUpnpService == null )
				return false;
			
			Device deviceInfo = player.device;
			if ( deviceInfo == null )
				return false;
	    
			Service service = deviceInfo.findService(new UDAServiceType("AVTransport"));
			if ( service == null )
				return false;
			
			final UpnpContentCallbackInterface upnpCallbacks = callback;	
			
			Log.i("AppUpnpHandler", "control to play");
			mUpnpService.getControlPoint().execute(
				new Play(service){
					@Override
					public void success(ActionInvocation paramActionInvocation) {
						super.success(paramActionInvocation);
						Log.i("AppUpnpHandler", "play complete");
						mPlayState = "Playing";
						if ( upnpCallbacks != null )
							upnpCallbacks.onSuccess();
					}
					
					@Override
					public void failure(ActionInvocation paramActionInvocation, UpnpResponse paramUpnpResponse, String paramString) {
						Log.i("AppUpnpHandler", "play fail");
						if ( upnpCallbacks != null )
							upnpCallbacks.onFail();
					}
					
				}
			);
	    } catch (Exception e) {
			Log.i("AppUpnpHandler", "Stop exception");
		}
		
		return true;
	}

	/**
	 * The state becomes "Pause" at once, before any reply, and again on success. A failed pause
	 * therefore still leaves it as "Pause".
	 */
	public boolean pauseContent(ASUpnpDevice player, final UpnpContentCallbackInterface callback){
		try{
			if ( mUpnpService == null )
				return false;
			
			Device deviceInfo = player.device;
			if ( deviceInfo == null )
				return false;
	    
			Service service = deviceInfo.findService(new UDAServiceType("AVTransport"));
			if ( service == null )
				return false;
			
			final UpnpContentCallbackInterface upnpCallbacks = callback;	
			
			mPlayState = "Pause";			
			Log.i("AppUpnpHandler", "control to pause");
			mUpnpService.getControlPoint().execute(
				new Pause(service){
					@Override
					public void success(ActionInvocation paramActionInvocation) {
						super.success(paramActionInvocation);
						Log.i("AppUpnpHandler", "pause complete");
						mPlayState = "Pause";
						if ( upnpCallbacks != null )
							upnpCallbacks.onSuccess();
					}
					
					@Override
					public void failure(ActionInvocation paramActionInvocation, UpnpResponse paramUpnpResponse, String paramString) {
						Log.i("AppUpnpHandler", "pause fail");
						if ( upnpCallbacks != null )
							upnpCallbacks.onFail();
					}
					
				}
			);
	    } catch (Exception e) {
			Log.i("AppUpnpHandler", "Stop exception");
		}
		
		return true;
	}

	/**
	 * On success the state becomes "Stop" before the callback runs; setDataSource relies on this
	 * as its first step.
	 */
	public boolean stopContent(ASUpnpDevice player, final UpnpContentCallbackInterface callback){
		try{
			if ( mUpnpService == null )
				return false;
			
			Device deviceInfo = player.device;
			if ( deviceInfo == null )
				return false;
	    
			Service service = deviceInfo.findService(new UDAServiceType("AVTransport"));
			if ( service == null )
				return false;
			
			final UpnpContentCallbackInterface upnpCallbacks = callback;	
			
			mUpnpService.getControlPoint().execute(
				new Stop(service)
				{
					@Override
					public void success(ActionInvocation paramActionInvocation) {
						super.success(paramActionInvocation);
						Log.i("AppUpnpHandler", "stop complete");
						mPlayState = "Stop";
						if ( upnpCallbacks != null )
							upnpCallbacks.onSuccess();
					}					
					@Override
					public void failure(ActionInvocation paramActionInvocation, UpnpResponse paramUpnpResponse, String paramString) {
						Log.i("AppUpnpHandler", "stop fail");
						if ( upnpCallbacks != null )
							upnpCallbacks.onFail();
					}
				}
			);
		} catch (Exception e) {
			Log.i("AppUpnpHandler", "Stop exception");
		}
		
		return true;
	}
	
	/**
	 * Seeks with REL_TIME, using instance id 0 like the other AVTransport calls. For example,
	 * 90000 ms sends 00:01:30. The play state is not changed.
	 */
	public boolean seekContent(ASUpnpDevice player, int milliTime, final UpnpContentCallbackInterface callback){
		try{
			if ( mUpnpService == null )
				return false;
			
			Device deviceInfo = player.device;
			if ( deviceInfo == null )
				return false;
	    	
			Service service = deviceInfo.findService(new UDAServiceType("AVTransport"));
			if ( service == null )
				return false;
			
			final UpnpContentCallbackInterface upnpCallbacks = callback;	
			String timeString = getTimeStringFromTimeInteger(milliTime);
			
			mUpnpService.getControlPoint().execute(
					new Seek(new UnsignedIntegerFourBytes(0), service, SeekMode.REL_TIME, timeString)
					{	
						@Override
						public void success(ActionInvocation paramActionInvocation) {
							super.success(paramActionInvocation);
							if ( upnpCallbacks != null )
								upnpCallbacks.onSuccess();
						}
						
						@Override
						public void failure(ActionInvocation paramActionInvocation, UpnpResponse paramUpnpResponse, String paramString) {
							if ( upnpCallbacks != null )
								upnpCallbacks.onFail();
						}
					}
			);
	    } catch (Exception e) {
			Log.i("AiPlayer", "Stop exception");
		}
		
		return true;
	}
	
	/**
	 * Fires fresh position and state queries and returns the cached position at once, so the value
	 * reflects the previous reply rather than this call's.
	 */
	public int getCurrentContentPosition(ASUpnpDevice player){

		checkCurrentContentPosition(player, null);
		checkContentState(player, null);
		return mPlayerPosition;
	}
	
	/**
	 * Duration from the last GetMediaInfo reply, normally fetched during setDataSource.
	 */
	public int getDuration(ASUpnpDevice player){
		return mPlayerDuration;
	}
	
	public boolean checkCurrentContentPosition(ASUpnpDevice player, final UpnpContentCallbackInterface callback){
		// Returns false while a query is pending, so polling faster than replies arrive skips
		// calls instead of queuing them.
		if ( mOnCheckPlayerPosition )
			return false;		
		
		try{
			if ( mUpnpService == null )
				return false;
			// Proceeds only when the state is exactly "Playing".
			if ( !mPlayState.equals("Playing") || mPlayState.equals("Pause") )
				return false;
			
			Device deviceInfo = player.device;
			if ( deviceInfo == null )
				return false;
	    
			Service service = deviceInfo.findService(new UDAServiceType("AVTransport"));
			if ( service == null )
				return false;
			
			// Set just before execute; received, success and failure each clear it.
			mOnCheckPlayerPosition = true;
			mUpnpService.getControlPoint().execute(
				new GetPositionInfo(service)
				{	
					@Override
					public void received(ActionInvocation paramActionInvocation, PositionInfo info) {
						mPlayerPosition = getTimeIntegerFromTimeString(info.getRelTime());
						Log.i("AppUpnpHandler", "mPlayerPosition="+mPlayerPosition);
						
						
						mOnCheckPlayerPosition = false;
						
					}
					
					@Override
					public void success(ActionInvocation paramActionInvocation) {
						boolean look = false;
						try{
							// super.success parses the reply and calls received. If parsing
							// throws, the fallback below rebuilds PositionInfo from the raw output
							// arguments, with both count fields given as 0. If that also fails,
							// the position stays unchanged.
							super.success(paramActionInvocation);
						}catch(Exception e) {
							look = true;
						}
						
						if(look){
							// build the position info from the raw output arguments
							try{
								Map argumentContainer = paramActionInvocation.getOutputMap();
								
								
								received(paramActionInvocation, new PositionInfo(
									((UnsignedIntegerFourBytes)((ActionArgumentValue) argumentContainer.get("Track")).getValue()).getValue().longValue(),
									((String) ((ActionArgumentValue) argumentContainer.get("TrackDuration")).getValue()),
									((String) ((ActionArgumentValue) argumentContainer.get("TrackMetaData")).getValue()),
									((String) ((ActionArgumentValue) argumentContainer.get("TrackURI")).getValue()),
									((String) ((ActionArgumentValue) argumentContainer.get("RelTime")).getValue()),
									((String) ((ActionArgumentValue) argumentContainer.get("AbsTime")).getValue()), 0, 0 )
								);
						 	}
							catch(Exception e) {
								
								}
							
						}

						mOnCheckPlayerPosition = false;
					}

					@Override
					public void failure(ActionInvocation arg0, UpnpResponse arg1, String arg2) {
						Log.i("AppUpnpHandler", "mPlayerPosition get fail");
						mOnCheckPlayerPosition = false;
					}
				}
				
			);
		} catch (Exception e) {
			Log.i("AiPlayer", "Stop exception");
		}
		
		return true;
	}
	
	/**
	 * Polls GetTransportInfo, and only a STOPPED report while "Playing" is acted upon, turning the
	 * state into "PlaybackCompleted". The callback argument is never invoked.
	 */
	public boolean checkContentState(ASUpnpDevice player, final UpnpContentCallbackInterface callback){
		
		if ( mUpnpService == null )
			return false;
		
		Device deviceInfo = player.device;
		if ( deviceInfo == null )
			return false;
    
		Service service = deviceInfo.findService(new UDAServiceType("AVTransport"));
		if ( service == null )
			return false;

		try{
			mUpnpService.getControlPoint().execute(
				new GetTransportInfo(service)
				{
					@Override
					public void failure(ActionInvocation arg0, UpnpResponse arg1, String arg2) {
					}
	
					@Override
					public void received(ActionInvocation arg0, TransportInfo arg1) {
						if ( mPlayState.equals("Playing") )
						{
							if ( arg1.getCurrentTransportState() == TransportState.STOPPED )
							{
								mPlayState = "PlaybackCompleted";
							}
						}
					}
		
				}
			);
		}
		
		
		catch(Exception e) {
			Log.i("AiPlayer", "Stop exception");
		}
		
		return true;
	}
	
	/**
	 * Returns false while another position or media-info query holds the busy flag. Otherwise the
	 * duration lands in mPlayerDuration, and the callback fires from received on success or from
	 * failure.
	 */
	public boolean getContentInfo(ASUpnpDevice player, final UpnpContentCallbackInterface callback){		
		if ( mOnCheckPlayerPosition )
			return false;
		
		if ( mUpnpService == null )
			return false;
		
		Device deviceInfo = player.device;
		if ( deviceInfo == null )
			return false;
    
		Service service = deviceInfo.findService(new UDAServiceType("AVTransport"));
		if ( service == null )
			return false;


		final UpnpContentCallbackInterface upnpCallback = callback;
		try{
			mOnCheckPlayerPosition = true;
			mUpnpService.getControlPoint().execute(
					new GetMediaInfo(service) {	
					
					
					@Override
					public void success(ActionInvocation paramActionInvocation) {
						// super.success calls received, which already cleared the flag and
						// notified. Clearing it again here keeps the flag clear even if received
						// did not run.
						super.success(paramActionInvocation);
						mOnCheckPlayerPosition = false;
					}
					
					@Override
					public void received(ActionInvocation invocation, MediaInfo mediaInfo) {
						
						String currentURI = mediaInfo.getCurrentURI();
						String mediaDuration  = mediaInfo.getMediaDuration();
						Log.i("AiPlayer", "currentURI="+currentURI+";mediaDuration="+mediaDuration);	
					
						// For example, "0:03:20" becomes 200000, and an unparsable duration such
						// as NOT_IMPLEMENTED gives 0.
						mPlayerDuration = getTimeIntegerFromTimeString(mediaDuration);
						mOnCheckPlayerPosition = false;
						if (upnpCallback != null)
							upnpCallback.onSuccess();
					}
		
					@Override
					public void failure(ActionInvocation paramActionInvocation, UpnpResponse paramUpnpResponse, String paramString) {
						mOnCheckPlayerPosition = false;
						if (upnpCallback != null)
							upnpCallback.onFail();
					}
			
				}
			);
		} catch (Exception e) {
			Log.i("AiPlayer", "Stop exception");
		}
		
		return true;
	}	
	
	
	public boolean isPlaying(){
		if ( mPlayState == "Playing" )
			return true;
		else
			return false;
	}
	
	/**
	 * Returns the raw state string, including "Preparing" and "PlaybackCompleted".
	 */
	public String getPlayState(){
		return mPlayState;
	}

	/**
	 * Schedules a task that only logs "<action> timeout." one second later and every five seconds
	 * after, until stopTimer. It neither cancels the request nor calls the callback. Call
	 * stopTimer first, because scheduling the same task twice throws IllegalStateException.
	 */
	private void startTimer(final String action, final UpnpContentCallbackInterface callback){

		if(mTimer == null)
			mTimer  = new Timer();
		
		if ( mTimerTask == null ){
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					Log.i("AppUpnpHandler", action+" timeout.");
				}
			};
		}		
	
		if ( mTimer != null && mTimerTask != null )
			mTimer.schedule(mTimerTask, delay, period);	
	}

	/**
	 * Cancels and discards both objects so the next startTimer builds new ones.
	 */
	private void stopTimer(){

		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
    }
	/**
	 * Restarts the timeout for the stored action by stopping the timer and scheduling a new one.
	 */
	class timeoutHandler implements Runnable{
		
		private String mAction;
		private UpnpContentCallbackInterface mUpnpCallbacks;
		
		timeoutHandler(String action, UpnpContentCallbackInterface callback){
			
			mAction = action;
			mUpnpCallbacks = callback;
		}
		
		@Override
		public void run() {

			stopTimer();
			startTimer(mAction, mUpnpCallbacks);
		}
		
	}
	
//--------------------------------------------------------------------------------------------------
//----------                                                                              ----------
//---------- Define Structure                                                             ----------
//----------                                                                              ----------
//--------------------------------------------------------------------------------------------------	
	public interface UpnpCallbacks{
		/**
		 * Type of the upnpCallbacks field; power-off drops the stored instance.
		 */
		public void onUpnpDeviceChanged();
	}
	

	public interface UpnpQueryCallbackInterface {
		/**
		 * Receives the combined folder and file list built by queryContent.
		 */
		public void onContentQueryFinished(ArrayList<ASUpnpFolder> folders);
	}
	
	/**
	 * Result of an AVTransport command or chain. It is called from the control point's callback,
	 * not on the caller's thread.
	 */
	public interface  UpnpContentCallbackInterface {
		public void onSuccess();
		public void onFail();
	}
	
	public class UpnpServiceConnection implements ServiceConnection{		
	
		@Override
		public void onServiceConnected(	ComponentName arg0, IBinder service){
			// Without a context the bound service is left unused and the handler stays disabled.
			if(mContext == null)
				return;
			
			mUpnpService = (AndroidUpnpService) service;
			upnpEnabled = true;	
	
			// Must follow setting mUpnpService, because the local server's device is added to this
			// service's registry. Running it before the listing also puts the local server into
			// the snapshot below.
			upnpMediaServerPowerOn();
			upnpDevices.clear();
			// Snapshot of the devices already in the registry. Each MediaRenderer or MediaServer
			// among them is labelled "Media on your device" and given the local server's host and
			// port.
			for (Device device :mUpnpService.getRegistry().getDevices()){
				String typeString = "";
				String deviceTypeString = typeString;
				if (device.getType().getDisplayString() != null)
					deviceTypeString = device.getType().getDisplayString();
				
				if (deviceTypeString.equals("MediaRenderer") || deviceTypeString.equals("MediaServer")){


					String udnString = device.getDisplayString();
					String nameString = device.getDetails().getFriendlyName();
			
					
					ASUpnpDevice tmpDevice = null;
						Log.i("AiPlayer", "UpnpServiceConnection "+udnString);
					
					for ( int i = 0; i < upnpDevices.size(); i++)
					{
						ASUpnpDevice existDevice = upnpDevices.get(i);
						if ( ! existDevice.deviceEnabled && ( existDevice.firmwareUpgradeAvailable == "1.75" || existDevice.firmwareUpgradeAvailable == "1.9" ) )
						{
							if ( existDevice.udnString.equalsIgnoreCase(udnString) || existDevice.name.equalsIgnoreCase(nameString) )
							{
								existDevice.firmwareUpgradeAvailable = "2";
								tmpDevice = existDevice;
								break;
							}
						}
					}

					if ( tmpDevice == null )
						tmpDevice = new ASUpnpDevice();
					
					// Every device in the snapshot gets this label and the AiPlayer manufacturer,
					// whatever its own friendly name.
					tmpDevice.name = "Media on your device";
					tmpDevice.type = deviceTypeString.equals("MediaRenderer") ? 2 : 3;
					tmpDevice.udnString = device.getIdentity().getUdn().getIdentifierString();
					tmpDevice.device = device;
					tmpDevice.deviceEnabled = true;
					
					tmpDevice.manufacturer = "AiPlayer";
					
					// getAddress is split as host:port, and a missing part leaves an empty string.
					String[] ipString = mUpnpMediaServer.getAddress().split(":");
					tmpDevice.hostString = ipString.length >= 1 ? ipString[0] : "";
					tmpDevice.portString = ipString.length >= 2 ? ipString[1] : "";
						Log.i("AiPlayer", "Local UpnpServiceConnection "+tmpDevice.udnString+","+tmpDevice.hostString+", "+tmpDevice.portString);
					upnpDevices.add(tmpDevice);
				}
			}

			// The listener is attached after the snapshot and before search, so devices answering
			// the search arrive through remoteDeviceAdded.
			mUpnpService.getRegistry().addListener(upnpRegistryListener);
			mUpnpService.getControlPoint().search();
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className){
			Log.i("AiPlayer", "UpnpServiceConnection onServiceDisconnected");

			// Only marks the service as gone; upnpDevices and the media server fields are left as
			// they are.
			mUpnpService = null;
			upnpEnabled = false;
		}
	}
	
	public class UpnpRegistryListener extends DefaultRegistryListener{
		
		@Override
		public void remoteDeviceDiscoveryStarted(Registry registry,	final RemoteDevice device){			
			Log.i("AiPlayer", "UpnpRegistryListener remoteDeviceDiscoveryStarted "+device.getDisplayString());
		}			
			
		@Override
		public void remoteDeviceDiscoveryFailed(Registry registry, final RemoteDevice device, final Exception ex){
			Log.i("AiPlayer", "UpnpRegistryListener remoteDeviceDiscoveryFailed "+device.getDisplayString());				
		}
		
		/**
		 * Keeps only MediaRenderer and MediaServer devices, updates or appends their entry,
		 * refreshes the server list and pushes renderers to AppGlobalVariable, and then loads an
		 * icon. Any exception is logged and the remaining steps are skipped.
		 */
		@Override
		public void remoteDeviceAdded(Registry registry, final RemoteDevice device){
			
			try{
				String deviceTypeString = "";
				if (device.getType().getDisplayString() != null) {
					deviceTypeString = device.getType().getDisplayString();
				}
				String udnString = device.getIdentity().getUdn().getIdentifierString();
				String nameString = device.getDetails().getFriendlyName();			
				if (deviceTypeString.equals("MediaRenderer") || deviceTypeString.equals("MediaServer")){	
					ASUpnpDevice tmpDevice = null;
					
					for ( int i = 0; i < upnpDevices.size(); i++)
					{
						ASUpnpDevice existDevice = upnpDevices.get(i);
						if ( ! existDevice.deviceEnabled && ( existDevice.firmwareUpgradeAvailable == "1.75" || existDevice.firmwareUpgradeAvailable == "1.9" ) )
						{
							if ( existDevice.udnString.equalsIgnoreCase(udnString) || existDevice.name.equalsIgnoreCase(nameString) )
							{
								existDevice.firmwareUpgradeAvailable = "2";
								tmpDevice = existDevice;
								break;
							}
						}
					}
					
					// New entries are appended only here, so a reused entry keeps its place in the
					// list.
					if ( tmpDevice == null ) {
						tmpDevice = new ASUpnpDevice();
						upnpDevices.add(tmpDevice);
					}
									
					tmpDevice.name = device.getDetails().getFriendlyName();
					tmpDevice.type = deviceTypeString.equals("MediaRenderer") ? 2 : 3;
					tmpDevice.udnString = device.getIdentity().getUdn().getIdentifierString();
					tmpDevice.device = device;
					tmpDevice.deviceEnabled = true;
		
					tmpDevice.manufacturer = device.getDetails().getManufacturerDetails().getManufacturer();

					URL url = device.getIdentity().getDescriptorURL();
					tmpDevice.hostString = url.getHost();
					// URL.getPort gives -1 when the descriptor URL has no explicit port, and that
					// is stored as "-1".
					tmpDevice.portString = String.valueOf(url.getPort());

					Log.i("AiPlayer", "-  "+url);
					
					Log.i("AiPlayer", "UpnpRegistryListener remoteDeviceAdded");	
					Log.i("AiPlayer", "- "+device.getDisplayString());	
					Log.i("AiPlayer", "- "+device.getType().getDisplayString());    					
					Log.i("AiPlayer", "- "+device.getDetails().getFriendlyName()+" "+tmpDevice.hostString+" "+tmpDevice.portString);					
					refreshLibraries();

					refreshPlayers();
					Icon[] icons = device.getIcons();
					// Icon choice: png replaces jpeg, and otherwise a wider icon wins unless it
					// would replace png with jpeg. For example, jpeg 48px, png 32px and jpeg 120px
					// yields the png, because the 120px jpeg cannot displace it.
					int choose = 0;
					// prefer png over jpeg, otherwise the widest icon
					for(int i = 0; i<icons.length; ++i){

						if ( i != choose )
							if ( ( "jpeg".equals(icons[choose].getMimeType().getSubtype()) && "png".equals(icons[i].getMimeType().getSubtype()) ) || ( !( "png".equals(icons[choose].getMimeType().getSubtype()) && "jpeg".equals(icons[i].getMimeType().getSubtype()) ) && ( icons[i].getWidth() > icons[choose].getWidth() ) ) ) 
								choose = i;
					}
					
					// With no icons, choose stays 0 and this check skips loading.
					if ( choose < icons.length )
					{
						// Icon URIs are resolved against the descriptor's host and port.
						tmpDevice.iconURL = "http://"+url.getHost()+":"+url.getPort()+icons[choose].getUri().toString();
						Log.i("AiPlayer", "-  Choose Icon : "+tmpDevice.iconURL);
						try  {
							URL imageUrl = new URL(tmpDevice.iconURL);	
					        // The download blocks the listener's thread. Any failure is only
					        // logged and leaves iconBitmap as it was.
					        java.io.InputStream iconStream = imageUrl.openStream();
					        try {
					        	tmpDevice.iconBitmap = BitmapFactory.decodeStream(iconStream);
					        } finally {
					        	iconStream.close();
					        }
					    }
					    catch (Exception e)
					    {
					    	Log.e("AiPlayer", "AiPlayerEngine "+e.getMessage());
					    }
					}
				}
			}catch (Exception e)	{
				Log.i("AiPlayer", "fail remoteDeviceAdded "+e.getMessage());
			}
		}	
		
		@Override
		public void remoteDeviceRemoved(Registry registry,	final RemoteDevice device) {
			try{
								
				Log.i("AiPlayer", "UpnpRegistryListener remoteDeviceRemoved");
				String udnString = device.getIdentity().getUdn().getIdentifierString();
				
				// The i-- after a removal re-checks the element shifted into place, so every entry
				// with this UDN is removed.
				for (int i = 0; i < upnpDevices.size(); i++)
				{
					ASUpnpDevice tmpDevice = upnpDevices.get(i);
					if (tmpDevice.udnString != null){
						if ( tmpDevice.udnString.equalsIgnoreCase(udnString))
						{
							upnpDevices.remove(i);
							i--;
						}
					}
				}
				// The server list and the renderers in AppGlobalVariable are both updated so they
				// match upnpDevices again.
				refreshLibraries();
				mAppGlobalVariable.deleteMediaRendererByUdnString(udnString);
			}catch (Exception e){
				Log.i("AiPlayer", "fail remoteDeviceRemoved "+e.getMessage());
			}

		}		
	}	

}
