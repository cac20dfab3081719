/*
 * Presents a list of mixed row kinds (router, device, scan entry with radio button, add-router,
 * file, parent entry, favourite header and child, download folder, blank) through a single row
 * layout whose sections are shown or hidden from each ListItem's visibility fields. The insert
 * methods build ListItem rows at a position, getView binds a recycled row to its item, and taps on
 * row controls are forwarded to listener interfaces together with the row index and the item's
 * object. Radio selection is kept across rebinds by the radiotmp and click fields, which getView,
 * the radio listener and clear_radio all read and write. Neither insertion nor removal calls
 * notifyDataSetChanged, so the caller refreshes the list after changing it.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_FileExplorer extends BaseAdapter{
	private LayoutInflater mInflater = null;
    /**
     * Row order in this list is the position handed to getView and to every callback. The insert
     * methods swap in a new list object instead of changing this one.
     */
    private ArrayList<ListItem> mItems = null;
    /**
     * Position of the row whose radio button is drawn checked, or -1 when none is. getView, the
     * radio listener and clear_radio share it.
     */
    private int radiotmp = -1;
	/**
	 * Set when the user taps a radio button. It is cleared when the tapped row is bound again, or
	 * when another row still carrying radioCheck is found during binding.
	 */
	private boolean click = false;
	private boolean mEnabled = true;
	private Context mContext;
	private AppGlobalVariable mAppGlobalVariable = AppGlobalVariable.getInstance();
	/**
	 * Only used here to read already cached thumbnails by file path. The cache directory comes
	 * from the global singleton when the adapter is created.
	 */
	private ImageDownloader mImageDownloader= new ImageDownloader(mAppGlobalVariable.getCacheThumbPath());
	
	private OnRadioClickListener mOnRadioClickListener = null;
	private OnButtonClickListener mOnButtonClickListener = null;
	private OnCheckboxChangeListener mOnCheckboxChangeListener = null;
	private OnDeviceClickListener mOnDeviceClickListener = null;
	private OnFavorClickListener mOnFavorClickListener = null;
	private OnDownloadDeleteClickListener mOnDownloadDeleteClickListener = null;
	private View.OnLongClickListener mOnIconLongClickListener = null;
	
	/**
	 * Starts with an empty list. Rows only appear after the insert methods are called and the list
	 * is refreshed.
	 */
	public ListAdapter_FileExplorer(Context context) {   
		mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = new ArrayList<ListItem>();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ListItem getItem(int position) {
		// Returns null for any position outside 0..size-1. For example, with 3 items, position 3
		// or -1 gives null.
		if (mItems == null) return null;
		if (position >= 0 && position <= mItems.size() - 1)
			return mItems.get(position);
		else
			return null;
	}
	
	/**
	 * Each setter replaces the one stored listener. The click handlers built in getView read these
	 * fields at tap time, so a listener set after rows are shown still gets later taps.
	 */
	public void setOnRadioClickListener(OnRadioClickListener on) {
        mOnRadioClickListener = on;
    }
	
	public void setOnButtonClickListener(OnButtonClickListener on) {
        mOnButtonClickListener = on;
    }
	
	public void setOnCheckboxChangeListener(OnCheckboxChangeListener on) {
		mOnCheckboxChangeListener = on;
    }
	
	public void setOnDeviceClickListener(OnDeviceClickListener on) {
		mOnDeviceClickListener = on;
    }
	
	public void setOnFavorClickListener(OnFavorClickListener on) {
		mOnFavorClickListener = on;
    }
	
	public void setOnDownloadDeleteClickListener(OnDownloadDeleteClickListener on) {
		mOnDownloadDeleteClickListener = on;
    }
	
	public void setOnIconLongClickListener(View.OnLongClickListener on) {
		mOnIconLongClickListener = on;
    }
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so every row after an insertion point gets a new id.
		return position;
	}

	@Override
    public View getView(final int index, View convertView, ViewGroup parent) {
    	try
    	{
    		final ViewTag mViewTag;  
		    // A row view is inflated and its children are looked up once, then stored in a ViewTag
		    // on the view. Recycled views reuse that tag instead of calling findViewById again.
		    if (convertView == null) {
		        // new convertView if there is no cached convertView
		        convertView = mInflater.inflate(R.layout.listadapter_fileexplorer, null); //layout is the convertView acquired by the inflater-XML file
		        mViewTag = new ViewTag();
		        mViewTag.router_linearlayout = (LinearLayout) convertView.findViewById(R.id.router_linearlayout);
		        mViewTag.router_icon = (ImageView) convertView.findViewById(R.id.router_icon); 
		        mViewTag.router_info = (TextView) convertView.findViewById(R.id.router_info);
		        mViewTag.router_name = (TextView) convertView.findViewById(R.id.router_name);
		       
		        mViewTag.devicelist_linearlayout = (LinearLayout) convertView.findViewById(R.id.devicelist_linearlayout); 
		        mViewTag.device_item = (ImageView) convertView.findViewById(R.id.device_item);
		        mViewTag.device_name = (TextView) convertView.findViewById(R.id.device_name);
		        mViewTag.device_info = (TextView) convertView.findViewById(R.id.device_info);
		        mViewTag.device_expand = (ImageButton) convertView.findViewById(R.id.device_expand);
		        
		        mViewTag.all_scan_linearlayout = (LinearLayout) convertView.findViewById(R.id.all_scan_linearlayout);
		        mViewTag.all_scan_linearlayout2 = (LinearLayout) convertView.findViewById(R.id.all_scan_linearlayout2);
		        mViewTag.all_scan_linearlayout3 = (LinearLayout) convertView.findViewById(R.id.all_scan_linearlayout3);
		        mViewTag.all_scan_item = (ImageView) convertView.findViewById(R.id.all_scan_item);
		        mViewTag.all_scan_nickname = (TextView) convertView.findViewById(R.id.all_scan_nickname);
		        mViewTag.all_scan_status = (TextView) convertView.findViewById(R.id.all_scan_status);
		        mViewTag.all_scan_radiobutton = (RadioButton) convertView.findViewById(R.id.all_scan_radiobutton);
		        
		        mViewTag.add_router_linearlayout = (LinearLayout) convertView.findViewById(R.id.add_router_linearlayout);
		        mViewTag.add_router_info = (TextView)convertView.findViewById(R.id.addrouter_info);
		        
		        mViewTag.filelist_linear1 = (LinearLayout) convertView.findViewById(R.id.filelist_linear1);
		        mViewTag.filelist_checkbox = (CheckBox) convertView.findViewById(R.id.filelist_checkbox);
		        mViewTag.filelist_progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);		        
		        mViewTag.filelist_image = (ImageView) convertView.findViewById(R.id.filelist_image);    
		        mViewTag.filelist_name = (TextView) convertView.findViewById(R.id.filelist_name);		        
		        mViewTag.filelist_context = (TextView) convertView.findViewById(R.id.filelist_context);
		        mViewTag.filelist_button = (ImageButton) convertView.findViewById(R.id.filelist_button);
		        
		        mViewTag.aiparent_linearlayout = (LinearLayout) convertView.findViewById(R.id.aiparent_linearlayout);
		        mViewTag.aiparent_icon = (ImageView) convertView.findViewById(R.id.aiparent_icon);    
		        mViewTag.aiparent_title = (TextView) convertView.findViewById(R.id.aiparent_title);		        
		        mViewTag.aiparent_artist = (TextView) convertView.findViewById(R.id.aiparent_artist);
		        
		        mViewTag.favor_header = (LinearLayout) convertView.findViewById(R.id.favor_header);
		        mViewTag.header_image = (ImageView) convertView.findViewById(R.id.header_image);    
		        mViewTag.header_displayname = (TextView) convertView.findViewById(R.id.header_displayname);		        
		        
		        mViewTag.favor_child = (LinearLayout) convertView.findViewById(R.id.favor_child);
		        mViewTag.child_dirname = (TextView) convertView.findViewById(R.id.child_dirname);   
		        mViewTag.child_hostname = (TextView) convertView.findViewById(R.id.child_hostname);
		        mViewTag.child_expand = (ImageButton) convertView.findViewById(R.id.child_expand);
		        
		        mViewTag.download_folder = (LinearLayout) convertView.findViewById(R.id.download_folder);
		        mViewTag.downloadfolder_image = (ImageView)convertView.findViewById(R.id.downloadfolder_image);
		        mViewTag.downloadfolder_dirname = (TextView) convertView.findViewById(R.id.downloadfolder_dirname);
		        mViewTag.downloadfolder_state= (TextView) convertView.findViewById(R.id.downloadfolder_state);
		        mViewTag.downloadfolder_delete= (ImageButton) convertView.findViewById(R.id.downloadfolder_delete);
		        
		        convertView.setTag(mViewTag);
		    } else { 
		        //Get convertView from the cached;
		    	mViewTag = (ViewTag) convertView.getTag();
		    }
		    
		    // An out-of-range index leaves listItem null. The view is then returned with whatever
		    // it last showed, or with the layout defaults if it was just inflated.
		    final ListItem listItem =  index >= 0 && index <= mItems.size() - 1? mItems.get(index) : null;		    
	        if(listItem != null){
	        	// Gives the item the progress bar of the row it is bound to, so code holding the
	        	// item can update the bar. Because rows are recycled, this is the bar of whichever
	        	// row bound the item most recently.
	        	listItem.filelist_progressbar_x= mViewTag.filelist_progressbar;
	        	
	        	mViewTag.router_linearlayout.setVisibility(listItem.router_visible);
	        	mViewTag.router_icon.setImageBitmap(listItem.router_icon_src);
	        	mViewTag.router_info.setText(listItem.router_info_src);
	        	mViewTag.router_name.setText(listItem.router_name_src);
	        	
	        	mViewTag.devicelist_linearlayout.setVisibility(listItem.device_visible);
	        	mViewTag.device_item.setImageResource(listItem.device_item_src);
	        	mViewTag.device_name.setText(listItem.device_name);
	        	mViewTag.device_info.setText(listItem.device_info);
	        	mViewTag.device_expand.setVisibility(listItem.device_expand_visible);
	        	// The index and item are captured per bind. The listener field is read only when
	        	// the button is tapped.
	        	mViewTag.device_expand.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mOnDeviceClickListener.OnDeviceClick(index, listItem.deviceType, v, listItem.object);
					}
				});

	        	mViewTag.all_scan_linearlayout.setVisibility(listItem.all_scan_visible);
	        	mViewTag.all_scan_item.setImageBitmap(listItem.all_scan_item_src);
	        	mViewTag.all_scan_nickname.setText(listItem.all_scan_nickname_src);
	        	mViewTag.all_scan_status.setVisibility(listItem.all_scan_status_visible);
	        	// Online and offline entries use different font colours. The status text is
	        	// wrapped in a font tag and rendered as HTML.
	        	if(listItem.all_scan_isOnline){
	        		String sourceString = "<font color=#99ccff>"+listItem.all_scan_status_src+"</font>";
	        		mViewTag.all_scan_status.setText(Html.fromHtml(sourceString));
	        	} else {
	        		String sourceString = "<font color=#ffa500>"+ listItem.all_scan_status_src +"</font>";
	        		mViewTag.all_scan_status.setText(Html.fromHtml(sourceString));
	        	}
	        	mViewTag.all_scan_radiobutton.setVisibility(listItem.all_scan_radiobutton_visible);
	        	// Reconciles the item's radioCheck flag with radiotmp before drawing. A flagged
	        	// row takes the selection when none exists or no tap is pending; while a tap is
	        	// pending, a flagged row elsewhere loses its flag instead. Example: row 1 flagged
	        	// binds first, so radiotmp=1; a tap on row 3 sets radiotmp=3 and click=true; when
	        	// row 3 rebinds it is checked and click resets.
	        	if(radiotmp == -1 && listItem.radioCheck){
					radiotmp = index;
				}
				else if(radiotmp != index && listItem.radioCheck && !click){
					radiotmp = index;
				}
				else if(radiotmp != index && listItem.radioCheck && click){
					listItem.radioCheck =false;
					click = false;
				}
				// Final copy so the anonymous listeners below can use this row's holder.
				final ViewTag viewTag = mViewTag;
				// The listener is detached while setChecked below runs and attached after it, so
				// only a tap runs it. It then clears the old holder's flag,
				// moves radiotmp to this index, reports OnRadioClick and requests a redraw.
				final RadioButton.OnCheckedChangeListener radioListener = new RadioButton.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						if(isChecked){
							if(radiotmp <= mItems.size()-1 && radiotmp >=0 )
								mItems.get(radiotmp).radioCheck= false; 
							radiotmp = index;
							click = true;
							mOnRadioClickListener.OnRadioClick(index, viewTag.all_scan_radiobutton, listItem.deviceType, listItem.object);
							notifyDataSetChanged();
						}
					}

				};
				mViewTag.all_scan_radiobutton.setOnCheckedChangeListener(null);
				// The drawn state depends only on radiotmp. The item's flag has already been
				// folded into radiotmp above.
				if(radiotmp != -1){
					if(radiotmp == index){
						mViewTag.all_scan_radiobutton.setChecked(true);
						// The checked row has now been bound, so the tap that set click is done.
						click = false;
					}
					else{
						mViewTag.all_scan_radiobutton.setChecked(false);
					}
				}
				else{
					mViewTag.all_scan_radiobutton.setChecked(false);
				}
				mViewTag.all_scan_radiobutton.setOnCheckedChangeListener(radioListener);
	        	
	        	mViewTag.add_router_linearlayout.setVisibility(listItem.add_router_visible);
	        	// The add-router text is read from device_info; no separate field is used.
	        	mViewTag.add_router_info.setText(listItem.device_info);

	        	mViewTag.filelist_linear1.setVisibility(listItem.filelist_visible);
	        	mViewTag.filelist_checkbox.setVisibility(listItem.filelist_checkbox_visible);
	        	// The new listener is attached before setChecked, so a recycled checkbox cannot
	        	// write into the item it showed before. If the view's old state differs from this
	        	// item's, setChecked fires this listener once during binding, which writes the
	        	// same value back and reports it to OnCheckboxChange.
	        	mViewTag.filelist_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {						
						listItem.filelist_checked = isChecked;
						if(mOnCheckboxChangeListener != null)
							mOnCheckboxChangeListener.OnCheckboxChange(index, isChecked, listItem.object);
					}
				});
	        	mViewTag.filelist_checkbox.setChecked(listItem.filelist_checked);
	        	mViewTag.filelist_progressbar.setVisibility(listItem.filelist_progressbar_visible);				       
				mViewTag.filelist_context.setText(listItem.filelist_context_src);
				// Looks the router text view up again and stores it in the holder.
				mViewTag.router_info = (TextView)convertView.findViewById(R.id.router_info);
				 //use the cached thumbnail for image files.
				if(listItem.filelist_visible == View.VISIBLE){
					// A visible file section requires the object to be a FileInfo or null. Any
					// other type throws ClassCastException, which is rethrown below as
					// RuntimeException.
					FileInfo item = (FileInfo)listItem.object;
					// Mode 0 is Context.MODE_PRIVATE. Thumbnails are on unless the "hasThumbnail"
					// setting is stored as false.
					SharedPreferences setting = mContext.getSharedPreferences("settings", 0);
					boolean isMobileThumbnailChecked =setting.getBoolean("hasThumbnail", true);
					if(item!=null){
						if(isMobileThumbnailChecked
								&& MyFunctions.isImage(item.name)){
							// The cache key is getPath() followed directly by the name, with no
							// separator added here.
							String filePath = item.getPath() + item.name;
							// Only reads what is already cached, so a miss leaves the resource
							// image in place for this bind.
							Bitmap bitmap= mImageDownloader.readBitmapFromCache(filePath);
							if(bitmap!=null){
								// The bar's visibility was already applied earlier in this bind,
								// so hiding it here shows on the next bind. The drawable stays on
								// the item and is used from then on.
								listItem.filelist_progressbar_visible = View.GONE;
								listItem.filelist_thumbnail = null;
								listItem.filelist_thumbnail = new BitmapDrawable(bitmap);
							}
						}
						if(item.isReadOnly){
							// Replaces the plain context text set above with the same text plus a
							// coloured read-only label from resources.
							String sourceString = listItem.filelist_context_src + "<font color=#99ccff>("+ mContext.getString(R.string.lang_readonly) + ")</font>";
							mViewTag.filelist_context.setText(Html.fromHtml(sourceString));
						}
					}
				}
				// A thumbnail on the item, once set, wins over the resource image.
				if(listItem.filelist_thumbnail == null)
					mViewTag.filelist_image.setImageResource(listItem.filelist_image_src);
				else
					mViewTag.filelist_image.setImageDrawable(listItem.filelist_thumbnail);
				mViewTag.filelist_image.setVisibility(listItem.filelist_image_visible);
				// Returning true consumes the long press, so no ordinary click follows it on the
				// icon.
				mViewTag.filelist_image.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mOnIconLongClickListener.onLongClick(v);
						return true;
					}
				});
				mViewTag.filelist_name.setText(listItem.filelist_name_src);
				mViewTag.filelist_button.setVisibility(listItem.filelist_button_visible);
				mViewTag.filelist_button.setImageResource(listItem.filelist_button_src);
				mViewTag.filelist_button.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The view passed on is the tapped button, not the row.
						mOnButtonClickListener.OnButtonClick(index, listItem.deviceType, v, listItem.object);
					}
				});
				mViewTag.aiparent_linearlayout.setVisibility(listItem.aiparent_visible);
				mViewTag.aiparent_icon.setImageBitmap(listItem.aiparent_icon_src);
				mViewTag.aiparent_title.setText(listItem.aiparent_title_src);
				mViewTag.aiparent_artist.setVisibility(listItem.aiparent_artist_visible);
				mViewTag.aiparent_artist.setText(listItem.aiparent_artist_src);
				
				mViewTag.favor_header.setVisibility(listItem.favor_header_visible);
				mViewTag.header_image.setImageBitmap(listItem.header_image_src);
				mViewTag.header_displayname.setText(listItem.header_displayname_src);
				
				mViewTag.favor_child.setVisibility(listItem.favor_child_visible);
				mViewTag.child_dirname.setText(listItem.child_dirname_src);
				mViewTag.child_hostname.setText(listItem.child_hostname_src);
				// Forwards a tap on the favourite child's expand button, with the row index, item
				// type and object.
				mViewTag.child_expand.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnFavorClickListener.OnFavorClick(index, listItem.deviceType,v, listItem.object);
					}
				});
				
				mViewTag.download_folder.setVisibility(listItem.download_folder_visible);
				mViewTag.downloadfolder_image.setImageResource(listItem.downloadfolder_image_src);
				mViewTag.downloadfolder_dirname.setText(listItem.downloadfolder_dirname_src);
				mViewTag.downloadfolder_state.setVisibility(listItem.downloadfolder_state_visible);
				mViewTag.downloadfolder_state.setText(listItem.downloadfolder_state_src);
				mViewTag.downloadfolder_delete.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes this row's download-folder section along with the delete button,
						// so the receiver can act on the row's layout.
						mOnDownloadDeleteClickListener.OnDownloadDeleteClick(index, viewTag.download_folder, v, listItem.object);
					}
				});
	        } 
	       
	        return convertView;
    	}catch(Exception err)
    	{
    		// Any exception thrown while binding, including the cast above, is rethrown unchecked
    		// and not handled here.
    		throw new RuntimeException(err);
    	}
    }    
	
	/**
	 * The insert methods share one pattern. A negative index is ignored. An index at or past the
	 * end appends, so with 3 items index 7 lands at position 3. Otherwise a new list is built from
	 * the items before index, then the new item, then the rest, so each later row shifts by one.
	 */
	public void insert_router(int index,Bitmap router_icon_src,String router_info_src, String router_name_src , Object object) {		
		if(index < 0)
			return;
		if(index > mItems.size() - 1)
			mItems.add(new ListItem(router_icon_src,router_info_src,router_name_src, object));
		else
		{
			ArrayList<ListItem> tempList = new ArrayList<ListItem>();
			for(int i=0;i<index;i++)
			{
				tempList.add(mItems.get(i));
			}
			tempList.add(new ListItem(router_icon_src,router_info_src,router_name_src, object));
			for(int i=index;i<mItems.size();i++)
			{
				tempList.add(mItems.get(i));
			}
			// mItems becomes a clone of the rebuilt list. The clone is shallow, so the ListItem
			// objects are shared with the old list rather than copied.
			mItems = (ArrayList<ListItem>) tempList.clone();
		}
	}
	/**
	 * Same as insert_samba except for the leading constant passed to the ListItem constructor.
	 */
	public void insert_usb(int index,String device_name,int deviceType,String device_info,int device_visible, 
			int device_expand_visible, Object object) {
		if(index < 0)
			return;
		if(index > mItems.size() - 1)
			mItems.add(new ListItem(1,device_name,deviceType,device_info,
					device_visible, device_expand_visible, object));
		else
		{
			ArrayList<ListItem> tempList = new ArrayList<ListItem>();
			for(int i=0;i<index;i++)
			{
				tempList.add(mItems.get(i));
			}
			tempList.add(new ListItem(1,device_name,deviceType,device_info,
					device_visible, device_expand_visible, object));
			for(int i=index;i<mItems.size();i++)
			{
				tempList.add(mItems.get(i));
			}
			mItems = (ArrayList<ListItem>) tempList.clone();
		}
	}
	/**
	 * Same as insert_usb except for the leading constant passed to the ListItem constructor.
	 */
	public void insert_samba(int index,String device_name,int deviceType,String device_info,int device_visible, 
			int device_expand_visible, Object object) {		
		if(index < 0)
			return;
		if(index > mItems.size() - 1)
			mItems.add(new ListItem(2,device_name,deviceType,device_info,
					device_visible, device_expand_visible, object));
		else
		{
			ArrayList<ListItem> tempList = new ArrayList<ListItem>();
			for(int i=0;i<index;i++)
			{
				tempList.add(mItems.get(i));
			}
			tempList.add(new ListItem(2,device_name,deviceType,device_info,
					device_visible, device_expand_visible, object));
			for(int i=index;i<mItems.size();i++)
			{
				tempList.add(mItems.get(i));
			}
			mItems  =(ArrayList<ListItem>) tempList.clone();
		}
	}
	/**
	 * Builds a scan or dashboard row. The caller's type and firstLineVisible are passed through to
	 * ListItem unchanged.
	 */
	public ListItem insert_dashboard(int index,int type,boolean firstLineVisible,
			Bitmap all_scan_item_src, String all_scan_nickname_src,int all_scan_status_visible,String all_scan_status_src,
			int all_scan_radio_visible,boolean isOnline, Object object) {
		if(index < 0)
			return null;
		if(index > mItems.size() - 1)
			mItems.add(new ListItem(type,firstLineVisible,all_scan_item_src,all_scan_nickname_src,all_scan_status_visible,all_scan_status_src,
					all_scan_radio_visible,isOnline, object));
		else
		{
			ArrayList<ListItem> tempList = new ArrayList<ListItem>();
			for(int i=0;i<index;i++)
			{
				tempList.add(mItems.get(i));
			}
			tempList.add(new ListItem(type,firstLineVisible,all_scan_item_src,all_scan_nickname_src,all_scan_status_visible,all_scan_status_src,
					all_scan_radio_visible,isOnline, object));
			for(int i=index;i<mItems.size();i++)
			{
				tempList.add(mItems.get(i));
			}
			mItems = (ArrayList<ListItem>) tempList.clone();
		}
		// Returns whatever is now last in the list. For an append that is the new row.
		return mItems.get(mItems.size() - 1);
	}
	public void insert_addRouter(int index,int type, String addrouter_info, Object object) {		
		if(index < 0)
			return;
		if(index > mItems.size() - 1)
			mItems.add(new ListItem(type,addrouter_info, object));
		else
		{
			ArrayList<ListItem> tempList = new ArrayList<ListItem>();
			for(int i=0;i<index;i++)
			{
				tempList.add(mItems.get(i));
			}
			tempList.add(new ListItem(type,addrouter_info, object));
			for(int i=index;i<mItems.size();i++)
			{
				tempList.add(mItems.get(i));
			}
			mItems = (ArrayList<ListItem>) tempList.clone();
		}
	}
	/**
	 * The item is built before the position check. The return value is the list's last element,
	 * which is the new item only when it was appended.
	 */
	public ListItem insert_filelist(int index,int filelist_visible,int filelist_checkbox_visible,int filelist_image_visible,					
			String filelist_name_src, String filelist_context_src,int filelist_image_src, Object object) {		
		if(index < 0)
			return null;
		ListItem listItem = new ListItem(filelist_visible,filelist_checkbox_visible, filelist_image_visible, 			
			filelist_name_src, filelist_context_src,filelist_image_src, object);
		
		if(index > mItems.size() - 1)
			mItems.add(listItem);
		else
		{
			ArrayList<ListItem> tempList = new ArrayList<ListItem>();
			for(int i=0;i<index;i++)
			{
				tempList.add(mItems.get(i));
			}
			tempList.add(listItem);
			for(int i=index;i<mItems.size();i++)
			{
				tempList.add(mItems.get(i));
			}
			mItems = (ArrayList<ListItem>) tempList.clone();
		}
		 return mItems.get(mItems.size() - 1);
	}
	
	 /**
	  * Same steps and result as insert_filelist.
	  */
	 public ListItem insert_local_filelist(int index,int filelist_visible,int filelist_checkbox_visible,int filelist_image_visible,
				String filelist_name_src, String filelist_context_src,int filelist_image_src, Object object) {		
			if(index < 0)
				return null;
			ListItem listItem = new ListItem(filelist_visible,filelist_checkbox_visible, filelist_image_visible, 			
					filelist_name_src, filelist_context_src,filelist_image_src, object);
			
			if(index > mItems.size() - 1)
				mItems.add(listItem);
			else
			{
				ArrayList<ListItem> tempList = new ArrayList<ListItem>();
				for(int i=0;i<index;i++)
				{
					tempList.add(mItems.get(i));
				}
				tempList.add(listItem);
				for(int i=index;i<mItems.size();i++)
				{
					tempList.add(mItems.get(i));
				}
				mItems = (ArrayList<ListItem>) tempList.clone();
			}
			 return mItems.get(mItems.size() - 1);
		}
	 
	/**
	 * Inserts a parent entry row with an icon, a title and optional artist text.
	 */
	public void insert_AiParent(int index,Bitmap aiparent_icon_src,String aiparent_title_src,
			int aiparent_artist_visible, String aiparent_artist_src, Object object) {		
		if(index < 0)
			return;
		if(index > mItems.size() - 1)
			mItems.add(new ListItem(aiparent_icon_src,aiparent_title_src,aiparent_artist_visible,
					aiparent_artist_src,object));
		else
		{
			ArrayList<ListItem> tempList = new ArrayList<ListItem>();
			for(int i=0;i<index;i++)
			{
				tempList.add(mItems.get(i));
			}
			tempList.add(new ListItem(aiparent_icon_src,aiparent_title_src,
					aiparent_artist_visible,aiparent_artist_src,object));
			for(int i=index;i<mItems.size();i++)
			{
				tempList.add(mItems.get(i));
			}
			mItems = (ArrayList<ListItem>) tempList.clone();
		}
	}
	/**
	 * Inserts a favourite header row with an image and a display name.
	 */
	public void insert_FavorHeader(int index,Bitmap header_image_src,String header_displayname_src, Object object) {		
		if(index < 0)
			return;
		if(index > mItems.size() - 1)
			mItems.add(new ListItem(header_image_src,header_displayname_src, object));
		else
		{
			ArrayList<ListItem> tempList = new ArrayList<ListItem>();
			for(int i=0;i<index;i++)
			{
				tempList.add(mItems.get(i));
			}
			tempList.add(new ListItem(header_image_src,header_displayname_src, object));
			for(int i=index;i<mItems.size();i++)
			{
				tempList.add(mItems.get(i));
			}
			mItems = (ArrayList<ListItem>) tempList.clone();
		}
	}
	/**
	 * Inserts a favourite child row holding a directory name and a host name.
	 */
	public void insert_FavorChild(int index,String child_dirname_src,String child_hostname_src, Object object) {		
		if(index < 0)
			return;
		if(index > mItems.size() - 1)
			mItems.add(new ListItem(child_dirname_src,child_hostname_src, object));
		else
		{
			ArrayList<ListItem> tempList = new ArrayList<ListItem>();
			for(int i=0;i<index;i++)
			{
				tempList.add(mItems.get(i));
			}
			tempList.add(new ListItem(child_dirname_src,child_hostname_src, object));
			for(int i=index;i<mItems.size();i++)
			{
				tempList.add(mItems.get(i));
			}
			mItems = (ArrayList<ListItem>) tempList.clone();
		}
	}
	/**
	 * Returns the list's last element. With 3 items and index 1, that is the old last row and not
	 * the new one.
	 */
	public ListItem insert_DownloadList(int index,int image_src,String dirname_src, int downloadState_visible,
			String downloadState_src, Object object) {
		if(index < 0)
			return null;
		if(index > mItems.size() - 1)
			mItems.add(new ListItem(image_src,dirname_src,downloadState_visible,downloadState_src, object));
		else
		{
			ArrayList<ListItem> tempList = new ArrayList<ListItem>();
			for(int i=0;i<index;i++)
			{
				tempList.add(mItems.get(i));
			}
			tempList.add(new ListItem(image_src,dirname_src, downloadState_visible, downloadState_src, object));
			for(int i=index;i<mItems.size();i++)
			{
				tempList.add(mItems.get(i));
			}
			mItems = (ArrayList<ListItem>) tempList.clone();
		}
		return mItems.get(mItems.size()-1);
	}
	/**
	 * Only rejects a negative index. Any other index appends an empty ListItem at the end.
	 */
	public void insert_BlankList(int index) {		
		if(index < 0)
			return;
		mItems.add(new ListItem());
	}
	
	/**
	 * Clears the selection completely, both radiotmp and every item's flag, then redraws. Without
	 * clearing the flags, the next bind would select the first flagged row again.
	 */
	public void clear_radio(){
		radiotmp = -1;  
		for(int i=0;i<mItems.size();i++){
			mItems.get(i).radioCheck = false;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * ArrayList.remove throws IndexOutOfBoundsException for an index outside the list. Nothing is
	 * redrawn, and radiotmp keeps its old position.
	 */
	public void removeItem(int index) {   
        mItems.remove(index);  
    } 
	/**
	 * Empties the list without redrawing and without resetting radiotmp.
	 */
	public void clear() {  		
		mItems.clear();  
	}	
	/**
	 * Returns the same count as getCount.
	 */
	public int length()
	{
		return mItems.size();
	}
	public void setEnabled(boolean enabled){
		mEnabled = enabled;
	}
    
    /**
     * tag receives the row's RadioButton.
     */
    public interface OnRadioClickListener {

		public void OnRadioClick(int index, Object tag,int deviceType, Object object);
	}
    
    /**
     * The convertView argument is the tapped file-row button, not the whole row.
     */
    public interface OnButtonClickListener {

		public void OnButtonClick(int index,int deviceType, View convertView, Object object);
	}
    
    public interface OnCheckboxChangeListener{
    	public void OnCheckboxChange(int index,boolean isChecked,Object object);
    }
    
    /**
     * Called from the device row's expand button. The view argument is that button.
     */
    public interface OnDeviceClickListener{
    	public void OnDeviceClick(int index,int deviceType,View convertView,Object object);
    }
    
    public interface OnFavorClickListener{
    	public void OnFavorClick(int index,int deviceType,View convertView,Object object);
    }
    
    /**
     * folder_item is the row's download section layout, and convertView is the delete button that
     * was tapped.
     */
    public interface OnDownloadDeleteClickListener{
    	public void OnDownloadDeleteClick(int index, LinearLayout folder_item,View convertView,Object object);
    }
    
    public interface OnIconLongClickListener{
    	public void OnIconLongClickListener( View convertView );
    }

}
