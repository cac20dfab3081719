package com.valvibex.aicloud;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshListView;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import org.apache.webdav.lib.ArtistAlbumInfo;

// 面板類別
public class FileListFragment extends ListFragment implements MyListAdapter.OnDeviceClickListener {

	/**
	 * This is the payload for what == 2, giving the title and text of an alert.
	 */
	class AlertMessage {
		public String title;
		public String message;

		public AlertMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}
	
	public interface OnListItemClickListener {
		boolean onListItemClick(ListView l, View v, int position, long id);
	}
	/**
	 * The listener is static, so it is shared by every instance and the last call to the setter
	 * wins.
	 */
	private static OnListItemClickListener mOnListItemClickListener = null;
	public static void setOnListItemClickListener(OnListItemClickListener l) {
		mOnListItemClickListener = l;
	}
	
	public interface OnDeviceOptionClickListener {
		boolean onDeviceOptionClick(int groupPosition, int childPosition, View view, Object object);
	}
	private static OnDeviceOptionClickListener mOnDeviceOptionClickListener = null;
	public static void setOnDeviceOptionClickListener(OnDeviceOptionClickListener l) {
		mOnDeviceOptionClickListener = l;
	}
	
	/**
	 * The field starts as sDummyCallbacks rather than null.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;	//回调接口
	
	/**
	 * This holds one StoreItems snapshot per directory level. It is static, so it outlives a
	 * single fragment instance.
	 */
	static ArrayList<StoreItems> storeList = new ArrayList<StoreItems>();	//逐层保存文件列表
	static MyListAdapter listadapter = null;	//面板物件列表
	ArrayList<ArtistAlbumInfo> ArtistAlbumList = new ArrayList<ArtistAlbumInfo>();		//Media List逐层保存列表

	static SambaDevice nowSamba = null;			//当前工作Samba

	static String distPath = "/";				//当前目录
	static LinearLayout linearLayout1 = null;	//虚线单数
	static ProgressBar load_progressbar = null;	//中央读取条
	static TextView load_textview = null;		//读取提示

	static boolean FavorState = false;				//我的最愛功能state
	static String FavorInitPath = "";				//我的最愛功能起点
	static boolean DownloadState = false;			//下载文件夹功能
	static File NowDownloadDir = null;				//当前下载目录
	static boolean hasSharebar = false;				//是否有分享bar
	private static TextView foldername = null;		//当前所在目录
	private PullToRefreshListView PullView = null;

