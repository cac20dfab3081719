package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import org.apache.webdav.lib.ArtistAlbumInfo;

public class FileListFragment extends ListFragment implements MyListAdapter.OnDeviceClickListener
{
	static ArrayList<StoreItems> storeList = new ArrayList<StoreItems>();
	static MyListAdapter listadapter = null;

	static SambaDevice nowSamba = null;
	static String distPath = "/";
	static LinearLayout linearLayout1 = null;
	
	static boolean FavorState = false;
	static String FavorInitPath = "";
	
	static boolean DownloadState = false;
	static File NowDownloadDir = null;
	
	private static TextView foldername = null;
	private ArrayList<Integer> storeListItemPos = new ArrayList<Integer>();
	private int storeListItemIdx = -1;
	
	ArrayList<ArtistAlbumInfo> ArtistAlbumList = new ArrayList<ArtistAlbumInfo>();
	
	private String workingPath = "";
	private String oldPath = "/";
	private String initPath = "/";
	private String titlename = "";
	private FileInfo fileInfo = new FileInfo();
	
	private boolean AiToolState = false;
	private boolean AiParentState = false;
	private boolean AiChildState = false;

	private int Now_AiType = 0;
	private int Now_AiParentType = 0;

	private Bitmap RouterBmp = null;
	private ThumbNail getThumbNail = null;

	private FavorInfo FavorInfo = null;

