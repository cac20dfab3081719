package com.valvibex.aicloud;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.ArtistAlbumInfo;
import org.apache.webdav.lib.MediaListInfo;
import org.apache.webdav.lib.WebdavResource;

public class FileListFragment extends ListFragment implements MyListAdapter.OnDeviceClickListener
{
	static ArrayList<StoreItems> storeList = new ArrayList<StoreItems>();
	static MyListAdapter listadapter = null;
	ArrayList<ArtistAlbumInfo> ArtistAlbumList = new ArrayList<ArtistAlbumInfo>();
	
	private ProgressDialog progressDialog = null;
	
	private WebdavResource webdav = null;
	private String deviceID = "";
	static SambaDevice nowSamba = null;

	static boolean hasSharebar = false;

	//bind to layout
	private static LazyScrollView scrollview = null;
	private static RelativeLayout demorouter = null;
	private static RelativeLayout relative_routeroff = null;
	private static RelativeLayout nodevice = null;
	private static RelativeLayout building_tunnel = null;
	private static ImageView routerimage = null;
	private static TextView routerinfo = null;
	private static TextView routername = null;
	private static TextView foldername = null;
	private String titlename = "";
    static FrameLayout sharebar = null;
    
    private static boolean CanForward = false;
	private static boolean CanEmail = false;
	private static boolean CanSMS = false;
	
	private FileInfo fileInfo = new FileInfo();
    
    private int Now_AiType = 0;
    private int Now_AiParentType = 0;
    
    private Bitmap RouterBmp = null;
    private Bitmap ArtistDefBmp = null;
	
	//Everything File List Handler
	private void RefreshPropList(NetworkHeader tmpHeader)
    {
    	int position = 0;
    	boolean showlist = false;
    	StoreItems tmpStore = new StoreItems();
    	
    	tmpStore.clear();
    	listadapter.clear();
    	backgroundClear();
		
		if(!CheckRouterIcon(tmpHeader))
		{
			GetRouterIcon(tmpHeader);
		}
		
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
		
		if(tmpHeader.IsOnline == false)
			routerOff();
		else if(showlist == false)
			nodevice(R.drawable.ic_router_demo, tmpHeader.NickName, tmpHeader.ModelName);
    }
	
	//Aimusic/Aivideo/Aiphoto Handler
	private void RefreshAiList(ArrayList<FileInfo> AiList)
	{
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
	
	public static void nodevice(int imagesrc, String nick, String model)
	{
		scrollview.setVisibility(View.VISIBLE);
		nodevice.setVisibility(View.VISIBLE);
		routerimage.setImageResource(imagesrc);
		routerinfo.setText(nick);
		routername.setText(model);
	}
	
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
					
					try
					{
						ArtistAlbumList.clear();
						devwebdav.getMusicClassify(musictype, ArtistAlbumList);
						
						Message msg = new Message();
						msg.what = 13;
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

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.lang_filelist_CAiTool));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		progressDialog.show();
		myThread.start();
	}
	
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
						int statusBits = 7;
						String keyword = "";
						String sortkey = "TIMESTAMP";
						String sortdir = "DESC";
						
						devwebdav.GetMediaList(MLInfo, rvalue, mediatype, -1, -1, keyword, sortkey, sortdir, statusBits, "");
						
						for(int i = 0 ; i < MLInfo.size() ; i++)
						{
							String tempfname = URLDecoder.decode(MLInfo.get(i).url, "UTF-8");
							
							String []temp = tempfname.split("/");
							SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy kk:mm:ss z", Locale.US);
							Date formatdate = null;
							try
							{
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
							tempFileInfo.context = MyFunctions.formatFileSize(Long.parseLong(MLInfo.get(i).getcontentlength)) + " " + DateFormat.format("yyyy/MM/dd hh:mm:ss", formatdate).toString();
							tempFileInfo.isDir = false;
							
							FInfo.add(tempFileInfo);
						}
						
						// 1: photo, 2: music, otherwise video
						if(mediatype == 1)
							titlename = getResources().getString(R.string.lang_Filelist_AiPhoto);
						else if(mediatype == 2)
							titlename = getResources().getString(R.string.lang_Filelist_AiMusic);
						else
							titlename = getResources().getString(R.string.lang_Filelist_AiVideo);
						
						Message msg = new Message();
						msg.what = 7;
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
	
}
