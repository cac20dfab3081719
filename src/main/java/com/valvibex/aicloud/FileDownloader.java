/*
 * Queues file downloads and uploads over HTTP(S), WebDAV and SMB, runs each one on its own worker
 * thread, and reports progress and the outcome to a caller-supplied listener. The public download,
 * upload, cancel and pause calls only post action messages to myHandler. The handler marks a task
 * waiting, starts a MyThread while fewer than maxDownloadTask threads are queued, and sends cancel
 * or pause either to the running thread or straight to the listener. Workers post progress and
 * final events back to the same handler, which calls the listener, drops the task's info and
 * thread, and starts the next waiting task. Downloads resume by appending to a partial local file
 * that is renamed on success.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;
import jcifs.util.Base64;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.webdav.lib.WebdavResource;

public class FileDownloader {
	private final String LOG_TAG = "FileDownloader";
	/**
	 * Also acts as a floor: the constructors replace any smaller requested task count with this
	 * value.
	 */
	final private int DEFAULT_DOWNLOAD_TASK = 1;		//預設同時併行的task
	/**
	 * Also a floor for maxReadBlock: the constructors raise any smaller requested block size to
	 * this value.
	 */
	final private int DEFAULT_READ_BLOCK = 65535;		//預設每次緩衝區的數據量
	/**
	 * Used for both the connect timeout and the socket read timeout of the HTTP client.
	 */
	final private int DEFAULT_HTTP_CONNECTION_TIMEOUT = 20000;	//連線逾時毫秒數
	
	/**
	 * Codes 1 to 3 are actions that the public methods post to myHandler; codes 4 to 8 are events
	 * that worker threads post back. The handler switches on these values, so they must stay
	 * distinct.
	 */
	final private int ID_MSG_ACTION_DOWNLOAD	= 1;
	final private int ID_MSG_ACTION_CANCEL		= 2;
	final private int ID_MSG_ACTION_PAUSE		= 3;
	final private int ID_MSG_EVENT_PROCESS		= 4;
	final private int ID_MSG_EVENT_SUCCESS		= 5;
	final private int ID_MSG_EVENT_FAILED		= 6;
	final private int ID_MSG_EVENT_CANCEL		= 7;
	final private int ID_MSG_EVENT_PAUSE		= 8;
	
	/**
	 * Payload of a FAILED event. id names the task, and message is the code passed to onFailed: 1
	 * for a non-OK HTTP status, a missing response entity or a missing upload file; 2 for missing
	 * task data or any caught exception.
	 */
	class ErrorMsg
	{
		long id;
		int message;
		
		public ErrorMsg(long id, int message)
		{
			this.id = id;
			this.message = message;
		}
	}
	
	/**
	 * Callbacks run on the thread that owns myHandler. onProcess receives the total size and the
	 * current byte count; onPause and onCancel also fire for tasks that were still waiting.
	 */
	public interface OnDownloadListener
	{
		void onSuccess(long id, String remoteURL, String localPath, Object object);
		void onFailed(long id, int error, Object object);
		void onProcess(long id, long totalsize, long current, Object object);
		void onCancel(long id, Object object);
		void onPause(long id, Object object);
	}
	
	/**
	 * Per-task record kept in downloadInfoQueue. A worker copies it with a shallow clone, so the
	 * totalSize and uploadprocess that the worker updates live on the copy, not on the queued
	 * original.
	 */
	class DownloadInfo implements Cloneable 
	{
		public static final int TASK_TYPE_DOWNLOAD	= 1;  //downlaod task
		public static final int TASK_TYPE_UPLOAD	= 2;  //upload task
		
		public static final int STATE_NONE		= 0;  //沒有狀態
		public static final int STATE_WAIT		= 1;  //等待狀態
		public static final int STATE_INPROCESS	= 2;  //正在執行中狀態
		
		private long id;						//任務ID
		private int taskType;					//任務類別(download or upload)
		private int state;						//任務執行狀態(none, wait, in process)
		private long totalSize;					//檔案總容量(In byte)
		private String EncodeRemoteURL;			//已經編碼過的遠端URL
		private String remoteURL;				//遠端URL
		private String account;					//遠端URL帳號
		private String password;				//遠端URL密碼
		private String localPath;				//本地檔案路徑
		private File file;						//本地檔案
	    private String hostname;				//檔案送到遠端的資料夾名稱
	    private String destpath;				//檔案送到遠端的資料夾路徑
	    private String filerename;				//檔案送到遠端的重新命名
	    private String deviceID;				//帳戶的router device ID
	    private long uploadprocess;				//檔案上傳到遠端的process
	    private String AAEdeviceID;				//帳戶的router device ID
		private Context context;				//context參數
		Object object;							//外部傳入需返回的參數
		OnDownloadListener listener;			//callback控制權限
		
		//初始化資訊資料
		//remoteURL:遠端URL; localPath:本地檔案路徑; Account:遠端URL帳號; Password:遠端URL密碼;
		//context:context參數; object:外部傳入需返回的參數; listener:callback控制權限
		public DownloadInfo(String EncodeRemoteURL, String remoteURL, String localPath, 
				String Account, String Password, String AAEdeviceID, Context context, Object object, OnDownloadListener listener)
		{
			// Reset runs first so that a rejected URL or path leaves id at 0, which download() and
			// upload() treat as a refusal.
			reset();
			// Only non-blank URLs and paths with an http, https or smb scheme are accepted; in
			// every other case the info stays in its reset state.
			if(remoteURL.trim().length()>0 && localPath.trim().length()>0 && 
					(remoteURL.startsWith("http://") || remoteURL.startsWith("https://") || remoteURL.startsWith("smb://")))
			{
				//Encoder URL
				try {
					String Encode;
			    	Encode = URLEncoder.encode(remoteURL.substring(remoteURL.lastIndexOf("//")), "utf-8");
			        // Names longer than 256 characters keep only their last 255 characters. A
			        // 300-character name, for example, keeps characters 45 to 299.
			        if(Encode.trim().length()>256)
			        {
			        	Encode = Encode.substring(Encode.trim().length()-255, Encode.trim().length());
			        }
			        // The partial file sits in localPath under this derived name, so a later
			        // download of the same URL into the same folder resumes from the file's
			        // current length.
			        file = new File(localPath, Encode);
			        
				} catch (UnsupportedEncodingException e) 
				{
					e.printStackTrace();
					Log.e(LOG_TAG,"Error URL Encoder !!!");
					return;
				}
				taskType = TASK_TYPE_DOWNLOAD;
				this.EncodeRemoteURL = EncodeRemoteURL;
				this.remoteURL = remoteURL;
				this.localPath = localPath;
				this.account = Account;
				this.password = Password;
				this.AAEdeviceID = AAEdeviceID;
				this.context = context;
				this.object = object;
				this.listener = listener;
				Random random = new Random();
				//設置id號碼
				id = System.currentTimeMillis()+random.nextInt(100000);
			}
		}
		
		public DownloadInfo(String remoteURL, String localPath, 
				String Account, String Password, String hostname, String destpath, String filerename, 
				String deviceID, long uploadprocess, String AAEdeviceID, Context context, Object object, OnDownloadListener listener)
		{
			reset();
			if(remoteURL.trim().length()>0 && localPath.trim().length()>0 && 
					(remoteURL.startsWith("http://") || remoteURL.startsWith("https://") || remoteURL.startsWith("smb://")))
			{
				// For uploads the file is the local source itself, and uploadprocess is the byte
				// offset to resume from. EncodeRemoteURL is not set here.
				file = new File(localPath);
				taskType = TASK_TYPE_UPLOAD;
				this.uploadprocess = uploadprocess;
				this.remoteURL = remoteURL;
				this.localPath = localPath;
				this.account = Account;
				this.password = Password;
				this.hostname = hostname;
				this.destpath = destpath;
				this.filerename = filerename;
				this.deviceID = deviceID;
				this.AAEdeviceID = AAEdeviceID;
				this.context = context;
				this.object = object;
				this.listener = listener;
				Random random = new Random();
				//設置id號碼
				id = System.currentTimeMillis()+random.nextInt(100000);
			}
		}
		
		//重設資訊資料
		void reset()
		{
			// Gives every field a neutral value; an id of 0 marks the info as not accepted.
			this.id			= 0;
			this.taskType	= 0;
			this.state		= STATE_NONE;
			this.totalSize	= 0;
			this.uploadprocess = 0;
			this.remoteURL	= "";
			this.account = "";
			this.password = "";
			this.hostname = "";
			this.destpath = "";
			this.localPath	= "";
			this.filerename = "";
			this.deviceID = "";
			this.AAEdeviceID = "";
			this.context= null;
			this.file		= null;
			this.object		= null;
			this.listener	= null;
		}
		
		/**
		 * Object.clone copies the primitive counters but shares the strings, the File, the
		 * context, the object and the listener. It is used both for a worker's private snapshot
		 * and to freeze the values sent with each progress event.
		 */
		@Override
		protected Object clone() throws CloneNotSupportedException {
			return super.clone();
		}
		
		public int getTaskType()	{ return taskType;	}
		public int getState()		{ return state;		}
		public long getID() 		{ return id;		}
		public long getTotalSize() 	{ return totalSize;	}
		
		public String getEncodeRemoteURL()		{ return EncodeRemoteURL;	}
		public String getRemoteURL()		{ return remoteURL;	}
		public String getAccount()			{ return account;	}
		public String getPassword() 		{ return password;	}
		public String getLocalPath()		{ return localPath;	}
		public String getHostname()		{ return hostname;	}
		public String getDestPath()		{ return destpath;	}
		public String getDeviceID()		{ return deviceID;	}
		public long getUploadProcess()		{ return uploadprocess; }
		public String getfilerename()		{ return filerename; }
		public String getAAEdeviceID()		{ return AAEdeviceID;	}
		public Context getContext() { return context; }
		public File getFile()		{ return file;		}
		public Object getObject()	{ return object;	}
		public OnDownloadListener getListener()
		{
			return listener;
		}
		
		/**
		 * Only the queued original's state is changed, through setDownloadInfoState; worker clones
		 * keep the value they were copied with.
		 */
		public void setState(int val)		{ state = val;		}
		public void setTotalSize(long val)	{ totalSize = val;	}	
	}
	
	/**
	 * One worker per started task. running and abort are volatile because pause(), cancel() and
	 * destroy() are called from the handler's thread while run() reads them in its copy loops.
	 */
	class MyThread extends Thread
	{
		private final int ABORT_NONE_FLAG = 0;
		private final int ABORT_CANCEL_FLAG = 1;
		private final int ABORT_PAUSE_FLAG = 2;
		private long id;
		private DownloadInfo data = null;
		private volatile boolean running = false;
		private volatile int abort = ABORT_NONE_FLAG;
		
		public MyThread(long id)
		{
			abort = ABORT_NONE_FLAG;
			running = false;
			this.id = 0;
			abort = ABORT_NONE_FLAG;
			running = false;
			this.id = id;
			try 
			{
				// Looks up the queued info by id on the handler's thread and clones it. If the id
				// is not found, data stays null and run() reports failure code 2.
				DownloadInfo object = getDownloadInfo(this.id);
				if(object!=null)
				{
					data = (DownloadInfo) object.clone();	
				}
			} catch (CloneNotSupportedException e) 
			{
				e.printStackTrace();
				data = null;
			}
		}
		
		public boolean isRunning() { return running; }
		
		public synchronized long getID() { return id; }
		
		/**
		 * Clearing running stops the copy loop at its next check. abort records the reason, so
		 * run() reports a pause rather than a cancel.
		 */
		public synchronized void pause()
		{
			running = false;
			abort = ABORT_PAUSE_FLAG;
			this.interrupt();
		}
		
		public synchronized void cancel()
		{
			running = false;
			abort = ABORT_CANCEL_FLAG;
			this.interrupt();
		}
		
		/**
		 * Clears running without setting abort, so a loop stopped this way is then reported as
		 * success.
		 */
		public void destroy()
		{
			running = false;
		}
		
		@Override
		public void run() {
			running = true;
			int what;
			// Without a snapshot there is nothing to transfer, so the task fails with code 2.
			if(data==null)
			{
				Message msg = new Message();
				msg.what = ID_MSG_EVENT_FAILED;
				msg.obj = new ErrorMsg(id, 2);
				myHandler.sendMessage(msg);
				return;
			}
			 
			if(data.getTaskType()==DownloadInfo.TASK_TYPE_DOWNLOAD)
			{
				InputStream input = null;
				RandomAccessFile output = null;
				HttpGet getRequest = null;
				HttpClient client = null;
				try {
					// Any scheme other than smb on the encoded URL goes through the Apache HTTP
					// client.
					if(!data.getEncodeRemoteURL().startsWith("smb://"))
					{
						URI uri = new URI(data.getEncodeRemoteURL());
						HttpParams params = new BasicHttpParams();
						//連線逾時毫秒數
						HttpConnectionParams.setConnectionTimeout(params, DEFAULT_HTTP_CONNECTION_TIMEOUT);
						//傳輸逾時毫秒數
						HttpConnectionParams.setSoTimeout(params, DEFAULT_HTTP_CONNECTION_TIMEOUT);
						// The scheme is checked on remoteURL, but the port comes from the encoded
						// URI and defaults to 443 when the URI has none.
						if (data.getRemoteURL().startsWith("https://")) 
						{
							SchemeRegistry schReg = new SchemeRegistry();
							schReg.register(new Scheme("https", TrustAllSSLSocketFactory.getSocketFactory(),(uri.getPort() > 0) ? uri.getPort() : 443));
							ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
							client = new DefaultHttpClient(conMgr, params);
						}
						else
						{
							client = new DefaultHttpClient(params);
						}
			        	
			        	((AbstractHttpClient) client).getCredentialsProvider().setCredentials(
			        			                    new AuthScope(uri.getHost(), uri.getPort()),
			        			                     new UsernamePasswordCredentials(data.getAccount(),data.getPassword()));
			        	
			        	HttpResponse response;
			        	HttpEntity entity;
			        	
			        	int statusCode;
			        	// The "account:password" pair is Base64-encoded and also sent as an
			        	// explicit Basic Authorization header on the first request.
			        	String strAuth = Base64.encode(new String(data.getAccount()+":"+ data.getPassword()).getBytes());
	
			        	//第一次探測URL是否存在，並取得檔案總容量
			        	HttpGet headRequest = new HttpGet(data.getEncodeRemoteURL());
			        	// The first request is a plain GET, used only to check the status and to
			        	// read the full Content-Length; getContentLength returns -1 when the
			        	// server does not send it.
			        	headRequest.addHeader("Authorization", "Basic " + strAuth);
			        	response = client.execute(headRequest);
			        	statusCode = response.getStatusLine().getStatusCode();
			        	if(statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT)
			        	{
			        		entity = response.getEntity();
							if(entity==null)
							{
								Message msg = new Message();
								msg.what = ID_MSG_EVENT_FAILED;
								msg.obj = new ErrorMsg(id, 1);
								myHandler.sendMessage(msg);
								return;
							}
							data.setTotalSize(entity.getContentLength());
			        	}
						else
						{
							Message msg = new Message();
							msg.what = ID_MSG_EVENT_FAILED;
							msg.obj = new ErrorMsg(id, 1);
							myHandler.sendMessage(msg);
							return;
						}
						// The first request is aborted so its body is not read and its connection
						// is released before the ranged request.
						headRequest.abort();
	
			        	//第二次呼叫URL直接從中斷位置開始下載資料
			        	getRequest = new HttpGet(data.getEncodeRemoteURL());
						// Asks for the bytes after those already on disk. For example, with 1000
						// bytes stored locally the header is "bytes=1000-".
						getRequest.addHeader("Range", "bytes=" + data.getFile().length() + "-");
						response = client.execute(getRequest);
						statusCode = response.getStatusLine().getStatusCode();
			            if(statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_PARTIAL_CONTENT)
			            {
			            	entity = response.getEntity();
							if(entity==null)
							{
								Message msg = new Message();
								msg.what = ID_MSG_EVENT_FAILED;
								msg.obj = new ErrorMsg(id, 1);
								myHandler.sendMessage(msg);
								return;
							}
							
							//使用RandomAccessFile, 作用很像資料庫的CURSOR指標
							//可以隨機選擇檔案的寫入位置
							output = new RandomAccessFile(data.getFile(), "rwd");
							// A 200 means the server ignored Range and is sending the whole file,
							// so the local file is truncated first and the seek below goes to the
							// new length 0; a 206 appends at the old end. Mode "rwd" writes
							// content synchronously to the device.
							if(statusCode == HttpStatus.SC_OK) output.setLength(0);
							output.seek(data.getFile().length());
							input = entity.getContent();
			            }
						else
						{
							Message msg = new Message();
							msg.what = ID_MSG_EVENT_FAILED;
							msg.obj = new ErrorMsg(id, 1);
							myHandler.sendMessage(msg);
							return;
						}
					}
					else
					{
						//SMB呼叫方式
						URI uri = new URI(data.getEncodeRemoteURL());
						// The SmbClient login provides the authentication used to open the
						// SmbFile.
						SmbClient smbClient = new SmbClient();
						smbClient.login(uri.getHost(), data.getAccount(), data.getPassword());
						SmbFile smbFile = new SmbFile(data.getEncodeRemoteURL(), smbClient.getAuthentication());
						//使用RandomAccessFile, 作用很像資料庫的CURSOR指標
						//可以隨機選擇檔案的寫入位置
						output = new RandomAccessFile(data.getFile(), "rwd");
						output.seek(data.getFile().length());
						input = new BufferedInputStream (new SmbFileInputStream(smbFile));
						// Skips the remote bytes already present locally, so the stream lines up
						// with the seek position in the local file.
						input.skip(data.getFile().length());
						data.setTotalSize(smbFile.getContentLength());
					}

					int c;
					// Each chunk is written and then followed by a progress event carrying a
					// clone. A chunk that is read after running has been cleared ends the loop and
					// is not written.
					byte [] b = new byte[maxReadBlock];
					while(((c=input.read(b))!=-1) && running)
					{
						output.write(b, 0, c);
						try {
							Message msg = new Message();
							msg.what = ID_MSG_EVENT_PROCESS;
							msg.obj = (DownloadInfo)data.clone();
							myHandler.sendMessage(msg);
						} catch (CloneNotSupportedException e1) {
							//Print error information
							e1.printStackTrace();
						}
					}

					// SMB下載沒有HttpGet
					if(getRequest!=null) getRequest.abort();
					input.close();
					output.close();

					Message message = new Message();
					message.obj = id;
					// A pause or cancel that arrives after the file already holds totalSize bytes
					// still counts as success. For example, with a total of 5000 bytes and 5000
					// bytes on disk, the task is reported as a success, not a pause. Without an
					// abort the loop ended at end of stream, which is also success.
					if(abort!=ABORT_NONE_FLAG)
					{
						if(data.getFile().length() == data.getTotalSize())
						{
							message.what = ID_MSG_EVENT_SUCCESS;
						}
						else
						{
							message.what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:ID_MSG_EVENT_CANCEL;
						}
					}
					else
					{
						message.what = ID_MSG_EVENT_SUCCESS;
					}
					myHandler.sendMessage(message);
				} catch (URIException e) {
					//Print error information
					e.printStackTrace();
					// After a pause or cancel, an exception is taken as that stop and reported as
					// such; otherwise it becomes FAILED with code 2. FAILED carries an ErrorMsg
					// and the other events carry a Long, which matches the casts in the handler.
					what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:(abort==ABORT_CANCEL_FLAG?ID_MSG_EVENT_CANCEL:ID_MSG_EVENT_FAILED);
					Message msg = new Message();
					msg.what = what;
					if(msg.what==ID_MSG_EVENT_FAILED) msg.obj = new ErrorMsg(id, 2);
					else msg.obj = id;
					myHandler.sendMessage(msg);
				} catch (ClientProtocolException e) {
					//Print error information
					e.printStackTrace();
					what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:(abort==ABORT_CANCEL_FLAG?ID_MSG_EVENT_CANCEL:ID_MSG_EVENT_FAILED);
					Message msg = new Message();
					msg.what = what;
					if(msg.what==ID_MSG_EVENT_FAILED) msg.obj = new ErrorMsg(id, 2);
					else msg.obj = id;
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					//Print error information
					e.printStackTrace();
					what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:(abort==ABORT_CANCEL_FLAG?ID_MSG_EVENT_CANCEL:ID_MSG_EVENT_FAILED);
					Message msg = new Message();
					msg.what = what;
					if(msg.what==ID_MSG_EVENT_FAILED) msg.obj = new ErrorMsg(id, 2);
					else msg.obj = id;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					//Print error information
					e.printStackTrace();
					what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:(abort==ABORT_CANCEL_FLAG?ID_MSG_EVENT_CANCEL:ID_MSG_EVENT_FAILED);
					Message msg = new Message();
					msg.what = what;
					if(msg.what==ID_MSG_EVENT_FAILED) msg.obj = new ErrorMsg(id, 2);
					else msg.obj = id;
					myHandler.sendMessage(msg);
				} finally {
					// Runs on every path, including the early failure returns, so the connection
					// manager is shut down and the streams are closed each time.
					if(getRequest!=null) getRequest.abort();
					if(client!=null) client.getConnectionManager().shutdown();
					try { if(input!=null) input.close(); } catch (IOException e) { }
					try { if(output!=null) output.close(); } catch (IOException e) { }
				}
			}//end of if(data.getTaskType()==DownloadInfo.TASK_TYPE_DOWNLOAD)
			else if(data.getTaskType()==DownloadInfo.TASK_TYPE_UPLOAD)
			{
				// An upload whose local source is missing fails at once with code 1.
				File file = new File(data.getLocalPath());
				if(!file.exists())
				{
					Message msg = new Message();
					msg.what = ID_MSG_EVENT_FAILED;
					msg.obj = new ErrorMsg(id, 1);
					myHandler.sendMessage(msg);
					return;
				}
				try {
					if(!data.getRemoteURL().startsWith("smb://"))
					{
						URI url = new URI(data.getRemoteURL());
						// For uploads the total is the local file's size.
						data.setTotalSize(file.length());
						WebdavResource webdav;
						
						if(data.getRemoteURL().startsWith("https://"))
						{
						    HttpsURL hurl = new HttpsURL(data.getRemoteURL());	        
						    // Credentials go into the URL's userinfo only when the account is not
						    // blank. The resource path is "/" followed by hostname and destpath.
						    if(data.getAccount().trim().length()>0)
						    {
						    	hurl.setUserinfo(data.getAccount(), data.getPassword());	
						    }
						    webdav = new WebdavResource(hurl,"/" + data.getHostname() + data.getDestPath(), data.getDeviceID());
						}
						else
						{
							HttpURL hurl = new HttpURL(data.getRemoteURL());
							if(data.getAccount().trim().length()>0)
							{
								hurl.setUserinfo(data.getAccount(), data.getPassword());
							}
						    webdav = new WebdavResource(hurl,"/" + data.getHostname() + data.getDestPath(), data.getDeviceID());
						}
						
						try {
						// A path that exists but is not a regular file skips the transfer and,
						// unless it was aborted, is reported as success.
						if(file.isFile())
						{
							RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
							
							try {
							// Resumes at uploadprocess and sends fixed-size chunks through
							// putMethod, together with each chunk's offset and the file's full
							// length. For a 150000-byte file starting at 0 with 65535-byte blocks,
							// the chunks are 65535, 65535 and 18930 bytes at offsets 0, 65535 and
							// 131070. Progress is posted before each chunk, so the last progress
							// event shows the offset before the final chunk.
							long length = file.length()-data.uploadprocess;
							long sendSize = data.uploadprocess;
							randomAccessFile.seek(data.uploadprocess);
							while(length > 0 && running)
							{
								Message msg = new Message();
								msg.what = ID_MSG_EVENT_PROCESS;
								msg.obj = (DownloadInfo)data.clone();
								myHandler.sendMessage(msg);
								byte temp[];
								if(length > maxReadBlock)
								{
									temp = new byte[maxReadBlock];
								}
								else
								{
									temp = new byte[(int) length];
								}
								randomAccessFile.readFully(temp, 0, temp.length);
								webdav.putMethod("/" + data.getHostname() + data.getDestPath() +	data.getfilerename(), temp, sendSize, temp.length, file.length());
								data.uploadprocess = data.uploadprocess + temp.length;
								length = length - temp.length;
								sendSize = sendSize + temp.length;
							}
							} finally {
							randomAccessFile.close();
							}
						}
						//end of isFile();
						} finally {
						webdav.close();
						}
						Message message = new Message();
						message.obj = id;
						// The same outcome rule as for downloads, except that the bytes sent are
						// compared with the local file length.
						if(abort!=ABORT_NONE_FLAG)
						{
							if(data.uploadprocess==file.length())
							{
								message.what = ID_MSG_EVENT_SUCCESS;
							}
							else
							{
								message.what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:ID_MSG_EVENT_CANCEL;
							}
						}
						else
						{
							message.what = ID_MSG_EVENT_SUCCESS;
						}
						myHandler.sendMessage(message);
					}
					else //SMB upload
					{
						if (data.getRemoteURL().startsWith("smb://")) 
						{
							URI uri = new URI(data.getRemoteURL());
							data.setTotalSize(file.length());
								
							if(file.isFile())
							{
								RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");										
								int length = (int)file.length()-(int)data.uploadprocess;
								SmbFileOutputStream out = null;
								try {
								SmbFile smbFile;
								SmbClient smbClient = new SmbClient();
								smbClient.login(uri.getHost(), data.getAccount(), data.getPassword());
								smbFile = new SmbFile(data.getRemoteURL(), smbClient.getAuthentication());										
	
								// The remote file's current size sets the resume point and
								// overwrites the caller's uploadprocess. For example, if the
								// remote file already holds 40000 of 100000 bytes, the local read
								// seeks to 40000 and 60000 bytes are appended.
								randomAccessFile.seek(smbFile.getContentLength());
								data.uploadprocess = (long) smbFile.getContentLength();
								length = (int)file.length()-(int)data.uploadprocess;
								
								// Opens the remote file in append mode when it already holds data;
								// otherwise it is opened without append.
								if (data.uploadprocess != 0)
								{
									out = new SmbFileOutputStream(smbFile, true);
								}
								else
								{
									out = new SmbFileOutputStream(smbFile);
								}
										
								while (length > 0 && running) 
								{
									Message msg = new Message();
									msg.what = ID_MSG_EVENT_PROCESS;
									msg.obj = (DownloadInfo) data.clone();
									myHandler.sendMessage(msg);
	
									byte temp[];											
	
									if (length > maxReadBlock) 
									{
										temp = new byte[maxReadBlock];
									} 
									else 
									{
										temp = new byte[length];
									}
	
									randomAccessFile.readFully(temp);
									out.write(temp, 0, temp.length);
									length = length - temp.length;
									data.uploadprocess = data.uploadprocess + temp.length;
								}
								// Flushes before the finally block closes both streams.
								out.flush();
								} finally {
								randomAccessFile.close();
								if (out != null) out.close();
								}
							}
							//end of isFile();						
							Message message = new Message();
							message.obj = id;
							if(abort!=ABORT_NONE_FLAG)
							{
								if(data.uploadprocess==file.length())
								{
									message.what = ID_MSG_EVENT_SUCCESS;
								}
								else
								{
									message.what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:ID_MSG_EVENT_CANCEL;
								}
							}
							else
							{
								message.what = ID_MSG_EVENT_SUCCESS;
							}
							myHandler.sendMessage(message);							
						}
					}//end of smb
					
				} catch (URIException e) {
					//Print error information
					e.printStackTrace();
					// The same exception-to-event mapping as in the download branch.
					what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:(abort==ABORT_CANCEL_FLAG?ID_MSG_EVENT_CANCEL:ID_MSG_EVENT_FAILED);
					Message msg = new Message();
					msg.what = what;
					if(msg.what==ID_MSG_EVENT_FAILED) msg.obj = new ErrorMsg(id, 2);
					else msg.obj = id;
					myHandler.sendMessage(msg);
				} catch (HttpException e) {
					//Print error information
					e.printStackTrace();
					what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:(abort==ABORT_CANCEL_FLAG?ID_MSG_EVENT_CANCEL:ID_MSG_EVENT_FAILED);
					Message msg = new Message();
					msg.what = what;
					if(msg.what==ID_MSG_EVENT_FAILED) msg.obj = new ErrorMsg(id, 2);
					else msg.obj = id;
					myHandler.sendMessage(msg);
				} catch (IOException e) {
					//Print error information
					e.printStackTrace();
					what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:(abort==ABORT_CANCEL_FLAG?ID_MSG_EVENT_CANCEL:ID_MSG_EVENT_FAILED);
					Message msg = new Message();
					msg.what = what;
					if(msg.what==ID_MSG_EVENT_FAILED) msg.obj = new ErrorMsg(id, 2);
					else msg.obj = id;
					myHandler.sendMessage(msg);
				} catch (NullPointerException e){
					//Print error information
					e.printStackTrace();
					what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:(abort==ABORT_CANCEL_FLAG?ID_MSG_EVENT_CANCEL:ID_MSG_EVENT_FAILED);
					Message msg = new Message();
					msg.what = what;
					if(msg.what==ID_MSG_EVENT_FAILED) msg.obj = new ErrorMsg(id, 2);
					else msg.obj = id;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					//Print error information
					e.printStackTrace();
					what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:(abort==ABORT_CANCEL_FLAG?ID_MSG_EVENT_CANCEL:ID_MSG_EVENT_FAILED);
					Message msg = new Message();
					msg.what = what;
					if(msg.what==ID_MSG_EVENT_FAILED) msg.obj = new ErrorMsg(id, 2);
					else msg.obj = id;
					myHandler.sendMessage(msg);
				}
			}//end of else if(data.getTaskType()==DownloadInfo.TASK_TYPE_UPLOAD)
		}
	}
	
	//同時最多併行任務數優化判斷
	private int maxDownloadTask=DEFAULT_DOWNLOAD_TASK;
	/**
	 * Size of each read buffer and of each upload chunk; it is fixed at construction.
	 */
	private int maxReadBlock=DEFAULT_READ_BLOCK;
	
	/**
	 * downloadInfoQueue holds every accepted task, waiting or running, until its final event.
	 * downloadTaskQueue holds the started threads, and its size is compared with maxDownloadTask
	 * to limit how many run at once.
	 */
	private ArrayList<DownloadInfo> downloadInfoQueue;
	private ArrayList<MyThread> downloadTaskQueue;
	
	public FileDownloader() {
		maxDownloadTask = DEFAULT_DOWNLOAD_TASK;
		this.maxReadBlock = DEFAULT_READ_BLOCK;
		downloadInfoQueue = new ArrayList<DownloadInfo>();
		downloadTaskQueue = new ArrayList<FileDownloader.MyThread>();
	}

	public FileDownloader(int maxDownloadTask) {
		// Requests below 1 are raised to 1.
		if(maxDownloadTask<DEFAULT_DOWNLOAD_TASK)
		{
			this.maxDownloadTask = DEFAULT_DOWNLOAD_TASK;
		}
		else
		{
			this.maxDownloadTask = maxDownloadTask;
		}
		this.maxReadBlock = DEFAULT_READ_BLOCK;
		downloadInfoQueue = new ArrayList<DownloadInfo>();
		downloadTaskQueue = new ArrayList<FileDownloader.MyThread>();
	}
	
	public FileDownloader(int maxDownloadTask, int maxReadBlock) {
		if(maxDownloadTask<DEFAULT_DOWNLOAD_TASK)
		{
			this.maxDownloadTask = DEFAULT_DOWNLOAD_TASK;
		}
		else
		{
			this.maxDownloadTask = maxDownloadTask;
		}
		
		// Only blocks larger than the default can be chosen. A request for 4096, for example,
		// becomes 65535.
		if(maxReadBlock<DEFAULT_READ_BLOCK)
		{
			this.maxReadBlock = DEFAULT_READ_BLOCK;
		}
		else
		{
			this.maxReadBlock = maxReadBlock;
		}
		
		downloadInfoQueue = new ArrayList<DownloadInfo>();
		downloadTaskQueue = new ArrayList<FileDownloader.MyThread>();
	}
	
	/**
	 * Only removes the thread from the list, which frees a slot; it does not stop the thread.
	 */
	private synchronized boolean removeTask(long id)
	{
		MyThread task = getTask(id);
		if(task!=null)
		{
			synchronized (downloadTaskQueue) 
			{
				return downloadTaskQueue.remove(task);	
			}
		}
		return false;
	}
	
	private synchronized MyThread getTask(long id)
	{
		// An id of 0 or less never matches, and the lookup is a linear search.
		if(id>0)
		{
			int i;
			synchronized (downloadTaskQueue) 
			{
				for(i=0;i<downloadTaskQueue.size();i++)
				{
					if(downloadTaskQueue.get(i).getID()==id)
					{
						return downloadTaskQueue.get(i);
					}
				}	
			}
			
		}
		return null;
	}
	
	private synchronized DownloadInfo getDownloadInfo(long id)
	{
		if(id>0)
		{
			int i;
			synchronized (downloadInfoQueue) {
				for(i=0;i<downloadInfoQueue.size();i++)
				{
					if(downloadInfoQueue.get(i).getID()==id)
					{
						return downloadInfoQueue.get(i);
					}
				}	
			}
		}
		return null;
	}

	private synchronized long getDownloadInfoByWaitting()
	{
		// Returns the first waiting task in insertion order, or 0 when none is waiting. 0 is safe
		// as a "none" value because accepted ids are always positive.
		synchronized (downloadInfoQueue) {
			for(int i=0;i<downloadInfoQueue.size();i++)
			{
				if(downloadInfoQueue.get(i).getState()==DownloadInfo.STATE_WAIT)
				{
					return downloadInfoQueue.get(i).getID();
				}
			}
		}
		return 0;
	}
	
	/**
	 * Returns false when the id is no longer queued, for example after a task was already removed,
	 * and the handler then starts nothing.
	 */
	private synchronized boolean setDownloadInfoState(long id, int state)
	{
		if(id>0)
		{
			int i;
			synchronized (downloadInfoQueue) {
				for(i=0;i<downloadInfoQueue.size();i++)
				{
					if(downloadInfoQueue.get(i).getID()==id)
					{
						downloadInfoQueue.get(i).setState(state);
						return true;
					}
				}	
			}
		}
		return false;
	}
	
	private synchronized boolean removeDownloadInfo(DownloadInfo data)
	{
		synchronized (downloadInfoQueue) {
			// DownloadInfo does not override equals, so only the queued original is removed, never
			// a clone of it.
			return downloadInfoQueue.remove(data);
		}
		
	}
	
	private synchronized void addDownloadInfo(DownloadInfo data)
	{
		synchronized (downloadInfoQueue) {
			downloadInfoQueue.add(data);
		}
	}
	
	//remoteURL:遠端URL; localPath:本地檔案路徑; Account:遠端URL帳號; 
	//Password:遠端URL密碼; context:context參數; object:外部傳入需返回的參數;
	//listener:callback控制權限;
	public synchronized long download(String EncodeRemoteURL, String remoteURL, String localPath,
			String Account, String Password, String AAEdeviceID, Context context, Object object, OnDownloadListener listener)
	{
		// Returns the new task's id, or 0 when the URL or path was rejected or the message could
		// not be posted; in the latter case the info is taken off the queue again. The task itself
		// starts later, on the handler's thread.
		DownloadInfo data = new DownloadInfo(EncodeRemoteURL, remoteURL, localPath, Account, Password, AAEdeviceID, context, object, listener);
		
		long ret = data.getID();
		if(ret>0)
		{
			addDownloadInfo(data);
			Message msg = new Message();
			msg.obj = data.getID();
			msg.what = ID_MSG_ACTION_DOWNLOAD;
			//發送訊息至Handler
			if(!myHandler.sendMessage(msg))
			{
				Log.e(LOG_TAG, "Error sendMessage(ID_MSG_ACTION_DOWNLOAD) to Handler !!!");
				removeDownloadInfo(data);
				ret = 0;
			}
		}
		return ret;
	}

	public synchronized long upload(String remoteURL, String localPath,String Account, String Password, String hostname, 
			String destpath, String filerename, String deviceID, long uploadprocess,
			String AAEdeviceID, Context context, Object object, OnDownloadListener listener)
	{
		DownloadInfo data = new DownloadInfo(remoteURL, localPath, Account, Password, hostname, destpath, filerename, deviceID,
				uploadprocess, AAEdeviceID, context, object, listener);
		
		long ret = data.getID();
		if(ret>0)
		{
			addDownloadInfo(data);
			Message msg = new Message();
			msg.obj = data.getID();
			// Uploads reuse the download action because MyThread chooses its branch from the task
			// type.
			msg.what = ID_MSG_ACTION_DOWNLOAD;
			//發送訊息至Handler
			if(!myHandler.sendMessage(msg))
			{
				Log.e(LOG_TAG, "Error sendMessage(ID_MSG_ACTION_DOWNLOAD) to Handler !!!");
				removeDownloadInfo(data);
				ret = 0;
			}
		}
		return ret;
	}	
	
	public synchronized boolean cancel(long id)
	{
		// Returns true only if the id is queued and the request was posted; the actual cancel
		// happens later on the handler, and its result arrives through the listener.
		boolean ret = getDownloadInfo(id)!=null;
		if(ret)
		{
			Message msg = new Message();
			msg.obj = id;
			msg.what = ID_MSG_ACTION_CANCEL;
			//發送訊息至Handler
			if(!myHandler.sendMessage(msg))
			{
				Log.e(LOG_TAG, "Error sendMessage(ID_MSG_ACTION_CANCEL) to Handler !!!");
				ret = false;
			}
		}
		return ret;
	}
	
	public synchronized boolean pause(long id)
	{
		// Same contract as cancel(); a paused download keeps its partial file, so calling
		// download() again for the same URL and folder resumes it.
		boolean ret = getDownloadInfo(id)!=null;
		if(ret)
		{
			Message msg = new Message();
			msg.obj = id;
			msg.what = ID_MSG_ACTION_PAUSE;
			//發送訊息至Handler
			if(!myHandler.sendMessage(msg))
			{
				Log.e(LOG_TAG, "Error sendMessage(ID_MSG_ACTION_PAUSE) to Handler !!!");
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * Created during field initialisation, so the handler binds to the Looper of the thread that
	 * constructs FileDownloader, and every listener call runs on that thread.
	 */
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			long id;
			ErrorMsg error=null;
			MyThread downloadTask;
			DownloadInfo downloadInfo;
			switch (msg.what) {
			case ID_MSG_ACTION_DOWNLOAD:
				if(msg.obj==null) break;
				id = (Long) msg.obj;
				// The task is always marked waiting first, and it is started only if a thread slot
				// is free. With maxDownloadTask at 1, a second task stays waiting until the first
				// one's final event starts it.
				if(setDownloadInfoState(id, DownloadInfo.STATE_WAIT))
				{
					if(downloadTaskQueue.size()<maxDownloadTask)
					{
						if(setDownloadInfoState(id, DownloadInfo.STATE_INPROCESS))
						{
							downloadTask = new MyThread(id);
							downloadTaskQueue.add(downloadTask);
							downloadTask.start();
						}
					}
				}
				break;
			case ID_MSG_ACTION_CANCEL:
			case ID_MSG_ACTION_PAUSE:
				if(msg.obj==null) break;
				id = (Long) msg.obj;
				// A running task is only signalled here, and its own final event does the cleanup.
				// A task that has not started is reported to the listener at once, dropped, and
				// the next waiting task is posted.
				downloadTask = getTask(id);
				if(downloadTask!=null)
				{
					if(msg.what==ID_MSG_ACTION_CANCEL)
					{
						downloadTask.cancel();
					}
					else
					{
						downloadTask.pause();
					}
				}
				else
				{
					downloadInfo = getDownloadInfo(id);
					if(downloadInfo!=null)
					{
						if(downloadInfo.getListener()!=null)
						{
							if(msg.what==ID_MSG_ACTION_CANCEL)
							{
								downloadInfo.getListener().onCancel(id, downloadInfo.getObject());
							}
							else
							{
								downloadInfo.getListener().onPause(id, downloadInfo.getObject());
							}
						}
						removeDownloadInfo(downloadInfo);
					}
					id = getDownloadInfoByWaitting(); 
					if(id>0)
					{
						Message m = new Message();
						m.what = ID_MSG_ACTION_DOWNLOAD;
						m.obj = id;
						myHandler.sendMessage(m);
					}
				}
				break;
			case ID_MSG_EVENT_PROCESS:
				if(msg.obj==null) break;
				// The payload is a clone. For downloads the current count is the live local file
				// length; for uploads the total is the local file length and the current count is
				// the clone's uploadprocess.
				downloadInfo = (DownloadInfo) msg.obj;
				if(downloadInfo.getListener()==null) break;
				if(downloadInfo.getTaskType()==DownloadInfo.TASK_TYPE_DOWNLOAD)
				{
					downloadInfo.getListener().onProcess(downloadInfo.getID(), downloadInfo.getTotalSize(), downloadInfo.getFile().length(), downloadInfo.getObject());
				}
				else if(downloadInfo.getTaskType()==DownloadInfo.TASK_TYPE_UPLOAD)
				{
					File file = new File(downloadInfo.getLocalPath());
					downloadInfo.getListener().onProcess(downloadInfo.getID(), file.length(), downloadInfo.getUploadProcess(), downloadInfo.getObject());
				}
				break;
			case ID_MSG_EVENT_SUCCESS:
				if(msg.obj==null) break;
				id = (Long) msg.obj;
				downloadInfo = getDownloadInfo(id);
				if(downloadInfo!=null)
				{
					if(downloadInfo.getTaskType()==DownloadInfo.TASK_TYPE_DOWNLOAD)
					{
						int index=0;
						File temp;
						// The final name is the last segment of remoteURL, with "(n)" added before
						// the extension until the name is free. For example, "report.pdf" becomes
						// "report(1)" and then "report(2)" before ".pdf". A name whose only dot is
						// at position 0, such as ".bashrc", counts as having no extension and
						// becomes ".bashrc(1)".
						String filename = downloadInfo.getRemoteURL().substring(downloadInfo.getRemoteURL().lastIndexOf("/")+1);
						temp = new File(downloadInfo.getLocalPath(), filename);
						String tempExt="";
						while(temp.exists())
						{
							if(filename.lastIndexOf(".")>0)
							{
								tempExt=filename.substring(filename.lastIndexOf(".")+1);
								temp = new File(downloadInfo.getLocalPath(), filename.substring(0, filename.lastIndexOf("."))+"("+Integer.toString(++index)+")"+"."+tempExt);
							}
							else
							{
								temp = new File(downloadInfo.getLocalPath(), filename+"("+Integer.toString(++index)+")");
							}					
						}
						downloadInfo.getFile().renameTo(temp);
						if(downloadInfo.getListener()!=null)
						{
							// The second argument receives the full final path and the third
							// receives the bare file name.
							downloadInfo.getListener().onSuccess(id, temp.getPath(), temp.getName(), downloadInfo.getObject());
						}
					}
					else if(downloadInfo.getTaskType()==DownloadInfo.TASK_TYPE_UPLOAD)
					{
						File file = new File(downloadInfo.getLocalPath());
						if(downloadInfo.getListener()!=null)
						{
							downloadInfo.getListener().onSuccess(id, downloadInfo.getRemoteURL(), downloadInfo.getfilerename(), downloadInfo.getObject());
						}
					}
					
					// The info and the thread are removed before the lookup, so the freed slot
					// passes the size check when the next waiting task's download action is
					// handled.
					removeDownloadInfo(downloadInfo);
					removeTask(id);
					id = getDownloadInfoByWaitting(); 
					if(id>0)
					{
						Message m = new Message();
						m.what = ID_MSG_ACTION_DOWNLOAD;
						m.obj = id;
						myHandler.sendMessage(m);
					}
				}
				break;
			case ID_MSG_EVENT_FAILED:
			case ID_MSG_EVENT_CANCEL:
			case ID_MSG_EVENT_PAUSE:
				if(msg.obj==null) break;
				if(msg.what==ID_MSG_EVENT_FAILED)
				{
					// A FAILED event carries an ErrorMsg, while CANCEL and PAUSE carry a Long id,
					// so the cast depends on the event type.
					error = (ErrorMsg) msg.obj;
					id = error.id;
				}
				else
				{
					id = (Long) msg.obj;
				}
				
				downloadInfo = getDownloadInfo(id);
				if(downloadInfo!=null)
				{
					if(msg.what==ID_MSG_EVENT_CANCEL && downloadInfo.getTaskType()==DownloadInfo.TASK_TYPE_DOWNLOAD)
					{
						// A cancelled download deletes its partial file; a paused one keeps it for
						// resuming. Uploads never delete the local source.
						downloadInfo.getFile().delete();
					}
					if(downloadInfo.getListener()!=null)
					{
						if(msg.what==ID_MSG_EVENT_CANCEL)
						{
							downloadInfo.getListener().onCancel(id, downloadInfo.getObject());
						}
						else if(msg.what==ID_MSG_EVENT_PAUSE)
						{
							downloadInfo.getListener().onPause(id, downloadInfo.getObject());
						}
						else
						{
							downloadInfo.getListener().onFailed(id, error.message, downloadInfo.getObject());
						}
					}
					removeDownloadInfo(downloadInfo);
					removeTask(id);
					id = getDownloadInfoByWaitting(); 
					if(id>0)
					{
						Message m = new Message();
						m.what = ID_MSG_ACTION_DOWNLOAD;
						m.obj = id;
						myHandler.sendMessage(m);
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
}
