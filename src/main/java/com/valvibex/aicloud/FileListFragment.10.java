package com.valvibex.aicloud;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.WebdavResource;

public class FileListFragment extends ListFragment implements MyListAdapter.OnDeviceClickListener {	

	class AlertMessage{
		public String title;
		public String message;
		
		public AlertMessage(String title, String message){
			this.title = title;
			this.message = message;
		}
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
	        StopThumbnail();
	    } catch(ActivityNotFoundException e) {
	    	e.printStackTrace();
	    } 
	} 
	
	static String distPath = "/";
	static ArrayList<NetworkHeader> networkList = null;
    static MyListAdapter listadapter = null;
	private int mActivatedPosition = ListView.INVALID_POSITION;
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            outState.putInt("activated_position", mActivatedPosition);
        }
    }
    
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }
    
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

	private ProgressDialog progressDialog = null;
	private WebdavResource webdav = null;
	private String  deviceID = "";
	private SmbClient smbClient = null;
	private String titlename = "";
	private FileInfo fileInfo = new FileInfo();
	private WakeupTask wakeupTask = null;
	
	// Remote Samba connecting function.
	private void ConnectRemoteSamba(final SambaDevice tmpsamba, ListItem adapter){
		
		if(tmpsamba.Parent.type == 0){
			
			if(tmpsamba.IsOnline == false && !tmpsamba.IsAiDisk){ //---- Sleep ----
				
				synchronized(networkList){
					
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
				Thread myThread = new Thread() {
					private volatile boolean abortTransmit;
					
					public void destroy() {
						abortTransmit = true;
					}
					
					public void run() {
						abortTransmit = false;
						
						if(tmpsamba.Parent.type == 0){
			    			
		    				SmbClient smbClient = new SmbClient();
		    				try { 
		    					String url = "";
		    					url = "smb://"+ NetworkScan.inet_ntoa(tmpsamba.IPAddress) +"/";
		    					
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
	                    				
	                    				if ( !str.substring(1,str.length()-1).endsWith("$")) {
	                            			FileInfo fileInfo = new FileInfo();
	                            			fileInfo.name = remoteFiles[i].getName();
	                            			fileInfo.path = distPath + fileInfo.name;
	                            			fileInfo.datetime = remoteFiles[i].getLastModified();
	                            			fileInfo.size = remoteFiles[i].length();
	                            			fileInfo.context = DateFormat.format("yyyy/MM/dd hh:mm:ss", 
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
	                        					DateFormat.format("yyyy/MM/dd hh:mm:ss", 
	                        							new Date(fileInfo.datetime)).toString();
	                        			fileInfo.isDir = false;
	                        			files.add(fileInfo);
	                    			}
	                            }
	                            
	                            if (abortTransmit == false) {
    								titlename = tmpsamba.Displayname;
    								
		                            Message msg = new Message();
									msg.what = 4; 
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
									
	    							switch(se.getNtStatus()){
										case -1073741790:
											{	Message msg = new Message();
												msg.what = 3;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case -1073741718:
											{	Message msg = new Message();
												msg.what = 3;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case -1073741715:
											{	Message msg = new Message();
												msg.what = 3;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case -1073741714:
											{	Message msg = new Message();
												msg.what = 3;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case -1073741713:
											{	Message msg = new Message();
												msg.what = 3;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case -1073741712:
											{	Message msg = new Message();
												msg.what = 3;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case -1073741711:
											{	Message msg = new Message();
												msg.what = 3;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case -1073741710:
											{	Message msg = new Message();
												msg.what = 3;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
										case -1073741260:
											{	Message msg = new Message();
												msg.what = 3;
												msg.obj = tmpsamba;
												myHandle.sendMessage(msg);
											}
											break;
		
										default:
											{	
												Message msg = new Message();
												msg.what = 2;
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
									msg.what = 2;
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
		else if(tmpsamba.Parent.type == 1){
			
			if(tmpsamba.IsOnline == false && !tmpsamba.IsAiDisk){ //---- Sleep ----
				
				synchronized(networkList){
					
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
				Thread myThread = new Thread() {
					private volatile boolean abortTransmit;
					
					public void destroy() {
						abortTransmit = true;
						
						if(tmpsamba.Parent.type == 1){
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
						
						if(tmpsamba.Parent.type == 1){
							
		    				try { 
		    					String tmpIPAddress = "";
		    					if(tmpsamba.Parent.IPAddress == 0)
		    						tmpIPAddress = MyFunctions.ddnsQuery(tmpsamba.Parent.DDNSname);
		    						
		    					if (NetworkHeader.isUseHttps(tmpsamba.Parent)) {
		    						MyFunctions.acceptCert(tmpsamba.Parent.HttpsPort);
		    						
		    						HttpsURL httpsURL = new HttpsURL("https://"+ (tmpsamba.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(tmpsamba.Parent.IPAddress) : tmpIPAddress)  +":"+ Integer.toString(tmpsamba.Parent.HttpsPort));
		    					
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
		    					
		    					webdav.propfindMethod(1);
		                           WebdavResource[] res = webdav.listWebdavResources(); 
		                           
		       					ArrayList<FileInfo> dirs = new ArrayList<FileInfo>();
		       					ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		       					
		                           for (int i = 0; i < res.length; i++) { 
		                   			if (res[i].isCollection()){//Is folder 
		                   				if ( !res[i].getDisplayName().endsWith("$")) {
		                           			FileInfo fileInfo = new FileInfo();
		                           			fileInfo.name = res[i].getDisplayName() + "/";
		                           			fileInfo.path = distPath + fileInfo.name;
		                           			fileInfo.datetime = res[i].getGetLastModified();
		                           			fileInfo.size = res[i].getGetContentLength();
		                           			fileInfo.context = DateFormat.format("yyyy/MM/dd hh:mm:ss", 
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
		                       					DateFormat.format("yyyy/MM/dd hh:mm:ss", 
		                       							new Date(fileInfo.datetime)).toString();
		                       			fileInfo.isDir = false;
		                       			files.add(fileInfo);
		                       		}
		                           }
		                           webdav.close();
		                           
		                           if (abortTransmit == false) {
		            					titlename = tmpsamba.Displayname;
		                           		
			                           Message msg = new Message();
										msg.what = 4; 
										msg.obj = new CombineFile(dirs, files);
										myHandle.sendMessage(msg);
										progressDialog.dismiss();
		                           }
		                           else
		                        	   progressDialog.dismiss();

		                           MyFunctions.updateHttpPort(getActivity(), deviceID, tmpsamba.Parent); // update port information
		    				}
		    				catch (URIException e) {
		                           e.printStackTrace();		    					
	        					Log.w("FileListFragment", "URIException.getReasonCode() : " +  Integer.toString(e.getReasonCode()));
			    				
	        					progressDialog.dismiss();
	        					if (abortTransmit == false) {
	        						if (e.getReasonCode() == 1) {
	        							Message msg = new Message();
	        							msg.what = 3;
	        							msg.obj = tmpsamba;
	        							myHandle.sendMessage(msg);
	        						}
	        						else {
	        							Message msg = new Message();
										msg.what = 2;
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
									msg.what = 2;
									msg.obj = new AlertMessage(tmpsamba.Displayname, getString(R.string.lang_mainlist_connectfail));
									myHandle.sendMessage(msg);
	        					}
    						}
		    				catch (HttpException e) {
		                           e.printStackTrace(); 
		                           Log.w("FileListFragment", "HttpException.getReasonCode() : " +  Integer.toString(e.getReasonCode()));

		                           progressDialog.dismiss();
		                           if (abortTransmit == false) {
			                           if (e.getReasonCode() == HttpStatus.SC_UNAUTHORIZED) {
			        							Message msg = new Message();
			        							msg.what = 3;
			        							msg.obj = tmpsamba;
			        							myHandle.sendMessage(msg);
			                           }
			                           else {
			        							Message msg = new Message();
												msg.what = 2;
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
									msg.what = 2;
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
}
