/*
 * Builds thumbnails for a queue of file-list items in the background, one item at a time, and
 * pushes each result into the visible list. Callers reach a single shared instance, call init with
 * a Context, setDevice with the device and adapter, queue items with addItem, and then call start,
 * which runs a ThumbTask. For each item the task checks the thumbnail cache by a key. On a miss it
 * reads the image from local disk, from a WebDAV server (server-side thumbnail or full download),
 * or from an SMB share. It then caches the bitmap, attaches it to the item and asks myHandle to
 * refresh the adapter. The Thread subclass `thread` walks the same queue for WebDAV and Samba
 * items, without progress reporting or the size and Wi-Fi checks.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.util.Base64;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.WebdavResource;

public class AppFileListThumbHandler {		
	
	/**
	 * Pending items in the order they will be processed. This list is also the lock object, and a
	 * running task holds that lock for its whole loop, so addItem and clear block until the task
	 * drains the queue or stops.
	 */
	private ArrayList <ListItem> mItemList = null;
	/**
	 * Resource for the current WebDAV item, replaced for each item and shared by both workers.
	 */
	private WebdavResource webdav = null;
	private AppWebdavList mAppNetworkList = AppWebdavList.getInstance();
	private AppGlobalVariable mAppGlobalVariable = AppGlobalVariable.getInstance();
	private SambaDevice mSelectedSambaDevice = null;
	private String mDeviceID = "";
	
	/**
	 * Cache shared by the WebDAV and Samba branches. The local-file branch makes its own instance
	 * with the same cache path for each item.
	 */
	private ImageDownloader mThumbImageDownloader = new ImageDownloader(mAppGlobalVariable.getCacheThumbPath());	
	private ListAdapter_FileExplorer mListAdapter = null;
	
    private final int ID_MSG_REFRESH_LISTAPAPTER = 1;
    
	private ThumbTask mTask = null;
	private Context mContext = null;
	
	/**
	 * Created eagerly when the class loads, which also runs the constructor and builds myHandle at
	 * that moment.
	 */
	private static AppFileListThumbHandler sInstance = new AppFileListThumbHandler();
    public static AppFileListThumbHandler getInstance() {return sInstance;}
	
    
    public void init(Context context)
    {
    	mContext = context;
    }
    
    private AppFileListThumbHandler() 
    {
    	mItemList = new ArrayList <ListItem> ();
    	// The device ID is read once here, so later changes to the global value are not seen by
    	// WebDAV requests.
    	mDeviceID = mAppGlobalVariable.getDeviceID();
	}
    
    /**
     * With bReplace false, the first equal item (by equals) is removed and the new one is
     * appended, so it moves to the tail. For example, [A,B,C] plus B gives [A,C,B]. With bReplace
     * true the item is appended unchecked and duplicates can occur.
     */
    public void addItem(ListItem item, boolean bReplace)
    {
    	synchronized (mItemList) 
    	{    		
    		if(bReplace==false)
    		{
    			for(ListItem subItem: mItemList)
    			{
    				if(subItem.equals(item))
    				{
    					// Removing inside the for-each is followed at once by break, so the
    					// iterator is never advanced after the change.
    					mItemList.remove(subItem);
    					break;
    				}
    			}
    		}
    		mItemList.add(item); 
   		}
    }
    
    /**
     * Reads the size without taking the lock, so the answer can be stale while a task is removing
     * items.
     */
    public boolean hasItem()
    {
    	if(mItemList.size()>0)
    		return true;
    	return false;
    }
    
    public void clear()
    {
    	synchronized (mItemList) 
    	{
    		mItemList.clear(); 
   		}
    }
    
    public void setDevice(SambaDevice sambaDevice, ListAdapter_FileExplorer listAdapter)
    {
    	mSelectedSambaDevice = sambaDevice;
    	mListAdapter = listAdapter;
    }
    
    /**
     * Each call creates a new task without checking isStarted. Two tasks would contend for the
     * mItemList lock and run one after the other. init must have been called first, because
     * doInBackground dereferences mContext.
     */
    public void start()
    {
    	mTask = new ThumbTask();
    	mTask.execute();
    }
    
    /**
     * cancel(false) does not interrupt the worker. The loop only notices at its checks: the loop
     * condition, after WebDAV setup, and inside the download loops. A blocking network call
     * already in progress runs to its end first.
     */
    public void stop()
    {
    	if(mTask!=null)
    		mTask.stop();
    }
    
    /**
     * running is set in the task constructor and cleared only by stop(), so this keeps returning
     * true after a task drains the queue on its own.
     */
    public boolean isStarted()
    {
    	if(mTask!=null && mTask.isRunning())
    		return true;
    	
    	return false;
    }
    
    /**
     * Background worker that drains mItemList. It keeps the head item at index 0 until that item
     * is finished.
     */
    private class ThumbTask extends AsyncTask <String, Integer, Boolean> {
    	
    	/**
    	 * Written by the caller's thread in stop() and read by the worker, hence volatile.
    	 */
    	private volatile boolean running = false;
		
    	/**
    	 * Cleared when WebDAV setup throws. It is reset before the failing item is dropped, so one
    	 * failure does not skip later items.
    	 */
    	private boolean initWebdav = true;
    	/**
    	 * Result for the current item. It is reset to null at the top of each iteration so a
    	 * previous item's bitmap is not attached to the next one.
    	 */
    	private Bitmap mThumbBmp = null;
    	private ListItem listItem = null;
    	
    	public ThumbTask()
    	{
    		running = true;
    	}
    	
        public void stop()
        {
        	this.running = false;
        	cancel(false);
        }
        public boolean isRunning()
        {
        	return this.running;
        }
        
		@Override
		protected Boolean doInBackground(String ... params) 
		{
			synchronized (mItemList) 
			{
				// Looked up once per run. It is used only to allow full-file downloads when Wi-Fi
				// is enabled.
				WifiManager wifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
				
	    		while (mItemList.size()>0 && running)
	    		{
	    			if(isCancelled() || !running)
	    				return false;
	    			
	    			mThumbBmp = null;
	    			listItem = mItemList.get(0);    			
	    			// A null head ends the run and leaves that null entry queued, so the next run
	    			// stops at the same place.
	    			if(listItem==null)
	    			{
		    			return false;
	    			}

	    			// The spinner is shown before any I/O. It is hidden again at the end of the
	    			// iteration or when WebDAV setup fails.
	    			listItem.filelist_progressbar_visible = View.VISIBLE;
	    			listItem.setProgressBarPercent(0);	
	    			
	    			// Adapter refreshes go through myHandle so that notifyDataSetChanged runs on
	    			// the Looper thread that owns the Handler, not on this worker.
	    			myHandle.sendEmptyMessage(ID_MSG_REFRESH_LISTAPAPTER);
	    			
	    			// listItem.object must be a FileInfo, because the cast is not guarded.
	    			FileInfo fileInfo = (FileInfo)listItem.object;
	    			// Only the Samba branch uses this address.
	    			String distAddress = mAppNetworkList.getDistAddress();
	    			
	    			
	    			// local file
	    			if(fileInfo.file_type==1)
	    			{
	    				// Local files that are not images keep no thumbnail, but they still pass
	    				// through the common tail below.
	    				if(MyFunctions.isImage(listItem.filelist_name_src))
		    			{	    					
	    	    			ImageDownloader m_ImageDownloader = new ImageDownloader(mAppGlobalVariable.getCacheThumbPath());
	    	    			File f = new File(fileInfo.getUrl());
	    	    			// The absolute file path is the cache key for local files.
	    	    			String key = f.getPath();
	    	    			
	    	    			mThumbBmp = m_ImageDownloader.readBitmapFromCache(key); 
	    					
	    	    			if(mThumbBmp==null)
	    	    			{
		    					try 
		    					{
		    						FileInputStream stream = new FileInputStream(f);
		    						// The full decode below runs only when
		    						// MyFunctions.getJpegThumbnail returns null for this stream.
		    						mThumbBmp = MyFunctions.getJpegThumbnail(stream, f.length());
		    						stream.close();
		    						if(mThumbBmp==null) 
		    						{
		    							if(f.exists() && !f.isDirectory())
		    							{
		    								// The file is decoded near 50x50 and then fitted to
		    								// 50x50. A missing file or a directory is skipped,
		    								// leaving the bitmap null.
		    								mThumbBmp = ImageDownloader.bitmapDecodeFile(f, 50, 50);
		    								mThumbBmp = ImageDownloader.fit_bitmap(mThumbBmp, 50, 50);
		    							}
		    						}
		    						// Only a non-null result is cached, so a failed item is
		    						// retried on the next visit.
		    						if(mThumbBmp!=null)
		    						{
		    							m_ImageDownloader.writeBitmapToCache(key, mThumbBmp); 
		    						}
		    					} 
		    					catch (IOException e) 
		    					{
		    						e.printStackTrace();
		    					}
	    	    			}
		    			}
	    			}
	    			// WebDAV file
	    			else if (fileInfo.file_type==3) 
	    	    	{
	    				// The key is the directory path plus the file name, and both the
	    				// server-thumbnail way and the download way use it. The Samba branch
	    				// builds its key the same way.
	    				String key = fileInfo.getPath() + listItem.filelist_name_src;
	    				try 
	    				{
	    					// A new resource is created for every WebDAV item with the device's
	    					// parent address, this path and the stored credentials. If setDevice
	    					// was never called, the NullPointerException is caught below and the
	    					// item is dropped.
	    					webdav = MyFunctions.createWebDAVresource(mSelectedSambaDevice.Parent, fileInfo.getPath(), mDeviceID, mSelectedSambaDevice.Account, mSelectedSambaDevice.Password);
	    					
	    				} 
	    				catch (URIException e1) 
	    				{
	    					e1.printStackTrace();
	    					initWebdav = false;
	    					webdav = null;
	    				} 
	    				catch (HttpException e1) 
	    				{
	    					e1.printStackTrace();
	    					initWebdav = false;
	    					webdav = null;
	    				} 
	    				catch (IOException e1) 
	    				{
	    					e1.printStackTrace();
	    					initWebdav = false;
	    					webdav = null;
	    				} 
	    				catch (NullPointerException e1) 
	    				{
	    					e1.printStackTrace();
	    					initWebdav = false;
	    					webdav = null;
	    				} 
	    				catch (IllegalStateException e) 
	    				{
	    					e.printStackTrace();
	    					initWebdav = false;
	    					webdav = null;

	    				}
	    				
	    				// Resource creation can block on the network, so cancellation is checked
	    				// again before more work.
	    				if(isCancelled() || !running) return false;
	    	    		
	    	    		// When WebDAV setup fails, this item is dropped from the queue and the
	    	    		// flag is reset so the next item tries again.
	    	    		if(initWebdav==false || webdav==null)
	    	    		{
	    	    			initWebdav = true;
	    	    			listItem.filelist_progressbar_visible = View.GONE;
	    	    			myHandle.sendEmptyMessage(ID_MSG_REFRESH_LISTAPAPTER);
	    	    			mItemList.remove(0);
	    	    			continue;
	    	    		}
	    	    		
	    	    		try
	    	    		{
    	    				// A non-image item skips this block but still opens and closes a
    	    				// WebDAV resource.
    	    				if (MyFunctions.isImage(listItem.filelist_name_src))
    	    				{
    	    					mThumbBmp = mThumbImageDownloader.readBitmapFromCache(key); 
    	    					
    	    					if(mThumbBmp==null)
    	    					{
    	    						Log.d("FileExplorer", "load thumb [" + listItem.filelist_name_src + "]");
    	    						
    	    						byte [] bytes = null;
    	    						// A null result means no server-side thumbnail, which leads to
    	    						// the download fallback below.
    	    						bytes = webdav.GetFileThumbImageMethod(listItem.filelist_name_src);
    	    						
    	    						if(bytes!=null)
    	    						{
    	    							Log.d("FileExplorer", "Get thumb from aicloud ...");
    	    							// The returned bytes are passed to
    	    							// MyFunctions.decodeBase64toBitmap before caching.
    	    							mThumbBmp = MyFunctions.decodeBase64toBitmap(bytes);
    	    							mThumbImageDownloader.writeBitmapToCache(key, mThumbBmp);
    	    						}
    	    						else
    	    						{
    	    							long file_size = fileInfo.size;
    	    							// Only files under 1024*1024*8 = 8,388,608 bytes are
    	    							// downloaded in full. A 5,000,000-byte image proceeds,
    	    							// while a 10,000,000-byte one keeps no thumbnail.
    	    							if(file_size<1024*1024*8)
    	    							{
    	    								// The fallback runs only with Wi-Fi enabled. Otherwise
    	    								// the item finishes without a thumbnail.
    	    								if(wifiManager.isWifiEnabled())
    	    								{
	    	    	    	    	    		try 
	    	    	    	    	    		{
	    	    	    	    	    			// Download the file over its own URL, http or https
	    	    	    	    	    			webdav.close();
											    
	    	    	    	    					String Account = mSelectedSambaDevice.Account;
	    	    	    	    					String Password = mSelectedSambaDevice.Password;	
	    	    	    	    					
	    	    	    	    					// The stored account and password are URL-encoded,
	    	    	    	    					// so they are decoded before going into the Basic
	    	    	    	    					// header. For example, "user%40home" becomes
	    	    	    	    					// "user@home".
	    	    	    	    					Account = URLDecoder.decode(Account, "UTF-8");
	    	    	    	    					Password = URLDecoder.decode(Password, "UTF-8");
	    	    	    	    					String encodeDLUrl = fileInfo.getEncodeDLUrl();
	    	    	    	    					URL url = new URL(encodeDLUrl);
	    	    	    	    					
	    	    	    	    					// HttpsURLConnection extends HttpURLConnection, so
	    	    	    	    					// this cast covers both http and https URLs.
	    	    	    	    					HttpURLConnection httpsURLConnection = (HttpURLConnection)url.openConnection();
	    	    	    	    					try
	    	    	    	    					{
	    	    	    	    					httpsURLConnection.setReadTimeout(20000);
	    	    	    	    					httpsURLConnection.setConnectTimeout(20000);	
	    	    	    	    					httpsURLConnection.setRequestMethod("GET");
	    	    	    	    					// The Basic credential is the Base64 of
	    	    	    	    					// "account:password" built from the decoded values.
	    	    	    	    					httpsURLConnection.setRequestProperty("Authorization", "Basic " + Base64.encode(new String(Account + ":" + Password).getBytes()));
	    	    	    	    					// An open-ended range from byte 0 asks for the whole
	    	    	    	    					// file. Servers that honour it answer 206, which is
	    	    	    	    					// why 206 is accepted next to 200.
	    	    	    	    					httpsURLConnection.setRequestProperty("Range", "bytes=0-");
	    	    	    	    					httpsURLConnection.setUseCaches(false);
	    	    	    	    					
	    	    	    	    					int responseCode = httpsURLConnection.getResponseCode();
	    	    	    	    					// Any status other than 200 or 206 skips only this
	    	    	    	    					// item.
	    	    	    	    					if(responseCode!=200 && responseCode!=206)
	    	    	    	    						throw new IOException("HTTP " + responseCode);
	    	    	    	    					
	    	    	    	    					InputStream in = httpsURLConnection.getInputStream();
	    	    	    	    					if(in!=null)
	    	    	    	    					{	
	    	    	    	    						// The first attempt reads only what
	    	    	    	    						// MyFunctions.getJpegThumbnail takes from the
	    	    	    	    						// stream. A non-null result skips the full download.
	    	    	    	    						mThumbBmp  = MyFunctions.getJpegThumbnail(in, fileInfo.size);
	    	    	    	    						
	    	    	    	    						if(mThumbBmp==null)
	    	    	    	    						{
	    	    	    	    							// A second connection is opened so the full download
	    	    	    	    							// starts at byte 0, not wherever the first stream
	    	    	    	    							// was left.
	    	    	    	    							httpsURLConnection.disconnect();
	    	    	    	    							httpsURLConnection = (HttpURLConnection)url.openConnection();
	    	    	    	    							httpsURLConnection.setReadTimeout(20000);
	    	    	    	    							httpsURLConnection.setConnectTimeout(20000);	
	    	    	    	    							httpsURLConnection.setRequestMethod("GET");
	    	    	    	    							httpsURLConnection.setRequestProperty("Authorization", "Basic " + Base64.encode(new String(Account + ":" + Password).getBytes()));
	    	    	    	    							httpsURLConnection.setRequestProperty("Range", "bytes=0-");
	    	    	    	    							httpsURLConnection.setUseCaches(false);
	    	    	    	    							
	    	    	    	    							responseCode = httpsURLConnection.getResponseCode();
	    	    	    	    							if(responseCode!=200 && responseCode!=206)
	    	    	    	    								throw new IOException("HTTP " + responseCode);
	    	    	    	    							
	    	    	    	    							in = httpsURLConnection.getInputStream();
	    	    	    	    							ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	    	    	    	    							int bufferLength = 0;
	    	    	    	    							// The buffer holds 65,535 bytes. A fresh array is
	    	    	    	    							// allocated after each chunk is copied out.
	    	    	    	    							byte[] buffer = new byte[65535];
	    	    	    	    							Log.d("FileExplorer","Start to download file");
	    	    	    	    							
	    	    	    	    							int nTotalRead = 0;
	    	    	    	    							while( (bufferLength = in.read(buffer)) != -1 ) 
	    	    	    	    							{
	    	    	    	    								// Cancellation is checked on every chunk. The early
	    	    	    	    								// return leaves the current item at the head, and
	    	    	    	    								// the finally below still disconnects.
	    	    	    	    								if(isCancelled() || !running)
	    	    	    	    								{
	    	    	    	    									httpsURLConnection.disconnect();
	    	    	    	    									return false;
	    	    	    	    								}
	    	    	    	    								else
	    	    	    	    								{
	    	    	    	    									outputStream.write(buffer, 0, bufferLength);
	    	    	    	    									buffer = new byte [65535];
	    	    	    	    									// The percentage uses the byte count before this
	    	    	    	    									// chunk is added. With file_size 200,000 and full
	    	    	    	    									// reads, it reports 0, 32, 65 and 98.
	    	    	    	    									float downloadPercent = (float)nTotalRead/file_size*100.0f;
	    	    	    	    									publishProgress((int)downloadPercent);
	    	    	    	    								}
	    	    	    	    								nTotalRead += bufferLength;
	    	    	    	    							}
	    	    	    	    							Log.d("FileExplorer","Download finish");
	    	    	    	    							
	    	    	    	    							byte[] data = outputStream.toByteArray();
	    	    	    	    							int size = data.length;
	    	    	    	    							// An empty body produces no bitmap and no cache
	    	    	    	    							// entry.
	    	    	    	    							if(size!=0)
	    	    	    	    							{
	    	    	    	    								BitmapFactory.Options options = new BitmapFactory.Options();
	    	    	    	    								// The first decode reads only the image bounds,
	    	    	    	    								// without allocating pixels, so a sample size can be
	    	    	    	    								// chosen first.
	    	    	    	    								options.inJustDecodeBounds = true;
	    	    	    	    								
	    	    	    	    								BitmapFactory.decodeByteArray(data,0,data.length,options);
	    	    	    	    								
	    	    	    	    								int maxPixels = 400 * 100;
	    	    	    	    								// The bounds and a 400*100 = 40,000 pixel limit go
	    	    	    	    								// to ImageDownloader.computeSampleSize. A sample
	    	    	    	    								// size of n keeps about one pixel in n along each
	    	    	    	    								// side, so 4 turns 1600x1200 into about 400x300.
	    	    	    	    								options.inSampleSize = ImageDownloader.computeSampleSize(options, -1, maxPixels);
	    	    	    	    								
	    	    	    	    								// Decode bitmap with inSampleSize set
	    	    	    	    								options.inJustDecodeBounds = false;
	    	    	    	    								// inPurgeable lets older platforms reclaim the
	    	    	    	    								// decoded pixels under memory pressure.
	    	    	    	    								options.inPurgeable = true;
	    	    	    	    								Bitmap bitmap = BitmapFactory.decodeByteArray(data,0,data.length,options);
	    	    	    	    								if(bitmap!=null)
	    	    	    	    								{
	    	    	    	    									int w = 200;
	    	    	    	    									int h = 200;
	    	    	    	    									// The sampled bitmap is resized to 200x200 before
	    	    	    	    									// caching, so the cache holds small images.
	    	    	    	    									Bitmap mTemp = MyFunctions.getResizedBitmap(bitmap, w, h);
	    	    	    	    									mThumbImageDownloader.writeBitmapToCache(key, mTemp); 
	    	    	    	    									
	    	    	    	    									mThumbBmp = mTemp;
	    	    	    	    								}
	    	    	    	    								// The large decode is freed unless it is the same
	    	    	    	    								// object as the kept result.
	    	    	    	    								if(bitmap!=mThumbBmp)
	    	    	    	    									MyFunctions.freeBitmap(bitmap);
	    	    	    	    							}
	    	    	    	    						}
	    	    	    	    						else
	    	    	    	    						{
	    	    	    	    							Log.d("FileExplorer", "Get thumb from metadata...");
	    	    	    	    							mThumbImageDownloader.writeBitmapToCache(key, mThumbBmp);
	    	    	    	    						}
	    	    	    	    						httpsURLConnection.disconnect();
	    	    	    	    						Log.d("FileExplorer", "finish");
	    	    	    	    					}
	    	    	    	    					}
	    	    	    	    					finally
	    	    	    	    					{
	    	    	    	    						// The finally disconnects on every exit, including
	    	    	    	    						// the thrown HTTP status and the cancellation
	    	    	    	    						// return.
	    	    	    	    						httpsURLConnection.disconnect();
	    	    	    	    					}
	    	    	    		        } 
	    	    	    				catch (Exception e) 
	    	    	    				{
	    	    	    					// Any download failure is only logged. The item still
	    	    	    					// reaches the common tail and is removed.
	    	    	    					Log.d(mAppGlobalVariable.LOG_TAG, e.getMessage());
	    	    	    				}
    	    	    	    				}
    	    	    	    			}
    	    						}
    	    					}    	    					
    	    				}
    	    				// The resource is closed after each WebDAV item whether or not a
    	    				// thumbnail was found.
    	    				webdav.close();
    	    	    		} 
    	    				catch (HttpException e) 
    	    				{						
    	    					e.printStackTrace();
  	    						// Each handler below frees whatever bitmap was built and closes
  	    						// the resource. The item then continues to the common tail.
  	    						MyFunctions.freeBitmap(mThumbBmp);
    	    					
    	    					if(webdav!=null) 
    	    					{
    	    						try 
    	    						{
    	    							webdav.close();
    	    						} 
    	    						catch (IOException e1) 
    	    						{
    	    							e1.printStackTrace();
    	    						}
    	    					}
    	    				} 
    	    				catch (IllegalStateException e) 
    	    				{
    	    					e.printStackTrace();
     	    					MyFunctions.freeBitmap(mThumbBmp);
    	    					if(webdav!=null) 
    	    					{
    	    						try 
    	    						{
    	    							webdav.close();
    	    						} 
    	    						catch (IOException e1) 
    	    						{
    	    							e1.printStackTrace();
    	    						}
    	    					}
    	    				}
    	    				catch (IOException e) 
    	    				{
    	    					e.printStackTrace();
    	    					MyFunctions.freeBitmap(mThumbBmp); 
    	    					if(webdav!=null) 
    	    					{
    	    						try 
    	    						{
    	    							webdav.close();
    	    						} 
    	    						catch (IOException e1) 
    	    						{
    	    							e1.printStackTrace();
    	    						}
    	    					}
    	    				}
    	    				catch (NullPointerException e) 
    	    				{
    	    					e.printStackTrace();
    	    				
    	    					MyFunctions.freeBitmap(mThumbBmp);
    	    					if(webdav!=null) 
    	    					{
    	    						try 
    	    						{
    	    							webdav.close();
    	    						} 
    	    						catch (IOException e1) 
    	    						{
    	    							e1.printStackTrace();
    	    						}
    	    					}
    	    				}   				
	    	    	}
	    			// Samba file
	    			else if (fileInfo.file_type==2 && MyFunctions.isImage(listItem.filelist_name_src)) 
	    			{
	    				try 
	    				{
	    					// A new client and login are made for every Samba item, using the
	    					// decoded stored credentials and the address from mAppNetworkList.
	    					SmbClient smbClient = new SmbClient();
	    					String strAccount = mSelectedSambaDevice.Account;
	    					String strPswd = mSelectedSambaDevice.Password;
	    					
	    					strAccount = URLDecoder.decode(strAccount, "UTF-8");
	    					strPswd = URLDecoder.decode(strPswd, "UTF-8");
	    					
	    					smbClient.login(distAddress,strAccount,strPswd);
	    					
	    					String key = fileInfo.getPath() + listItem.filelist_name_src;
	    					// The SMB URL is the address followed by the file's path and name, and
	    					// it is opened with the client's authentication.
	    					String smbUrl = "smb://"+distAddress + fileInfo.getPath() + listItem.filelist_name_src;
	    					SmbFile smbFile = new SmbFile(smbUrl,smbClient.getAuthentication());	
							
							InputStream inputstream = new BufferedInputStream(new SmbFileInputStream(smbFile));
							try
							{
							// The embedded-thumbnail attempt comes first. Only when it returns
							// null are the same 8,388,608-byte and Wi-Fi checks applied before a
							// full read.
							mThumbBmp  = MyFunctions.getJpegThumbnail(inputstream, fileInfo.size);
    		    			
    		    			if(mThumbBmp!=null)
    		    			{
    		    				Log.d("FileExplorer", "Get thumb from metadata...");
    		    				mThumbImageDownloader.writeBitmapToCache(key, mThumbBmp); 	
    		    			}
    		    			else
    		    			{
								long file_size = fileInfo.size;
								if(file_size<1024*1024*8)
								{
									if(wifiManager.isWifiEnabled())
									{
										Log.d("FileExplorer", "Download File to create thumb...");
										
										// The stream is closed and reopened so the full read
										// starts from the beginning of the file.
										inputstream.close();
										inputstream = new BufferedInputStream(new SmbFileInputStream(smbFile));
										ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
										int bufferLength = 0;
										byte[] buffer = new byte[65535];
										Log.d("FileExplorer","Start to download file");
										
										int nTotalRead = 0;
										while( (bufferLength = inputstream.read(buffer)) != -1 ) 
										{
											// On cancellation the stream is closed and the run
											// ends with this item still at the head.
											if(isCancelled() || !running)
											{
												inputstream.close();
												return false;
											}
											else
											{
												outputStream.write(buffer, 0, bufferLength);
					    		    		}
    	    		    						buffer = new byte [65535];
    	    		    						float downloadPercent = (float)nTotalRead/file_size*100.0f;
    	    		    						publishProgress((int)downloadPercent);
    											 nTotalRead += bufferLength;
										}
										Log.d("FileExplorer","Download finish");
										byte[] bytes = outputStream.toByteArray();
										int size = bytes.length;
										if(size!=0)
										{
											BitmapFactory.Options options = new BitmapFactory.Options();
											options.inJustDecodeBounds = true;
			    			    				    	
											BitmapFactory.decodeByteArray(bytes,0,bytes.length,options);
			
											int maxPixels = 400 * 100;
			    			    			options.inSampleSize = ImageDownloader.computeSampleSize(options, -1, maxPixels);
											options.inJustDecodeBounds = false;
											options.inPurgeable = true;
											Bitmap bitmap = BitmapFactory.decodeByteArray(bytes,0, bytes.length,options);
			    			    			if(bitmap!=null)
			    			    			{
			    			    				int w = 200;
			    			    				int h = 200;
			    			    				Bitmap mTemp = MyFunctions.getResizedBitmap(bitmap, w, h);
			    			    				mThumbImageDownloader.writeBitmapToCache(key, mTemp); 
																					    			    				
			    			    				mThumbBmp = mTemp;
			    			    			}
			    			    			
			    			    			if(bitmap!=mThumbBmp)
			    			    				MyFunctions.freeBitmap(bitmap);
			    			    		}
									}   			
								}
    		    			}
						
							}
							finally
							{
								// This closes whichever stream inputstream points to last, which
								// is the reopened one when the full read ran.
								inputstream.close();
							}
	    				} 
	    				catch (MalformedURLException e1) 
	    				{
	    					e1.printStackTrace();
	    					MyFunctions.freeBitmap(mThumbBmp);
	    				} 
	    				catch (SmbException e1) 
	    				{
	    					e1.printStackTrace();
	    					MyFunctions.freeBitmap(mThumbBmp);
	    				} 
	    				catch (UnknownHostException e1) 
	    				{
	    					e1.printStackTrace();
	    					MyFunctions.freeBitmap(mThumbBmp);
	    				} 
	    				catch (IOException e1) 
	    				{
	    					e1.printStackTrace();
	    					MyFunctions.freeBitmap(mThumbBmp);
	    				}
	    				catch (Exception e)
	    				{
	    					e.printStackTrace();
	    				}
	    			}
	    			
	    			listItem.filelist_progressbar_visible = View.GONE;
	    			
	    			// The thumbnail is replaced only when a bitmap was produced. A failed item
	    			// keeps whatever drawable it had before.
	    			if(mThumbBmp!=null)
	    			{
	    				listItem.filelist_thumbnail = null;
	    				listItem.filelist_thumbnail = new BitmapDrawable(mThumbBmp);
	    			}
	        		
	    			myHandle.sendEmptyMessage(ID_MSG_REFRESH_LISTAPAPTER);	    			
	    			// An item leaves the queue here, or above on a WebDAV setup failure. Every early
	    			// return above leaves the current item at the head, so the next start() begins
	    			// with it again.
	    			mItemList.remove(0);
	    		}   
	    		
	    		
	    	}
			// Reached when the queue is empty or running was cleared between items.
			return true;		
		}
		
		@Override
        protected void onPostExecute(Boolean result) {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
        
    }
    
/**
 * new Handler() without a Looper binds to the Looper of the thread that creates this instance.
 * That thread is the one that first loads the class, and it must have a Looper or the constructor
 * throws.
 */
Handler myHandle = new Handler()
    {
        public void handleMessage(Message msg) 
        {
        	switch(msg.what)
        	{
        	case ID_MSG_REFRESH_LISTAPAPTER:
        		// A refresh message that arrives before setDevice has supplied an adapter is
        		// ignored.
        		if(mListAdapter!=null)
        			mListAdapter.notifyDataSetChanged();
        		break;
        	}
        	
        }
        
    };
    
	/**
	 * Plain-thread worker over the same queue and lock. It differs from ThumbTask in several ways:
	 * no local-file branch, the WebDAV fallback reads through the WebDAV resource instead of a
	 * separate HTTP request, there is no size or Wi-Fi check, and there is no progress reporting.
	 * A WebDAV setup failure ends the run instead of dropping the item.
	 */
	private class thread extends Thread 
	{
    	
    	private volatile boolean running = false;
		
    	private boolean initWebdav = true;
    	private Bitmap bmp = null;

    	public thread()
    	{
    		running = true;
    	}
    	
    	public boolean isRunning()
    	{
    		return running;
    	}
    	
        /**
         * interrupt() lets the worker leave interruptible blocking calls. The loop itself only
         * checks running.
         */
        public synchronized void abort()
        {
        	running = false;
        	this.interrupt();
        }
        
        /**
         * Overrides Thread.destroy so that it only clears the flag. The worker stops at its next
         * check.
         */
        public void destroy()
        {
        	this.running = false;
        }
        
		public void run()
    	{
			if(initWebdav==false) return;
			synchronized (mItemList) 
			{
	    		while (mItemList.size()>0 && running)
	    		{
	    			ListItem listItem = mItemList.get(0);    			
	    			if(listItem==null) return;
	    			listItem.filelist_progressbar_visible = View.VISIBLE;
	    			
	    			FileInfo fileInfo = (FileInfo)listItem.object;
	    			String distAddress = mAppNetworkList.getDistAddress();
	    			// WebDAV file
	    			if (fileInfo.file_type==3) 
	    	    	{
	    				String key = fileInfo.getPath() + listItem.filelist_name_src;
	    				try 
	    				{
	    					webdav = MyFunctions.createWebDAVresource(mSelectedSambaDevice.Parent, fileInfo.getPath(), mDeviceID, mSelectedSambaDevice.Account, mSelectedSambaDevice.Password);
	    					
	    				} 
	    				catch (URIException e1) 
	    				{
	    					e1.printStackTrace();
	    					initWebdav = false;
	    					webdav = null;
	    				} 
	    				catch (HttpException e1) 
	    				{
	    					e1.printStackTrace();
	    					initWebdav = false;
	    					webdav = null;
	    				} 
	    				catch (IOException e1) 
	    				{
	    					e1.printStackTrace();
	    					initWebdav = false;
	    					webdav = null;
	    				} 
	    				catch (NullPointerException e1) 
	    				{
	    					e1.printStackTrace();
	    					initWebdav = false;
	    					webdav = null;
	    				} 
	    				catch (IllegalStateException e) 
	    				{
	    					e.printStackTrace();
	    					initWebdav = false;
	    					webdav = null;

	    				}
	    				
	    				// Each of these returns leaves the item at the head with its spinner still
	    				// visible.
	    				if(running==false) return;
	    	    		if(initWebdav==false) return;
	    	    		if(webdav==null) return;
	    	    		
	    	    		try
	    	    		{
    	    				if (MyFunctions.isImage(listItem.filelist_name_src))
    	    				{
    	    					bmp = mThumbImageDownloader.readBitmapFromCache(key); 
    	    					
    	    					if(bmp==null)
    	    					{
    	    						Log.d("FileExplorer", "load thumb [" + listItem.filelist_name_src + "]");
    	    						
    	    						byte [] bytes = null;
    	    						bytes = webdav.GetFileThumbImageMethod(listItem.filelist_name_src);
    	    						
    	    						if(bytes!=null)
    	    						{
    	    							Log.d("FileExplorer", "Get thumb from aicloud ...");
    	    							bmp = MyFunctions.decodeBase64toBitmap(bytes);
    	    							mThumbImageDownloader.writeBitmapToCache(key, bmp);
    	    						}
    	    						else
    	    						{
    	    							String dataPath = fileInfo.getPath() + listItem.filelist_name_src;
    	    							// When there is no server thumbnail, the file is read
    	    							// through the same WebDAV resource by its full path.
    	    							InputStream inputStream = webdav.getMethodData(dataPath);
	    	    						if(inputStream!=null)
	    	    						{
	    	    							bmp  = MyFunctions.getJpegThumbnail(inputStream, fileInfo.size);
		    	    						if(bmp==null)
		    	    						{
		    	    							Log.d("FileExplorer", "Download File to create thumb...");
		    	    							// The session is closed and the data requested
		    	    							// again, so the full read restarts from byte 0.
		    	    							webdav.closeSession();
		    	    							inputStream.close();
		    	    							inputStream = webdav.getMethodData(dataPath);
		    	    							
			    	    						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			    	    						int bufferLength = 0;
			    	    						byte[] buffer = new byte[65535];
		    									Log.d("FileExplorer","Start to download file");
		    									
			            					    while((bufferLength = inputStream.read(buffer)) != -1) 
			            					    {
			            					    	if(running==false){inputStream.close();return;}
			            					    	outputStream.write(buffer, 0, bufferLength);
			            					    	buffer = new byte [65535];
			            					    }
			    								Log.d("FileExplorer","Download finish");
			    								byte[] data = outputStream.toByteArray();
			    								int size = data.length;
			    								if(size!=0)
			    								{
				    								BitmapFactory.Options options = new BitmapFactory.Options();
				    								options.inJustDecodeBounds = true;
	
				    								BitmapFactory.decodeByteArray(data,0,data.length,options);
				    								
				    								int maxPixels = 400 * 100;
				    								
				    								options.inSampleSize = ImageDownloader.computeSampleSize(options, -1, maxPixels);
	
				    								// Decode bitmap with inSampleSize set
				    								options.inJustDecodeBounds = false;
				    								options.inPurgeable = true;
				    								Bitmap bitmap = BitmapFactory.decodeByteArray(data,0,data.length,options);
				    								if(bitmap!=null)
				    								{
				    									int w = 200;
				    									int h = 200;
				    									Bitmap mTemp = MyFunctions.getResizedBitmap(bitmap, w, h);
				    									mThumbImageDownloader.writeBitmapToCache(key, mTemp); 
				    									// The resized bitmap is freed right after caching.
				    									// bmp stays null on this path, so the item gets its
				    									// thumbnail only from the cache on a later visit.
				    									MyFunctions.freeBitmap(mTemp);
				    								}
				    								MyFunctions.freeBitmap(bitmap);
				    							}
		    	    						}
		    	    						else
		    	    						{
		    	    							Log.d("FileExplorer", "Get thumb from metadata...");
		    	    							mThumbImageDownloader.writeBitmapToCache(key, bmp);
		    	    							MyFunctions.freeBitmap(bmp);
		    	    						}
		    	    						
		    	    						inputStream.close();
		    		    					Log.d("FileExplorer", "finish");
	    	    						}
    	    						}
    	    					}    	    					
    	    				}
    	    				webdav.close();
    	    	    		} 
    	    				catch (HttpException e) 
    	    				{						
    	    					e.printStackTrace();
  	    						MyFunctions.freeBitmap(bmp);
    	    					
    	    					if(webdav!=null) 
    	    					{
    	    						try 
    	    						{
    	    							webdav.close();
    	    						} 
    	    						catch (IOException e1) 
    	    						{
    	    							e1.printStackTrace();
    	    						}
    	    					}
    	    				} 
    	    				catch (IllegalStateException e) 
    	    				{
    	    					e.printStackTrace();
     	    					MyFunctions.freeBitmap(bmp);
    	    					if(webdav!=null) 
    	    					{
    	    						try 
    	    						{
    	    							webdav.close();
    	    						} 
    	    						catch (IOException e1) 
    	    						{
    	    							e1.printStackTrace();
    	    						}
    	    					}
    	    				}
    	    				catch (IOException e) 
    	    				{
    	    					e.printStackTrace();
    	    					MyFunctions.freeBitmap(bmp); 
    	    					if(webdav!=null) 
    	    					{
    	    						try 
    	    						{
    	    							webdav.close();
    	    						} 
    	    						catch (IOException e1) 
    	    						{
    	    							e1.printStackTrace();
    	    						}
    	    					}
    	    				}
    	    				catch (NullPointerException e) 
    	    				{
    	    					e.printStackTrace();
    	    				
    	    					MyFunctions.freeBitmap(bmp);
    	    					if(webdav!=null) 
    	    					{
    	    						try 
    	    						{
    	    							webdav.close();
    	    						} 
    	    						catch (IOException e1) 
    	    						{
    	    							e1.printStackTrace();
    	    						}
    	    					}
    	    				}   				
	    	    	}
	    			// Samba file
	    			else if (fileInfo.file_type==2 && MyFunctions.isImage(listItem.filelist_name_src)) 
	    			{
	    				try 
	    				{
	    					SmbClient smbClient = new SmbClient();
	    					String strAccount = mSelectedSambaDevice.Account;
	    					String strPswd = mSelectedSambaDevice.Password;
	    					
	    					strAccount = URLDecoder.decode(strAccount, "UTF-8");
	    					strPswd = URLDecoder.decode(strPswd, "UTF-8");
	    					
	    					
	    					smbClient.login(distAddress,strAccount,strPswd);
	    					
	    					String key = fileInfo.getPath() + listItem.filelist_name_src;
	    					String smbUrl = "smb://"+distAddress + fileInfo.getPath() + listItem.filelist_name_src;
	    					ImageDownloader m_ImageDownloader = new ImageDownloader(mAppGlobalVariable.getCacheThumbPath());
	    					{
	    						SmbFile smbFile = new SmbFile(smbUrl,smbClient.getAuthentication());	
								
		    					InputStream inputstream = new BufferedInputStream(new SmbFileInputStream(smbFile));
	    						// This worker tries only the embedded thumbnail for Samba files
	    						// and caches whatever it returns, without a full-file fallback.
	    						bmp  = MyFunctions.getJpegThumbnail(inputstream, fileInfo.size);
	    						inputstream.close();
	    	    				m_ImageDownloader.writeBitmapToCache(key, bmp); 
	    	    				
		    					MyFunctions.freeBitmap(bmp);
	    					}
	    				} 
	    				catch (MalformedURLException e1) 
	    				{
	    					e1.printStackTrace();
	    					MyFunctions.freeBitmap(bmp);
	    				} 
	    				catch (SmbException e1) 
	    				{
	    					e1.printStackTrace();
	    					MyFunctions.freeBitmap(bmp);
	    				} 
	    				catch (UnknownHostException e1) 
	    				{
	    					e1.printStackTrace();
	    					MyFunctions.freeBitmap(bmp);
	    				} 
	    				catch (IOException e1) 
	    				{
	    					e1.printStackTrace();
	    					MyFunctions.freeBitmap(bmp);
	    				}
	    				catch (Exception e)
	    				{
	    					e.printStackTrace();
	    				}
	    			}
	    			
	    			listItem.filelist_progressbar_visible = View.GONE;
	    			
	    			if(bmp!=null)
	    			{
	    				listItem.filelist_thumbnail = null;
	    				listItem.filelist_thumbnail = new BitmapDrawable(bmp);
	    			}
	        		
	    			myHandle.sendEmptyMessage(ID_MSG_REFRESH_LISTAPAPTER);	    			
	    			// The item is removed only after its refresh message is sent.
	    			mItemList.remove(0);
	    		}   
			}
    	}
		
    }
}
