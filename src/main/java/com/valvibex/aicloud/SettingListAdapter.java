/*
 * Backs a settings list view with an in-memory list of SettingListItem rows, each able to show a
 * header, a title with optional content text, a clear button and a trailing image. Rows are added
 * through the two insert methods and drawn by getView, which reuses each inflated row's child
 * views through a SettingViewTag kept on the row. Taps on a row's button go, with the row position
 * and its item, to the one listener set by SetOnBtnClickListener; with none set, taps are ignored.
 * List changes are not announced, so callers must call notifyDataSetChanged themselves.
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

public class SettingListAdapter extends BaseAdapter
{
	/**
	 * Receives the row position, the tapped button view and the SettingListItem at that position.
	 */
	public interface OnBtnClickListener
	{
		public void OnBtnClick(int position,View convertView,Object object);
	}
	
	private LayoutInflater              	mInflater 			= null;
	private ArrayList<SettingListItem>  	mItems 				= null;
	private OnBtnClickListener          	mOnBtnClickListener = null;

	public SettingListAdapter(Context context)
	{
		this.mInflater = LayoutInflater.from(context);
		this.mItems    = new ArrayList<SettingListItem>();

	}

	public void SetOnBtnClickListener(OnBtnClickListener Listener)
	{
		this.mOnBtnClickListener = Listener;
	}

	@Override
	public int getCount()
	{
		return this.mItems.size();
	}

	@Override
	public SettingListItem getItem(int position)
	{
		// Positions outside 0..size-1 give null instead of an exception; with an empty list every
		// position does.
		if (position < 0 || position > this.mItems.size() - 1)
			return null;

		return this.mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void clear()
	{
		this.mItems.clear();
	}

	public int lenght()
	{
		return this.mItems.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final int       index = position;
		SettingViewTag  tag;
		if (convertView == null) 
		{
			// A row is inflated and its child views looked up only once; recycled rows get them
			// back from the tag.
			convertView                      = mInflater.inflate(R.layout.settinglistadapter, null);

			tag                              = new SettingViewTag();
			tag.linear_header                = (LinearLayout)convertView.findViewById(R.id.linear_header);
			tag.setting_headerText           = (TextView)convertView.findViewById(R.id.setting_headerText);
			tag.linear_list                  = (LinearLayout)convertView.findViewById(R.id.linear_list);
			tag.setting_title                = (TextView)convertView.findViewById(R.id.setting_title);
			tag.setting_content              = (TextView)convertView.findViewById(R.id.setting_content);
			tag.btn_clear                    = (Button)convertView.findViewById(R.id.btn_clear);
			tag.next_image                   = (ImageView)convertView.findViewById(R.id.next_image);
			convertView.setTag(tag);
		} 
		else 
		{
			tag = (SettingViewTag)convertView.getTag();
		}
		
		tag.linear_header.setVisibility(this.mItems.get(index).header_visible); 
		tag.setting_headerText.setText(this.mItems.get(index).setting_headerText_src); 
		tag.linear_list.setVisibility(this.mItems.get(index).list_visible);  
		tag.setting_title.setText(this.mItems.get(index).setting_title_src);
		tag.setting_content.setVisibility(this.mItems.get(index).content_visible); 
		tag.setting_content.setText(this.mItems.get(index).setting_content_src); 
		tag.btn_clear.setVisibility(this.mItems.get(index).btn_visible);
		tag.btn_clear.setText(this.mItems.get(index).btn_clear_src); 
		tag.next_image.setVisibility(this.mItems.get(index).image_visible);

		// A new listener is set on every bind so a recycled row's button reports its current
		// position, not the one it was first built for.
		tag.btn_clear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mOnBtnClickListener != null)
					mOnBtnClickListener.OnBtnClick(index,v,mItems.get(index));
			}
		});
		return convertView;
	}

	public void insert_headerlist(int position,String txt,Object object)
	{
		if (position < 0) 
			return;
		// Any position past the last index appends, so on a list of 3 both 3 and 7 land at index
		// 3, and on an empty list every non-negative position does.
		if (position > this.mItems.size() - 1)
		   	this.mItems.add(new SettingListItem(txt,object));
	    else
		{
			// Otherwise the list is rebuilt with the new item at position: inserting at 1 into
			// [a,b,c] gives [a,new,b,c].
			ArrayList<SettingListItem> data = new ArrayList<SettingListItem>();
			for (int i = 0; i < position; i++)
				data.add(this.mItems.get(i));

			data.add(new SettingListItem(txt,object));
			for (int i = position; i < this.mItems.size(); i++)
				data.add(this.mItems.get(i));

			this.mItems = (ArrayList<SettingListItem>)data.clone();
		}
	}
	public void insert_childlist(int position,String title_txt,int visiable,String content_txt,int visiable_btn,String txt_clear,int visiable_image,Object obj)
	{
		if (position < 0) 
			return;
		// Same placement rules as insert_headerlist, but the item is built from the title,
		// content, button and image settings instead of a header text.
		if (position > this.mItems.size() - 1)
		   	this.mItems.add(new SettingListItem(title_txt,visiable,content_txt,visiable_btn,txt_clear,visiable_image,obj));
	    else
		{
			ArrayList<SettingListItem> data = new ArrayList<SettingListItem>();
			for (int i = 0; i < position; i++)
				data.add(this.mItems.get(i));

			data.add(new SettingListItem(title_txt,visiable,content_txt,visiable_btn,txt_clear,visiable_image,obj));
			for (int i = position; i < this.mItems.size(); i++)
				data.add(this.mItems.get(i));

			this.mItems = (ArrayList<SettingListItem>)data.clone();
		}
	}
}
