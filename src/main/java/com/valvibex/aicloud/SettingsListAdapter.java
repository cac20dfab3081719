/*
 * Supplies the settings list from a flat ArrayList of SettingsListItem records. Headers and items
 * share one inflated row layout, and getView shows either the header part or the item part based
 * on the record's type. Callers add rows in display order, change button or image visibility by
 * index, and call updateView to redraw. A single adapter-wide listener receives clicks from any
 * row's button, together with that row's index, item and tag.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class SettingsListAdapter extends BaseAdapter
{
	public static interface OnItemButtonClickListener
	{
		/**
		 * position is the adapter index of the row whose button was pressed, and tag is a copy of
		 * that item's tag.
		 */
		void OnItemButtonClick(int position, SettingsListItem item, int tag);
	}

	private OnItemButtonClickListener mOnItemButtonClickListener = null;
	private LayoutInflater            mInflater                  = null;
	private ArrayList<SettingsListItem> mItems = null;

	/**
	 * Holds the child views of one inflated row. It is stored as the row's view tag, so recycled
	 * rows skip the findViewById lookups.
	 */
	class ViewTag
	{
		public LinearLayout  headerLayout = null;
    public TextView      headerTitle  = null;
		
		public LinearLayout  itemLayout   = null;
		public TextView      itemTitle    = null;
		public TextView      itemText     = null;
		public Button        itemButton   = null;
    public ImageView     imageView    = null;
	}
	
	public SettingsListAdapter(Context context)
	{
		super();
		mInflater = LayoutInflater.from(context);
		mItems    = new ArrayList<SettingsListItem>();
	}
	
	public void addHeader(String title)
	{
		mItems.add(new SettingsListItem(SettingsListItem.HEADER_TYPE, title, null, -1));
	}
	
	public void addHeader(String title, Object object, int tag)
	{
		mItems.add(new SettingsListItem(SettingsListItem.HEADER_TYPE, title, object, tag));
	}
	
	public void addItem(String title)
	{
		mItems.add(new SettingsListItem(SettingsListItem.ITEM_TYPE, title, null, -1));
	}
	
	public void addItem(String title, Object object, int tag)
	{
		mItems.add(new SettingsListItem(SettingsListItem.ITEM_TYPE, title, object, tag));
	}
	
	public void addItem(String title, String text)
	{
		mItems.add(new SettingsListItem(title, text, null, -1));
	}
	
	public void addItem(String title, String text, Object object, int tag)
	{
		mItems.add(new SettingsListItem(title, text, object, tag));
	}

	public void setOnItemButtonClickListener(OnItemButtonClickListener l)
	{
		mOnItemButtonClickListener = l;	
	}
	
	/**
	 * pos is an adapter index. An index outside the list throws from ArrayList.get. The change
	 * only shows after updateView.
	 */
	public void setButtonVisiblity(int pos, int v, String text)
	{
		mItems.get(pos).buttonVisiblity = v;	
		mItems.get(pos).buttonText      = text;	
	}

	public void setImageViewVisiblity(int pos, int v)
	{
		mItems.get(pos).imageViewVisiblity = v;	
	}
	
	/**
	 * Callers must call this after changing item fields directly, since the items do not notify
	 * the list themselves.
	 */
	public void updateView()
	{
		notifyDataSetChanged();
	}
	
	public int getCount()
	{
		return mItems.size();
	}

	public SettingsListItem getItem(int position)
	{
		return mItems.get(position);
	}
 
	public long getItemId(int position)
	{
		// Every row reports id 0, so row ids cannot tell rows apart.
		return 0;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewTag viewTag = null;
		
		if(convertView == null)
		{
			// The row is inflated with no parent, so the list view attaches it itself.
			convertView = mInflater.inflate(R.layout.settings_listadapter, null);
			
			viewTag = new ViewTag();
      viewTag.headerLayout = (LinearLayout)convertView.findViewById(R.id.Settings_headerLayout);
			viewTag.headerTitle  = (TextView)convertView.findViewById(R.id.Settings_headerTitle);
      viewTag.itemLayout   = (LinearLayout)convertView.findViewById(R.id.Settings_itemLayout);
			viewTag.itemTitle    = (TextView)convertView.findViewById(R.id.Settings_itemTitle);
			viewTag.itemText     = (TextView)convertView.findViewById(R.id.Settings_itemText);
			viewTag.itemButton   = (Button)convertView  .findViewById(R.id.Settings_itemButton);
			viewTag.imageView    = (ImageView)convertView  .findViewById(R.id.Settings_imageView);
			
			convertView.setTag(viewTag);
		}
		else
		{
			viewTag = (ViewTag)convertView.getTag();
		}

		// Both titles are set whatever the row's type, because the visibility calls at the end
		// decide which half is shown.
		viewTag.headerTitle.setText(mItems.get(position).title);
		
		viewTag.itemTitle .setText(mItems.get(position).title);
		viewTag.itemText  .setText(mItems.get(position).text);
		viewTag.itemButton.setText(mItems.get(position).buttonText);
		viewTag.itemButton.setVisibility(mItems.get(position).buttonVisiblity);
		// A new listener is bound on every call and captures the current position. This way a
		// recycled row reports the row it now shows rather than the one it was first made for.
		viewTag.itemButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				if(mOnItemButtonClickListener != null)
				{
					mOnItemButtonClickListener.OnItemButtonClick(position, mItems.get(position), mItems.get(position).tag);
				}
			}
		}); 
		
		viewTag.imageView.setVisibility(mItems.get(position).imageViewVisiblity);
		if(mItems.get(position).type == SettingsListItem.ITEM_TYPE)
		{
			// Whitespace-only text counts as empty. For example, text "" hides the second line and
			// stretches the title to the full row height, while "12 KB" shows it and wraps the
			// title. A null text here throws.
			if(mItems.get(position).text.trim().length() > 0)
			{
				viewTag.itemText.setVisibility(View.VISIBLE);
				viewTag.itemTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			else
			{
				viewTag.itemText.setVisibility(View.GONE);
				viewTag.itemTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}
				
		viewTag.headerLayout.setVisibility(mItems.get(position).type == SettingsListItem.HEADER_TYPE ? View.VISIBLE : View.GONE);
		viewTag.itemLayout.setVisibility(mItems.get(position).type == SettingsListItem.ITEM_TYPE ? View.VISIBLE : View.GONE);
	  
		return convertView;
	}

}
