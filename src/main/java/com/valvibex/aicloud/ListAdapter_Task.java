/*
 * Backs a list of task rows; each TaskListItem holds display values plus an object that getView
 * casts to MyTaskInfo and reads for the row's name, destination line and highlight. Rows are added
 * with insert_tasklist and dropped with remove or clear. None of these refresh the view, so the
 * caller follows them with notifyDataSetChanged, which this class also forwards to an optional
 * listener. Each row's action and delete buttons report clicks through OnActionClick and
 * OnDeleteClick, passing the row index and the item's object; the delete callback also gets the
 * row's downloadlist_linear layout.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_Task extends BaseAdapter{
	private LayoutInflater mInflater = null;
	private Context mContext;
	/**
	 * Backing rows in display order; insert_tasklist may swap in a new list instance instead of
	 * editing this one in place.
	 */
	private ArrayList<TaskListItem> mItems = null;
	private OnActionClick mOnActionClick = null;  
	private OnDeleteClick mOnDeleteClick = null; 
	/**
	 * Optional hook called after every notifyDataSetChanged; while null, nothing extra happens.
	 */
	private OnNotifyDataSetChangedListener mOnNotifyDataSetChangedListener = null;
	
	public ListAdapter_Task(Context c){
		super();  
		mContext = c;
		mInflater = LayoutInflater.from(c);
		mItems = new ArrayList<TaskListItem>(); 
	}
	
	public interface OnActionClick {  
        public void OnAction(int pos, View v, Object o);
    }
	
	public void SetOnActionClick(OnActionClick listener){
		mOnActionClick = listener;  
    } 
	
	public interface OnDeleteClick {  
        public void OnDelete(int pos, LinearLayout v, View cv, Object o);
    }
	
	public void SetOnDelete(OnDeleteClick listener){
		mOnDeleteClick = listener;  
    } 
	
	public void setOnNotifyDataSetChangedListener(OnNotifyDataSetChangedListener listener){
		mOnNotifyDataSetChangedListener = listener;
	}
	
	public interface OnNotifyDataSetChangedListener { 
        public void OnNotifyDataSetChanged();
    }
	
	/**
	 * Runs the base notification first, so registered observers have been told of the change
	 * before the extra listener fires.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if(mOnNotifyDataSetChangedListener!=null){
			mOnNotifyDataSetChangedListener.OnNotifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	/**
	 * Returns null instead of throwing for any position outside 0..size-1; on an empty list even
	 * position 0 gives null.
	 */
	@Override
	public TaskListItem getItem(int position) {
		if(position < 0 || position > mItems.size()-1)return null;
		return mItems.get(position);
	}

	/**
	 * Neither remove nor clear notifies observers, so call notifyDataSetChanged afterwards or the
	 * list keeps showing stale rows. remove throws for an index outside the list.
	 */
	public void remove(int position) {
		mItems.remove(position);
	}
	
	public void clear(){
		mItems.clear();
	}
	
    /**
     * Same value as getCount.
     */
    public int lenght(){
		return mItems.size();
	}
    
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when one is given, and its DownloadViewTag holds the child views, so
	 * findViewById runs only when a row is first inflated.
	 */
	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		DownloadViewTag downloadviewtag;

		if(convertView == null){
			convertView = mInflater.inflate(R.layout.listadapter_task, null);
			downloadviewtag = new DownloadViewTag();

			downloadviewtag.downloadlist_linear = (LinearLayout) convertView.findViewById(R.id.downloadlist_linear);
			downloadviewtag.downloadlist_type = (ImageView) convertView.findViewById(R.id.downloadlist_type);
			downloadviewtag.downloadlist_image = (ImageView) convertView.findViewById(R.id.downloadlist_image);
			downloadviewtag.downloadlist_name = (TextView) convertView.findViewById(R.id.downloadlist_name);
			downloadviewtag.downloadlist_path = (TextView) convertView.findViewById(R.id.downloadlist_path);
			downloadviewtag.downloadlist_context = (TextView) convertView.findViewById(R.id.downloadlist_context);
			downloadviewtag.downloadlist_progress = (ProgressBar) convertView.findViewById(R.id.downloadlist_progress);
			downloadviewtag.downloadlist_btnAction = (ImageButton) convertView.findViewById(R.id.downloadlist_btnAction);
			downloadviewtag.downloadlist_btnDelete = (ImageButton) convertView.findViewById(R.id.downloadlist_btnDelete);

			convertView.setTag(downloadviewtag);
		}else{
			downloadviewtag = (DownloadViewTag) convertView.getTag();
		}

		// Stays null for an out-of-range index; the row is then returned as is, without being
		// rebound.
		TaskListItem enery=null;
		
		if(index >= 0 && index <= mItems.size()-1){
			enery=mItems.get(index);
		}
		
		if(enery!=null){
			final DownloadViewTag viewTag = downloadviewtag;
			final TaskListItem enery_arg = enery;

			// The item's object must be a MyTaskInfo here; any other type throws
			// ClassCastException.
			final MyTaskInfo	taskobj = (MyTaskInfo)enery.object;
			downloadviewtag.downloadlist_type.setImageResource(enery.typeimage);
			// Prefers the file name from the destination object when there is one, and falls back
			// to the item's own filename.
			if(taskobj.to != null){
				viewTag.downloadlist_name.setText(taskobj.to.getFilename());
			}else{
				viewTag.downloadlist_name.setText(enery.filename);
			}
			
			// The path line is cleared and hidden before the tasktype cases, so a recycled row
			// never keeps another task's text. It is shown again only for tasktype 1 to 4, and
			// stays empty when to is null.
			if(taskobj.statusBits == 3){
				viewTag.downloadlist_path.setText("");
				viewTag.downloadlist_path.setVisibility(View.GONE);
				if(taskobj.tasktype == 2){
					viewTag.downloadlist_path.setVisibility(View.VISIBLE);
					if(taskobj.to != null){
						// A to type of 1 shows getPath as it is; types 2 and 3 build "/" +
						// hostname + distpath, so hostname nas with distpath /docs gives
						// /nas/docs. The other task types repeat this pattern with their own
						// prefix.
						if(taskobj.to.getType() == 1){
							viewTag.downloadlist_path.setText(mContext.getString(R.string.lang_upload)+": "+taskobj.to.getPath());
						}else if(taskobj.to.getType() == 2 || taskobj.to.getType() == 3){
							viewTag.downloadlist_path.setText(mContext.getString(R.string.lang_upload)+": /"+taskobj.to.getHostname()+taskobj.to.getDistpath());
						}
					}
				}else if(taskobj.tasktype == 1){
					viewTag.downloadlist_path.setVisibility(View.VISIBLE);
					if(taskobj.to != null){
						if(taskobj.to.getType() == 1){
							viewTag.downloadlist_path.setText("Download to: "+taskobj.to.getPath());
						}else if(taskobj.to.getType() == 2 || taskobj.to.getType() == 3){
							viewTag.downloadlist_path.setText("Download to: /"+taskobj.to.getHostname()+taskobj.to.getDistpath());
						}
					}
				}else if(taskobj.tasktype == 3){
					viewTag.downloadlist_path.setVisibility(View.VISIBLE);
					if(taskobj.to != null){
						if(taskobj.to.getType() == 1){
							viewTag.downloadlist_path.setText("Paste to: "+taskobj.to.getPath());
						}else if((taskobj.to.getType() == 2 || taskobj.to.getType() == 3)){
							viewTag.downloadlist_path.setText("Paste to: /"+taskobj.to.getHostname()+taskobj.to.getDistpath());
						}
					}
				}else if(taskobj.tasktype == 4){
					viewTag.downloadlist_path.setVisibility(View.VISIBLE);
					if(taskobj.to != null){
						if(taskobj.to.getType() == 1){
							viewTag.downloadlist_path.setText("Cut to: "+taskobj.to.getPath());
						}else if((taskobj.to.getType() == 2 || taskobj.to.getType() == 3)){
							viewTag.downloadlist_path.setText("Cut to: /"+taskobj.to.getHostname()+taskobj.to.getDistpath());
						}
					}
				}
			}else{
				// Any statusBits other than 3 hides the path line.
				viewTag.downloadlist_path.setVisibility(View.GONE);
			}
			
			viewTag.downloadlist_context.setText(enery.context);
			viewTag.downloadlist_progress.setVisibility(enery.progress_visible);
			viewTag.downloadlist_progress.setProgress(enery.progress_value);
			viewTag.downloadlist_btnAction.setImageResource(enery.buttonimage);
			viewTag.downloadlist_btnAction.setVisibility(enery.btnActionVisible);
			viewTag.downloadlist_btnDelete.setImageResource(R.drawable.ic_download_delete);
			
			// Tasks flagged isOnProcess get a white background at alpha 80 of 255; other rows are
			// reset to transparent, so a recycled row loses an old highlight.
			if(taskobj.isOnProcess){
				convertView.setBackgroundColor(Color.argb(80, 255, 255, 255));
			}else{
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
			
			// Click listeners are set on every bind because the buttons are recycled; each new
			// listener captures this row's index and item and replaces the one from the row's
			// earlier use.
			viewTag.downloadlist_btnAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mOnActionClick!=null){
						mOnActionClick.OnAction(index, v, enery_arg.object);    
					}
				}
			});
			
			viewTag.downloadlist_btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mOnDeleteClick!=null){
						mOnDeleteClick.OnDelete(index, viewTag.downloadlist_linear, v, enery_arg.object); 
					}
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Inserts a new row so that it ends up at orderindex. A negative index is ignored. An index
	 * past the last row appends, so orderindex 7 on 3 rows lands at 3, and on an empty list any
	 * non-negative index appends.
	 */
	public void insert_tasklist(int orderindex, int type_src, int buttonimage, String filename, String context, int progress_visible, int progress_value, int btnActionVisible, int downloadlist_type_src, Object object) {
		if(orderindex < 0) return;
		if(orderindex > mItems.size()-1){
			mItems.add(new TaskListItem(type_src, buttonimage, filename, context, progress_visible, progress_value, btnActionVisible, downloadlist_type_src, object));
		}else{
			// For an index inside the list, the rows are copied into a new list around the new
			// item: rows a, b, c with orderindex 1 give a, new, b, c. The adapter then holds a
			// clone of that list.
			ArrayList<TaskListItem> tmp = new ArrayList<TaskListItem>();
			for(int i = 0 ; i < orderindex ; i ++)
				tmp.add(mItems.get(i));
			tmp.add(new TaskListItem(type_src, buttonimage, filename, context, progress_visible, progress_value, btnActionVisible, downloadlist_type_src, object));
			for(int i = orderindex; i < mItems.size() ; i ++)
				tmp.add(mItems.get(i));
			mItems = (ArrayList<TaskListItem>)tmp.clone();
		}
	}
}
