/*
 * Shows local files as selectable rows; each UploadListItem's object is read as a java.io.File.
 * The file's size and modification time form the second text line, and an image's thumbnail comes
 * from a disk cache or is built and cached on first display. The row checkbox writes its state
 * back into the item's filelist_checked, so callers read selections through getItem. Rows are
 * added with insert_filelist, which does not refresh the view.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ListAdapter_Upload extends BaseAdapter{
	private LayoutInflater mInflater = null;
	private ArrayList<UploadListItem> mItems = null;
	private OnUploadClickListener mOnUploadClickListener = null;
	/**
	 * Shared application state; supplies the thumbnail cache directory.
	 */
	private AppGlobalVariable mAppGlobalVariable = AppGlobalVariable.getInstance();
	
	public ListAdapter_Upload(Context c){
		super();
		mInflater = LayoutInflater.from(c);
		mItems = new ArrayList<UploadListItem>();
	}

	public interface OnUploadClickListener 
	{  
        public void onUploadClick(int pos, View v, Object o);
    }
	
	public void SetOnUploadClickListener(OnUploadClickListener listener)
	{
		mOnUploadClickListener = listener;   
    } 
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public UploadListItem getItem(int position) {
		if(position < 0 || position > mItems.size()-1)return null;
		return mItems.get(position);
	}
	
	public void clear(){
		mItems.clear();
	}
	
    public int lenght(){
		return mItems.size();
	}
    
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		// The row is fetched before any view work. Its object may be null, and then only the name
		// and an empty date line are shown.
		final UploadListItem uploadListItem = mItems.get(index);
		if(uploadListItem == null) return null;
		File file = (File)uploadListItem.object;
			
		final UploadViewTag uploadviewtag;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listadapter_upload, null);
			uploadviewtag = new UploadViewTag();
			uploadviewtag.fileimage = (ImageView)convertView.findViewById(R.id.fileimage);
			uploadviewtag.filename = (TextView)convertView.findViewById(R.id.file_name);
			uploadviewtag.filesize = (TextView)convertView.findViewById(R.id.file_size);
			uploadviewtag.filelist_checkbox = (CheckBox)convertView.findViewById(R.id.filelist_checkbox);
			convertView.setTag(uploadviewtag);
		} else {
			uploadviewtag = (UploadViewTag) convertView.getTag();
		}
		uploadviewtag.filename.setText(uploadListItem.filename_src);
		
		final int item_position = index;
		
		// Builds the date text from the file's lastModified, as year/month/day with 24-hour time;
		// with no file it is empty.
		Date date = file == null ? null : new Date(file.lastModified());
		SimpleDateFormat datetimeformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String formattedDate = date == null ? "" : datetimeformat.format(date);
		
		// The formatted size is put before the date only when the item's viewType is 2; other view
		// types show the date alone.
		if(file==null)
			uploadviewtag.filesize.setText(formattedDate);
		else
			if(mItems.get(item_position).viewType == 2){
				uploadviewtag.filesize.setText(MyFunctions.formatFileSize(file.length()) + " "+formattedDate);
			}else{
				uploadviewtag.filesize.setText(formattedDate);
			}
	
		uploadviewtag.filelist_checkbox.setVisibility(uploadListItem.filelist_checkbox_visible);
			
		// The listener is replaced before setChecked. Otherwise, on a recycled row the old
		// listener would write this row's checked state into the previous item.
		uploadviewtag.filelist_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				uploadListItem.filelist_checked = isChecked;
			}
		});
			
		uploadviewtag.filelist_checkbox.setChecked(uploadListItem.filelist_checked);
			
		// Thumbnail lookup order: the cache keyed by file path, then getJpegThumbnail on the file
		// stream, then a 50x50 decode-and-fit for regular files. A result is cached and kept in
		// the item's filelist_thumbnail; if there is none, the item's fileimage_src icon is shown.
		if (MyFunctions.isImage(uploadListItem.filename_src) == true && file != null) {
			String filepath = file.getPath();
			ImageDownloader imgthumbdownloader = new ImageDownloader(mAppGlobalVariable.getCacheThumbPath());
			Bitmap map = imgthumbdownloader.readBitmapFromCache(filepath);
			if (map == null) {
				try {
					FileInputStream fileInputStream = new FileInputStream(file);
					try {
						map = MyFunctions.getJpegThumbnail(fileInputStream, file.length());
					} finally {
						fileInputStream.close();
					}
					if(map == null && file.exists() && file.isDirectory()==false){
						map = ImageDownloader.fit_bitmap(ImageDownloader.bitmapDecodeFile(file, 50, 50), 50, 50);
					}
					
					if (map != null) {
						imgthumbdownloader.writeBitmapToCache(filepath, map);
						mItems.get(index).filelist_thumbnail = new BitmapDrawable(map);
						uploadviewtag.fileimage.setImageDrawable(uploadListItem.filelist_thumbnail);
					} else
						uploadviewtag.fileimage.setImageResource(uploadListItem.fileimage_src);
				} catch (IOException e) {
					e.printStackTrace();
					uploadviewtag.fileimage.setImageResource(uploadListItem.fileimage_src);
				}
			} else {
				mItems.get(index).filelist_thumbnail = new BitmapDrawable(map);
				uploadviewtag.fileimage.setImageDrawable(uploadListItem.filelist_thumbnail);
			}
		} else {
			uploadviewtag.fileimage.setImageResource(uploadListItem.fileimage_src);
		}
		return convertView;
	}

	/**
	 * Inserts at orderindex by the same rules as the other list adapters: a negative index is
	 * ignored, one past the end appends, and otherwise rows from orderindex onward move down one.
	 * filelist_checked arrives as an int and goes to the UploadListItem constructor unchanged.
	 */
	public void insert_filelist(int orderindex, int fileimage_src, int type, String filename_src, int filelist_checkbox_visible, int filelist_checked, Object object) {
		if(orderindex < 0) return;
		if(orderindex > mItems.size()-1){
			mItems.add(new UploadListItem(fileimage_src, type, filename_src, filelist_checkbox_visible, filelist_checked, object));
		}else{
			ArrayList<UploadListItem> tmp = new ArrayList<UploadListItem>();
			for(int i = 0 ; i < orderindex ; i ++)
				tmp.add(mItems.get(i));
			tmp.add(new UploadListItem(fileimage_src, type, filename_src, filelist_checkbox_visible, filelist_checked, object));
			for(int i = orderindex; i < mItems.size() ; i ++)
				tmp.add(mItems.get(i));
			mItems = (ArrayList<UploadListItem>)tmp.clone();
		}
	}
}