	public void setBackItems()
	{
		if(DownloadState)
		{
			// The local download browser moves up one directory. Reaching a folder named
			// "Downloads" hands the bar back to the main list.
			File file = new File(NowDownloadDir.getParent());
			ConnectDownloadDir(file);
			NowDownloadDir = file;
			foldername.setText(file.getName());
			if(file.getName().equals("Downloads"))
			{
				linearLayout1.setVisibility(View.GONE);
				MainListActivity.linearLayout1.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(AiToolState)
			{
				if(AiChildState)
				{
					AiChildState = false;
					RefreshAiParentList(ArtistAlbumList);
					return;
				}
				else
				{
					// Appending a dummy segment makes the AI view count as one level deeper, so
					// the split below lands back on the folder it was opened from: "/a/" becomes
					// "/a/aipath", which trims and splits to ["", "a", "aipat"] and rebuilds
					// "/a/".
					distPath += "aipath";
					
					AiToolState = false;
					AiParentState = false;
					AiChildState = false;
					
					Now_AiType = 0;
					Now_AiParentType = 0;
				}
			}
			
			String[] ss;
			if(FavorState)
			{
				if(FavorInitPath.equals(distPath))
				{
					showFavorInitView();
					// Restores the list position saved for this level, then steps the index back
					// one level, never below 0.
					if(storeListItemIdx <= storeListItemPos.size()-1)
					{
						int val = storeListItemPos.get(storeListItemIdx);
						if(val > -1)
							getListView().setSelection(val);
					}
					if(--storeListItemIdx < 0)storeListItemIdx = 0;
					return;
				}
				// distPath ends with "/", so the split always yields an empty first piece and
				// ss.length-1 is the depth. With initPath "/" and distPath "/a/b/", this splits
				// "/a/b" into ["", "a", "b"], so the parent is "/a/".
				ss = distPath.substring(FavorInitPath.length()-1,distPath.length()-1).split("/");
			}
			else
			{
				ss = distPath.substring(initPath.length()-1,distPath.length()-1).split("/");
			}

			ArrayList<FileInfo> _filelist = new ArrayList<FileInfo>();
			ArrayList<FileInfo> _filelist2 = new ArrayList<FileInfo>();

			// The same back navigation is built in two layouts depending on the parent type. Only
			// type 1 adds cloud-sync icons and USB rows.
			if(nowSamba.Parent.type == 0)
			{
				if(ss.length > 1)
				{
					if(ss.length == 2)
					{	
						titlename = nowSamba.Displayname;
					}
					else
					{
						titlename = ss[ss.length-2];
					}
					oldPath = distPath;
					
					if(FavorState)
					{
						distPath = initPath;
					}
					else
					{
						distPath = initPath;
					}
					
					for(int xx=1;xx<ss.length-1;xx++)
					{
						distPath += ss[xx];
						distPath += "/";
					}
					// storeList entry ss.length-1 holds the saved listing of the folder being
					// returned to. Entry 0 holds the network header followed by the devices.
					for(int i=0;i<storeList.get(ss.length-1).count();i++)
					{
						if(((FileInfo)(storeList.get(ss.length-1).get(i).object)).isDir)
							_filelist.add((FileInfo)(storeList.get(ss.length-1).get(i).object));
						else
							_filelist2.add((FileInfo)(storeList.get(ss.length-1).get(i).object));
					}

					Collections.sort(_filelist, comparatorDirname);
					Collections.sort(_filelist2, comparatorFilename);
					foldername.setText(titlename);
					
					int imageDrawable;

					listadapter.clear();
					int k = 0;
					for(int i=0;i<_filelist.size();i++,k++)
						listadapter.insert_filelist(k, 1, 8, R.drawable.ic_folder, _filelist.get(i).name, _filelist.get(i).context, R.drawable.ic_expand,_filelist.get(i));

					for(int i=0;i<_filelist2.size();i++,k++)
					{
						imageDrawable = MyFunctions.ChooseImage(_filelist2.get(i).name);
						listadapter.insert_filelist(k, 2, 8, imageDrawable, _filelist2.get(i).name, _filelist2.get(i).context, R.drawable.ic_download,_filelist2.get(i));
					}
					// Rows inserted with type 1 above are the folders, and they show no action
					// button.
					for(int z=0;z<listadapter.lenght();z++)
					{
						if(listadapter.getItem(z).viewType == 3 )
						{
							if(listadapter.getItem(z).deviceType == 1)
							{
								listadapter.getItem(z).filelist_button_visible = View.INVISIBLE;
							}
						}
							
					}
					
					// The loader still refers to the previous rows, so stop and empty it before
					// notifying. Then rescan the whole new list.
					StopThumbnail();
					ClearThumbnail();
					listadapter.notifyDataSetChanged();
					StartThumbnail(0,listadapter.getCount());

				}
				else if(ss.length == 1)
				{
					SambaDevice tmpsamba;
					distPath = "/";
					oldPath = distPath;
					
					linearLayout1.setVisibility(View.GONE);
					MainListActivity.linearLayout1.setVisibility(View.VISIBLE);
					listadapter.clear();

					int k=0;
					for(int i=0;i<storeList.get(ss.length-1).count();i++)
					{
						if(i==0)
						{
							NetworkHeader tmpsHeader = (NetworkHeader)storeList.get(ss.length-1).get(i).object;
							Bitmap tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
						
							listadapter.insert_router(k++, tmpBmp, getString(R.string.lang_mainlist_networkserver), getString(R.string.lang_mainlist_networkserver), tmpsHeader);
						}
						else
						{
							tmpsamba = (SambaDevice)storeList.get(ss.length-1).get(i).object;
							
							if(tmpsamba.Parent.IsOnline && !NetworkScan.inet_ntoa(tmpsamba.IPAddress).equals("0.0.0.0") )
							{
								listadapter.insert_samba(k++, tmpsamba.Hostname, 0, NetworkScan.inet_ntoa(tmpsamba.IPAddress), 8, 
									R.drawable.ic_smb_online,tmpsamba);
							}
							else
							{
								listadapter.insert_samba(k++, tmpsamba.Hostname, 0, getString(R.string.lang_mainlist_disconnected), 8, 
									R.drawable.ic_smb_offline,tmpsamba);
							}
						}							
					}
					
					StopThumbnail();
					ClearThumbnail();
					listadapter.notifyDataSetChanged();
					
					StartThumbnail(0,listadapter.getCount());
					
				}
				if(storeListItemIdx <= storeListItemPos.size()-1)
				{
					int val = storeListItemPos.get(storeListItemIdx);
					if(val > -1)
						getListView().setSelection(val);
				}
				if(--storeListItemIdx < 0)storeListItemIdx = 0;
			}
		
			else if(nowSamba.Parent.type == 1)
			{
				if(ss.length > 1)
				{
					if(ss.length == 2)
					{	
						if(FavorState)
							titlename = FavorInfo.titlename;
						else
							titlename = nowSamba.Displayname;
					}
					else
					{
						titlename = ss[ss.length-2];
					}
					
					foldername.setText(titlename);
					oldPath = distPath;
					
					if(FavorState)
					{
						distPath = FavorInitPath;
					}
					else
					{
						distPath = initPath;
					}
					for(int xx=1;xx<ss.length-1;xx++)
					{
						distPath += ss[xx];
						distPath += "/";
					}
					for(int i=0;i<storeList.get(ss.length-1).count();i++)
					{
						if(((FileInfo)(storeList.get(ss.length-1).get(i).object)).isDir)
							_filelist.add((FileInfo)(storeList.get(ss.length-1).get(i).object));
						else
							_filelist2.add((FileInfo)(storeList.get(ss.length-1).get(i).object));
					}
					
					Collections.sort(_filelist, comparatorDirname);
					Collections.sort(_filelist2, comparatorFilename);
					
					listadapter.clear();
					int k = 0;
					int imageDrawable;
					for(int i=0;i<_filelist.size();i++,k++)
						listadapter.insert_filelist(k, 1, 8, R.drawable.ic_folder, _filelist.get(i).name, _filelist.get(i).context, R.drawable.ic_expand,_filelist.get(i));

					for(int i=0;i<_filelist2.size();i++,k++)
					{
						imageDrawable = MyFunctions.ChooseImage(_filelist2.get(i).name);
						listadapter.insert_filelist(k, 2, 8, imageDrawable, _filelist2.get(i).name, _filelist2.get(i).context, R.drawable.ic_download,_filelist2.get(i));
					}
					
					// folders come first in the list, so item i is folder i
					for(int i=0;i<_filelist.size();i++)
					{
						imageDrawable = R.drawable.ic_folder;
						// Non-cloud folders and state 0 keep the plain folder icon. States 1, 2
						// and 6 and any unlisted state share bit 8, while the others each set
						// their own bit.
						if(_filelist.get(i).isCloudDir)
						{
							switch(_filelist.get(i).cloudState)
							{
								case 0:
									imageDrawable = R.drawable.ic_folder;
									break;
									
								case 1:
								case 2:
								case 6:
									imageDrawable = R.drawable.ic_cloudsync_sync;
									// Bits are only ORed in, never cleared, and these FileInfo
									// objects persist in storeList. A folder revisited after its
									// cloudState changed keeps its earlier bits too.
									_filelist.get(i).statusBits |= 8;
									break;
									
								case 3:
									imageDrawable = R.drawable.ic_cloudsync_sync;
									_filelist.get(i).statusBits |= 0x10;
									break;
									
								case 4:
									imageDrawable = R.drawable.ic_cloudsync_sync;
									_filelist.get(i).statusBits |= 0x20;
									break;
									
								case 5:
									imageDrawable = R.drawable.ic_cloudsync_sync;
									_filelist.get(i).statusBits |= 2;
									break;
									
								case 7:
									imageDrawable = R.drawable.ic_cloudsync_sync;
									_filelist.get(i).statusBits |= 4;
									break;
									
									
								default:
									imageDrawable = R.drawable.ic_cloudsync_sync;
									_filelist.get(i).statusBits |= 8;
									break;
									
								
							}
						}
						
						listadapter.getItem(i).filelist_image_src = imageDrawable;
					}
					
					StopThumbnail();
					ClearThumbnail();
					listadapter.notifyDataSetChanged();
					
					StartThumbnail(0,listadapter.getCount());
				}
				else if(ss.length == 1)
				{
					SambaDevice tmpsamba;
					distPath = "/";
					oldPath = distPath;
					
					linearLayout1.setVisibility(View.GONE);
					MainListActivity.linearLayout1.setVisibility(View.VISIBLE);
					listadapter.clear();
					
					int k=0;
					for(int i=0;i<storeList.get(ss.length-1).count();i++)
					{
						if(i==0)
						{
							String key = nowSamba.Parent.MacAddress;
							// The router image is looked up in the cache by MAC address, falling
							// back to the bundled image. This local hides the RouterBmp field.
							Bitmap RouterBmp = MainListActivity.imageDownloader.readBitmapFromCache(key);
							if(RouterBmp == null)
								RouterBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_router_demo);
							
							listadapter.insert_router(k++, RouterBmp, ((NetworkHeader)(storeList.get(ss.length-1).get(i).object)).NickName, ((NetworkHeader)(storeList.get(ss.length-1).get(i).object)).ModelName,
								(NetworkHeader)(storeList.get(ss.length-1).get(i).object));
						}
						else
						{
							tmpsamba = (SambaDevice)storeList.get(ss.length-1).get(i).object;
							if(tmpsamba.IsAiDisk)
								listadapter.insert_usb(k++, (tmpsamba.USB_Displayname.length()==0?tmpsamba.Displayname:tmpsamba.USB_Displayname), 8, "", 8, 
									R.drawable.ic_device_usb, tmpsamba);
							else if(!tmpsamba.IsAiDisk && tmpsamba.IsOnline)
								listadapter.insert_samba(k++, tmpsamba.Displayname, 8, "", 8, 
										(tmpsamba.IsOnline?R.drawable.ic_smb_online:R.drawable.ic_smb_offline), tmpsamba);
							else if(!tmpsamba.IsAiDisk && !tmpsamba.IsOnline)
								listadapter.insert_samba(k++, tmpsamba.Displayname, 8, "", 8, 
										(tmpsamba.IsOnline?R.drawable.ic_smb_online:R.drawable.ic_smb_offline), tmpsamba);
						}						
					}
					StopThumbnail();
					ClearThumbnail();
					listadapter.notifyDataSetChanged();
					StartThumbnail(0,listadapter.getCount());
				}
				if(storeListItemIdx <= storeListItemPos.size()-1)
				{
					int val = storeListItemPos.get(storeListItemIdx);
					if(val > -1)
						getListView().setSelection(val);
				}
				if(--storeListItemIdx < 0)storeListItemIdx = 0;
			}
		}	
	}

