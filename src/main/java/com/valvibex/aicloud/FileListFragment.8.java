package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.ArtistAlbumInfo;
import org.apache.webdav.lib.WebdavResource;

public class FileListFragment extends ListFragment implements MyListAdapter.OnDeviceClickListener{
	
	static MyListAdapter listadapter = null;
	
	static SambaDevice nowSamba = null;
	static String distPath = "/";
	static LinearLayout linearLayout1 = null;
	static String FavorInitPath = "";
	static File NowDownloadDir = null;
	static boolean hasSharebar = false;
	static boolean CanRefreshFilelist = true;
	
	private static TextView foldername = null;
	private Callbacks mCallbacks = sDummyCallbacks;
	private ArrayList<Integer> storeListItemPos = new ArrayList<Integer>();
	private int storeListItemIdx = -1;
	private ImageButton check_button = null;
	private ImageButton upload_button = null;
	
	private String deviceID = "";
	private int selectedItemPosition = -1;
	private String oldPath = "/";
	private String titlename = "";
	private FileInfo fileInfo = new FileInfo();
	private boolean AiToolState = false;
	private FavorInfo FavorInfo = null;
	private static OnListItemClickListener mOnListItemClickListener = null;

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        
        upload_button.setVisibility(View.VISIBLE);
		check_button.setVisibility(View.VISIBLE);
		CanRefreshFilelist = false;
        	selectedItemPosition = position-1;
        	final ListItem adapter = (ListItem) getListAdapter().getItem(position-1);
        	if (mOnListItemClickListener != null) {
                final boolean result = mOnListItemClickListener.onListItemClick(listView, view, position, id);
                if (!result)
                    return;
            }
        	if(adapter.viewType == 1){ //samba device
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
    				FavorInfo = (FavorInfo) adapter.object;
    				nowSamba = FavorInfo.sambaDevice;
    				FavorInitPath = FavorInfo.distPath;
    				distPath = FavorInfo.distPath;
    				FileInfo fileInfo = new FileInfo();
    				fileInfo.name = FavorInfo.titlename;
    				oldPath = FavorInfo.distPath;
        			ConnectDIR(fileInfo, distPath, oldPath, true);	
    			}else{
    				storeListItemIdx = 0;
            		storeListItemPos.clear();
            		storeListItemPos.add(new Integer(selectedItemPosition>-1?selectedItemPosition:0));
        
    			}
    		}else if(adapter.viewType == 4){ //artist / album group
    			
    			final ArtistAlbumInfo artistAlbumInfo = (ArtistAlbumInfo) adapter.object;
    			ListAiChild(artistAlbumInfo);
    			
    		}else if(adapter.viewType == 6){ //local file
				upload_button.setVisibility(View.INVISIBLE);
				check_button.setVisibility(View.INVISIBLE);
    			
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
    						
    						CombineMedia combineMedia = new CombineMedia(5, list);
    						
    						
        					mCallbacks.onItemSelected(combineMedia);
        					
    					}else if(MyFunctions.isAudio(file.getName())){
    						
    						ArrayList<AudioInfo> items = new ArrayList<AudioInfo>();
            				AudioInfo data = new AudioInfo();
            				data.title = file.getName();
            				data.SDpath = file.getAbsolutePath();
            				items.add(data);
            				
                					
            				CombineMedia combineMedia = new CombineMedia(2, items);
            				
            				
                					
        					mCallbacks.onItemSelected(combineMedia);
									
    					}else{
    						openFileWithApps(file);
    						
    					}
    					
    					
    				}
    			}
    		}else if(adapter.viewType == 3){ //remote file list item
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
    					if(nowSamba.Parent.type == 1){
    						if(MyFunctions.isImage(fileInfo.name) || MyFunctions.isAudio(fileInfo.name)){
        						new Thread(){
        	    					public void run(){
        	    						
        	    						ArrayList<TmpImageInfo> items; 
        	    						
        	    						Message msg = new Message();
        	    						
        	    						if(MyFunctions.isImage(fileInfo.name)){
        	    							items = CollectFileImage(position-1);
            		    					if(items != null){
            		    						
            		    						CombineMedia combineMedia = new CombineMedia(1, items);
            		    						
            		    						msg.what = 16;
            	    							msg.obj = combineMedia;
            	    							myHandle.sendMessage(msg);
            		    					}
        	    						}else if(MyFunctions.isAudio(fileInfo.name)){
        	    							ArrayList<AudioInfo> items2;
        	    							items2 = CollectFileAudio(position-1);
            		    					if(items2 != null){
            		    						
            		    						CombineMedia combineMedia = new CombineMedia(2, items2);
            		    						
            		    						msg.what = 16;
            	    							msg.obj = combineMedia;
            	    							myHandle.sendMessage(msg);
            		    					}
        	    						}	
        	    					}
        	    				}.start();
        					}else{
        						if(MyFunctions.isVideo(fileInfo.name)){
        							OpenVideoApp(position-1);
        						}else{
        							OpenInDefault(position-1);
        						}
        					}
    					}else{
    						if(MyFunctions.isImage(fileInfo.name)){
        						ArrayList<TmpImageInfo> items = CollectFileImage(position-1);
        						if(items != null){
        							CombineMedia combineMedia = new CombineMedia(1, items);		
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
    
    private String distAddress;
    private ArrayList<AudioInfo> CollectFileAudio(int position){
    	
    	ArrayList<AudioInfo> items = new ArrayList<AudioInfo>();
	    	if(nowSamba.Parent.type == 1){
	    		FileInfo fileInfo = new FileInfo();
				String mdistAddress; 	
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
    
}
