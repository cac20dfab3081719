package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshBase;
import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshListView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.apache.webdav.lib.WebdavResource;

/**
 * List screen for one remote folder; it handles its own button and login-dialog clicks through
 * onClick and reloads thumbnails for the visible rows when scrolling settles, through the scroll
 * listener.
 */
public class FileListActivity extends ListActivity
		implements View.OnClickListener, AbsListView.OnScrollListener {
	// Global Variables
	private ArrayList<String>	cloudSyncDirs = new ArrayList<String>();
	
	// Private Final Variables
	private final String LOG_TAG                        = this.getClass().getSimpleName();
	/**
	 * Tag stored on every adapter row; code that enables item buttons, checkboxes and the
	 * open/navigate choice reads it to tell folders from files.
	 */
	private final int ITEM_TYPE_DIR                     = 0;
	private final int ITEM_TYPE_FILE                    = 1;
	/**
	 * Selectors passed to postShareLink to choose between an SMS intent, a mail intent and the
	 * copy-to-clipboard dialog.
	 */
	private final int GSL_SMS_TYPE                      = 0;
	private final int GSL_MAIL_TYPE                     = 1;
	private final int GSL_COPY_TYPE                     = 2;
	/**
	 * Message codes handled by myHandler; background threads post them so that dialogs, adapter
	 * redraws and downloads start on the main thread.
	 */
	private final int MSG_ID_UPDATE_LIST                = 0x00;
	private final int MSG_ID_POPUP_LOGIN                = 0x01;
	private final int MSG_ID_SET_PROGRESS               = 0x02;
	private final int MSG_ID_SWITCH_TOOLBAR				= 0x03;
	private final int MSG_ID_SHOW_ALERTDIALOG			= 0x04;
	private final int MSG_ID_CONNECTION_PROBLEM			= 0x05;
	private final int MSG_ID_STORAGE_NO_SPACE			= 0x06;
	private final int MSG_ID_MYADAPTER_UPDATEVIEW		= 0x07;
	private final int MSG_ID_SHARELINK_COPYTO			= 0x08;
	private final int MSG_ID_DOWNLOAD_FILE				= 0x09;
	private final int MSG_ID_FILE_REPLACE				= 0x0a;
	
	// Private Variables
	private FiledownloadTask			filedownloadTask = null;
	/**
	 * Rows shown in the list; rows are cleared and refilled on each folder change, and the
	 * thumbnail code keeps references to individual rows while they are queued.
	 */
	private MyAdapter					listAdapter = null;
	/**
	 * Created only for the local network type in onCreate; SMB listing, download and thumbnail
	 * code take its authentication for every SmbFile they open.
	 */
	private SmbClient					smbClient = null;
	/**
	 * Device being browsed, taken from the launching intent; its Parent header decides between SMB
	 * and WebDAV and holds ports, IP address and the DDNS name.
	 */
	private SambaDevice					owner = null;
	/**
	 * Folder shown before the latest navigation; listFile failure paths and cancel handlers copy
	 * it back into distPath so the current path matches the list on screen.
	 */
	private String						oldPath = "/";
	/**
	 * Current folder path relative to the share; names are appended directly to it, so it is
	 * expected to end with "/" the way directory names produced by listFile do.
	 */
	private String						distPath = "/";
	/**
	 * Folder the screen was opened on; back navigation finishes the activity when distPath returns
	 * to it, and depth indexes into fileInfoItems are counted from it.
	 */
	private String						initPath = "";
	/**
	 * Host used in every SMB and WebDAV URL; tryHttpConnection may replace an IP form with the
	 * parent's DDNS name after a failed probe.
	 */
	private String						distAddress;
	private String						deviceID;
	private AlertDialog					loginDlg = null;
	private TextView					titleView = null;
	private EditText					loginAccount;
	private EditText					loginPassword;
	private ProgressDialog              progressDialog = null;
	private MyProgressDialog            myProgressDialog = null;
	private PullToRefreshListView 		mPullRefreshListView = null;
	/**
	 * Local folder under the working path where files are saved before they are handed to another
	 * app.
	 */
	private String						DownloadPath = "";
	/**
	 * WebDAV resource shared by listFile and the file-open worker; their destroy methods close it
	 * from the UI thread so a blocked request returns early.
	 */
	private WebdavResource				wdv = null;
	private ImageButton					backButton = null;
	private ImageButton					menuButton = null;
	/**
	 * Cached listings by depth below initPath: index 0 is the starting folder, index 1 a child of
	 * it, and so on; backKeyPressAction reads the entry for the parent depth.
	 */
	private ArrayList<FileInfoList>		fileInfoItems = null;
	private MyDatabase					myDatabase = null;
	/**
	 * Labels of the folder popup menu; the click handler identifies the chosen action by comparing
	 * the label text with string resources.
	 */
	private String[]					popupMenuItems = null;
	/**
	 * Lower-case suffixes matched with endsWith by isImageFileType; the same pattern is used for
	 * the video list below.
	 */
	private String[]					imageFileType = { ".bmp", ".gif", ".jpeg", ".jpg", ".png" };
	private String[]					videoFileType = { ".3gp", ".m4v", ".wmv", ".avi", ".rmvb", ".mpg", ".mpeg", ".mkv", ".mov", ".flv", ".mp4" };
	/**
	 * Audio suffixes with a minimum Build.VERSION.SDK_INT in the second column; isAudioSupported
	 * compares against that number, isAudioFileType only uses the suffix.
	 */
	private String[][]					audioFileType = {
	        {".m4a" , "7"},
	        {".aac" , "12"},
	        {".flac", "12"},
	        {".mp3" , "7"},
	        {".mid" , "7"},
	        {".xmf" , "7"},
	        {".mxmf", "7"},
	        {".rtttl", "7"},
	        {".rtx" , "7"},
	        {".ota" , "7"},
	        {".imy" , "7"},
	        {".ogg" , "7"},
	        {".wav" , "7"},
	        {".wma" , "7"}
	};
	
	// Private Subclass
	private class ImageThumbUpdaterTask {
		/**
		 * Queue of rows still waiting for a thumbnail; every access is synchronized on the list
		 * itself because the filler threads and the worker touch it from different threads.
		 */
		private ArrayList<MyAdapterItem> mItems = null;
		private MyThread myThread = null;
        
        /**
         * Only the queue is created here; the worker thread is created fresh on each start call.
         */
        public ImageThumbUpdaterTask() {
        	mItems = new ArrayList<MyAdapterItem>();
        }
        
        /**
         * Stopping only asks the worker to quit between items; an item already being downloaded
         * finishes first.
         */
        public void stop() {
        	if (myThread != null && myThread.isRunning()) {
        		myThread.abort();
        	}
        }
        
        /**
         * Reports false before the first start and after the worker has been aborted.
         */
        public boolean isStarted() {
        	boolean rc = false;
        	
        	if (myThread != null)
        		rc = myThread.isRunning();
        	
        	return rc;
        }
        
        /**
         * Each call makes a new MyThread; calling it while a worker still runs leaves the old one
         * running alongside until it finishes or is aborted.
         */
        public void start() {
        	myThread = new MyThread();
        	myThread.start();
        }

        /**
         * Removes an equal queued item before appending, so a row added twice ends up once, at the
         * end of the list, which is the end the worker takes first.
         */
        public void addData(MyAdapterItem data) {
        	synchronized (mItems) {
        		for (int i = mItems.size() - 1; i >= 0; i--) {
        			if (mItems.get(i).equals(data)) {
        				mItems.remove(i);
        				break;
        			}
        		}
        		
        		mItems.add(data);
			}
        }
        
        /**
         * Empties the queue under the same lock; it waits if a worker is inside its pass.
         */
        public void clearData() {
        	synchronized (mItems) {
        		mItems.clear();
			}
        }
        
        /**
         * Worker that drains the queue from the last entry to the first, producing one bitmap per
         * entry and removing the entry once it is handled.
         */
        private class MyThread extends Thread {
        	private WebdavResource	wdv1 = null;
        	/**
        	 * Volatile because abort writes it from another thread while the loop condition reads
        	 * it.
        	 */
        	private volatile boolean running = false;
        	/**
        	 * Cleared when opening the WebDAV resource fails; the pass then ends because wdv1
        	 * stays null.
        	 */
        	private boolean initSuccess = true;
        	
        	public MyThread() {
        		running = true;
        	}
        	
        	public boolean isRunning() {
        		return running; 
        	}
        	
        	/**
        	 * Interrupt plus the flag: the loop checks running before each item, so the current
        	 * item completes and no further item starts.
        	 */
        	synchronized public void abort() {
        		interrupt();
        		running = false;
        	}
        	
        	public void destroy() {
        		running = false;
        	}
        	
			/**
			 * Holds the queue lock for the whole pass, so addData and clearData callers block
			 * until the pass ends or is aborted.
			 */
			public void run() {
				InputStream in = null;
				Bitmap bmp = null;
				
				if (initSuccess) {
					synchronized (mItems) {
						for (int i = mItems.size() - 1; i >= 0 && running; i--) {
							bmp = null;
							
		                	// Cloud devices: a new WebDAV resource is opened for every queued item
		                	// and closed again after it.
		                	if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
		                		// Cache key format host + folder + name, shared with listFile and
		                		// startGetThumbs so a thumbnail saved here is found by them on
		                		// later visits.
		                		String key = owner.Hostname + distPath + mItems.get(i).itemTitle;
		                		ImageDownloader imageDownloader = new ImageDownloader(getIntent().getStringExtra("varWorkingPath") + "/cache/thumbs");
								
		                		// tryHttpConnection may switch distAddress to the DDNS name, which
		                		// the URLs below then use.
		                		if (tryHttpConnection()) {
									try {
										if (NetworkHeader.isUseHttps(owner.Parent)) {
											MyFunctions.acceptCert(owner.Parent.HttpsPort);
											HttpsURL httpsURL = new HttpsURL("https://" + distAddress + ":" + Integer.toString(owner.Parent.HttpsPort));
											if (owner.Account.trim().length() > 0) {
												httpsURL.setUserinfo(owner.Account, owner.Password);
											}
											
											wdv1 = new WebdavResource(httpsURL, "/" + owner.Hostname + distPath, deviceID);
										}
										else {
				 							HttpURL httpURL = new HttpURL("http://" + distAddress + ":" + Integer.toString(owner.Parent.HttpPort));
				 							if (owner.Account.trim().length() > 0) {
				 								httpURL.setUserinfo(owner.Account, owner.Password);
				 							}

										    wdv1 = new WebdavResource(httpURL, "/" + owner.Hostname + distPath, deviceID);
										}
									} catch (URIException ex1) {
										ex1.printStackTrace();
										initSuccess = false;
										wdv1 = null;
									} catch (HttpException ex1) {
										ex1.printStackTrace();
										initSuccess = false;
										wdv1 = null;
									} catch (IOException ex1) {
										ex1.printStackTrace();
										initSuccess = false;
										wdv1 = null;
									} catch (NullPointerException ex1) {
										ex1.printStackTrace();
										initSuccess = false;
										wdv1 = null;
									} catch (IllegalStateException ex1) {
										ex1.printStackTrace();
										initSuccess = false;
										wdv1 = null;
									}
		                		}
						    	
		                		// Without a resource the whole pass stops; the items left in the
		                		// queue stay there for the next start.
		                		if (wdv1 == null) {
		                			return;
		                		}
		                		
						    	try {
					                // Images: a cache hit skips the network; on a miss the file is
					                // streamed and only its embedded EXIF thumbnail is decoded.
					                if (isImageFileType(mItems.get(i).itemTitle)) {
					                	bmp = imageDownloader.readBitmapFromCache(key);
										if (bmp == null) {
					                		in = wdv1.getMethodData("/" + owner.Hostname + distPath + mItems.get(i).itemTitle);
											if (in != null) {
												InputStream in1 = new BufferedInputStream(in);
												if (in1 != null) {
													bmp = getJpegThumbnail(in1, ((FileInfo) mItems.get(i).object).size);
													in1.close();
													
													imageDownloader.writeBitmapToCache(key, bmp);
												}
											}
										}
					                }
					                else if (Build.VERSION.SDK_INT >= 10) {
					                	bmp = imageDownloader.readBitmapFromCache(key);
					                	if (bmp == null) {
					                		String url = "";
				                			String urlPath = "";
						                	
						                	urlPath = wdv1.GSLMethod("/" + owner.Hostname + distPath, mItems.get(i).itemTitle, 86400, 0);
						                	// An empty link from GSLMethod skips the item, leaving
						                	// bmp null.
						                	if (urlPath.trim().length() > 0) {
							                	if (NetworkHeader.isUseHttps(owner.Parent)) {
							                		url = "https://" + distAddress + ":" + Integer.toString(owner.Parent.HttpsPort) + "/" + urlPath;
						        				}
								            	else {
								            		url = "http://" + distAddress + ":" + Integer.toString(owner.Parent.HttpPort) + "/" + urlPath;
								            	}
						                	
					                			bmp = getAudioThumbnail(url);
						                		imageDownloader.writeBitmapToCache(key, bmp);
						                	}
									    }
					                }
									
									// Closed after each item, so the next item opens its own
									// connection.
									wdv1.close();
				                } catch (HttpException ex) {
									ex.printStackTrace();
								    bmp = null;
									
									if (wdv1 != null) {
										try {
											wdv1.close();
										} catch (IOException ex1) {
											ex1.printStackTrace();
										}
									}
								} catch (IllegalStateException ex) {
									ex.printStackTrace();
								    bmp = null;
									
									if (wdv1 != null) {
										try {
											wdv1.close();
										} catch (IOException ex1) {
											ex1.printStackTrace();
										}
									}
								} catch (IOException ex) {
									ex.printStackTrace();
								    bmp = null;
									
									if (wdv1 != null) {
										try {
											wdv1.close();
										} catch (IOException ex1) {
											ex1.printStackTrace();
										}
									}
								} catch (NullPointerException ex) {
									ex.printStackTrace();
								    bmp = null;
									
									if (wdv1 != null) {
										try {
											wdv1.close();
										} catch (IOException ex1) {
											ex1.printStackTrace();
										}
									}
								}
		                	}
		                	else {
		                		if (isImageFileType(mItems.get(i).itemTitle)) {
						    		try {
						    			String key = owner.Hostname + distPath + mItems.get(i).itemTitle;
										ImageDownloader imageDownloader = new ImageDownloader(getIntent().getStringExtra("varWorkingPath") + "/cache/thumbs");
						    			SmbFile localFile;
										
										// The file is read through jcifs with the login made in
										// onCreate.
										localFile = new SmbFile("smb://" + distAddress + distPath + mItems.get(i).itemTitle, smbClient.getAuthentication());
										InputStream in1 = new BufferedInputStream(new SmbFileInputStream(localFile));
										if (in1 != null) {
											bmp = getJpegThumbnail(in1, ((FileInfo) mItems.get(i).object).size);
											in1.close();
											
											imageDownloader.writeBitmapToCache(key, bmp);
										}
									} catch (MalformedURLException ex) {
										ex.printStackTrace();
									    bmp = null;
									} catch (SmbException ex) {
										ex.printStackTrace();
									    bmp = null;
									} catch (UnknownHostException ex) {
										ex.printStackTrace();
									    bmp = null;
									} catch (IOException ex) {
										ex.printStackTrace();
									    bmp = null;
									}
						    	}
		                	}
		                	
						    // A null bitmap leaves the row's icon unchanged; the item is still
						    // removed below, so failures are not retried in this pass.
						    if (bmp != null)
						    	mItems.get(i).itemImageDrawable = new BitmapDrawable(bmp);

						    // Views are redrawn on the main thread; removing index i is fine
						    // because the loop only visits lower indexes next.
						    myHandler.sendEmptyMessage(MSG_ID_MYADAPTER_UPDATEVIEW);
					    	mItems.remove(i);
						}
			    	}
				}
			}
        }
    }

	// Private Class
	private class FilelistTask extends AsyncTask<Void, Void, String> {
		/**
		 * Pull-to-refresh task: listFile runs with Cancelable false, so the listing and the
		 * adapter update happen synchronously on this background thread plus runOnUiThread, and
		 * onPostExecute then re-enables the list and ends the refresh animation.
		 */
		@Override
		protected String doInBackground(Void... params) {
			listFile(distPath, distPath, false);
			return "doInBackground";
		}
		
		@Override
		protected void onPostExecute(String result) {
			getListView().setEnabled(true);
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Copies one remote file into downloadPath with a progress dialog, opens the result with
	 * another app on success and deletes the partial file when the copy is aborted.
	 */
	class FiledownloadTask extends Thread {
		/**
		 * Set by destroy from the UI thread and read by the copy loop, hence volatile.
		 */
		private volatile boolean abortTransmit = false;
		/**
		 * Holds the SmbFile or the WebdavResource being read, so destroy can close a WebDAV
		 * connection and unblock a pending read.
		 */
		private Object object = null;
		SambaDevice			smbDevice;
		MyProgressDialog	progressDlg;
		String				downloadPath;
		String				remoteAddress;
		String				remotePath;
		FileInfo			remoteFileInfo;
		String				deviceID;
		
		public FiledownloadTask(SambaDevice smbDevice, MyProgressDialog progressDialog, String downloadPath, String remoteAddress, String remotePath, FileInfo remoteFileInfo, String deviceID) {
			this.smbDevice = smbDevice;
			this.progressDlg = progressDialog;
			this.downloadPath = downloadPath;
			this.remoteAddress = remoteAddress;
			this.remotePath = remotePath;
			this.remoteFileInfo = remoteFileInfo;
			this.deviceID = deviceID;
		}

		/**
		 * Cancel handler: raising the flag stops the loop within one buffer; closing WebDAV ends a
		 * read that is blocked on the network.
		 */
		public void destroy() {
			abortTransmit = true;
			
			if (object != null && object instanceof WebdavResource) {
				try {
					((WebdavResource) object).close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void run() {
			InputStream in = null;
			OutputStream out = null;
			File localFile = null;
			long count = 0;
			int percent = 0;
			// Size reported by the listing; it is the denominator of the percentage below.
			Long fileSize = remoteFileInfo.size;
			NetworkHeader networkHeader = smbDevice.Parent;
			
			try {
				abortTransmit = false;
				
				// SMB path opens the file directly; the cloud path first probes the server and may
				// leave in null when the probe fails.
				if (networkHeader.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
					object = new SmbFile("smb://" + remoteAddress + remotePath + remoteFileInfo.name, smbClient.getAuthentication());
					in = new BufferedInputStream(new SmbFileInputStream((SmbFile) object));
				}
				else {
					if (tryHttpConnection()) {
						if (NetworkHeader.isUseHttps(networkHeader)) {
							MyFunctions.acceptCert(networkHeader.HttpsPort);
							HttpsURL httpsURL = new HttpsURL("https://" + remoteAddress + ":" + Integer.toString(networkHeader.HttpsPort));
							if (smbDevice.Account.trim().length() > 0) {
								httpsURL.setUserinfo(smbDevice.Account, smbDevice.Password);
							}
							
							object = new WebdavResource(httpsURL, "/" + smbDevice.Hostname + remotePath, deviceID);
						}
						else {
						    HttpURL httpURL = new HttpURL("http://" + remoteAddress + ":" + Integer.toString(networkHeader.HttpPort));
						    if (smbDevice.Account.trim().length() > 0) {
						    	httpURL.setUserinfo(smbDevice.Account, smbDevice.Password);
						    }
						    
						    object = new WebdavResource(httpURL, "/" + smbDevice.Hostname + remotePath, deviceID);
						}
						
						in = ((WebdavResource) object).getMethodData("/" + smbDevice.Hostname + remotePath + remoteFileInfo.name);
					}
				}
				
				// A null stream means the connection could not be made; the dialog closes and the
				// user sees the connection problem alert.
				if (in == null) {
					progressDlg.dismiss();
					abortTransmit = true;
					myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
					return;
				}
				
				// The local name is the remote name; isInsideFolder compares canonical paths, so a
				// name such as "../x" that resolves outside the download folder is refused before
				// any file is created.
				localFile = new File(downloadPath + "/" + remoteFileInfo.name);
				if (!isInsideFolder(new File(downloadPath), localFile)) {
					in.close();
					progressDlg.dismiss();
					abortTransmit = true;
					myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
					return;
				}
				
				out = new BufferedOutputStream(new FileOutputStream(localFile));
				progressDlg.setIndeterminate(false);
				progressDlg.setProgress(1);
				progressDlg.setProgress(0);
			    // 65535-byte chunks; progress is recomputed after every chunk written.
			    byte[] buffer = new byte[65535];
			    int bytesRead = 0;
			    // The flag is checked both before and after each write, so a cancel stops the loop
			    // at most one chunk later.
			    while((bytesRead = in.read(buffer)) >= 0) {
			        if (abortTransmit)
			        	break;
			        
			    	out.write(buffer, 0, bytesRead);
			        count += bytesRead;
			        
			        if (abortTransmit)
			        	break;
			        
    				// Percentage from bytes copied over expected size, e.g. 32768 of 131072 bytes
    				// gives 0.25 × 100 = 25, shown as "25%" followed by both sizes.
    				percent = (int)(((float) count / (float) fileSize) * 100.0f);
    				String text = Integer.toString(percent) + "% " + MyFunctions.formatFileSize(count) + "/" + MyFunctions.formatFileSize(fileSize);
    				
    				myProgressDialog.setProgress(percent);
    				myProgressDialog.setProgressText(text);
		        }
			    
			    in.close();
			    out.close();
			    progressDlg.dismiss();
			    
			    // An aborted copy leaves a partial file, which is deleted; a finished one is
			    // passed to openFileWithApps by extension.
			    if (abortTransmit) {
			    	localFile.delete();
			    }
				else {
					openFileWithApps(localFile);
				}
			} catch (ConnectException ex) {
				ex.printStackTrace();
				progressDlg.dismiss();
				abortTransmit = true;
				myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
			} catch (URIException ex) {
				ex.printStackTrace();
				progressDlg.dismiss();
				abortTransmit = true;
				myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
			} catch (HttpException ex) {
				ex.printStackTrace();
				progressDlg.dismiss();
				abortTransmit = true;
				myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
			} catch (IOException ex) {
				ex.printStackTrace();
				progressDlg.dismiss();
				abortTransmit = true;
				myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
			} catch (NullPointerException ex) {
				ex.printStackTrace();
				progressDlg.dismiss();
				abortTransmit = true;
				myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
				progressDlg.dismiss();
				abortTransmit = true;
				myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
			} catch (Exception ex) {
				ex.printStackTrace();
				progressDlg.dismiss();
				abortTransmit = true;
				myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
			} finally {
				// closeQuietly accepts nulls, so this also covers failures before the streams were
				// opened; the delete only runs when the output file was actually opened.
				closeQuietly(in);
				closeQuietly(out);
				if (abortTransmit && out != null) {
					localFile.delete();
				}
			}
		}
	}
	
	/**
	 * Sets up buttons and the list, reads the device, paths and the already fetched FileInfoList
	 * from the intent, and shows that list without a network request, storing it as depth 0 in
	 * fileInfoItems.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityStackControlUtil.add(this);
		
		// Set parameters for StrictMode()
		MyFunctions.initStrictMode();
		
		// Setup Layout and Setting
		setContentView(R.layout.fileexplorer);
		getWindow().setBackgroundDrawableResource(R.drawable.white);
		
		// Same colour at all three stops, so the gradient divider draws as a flat 1-pixel line.
		int[] colors = {0xCDCDCDCD, 0xCDCDCDCD, 0xCDCDCDCD};
		getListView().setDivider(new GradientDrawable(GradientDrawable.Orientation.BR_TL, colors));
		getListView().setDividerHeight(1);
		getListView().setFastScrollEnabled(true);
		getListView().setOnScrollListener(this);
		
		titleView = (TextView)findViewById(R.id.fileexplorer_title);
		menuButton = (ImageButton)findViewById(R.id.fileexplorer_menu);
		menuButton.setOnClickListener(this);
		
		// Set ToolBar button event listener
		final ImageButton mailButton = (ImageButton)findViewById(R.id.mail_toolbutton);
		mailButton.setOnClickListener(this);
		// Swaps the pressed and normal backgrounds; returning false lets the click listener still
		// receive the tap.
		mailButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
					mailButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_down_2));
				}
				
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					mailButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_down));
				}
				
				return false;
			}
			
		});
		
		final ImageButton smsButton = (ImageButton)findViewById(R.id.sms_toolbutton);
		smsButton.setOnClickListener(this);
		smsButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					smsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_down_2));
				}
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					smsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_down));
				}
				
				return false;
			}
			
		});
		
		final ImageButton copyButton = (ImageButton)findViewById(R.id.copy_toolbutton);
		copyButton.setOnClickListener(this);
		copyButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					copyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_down_2));
				}
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					copyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_down));
				}
				
				return false;
			}
			
		});
		
		// Retrieve Arguments from Intent
		myDatabase = new MyDatabase(this);
		// All of these extras are required; the working path also roots the thumbnail cache and
		// the download folder.
		owner = (SambaDevice)getIntent().getSerializableExtra("objSambaDevice");
		DownloadPath = getIntent().getStringExtra("varWorkingPath") + "/cache/downloads";
		deviceID = getIntent().getStringExtra("varDeviceID");
		initPath = getIntent().getStringExtra("varInitPath");
		oldPath = initPath;
		distPath = initPath;
		
		// Title is the device name at the share root, otherwise the last folder name:
		// "/music/rock/" drops its final "/", splits into "", "music", "rock" and shows "rock".
		if (initPath.equals("/")) {
			titleView.setText(owner.Displayname);
		}
		else {
			String[] str = initPath.substring(0, initPath.length() - 1).split("/");
			titleView.setText(str[str.length - 1]);
		}
		
		// Everything that needs the device, including the list content, is set up only when the
		// extra was present.
		if (owner != null) {
			// Initialize Variables
			cloudSyncDirs.clear();
			fileInfoItems = new ArrayList<FileInfoList>();
			fileInfoItems.clear();

			// Check the working path
			MyFunctions.checkFilePath(getIntent().getStringExtra("varWorkingPath"));
			
			// Get Back Button object instance
			backButton = (ImageButton)findViewById(R.id.fileexplorer_back);
			backButton.setOnClickListener(this);
			backButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up_2));
					}
					
					if (event.getAction() == MotionEvent.ACTION_UP) {
						backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up));
					}
					
					return false;
				}
				
			});
		    
		    menuButton = (ImageButton)findViewById(R.id.fileexplorer_menu);
		    menuButton.setOnClickListener(this);
		    menuButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The pressed look is shown only while the menu button is usable, i.e. there
					// are files to share or background audio to return to.
					if (getFileCount() > 0 || AudioPlayerService.inBackground()) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up_2));
						}
						
						if (event.getAction() == MotionEvent.ACTION_UP) {
							menuButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up));
						}
					}
					
					return false;
				}
				
			});
		    
			// Initialize ListAdapter
			listAdapter = new MyAdapter(this);
			listAdapter.setItemTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
			setListAdapter(listAdapter);
		    
			// Directory rows get an item button (only on cloud devices, see below) that opens the
			// favorites and sync menu.
			listAdapter.setOnItemButtonClickListener(new MyAdapter.OnItemButtonClickListener() {
				@Override
				public void OnItemButtonClick(int position, ImageView sender) {
					showPopupMenu(listAdapter.getItem(position));
				}
			});
			
			// Scans all rows after each change; any checked row switches the share buttons to
			// their active icons, and SMS stays inactive on devices without telephony.
			listAdapter.setOnCheckedChangedListener(new MyAdapter.OnCheckedChangedListener() {
				@Override
				public void OnCheckedChanged(int position, boolean checked) {
					boolean isChecked = false;
					
					for (int i = 0; i < listAdapter.getCount(); i++) {
						if (listAdapter.getItem(i).itemChecked) {
							isChecked = true;
							break;
						}
					}
					
					if (isChecked) {
						ImageButton mailButton = (ImageButton)findViewById(R.id.mail_toolbutton);
						mailButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail2));
						
						ImageButton copyButton = (ImageButton)findViewById(R.id.copy_toolbutton);
						copyButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_urlcopy2));

						ImageButton smsButton = (ImageButton)findViewById(R.id.sms_toolbutton);
						if (isSMSAvailable()) {
							smsButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_sms2));
						}
						else {
							smsButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_sms));							
						}
					}
					else {
						ImageButton mailButton = (ImageButton)findViewById(R.id.mail_toolbutton);
						mailButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail));

						ImageButton smsButton = (ImageButton)findViewById(R.id.sms_toolbutton);
						smsButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_sms));

						ImageButton copyButton = (ImageButton)findViewById(R.id.copy_toolbutton);
						copyButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_urlcopy));
					}
				}
			});
			
			// Get the IP address of this device
			if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
				distAddress = NetworkScan.inet_ntoa(owner.IPAddress);
				smbClient = new SmbClient();
				try {
					smbClient.login(distAddress, owner.Account, owner.Password);
				} catch (Exception e) {
			        e.printStackTrace();
				}
			}
			else {
				// Cloud devices use the parent's IP when known, else its DDNS name.
				distAddress = (owner.Parent.IPAddress == 0) ? owner.Parent.DDNSname : NetworkScan.inet_ntoa(owner.Parent.IPAddress);
			}
			
			// Setup PullToRefresh listener
		    mPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		    // A refresh stops thumbnail loading first because the rows it holds are about to be
		    // replaced, and disables the list until FilelistTask finishes.
		    mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				@Override
				public void onRefresh(PullToRefreshBase refreshView) {
					stopGetThumbs();
					// Do work to refresh the list here.
					getListView().setEnabled(false);
					new FilelistTask().execute();
				}
			});
		    
			// Init. ListView & Listen Event
			listAdapter.clear();
			
			// Insert All Items to ListView
			int i;
			FileInfoList fileInfoList = (FileInfoList)getIntent().getSerializableExtra("objFileInfoList");
			
			// AiDisk devices: folders whose full path matches the sync folder in the parent's
			// config are flagged as cloud folders with the current sync state.
			if (owner.IsAiDisk) {
				String tmpStr = getSmartSyncConfig();
				
				if (tmpStr.trim().length() > 0) {
					for (i = 0; i < fileInfoList.count(); i++) {
						if (fileInfoList.get(i).isDir) {
							String fullPath = "";
							// Full path is the last Hostname component + distPath + folder name
							// without its trailing "/": Hostname "a/b", distPath "/x/", name
							// "docs/" gives "/b/x/docs".
							String[] str = owner.Hostname.trim().split("/");
							if (str.length > 1) {
								fullPath = "/" + str[str.length - 1] + distPath + fileInfoList.get(i).name.substring(0, fileInfoList.get(i).name.trim().length() - 1);
							}
							else {
								fullPath = distPath + fileInfoList.get(i).name.substring(0, fileInfoList.get(i).name.trim().length() - 1);
							}
							
							if (isSmartSyncDir(tmpStr.trim(), fullPath)) {
								fileInfoList.get(i).isCloudDir = true;
								fileInfoList.get(i).cloudState = getSmartSyncStatus(tmpStr.trim());
							}
						}
					}
				}
			}
			// Split so directories and files can be sorted and added as two groups.
			ArrayList<FileInfo> dirs = new ArrayList<FileInfo>();
			ArrayList<FileInfo> files = new ArrayList<FileInfo>();
			for (i = 0; i < fileInfoList.count(); i++) {
				if (fileInfoList.get(i).isDir) {
					dirs.add(fileInfoList.get(i));
				}
				else {
					files.add(fileInfoList.get(i));
				}
			}
			
			// Sort Directory first
			Collections.sort(dirs, comparatorDirname);
			// Sync state to icon bit: 1, 2 and 6 set 0x08, 3 sets 0x10, 4 sets 0x20, 5 sets 0x02,
			// 7 sets 0x04, 0 sets nothing and any other value sets 0x08.
			for (i = 0; i < dirs.size(); i++) {
				if (dirs.get(i).isCloudDir) {
		        	switch (dirs.get(i).cloudState) {
                    	case 0:
                    		break;
                        case 1:
                    	case 2:
                    	case 6:
                    		dirs.get(i).statusBits |= 0x08;
                    		break;
                    	case 3:
                    		dirs.get(i).statusBits |= 0x10;
                    		break;
                    	case 4:
                    		dirs.get(i).statusBits |= 0x20;
                    		break;
                    	case 5:
                    		dirs.get(i).statusBits |= 0x02;
                    		break;
                    	case 7:
                    		dirs.get(i).statusBits |= 0x04;
                    		break;
                    	default:
                    		dirs.get(i).statusBits |= 0x08;
                    		break;
		        	}
				}
	        	
				// Favorite flag comes from the SQLite favorites table; isFavoritesFolder is false
				// for local devices.
				if (isFavoritesFolder(owner, distPath + dirs.get(i).name)) {
					dirs.get(i).statusBits |= 0x01;
				}

				listAdapter.addItem(dirs.get(i).name, dirs.get(i).context, getFolderDrawable(dirs.get(i).statusBits), dirs.get(i), ITEM_TYPE_DIR);
			}
			
			// Sort File Name second
			Collections.sort(files, comparatorFilename);
			// Files sort by extension first, then by name, both ignoring case.
			for (i = 0; i < files.size(); i++) {
				int resid = 0;
				resid = getFileTypeIcon(files.get(i).name);
				listAdapter.addItem(files.get(i).name, files.get(i).context, resid, files.get(i), ITEM_TYPE_FILE);
			}
			
			// Only cloud devices show the item button on folders; local folders have no popup
			// menu.
			for (i = 0; i < listAdapter.getCount(); i++) {
				if (listAdapter.getItem(i).tag == ITEM_TYPE_DIR) {
					if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
						listAdapter.setItemButtonVisiblity(i, View.VISIBLE);
					}
				}
			}

			// Menu icon has three states: play when audio runs in the background, share when the
			// folder has files, disabled share otherwise.
			if (AudioPlayerService.inBackground()) {
				menuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
			}
			else {
				if (getFileCount() > 0) {
					menuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
				}
				else {
					menuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_disable));
				}
			}

			listAdapter.updateView();
	    	// Stored at index 0, the depth of initPath.
	    	fileInfoItems.add(fileInfoList);
		}
	}

	/**
	 * Refreshes the menu icon, which may change after returning from the audio player, and queues
	 * thumbnails for every row.
	 */
	public void onResume() {
		super.onResume();
		
		if (AudioPlayerService.inBackground()) {
			menuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
		}
		else {
			if (getFileCount() > 0) {
				menuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
			}
			else {
				menuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_disable));
			}
		}

		restartGetThumbs(0, listAdapter.getCount());
	}
	
	/**
	 * Stops the thumbnail worker so it no longer posts to this activity.
	 */
	public void onDestroy() {
		super.onDestroy();
		
		stopGetThumbs();
		
		ActivityStackControlUtil.remove(this);
	}
	
	/**
	 * List positions are one ahead of adapter indexes, so position 0 is ignored and row position -
	 * 1 is used; taps during a refresh are ignored too.
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		if (mPullRefreshListView.isRefreshing() || position <= 0) {
			return;
		}
		
		final MyAdapterItem item = listAdapter.getItem(position - 1);
		
		// Folders open only outside share-selection mode; oldPath keeps the previous folder so a
		// failed listing can roll back.
		if (item.tag == ITEM_TYPE_DIR) {
			if (isToolBarShown() == false) {
				oldPath = distPath;
				distPath = distPath + item.itemTitle;
				listFile(distPath, oldPath, true);
			}
		}
		else {
			// In selection mode a file tap toggles its checkbox instead of opening the file.
			if (isToolBarShown() && item.itemCheckBoxVisiblity == View.VISIBLE) {
		    	item.itemChecked = (item.itemChecked) ? false : true;
		    	listAdapter.updateView();
			}
			else {
				// Worker that decides how to open the tapped file, since the cloud branch makes
				// network requests.
				var myThread = new Thread() {
					private volatile boolean abortTransmit;
					
					// Cancel handler: closing the shared wdv ends a request in progress on the
					// cloud path.
					public void destroy() {
						abortTransmit = true;
						interrupt();
						if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
							try {
								if (wdv != null) {
									wdv.close();
								}
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
					}
					
					public void run() {
			            Message msg;

						abortTransmit = false;
				    	
						if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
							// SMB images open in the album viewer; other SMB files go through the
							// download or replace flow on the main thread.
							if (isImageFileType(item.itemTitle.toLowerCase())) {
								stopGetThumbs();
								startAlbumViewActivity(position - 1);
								myProgressDialog.dismiss();
							}
							else {
					    		msg = new Message();
					    		msg.obj = item;
					    		File f = new File(DownloadPath + "/" + item.itemTitle);
							    // A local copy with exactly the remote size, e.g. 2048 bytes on
							    // both sides, leads to the replace question; any other size or no
							    // copy leads to a download, which reuses this dialog.
							    if (f.exists() && f.length() == ((FileInfo) item.object).size) {
							    	msg.what = MSG_ID_FILE_REPLACE;
							    	myProgressDialog.dismiss();
							    }
							    else {
							    	msg.what = MSG_ID_DOWNLOAD_FILE;
							    }
								myHandler.sendMessage(msg);
							}
						}
						else {
							try {
			                	if (tryHttpConnection()) {
									if (NetworkHeader.isUseHttps(owner.Parent)) {
										MyFunctions.acceptCert(owner.Parent.HttpsPort);
										HttpsURL httpsURL = new HttpsURL("https://" + distAddress + ":" + Integer.toString(owner.Parent.HttpsPort));
										if (owner.Account.trim().length() > 0) {
											httpsURL.setUserinfo(owner.Account, owner.Password);
										}
										
										wdv = new WebdavResource(httpsURL, "/" + owner.Hostname + distPath, deviceID);
									}
									else {
				 						HttpURL httpURL = new HttpURL("http://" + distAddress + ":" + Integer.toString(owner.Parent.HttpPort));
				 						if (owner.Account.trim().length() > 0) {
				 							httpURL.setUserinfo(owner.Account, owner.Password);
				 						}
				 						
										wdv = new WebdavResource(httpURL, "/" + owner.Hostname + distPath, deviceID);
									}
									
									// Videos are not downloaded: a link is created on the server
									// and an external player receives it as an HTTP URL on
									// HttpPort.
									if (isVideoFileType(item.itemTitle.toLowerCase())) {
				                		String urlPath = "";
				                		
										String type = "video/*";
                						urlPath = wdv.GSLMethod("/" + owner.Hostname + distPath, item.itemTitle, 86400, 0);
										
										Intent it = new Intent(Intent.ACTION_VIEW);
										it.setDataAndType(Uri.parse("http://" + distAddress + ":" + Integer.toString(owner.Parent.HttpPort) + "/" + urlPath), type);
										try {
											startActivityForResult(it, 108);
											stopGetThumbs();
										} catch (ActivityNotFoundException ex) {
											ex.printStackTrace();
										}
										
										myProgressDialog.dismiss();
									}
									else if (isAudioFileType(item.itemTitle.toLowerCase())) {
										// Formats this SDK level supports go to the in-app player
										// with a playlist; others are streamed to an external app
										// like video.
										if (isAudioSupported(item.itemTitle.toLowerCase()) == true) {
											startAudioPlayerActivity(position - 1);
											myProgressDialog.dismiss();
										}
										else {
					                		String urlPath = "";

					                		String type = "audio/*";
					                		urlPath = wdv.GSLMethod("/" + owner.Hostname + distPath, item.itemTitle, 86400, 0);
					                		
						            		Intent it = new Intent(Intent.ACTION_VIEW);
						            		it.setDataAndType(Uri.parse("http://" + distAddress + ":" + Integer.toString(owner.Parent.HttpPort) + "/" + urlPath), type);
						            		try {
						            			startActivityForResult(it, 111);
						            			stopGetThumbs();
						            		} catch (ActivityNotFoundException ex) {
						            			ex.printStackTrace();
						            		}
						            		
						            		myProgressDialog.dismiss();
										}
									}
									else if (isImageFileType(item.itemTitle.toLowerCase())) {
										stopGetThumbs();
										startAlbumViewActivity(position - 1);
										myProgressDialog.dismiss();
									}
									else {
				                		msg = new Message();
				                		msg.obj = item;
				                		File f = new File(DownloadPath + "/" + item.itemTitle);
				        			    if (f.exists() && f.length() == ((FileInfo) item.object).size) {
				        			    	msg.what = MSG_ID_FILE_REPLACE;
				        			    	myProgressDialog.dismiss();
				        			    }
				        			    else {
				        			    	msg.what = MSG_ID_DOWNLOAD_FILE;
				        			    }
				        				myHandler.sendMessage(msg);
									}

									// Close the resource
									wdv.close();
									// Called after a successful request on the cloud path, as
									// listFile does after its listing.
									MyFunctions.updateHttpPort(FileListActivity.this, deviceID, owner.Parent);
			                	}
			                	else {
			                		myProgressDialog.dismiss();
									abortTransmit = true;
			        				myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
			                	}
			                } catch (ConnectException ex) {
			                    ex.printStackTrace();
			                    myProgressDialog.dismiss();
			                } catch (URIException ex) {
			                    ex.printStackTrace();
			                    myProgressDialog.dismiss();
			                } catch (HttpException ex) {
			                    ex.printStackTrace();
			                    myProgressDialog.dismiss();
			                } catch (IOException ex) {
			                    ex.printStackTrace();
			                    myProgressDialog.dismiss();
			                } catch (NullPointerException ex) {
			                    ex.printStackTrace();
			                    myProgressDialog.dismiss();
			                } catch (IllegalStateException ex) {
			                    ex.printStackTrace();
			                    myProgressDialog.dismiss();
			                } finally {
			                	// Closing again in finally covers exits through an exception
			                	// before the close above.
			                	if (wdv != null) {
			                		try {
			                			wdv.close();
			                		} catch (IOException ex) {
			                			ex.printStackTrace();
			                		}
			                	}
			                }
						}
					}
				};
				
				// Created on the UI thread before the worker starts; the worker dismisses it on
				// every outcome except a new download, which keeps it for progress.
				myProgressDialog = new MyProgressDialog(FileListActivity.this);
		    	myProgressDialog.setCanceledOnTouchOutside(false);
		    	myProgressDialog.setTitle(item.itemTitle);
		    	myProgressDialog.setIcon(item.itemImageResourceId);
		    	myProgressDialog.setIndeterminate(true);
		    	myProgressDialog.setProgressText(getString(R.string.lang_FileList_dlgMsgPleaseWait));
		    	
		    	// Non-image files get a Cancel button that stops the worker; image opening only
		    	// allows the back-key cancel.
		    	if (isImageFileType(item.itemTitle.toLowerCase()) == false) {
		    		myProgressDialog.setButton(getString(R.string.lang_FileList_btnCancel), new DialogInterface.OnClickListener() {
		    			public void onClick(DialogInterface dialog, int which) {
		    				myThread.destroy();
		    			}
		    		});
		    		
		    		myProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    		    public void onCancel(DialogInterface arg0) {
		    				myThread.destroy();
		    		    }
		    		});
		    	}
		    	else {
	    			myProgressDialog.setCancelable(true);
		    	}
		    	
		    	myProgressDialog.show();
				myThread.start();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the sync screen's result (request 105) is handled; when it reports action 1, the
		// returned path prefixed with "/tmp/mnt" is dropped from cloudSyncDirs, and the folder is
		// listed again to refresh sync icons.
		switch (requestCode) {
			case 105:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (bundle.getInt("varAction") == 1) {
						ArrayList<String> cloudSyncDirsCopy = new ArrayList<String>();
						for (int i = 0; i < cloudSyncDirs.size(); i++) {
							cloudSyncDirsCopy.add(cloudSyncDirs.get(i));
						}
						
						cloudSyncDirs.clear();
						for (int i = 0; i < cloudSyncDirsCopy.size(); i++) {
							if (!cloudSyncDirsCopy.get(i).equals("/tmp/mnt" + bundle.getString("varPath"))) {
								cloudSyncDirs.add(cloudSyncDirsCopy.get(i));
							}
						}
					}
					
					listFile(distPath, distPath, true);
				}
				break;
			default:
				break;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and never reaches super, so it navigates up instead of closing the
		// screen; other keys fall through to super.
		boolean rc = true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			rc = false;
			
	        if (mPullRefreshListView.isRefreshing() == false) {
	        	backKeyPressAction();
	        }
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu key toggles selection mode, but only on cloud devices with files and no refresh
			// running.
			if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD &&
					mPullRefreshListView.isRefreshing() == false && getFileCount() > 0) {
				showToolBar();
			}
		}

		if (rc == true) {
			rc = super.onKeyDown(keyCode, event);
		}
		
	    return rc;
	}
	
	// Public Methods
	public void onClick(View view) {
		// Dispatch by view id: the login dialog, the title bar buttons and the three share buttons
		// all route here.
		switch (view.getId()) {
			// Applied credentials are stored on owner and tested by logging in or opening a WebDAV
			// resource; success lists the folder again with a dialog.
			case R.id.dlg_Button_loginApply:
				loginDlg.dismiss();
				
				owner.Account = loginAccount.getText().toString();
				owner.Password = loginPassword.getText().toString();
				if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
					String IPAddress = NetworkScan.inet_ntoa(owner.IPAddress);
					SmbClient smb = new SmbClient();
					
				    try {
					    smb.login(IPAddress, owner.Account, owner.Password);
					    listFile(distPath, oldPath, true);
				    } catch (SmbException ex1) {
				    	// Credential-related NT status codes offer another login attempt; any
				    	// other SMB error shows the message with an OK button.
				    	switch (ex1.getNtStatus()) {
			    			case SmbException.NT_STATUS_ACCESS_DENIED:   // Access denied
			    			case SmbException.NT_STATUS_WRONG_PASSWORD:   // Wrong password
			    			case SmbException.NT_STATUS_LOGON_FAILURE:   // Logon failure
			    			case SmbException.NT_STATUS_ACCOUNT_RESTRICTION:   // Account restriction
			    			case SmbException.NT_STATUS_INVALID_LOGON_HOURS:   // Invalid logon hours
			    			case SmbException.NT_STATUS_INVALID_WORKSTATION:   // Invalid workstation
		                    case SmbException.NT_STATUS_PASSWORD_EXPIRED:   // Password expired
		                    case SmbException.NT_STATUS_ACCOUNT_DISABLED:   // Account disabled
		                    case SmbException.NT_STATUS_ACCOUNT_LOCKED_OUT:   // Account locked out
		                    	{
				                	AlertDialog.Builder alertDlg = new AlertDialog.Builder(FileListActivity.this);
				                	alertDlg.setTitle(owner.Displayname);
				                	alertDlg.setMessage(ex1.getMessage());
				                	alertDlg.setPositiveButton(getString(R.string.lang_FileList_btnAgain), new DialogInterface.OnClickListener() {
				                		public void onClick(DialogInterface dialog, int which) {
				                			showLoginDialog(owner.Displayname);
				                		}
				                	});
				                	
				                	alertDlg.setNegativeButton(getString(R.string.lang_FileList_btnCancel), new DialogInterface.OnClickListener() {
				                		public void onClick(DialogInterface dialog, int which) {
				                			dialog.dismiss();
				                		}
				                	});
				                	
				                	alertDlg.show();
			    				}
			    				break;
			    			default:
		    				{
		                    	AlertDialog.Builder alertDlg = new AlertDialog.Builder(FileListActivity.this);
		                    	alertDlg.setTitle(owner.Displayname);
		                    	alertDlg.setMessage(ex1.getMessage());
		                    	alertDlg.setPositiveButton(getString(R.string.lang_FileList_btnOK), new DialogInterface.OnClickListener() {
		                    		public void onClick(DialogInterface dialog, int which) {
		                    			dialog.dismiss();
		                    		}
		                    	});
		                    	
		                    	alertDlg.show();
		    				}
		    				break;
				    	}
			        } catch (Exception ex1) {
			            ex1.printStackTrace();
			        }
				}
				else {
					// Constructing the WebDAV resource sends a request with the new credentials; a
					// 401 reply leads to the retry dialog, other failures are only printed.
					try {
	                	if (NetworkHeader.isUseHttps(owner.Parent)) {
							MyFunctions.acceptCert(owner.Parent.HttpsPort);
						    HttpsURL httpsURL = new HttpsURL("https://" + distAddress + ":" + Integer.toString(owner.Parent.HttpsPort));
						    if (owner.Account.trim().length() > 0) {
						    	httpsURL.setUserinfo(owner.Account, owner.Password);
						    }
				        	
							WebdavResource webdavResource = new WebdavResource(httpsURL, "/"  + owner.Hostname + distPath, deviceID);
							webdavResource.close();
				        }
						else {
						    HttpURL httpURL = new HttpURL("http://" + distAddress + ":" + Integer.toString(owner.Parent.HttpPort));
						    if (owner.Account.trim().length() > 0) {
						    	httpURL.setUserinfo(owner.Account, owner.Password);
						    }
		                    
							WebdavResource webdavResource = new WebdavResource(httpURL, "/" + owner.Hostname + distPath, deviceID);
							webdavResource.close();
						}

	                	listFile(distPath, oldPath, true);
	                } catch (URIException ex1) {
	                    ex1.printStackTrace();
	                } catch (HttpException ex1) {
						ex1.printStackTrace();
	                    
	                    if (ex1.getReasonCode() == 401) {
		                	AlertDialog.Builder alertDlg = new AlertDialog.Builder(FileListActivity.this);
		                	alertDlg.setTitle(owner.Displayname);
		                	alertDlg.setMessage(getString(R.string.lang_FileList_dlgMsgAuthFail));
		                	alertDlg.setPositiveButton(getString(R.string.lang_FileList_btnAgain), new DialogInterface.OnClickListener() {
		                		public void onClick(DialogInterface dialog, int which) {
		                			showLoginDialog(owner.Displayname);
		                		}
		                	});
		                	
		                	alertDlg.setNegativeButton(getString(R.string.lang_FileList_btnCancel), new DialogInterface.OnClickListener() {
		                		public void onClick(DialogInterface dialog, int which) {
		                			dialog.dismiss();
		                		}
		                	});
		                	
		                	alertDlg.show();
	                    }
	                } catch (IOException ex1) {
	                    ex1.printStackTrace();
	                }
				}
				break;
			case R.id.dlg_Button_loginCancel:
				loginDlg.dismiss();
				break;
			case R.id.fileexplorer_back:
		        if (mPullRefreshListView.isRefreshing() == false) {
		        	backKeyPressAction();
		        }
				break;
			case R.id.fileexplorer_menu:
				// On cloud devices the menu button returns to the running audio player if there is
				// one, otherwise toggles selection mode.
				if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
					if (AudioPlayerService.inBackground()) {
						startAudioPlayerActivity();
					}
					else {
						if (mPullRefreshListView.isRefreshing() == false && getFileCount() > 0) {
							showToolBar();
						}
					}
				}
				
				break;
			case R.id.mail_toolbutton:
			case R.id.sms_toolbutton:
			case R.id.copy_toolbutton:
				// SMS is ignored on devices without telephony, and nothing happens unless at least
				// one row is checked.
				if (view.getId() == R.id.sms_toolbutton && isSMSAvailable() == false) {
					break;
				}

				boolean isChecked = false;
				
				for (int i = 0; i < listAdapter.getCount(); i++) {
					if (listAdapter.getItem(i).itemChecked) {
						isChecked = true;
						break;
					}
				}
				
				if (isChecked) {
				// Creates one share link per checked row, then passes all links to postShareLink
				// on this worker thread.
				Thread myThread = new Thread() {
					public void run() {
						WebdavResource wdv = null;
						try {
							ArrayList<String> shareContext = new ArrayList<String>();
							
							if (NetworkHeader.isUseHttps(owner.Parent)) {
								MyFunctions.acceptCert(owner.Parent.HttpsPort);
								HttpsURL httpsURL = new HttpsURL("https://" + distAddress + ":" + Integer.toString(owner.Parent.HttpsPort));
								if (owner.Account.trim().length() > 0) {
									httpsURL.setUserinfo(owner.Account, owner.Password);
								}
								
								wdv = new WebdavResource(httpsURL, "/" + owner.Hostname + distPath, deviceID);
							}
							else {
		 						HttpURL httpURL = new HttpURL("http://" + distAddress + ":" + Integer.toString(owner.Parent.HttpPort));
		 						if (owner.Account.trim().length() > 0) {
		 							httpURL.setUserinfo(owner.Account, owner.Password);
		 						}
								
								wdv = new WebdavResource(httpURL, "/" + owner.Hostname + distPath, deviceID);
							}
	                		
							for (int i = 0; i < listAdapter.getCount(); i++) {
								if (listAdapter.getItem(i).itemChecked) {
				                	String urlPath = "";
									// Flag 1 here, unlike the 0 used for playback and thumbnails;
									// links are built on the DDNS name rather than distAddress.
									urlPath = wdv.GSLMethod("/" + owner.Hostname + distPath, listAdapter.getItem(i).itemTitle, 86400, 1);

					            	if (NetworkHeader.isUseHttps(owner.Parent)) {
					            		shareContext.add("https://" + owner.Parent.DDNSname + ":" + Integer.toString(owner.Parent.HttpsPort) + "/" + urlPath);
					            	}
					            	else {
					            		shareContext.add("http://" + owner.Parent.DDNSname + ":" + Integer.toString(owner.Parent.HttpPort) + "/" + urlPath);
					            	}
								}
							}

					    	// Close the resource
			                wdv.close();
			                
		                	progressDialog.dismiss();
		                	
		                	// Button id picks the delivery: SMS, mail, or the copy dialog;
		                	// selection mode is then switched off through the handler.
		                	if (shareContext.size() > 0) {
		                		int smtpType = -1;
		                		
		                		if (view.getId() == R.id.sms_toolbutton) {
		                			smtpType = GSL_SMS_TYPE;
		                		}
		                		else if (view.getId() == R.id.mail_toolbutton) {
		                			smtpType = GSL_MAIL_TYPE;
		                		}
		                		else {
		                			smtpType = GSL_COPY_TYPE;
		                		}

		                		postShareLink(smtpType, shareContext);
		                		myHandler.sendEmptyMessage(MSG_ID_SWITCH_TOOLBAR);
		                	}
			            } catch (URIException ex1) {
			                ex1.printStackTrace();
		                	progressDialog.dismiss();
		            	} catch (HttpException ex1) {
		                    ex1.printStackTrace();
		                	progressDialog.dismiss();
			            } catch (IOException ex1) {
			                ex1.printStackTrace();
		                	progressDialog.dismiss();
			            } catch (NullPointerException ex1) {
			                ex1.printStackTrace();
		                	progressDialog.dismiss();
			            } finally {
			            	if (wdv != null) {
			            		try {
			            			wdv.close();
			            		} catch (IOException ex1) {
			            			ex1.printStackTrace();
			            		}
			            	}
			            }
					}
				};

				// Spinner without cancel, shown until the worker dismisses it on success or
				// failure.
				progressDialog = new ProgressDialog(FileListActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R.string.lang_FileList_dlgMsgSharelinkCreate));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
				progressDialog.show();
				myThread.start();
				}
				
				break;
			default:
				break;
		}
	}
	
	/**
	 * Selection mode is the toolbar's visibility.
	 */
	private boolean isToolBarShown() {
		boolean rc = false;
		FrameLayout toolbar = (FrameLayout)findViewById(R.id.fileexplorer_toolbar);
		
		rc = (toolbar.getVisibility() == View.VISIBLE) ? true : false;
		
		return rc;
	}
	
	/**
	 * Sets selection mode explicitly; pull-to-refresh is off while the toolbar shows, checkboxes
	 * on file rows follow its visibility, and all checks are cleared.
	 */
	private void showToolBar(boolean showen) {
		FrameLayout toolbar = (FrameLayout)findViewById(R.id.fileexplorer_toolbar);
		
		int visibility = (showen) ? View.VISIBLE : View.GONE;
		toolbar.setVisibility(visibility);
		
		mPullRefreshListView.setPullToRefreshEnabled((toolbar.getVisibility() == View.GONE) ? true : false);
		
		for (int i = 0; i < listAdapter.getCount(); i++) {
			if (listAdapter.getItem(i).tag == ITEM_TYPE_FILE) {
				listAdapter.setCheckBoxVisiblity(i, toolbar.getVisibility());
			}
		}
		
    	listAdapter.setAllChecked(false);
    	listAdapter.updateView();
	}
	
	/**
	 * Toggles selection mode; the share icons return to their inactive form because the check
	 * marks are cleared below.
	 */
	private void showToolBar() {
		FrameLayout toolbar = (FrameLayout)findViewById(R.id.fileexplorer_toolbar);
		
		toolbar.setVisibility((toolbar.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
		mPullRefreshListView.setPullToRefreshEnabled((toolbar.getVisibility() == View.GONE) ? true : false);
		
		ImageButton mailButton = (ImageButton)findViewById(R.id.mail_toolbutton);
		mailButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mail));

		ImageButton smsButton = (ImageButton)findViewById(R.id.sms_toolbutton);
		smsButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_sms));

		ImageButton copyButton = (ImageButton)findViewById(R.id.copy_toolbutton);
		copyButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_urlcopy));
		
		for (int i = 0; i < listAdapter.getCount(); i++) {			
			if (listAdapter.getItem(i).tag == ITEM_TYPE_FILE) {
				listAdapter.setCheckBoxVisiblity(i, toolbar.getVisibility());
			}
		}
		
    	listAdapter.setAllChecked(false);
    	listAdapter.updateView();
	}

	/**
	 * Lists Path and rebuilds the rows. With Cancelable false it works synchronously on the
	 * calling thread; with true it runs on its own thread behind a cancelable dialog. Both fill
	 * dirs and files, apply sync and favorite flags, update the adapter on the UI thread, cache
	 * the listing by depth and post MSG_ID_UPDATE_LIST. oldPath is the path restored on failure.
	 */
	private void listFile(final String Path, String oldPath, boolean Cancelable) {
    	ArrayList<FileInfo> dirs = new ArrayList<FileInfo>();
    	ArrayList<FileInfo> files = new ArrayList<FileInfo>();
    	FileInfoList fileInfoList = new FileInfoList();
    	
		if (Cancelable == false) {
        	if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
		   		try {
			   		String url = "smb://" + distAddress + Path;
			        SmbFile sFile = new SmbFile(url, smbClient.getAuthentication());
			        SmbFile[] sFileArray = sFile.listFiles();
					for (int i = 0; i < sFileArray.length; i++) {
						// Hidden entries are never listed.
						if (sFileArray[i].isHidden() == false) {
							if (sFileArray[i].isDirectory()) {
			        			// Directory names arrive ending in "/"; the first and last
			        			// characters are dropped before the "$" test, so "data$/" becomes
			        			// "ata$" and is skipped.
			        			String str = sFileArray[i].getName();
			        			str = str.substring(1, str.length() - 1);
			        			
			        			if (str.endsWith("$") == false) {
									FileInfo fileInfo = new FileInfo();
									
									fileInfo.name = sFileArray[i].getName();
									fileInfo.datetime = sFileArray[i].getLastModified();
									fileInfo.size = sFileArray[i].length();
									fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();
									fileInfo.isDir = true;
									fileInfo.isCloudDir = false;
									fileInfo.cloudRowid = -1;
									fileInfo.cloudState = 2;
									dirs.add(fileInfo);
			        			}
							}
							else {
								FileInfo fileInfo = new FileInfo();

								fileInfo.name = sFileArray[i].getName();
								fileInfo.datetime = sFileArray[i].getLastModified();
								fileInfo.size = sFileArray[i].length();
								fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) + " " + DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();
								fileInfo.isDir = false;
								fileInfo.isCloudDir = false;
								fileInfo.cloudRowid = -1;
								fileInfo.cloudState = 2;
								files.add(fileInfo);
							}
						}
					}
				} catch (MalformedURLException ex) {
					// A failed SMB listing rolls distPath back, but the adapter is still rebuilt
					// below with empty lists.
					ex.printStackTrace();
					distPath = oldPath;
				} catch (SmbException ex) {
					ex.printStackTrace();
					distPath = oldPath;
				}
        	}
        	else {
			   	try {
					// An unreachable server shows the alert and returns before any list or title
					// change.
					if (tryHttpConnection() == false) {
						myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
						return;
					}
					
					if (NetworkHeader.isUseHttps(owner.Parent)) {
						MyFunctions.acceptCert(owner.Parent.HttpsPort);
					    HttpsURL httpsURL = new HttpsURL("https://" + distAddress + ":" + Integer.toString(owner.Parent.HttpsPort));
					    if (owner.Account.trim().length() > 0) {
					    	httpsURL.setUserinfo(owner.Account, owner.Password);
					    }
						
					    wdv = new WebdavResource(httpsURL, "/" + owner.Hostname + Path, deviceID);
					}
					else {
	 					HttpURL httpURL = new HttpURL("http://" + distAddress + ":" + Integer.toString(owner.Parent.HttpPort));
	 					if (owner.Account.trim().length() > 0) {
	 						httpURL.setUserinfo(owner.Account, owner.Password);
	 					}
					    
	 					wdv = new WebdavResource(httpURL, "/" + owner.Hostname + Path, deviceID);
					}

	    			// Depth 1 fetches the folder's direct children, which listWebdavResources then
	    			// returns.
	    			wdv.propfindMethod(1);
					final WebdavResource[] resources = wdv.listWebdavResources();
					for (int i = 0; i < resources.length; i++) {
				    	if (resources[i].getGetHidden() == false) {
				    		if (resources[i].isCollection()) {
				    			if (resources[i].getDisplayName().endsWith("$") == false) {
									FileInfo fileInfo = new FileInfo();
									
									// A "/" is appended to collection names so WebDAV folders look
									// like SMB folders and distPath + name forms the child path.
									fileInfo.name = resources[i].getDisplayName() + "/";
									fileInfo.datetime = resources[i].getGetLastModified();
									fileInfo.size = resources[i].getGetContentLength();
									fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();
									fileInfo.isDir = true;
									fileInfo.isCloudDir = false;
									fileInfo.cloudRowid = -1;
									fileInfo.cloudState = 2;
									if (isFavoritesFolder(owner, distPath + fileInfo.name)) {
										fileInfo.statusBits |= 0x01;
									}
									dirs.add(fileInfo);
				    			}
							}
							else {
								FileInfo fileInfo = new FileInfo();
								
								fileInfo.name = resources[i].getDisplayName();
								fileInfo.datetime = resources[i].getGetLastModified();
								fileInfo.size = resources[i].getGetContentLength();
								fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) + " " + DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();
								fileInfo.isDir = false;
								fileInfo.isCloudDir = false;
								fileInfo.cloudRowid = -1;
								fileInfo.cloudState = 2;
								files.add(fileInfo);
							}
						}
					}
					
					// Close the resource
	                wdv.close();
	                MyFunctions.updateHttpPort(this, deviceID, owner.Parent);
				} catch (URIException ex1) {
	                ex1.printStackTrace();
	                distPath = oldPath;
            	} catch (HttpException ex1) {
                    ex1.printStackTrace();
                    
                    // 401 asks for new credentials; other HTTP errors are only printed and
                    // distPath is kept.
                    if (ex1.getReasonCode() == 401) {
                        Message msg = new Message();
                		msg.what = MSG_ID_POPUP_LOGIN;
                		msg.obj = owner;
                        
                        myHandler.sendMessage(msg);
                    }
                } catch (IOException ex1) {
	                ex1.printStackTrace();
	                distPath = oldPath;
	            }
        	}
        	
        	// Sync state is only fetched when the parent's IP is known, because getSmartSyncConfig
        	// queries that address.
        	if (owner.IsAiDisk && owner.Parent.IPAddress != 0) {
				String tmpStr = getSmartSyncConfig();
				if (tmpStr.trim().length() > 0) {
					for (int i = 0; i < dirs.size(); i++) {
						String fullPath = "";
						String[] str1 = owner.Hostname.trim().split("/");
						if (str1.length > 1) {
							fullPath = "/" + str1[str1.length - 1] + distPath + dirs.get(i).name.substring(0, dirs.get(i).name.trim().length() - 1);
						}
						else {
							fullPath = distPath + dirs.get(i).name.substring(0, dirs.get(i).name.trim().length() - 1);
						}
						
						if (isSmartSyncDir(tmpStr.trim(), fullPath)) {
							dirs.get(i).isCloudDir = true;
							dirs.get(i).cloudState = getSmartSyncStatus(tmpStr.trim());
						}
					}
				}
			}
        	
			// This path runs in FilelistTask's background thread: the rows are changed on the UI
			// thread, where the ListView reads them.
			runOnUiThread(new Runnable() {
				public void run() {
    		int i;
    		
        	listAdapter.clear();
        	
			// Sort Directory first
			Collections.sort(dirs, comparatorDirname);
			for (i = 0; i < dirs.size(); i++) {
				if (dirs.get(i).isCloudDir) {
		        	switch (dirs.get(i).cloudState) {
                    	case 0:
                    		break;
                        case 1:
                    	case 2:
                    	case 6:
                    		dirs.get(i).statusBits |= 0x08;
                    		break;
                    	case 3:
                    		dirs.get(i).statusBits |= 0x10;
                    		break;
                    	case 4:
                    		dirs.get(i).statusBits |= 0x20;
                    		break;
                    	case 5:
                    		dirs.get(i).statusBits |= 0x02;
                    		break;
                    	case 7:
                    		dirs.get(i).statusBits |= 0x04;
                    		break;
                    	default:
                    		dirs.get(i).statusBits |= 0x08;
                    		break;
		        	}
				}
				
				listAdapter.addItem(dirs.get(i).name, dirs.get(i).context, getFolderDrawable(dirs.get(i).statusBits), dirs.get(i), ITEM_TYPE_DIR);
				fileInfoList.add(dirs.get(i));
			}
			
			// Sort File Name second
			Collections.sort(files, comparatorFilename);
			for (i = 0; i < files.size(); i++) {
				Drawable d = null;
				String fname = files.get(i).name;
				
				if (isImageFileType(fname) || isAudioFileType(fname) || isVideoFileType(fname)) {
					String key = owner.Hostname + distPath + fname;
					ImageDownloader imageDownloader = new ImageDownloader(getIntent().getStringExtra("varWorkingPath") + "/cache/thumbs");
					Bitmap bmp = imageDownloader.readBitmapFromCache(key);
					if (bmp != null) {
						d = new BitmapDrawable(bmp);
					}
				}
				
				if (d != null) {
					listAdapter.addItem(files.get(i).name, files.get(i).context, d, files.get(i), ITEM_TYPE_FILE);
				}
				else {
					listAdapter.addItem(files.get(i).name, files.get(i).context, getFileTypeIcon(files.get(i).name), files.get(i), ITEM_TYPE_FILE);
				}
				
				fileInfoList.add(files.get(i));
			}
			
			// Check if show Menu Button or not
			for (i = 0; i < listAdapter.getCount(); i++) {
				if (listAdapter.getItem(i).tag == ITEM_TYPE_DIR) {
					if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
						listAdapter.setItemButtonVisiblity(i, View.VISIBLE);
					}
				}
			}

			// Add fileInfoList for cache the path is first browse
			String[] tmpInitPath = Path.substring(initPath.length() - 1, Path.length() - 1).split("/");
	    	// A deeper folder than any cached one is appended; otherwise it replaces the entry at
	    	// its depth, which discards nothing deeper.
	    	if (tmpInitPath.length - 1 > fileInfoItems.size() - 1) {
		    	fileInfoItems.add(fileInfoList);
	    	}
	    	else {
		    	fileInfoItems.set(tmpInitPath.length - 1, fileInfoList);
	    	}
				}
			});

	    	// runOnUiThread from this thread posts to the main queue before this message, so the
	    	// rows are in place when the handler refreshes the title and thumbnails.
	    	Message msg = new Message();
			msg.what = MSG_ID_UPDATE_LIST;
			msg.obj = Path;
			myHandler.sendMessage(msg);
		}
		else {
			// Cancelable variant: the worker below does the network work and the dialog's Cancel
			// calls destroy.
			final var myThread = new Thread() {
				private volatile boolean abortTransmit;
				
				// Restores the old path first so a later navigation starts from the folder still
				// on screen; the loops stop at the next entry and the result is discarded.
				public void destroy() {
					distPath = oldPath;
					abortTransmit = true;
					
					if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
						try {
							if (wdv != null) {
								wdv.close();
							}
						} catch (IOException ex) {
							ex.printStackTrace();
						}
					}
				}
				
				public void run() {
					Message	msg = null;
					int i;
					
					abortTransmit = false;

					if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
						try {
				    		String url = "smb://" + distAddress + Path;
				    		SmbFile sFile = new SmbFile(url, smbClient.getAuthentication());
				    		SmbFile[] sFileArray = sFile.listFiles();
				    		// Each entry checks the abort flag, so a long folder stops listing
				    		// soon after cancel.
				    		for (i = 0; i < sFileArray.length && abortTransmit == false; i++) {
								if (sFileArray[i].isHidden() == false) {
									if (sFileArray[i].isDirectory()) {
					        			String str = sFileArray[i].getName();
					        			str = str.substring(1, str.length() - 1);
					        			
					        			if (str.endsWith("$") == false) {
											FileInfo fileInfo = new FileInfo();
											
											fileInfo.name = sFileArray[i].getName();
											fileInfo.datetime = sFileArray[i].getLastModified();
											fileInfo.size = sFileArray[i].length();
											fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();
											fileInfo.isDir = true;
											dirs.add(fileInfo);
					        			}
									}
									else {
										FileInfo fileInfo = new FileInfo();

										fileInfo.name = sFileArray[i].getName();
										fileInfo.datetime = sFileArray[i].getLastModified();
										fileInfo.size = sFileArray[i].length();
										fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) + " " + DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();
										fileInfo.isDir = false;
										files.add(fileInfo);
									}
								}
							}
						} catch (MalformedURLException ex) {
							ex.printStackTrace();
							distPath = oldPath;
							progressDialog.dismiss();
							abortTransmit = true;
							myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
						} catch (SmbException ex) {
							ex.printStackTrace();
							distPath = oldPath;
				    		progressDialog.dismiss();
							abortTransmit = true;
							myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
						}
					}
					else {
						try {
						   	if (tryHttpConnection()) {
								if (NetworkHeader.isUseHttps(owner.Parent)) {
									MyFunctions.acceptCert(owner.Parent.HttpsPort);
									HttpsURL httpsURL = new HttpsURL("https://" + distAddress + ":" + Integer.toString(owner.Parent.HttpsPort));
									if (owner.Account.trim().length() > 0) {
										httpsURL.setUserinfo(owner.Account, owner.Password);
									}
									
									wdv = new WebdavResource(httpsURL, "/" + owner.Hostname + Path, deviceID);
								}
								else {
					 				HttpURL httpURL = new HttpURL("http://" + distAddress + ":" + Integer.toString(owner.Parent.HttpPort));
					 				if (owner.Account.trim().length() > 0) {
					 					httpURL.setUserinfo(owner.Account, owner.Password);
					 				}
									
									wdv = new WebdavResource(httpURL, "/" + owner.Hostname + Path, deviceID);
								}
			
				    			wdv.propfindMethod(1);
								WebdavResource[] resources = wdv.listWebdavResources();
								for (i = 0; i < resources.length && abortTransmit == false; i++) {
							    	if (resources[i].getGetHidden() == false) {
							    		if (resources[i].isCollection()) {
							    			if (resources[i].getDisplayName().endsWith("$") == false) {
												FileInfo fileInfo = new FileInfo();
												
												fileInfo.name = resources[i].getDisplayName() + "/";
												fileInfo.datetime = resources[i].getGetLastModified();
												fileInfo.size = resources[i].getGetContentLength();
												fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();
												fileInfo.isDir = true;
												fileInfo.isCloudDir = false;
												fileInfo.cloudRowid = -1;
												fileInfo.cloudState = 2;
												if (isFavoritesFolder(owner, distPath + fileInfo.name)) {
													fileInfo.statusBits |= 0x01;
												}
												dirs.add(fileInfo);
							    			}
										}
										else {
											FileInfo fileInfo = new FileInfo();
											
											fileInfo.name = resources[i].getDisplayName();
											fileInfo.datetime = resources[i].getGetLastModified();
											fileInfo.size = resources[i].getGetContentLength();
											fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) + " " + DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();
											fileInfo.isDir = false;
											fileInfo.isCloudDir = false;
											fileInfo.cloudRowid = -1;
											fileInfo.cloudState = 2;
											files.add(fileInfo);
										}
									}
								}
								
								// Close the resource
				                wdv.close();
				                MyFunctions.updateHttpPort(FileListActivity.this, deviceID, owner.Parent);
			               	}
			                else {
			                	progressDialog.dismiss();
		        				abortTransmit = true;
		        				myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
			               	}
						} catch (URIException ex1) {
 			                ex1.printStackTrace();
 			                distPath = oldPath;
		                	progressDialog.dismiss();
							abortTransmit = true;
							myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
 		            	} catch (HttpException ex1) {
 		                    // A 401 is not marked aborted, so the list is still rebuilt afterwards
 		                    // from the empty lists, besides the login prompt.
 		                    ex1.printStackTrace();
 		                    progressDialog.dismiss();
 		                    
 		                    if (ex1.getReasonCode() == 401) {
 		                        msg = new Message();
 		                		msg.what = MSG_ID_POPUP_LOGIN;
 		                		msg.obj = owner;
 		                        
 		                        myHandler.sendMessage(msg);
 		                    }
 		                } catch (IOException ex1) {
 			                ex1.printStackTrace();
 			                distPath = oldPath;
		                	progressDialog.dismiss();
							abortTransmit = true;
							myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
 			            } catch (NullPointerException ex1) {
 			                ex1.printStackTrace();
 			                distPath = oldPath;
		                	progressDialog.dismiss();
							abortTransmit = true;
							myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
 			            } catch (IllegalStateException ex1) {
 			            	ex1.printStackTrace();
 			            	distPath = oldPath;
 			            	progressDialog.dismiss();
							abortTransmit = true;
							myHandler.sendEmptyMessage(MSG_ID_CONNECTION_PROBLEM);
 			            }
					}
					
				    // Only a run that was not cancelled or failed replaces the rows.
				    if (abortTransmit == false) {
				    	if (owner.IsAiDisk && owner.Parent.IPAddress != 0) {
							String tmpStr = getSmartSyncConfig();
							if (tmpStr.trim().length() > 0) {
								for (i = 0; i < dirs.size(); i++) {
									String fullPath = "";
									String[] str1 = owner.Hostname.trim().split("/");
									if (str1.length > 1) {
										fullPath = "/" + str1[str1.length - 1] + distPath + dirs.get(i).name.substring(0, dirs.get(i).name.trim().length() - 1);
									}
									else {
										fullPath = distPath + dirs.get(i).name.substring(0, dirs.get(i).name.trim().length() - 1);
									}
									
									if (isSmartSyncDir(tmpStr.trim(), fullPath)) {
										dirs.get(i).isCloudDir = true;
										dirs.get(i).cloudState = getSmartSyncStatus(tmpStr.trim());
									}
								}
							}
				    	}
				    	
			    		progressDialog.dismiss();
			    		
			    		// The rows are changed on the UI thread, where the ListView reads them.
			    		runOnUiThread(new Runnable() {
			    			public void run() {
			    		int i;
			        	listAdapter.clear();
				    	
				    	// Sort Directory first
				    	Collections.sort(dirs, comparatorDirname);
				    	for (i = 0; i < dirs.size(); i++) {
				    		if (dirs.get(i).isCloudDir) {
					        	switch (dirs.get(i).cloudState) {
			                    	case 0:
			                    		break;
			                        case 1:
			                    	case 2:
			                    	case 6:
			                    		dirs.get(i).statusBits |= 0x08;
			                    		break;
			                    	case 3:
			                    		dirs.get(i).statusBits |= 0x10;
			                    		break;
			                    	case 4:
			                    		dirs.get(i).statusBits |= 0x20;
			                    		break;
			                    	case 5:
			                    		dirs.get(i).statusBits |= 0x02;
			                    		break;
			                    	case 7:
			                    		dirs.get(i).statusBits |= 0x04;
			                    		break;
			                    	default:
			                    		dirs.get(i).statusBits |= 0x08;
			                    		break;
					        	}
					    	}

								listAdapter.addItem(dirs.get(i).name, dirs.get(i).context, getFolderDrawable(dirs.get(i).statusBits), dirs.get(i), ITEM_TYPE_DIR);
								fileInfoList.add(dirs.get(i));
						}
						
						// Sort File Name second
						Collections.sort(files, comparatorFilename);
						for (i = 0; i < files.size(); i++) {
							Drawable d = null;
							String fname = files.get(i).name;
							
							if (isImageFileType(fname) || isAudioFileType(fname) || isVideoFileType(fname)) {
								String key = owner.Hostname + distPath + fname;
								ImageDownloader imageDownloader = new ImageDownloader(getIntent().getStringExtra("varWorkingPath") + "/cache/thumbs");
								Bitmap bmp = imageDownloader.readBitmapFromCache(key);
								if (bmp != null) {
									d = new BitmapDrawable(bmp);
								}
							}
							
							if (d != null) {
								listAdapter.addItem(files.get(i).name, files.get(i).context, d, files.get(i), ITEM_TYPE_FILE);
							}
							else {
								listAdapter.addItem(files.get(i).name, files.get(i).context, getFileTypeIcon(files.get(i).name), files.get(i), ITEM_TYPE_FILE);
							}
							
							fileInfoList.add(files.get(i));
						}
						
						// Check if show Menu Button or not
						for (i = 0; i < listAdapter.getCount(); i++) {
							if (listAdapter.getItem(i).tag == ITEM_TYPE_DIR) {
								if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
									listAdapter.setItemButtonVisiblity(i, View.VISIBLE);
								}
							}
						}
						
						// Add fileInfoList for cache the path is first browse
						String[] tmpDistPath = distPath.substring(initPath.length() - 1, distPath.length() - 1).split("/");
				    	if (tmpDistPath.length > fileInfoItems.size()) {
					    	fileInfoItems.add(fileInfoList);
				    	}
				    	else {
					    	fileInfoItems.set(tmpDistPath.length - 1, fileInfoList);
				    	}
			    			}
			    		});
						
						msg = new Message();
						msg.what = MSG_ID_UPDATE_LIST; 
						msg.obj = Path;
						myHandler.sendMessage(msg);
					}
				}
			};
				
			// Dialog that owns the cancel path: both the button and the back key call the worker's
			// destroy.
			progressDialog = new ProgressDialog(FileListActivity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.lang_FileList_dlgMsgLoadingWait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
			progressDialog.setButton(getString(R.string.lang_FileList_btnCancel), new DialogInterface.OnClickListener() {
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
	
	/**
	 * Apply and Cancel in the dialog call this activity's onClick; the two text fields are kept in
	 * members so onClick can read them.
	 */
	private void showLoginDialog(String title) {
 		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
 		View layout = inflater.inflate(R.layout.dlg_login, null);
 		Button btnApply = (Button) layout.findViewById(R.id.dlg_Button_loginApply);
 		Button btnCancel = (Button) layout.findViewById(R.id.dlg_Button_loginCancel);
 		loginAccount = (EditText) layout.findViewById(R.id.dlg_editText_account);
 		loginPassword = (EditText) layout.findViewById(R.id.dlg_editText_password); 

		btnApply.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
 		
 		AlertDialog.Builder builder = new AlertDialog.Builder(FileListActivity.this);
 		builder.setTitle(title);
 		builder.setView(layout);
 		loginDlg = builder.create();
 		loginDlg.show();
    }

	/**
	 * Created as a field on the main thread, so every message below is handled there.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			    // Title is the last path part: "/music/rock/".split("/") gives "", "music", "rock"
			    // and shows "rock", while "/" yields an empty array and the device name.
			    case MSG_ID_UPDATE_LIST:
					if (msg.obj != null) {
						String item = (String)msg.obj;
				    	String[] str = item.split("/");
				    	if (str.length > 0) {
 							titleView.setText(str[str.length - 1]);
				    	}
				    	else {
 							titleView.setText(owner.Displayname);
				    	}
					}

					if (AudioPlayerService.inBackground()) {
						menuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
					}
					else {
						if (getFileCount() > 0) {
							menuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_share));
						}
						else {
							menuButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_disable));
						}
					}

					// Thumbnail work for the old rows stops, the list scrolls to the top and
					// loading starts over for all rows.
					stopGetThumbs();
			    	listAdapter.updateView();
			    	getListView().setSelection(0);
					startGetThumbs(0, listAdapter.getCount());
					break;
				case MSG_ID_POPUP_LOGIN:
					SambaDevice smbDevice = (SambaDevice)msg.obj;
					showLoginDialog(smbDevice.Displayname);
					break;
				// Sleeps 50 ms on the main thread before applying the value.
				case MSG_ID_SET_PROGRESS:
					if (progressDialog != null) {
						Bundle bundle = msg.getData();
						int total = bundle.getInt("TOTAL");
						
						try {
							Thread.sleep(50);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
						
						progressDialog.setProgress(total);
					}
					break;
				case MSG_ID_SWITCH_TOOLBAR:
					showToolBar();
					break;
				case MSG_ID_SHOW_ALERTDIALOG:
					if (msg.obj != null)
						MyFunctions.showMessageBox(FileListActivity.this, ((AlertMessage) msg.obj).title, ((AlertMessage) msg.obj).message);
					break;
				case MSG_ID_CONNECTION_PROBLEM:
                	AlertDialog.Builder alertDlg = new AlertDialog.Builder(FileListActivity.this);
                	alertDlg.setTitle(owner.Displayname);
                	alertDlg.setMessage(getString(R.string.lang_FileList_dlgMsgConnectTimeout));
                	alertDlg.setPositiveButton(getString(R.string.lang_FileList_btnOK), new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int which) {
                			dialog.dismiss();
                		}
                	});
                	
                	alertDlg.show();
					break;
				case MSG_ID_STORAGE_NO_SPACE:
                	AlertDialog.Builder alertDlg1 = new AlertDialog.Builder(FileListActivity.this);
                	alertDlg1.setTitle(getString(R.string.lang_FileList_dlgTitleNospace));
                	alertDlg1.setMessage(getString(R.string.lang_FileList_dlgMsgNospace));
                	alertDlg1.setPositiveButton(getString(R.string.lang_FileList_btnOK), new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int which) {
                			dialog.dismiss();
                		}
                	});
                	
                	alertDlg1.show();
					break;
				case MSG_ID_MYADAPTER_UPDATEVIEW:
			    	listAdapter.updateView();
					break;
				// Copy dialog: the body is shown and copied with the clipboard class matching the
				// SDK level, android.content from API 11 and android.text before.
				case MSG_ID_SHARELINK_COPYTO:
					if (msg.obj != null) {
						final String body = (String)msg.obj;
						
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(FileListActivity.this);
						String messageText = getString(R.string.lang_FileList_txtSLCopytoText);
						messageText += body;
						alertDialog.setMessage(messageText);
						alertDialog.setPositiveButton(getString(R.string.lang_FileList_btnCopylink), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(Build.VERSION.SDK_INT >= 11){ 
									ClipboardManager clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
									clipBoard.setText(body); 
								}
								else{ 
									android.text.ClipboardManager clipBoard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE); 
									clipBoard.setText(body); 
								} 
								
								dialog.dismiss();
							}
						});
						
						alertDialog.setNegativeButton(getString(R.string.lang_FileList_btnCancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						
						alertDialog.show();
					}
					break;
				// Free space is available blocks × block size, e.g. 1000 × 4096 = 4,096,000 bytes;
				// a larger file, or a missing download folder, shows the no-space alert instead of
				// downloading.
				case MSG_ID_DOWNLOAD_FILE:
					if (msg.obj != null) {
						final MyAdapterItem myAdapterItem = (MyAdapterItem)msg.obj;
						final FileInfo remoteFileInfo = (FileInfo)myAdapterItem.object;
						
						File file = new File(DownloadPath);
						if (file.exists() == true) {
					    	// Check free space of the download path
							StatFs stat = new StatFs(DownloadPath);
							double availes = (double)stat.getAvailableBlocks() * (double)stat.getBlockSize();
			    			
						    if (remoteFileInfo.size <= availes) {
								// Prepare to download file
						    	if (!myProgressDialog.isShowing()) {
						    		myProgressDialog = new MyProgressDialog(FileListActivity.this);
						    		myProgressDialog.setCanceledOnTouchOutside(false);
						    		myProgressDialog.setTitle(myAdapterItem.itemTitle);
						    		myProgressDialog.setIcon(myAdapterItem.itemImageResourceId);
						    		myProgressDialog.setIndeterminate(true);
						    		myProgressDialog.setProgressText(getString(R.string.lang_FileList_dlgMsgPleaseWait));
						    	}
						    	
						    	myProgressDialog.setButton(getString(R.string.lang_FileList_btnCancel), new DialogInterface.OnClickListener() {
						    		public void onClick(DialogInterface dialog, int which) {
						    			if (filedownloadTask != null) {
											filedownloadTask.destroy();
						    			}
						    		}
						    	});
						    		
						    	myProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						    		public void onCancel(DialogInterface arg0) {
						    			if (filedownloadTask != null) {
											filedownloadTask.destroy();
						    			}
						    		}
						    	});
						    	
							    if (!myProgressDialog.isShowing())
							    	myProgressDialog.show();
						    	
					    		// Current folder and address are copied into the task so later
					    		// navigation does not change the file being fetched.
					    		filedownloadTask = new FiledownloadTask(owner, myProgressDialog, DownloadPath, distAddress, distPath, remoteFileInfo, deviceID);
					    		filedownloadTask.start();
						    }
						    else {
						    	if (myProgressDialog.isShowing())
						    		myProgressDialog.dismiss();
					    		myHandler.sendEmptyMessage(MSG_ID_STORAGE_NO_SPACE);
						    }
						}
						else {
					    	if (myProgressDialog.isShowing())
						    	myProgressDialog.dismiss();
					    	myHandler.sendEmptyMessage(MSG_ID_STORAGE_NO_SPACE);
						}
					}
					else {
				    	if (myProgressDialog.isShowing())
				    		myProgressDialog.dismiss();
					}
					break;
				// No opens the existing local copy; Yes posts a download for the same row, which
				// overwrites the copy.
				case MSG_ID_FILE_REPLACE:
					if (msg.obj != null) {
						final MyAdapterItem myAdapterItem = (MyAdapterItem)msg.obj;
                		AlertDialog.Builder replaceFileDlg = new AlertDialog.Builder(FileListActivity.this);
                		replaceFileDlg.setTitle(myAdapterItem.itemTitle);
                		replaceFileDlg.setMessage(getString(R.string.lang_FileList_dlgMsgReplaceFile));
                		replaceFileDlg.setNegativeButton(getString(R.string.lang_FileList_btnNo), new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int which) {
                	    		dialog.dismiss();
                	    		openFileWithApps(new File(DownloadPath + "/" + myAdapterItem.itemTitle));
                			}
                		});
                		
                		replaceFileDlg.setNeutralButton(getString(R.string.lang_FileList_btnYes), new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialog, int which) {
                        		Message msg = new Message();
                        		msg.what = MSG_ID_DOWNLOAD_FILE;
                        		msg.obj = myAdapterItem;
                        		myHandler.sendMessage(msg);
                	    		dialog.dismiss();
                			}
                		});
                		
                		replaceFileDlg.show();
					}
					break;
				default:
					break;
			}
			
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Back navigation: in selection mode it first asks to leave it, and Yes leaves the mode and
	 * calls this method again to go up; at initPath it finishes; otherwise it rebuilds the parent
	 * folder from fileInfoItems without a network call.
	 */
	private void backKeyPressAction() {
		if (isToolBarShown()) {
        	AlertDialog.Builder alertDlg = new AlertDialog.Builder(FileListActivity.this);
        	alertDlg.setTitle(getString(R.string.lang_FileList_dlgTitleCancelSharing));
        	alertDlg.setMessage(getString(R.string.lang_FileList_dlgMsgCancelSharing));
        	alertDlg.setNegativeButton(getString(R.string.lang_FileList_btnNo), new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			dialog.dismiss();
        		}
        	});
        	
        	alertDlg.setNeutralButton(getString(R.string.lang_FileList_btnYes), new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dialog, int which) {
        			dialog.dismiss();
        			showToolBar(false);
        			backKeyPressAction();
        		}
			});
        	
        	alertDlg.show();
		}
		else if (distPath.equals(initPath)) {
            finish();
		}
		else {
			// With initPath "/a/" and distPath "/a/b/c/", the parts are "", "b", "c"; the loop
			// keeps all but the last, giving "/a/b/".
			String[] str = distPath.substring(initPath.length() - 1, distPath.length() - 1).split("/");
			// One part or fewer means the current folder is at depth 0, so the screen closes.
			if (str.length > 1) {
				oldPath = distPath;
				distPath = initPath;
				
				for (int i = 1; i < str.length - 1; i++) {
					distPath = distPath + str[i] + "/";
				}
				
				// Re-initialize ListAdapter
				ArrayList<FileInfo> dirs = new ArrayList<FileInfo>();
		    	ArrayList<FileInfo> files = new ArrayList<FileInfo>();
				// Parts are recomputed for the new path to pick its cache entry: "/a/b/" gives "",
				// "b", so index 1.
				str = distPath.substring(initPath.length() - 1, distPath.length() - 1).split("/"); 
				int i = 0;
				
				for (i = 0; i < fileInfoItems.get(str.length - 1).count(); i++) {
					if (fileInfoItems.get(str.length - 1).get(i).isDir) {
						dirs.add(fileInfoItems.get(str.length - 1).get(i));
					}
					else {
						files.add(fileInfoItems.get(str.length - 1).get(i));
					}
				}
				
		    	// Clear ArrayList Adapter
		    	listAdapter.clear();
		    	
				// Sort Directory first
				Collections.sort(dirs, comparatorDirname);
				for (i = 0; i < dirs.size(); i++) {
		    		if (dirs.get(i).isCloudDir) {
				        switch (dirs.get(i).cloudState) {
		                	case 0:
		                		break;
		                    case 1:
		                	case 2:
		                	case 6:
		                		dirs.get(i).statusBits |= 0x08;
		                		break;
		                	case 3:
		                		dirs.get(i).statusBits |= 0x10;
		                		break;
		                	case 4:
		                		dirs.get(i).statusBits |= 0x20;
		                		break;
		                	case 5:
		                		dirs.get(i).statusBits |= 0x02;
		                		break;
		                	case 7:
		                		dirs.get(i).statusBits |= 0x04;
		                		break;
		                	default:
		                		dirs.get(i).statusBits |= 0x08;
		                		break;
				        }
				    }

						// Icons come from the cached status bits, since rows are rebuilt from
						// stored FileInfo objects.
						listAdapter.addItem(dirs.get(i).name, dirs.get(i).context, getFolderDrawable(dirs.get(i).statusBits), dirs.get(i), ITEM_TYPE_DIR);
				}
				
				// Sort File Name second
				Collections.sort(files, comparatorFilename);
				for (i = 0; i < files.size(); i++) {
					int resid = 0;
					
	    			resid = getFileTypeIcon(files.get(i).name);
					listAdapter.addItem(files.get(i).name, files.get(i).context, resid, files.get(i), ITEM_TYPE_FILE);
				}
				
				for (i = 0; i < listAdapter.getCount(); i++) {
					if (listAdapter.getItem(i).tag == ITEM_TYPE_DIR) {
						if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
							listAdapter.setItemButtonVisiblity(i, View.VISIBLE);
						}
					}
				}

				// Same update message as after a network listing, so the title, menu icon and
				// thumbnails refresh in one place.
				Message msg = new Message(); 
				msg.what = MSG_ID_UPDATE_LIST;
				msg.obj = distPath;
				myHandler.sendMessage(msg);
			}
			else {
	            finish();
			}
		}
	}
	
    /**
     * Null-tolerant close; a failure is printed rather than thrown so it cannot hide an earlier
     * exception.
     */
    private void closeQuietly(Closeable c) {
    	if (c != null) {
    		try {
    			c.close();
    		} catch (IOException ex) {
    			ex.printStackTrace();
    		}
    	}
    }
    
    /**
     * Canonical paths resolve "." and ".." parts; adding the separator keeps folder "/dl" from
     * matching "/dl2/x", while "/dl/x" matches.
     */
    private boolean isInsideFolder(File folder, File file) throws IOException {
    	String folderPath = folder.getCanonicalPath();
    	String filePath = file.getCanonicalPath();
    	
    	return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
    }
    
    private void openFileWithApps(File file) {
    	final String[][] contentType = {
    		{ ".apk" , "application/vnd.android.package-archive" },
    		{ ".doc" , "application/msword" },
    		{ ".docx", "application/msword" },
    		{ ".rtf" , "application/rtf" },
    		{ ".txt" , "text/plain" },
    		{ ".htm" , "text/html" },
    		{ ".html", "text/html" },
    		{ ".xlsx", "application/vnd.ms-excel" },
    		{ ".xls" , "application/vnd.ms-excel" },
    		{ ".pptx", "application/vnd.ms-powerpoint" },
    		{ ".ppt" , "application/vnd.ms-powerpoint" },
    		{ ".pdf" , "application/pdf" },
    		{ ".tif" , "image/*" }, 
    		{ ".tiff", "image/*" }, 
    		{ ".png" , "image/*" }, 
    		{ ".jpg" , "image/*" }, 
    		{ ".jpeg", "image/*" }, 
    		{ ".gif" , "image/*" }, 
    		{ ".bmp" , "image/*" }, 
    		{ ".mp3" , "audio/*" }, 
    		{ ".wav" , "audio/*" }, 
    		{ ".aif" , "audio/*" }, 
    		{ ".m4a" , "audio/*" },
    		{ ".m4r" , "audio/*" },
    		{ ".wma" , "audio/*" }, 
    		{ ".avi" , "video/*" }, 
    		{ ".m4v" , "video/*" }, 
    		{ ".mov" , "video/*" }, 
    		{ ".mp4" , "video/*" }
    	};
    	
    	int i;
    	String type = "";
    	
    	for (i = 0; i < contentType.length; i++) {
			if (file.getName().toLowerCase().endsWith(contentType[i][0].toString())) {
				type = contentType[i][1].toString();
				break;
			}
		}
    	
		if (type.length() <= 0) {
    		type = "application/*";
		}

		Intent intent = new Intent();
	    intent.setAction(Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.fromFile(file),type);
	    try {
	    	startActivityForResult(intent, 111);
	    	stopGetThumbs();
	    } catch (ActivityNotFoundException ex) {
	    	ex.printStackTrace();
	    }
    }
    
    /**
     * True only if the suffix is listed and the SDK level reaches its minimum: ".flac" needs 12,
     * so on SDK 10 it is false and the file goes to an external player.
     */
    private boolean isAudioSupported(String filename) {
    	boolean rc = false;
    	
    	for (int i = 0; i < audioFileType.length; i++) {
    		if (filename.toLowerCase().trim().endsWith(audioFileType[i][0])) {
        		if (Build.VERSION.SDK_INT >= Integer.parseInt(audioFileType[i][1]))
        			rc = true;
        		else
        			rc = false;
    			
    			break;
    		}
    	}

    	return rc;
    }
    
    /**
     * Case-insensitive suffix test over the audio table, ignoring surrounding spaces; a name
     * matching nothing returns false.
     */
    private boolean isAudioFileType(String filename) {
    	boolean rc = false;
    	
    	for (int i = 0; i < audioFileType.length; i++) {
    		rc = filename.toLowerCase().trim().endsWith(audioFileType[i][0]);
    		
    		if (rc) {
    			break;
    		}
    	}

    	return rc;
    }
    
    /**
     * Same suffix test over the video list.
     */
    private boolean isVideoFileType(String filename) {
    	boolean rc = false;
    	
    	for (int i = 0; i < videoFileType.length; i++) {
    		rc = filename.toLowerCase().trim().endsWith(videoFileType[i]);
    		
    		if (rc) {
    			break;
    		}
    	}

    	return rc;
    }

    /**
     * Same suffix test over the image list.
     */
    private boolean isImageFileType(String filename) {
    	boolean rc = false;
    	
    	for (int i = 0; i < imageFileType.length; i++) {
    		rc = filename.toLowerCase().trim().endsWith(imageFileType[i]);
    		
    		if (rc) {
    			break;
    		}
    	}

    	return rc;
    }
    
	/**
	 * Icon resource named "ic_ftype_" + last dot-separated part in lower case, e.g. "Report.PDF"
	 * looks up ic_ftype_pdf; no dot or no such resource gives the unknown icon.
	 */
	private int getFileTypeIcon(String name) {
		int rc = R.drawable.ic_ftype_unknow;
		
		if (name.trim().length() > 0) {
			String[] str = name.split("\\.");
			if (str.length > 1) {
				rc = getResources().getIdentifier("ic_ftype_" + str[str.length - 1].toLowerCase(), "drawable", getApplicationContext().getPackageName());
				rc = (rc > 0) ? rc : R.drawable.ic_ftype_unknow;
			}
		}
		
		return rc;
	}
	
	/**
	 * Counts file rows only; the menu and selection-mode logic treat zero as nothing to share.
	 */
	private int getFileCount() {
		int rc = 0;
		
		for (int i = 0; i < listAdapter.getCount(); i++) {
			if (listAdapter.getItem(i).tag == ITEM_TYPE_FILE) {
				rc++;
			}
		}

		return rc;
	}

	// Status bits: 0x01 favorite, 0x02 download, 0x04 error, 0x08 finish, 0x10 sync, 0x20 upload
	private int getFolderDrawable(int statusBits) {
		// Favorite combinations are tested before plain states, each in the order download, error,
		// finish, sync, upload: 0x09 gives the favorite-finish icon, and 0x18 gives the finish
		// icon because 0x08 is tested before 0x10.
		int	rc = R.drawable.ic_folder;
		
		if ((statusBits & 0x01) == 0x01 &&
			(statusBits & 0x02) == 0x02) {
			rc = R.drawable.ic_folder_favorite_csdownload;
		}
		else if ((statusBits & 0x01) == 0x01 &&
				 (statusBits & 0x04) == 0x04) {
			rc = R.drawable.ic_folder_favorite_cserror;
		}
		else if ((statusBits & 0x01) == 0x01 &&
				 (statusBits & 0x08) == 0x08) {
			rc = R.drawable.ic_folder_favorite_csfinish;
		}
		else if ((statusBits & 0x01) == 0x01 &&
				 (statusBits & 0x10) == 0x10) {
			rc = R.drawable.ic_folder_favorite_cssync;
		}
		else if ((statusBits & 0x01) == 0x01 &&
				 (statusBits & 0x20) == 0x20) {
			rc = R.drawable.ic_folder_favorite_csupload;
		}
		else if ((statusBits & 0x01) == 0x01) {
			rc = R.drawable.ic_folder_favorite;
		}
		else if ((statusBits & 0x02) == 0x02) {
			rc = R.drawable.ic_cloudsync_download;
		}
		else if ((statusBits & 0x04) == 0x04) {
			rc = R.drawable.ic_cloudsync_error;
		}
		else if ((statusBits & 0x08) == 0x08) {
			rc = R.drawable.ic_cloudsync_finish;
		}
		else if ((statusBits & 0x10) == 0x10) {
			rc = R.drawable.ic_cloudsync_sync;
		}
		else if ((statusBits & 0x20) == 0x20) {
			rc = R.drawable.ic_cloudsync_upload;
		}
		
		return rc;
	}
	
	/**
	 * Case-insensitive name order for folders.
	 */
	Comparator<FileInfo> comparatorDirname = new Comparator<FileInfo>() {
		@Override
		public int compare(FileInfo lhs, FileInfo rhs) {
			return lhs.name.compareToIgnoreCase(rhs.name);
		}
	};
	
	/**
	 * Extension-only order; names without a dot sort as "z_unknow", after most real extensions.
	 */
	Comparator<FileInfo> comparatorFiletype = new Comparator<FileInfo>() {
		@Override
		public int compare(FileInfo lhs, FileInfo rhs) {
			String[] str1 = lhs.name.split("\\.");
			String[] str2 = rhs.name.split("\\.");
			String s1 = "", s2 = ""; 
			
			if (str1.length > 1) {
				s1 = str1[str1.length - 1];
			}
			else {
				s1 = "z_unknow";
			}

			if (str2.length > 1) {
				s2 = str2[str2.length - 1];
			}
			else {
				s2 = "z_unknow";
			}
			
			return s1.compareToIgnoreCase(s2);
		}
	};

	/**
	 * Extension first and name second, both ignoring case: "b.jpg" precedes "a.txt" because "jpg"
	 * < "txt", and "a.jpg" precedes "b.jpg".
	 */
	Comparator<FileInfo> comparatorFilename = new Comparator<FileInfo>() {
		@Override
		public int compare(FileInfo lhs, FileInfo rhs) {
			int rc = 0;
			String[] str1 = lhs.name.split("\\.");
			String[] str2 = rhs.name.split("\\.");
			String s1 = "", s2 = ""; 
			
			if (str1.length > 1) {
				s1 = str1[str1.length - 1];
			}
			else {
				s1 = "z_unknow";
			}

			if (str2.length > 1) {
				s2 = str2[str2.length - 1];
			}
			else {
				s2 = "z_unknow";
			}
			
			rc = s1.compareToIgnoreCase(s2);
			if (rc == 0)
				rc = lhs.name.compareToIgnoreCase(rhs.name);
			
			return rc;
		}
	};
	
	/**
	 * Builds the folder menu: favorites only on non-AiDisk devices or when the parent IP is
	 * unknown, otherwise a sync entry too, and it refreshes the tapped row's sync icon from the
	 * current config before showing the menu.
	 */
	private void showPopupMenu(final MyAdapterItem item) {
		if (mPullRefreshListView.isRefreshing())
			return;

    	int i;
		FileInfo fileInfo = (FileInfo)item.object;
		boolean isCloudDir = false;
		
		if (!owner.IsAiDisk || owner.Parent.IPAddress == 0) {
			popupMenuItems = new String[1];
			if (isFavoritesFolder(owner, distPath + fileInfo.name)) {
				popupMenuItems[0] = getString(R.string.lang_FileList_txtRemoveFavorite);
			}
			else {
				popupMenuItems[0] = getString(R.string.lang_FileList_txtAddFavorite);
			}
		}
		else {
			// No sync path in the config means no sync folder exists yet, so the menu offers to
			// set one up.
			String tmpStr = getSmartSyncPath(getSmartSyncConfig().trim());

			if (tmpStr.trim().length() > 0) {
				String fullPath = "";
				String[] str1 = owner.Hostname.trim().split("/");
				if (str1.length > 1) {
					fullPath = "/" + str1[str1.length - 1] + distPath + fileInfo.name.substring(0, fileInfo.name.trim().length() - 1);
				}
				else {
					fullPath = distPath + fileInfo.name.substring(0, fileInfo.name.trim().length() - 1);
				}
				
				// Compared against the same full-path form built in onCreate and listFile.
				isCloudDir = isSmartSyncDir(getSmartSyncConfig().trim(), fullPath);
				if (isCloudDir) {
					popupMenuItems = new String[2];
					popupMenuItems[0] = getString(R.string.lang_FileList_txtSmartSyncStatus);
					
					if (!isFavoritesFolder(owner, distPath + fileInfo.name)) {
						popupMenuItems[1] = getString(R.string.lang_FileList_txtAddFavorite);
					}
					else {
						popupMenuItems[1] = getString(R.string.lang_FileList_txtRemoveFavorite);
					}
				}
				else {
					popupMenuItems = new String[1];
					if (!isFavoritesFolder(owner, distPath + fileInfo.name)) {
						popupMenuItems[0] = getString(R.string.lang_FileList_txtAddFavorite);
					}
					else {
						popupMenuItems[0] = getString(R.string.lang_FileList_txtRemoveFavorite);
					}
				}
			}
			else {
				fileInfo.isCloudDir = false;
				
				popupMenuItems = new String[2];
				popupMenuItems[0] = getString(R.string.lang_FileList_txtSyncwithSmartSync);
				
				if (!isFavoritesFolder(owner, distPath + fileInfo.name)) {
					popupMenuItems[1] = getString(R.string.lang_FileList_txtAddFavorite);
				}
				else {
					popupMenuItems[1] = getString(R.string.lang_FileList_txtRemoveFavorite);
				}
			}
			
			// Finds the tapped folder's row and refreshes its cloud state and icon with the
			// freshly read status.
			for (i = 0; i < listAdapter.getCount(); i++) {
				if (listAdapter.getItem(i).tag == ITEM_TYPE_DIR) {
					if (listAdapter.getItem(i).object.equals(item.object)) {
						if (isCloudDir) {
							int cloudState = getSmartSyncStatus(getSmartSyncConfig().trim());
							
							((FileInfo)listAdapter.getItem(i).object).isCloudDir = isCloudDir;
							((FileInfo)listAdapter.getItem(i).object).cloudState = cloudState;
				        	
							switch (cloudState) {
			                    case 1:
			                	case 2:
			                	case 6:
			                		((FileInfo)listAdapter.getItem(i).object).statusBits |= 0x08;
			                		break;
			                	case 3:
			                		((FileInfo)listAdapter.getItem(i).object).statusBits |= 0x10;
			                		break;
			                	case 4:
			                		((FileInfo)listAdapter.getItem(i).object).statusBits |= 0x20;
			                		break;
			                	case 5:
			                		((FileInfo)listAdapter.getItem(i).object).statusBits |= 0x02;
			                		break;
			                	case 7:
			                		((FileInfo)listAdapter.getItem(i).object).statusBits |= 0x04;
			                		break;
			                	case 0:
			                	default:
			                		((FileInfo)listAdapter.getItem(i).object).statusBits |= 0x08;
			                		break;
				        	}
						}
						else {
							((FileInfo)listAdapter.getItem(i).object).isCloudDir = isCloudDir;
							((FileInfo)listAdapter.getItem(i).object).cloudState = 0;
							
	                                // Clears the first set state bit in the order 0x08, 0x10,
	                                // 0x20, 0x02, 0x04 with XOR; the favorite bit 0x01 is left as
	                                // it was.
	                                int status = ((FileInfo)listAdapter.getItem(i).object).statusBits;
					            if ((status & 0x08) == 0x08) {
					            	((FileInfo)listAdapter.getItem(i).object).statusBits ^= 0x08;
					            }
					            else if ((status & 0x10) == 0x10) {
					            	((FileInfo)listAdapter.getItem(i).object).statusBits ^= 0x10;
					            }
					            else if ((status & 0x20) == 0x20) {
					            	((FileInfo)listAdapter.getItem(i).object).statusBits ^= 0x20;
					            }
					            else if ((status & 0x02) == 0x02) {
					            	((FileInfo)listAdapter.getItem(i).object).statusBits ^= 0x02;
					            }
					            else if ((status & 0x04) == 0x04) {
					            	((FileInfo)listAdapter.getItem(i).object).statusBits ^= 0x04;
					            }
						}
						
			        	listAdapter.getItem(i).itemImageResourceId = getFolderDrawable(((FileInfo)listAdapter.getItem(i).object).statusBits);
			        	listAdapter.updateView();
			        	break;
					}
				}
			}
    		
			fileInfo.isCloudDir = isCloudDir;
		}

        AlertDialog.Builder builder = new AlertDialog.Builder(FileListActivity.this);
        builder.setTitle(fileInfo.name);
        builder.setIcon(R.drawable.ic_folder);
        builder.setItems(popupMenuItems, new DialogInterface.OnClickListener() {
        	// Actions are chosen by comparing the label text, so labels and handlers must use the
        	// same string resources.
        	public void onClick(DialogInterface dialog, int which) {
        		if (popupMenuItems[which].equals(getString(R.string.lang_FileList_txtSyncwithSmartSync)) ||
        				popupMenuItems[which].equals(getString(R.string.lang_FileList_txtSmartSyncStatus))) {
        			String tmpStr = "";
        			String[] str1;
        			String fullPath = "";
					// Drops the folder name's trailing "/" before building the same full-path form
					// used for sync matching.
					tmpStr = item.itemTitle.substring(0, item.itemTitle.trim().length() - 1);
					str1 = owner.Hostname.trim().split("/");
					if (str1.length > 1) {
						fullPath = "/" + str1[str1.length - 1] + distPath + tmpStr;
					}
					else {
						fullPath = distPath + tmpStr;
					}
					
					// Passes 1 when the folder is already a sync folder and 0 otherwise, and
					// remembers it in cloudSyncDirs.
					startSmartSyncActivity(fullPath, (fileInfo.isCloudDir) ? 1 : 0);
					cloudSyncDirs.add("/tmp/mnt" + distPath + item.itemTitle);
        		}
        		else if (popupMenuItems[which].equals(getString(R.string.lang_FileList_txtAddFavorite))) {
					// Stores the device identity, credentials and folder path; insertOrThrow
					// throws if the insert fails, and the title omits the trailing "/".
					SQLiteDatabase db = myDatabase.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.clear();
					values.put("DEVADDRESS", owner.Parent.MacAddress);
					values.put("MACADDRESS", owner.MacAddress);
					values.put("DISPLAYNAME", owner.Displayname);
					values.put("HOSTNAME", owner.Hostname);
					values.put("ISAIDISK", (owner.IsAiDisk) ? 1 : 0);
					values.put("ACCOUNT", owner.Account);
					values.put("PASSWORD", owner.Password);
					values.put("FULLPATH", distPath + fileInfo.name);
					values.put("TITLE", (fileInfo.name.substring(fileInfo.name.length() - 1).equals("/")) ? fileInfo.name.substring(0, fileInfo.name.length() - 1) : fileInfo.name);
					
					db.insertOrThrow("favorites", null, values);
					
					db.close();
					
					for (int i = 0; i < listAdapter.getCount(); i++) {
						if (listAdapter.getItem(i).tag == ITEM_TYPE_DIR) {
							if (listAdapter.getItem(i).object.equals(item.object)) {
								((FileInfo)listAdapter.getItem(i).object).statusBits |= 0x01;
					        	listAdapter.getItem(i).itemImageResourceId = getFolderDrawable(((FileInfo)listAdapter.getItem(i).object).statusBits);
								listAdapter.updateView();
								
								break;
							}
						}
					}
        		}
        		else if (popupMenuItems[which].equals(getString(R.string.lang_FileList_txtRemoveFavorite))) {
					SQLiteDatabase db = myDatabase.getWritableDatabase();
					// XOR clears bit 0x01, which is set because this option only appears when
					// isFavoritesFolder returned true.
					db.delete("favorites", "DEVADDRESS=? and MACADDRESS=? and HOSTNAME=? and FULLPATH=?", new String[] {owner.Parent.MacAddress, owner.MacAddress, owner.Hostname, distPath + fileInfo.name});
					
					db.close();
					
					for (int i = 0; i < listAdapter.getCount(); i++) {
						if (listAdapter.getItem(i).tag == ITEM_TYPE_DIR) {
							if (listAdapter.getItem(i).object.equals(item.object)) {
								((FileInfo)listAdapter.getItem(i).object).statusBits ^= 0x01;
					        	listAdapter.getItem(i).itemImageResourceId = getFolderDrawable(((FileInfo)listAdapter.getItem(i).object).statusBits);
								listAdapter.updateView();
								
								break;
							}
						}
					}
        		}
        	}
        });
        
        AlertDialog al = builder.create();
        
        // Cancel needs no action; the dialog dismisses itself when a button is pressed.
        al.setButton(getString(R.string.lang_FileList_btnCancel), new DialogInterface.OnClickListener() {
        	public void onClick(DialogInterface dialog, int which) {
        	}
        });
        
        al.show();
	}
	
	/**
	 * Config entries are split on ";" and fields on ">"; only the first entry with at least six
	 * fields is checked, and field 5 minus its first three "/" parts is compared, e.g.
	 * "/a/b/c/d/e" becomes "/c/d/e".
	 */
	private boolean isSmartSyncDir(String strSmartSyncConfig, String path) {
		boolean rc = false;
		
		if (strSmartSyncConfig.trim().length() > 0) {
			String[] str = strSmartSyncConfig.trim().split(";");
			for (int i = 0; i < str.length; i++) {
				String[] str1 = str[i].trim().split(">");
				if (str1 != null && str1.length > 5) {
					String cloudsync_enable[] = str1[0].trim().split("cloud_sync=");
					if (cloudsync_enable != null) {
						String[] str2 = str1[5].trim().split("/");
						String cloudsync_path = "";
						for (int j = 3; j < str2.length; j++) {
							cloudsync_path += "/" + str2[j];
						}

			        	if (cloudsync_path.trim().length() > 0) {
				        	if (cloudsync_path.trim().equals(path)) {
				        		rc = true;
				        	}
				        	else {
				        		rc = false;
				        	}
			        	}
			        	
						break;
					}
				}
			}
		}
		
		return rc;
	}

	/**
	 * Field 4 of the first entry with at least five fields, parsed as an int; a non-numeric value
	 * or no such entry gives 0.
	 */
	private int getSmartSyncRule(String strSmartSyncConfig) {
		int rc = 0;

        if (strSmartSyncConfig.trim().length() > 0) {
			String[] str = strSmartSyncConfig.trim().split(";");
			for (int i = 0; i < str.length; i++) {
				String[] str1 = str[i].trim().split(">");
				if (str1 != null && str1.length > 4) {
					String cloudsync_enable[] = str1[0].trim().split("cloud_sync=");
					if (cloudsync_enable != null) {
			        	String cloudsync_rule = str1[4].trim().toString();
			        	try {
			        		rc = Integer.parseInt(cloudsync_rule);
			        	} catch (NumberFormatException ex) {
			        		ex.printStackTrace();
			        		rc = 0;
			        	}
			        	
						break;
					}
				}
			}
        }
        
		return rc;
	}
	
	/**
	 * Raw field 5 of the first entry with at least six fields, or "" when there is none.
	 */
	private String getSmartSyncPath(String strSmartSyncConfig) {
		String result = "";
		
		if (strSmartSyncConfig.trim().length() > 0) {
			String[] str = strSmartSyncConfig.trim().split(";");
			
			for (int i = 0; i < str.length; i++) {
				String[] str1 = str[i].trim().split(">");
				if (str1 != null && str1.length > 5) {
					String cloudsync_enable[] = str1[0].trim().split("cloud_sync=");
					if (cloudsync_enable != null) {
			        	result = str1[5].trim().toString();
			        	break;
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * Status word taken from the first "cloud_status=" entry: INITIAL 1, SYNC 2, DOWNUP 3, UPLOAD
	 * 4, DOWNLOAD 5, STOP 6, ERROR 7; anything else, or an entry of 16 characters or fewer, gives
	 * 0.
	 */
	private int getSmartSyncStatus(String strSmartSyncConfig) {
		String str1 = "";
		int rc = 0;

		if (strSmartSyncConfig.trim().length() > 0) {
	        String[] str = strSmartSyncConfig.trim().split(";");
	        
	        for (int i = 0; i < str.length; i++) {
	            if (str[i].trim().startsWith("cloud_status=")) {
	            	if (str[i].trim().length() > 16) {
	            		str1 = str[i].trim().substring(14, str[i].trim().length() - 1);
		            }
		
					break;
				}
			}

	        if (str1.trim().length() > 0) {
		        if (str1.trim().equals("INITIAL")) {
		            rc = 1;
		        }
		        else if (str1.trim().equals("SYNC")) {
		            rc = 2;
		        }
		        else if (str1.trim().equals("DOWNUP")) {
		            rc = 3;
		        }
		        else if (str1.trim().equals("UPLOAD")) {
		            rc = 4;
		        }
		        else if (str1.trim().equals("DOWNLOAD")) {
		            rc = 5;
		        }
		        else if (str1.trim().equals("STOP")) {
		            rc = 6;
		        }
		        else if (str1.trim().equals("ERROR")) {
		            rc = 7;
		        }
		        else {
		            rc = 0;
		        }
	        }
		}
		
		return rc;
	}

	/**
	 * POSTs to the parent's status page on port 80 with the parent's credentials and 20-second
	 * timeouts; the body is returned as UTF-8 only on status 200, and "" is returned when the IP
	 * is unknown or the request fails.
	 */
	private String getSmartSyncConfig() {
		String rc = "";
		String url = "";
		HttpParams			httpParameters;
		DefaultHttpClient	httpclient;
		HttpPost			httpPost;
		HttpResponse		response;
		byte[] b;
		
		if (owner.Parent.IPAddress == 0) {
			rc = "";
		}
		else {
			// Connects to the IP address, never the DDNS name, so it only works where that address
			// is reachable.
			url = "http://" + NetworkScan.inet_ntoa(owner.Parent.IPAddress) + "/getappupdate_cloudstatus.asp";
			httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
			HttpConnectionParams.setSoTimeout(httpParameters, 20000);
			
			httpclient = new DefaultHttpClient(httpParameters);
			AuthScope as = new AuthScope(NetworkScan.inet_ntoa(owner.Parent.IPAddress), 80);
			UsernamePasswordCredentials upc = new UsernamePasswordCredentials(owner.Parent.Account, owner.Parent.Password);
			httpclient.getCredentialsProvider().setCredentials(as, upc);
			httpPost = new HttpPost(url);
			try {
				response = httpclient.execute(httpPost);
				b = EntityUtils.toByteArray(response.getEntity());
				if (response.getStatusLine().getStatusCode() == 200){
					String str = new String(b, "UTF8");
					rc = str;
				}
			} catch (ClientProtocolException ex) {
				ex.printStackTrace();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			
	        // Shut down on every path to release the client's connections.
	        httpclient.getConnectionManager().shutdown();
		}

		return rc;
	}
	
	/**
	 * Variant for a given host; credentials are still scoped to the parent's IP on port 80, and a
	 * non-200 reply gives "".
	 */
	private String getSmartSyncConfig(String host) {
		String rc = "";
		String url = "";
		HttpParams			httpParameters;
		DefaultHttpClient	httpclient;
		HttpPost			httpPost;
		HttpResponse		response;

		url = "http://" + host + "/getappupdate_cloudstatus.asp";
		httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 20000);
		
		httpclient = new DefaultHttpClient(httpParameters);
		AuthScope as = new AuthScope(NetworkScan.inet_ntoa(owner.Parent.IPAddress), 80);
		UsernamePasswordCredentials upc = new UsernamePasswordCredentials(owner.Parent.Account, owner.Parent.Password);
		httpclient.getCredentialsProvider().setCredentials(as, upc);
		httpPost = new HttpPost(url);
		try {
			response = httpclient.execute(httpPost);
			rc = EntityUtils.toString(response.getEntity());
			if (response.getStatusLine().getStatusCode() != 200) {
				rc = "";
			}
			
			rc = new String(rc.getBytes(), "UTF-8");
		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		
		httpclient.getConnectionManager().shutdown();

		return rc;
	}

	/**
	 * Looks up the favorites table by parent MAC, device MAC, hostname and full path; always false
	 * for local devices.
	 */
	private boolean isFavoritesFolder(SambaDevice sambaDevice, String Path) {
		boolean rc = false;
		
		if (sambaDevice.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
			String sqlText = "select * from favorites where DEVADDRESS=? and MACADDRESS=? and HOSTNAME=? and FULLPATH=?";
			SQLiteDatabase db = myDatabase.getReadableDatabase();
			Cursor cursor = db.rawQuery(sqlText, new String[] {owner.Parent.MacAddress, owner.MacAddress, owner.Hostname, Path});
			
			if (cursor.getCount() > 0) {
				rc = true;
			}
			else {
				rc = false;
			}
			
			cursor.close();
			db.close();
		}
		
		return rc;
	}

	/**
	 * Opens the sync screen for request 105, which onActivityResult handles by relisting the
	 * folder; the rule comes from the current config.
	 */
	private void startSmartSyncActivity(String path, int action) {
		Bundle bundle = new Bundle();
		bundle.putString("varPath", path);
		bundle.putInt("varAction", action);
		bundle.putInt("varRule", getSmartSyncRule(getSmartSyncConfig().trim()));
		bundle.putSerializable("objSambaDevice", owner);
		
        Intent it = new Intent();
        it.setClass(this, SmartSyncActivity.class);
        it.putExtras(bundle);
        startActivityForResult(it, 105);
        stopGetThumbs();
	}
	
	/**
	 * Playlist starts at the tapped row, runs to the end and wraps to the start: audio at rows 2,
	 * 5 and 7 with row 5 tapped plays 5, 7, 2.
	 */
	private void startAudioPlayerActivity(int position) {
		if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
    		Bundle bundle;
	    	ArrayList<AudioInfo> items = new ArrayList<AudioInfo>();
			// First process audio file after current item
			for (int i = position; i < listAdapter.getCount(); i++) {
				if (listAdapter.getItem(i).tag == ITEM_TYPE_FILE) {
					if (isAudioFileType(listAdapter.getItem(i).itemTitle) == true) {
						AudioInfo data = new AudioInfo();
						data.title = listAdapter.getItem(i).itemTitle;
						data.distAddress = distAddress;
						data.account = owner.Account;
						data.password = owner.Password;
						data.httpType = 0;
						data.httpPort = owner.Parent.HttpPort;
						data.httpsPort = owner.Parent.HttpsPort;
						data.deviceID = deviceID;
						data.url = "http://" + distAddress + ":" + Integer.toString(owner.Parent.HttpPort);
						data.pathname = "/" + owner.Hostname + distPath;
						data.filename = listAdapter.getItem(i).itemTitle;
						items.add(data);
					}
				}
			}
			
			// Second process audio file before current item
	    	for (int i = 0; i < position; i++) { 
				if (listAdapter.getItem(i).tag == ITEM_TYPE_FILE) {
					if (isAudioFileType(listAdapter.getItem(i).itemTitle) == true) {
						AudioInfo data = new AudioInfo();
						data.title = listAdapter.getItem(i).itemTitle;
						data.distAddress = distAddress;
						data.account = owner.Account;
						data.password = owner.Password;
						data.httpType = 0;
						data.httpPort = owner.Parent.HttpPort;
						data.httpsPort = owner.Parent.HttpsPort;
						data.deviceID = deviceID;
						data.url = "http://" + distAddress + ":" + Integer.toString(owner.Parent.HttpPort);
						data.pathname = "/" + owner.Hostname + distPath;
						data.filename = listAdapter.getItem(i).itemTitle;
						items.add(data);
					}
				}
			}
	    	
	    	if (items.size() > 0) {
				bundle = new Bundle();
				bundle.putSerializable("objAudioInfo", items);
				bundle.putString("varDeviceID", deviceID);
				bundle.putBoolean("varNewPlaylist", true);
	            Intent it = new Intent();
	            it.setClass(this, AudioPlayerActivity.class);
	            it.putExtras(bundle);
	            startActivityForResult(it, 107);
	            stopGetThumbs();
	    	}
    	}
	}
    
    /**
     * Opens the player for request 107 without a new playlist, returning to the audio already
     * playing.
     */
    private void startAudioPlayerActivity() {
        Intent it = new Intent();
        it.setClass(this, AudioPlayerActivity.class);
        startActivityForResult(it, 107);
        stopGetThumbs();
    }
	
	/**
	 * Same rotation for images; each entry gets an smb URL or an http/https URL with the folder
	 * and name path-encoded by URIUtil.
	 */
	private void startAlbumViewActivity(int position) {
		Bundle bundle;
    	ArrayList<ImageInfo> items = new ArrayList<ImageInfo>();
    	
		// First process image file after current item
		for (int i = position; i < listAdapter.getCount(); i++) {
			if (listAdapter.getItem(i).tag == ITEM_TYPE_FILE) {
				if (isImageFileType(listAdapter.getItem(i).itemTitle) == true) {
					ImageInfo data = new ImageInfo();
					data.title = listAdapter.getItem(i).itemTitle;
					data.host = owner.Hostname;
					data.path = distPath;
					data.distAddress = distAddress;
					data.account = owner.Account;
					data.password = owner.Password;
					data.deviceID = deviceID;
					
					if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
						data.fullPath = "smb://" + distAddress + distPath + listAdapter.getItem(i).itemTitle;
					}
					else if (NetworkHeader.isUseHttps(owner.Parent)) {
						try {
							data.fullPath = "https://" + distAddress + ":" + Integer.toString(owner.Parent.HttpsPort) + "/" + owner.Hostname + URIUtil.encodePath(distPath + listAdapter.getItem(i).itemTitle);
						} catch (URIException ex) {
							ex.printStackTrace();
						}
					}
					else {
						try {
							data.fullPath = "http://" + distAddress + ":" + Integer.toString(owner.Parent.HttpPort) + "/" + owner.Hostname + URIUtil.encodePath(distPath + listAdapter.getItem(i).itemTitle);
						} catch (URIException ex) {
							ex.printStackTrace();
						}
					}

					items.add(data);
				}
			}
		}
		
		// Second process image file before current item
    	for (int i = 0; i < position; i++) { 
			if (listAdapter.getItem(i).tag == ITEM_TYPE_FILE) {
				if (isImageFileType(listAdapter.getItem(i).itemTitle) == true) {
					ImageInfo data = new ImageInfo();
					data.title = listAdapter.getItem(i).itemTitle;
					data.path = distPath;
					data.host = owner.Hostname;
					data.distAddress = distAddress;
					data.account = owner.Account;
					data.password = owner.Password;
					data.deviceID = deviceID;
					
					if (owner.Parent.type == NetworkHeader.NETWORK_TYPE_LOCAL) {
						data.fullPath = "smb://" + distAddress + distPath + listAdapter.getItem(i).itemTitle;
					}
					else if (NetworkHeader.isUseHttps(owner.Parent)) {
						try {
							data.fullPath = "https://" + distAddress + ":" + Integer.toString(owner.Parent.HttpsPort) + "/" + owner.Hostname + URIUtil.encodePath(distPath + listAdapter.getItem(i).itemTitle);
						} catch (URIException ex) {
							ex.printStackTrace();
						}
					}
					else {
						try {
							data.fullPath = "http://" + distAddress + ":" + Integer.toString(owner.Parent.HttpPort) + "/" + owner.Hostname + URIUtil.encodePath(distPath + listAdapter.getItem(i).itemTitle);
						} catch (URIException ex) {
							ex.printStackTrace();
						}
					}

					items.add(data);
				}
			}
		}
    	
    	// No viewer starts when the folder has no images.
    	if (items.size() > 0) {
			bundle = new Bundle();
			bundle.putSerializable("objImageInfo", items);
			bundle.putString("varWorkingPath", getIntent().getStringExtra("varWorkingPath"));
	        Intent it = new Intent();
	        it.setClass(this, AlbumViewActivity.class);
	        it.putExtras(bundle);
	        startActivityForResult(it, 106);
    	}
	}
	
	/**
	 * SMS sharing is offered only when the device reports telephony.
	 */
	private boolean isSMSAvailable(){
    	boolean rc = false;
    	
    	rc = (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) ? true : false;
    	
		return rc;
	}
	
	/**
	 * Joins the links, each followed by a blank line, adds header and tail text for SMS and mail,
	 * then starts the SMS or mail app or shows the copy dialog.
	 */
	private void postShareLink(int smtpType, ArrayList<String> body) {
		String bodyText = "";
		
		if (body.size() > 0) {
			if (smtpType == GSL_SMS_TYPE || smtpType == GSL_MAIL_TYPE) {
				bodyText += getString(R.string.lang_FileList_txtSLtoMailHeaderText);
			}
			
			for (int i = 0; i < body.size(); i++) {
				bodyText += body.get(i);
				bodyText += "\n\n";
			}
			
			if (smtpType == GSL_SMS_TYPE || smtpType == GSL_MAIL_TYPE) {
				bodyText += getString(R.string.lang_FileList_txtSLtoMailTailText);
			}
			
			if (smtpType == GSL_SMS_TYPE) {
	            Intent it = new Intent(Intent.ACTION_VIEW);
	            it.putExtra("sms_body", bodyText);
	            it.setType("vnd.android-dir/mms-sms");
	            try {
	            	startActivityForResult(it, 110);
	            	stopGetThumbs();
	            } catch (ActivityNotFoundException ex) {
	            	ex.printStackTrace();
	            }
			}
			else if (smtpType == GSL_MAIL_TYPE) {
	            Intent it = new Intent(Intent.ACTION_SEND);
	            it.setType("message/rfc822");
	            it.putExtra(Intent.EXTRA_TEXT, bodyText);
	            try {
	            	startActivityForResult(it, 109);
	            	stopGetThumbs();
	            } catch (ActivityNotFoundException ex) {
	            	ex.printStackTrace();
	            }
			}
			else {
        		Message msg = new Message();
                msg.what = MSG_ID_SHARELINK_COPYTO;
                msg.obj = bodyText;
                myHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * At most two probes: when the first fails and the parent IP is known, distAddress becomes the
	 * DDNS name and the IP is set to 0 on owner.Parent, so the second probe and all later requests
	 * use the DDNS name.
	 */
	private boolean tryHttpConnection() {
		boolean rc = false;
		
		for (int i = 0; i < 2 && rc == false; i++) {
			try {
				if (NetworkHeader.isUseHttps(owner.Parent)) {
					rc = MyFunctions.tryHttpConnection("https://" + distAddress + ":" + Integer.toString(owner.Parent.HttpsPort) + "/", 20000);
				}
				else {
					rc = MyFunctions.tryHttpConnection("http://" + distAddress + ":" + Integer.toString(owner.Parent.HttpPort) + "/", 20000);
				}
			} catch (IOException ex) {
				ex.printStackTrace();
				rc = false;
			}

			if (rc == false) {
				if (owner.Parent.IPAddress != 0) {
					distAddress = owner.Parent.DDNSname;
					// Zeroing the IP is lasting: getSmartSyncConfig then returns "" and sync flags
					// are no longer fetched.
					owner.Parent.IPAddress = 0;
				}
				else {
					break;
				}
			}
			else {
				break;
			}
		}
		
		return rc;
	}
	
	/**
	 * Not used; thumbnail loading is driven by scroll state changes only.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Queues thumbnails for the visible rows when scrolling stops, or when the visible range
	 * reaches past the last row.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
    	int first = view.getFirstVisiblePosition();
    	int count = view.getChildCount();
    	
    	if ((scrollState == SCROLL_STATE_IDLE) || (first + count > listAdapter.getCount())) {
    		restartGetThumbs(first, count);
    	}
	}
	
	/**
	 * Leaves the queue as is, so restartGetThumbs can continue with it.
	 */
	private void stopGetThumbs() {
    	if (imageThumbUpdater.isStarted()) {
    		imageThumbUpdater.stop();
    	}
	}

	/**
	 * Runs off the main thread: stops the worker, empties the queue, shows cached thumbnails at
	 * once and queues the rest, then starts a new worker.
	 */
	private void startGetThumbs(final int start, final int end) {
        if (getSharedPreferences("settings", MODE_PRIVATE).getBoolean("hasThumbnail", true)) {
			Thread thread = new Thread() {
				public void run() {
		        	if (imageThumbUpdater.isStarted()) {
		        		imageThumbUpdater.stop();
		        	}
		        	
		        	imageThumbUpdater.clearData();
		        	MyAdapterItem item;
		        	// Walks from start + end down to start and rows missing a drawable are
		        	// appended; the worker takes from the end, so the lowest rows are fetched
		        	// first.
		        	for (int i = (start + end); i >= start; i--) {
		        		item = listAdapter.getItem(i);
		        		if (item != null && item.tag == ITEM_TYPE_FILE) {
		        			if (isImageFileType(item.itemTitle) || isAudioFileType(item.itemTitle) || isVideoFileType(item.itemTitle)) {
		        				if (item.itemImageDrawable == null) {
									String key = owner.Hostname + distPath + item.itemTitle;
									ImageDownloader imageDownloader = new ImageDownloader(getIntent().getStringExtra("varWorkingPath") + "/cache/thumbs");
									Bitmap bmp = imageDownloader.readBitmapFromCache(key);
									if (bmp != null) {
										item.itemImageDrawable = new BitmapDrawable(bmp);
						                myHandler.sendEmptyMessage(MSG_ID_MYADAPTER_UPDATEVIEW);
						            }
						            else {
										imageThumbUpdater.addData(item);
		        					}
		        				}
		        			}
		        		}
		        	}
		        	
	        		imageThumbUpdater.start();
				}
			};
			
			thread.start();
        }
	}

	/**
	 * Reads the embedded picture of a remote media file and decodes it at 1/16 size; null on SDK
	 * below 10, an empty URL, no picture or any runtime error.
	 */
	private Bitmap getAudioThumbnail(String url) {
		Bitmap bmp = null;
		
		if (Build.VERSION.SDK_INT >= 10 && url.trim().length() > 0) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				// From API 14 the overload with a header map is used to open the URL.
				if (Build.VERSION.SDK_INT >= 14) {
					retriever.setDataSource(url, new HashMap<String, String>());
				}
				else {
					retriever.setDataSource(url);
				}
				
				byte[] buffer = retriever.getEmbeddedPicture();
				if (buffer != null) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = false;
					opts.inSampleSize = 16;
					bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, opts);
			    }
			} catch (RuntimeException ex) {
				ex.printStackTrace();
				bmp = null;
			}
			
			if (retriever != null) {
				try {
					retriever.release();
				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bmp;
	}
	
	// Decodes the thumbnail embedded in the EXIF (APP1) segment of a JPEG stream
	private Bitmap getJpegThumbnail(InputStream in, long length) {
		// Walks the start of the stream: the first four bytes must be a start marker followed by
		// APP1 or APP0; after an APP0 segment an APP1 marker must follow. The APP1 body is read,
		// the first JPEG start marker inside it is located and decoded at 1/4 size. currentPos
		// counts bytes consumed against the file size so no segment length reaches past the end.
		Bitmap bmp = null;
		int currentPos = 0;
		
		// Fewer than four bytes cannot hold the opening markers, so no bitmap.
		if (in == null || length < 4) {
			return bmp;
		}
		
		byte[] b = new byte[4];
		try {
			// Any short read, here and below, ends with no bitmap.
			if (in.read(b) != b.length) {
				return bmp;
			}
			
			currentPos += 4;
			
			if (MyFunctions.byteArrayToHex(b).toUpperCase().equals("FFD8FFE1") || MyFunctions.byteArrayToHex(b).toUpperCase().equals("FFD8FFE0")) {
				// Skip the APP0 segment
				if (MyFunctions.byteArrayToHex(b).toUpperCase().equals("FFD8FFE0")) {
					currentPos += 2;
					if (currentPos > length) {
						return bmp;
					}
					
					b = new byte[2];
					if (in.read(b) != b.length) {
						return bmp;
					}
					
					// Segment lengths are two big-endian bytes widened to an int: bytes 0x00 0x10
					// give 16, which counts the length field, so 14 more bytes follow.
					byte[] app0Length = new byte[] {0x00, 0x00, b[0], b[1]};

					currentPos += MyFunctions.byteArrayToInt(app0Length) - 2;
					if (currentPos > length) {
						return bmp;
					}
					
					b = new byte[MyFunctions.byteArrayToInt(app0Length) - 2];
					if (in.read(b) != b.length) {
						return bmp;
					}
					
					currentPos += 2;
					if (currentPos > length) {
						return bmp;
					}
					
					b = new byte[2];
					if (in.read(b) != b.length) {
						return bmp;
					}
					
					if (!MyFunctions.byteArrayToHex(b).toUpperCase().equals("FFE1")) {
						return bmp;
					}
				}
				
				currentPos += 2;
				if (currentPos > length) {
					return bmp;
				}
				
				b = new byte[2];
				if (in.read(b) != b.length) {
					return bmp;
				}

				byte[] app1Length = new byte[] {0x00, 0x00, b[0], b[1]};
				// A length that would pass the file size ends without a bitmap before the buffer
				// is allocated.
				if ((currentPos + (MyFunctions.byteArrayToInt(app1Length) - 2)) > length) {
					return bmp;
				}
				
				b = new byte[MyFunctions.byteArrayToInt(app1Length) - 2];
				
				byte[] buffer = new byte[4 * 1024];
		        int read = 0;
		        // Copies in 4 KB chunks until the segment buffer is full or the stream ends; an
		        // early end leaves the rest zero.
		        for (int i = 0; i < b.length && (read = in.read(buffer)) >= 0; ) {
		            for (int j = 0; j < read && i < b.length; j++, i++) {
		            	b[i] = buffer[j];
		            }
		        }
		        
				buffer = new byte[2];
				int offset = 0;
		        // Looks for the first start-of-image marker inside the segment, which begins the
		        // embedded thumbnail; if none is found, decoding starts at offset 0.
		        for (int i = 0; i < b.length && i + 1 < b.length; i++) {
		        	buffer[0] = b[i];
		        	
		        	if (i + 1 < b.length) {
		        		buffer[1] = b[i + 1];
		        		
		        		if (MyFunctions.byteArrayToHex(buffer).toUpperCase().equals("FFD8")) {
		        			offset = i;
		        			break;
		        		}
		        	}
		        }
		        
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = 4;
			    bmp = BitmapFactory.decodeByteArray(b, offset, b.length - offset, opts);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			bmp = null;
		}
		
		return bmp;
	}
	
	/**
	 * Single updater shared by every start and restart call, so at most one queue exists per
	 * activity.
	 */
	ImageThumbUpdaterTask imageThumbUpdater = new ImageThumbUpdaterTask();
	
	/**
	 * Starts a new worker on the existing queue when thumbnails are enabled.
	 */
	private void restartGetThumbs() {
        if (getSharedPreferences("settings", MODE_PRIVATE).getBoolean("hasThumbnail", true)) {
        	imageThumbUpdater.start();
		}
	}
	
	/**
	 * Like startGetThumbs but keeps the queue, so rows queued earlier are still processed and
	 * re-added rows move to the end, where the worker starts.
	 */
	private void restartGetThumbs(final int start, final int end) {
        if (getSharedPreferences("settings", MODE_PRIVATE).getBoolean("hasThumbnail", true)) {
			Thread thread = new Thread() {
				public void run() {
		        	if (imageThumbUpdater.isStarted()) {
		        		imageThumbUpdater.stop();
		        	}
		        	
		        	for (int i = (start + end); i >= start; i--) {
		        		MyAdapterItem item = listAdapter.getItem(i);
		        		if (item != null && item.tag == ITEM_TYPE_FILE) {
		        			if (isImageFileType(item.itemTitle) || isAudioFileType(item.itemTitle) || isVideoFileType(item.itemTitle)) {
		        				if (item.itemImageDrawable == null) {
									String key = owner.Hostname + distPath + item.itemTitle;
									ImageDownloader imageDownloader = new ImageDownloader(getIntent().getStringExtra("varWorkingPath") + "/cache/thumbs");
									Bitmap bmp = imageDownloader.readBitmapFromCache(key);
									if (bmp != null) {
										item.itemImageDrawable = new BitmapDrawable(bmp);
						                myHandler.sendEmptyMessage(MSG_ID_MYADAPTER_UPDATEVIEW);
						            }
						            else {
										imageThumbUpdater.addData(item);
		        					}
		        				}
		        			}
		        		}
		        	}

		        	imageThumbUpdater.start();
				}
			};
			
			thread.start();
        }
	}
	
	/**
	 * Title and text carried as msg.obj for MSG_ID_SHOW_ALERTDIALOG.
	 */
	class	AlertMessage {
		public String title;
		public String message;
		
		public AlertMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}
}
