package com.valvibex.aicloud;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.format.DateFormat;
import android.view.View;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.ArtistAlbumInfo;
import org.apache.webdav.lib.MediaListInfo;
import org.apache.webdav.lib.WebdavResource;

public class FileListFragment extends ListFragment implements MyListAdapter.OnDeviceClickListener{
	
	static MyListAdapter listadapter = null;;
	static SambaDevice nowSamba = null;;
	static String distPath = "/";
	private String distAddress;
	private ProgressDialog progressDialog = null;
	private WebdavResource webdav = null;
	
	private String deviceID = "";
	private String titlename = "";
	private FileInfo fileInfo = new FileInfo();
	
	private int Now_AiType = 0;
	
	private Callbacks mCallbacks = sDummyCallbacks;
	private OnDownClickListener mOnDownClickListener = sOnDownClickListener;
	
	/** 
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onItemSelected(CombineMedia media);
	}
	
	class AlertMessage
	{
		public String title, message;
		public AlertMessage(String title , String message)
		{
			this.title = title;
			this.message = message;
		}
	}
	
	public interface OnDownClickListener
	{
		void OnDownClick(SambaDevice samba, String path, FileInfo fileInfo, boolean multi, NetworkHeader selectedDevice);
	}
	private static OnDownClickListener sOnDownClickListener = new OnDownClickListener() {
		@Override
		public void OnDownClick(SambaDevice samba, String path,	FileInfo fileInfo, boolean multi, NetworkHeader selectedDevice) {
		}
	};
	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onItemSelected(CombineMedia media) {
		}
	};	
	
	private boolean CheckSharelinkThreshold(String shareLink) {
		if (shareLink.equals("OVERTHRESHOLD")) {
			return true;
		}
		return false;
	}
	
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
					int statusBit = 1|2|4;
					int filterType = info.id;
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
							tmpFile.context = MyFunctions.formatFileSize(Long.parseLong(list.get(i).getcontentlength)) + " " + DateFormat.format("yyyy/MM/dd hh:mm:ss", d1).toString();
							tmpFile.isDir = false;
							
							FileInfo.add(tmpFile);
							
						}
						titlename = info.title;
						
						Message msg = new Message();
						msg.what = 14;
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
					progressDialog.dismiss();
					if(list.size() > 0){
						CreateShareLink(AiType, list);
						myHandle.sendEmptyMessage(6);
					}
					if (this.isOverThreshold) {
						Message msg = new Message();
						msg.what = 2;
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
		String ddnsIPAddress = "";
		if(nowSamba.Parent.IPAddress==0){
			ddnsIPAddress = MyFunctions.ddnsQuery(nowSamba.Parent.DDNSname);
		}
		distAddress = (nowSamba.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(nowSamba.Parent.IPAddress) : ddnsIPAddress);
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
						myHandle.sendEmptyMessage(6);
					}
					if (isOverThreshold) {
						Message msg = new Message();
						msg.what = 2;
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
		mOnDownClickListener = sOnDownClickListener;
	}

}
