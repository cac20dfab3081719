/*
 * Backs an Android list with a flat ArrayList of MyAdapterItem rows, each a header or an item, and
 * binds every row through one inflated layout that holds both a header part and an item part,
 * hiding the part that does not match the row's viewType. Callers add, insert or change rows
 * through position-based methods that only edit the stored MyAdapterItem fields; the screen
 * changes only once notifyDataSetChanged runs, which setHeaderExpanded and updateView call and the
 * other mutators leave to the caller. getView attaches click, touch and check-change handlers that
 * pass the bound row position to optional listener fields. A header's expanded flag can be vetoed
 * by the expand listener returning false.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter{

	// listener
	private OnCheckedChangedListener mOnCheckedChangedListener = null;
	/**
	 * Each listener field stays null until its setter is called, and every call site checks for
	 * null first, so an unset listener is simply skipped.
	 */
	private OnExpandChangedListener mOnExpandChangedListener = null;
	private OnHeaderImageClickListener mOnHeaderImageClickListener = null;
	private OnHeaderImageTouchListener mOnHeaderImageTouchListener = null;
	private OnHeaderTitleClickListener mOnHeaderTitleClickListener = null;
	private OnHeaderImageButtonClickListener mOnHeaderImageButtonClickListener = null;
	private OnItemButtonClickListener mOnItemButtonClickListener = null;
	private OnUpdateViewListener mOnUpdateViewListener = null;
	
	// View的容器，用來產生View
	private LayoutInflater mInflater = null;

	/**
	 * Rows in display order, headers and items mixed; getView, getCount and every setter index
	 * this list by position, and the handlers set in getView keep the position the row had when it
	 * was last bound.
	 */
	private ArrayList<MyAdapterItem> mItems = null;
	
	/**
	 * Applied to every item title on each bind; changing it through setItemTitleEllipsize shows up
	 * only on rows bound afterwards.
	 */
	private TextUtils.TruncateAt mItemTitleEllipsize = TextUtils.TruncateAt.END;
	
	// Constructor
	public MyAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mItems = new ArrayList<MyAdapterItem>();
	}

	@Override
	public int getCount() {
		// Counts header and item rows alike, since both live in the same list.
		return mItems.size();
	}

	/**
	 * Unlike getView, this bounds-checks: with 3 rows, position 3 fails 3 > 2 and returns null
	 * instead of throwing.
	 */
	@Override
	public MyAdapterItem getItem(int position) {
		// 傳回第幾個位置物件
		if (position < 0 || position > mItems.size() - 1)
			return null;

		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever rows are inserted or removed.
		return position;
	}

	/**
	 * A recycled convertView may have shown another row, so every visible field and every listener
	 * is set again here rather than only on first inflation.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewTag tag;
		final MyAdapterItem item;

		// 是否要產生新的view物件
		if (convertView == null) {
			// 產生新的view物件，並設定樣板
			convertView = mInflater.inflate(R.layout.myadapter, null);
			
			// 實體化view元件，再把view元件存到viewTag裡面
			// 藉由每個View的容器物件ViewTag來記錄該View包含的元件
			// 這樣子背後onClick等非同步事件才可以知道是哪個View觸發
			tag = new ViewTag();
			tag.headerLayout = (LinearLayout)convertView.findViewById(R.id.MyAdapter_headerLinearLayout);
			tag.headerExpand = (ImageButton)convertView.findViewById(R.id.MyAdapter_headerExpand);
			tag.headerImage = (ImageButton)convertView.findViewById(R.id.MyAdapter_headerImage);
			tag.headerTitle = (TextView)convertView.findViewById(R.id.MyAdapter_headerTitle);
			tag.headerImageButton = (ImageButton)convertView.findViewById(R.id.MyAdapter_headerImageButton);
			tag.headerProgressBar = (ProgressBar)convertView.findViewById(R.id.MyAdapter_headerProgressBar);
			tag.itemLayout = (LinearLayout)convertView.findViewById(R.id.MyAdapter_itemLinearLayout);
			tag.itemCheck = (CheckBox)convertView.findViewById(R.id.MyAdapter_itemCheck);
			tag.itemImage = (ImageView)convertView.findViewById(R.id.MyAdapter_itemImage);
			tag.itemTitle = (TextView)convertView.findViewById(R.id.MyAdapter_itemTitle);
			tag.itemText = (TextView)convertView.findViewById(R.id.MyAdapter_itemText);
			tag.itemProgressBar = (ProgressBar)convertView.findViewById(R.id.MyAdapter_itemProgressBar);
			tag.itemButton = (ImageView)convertView.findViewById(R.id.MyAdapter_itemButton);
			// Caching the ViewTag on the view lets later recycles skip all the findViewById
			// lookups above.
			convertView.setTag(tag);
		} else {// 有的話直接取出來用，增加重複使用效率
			// 獲得背後存的ViewTag物件
			tag = (ViewTag) convertView.getTag();
		}

		// Plain list access, so an out-of-range position throws here rather than returning null as
		// getItem does.
		item = mItems.get(position);

		// Header Expand
		tag.headerExpand.setImageResource(
				item.headerExpanded ? R.drawable.ic_listexpand : R.drawable.ic_listexpand2);
		// Flips the flag, then asks the listener; a false return flips it back. Example: collapsed
		// row clicked, flag becomes true, listener returns false, flag returns to false and the
		// icon stays ic_listexpand2. Only this row's icon is redrawn; the adapter is not notified,
		// so any rows the listener adds or removes appear only once it refreshes the list.
		tag.headerExpand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 反轉展開結果
				mItems.get(position).headerExpanded = !mItems.get(position).headerExpanded;
				if(mOnExpandChangedListener != null)
				{
					// The listener receives the new state, not the old one.
					boolean result = mOnExpandChangedListener.OnExpandChanged(position,mItems.get(position).headerExpanded);
					
					if(!result) mItems.get(position).headerExpanded = !mItems.get(position).headerExpanded;
					
					// 更新顯示
					tag.headerExpand.setImageResource(mItems.get(position).headerExpanded ? R.drawable.ic_listexpand : R.drawable.ic_listexpand2);
				}
				else
				{
					// 更新顯示
					tag.headerExpand.setImageResource(mItems.get(position).headerExpanded ? R.drawable.ic_listexpand : R.drawable.ic_listexpand2);
				}
				
			}
		});
		tag.headerExpand.setVisibility(item.headerExpandedVisiblity);
	
		// Header Image
		tag.headerImage.setImageResource(item.headerImageResourceId);
		tag.headerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnHeaderImageClickListener != null)
					mOnHeaderImageClickListener.OnHeaderImageClick(position,tag.headerImage);
			}
		});
		// Returning false leaves the touch unconsumed, so the click listener on the same button
		// still fires.
		tag.headerImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(mOnHeaderImageTouchListener != null)
					mOnHeaderImageTouchListener.OnHeaderImageTouch(position,event,tag.headerImage);
				return false;
			}
		});
		
		// Header Title
		tag.headerTitle.setText(item.headerText);
		tag.headerTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnHeaderTitleClickListener != null)
					mOnHeaderTitleClickListener.OnHeaderTitleClick(position,tag.headerTitle);
			}
		});
		
		// Header Progress Bar
		tag.headerProgressBar.setVisibility(item.headerProgressBarVisiblity);
		
		// Header Image Button
		tag.headerImageButton.setImageResource(item.headerImageButtonResourceId);
		tag.headerImageButton.setVisibility(item.headerImageButtonVisiblity);
		tag.headerImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnHeaderImageButtonClickListener != null)
					mOnHeaderImageButtonClickListener.OnHeaderImageButtonClick(position);
			}
		});
		
		// adjust header height
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)tag.headerLayout.getLayoutParams();
		// The header row takes the header image's layout height; if that image is set to
		// WRAP_CONTENT or MATCH_PARENT, that constant is copied instead of a pixel size.
		lp.height =	tag.headerImage.getLayoutParams().height;
		tag.headerLayout.setLayoutParams(lp);
		
		// check box
		tag.itemCheck.setOnCheckedChangeListener(null);
		// The listener was cleared just before this call, so restoring the stored state on a
		// recycled view does not run a handler bound to the row the view showed before.
		tag.itemCheck.setChecked(item.itemChecked);
		tag.itemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				// Saving the state on the row keeps it when this view is recycled for another
				// position and later rebound.
				mItems.get(position).itemChecked = isChecked;

				if(mOnCheckedChangedListener != null)
				{
					mOnCheckedChangedListener.OnCheckedChanged(position, isChecked);
				}
			}	
		});
		tag.itemCheck.setVisibility(item.itemCheckBoxVisiblity);

		// Item Image
		if(item.itemImageDrawable == null)
			tag.itemImage.setImageResource(item.itemImageResourceId);
		else
			tag.itemImage.setImageDrawable(item.itemImageDrawable);

		// Item Title
		tag.itemTitle.setText(item.itemTitle);
		// Each bind resets ellipsize from the adapter-wide setting.
		tag.itemTitle.setEllipsize(mItemTitleEllipsize);
		
		// Item Text
		tag.itemText.setText(item.itemText);
		
		// Item Progress Bar
		tag.itemProgressBar.setVisibility(item.itemProgressBarVisiblity);
		
		// Item Button
		tag.itemButton.setVisibility(item.itemButtonVisiblity);
		tag.itemButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Clicks for which Utils.isFastDoubleClick returns true are dropped before the
				// listener is reached.
				if (Utils.isFastDoubleClick())
				{
					return ;
				}
				
				if(mOnItemButtonClickListener != null) mOnItemButtonClickListener.OnItemButtonClick(position,tag.itemButton);
			}
		});

		// Header part shows only for header rows, regardless of any header visibility field.
		tag.headerLayout.setVisibility(item.viewType == MyAdapterItem.LISTITEM_TYPE_HEADER ? View.VISIBLE : View.GONE);
		// itemVisiblity is consulted only for item rows; header rows always hide the item part.
		tag.itemLayout.setVisibility(item.viewType == MyAdapterItem.LISTITEM_TYPE_ITEM ? item.itemVisiblity : View.GONE);

		// Item rows are indented by the expand button's layout width so their content starts past
		// the header's expand icon; margins are raw pixels.
		if(item.viewType == MyAdapterItem.LISTITEM_TYPE_ITEM)
		{
			// 調整 item check box / image view layout
			if(item.itemCheckBoxVisiblity == View.VISIBLE)
			{
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
				// With the check box shown, it takes the indent and the image gets 5 px on each
				// side.
				lp1.leftMargin = tag.headerExpand.getLayoutParams().width;
				tag.itemCheck.setLayoutParams(lp1);

				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
				lp2.leftMargin = 5;
				lp2.rightMargin = 5;
				tag.itemImage.setLayoutParams(lp2);
				
			}
			else
			{
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
				// Without the check box, the image takes the indent itself.
				lp2.leftMargin = tag.headerExpand.getLayoutParams().width;
				lp2.rightMargin = 5;
				tag.itemImage.setLayoutParams(lp2);	
			}
		}
		

		return convertView;
	}

	// 加入項目
	public void addHeader(String HeaderText, int headerImageResourceId, Object object) {
		// Appends at the end; like every mutator except setHeaderExpanded, it does not notify the
		// list.
		mItems.add(new MyAdapterItem(HeaderText,headerImageResourceId,object));
	}
	public void addHeader(String HeaderText, int headerImageResourceId, Object object, int tag) {
		mItems.add(new MyAdapterItem(HeaderText,headerImageResourceId,object,tag));
	}
	/**
	 * Copies rows before position, the new row, then the remaining rows into a new list. Example
	 * with 3 rows: position 1 gives [0, new, 1, 2]; position 3 fails 3 <= 2 and appends; a
	 * negative position adds nothing.
	 */
	public void insertItem(int position, String title,String text, int ImageResourceId, Object object, int tag) {
		if(position >= 0)
		{
			if(position <= mItems.size() - 1)
			{
				ArrayList<MyAdapterItem> list = new ArrayList<MyAdapterItem>();
				
				for(int x = 0 ; x < position ; x++)
					list.add(mItems.get(x));
				
				list.add(new MyAdapterItem(title,text,ImageResourceId,object,tag));
				
				for(int x = position ; x < mItems.size() ; x++)
					list.add(mItems.get(x));
				
				// mItems now points to a new list object; handlers read the field at click time,
				// so they see the new list.
				mItems = (ArrayList<MyAdapterItem>) list.clone();
			}
			else
			{
				mItems.add(new MyAdapterItem(title,text,ImageResourceId,object,tag));
			}
		}
		
		
	}
	/**
	 * Same insertion rules as the overload above, with the row's tag left at 0.
	 */
	public void insertItem(int position, String title,String text, int ImageResourceId, Object object) {
		if(position >= 0)
		{
			if(position <= mItems.size() - 1)
			{
				ArrayList<MyAdapterItem> list = new ArrayList<MyAdapterItem>();
				
				for(int x = 0 ; x < position ; x++)
					list.add(mItems.get(x));
				
				list.add(new MyAdapterItem(title,text,ImageResourceId,object));
				
				for(int x = position ; x < mItems.size() ; x++)
					list.add(mItems.get(x));
				
				mItems = (ArrayList<MyAdapterItem>) list.clone();
			}
			else
			{
				mItems.add(new MyAdapterItem(title,text,ImageResourceId,object));
			}
		}
		
		
	}
	/**
	 * When a Drawable is given, getView shows it in place of any resource id.
	 */
	public void addItem(String title,String text, Drawable ImageDrawable,Object object) {
		mItems.add(new MyAdapterItem(title,text,ImageDrawable,object));
	}
	public void addItem(String title,String text, int ImageResourceId, Object object) {
		mItems.add(new MyAdapterItem(title,text,ImageResourceId,object));
	}
	public void addItem(String title,String text, Drawable ImageDrawable,Object object, int tag) {
		mItems.add(new MyAdapterItem(title,text,ImageDrawable,object,tag));
	}
	public void addItem(String title,String text, int ImageResourceId, Object object, int tag) {
		mItems.add(new MyAdapterItem(title,text,ImageResourceId,object,tag));
	}
	
	// 清空項目
	public void clear(){
		// Leaves listeners and the ellipsize setting untouched.
		mItems.clear();
	}
	
	// 移除
	public void removeItem(int position) {
		// ArrayList.remove throws for a bad position; rows after it shift down by one.
		mItems.remove(position);
	}
	
	// 設定Item顯示與否
	public void setItemVisiblity(int position,int visiblity)
	{
		// Has an effect only on item rows, and only after the list is refreshed.
		mItems.get(position).itemVisiblity = visiblity;
	}
	
	// 設定CheckBox是否顯示
	public void setCheckBoxVisiblity(int position,int visiblity)
	{
		mItems.get(position).itemCheckBoxVisiblity = visiblity;
	}
	
	// 全部設定打勾或取消
	public void setAllChecked(boolean check)
	{
		// Sets the flag on header rows too, and it fires no OnCheckedChangedListener, since only a
		// check box click does that.
		for(int x = 0 ; x < mItems.size() ; x++)
		{
			mItems.get(x).itemChecked = check;
		}
	}
		
	// 設定Expanded是否顯示
	public void setExpandedVisiblity(int position,int visiblity)
	{
		mItems.get(position).headerExpandedVisiblity = visiblity;
	}
	
	// 設定Item Progress Bar是否顯示
	public void setItemProgressBarVisiblity(int position,int visiblity)
	{
		mItems.get(position).itemProgressBarVisiblity = visiblity;
	}
	
	// 設定Item Button是否顯示
	public void setItemButtonVisiblity(int position,int visiblity)
	{
		mItems.get(position).itemButtonVisiblity = visiblity;
	}
	
	
	// 設定Header Image Button
	public void setHeaderImageButtonResourceId(int position, int headerImageButtonResourceId)
	{
		mItems.get(position).headerImageButtonResourceId = headerImageButtonResourceId;
	}
	
	// 設定Header Image Button是否顯示
	public void setHeaderImageButtonVisiblity(int position, int visiblity)
	{
		mItems.get(position).headerImageButtonVisiblity = visiblity;
	}
	
	// 設定Header Progress Bar是否顯示
	public void setHeaderProgressBarVisiblity(int position, int visiblity)
	{
		mItems.get(position).headerProgressBarVisiblity = visiblity;
	}
	
	// 設定Header Expanded
	public void setHeaderExpanded(int position, boolean expanded)
	{
		// Saved so a veto restores the exact previous value; the listener is called even when the
		// value does not change.
		boolean oriExpanded = mItems.get(position).headerExpanded;
		mItems.get(position).headerExpanded = expanded;
		
		if(mOnExpandChangedListener != null)
		{
			boolean result = mOnExpandChangedListener.OnExpandChanged(position,mItems.get(position).headerExpanded);
			
			if(!result) mItems.get(position).headerExpanded = oriExpanded;
		}
		
		// Always redraws, so the icon follows whichever value was kept.
		notifyDataSetChanged();
	}
	
	// 設定Item Title Ellipsize
	public void setItemTitleEllipsize(TextUtils.TruncateAt where)
	{
		mItemTitleEllipsize = where;
	}
	
	// 取得Item Title Ellipsize
	public TextUtils.TruncateAt getItemTitleEllipsize()
	{
		return mItemTitleEllipsize;
	}
	
	/**
	 * Refreshes the list, then tells the optional listener that a refresh was requested.
	 */
	public void updateView()
	{
		notifyDataSetChanged();
		if(mOnUpdateViewListener != null) mOnUpdateViewListener.OnUpdateView();
	}
	
	// 建立一個類別，用來儲存listitem中的項目
	class ViewTag {
		/**
		 * Child views found once per inflated row and reused while the view is recycled.
		 */
		public LinearLayout headerLayout;
		public ImageButton headerExpand;
		public ImageButton headerImage;
		public TextView headerTitle;
		public ImageButton headerImageButton;
		public ProgressBar headerProgressBar;
		public LinearLayout itemLayout;
		public LinearLayout itemLayout2;
		public CheckBox itemCheck;
		public ImageView itemImage;
		public TextView itemTitle;
		public TextView itemText;
		public ProgressBar itemProgressBar;
		public ImageView itemButton;
		public ImageView noteImageView;
		public RelativeLayout noteRelativelayout;
		public TextView noteTextView;
	}

	public interface OnCheckedChangedListener{
		public void OnCheckedChanged(int position,boolean check);
	}
	public void setOnCheckedChangedListener(OnCheckedChangedListener Listener)
	{
		mOnCheckedChangedListener = Listener;
	}

	/**
	 * Return true to keep the new expanded state, false to revert it.
	 */
	public interface OnExpandChangedListener{
		public boolean OnExpandChanged(int position, boolean expand);
	}
	public void setOnExpandChangedListener(OnExpandChangedListener Listener)
	{
		mOnExpandChangedListener = Listener;
	}
	
	public interface OnHeaderImageClickListener{
		public void OnHeaderImageClick(int position, ImageButton imageButton);
	}
	public void setOnHeaderImageClickListener(OnHeaderImageClickListener Listener)
	{
		mOnHeaderImageClickListener = Listener;
	}
	
	/**
	 * Whatever this does, the adapter's own onTouch returns false.
	 */
	public interface OnHeaderImageTouchListener{
		public void OnHeaderImageTouch(int position, MotionEvent event, ImageButton imageButton);
	}
	public void setOnHeaderImageTouchListener(OnHeaderImageTouchListener Listener)
	{
		mOnHeaderImageTouchListener = Listener;
	}
	
	public interface OnHeaderTitleClickListener{
		public void OnHeaderTitleClick(int position, TextView textView);
	}
	public void setOnHeaderTitleClickListener(OnHeaderTitleClickListener Listener)
	{
		mOnHeaderTitleClickListener = Listener;
	}
	
	public interface OnHeaderImageButtonClickListener{
		public void OnHeaderImageButtonClick(int position);
	}
	public void setOnHeaderImageButtonClickListener(OnHeaderImageButtonClickListener l)
	{
		mOnHeaderImageButtonClickListener = l;
	}
	
	public interface OnItemButtonClickListener{
		public void OnItemButtonClick(int position, ImageView buttonView);
	}
	public void setOnItemButtonClickListener(OnItemButtonClickListener Listener)
	{
		mOnItemButtonClickListener = Listener;
	}
	
	/**
	 * Called from updateView after notifyDataSetChanged.
	 */
	public interface OnUpdateViewListener{
		public void OnUpdateView();
	}
	public void setOnUpdateViewListener(OnUpdateViewListener l)
	{
		mOnUpdateViewListener = l;
	}
}
