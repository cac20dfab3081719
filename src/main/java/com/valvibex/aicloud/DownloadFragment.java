/*
 * Shows download and upload tasks as a list, backed by DownloadListAdapter, whose rows each carry
 * a MyDownloadInfo as their object. The hosting activity must implement OnInitDownload and
 * OnDownloadFaqClickListener, because onAttach casts it to both. Between attach and detach, row
 * taps, confirmed deletes, action buttons and the FAQ button go to that activity; no-op defaults
 * stand in before and after. The host reports task changes through updateProgress, Pause, Restart,
 * Fail, Success and Delete. Each of these finds the row by id, edits it and refreshes through
 * NotifyDataSetChanged, which throttles progress refreshes. The adapter's change callback switches
 * between the list and an empty placeholder.
 */
package com.valvibex.aicloud;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Listens for list row taps itself, and is registered with the adapter so it learns when the row
 * count changes.
 */
public class DownloadFragment extends Fragment implements AdapterView.OnItemClickListener, DownloadListAdapter.OnNotifyDataSetChangedListener
{
	/**
	 * No-op listener assigned before onAttach and again after onDetach, so callbacks never go to a
	 * null field or to a detached activity.
	 */
	private static OnInitDownload sOnInitDownload = new OnInitDownload()
	{
		public void Initdownload(boolean status) { }
		public void OnDownloadItemClick(int cmd, View view, Object object) {}

		@Override
		public void OnDelete(int position, View view, Object object) {
		}

		@Override
		public void OnAction(int position, View view, Object object) {
		}
	};	
	
	/**
	 * No-op default for the FAQ callback, swapped in and out in the same way as sOnInitDownload.
	 */
	private static OnDownloadFaqClickListener sOnDownloadFaqClickListener = new OnDownloadFaqClickListener()
	{
		public void OnDownloadFaqClick(CombineMedia item,String FaqURL){}
	};
	
	private final String TAG = "DownloadFragment";
	/**
	 * Static, so one field is shared by every instance of this fragment. onCreateView sets and
	 * hides it, and onDestroyView clears it only if it still holds this view's button.
	 */
	public static ImageButton download_back		=	null;
	
	/**
	 * Message codes for NotifyDataSetChanged. Only ID_Download_Processing is throttled; the other
	 * two refresh at once.
	 */
	public static int   ID_Download_Processing=1,ID_Download_Success=2, ID_Download_Insert=3;

	private OnInitDownload mOnInitDownload=sOnInitDownload;
	private View view = null;
	private DownloadListAdapter downloadListAdapter = null;
	private ListView listView = null;
	private ImageButton download_sort = null;
	/**
	 * Time in milliseconds of the last throttled progress refresh. Zero means no progress refresh
	 * has happened yet.
	 */
	private long firstTime=0;
	private RelativeLayout noItemLayout = null;		
	private Button faqButton=null;
	private OnDownloadFaqClickListener mOnDownloadFaqClickListener = sOnDownloadFaqClickListener ;
	