	/**
	 * Returns true only when the device reports telephony support.
	 */
	private boolean CheckCanSMS() 
	{
		return getActivity().getPackageManager().hasSystemFeature("android.hardware.telephony");
	}

	
	private void showAlertDialog(final String title,final String message)
	{
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(getActivity());

		alertDlg.setTitle(title);
		alertDlg.setMessage(message);

		alertDlg.setPositiveButton(getString(R.string.lang_mainlist_btnOK), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});

		alertDlg.show();
	}
	
	//====================================================================
	//Thumbnail Function 	 	 	 
	//====================================================================
	private void ClearThumbnail()
	{
		// Stops any running fetch before emptying the queue.
		if(getThumbNail.isStarted())
			getThumbNail.stop();
		
		getThumbNail.clear();
	}
	
	/**
	 * Resumes only if thumbnails are enabled (default on) and items are still queued. It never
	 * rescans the list.
	 */
	public void RestartThumbnail()
	{
		// Mode 0 opens the preferences private to this app.
		SharedPreferences settings = getActivity().getSharedPreferences("settings", 0);
		if(settings.getBoolean("hasThumbnail", true))
		{
			if(!getThumbNail.isStarted() && getThumbNail.hasItem())
				getThumbNail.start();
		}
	}
	
	private void StopThumbnail()
	{
		if(getThumbNail.isStarted())
			getThumbNail.stop();
	}
	
	/**
	 * Scans adapter rows [start, end) on a background thread. Only image files without a thumbnail
	 * are handled. A cache hit is applied at once and message 9 sent, and a miss is queued for the
	 * loader, which starts after the scan.
	 */
	private void StartThumbnail(final int start,final int end)
	{
		SharedPreferences settings = getActivity().getSharedPreferences("settings", 0);
		if(settings.getBoolean("hasThumbnail", true))
		{
			Thread thread = new Thread()
			{
				@Override
				public void run()
				{
					
					if(getThumbNail.isStarted())
						getThumbNail.stop();
					
					getThumbNail.clear();
					
					for(int i=start;i<end;i++)
					{
						final ListItem listItem = listadapter.getItem(i);
						try
						{
							if(listItem.viewType == 3)
							{
								if(listItem.deviceType == 2)
								{
							
									if(MyFunctions.isImage(listItem.filelist_name_src))
									{
										if(listItem.filelist_thumbnail == null)
										{
											FileInfo fileInfo = (FileInfo)listItem.object;
											// The cache key is host name plus folder path plus
											// file name, so the same path on another host is a
											// separate entry.
											ImageDownloader imageDownloader = new ImageDownloader(workingPath+"/cache/"+"thumbs");
											String filename = "";
											if(AiToolState)
											{
												String[] tmpString = fileInfo.url.split("/");
												String tmpString2 = "";
												for(int xx=5;xx<tmpString.length-1;xx++)
													tmpString2 += "/" +tmpString[xx];
												
												tmpString2 += "/";
												
												filename = nowSamba.Hostname + tmpString2 + listItem.filelist_name_src;
											}
											else
												filename = nowSamba.Hostname+distPath+listItem.filelist_name_src;
											Bitmap bmp = imageDownloader.readBitmapFromCache(filename);
											if(bmp != null)
											{
												listItem.filelist_thumbnail = new BitmapDrawable(bmp);
												myHandle.sendEmptyMessage(9);
											}
											else
											{
												getThumbNail.addItem(listItem);
											}
										}
									}
								}
							}
						}
						catch(NullPointerException ne)
						{
							ne.printStackTrace();
							break;
						}
					}

					getThumbNail.start();
				}
			};
			thread.start();
		}
	}

	
	/**
	 * Compares names ignoring case, so "b" and "B" are equal and their order comes from the input.
	 */
	Comparator<FileInfo> comparatorDirname = new Comparator<FileInfo>()
	{
		public int compare(FileInfo myMagnet1, FileInfo myMagnet2)
		{
			return myMagnet1.name.compareToIgnoreCase(myMagnet2.name);
		}
	};
}