	private String deviceID = "";
	private String workingPath = "";
	private String DownloadPath = "";	//下载目录
	private String oldPath = "/";		//连接下层之前的目录
	private String initPath = "/" ;		//连接时的目录
	private String titlename = "" ; 	//收到新增列表后的显示
	private FileInfo fileInfo = new FileInfo(); //收到新增列表后的显示
	
	
	private boolean AiToolState = false;	//是否启动AiTool
	private boolean AiParentState = false;	//是否点击进入Media标签
	private boolean AiChildState = false;	//是否点击进入Media标签的第二层
	private int Now_AiType = 0;				//当前是哪个Media标签
	private int Now_AiParentType = 0;		//当前Media第二层的Parent
		

	
	/**
	 * This handler is bound to the looper of the thread that creates the fragment. Other threads
	 * post results here so that views are only touched on that thread.
	 */
	Handler myHandle = new Handler(){																// 线程执行调控
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what) { 

			case 1: 
				if(PullView.isRefreshing()) {
					PullView.onRefreshComplete();
				}
				
				// The order of the checks decides the refresh path: a device header in row 0 is
				// checked before the favourites, download and media states.
				if(nowSamba != null && nowSamba.Parent.type == 0 && distPath == initPath ) {
				}
				else if(listadapter.lenght( )>0  && listadapter.getItem(0).viewType == 0) {
					RePropfind((NetworkHeader) listadapter.getItem(0).object);
				}
				else if(FavorState && FavorInitPath.equals("/")){
					LoadFavorDatabase();
					// The favourites listing becomes the only stored level, so going back starts
					// over from it.
					StoreItems storeItems = new StoreItems();
					storeItems.clear();
					for(int i=0; i < listadapter.getCount(); i++) {
						storeItems.add(listadapter.getItem(i));
					}
					storeList.clear(); 
					storeList.add(storeItems);
					FavorState = true;
				}
				else if(DownloadState) {
					ConnectDownloadDir(NowDownloadDir);
				}
				
				else {
					if(hasSharebar) { 
						CleanSharebar(); 
					} 
					if(Now_AiType != 0 && !AiParentState && !AiChildState) {
						PropMediaList(Now_AiType);
					}
					else if(AiParentState && !AiChildState) {
						MusicClassify(Now_AiParentType);
					}
					else if(AiParentState && AiChildState) {
						// If no album title equals titlename, the first album is used. An empty
						// ArtistAlbumList would make get(0) throw.
						int nowindex = 0;
						for(int i=0; i < ArtistAlbumList.size(); i++) {
							if(ArtistAlbumList.get(i).title.equals(titlename)) {
								nowindex = i;
								break;
							}
						}
						ListAiChild(ArtistAlbumList.get(nowindex));
					}
					else {
						fileInfo.name = titlename;				
						ConnectDIR(fileInfo, distPath, oldPath, true);
					}
				}
				
				break;
		
			case 2: 
				if(msg.obj!=null) {
					showAlertDialog(((AlertMessage) msg.obj).title, ((AlertMessage) msg.obj).message);
				}
				break;
		
			case 3:
				if(msg.obj != null) {
					// A blank account opens the login dialog with "guest" filled in.
					if(((SambaDevice) msg.obj).Account.trim().length()>0)
						showLoginDialog(((SambaDevice) msg.obj).Displayname, "", ((SambaDevice) msg.obj) );
					else 
						showLoginDialog(((SambaDevice) msg.obj).Displayname, "guest", ((SambaDevice) msg.obj) );
				}
				break;
				
			case 4: //显示目录及档案
				if(msg.obj != null) {	
					CombineFile tmp = (CombineFile) msg.obj;
					StoreItems storeItems = new StoreItems();
					storeItems.clear();
					
					listadapter.clear();
					backgroundClear();
					
					int nowpos = 0;
					
					if(nowSamba.Parent.type == 0 && distPath == initPath) {
						linearLayout1.setVisibility(View.VISIBLE);
						MainListActivity.linearLayout1.setVisibility(View.GONE);
					}
					else {
						linearLayout1.setVisibility(View.VISIBLE);
						MainListActivity.linearLayout1.setVisibility(View.GONE);
					}
					
					load_progressbar.setVisibility( View.GONE);
					load_textview.setVisibility( View.GONE);

					// Both lists are sorted before insertion, so adapter order follows the
					// comparators.
					Collections.sort(tmp.dirs, comparatorDirname);
					Collections.sort(tmp.files, comparatorFilename);
					
					// Insert folder
					for(int i=0; i < tmp.dirs.size(); i++) {
						// nowpos runs on without resetting, so every directory row comes before
						// every file row.
						listadapter.insert_filelist(nowpos++, 
								1, 8, R.drawable.ic_folder, tmp.dirs.get(i).name, tmp.dirs.get(i).context, R.drawable.ic_expand, tmp.dirs.get(i));
					}
					
					// Insert file
					for(int i=0; i < tmp.files.size(); i++) {
						listadapter.insert_filelist(nowpos++, 
								2, 8, MyFunctions.ChooseImage(tmp.files.get(i).name),
								tmp.files.get(i).name, tmp.files.get(i).context, R.drawable.ic_download, tmp.files.get(i));
					}
					
					
					if(nowSamba.Parent.type == 0) {
						for(int i=0; i < listadapter.lenght(); i++) {
							if(listadapter.getItem(i).viewType == 3 && listadapter.getItem(i).deviceType ==1)
								listadapter.getItem(i).filelist_button_visible = 4;
						}
					}
					
					//Prepare Cloud Info
					if(nowSamba.Parent.type == 1 && listadapter.lenght( )>0  && listadapter.getItem(0).viewType == 3) {
						if(nowSamba.IsAiDisk && nowSamba.Parent.IPAddress != 0) {
							
							String cloudConfig = getSmartSyncConfig();
							if(cloudConfig.trim().length()>0) {
								for(int j=0; j < tmp.dirs.size(); j++) {
									String tmpStr = null;
									// The last segment of Hostname is prefixed to the sync path.
									// For example, Hostname "host/share", distPath "/x/" and dir
									// name "docs/" give "/share/x/docs".
									String strpath[] = nowSamba.Hostname.trim().split("/");
									if(strpath.length > 1) {
										// The last character of each directory name is cut off
										// before matching. An empty name would make substring(0,
										// -1) throw.
										tmpStr = "/" + strpath[strpath.length-1] +
												 distPath + tmp.dirs.get(j).name.substring(0,tmp.dirs.get(j).name.trim().length()-1);
									}
									else {
										tmpStr = distPath + tmp.dirs.get(j).name.substring(0,tmp.dirs.get(j).name.trim().length()-1);
									}
									if(isSmartSyncDir(cloudConfig.trim(), tmpStr)) {
										tmp.dirs.get(j).isCloudDir = true;
										tmp.dirs.get(j).cloudState = getSmartSyncStatus(cloudConfig.trim());
									}
								}
							}
						}
					}
					
					// The icon is set by index i, so this relies on directories having been
					// inserted first, at positions 0 to dirs.size()-1.
					for(int i=0; i < tmp.dirs.size(); i++) {
						// 匯入目錄icon
						int dirIcon = R.drawable.ic_folder;
						if(tmp.dirs.get(i).isCloudDir) {
							// Each cloud sync state sets one statusBits flag, and an unknown state
							// is flagged like states 1, 2 and 6. State 0 keeps the plain folder
							// icon and sets no flag.
							switch(tmp.dirs.get(i).cloudState) {
							case 3:
								dirIcon = R.drawable.ic_cloudsync_sync;
								tmp.dirs.get(i).statusBits |= 0x10;
								break;
							case 1:
							case 2:
							case 6:
								dirIcon = R.drawable.ic_cloudsync_sync;
								tmp.dirs.get(i).statusBits |= 8;
								break;
							case 7:
								dirIcon = R.drawable.ic_cloudsync_sync;
								tmp.dirs.get(i).statusBits |= 4;
								break;
							case 4:
								dirIcon = R.drawable.ic_cloudsync_sync;
								tmp.dirs.get(i).statusBits |= 0x20;
								break;
							case 0:
								dirIcon = R.drawable.ic_folder;
								break;
							case 5:
								dirIcon = R.drawable.ic_cloudsync_sync;
								tmp.dirs.get(i).statusBits |= 2;
								break;
							default:
								dirIcon = R.drawable.ic_cloudsync_sync;
								tmp.dirs.get(i).statusBits |= 8;
								break;
							}
						}
						
						listadapter.getItem(i).filelist_image_src = dirIcon;
					}
					listadapter.notifyDataSetChanged();
				
					foldername.setText(titlename);
					
					for(int i=0; i < listadapter.getCount(); i++) {
						storeItems.add(listadapter.getItem(i));
					}
					
					if(nowSamba.Parent.type == 1) {
						// 換目錄
						String subpath = distPath.substring(initPath.length()-1, distPath.length()-1);
						String[] SubPathSplit = subpath.split("/");
						// A level deeper than any stored one is appended. Otherwise the stored
						// snapshot for that level is replaced.
						if(SubPathSplit.length+1 > storeList.size()) {				
							storeList.add(storeItems); 
						} else {
							storeList.set(SubPathSplit.length, storeItems);
						}
					}
					else if(nowSamba.Parent.type == 0) {
						String subpath = distPath.substring(initPath.length()-1, distPath.length()-1);
						String[] SubPathSplit = subpath.split("/");
						if(SubPathSplit.length+1 > storeList.size()) {				
							storeList.add(storeItems); 
						} else {
							storeList.set(SubPathSplit.length, storeItems);
						}
					}

					// Thumbnails are requested for every row that was just loaded.
					StartThumbnail ( 0,   listadapter.getCount() ); 
				}
				break;
				
			case 5: //显示文字并可复制到剪贴板
	            if(msg.obj !=null) { 
	        		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
	        		// body is final so the copy button listener can capture it.
	        		final String body = (String) msg.obj;
	        		String ss = "";
	        		ss += body;
	        		
	        		alertDialog.setMessage(ss);
	        		alertDialog.setPositiveButton(getString(R.string.lang_Filelist_btnCopy), new DialogInterface.OnClickListener() {
	        			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	        			public void onClick(DialogInterface dialog, int which) {
	        				// From API 11 the content ClipboardManager is used; older releases
	        				// only offer the android.text one. Both come from CLIPBOARD_SERVICE.
	        				if (Build.VERSION.SDK_INT >= 11) {
	        					ClipboardManager clipBoard = (ClipboardManager) getActivity().getSystemService(
	        							Context.CLIPBOARD_SERVICE);
	        					clipBoard.setText(body);        				
	        				}
	        				else {
	        					android.text.ClipboardManager  clipBoard = (android.text.ClipboardManager ) getActivity().getSystemService(Context.CLIPBOARD_SERVICE); 
	        					clipBoard.setText(body);
	        				}
	        				
	        				dialog.dismiss();
	        			}        			
	        		});  
	        		alertDialog.setNegativeButton(getString(R.string.lang_Filelist_btnCancel), new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog, int which) {
	        				dialog.dismiss();
	        				return;
	        			}        			
	        		});	                
	        		alertDialog.show();
	            }
				break;				
			case 6: 
				CleanSharebar();
				break;
			
			case 7:
				if(msg.obj != null ) {
					AiToolState = true;
					AiParentState = false;
					AiChildState = false;
					// The sender must put an ArrayList<FileInfo> in obj, because the cast is
					// unchecked.
					ArrayList<FileInfo> filelist = (ArrayList<FileInfo>) msg.obj;
					RefreshAiList(filelist);
					StartThumbnail ( 0,   listadapter.getCount() ); 
				}
				
				break;
			case 8:
				if(msg.obj != null ) {
					NetworkHeader tmpheader = (NetworkHeader) msg.obj;
					RefreshPropList(tmpheader);
				}
				
				break;
			case 9:
				listadapter.notifyDataSetChanged();
				break;
				
	        case 10:
				AlertDialog.Builder alertDlg = new AlertDialog.Builder(getActivity());

				alertDlg.setTitle(getString(R.string.lang_Filelist_TitleNospace));
	            alertDlg.setMessage(getString(R.string.lang_Filelist_ContentNospace)); 
	            alertDlg.setPositiveButton(getString(R.string.lang_Filelist_btnOK),
	            		new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) { 
								dialog.dismiss();
							} 
				});	
	            
	            alertDlg.show();				
				break;
			case 11:

				AlertDialog.Builder alertDlg2 = new AlertDialog.Builder(getActivity());
				alertDlg2.setTitle(nowSamba.Displayname);
				alertDlg2.setMessage(getString(R.string.lang_Filelist_CTimeout)); 
				alertDlg2.setPositiveButton(getString(R.string.lang_Filelist_btnOK), new DialogInterface.OnClickListener() {					
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss(); 
					} 
				});	
				alertDlg2.show();				
				break;
			case 12:
				if(listadapter.lenght( )>0  && listadapter.getItem(0).viewType == 0) {
					// At the initial path of a local Samba device, the header is re-read locally;
					// elsewhere a PROPFIND is sent again.
					if(nowSamba.Parent.type == 0 && distPath == initPath ) {
						RePropLocalSamba((NetworkHeader) listadapter.getItem(0).object);
					}				
					else if(listadapter.lenght( )>0  && listadapter.getItem(0).viewType == 0) {
						RePropfind((NetworkHeader) listadapter.getItem(0).object);
					}
				}
				break;
			case 13:
				if(msg.obj != null ) {
					AiToolState = true;
					AiParentState = true;
					AiChildState = false;
					ArrayList<ArtistAlbumInfo> parentList = (ArrayList<ArtistAlbumInfo>) msg.obj;
					RefreshAiParentList(parentList);
				}
				break;
			case 14:
				if(msg.obj != null ) {
					AiToolState = true;
					AiParentState = true;
					AiChildState = true;
					ArrayList<FileInfo> childFileList = (ArrayList<FileInfo>) msg.obj;
					RefreshAiList(childFileList);
				}
				break;
			case 15:
				AlertDialog.Builder alertDlg3 = new AlertDialog.Builder(getActivity());

				alertDlg3.setTitle(getString(R.string.lang_Filelist_Error));
				alertDlg3.setMessage(getString(R.string.lang_Filelist_UnableConnect));
				alertDlg3.setPositiveButton(getString(R.string.lang_Filelist_btnOK),
						new DialogInterface.OnClickListener() {
	
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDlg3.show();
				break;
			case 16:
				if(msg.obj != null) {
					mCallbacks.onItemSelected((CombineMedia)msg.obj);
				}
				break;
			}		
				super.handleMessage(msg); 

		}
	};

	
	Comparator<FileInfo> comparatorDirname = new Comparator<FileInfo>(){
		@Override
		public int compare(FileInfo arg0, FileInfo arg1) {
			return (arg0.name.compareToIgnoreCase(arg1.name) );
		}		
	};

	Comparator<FileInfo> comparatorFilename = new Comparator<FileInfo>(){
		@Override
		public int compare(FileInfo arg0, FileInfo arg1) {
			String str1[] = arg0.name.split("\\.");
			String str2[] = arg1.name.split("\\.");
			
			// A name with no dot gets the pseudo extension "z_unknow", which starts with 'z' and
			// so tends to sort after files that have a real extension.
			String ext1 = (str1.length > 1) ? str1[str1.length -1] : "z_unknow";
			String ext2 = (str2.length > 1) ? str2[str2.length -1] : "z_unknow";

			// Extension differences are weighted by 100 on top of the name difference. For
			// example, "a.txt" against "b.doc" gives a name difference of -1 and an extension
			// difference of 16 ('t' minus 'd'), so the result is 1599 and "b.doc" sorts first.
			return ((arg0.name.compareToIgnoreCase(arg1.name) ) + ((ext1.compareToIgnoreCase(ext2))*100) );
		}		
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceID = MainListActivity.deviceID;
		workingPath = MainListActivity.workingPath;
		// For example, workingPath "/sdcard/app" gives "/sdcard/app/cache/downloads".
		DownloadPath = workingPath + "/cache/downloads";									
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Rows are drawn without dividers and with a transparent selector.
		getListView().setDivider(null);
		getListView().setFastScrollEnabled(true);
		getListView().setSelector(getResources().getDrawable(R.color.full_transparent));
	}
}