	public interface OnInitDownload
	{
		void Initdownload(boolean live);
		void OnDownloadItemClick(int cmd, View view, Object object);
		void OnDelete(int position, View view, Object object);
		void OnAction(int position, View view, Object object);
	    
	}
	public interface OnDownloadFaqClickListener
	{
		void OnDownloadFaqClick(CombineMedia item,String FaqURL);
	}
	/**
	 * The adapter is built here, before any view exists, so onCreateView can bind it. The support
	 * library calls onAttach before onCreate, so Initdownload(true) reaches the host activity
	 * rather than the no-op default.
	 */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		downloadListAdapter = new DownloadListAdapter(getActivity());
		mOnInitDownload.Initdownload(true);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}	
	
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        // Both casts throw ClassCastException if the activity lacks either interface.
        mOnInitDownload = (OnInitDownload)activity;
        mOnDownloadFaqClickListener = (OnDownloadFaqClickListener) activity;
    }
    
    public void onDetach()
    {
    	super.onDetach();
    	
    	// Put the no-op defaults back, so late callbacks never reach the activity that is going
    	// away.
    	mOnInitDownload = sOnInitDownload ;
    	mOnDownloadFaqClickListener = sOnDownloadFaqClickListener;
    }	
    
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The check compares object identity. If another instance has since put its own button in
		// the shared field, that button is left alone.
		if(view != null && download_back == view.findViewById(R.id.download_back))
			download_back = null;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.downloadfragment, container, false);		
		noItemLayout = (RelativeLayout)view.findViewById(R.id.download_noItemView);
		faqButton = (Button)view.findViewById(R.id.download_faq);
		download_back	=	(ImageButton)view.findViewById(R.id.download_back);
		download_back.setVisibility(View.GONE);

		download_sort = (ImageButton)view.findViewById(R.id.download_sort);
		listView = (ListView)view.findViewById(R.id.listView);
		
		listView.setAdapter(downloadListAdapter);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setFastScrollEnabled(true);
		// The transparent selector stops the list from drawing its own highlight over pressed
		// rows.
		listView.setSelector( getResources().getDrawable(R.color.full_transparent));
		faqButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CombineMedia item = new CombineMedia(CombineMedia.TYPE_FEEDBACK, null);
				if(mOnDownloadFaqClickListener != null)
				mOnDownloadFaqClickListener.OnDownloadFaqClick(item,"http://help.example/2014/06/access-download-upload-files.html");

			}
		});


		// Registering here lets OnNotifyDataSetChanged switch between the list and the placeholder
		// whenever the adapter reports a change.
		downloadListAdapter.setOnNotifyDataSetChangedListener(this);

		downloadListAdapter.SetOnActionClick(new DownloadListAdapter.OnActionClick() {
			@Override
			public void OnAction(int position, View view, Object object) {
				mOnInitDownload.OnAction(position, view, object);
			}
		});


		// The delete button shakes first, then asks for confirmation. On OK, a removal animation
		// plays on the row layout, and only when it ends is OnDelete forwarded to the host. This
		// handler never changes the adapter itself; Delete(id) removes the row.
		downloadListAdapter.SetOnDelete(new DownloadListAdapter.OnDeleteClick() {
			@Override
			public void OnDelete(final int position, final LinearLayout linear, final View view, final Object object) {
				// The row position is captured as the dialog opens and passed to OnDelete
				// unchanged once the animation ends.
				final int pos =position;

				Animation feedbackAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.btn_left_and_right);
				view.startAnimation(feedbackAnim);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.lang_download_dlgDeleteTitle));
				builder.setMessage(getString(R.string.lang_download_dlgDeletetxt1));
				builder.setNegativeButton(getString(R.string.lang_download_btnCancel), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builder.setPositiveButton(getString(R.string.lang_download_btnOK), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.list_remove);
						linear.startAnimation(animation);
						animation.setAnimationListener(new Animation.AnimationListener()
						{
							@Override
							public void onAnimationStart(Animation animation) {	}
							@Override
							public void onAnimationRepeat(Animation animation) { }

							@Override
							public void onAnimationEnd(Animation animation)
							{
								mOnInitDownload.OnDelete(pos, view, object);
							}
						});
					}
				});
				builder.show();
			}
		});
		download_sort.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v)
			{
				// PopupMenu needs API 11, so older devices get a dialog list instead. Its indices
				// 0, 1 and 2 map to time, size and task sorting, in the same order as the strings
				// filled in below.
				if(Build.VERSION.SDK_INT<11)
				{
					String[] items = {"", "", ""};
					items[0] = getString(R.string.lang_popupmenu_srtBytime);
					items[1] = getString(R.string.lang_popupmenu_srtBysize);
					items[2] = getString(R.string.lang_popupmenu_srtBytype);

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setItems(items, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							switch(arg1)
							{
								case 0:
									SortByTime();
									break;
								case 1:
									SortBySize();
									break;
								case 2:
									SortByTask();
									break;
							}
						}
					});
					builder.setNeutralButton(getString(R.string.lang_download_btnCancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});
					builder.show();
				}
				else
				{
					// The menu item ids select the same three sorts as the dialog path, and every
					// click is reported as handled.
					PopupMenu popupmenu = new PopupMenu(getActivity(), v);
					popupmenu.getMenuInflater().inflate(R.menu.download_sort, popupmenu.getMenu());
					popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
					{
						@Override
						public boolean onMenuItemClick(MenuItem item)
						{
							switch(item.getItemId())
							{
								case R.id.srtBytime:
									SortByTime();
									break;
								case R.id.srtBysize:
									SortBySize();
									break;
								case R.id.srtBytask:
									SortByTask();
									break;
							}
							return true;
						}
					});
					popupmenu.show();
				}
			}
		});

		// Sets the starting visibility from the adapter's count. OnNotifyDataSetChanged keeps it
		// in step after that.
		listView.setVisibility(downloadListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		noItemLayout.setVisibility(downloadListAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
		return view;
	}
	/**
	 * Orders rows newest first by parsing addedtime with the pattern below. When arg0's parsed
	 * time is larger, it returns -1 and arg0 sorts ahead of arg1; equal times return 0.
	 */
	Comparator<MyDownloadInfo> ComparatorTimeDown = new Comparator<MyDownloadInfo>()
	{
	@Override
		public int compare(MyDownloadInfo arg0, MyDownloadInfo arg1) 
		{	
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			Date d1=null, d2=null;
			try { d1 = sdfDate.parse(arg0.addedtime); d2 = sdfDate.parse(arg1.addedtime);} catch (ParseException e){ e.printStackTrace(); }
			return (d1.getTime()>d2.getTime())?-1:(d1.getTime()==d2.getTime())?0:1;
		}
	};
	/**
	 * Orders rows largest first. For sizes 500 and 200, compare returns -1, so the 500 row comes
	 * first; equal sizes return 0.
	 */
	Comparator<MyDownloadInfo> ComparatorSizeDown = new Comparator<MyDownloadInfo>() 
	{
		@Override
		public int compare(MyDownloadInfo arg0, MyDownloadInfo arg1) 
		{
			return (arg0.size<arg1.size)?1:(arg0.size==arg1.size)?0:-1;
		}		
	};
	
	/**
	 * Copies every row's MyDownloadInfo out, sorts the copy, then clears the adapter and rebuilds
	 * it in the new order. insert_downloadlist recomputes each row's display fields from the info.
	 * Only one notify is issued, after all the inserts.
	 */
	public void SortByTime()
	{
		int i=0;
		ArrayList<MyDownloadInfo> tmpinfo = new ArrayList<MyDownloadInfo>();
		for (i =0; i < downloadListAdapter.lenght(); i ++)
		{
			MyDownloadInfo tmp = (MyDownloadInfo)downloadListAdapter.getItem(i).object;
			tmpinfo.add(tmp);
		}
		Collections.sort(tmpinfo,ComparatorTimeDown);
		downloadListAdapter.clear();
		for( i =0; i < tmpinfo.size(); i ++ )  
				insert_downloadlist(tmpinfo.get(i),i);
		downloadListAdapter.notifyDataSetChanged();
	}
	
	public void SortBySize()
	{
		int i=0;
		ArrayList<MyDownloadInfo> tmpinfo = new ArrayList<MyDownloadInfo>();
		for (i =0; i < downloadListAdapter.lenght(); i ++)
		{
			MyDownloadInfo tmp = (MyDownloadInfo)downloadListAdapter.getItem(i).object;
			tmpinfo.add(tmp);
		}
		Collections.sort(tmpinfo,ComparatorSizeDown);
		downloadListAdapter.clear();
		for( i =0; i < tmpinfo.size(); i ++ )  
			insert_downloadlist(tmpinfo.get(i),i);
		downloadListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * A two-pass partition that keeps the current relative order. Rows with tasktype 1 are
	 * inserted first, then rows with tasktype 2. A row with any other tasktype matches neither
	 * pass and is not reinserted.
	 */
	public void SortByTask()
	{
		int i=0;
		ArrayList<MyDownloadInfo> tmpinfo = new ArrayList<MyDownloadInfo>();
		for (i =0; i < downloadListAdapter.lenght(); i ++)
		{
			MyDownloadInfo tmp = (MyDownloadInfo)downloadListAdapter.getItem(i).object;
			tmpinfo.add(tmp);
		}
		downloadListAdapter.clear();
		int position=0;
		for( i =0; i < tmpinfo.size(); i ++ ) 
		{
			if(tmpinfo.get(i).tasktype==1)
			insert_downloadlist(tmpinfo.get(i),position++); 
		}
		
		for( i =0; i < tmpinfo.size(); i ++ )
		{
			if(tmpinfo.get(i).tasktype==2)
			insert_downloadlist(tmpinfo.get(i),position++); 
		}	
		downloadListAdapter.notifyDataSetChanged();
	}	
	
	/**
	 * Builds a row from a MyDownloadInfo. For statusBits 2, the text reads "progress/size"; for 3,
	 * it is context followed by addedtime; otherwise it is context alone. For 3, both the progress
	 * bar and the action button are hidden. Percent is progress*100/size, or 0 when size is 0; for
	 * example, 250 of 1000 gives 25. The button shows continue for 2 or 4, delete for 3, and pause
	 * otherwise.
	 */
	public void insert_downloadlist(MyDownloadInfo infor,int position)
	{
		downloadListAdapter.insert_downloadlist(position,
				infor.tasktype==1?R.drawable.ic_tasktype_download:R.drawable.ic_tasktype_upload,
				infor.fileImage, 
				infor.filename, 
				infor.statusBits==2? 
						(MyFunctions.formatFileSize(infor.progress)+"/"+MyFunctions.formatFileSize(infor.size)):
							(infor.statusBits==3?(infor.context+" "+infor.addedtime):infor.context),  
				infor.statusBits==3? View.GONE : View.VISIBLE, 
				(infor.size==0? 0:(int)(infor.progress*100/infor.size)), 
				(infor.statusBits==2)?R.drawable.ic_download_continue:infor.statusBits==4?R.drawable.ic_download_continue:(infor.statusBits==3?R.drawable.ic_download_delete: R.drawable.ic_download_pause), 
				infor.statusBits==3? View.GONE : View.VISIBLE, 
				infor);
		
	}
	public void NotifyDataSetChanged(int Msg_Task)
	{
		// Example of the throttle: progress calls at 0, 1000, 2500 and 3100 ms refresh only at 0
		// and 3100, and firstTime moves to 3100.
		if(Msg_Task==ID_Download_Processing)
		{
			// progress updates refresh the list at most once every 3 seconds
			if(firstTime==0){
				downloadListAdapter.notifyDataSetChanged();				
				firstTime=System.currentTimeMillis();
			}
			else {
				long lastTime=System.currentTimeMillis();
				if((lastTime-firstTime)>=3000){
					downloadListAdapter.notifyDataSetChanged();
					firstTime=lastTime;
				}
			}
		}
		else if(Msg_Task==ID_Download_Success)
		{
			downloadListAdapter.notifyDataSetChanged();
		}
		else if(Msg_Task==ID_Download_Insert)
		{
			downloadListAdapter.notifyDataSetChanged();
		}		
	}
	/**
	 * Updates only the first row whose id matches and whose statusBits is not 3 or 4, the values
	 * Success and Fail set. Late progress reports therefore cannot overwrite a finished or failed
	 * row. The new values go into the adapter row, not into MyDownloadInfo.
	 */
	public void updateProgress(long id, long total, long current, Object object)
	{
		for (int i = 0; i < downloadListAdapter.lenght(); i ++)
		{
			MyDownloadInfo tmp = (MyDownloadInfo)downloadListAdapter.getItem(i).object;
			if(tmp.id == id && tmp.statusBits!=3 && tmp.statusBits!=4)
			{
				// The multiply happens in long arithmetic before the cast, so large byte counts do
				// not overflow. For example, 512 of 2048 gives 25.
				downloadListAdapter.getItem(i).progress_value = (int)(100 * current / total);
				downloadListAdapter.getItem(i).context = MyFunctions.formatFileSize(current) + "/" + MyFunctions.formatFileSize(total);			
				NotifyDataSetChanged(ID_Download_Processing);
				break;
			}
		}
	}
	
	/**
	 * Moves the row from OldID to the new ID, so later callbacks that use the new id can find it.
	 * It also sets statusBits to 1 and the pause icon. Only the first row with OldID changes.
	 */
	public void Restart(MyDownloadInfo tmpinfo,long ID,long OldID)
	{
		for (int i = 0; i < downloadListAdapter.lenght(); i ++)
		{
			MyDownloadInfo tmp = (MyDownloadInfo)downloadListAdapter.getItem(i).object;
			if(tmp.id == OldID)
			{
				tmp.id = ID;
				tmp.statusBits = 1;
				downloadListAdapter.getItem(i).buttonimage = R.drawable.ic_download_pause;
				NotifyDataSetChanged(ID_Download_Success);
				break;
			}
		}
	}

	/**
	 * Saves the reported progress into the row's MyDownloadInfo and marks it statusBits 2 with the
	 * continue icon. The row's visible text is not rebuilt here.
	 */
	public void Pause(MyDownloadInfo tmpinfo)
	{
		for (int i = 0; i < downloadListAdapter.lenght(); i ++)
		{
			MyDownloadInfo tmp = (MyDownloadInfo)downloadListAdapter.getItem(i).object;
			if(tmp.id == tmpinfo.id)
			{
				tmp.progress = tmpinfo.progress;
				tmp.statusBits = 2;
				
				downloadListAdapter.getItem(i).buttonimage = R.drawable.ic_download_continue;
				NotifyDataSetChanged(ID_Download_Success);
				break;
			}
		}		
	}
	
	/**
	 * Writes the error text into both the MyDownloadInfo and the adapter row, and marks it
	 * statusBits 4. From then on updateProgress skips this row until Restart resets its status.
	 */
	public void Fail(long id,String ErrorMsg)
	{
		for (int i = 0; i < downloadListAdapter.lenght(); i ++)
		{
			MyDownloadInfo tmp = (MyDownloadInfo)downloadListAdapter.getItem(i).object;
			if(tmp.id == id)
			{
				tmp.context = ErrorMsg;
				tmp.statusBits = 4;
				
				downloadListAdapter.getItem(i).context = ErrorMsg;
				downloadListAdapter.getItem(i).buttonimage = R.drawable.ic_download_continue;
				NotifyDataSetChanged(ID_Download_Success);
				break;
			}
		}	
	}	
	
	/**
	 * Removes the first row with this id. If no row matches, nothing changes and no refresh
	 * happens.
	 */
	public void Delete(long id)
	{
		for (int i = 0; i < downloadListAdapter.lenght(); i ++)
		{
			MyDownloadInfo tmp = (MyDownloadInfo)downloadListAdapter.getItem(i).object;
			if(tmp.id == id)
			{
				downloadListAdapter.remove(i);
				NotifyDataSetChanged(ID_Download_Success);
				break;
			}
		}
	}

	/**
	 * Marks the row statusBits 3, which makes it openable in onItemClick and ignored by
	 * updateProgress. It shows the saved file name with the size and addedtime, and hides the
	 * progress bar and action button.
	 */
	public void Success(long id,String savePath,String saveFilename,Object object)
	{
		for (int i = 0; i < downloadListAdapter.lenght(); i ++)
		{
			MyDownloadInfo tmp = (MyDownloadInfo)downloadListAdapter.getItem(i).object;
			if(tmp.id == id)
			{
				tmp.statusBits = 3;
				
				downloadListAdapter.getItem(i).progress_visible = View.GONE;
				downloadListAdapter.getItem(i).filename = saveFilename;
				downloadListAdapter.getItem(i).context = MyFunctions.formatFileSize(tmp.size)  + " " + tmp.addedtime;
				downloadListAdapter.getItem(i).buttonimage = R.drawable.ic_download_delete;
				downloadListAdapter.getItem(i).btnActionVisible = View.GONE;
				
				NotifyDataSetChanged(ID_Download_Success);
				break;
			}
		}		
	}

	/**
	 * Only rows with statusBits 3 respond to a tap. Downloads (tasktype 1) open SDlocalPath and
	 * uploads (tasktype 2) open SDpath. Images and audio go to the host as a one-entry list with
	 * command 5 or 2. Video opens through ACTION_VIEW, and any other file goes through
	 * openFileWithApps.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
	{
		MyDownloadInfo item = (MyDownloadInfo)downloadListAdapter.getItem(position).object;
		if(item.statusBits==3)
		{
			String openPath = "";
			if(item.tasktype == 1){
				openPath=item.SDlocalPath;
			}else if(item.tasktype == 2){
				openPath=item.SDpath;
			}
			File checkFile = new File(openPath);
			if (checkFile.exists())
			{
				if(MyFunctions.isImage(item.filename))
				{
					ArrayList<tmplocalInfo> SDLocal = new ArrayList<tmplocalInfo>();
					tmplocalInfo pic = new tmplocalInfo();
					pic.title = item.filename;
					pic.SDpath = openPath;
					SDLocal.add(pic);					
					mOnInitDownload.OnDownloadItemClick(5, view, SDLocal);					
				}
				else if(MyFunctions.isAudio(item.filename)){ 
					ArrayList<AudioInfo> AudioList = new ArrayList<AudioInfo>();
					AudioInfo audio = new AudioInfo();
					audio.title = item.filename;
					audio.SDpath = openPath;
					AudioList.add(audio);
					mOnInitDownload.OnDownloadItemClick(2, view, AudioList);				
				}
				else if(MyFunctions.isVideo(item.filename)){
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(checkFile), "video/*");
					try
					{
						// If no app can play the video, the exception is only printed and the user
						// sees nothing.
						startActivity(intent);
					}
					catch(ActivityNotFoundException e)
					{
						e.printStackTrace();
					}
				}
				else{
					openFileWithApps(checkFile);
				}					
			}
			else {
				// When the file is gone from storage, the row's text is replaced with a
				// missing-file message instead of opening anything.
				downloadListAdapter.getItem(position).context = getString(R.string.lang_MainActivity_LocalMiss);
				downloadListAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Picks the MIME type from the first table entry whose suffix ends the lowercased file name,
	 * so "Report.PDF" matches ".pdf" and gets application/pdf. The file is then offered through
	 * ACTION_VIEW.
	 */
	private void openFileWithApps(File file)
	{
		/* define file mime type */ 
		String[][] mime_type = {   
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
				{".avi", "video/*"},   
				{".m4v", "video/*"},  
				{".mov", "video/*"},  
				{".mp4", "video/*"}
		};
		String type = "";
		for (int i = 0; i < mime_type.length; i++)
		{
			if (file.getName().toLowerCase().endsWith(mime_type[i][0].toString()))
			{
				type = mime_type[i][1].toString();
				break;
			}
		}
		if(type.length()<=0){
			type = "application/*";
		}
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		try
		{
			startActivity(intent);
		}
		catch(ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}	
	/**
	 * Called back by the adapter when its data changes. It shows the list when there are rows and
	 * the placeholder when the adapter is empty.
	 */
	@Override
	public void OnNotifyDataSetChanged()
	{
		listView.setVisibility(downloadListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
		noItemLayout.setVisibility(downloadListAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);		
	}	
}
