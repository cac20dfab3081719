package com.valvibex.aicloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.NetworkInfo;

import com.teltario.natnl.AppGlobalNatnlInstance;
import com.valvibex.aicloud.library.ASUSDUTUtil;
import com.valvibex.aicloud.library.upnp.ASUpnpDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * App-wide state of the newer screens: device ID, app version, working, download and cache
 * paths, screen modes, router icons, media renderers and the shared router utility.
 * Activity_Init fills the paths, IDs and flags at start.
 */
public class AppGlobalVariable {

	private static AppGlobalVariable sInstance = new AppGlobalVariable();

	public final String LOG_TAG = "RouterCloud";

	/** Type name of the active network ("NONE" when none); see networkUpdateState. */
	public String currentConnectionType = "";
	public String encryptMethod = "";
	public boolean isAPPInit = false;
	public boolean isWriteExternalStoragePermissionGranted = false;

	private String mDeviceID = null;
	private String mAPPVersion = null;
	private String mWorkingPath = null;
	private String mDownloadPath = null;
	private String mExternalStoragePath = null;
	private String mRemovableStoragePath = null;
	private String mExternalUsbdiskPath = null;
	private String mNewMacAfterAddRouter = null;
	private int mViewMode = 0;
	private int mRouterInfoMode = 0;
	private int mSettingInfoMode = 0;

	private final HashMap<String, Bitmap> mBitmapCache = new HashMap<String, Bitmap>();
	private final HashSet<String> mCustomHostnames = new HashSet<String>();
	private final ArrayList<ASUpnpDevice> mMediaRenderers = new ArrayList<ASUpnpDevice>();
	private final ArrayList<InviteInfo> mInviteInfos = new ArrayList<InviteInfo>();

	private ASUSDUTUtil mDUTUtil = null;
	private NatnlHelper mNatnlHelper = null;

	private AppGlobalVariable() {
	}

	public static AppGlobalVariable getInstance() {
		return sInstance;
	}

	public String getDeviceID() {
		return mDeviceID;
	}

	public void setDeviceID(String deviceID) {
		mDeviceID = deviceID;
	}

	/**
	 * The ID the relay service knows this phone by: the Wi-Fi MAC address that
	 * AppGlobalNatnlInstance keeps (null or "" before it is initialised).
	 */
	public String getAAEDeviceId() {
		return AppGlobalNatnlInstance.getInstance().getMyDeviceID();
	}

	public String getAPPVersion() {
		return mAPPVersion;
	}

	public void setAPPVersion(String version) {
		mAPPVersion = version;
	}

	public String getWorkingPath() {
		return mWorkingPath;
	}

	public void setWorkingPath(String path) {
		mWorkingPath = path;
	}

	public String getDownloadPath() {
		return mDownloadPath;
	}

	public void setDownloadPath(String path) {
		mDownloadPath = path;
	}

	/** <working path>/cache; null while no working path is set. */
	public String getCachePath() {
		return (mWorkingPath == null) ? null : mWorkingPath + "/cache";
	}

	/** <working path>/cache/thumb, so clearing the cache also clears the thumbnails. */
	public String getCacheThumbPath() {
		return (mWorkingPath == null) ? null : mWorkingPath + "/cache/thumb";
	}

	public void setExternalStoragePath(String path) {
		mExternalStoragePath = path;
	}

	public void setRemovableStoragePath(String path) {
		mRemovableStoragePath = path;
	}

	public void setExternalUsbdiskPath(String path) {
		mExternalUsbdiskPath = path;
	}

	public String getNewMacAfterAddRouter() {
		return mNewMacAfterAddRouter;
	}

	public void setNewMacAfterAddRouter(String mac) {
		mNewMacAfterAddRouter = mac;
	}

	public int getViewMode() {
		return mViewMode;
	}

	public void setViewMode(int mode) {
		mViewMode = mode;
	}

	public void setRouterInfoMode(int mode) {
		mRouterInfoMode = mode;
	}

	public void setSettingInfoMode(int mode) {
		mSettingInfoMode = mode;
	}

	public boolean checkBitmapCache(String key) {
		synchronized (mBitmapCache) {
			return mBitmapCache.get(key) != null;
		}
	}

	public Bitmap getBitmapFromCache(String key) {
		synchronized (mBitmapCache) {
			return mBitmapCache.get(key);
		}
	}

	public void setBitmapToCache(String key, Bitmap bitmap) {
		synchronized (mBitmapCache) {
			mBitmapCache.put(key, bitmap);
		}
	}

	public void addCustomHostnameToVerifierList(String hostname) {
		synchronized (mCustomHostnames) {
			mCustomHostnames.add(hostname);
		}
	}

	/**
	 * A renderer with the same udnString as one already listed replaces it.
	 */
	public void addMediaRenderer(ASUpnpDevice device) {
		synchronized (mMediaRenderers) {
			deleteMediaRendererByUdnString(device.udnString);
			mMediaRenderers.add(device);
		}
	}

	public void deleteMediaRendererByUdnString(String udnString) {
		synchronized (mMediaRenderers) {
			for (int i = mMediaRenderers.size() - 1; i >= 0; i--) {
				String udn = mMediaRenderers.get(i).udnString;
				if (udn != null && udn.equals(udnString))
					mMediaRenderers.remove(i);
			}
		}
	}

	/** Keeps an invitation that the app was started with (see Activity_Init). */
	public void addInviteInfo(InviteInfo info) {
		synchronized (mInviteInfos) {
			mInviteInfos.add(info);
		}
	}

	/**
	 * Records the type name of the active network, or "NONE" when nothing is connected.
	 */
	public void networkUpdateState(Context context, NetworkInfo info) {
		currentConnectionType = (info != null && info.isConnected()) ? info.getTypeName() : "NONE";
	}

	/**
	 * One shared utility, created and initialised on first use.
	 */
	public synchronized ASUSDUTUtil getDUTUtil() {
		if (mDUTUtil == null) {
			mDUTUtil = new ASUSDUTUtil();
			mDUTUtil.init();
		}
		return mDUTUtil;
	}

	/**
	 * One shared relay helper, created on first use.
	 */
	synchronized NatnlHelper getNatnlHelper() {
		if (mNatnlHelper == null)
			mNatnlHelper = new NatnlHelper();
		return mNatnlHelper;
	}
}
