/*
 * Backs a ListView of download rows: it keeps an ordered list of DownloadListItem records, binds
 * each one into a recycled row layout in getView, and passes clicks on a row's action and delete
 * buttons to listeners the caller registers. Callers change the list through insert_downloadlist,
 * remove and clear, and none of these refresh the view. Callers must then call
 * notifyDataSetChanged, which also fires the optional change listener after the base adapter has
 * notified its observers.
 */
package com.valvibex.aicloud;

import android.content.Context;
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

public class DownloadListAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private ArrayList<DownloadListItem> mItems=null;
	private OnActionClick mOnActionClick=null;
	private OnDeleteClick mOnDeleteClick=null;
	private OnNotifyDataSetChangedListener mOnNotifyDataSetChangedListener = null;
	
	public DownloadListAdapter(Context context) 
	{
		mInflater = LayoutInflater.from(context);
		mItems=new ArrayList<DownloadListItem>();
	}
	
	public void SetOnActionClick(OnActionClick Listener){
		mOnActionClick=Listener;
	}
	
	public void SetOnDelete(OnDeleteClick Listener){
		mOnDeleteClick=Listener;
	}
	
	public void setOnNotifyDataSetChangedListener(OnNotifyDataSetChangedListener listener){
        mOnNotifyDataSetChangedListener = listener;
    }
    
	/**
	 * Runs the base notification first so the list is redrawn, then tells the extra listener, if
	 * one is set, so it sees the updated contents.
	 */
	public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
        if (mOnNotifyDataSetChangedListener != null) {
        	mOnNotifyDataSetChangedListener.OnNotifyDataSetChanged();
        }
    }	
	
	public int getCount() {
		return mItems.size();		 
	}
	/**
	 * Out-of-range positions return null instead of throwing, and so does every position on an
	 * empty list.
	 */
	public DownloadListItem getItem(final int position) {
		if(position>=0 && position<=mItems.size()-1){
			return mItems.get(position); 
		}else{
			return null;		
		}		 
	}	
	/**
	 * Ids are just positions, so an item's id changes when rows are inserted or removed before it.
	 */
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Delegates to ArrayList.remove, so an index outside 0..size-1 throws
	 * IndexOutOfBoundsException, and the view is not refreshed.
	 */
	public void remove(final int index){
		mItems.remove(index);
	}
	
	public void clear(){
		mItems.clear();
	}
	
	public int lenght(){
		return mItems.size();		 
	}
	/**
	 * Reuses convertView when one is given. The views found once at inflation are cached in a
	 * DownloadViewTag stored as the row's tag, so recycled rows skip findViewById. Every field is
	 * bound again on each call because a recycled row still shows the previous item's values.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) { 
		final DownloadViewTag tag;
		if (convertView == null){ 
			convertView = mInflater.inflate(R.layout.downloadlistadapter, null);
			tag = new DownloadViewTag();		 
			tag.downloadlist_linear= (LinearLayout) convertView.findViewById(R.id.downloadlist_linear); 
			tag.downloadlist_type= (ImageView)  convertView.findViewById(R.id.downloadlist_type);  
			tag.downloadlist_image= (ImageView)  convertView.findViewById(R.id.downloadlist_image);  
			tag.downloadlist_name= (TextView) convertView.findViewById(R.id.downloadlist_name);			
			tag.downloadlist_context= (TextView) convertView.findViewById(R.id.downloadlist_context);
			tag.downloadlist_progress=(ProgressBar)convertView.findViewById(R.id.downloadlist_progress);
			tag.downloadlist_btnAction= (ImageButton) convertView.findViewById(R.id.downloadlist_btnAction);
			tag.downloadlist_btnDelete= (ImageButton) convertView.findViewById(R.id.downloadlist_btnDelete);
			convertView.setTag(tag);
		}else{
			tag=(DownloadViewTag)convertView.getTag(); 	
		}		
		 tag.downloadlist_type.setImageResource(mItems.get(position).typeimage);		
		 tag.downloadlist_image.setImageResource(mItems.get(position).fileimage);		 
		 tag.downloadlist_name.setText( mItems.get(position).filename);		
		 tag.downloadlist_context.setText( mItems.get(position).context);
		 tag.downloadlist_progress.setVisibility(  mItems.get(position).progress_visible);
		 tag.downloadlist_progress.setProgress( mItems.get(position).progress_value); 
		 tag.downloadlist_btnAction.setImageResource(mItems.get(position).buttonimage); 
		 tag.downloadlist_btnAction.setVisibility(mItems.get(position).btnActionVisible); 	
		 tag.downloadlist_btnDelete.setImageResource(R.drawable.ic_download_delete); 
		
		 // Both listeners are replaced on each bind, so a recycled row's button reports this
		 // call's position and reads the item's object at click time.
		 tag.downloadlist_btnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnActionClick!=null){										
					mOnActionClick.OnAction ( position,v,mItems.get(position).object);
				}
			}
		 });
		 
		 tag.downloadlist_btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnDeleteClick!=null){	
					// The delete callback also gets the row's LinearLayout, so the receiver can
					// act on the whole row and not just the button.
					mOnDeleteClick.OnDelete ( position,tag.downloadlist_linear,v,mItems.get(position).object);
				}
			}
		 });
		 
		 return convertView;
	} 
	/**
	 * Inserts a new item so that it ends up at Index. A negative Index adds nothing, and an Index
	 * past the last element appends. For example, with three items and Index 1 the new list is old
	 * item 0, the new item, then old items 1 and 2. With Index 5 the item becomes position 3.
	 */
	public void insert_downloadlist(int Index,int typeimage,int fileimage,String filename,String context,int progress_visible,int progress_value,int buttonimage,int btnActionVisible, Object object) {
		if(Index >=0){
			if(Index <=mItems.size()-1){
				
				ArrayList<DownloadListItem> data = new ArrayList<DownloadListItem>();
				for (int i=0;i<Index;i++ ) 
					data.add(mItems.get(i));
			
				data.add(new DownloadListItem(typeimage, fileimage, filename,context,progress_visible,progress_value,buttonimage,btnActionVisible,object));
				for (int i=Index;i<mItems.size();i++ ) 				
					data.add(mItems.get(i));
				// mItems now refers to a fresh list instead of the old list being edited in place.
				mItems=(ArrayList<DownloadListItem>) data.clone();
			}else{
				 mItems.add(new DownloadListItem(typeimage, fileimage, filename,context,progress_visible,progress_value,buttonimage,btnActionVisible,object));
			}	
		}
	}

	public interface OnActionClick {  
        public void OnAction(final int position, View v, Object tag);
    } 
	
	public interface OnDeleteClick {  
        public void OnDelete(final int position,LinearLayout linear, View v, Object Obj);
    } 
	
	public interface OnNotifyDataSetChangedListener {  
        public void OnNotifyDataSetChanged();
    } 
}
