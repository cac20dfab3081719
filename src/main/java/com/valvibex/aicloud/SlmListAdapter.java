/*
 * Holds the rows of the share link list, each with an icon resource, a file name, an
 * HTML-formatted detail line and an attached object, and draws them through getView. Rows are
 * reused via an SlmViewTag kept on each inflated view; callers change the list through
 * insert_slmList, removeItem and clear and must call notifyDataSetChanged afterwards.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SlmListAdapter extends BaseAdapter
{
	private LayoutInflater              mInflater        = null;
	private ArrayList<SlmListItem>      mItems           = null;

	public SlmListAdapter(Context context)
	{
		this.mInflater = LayoutInflater.from(context);
		this.mItems    = new ArrayList<SlmListItem>();
	}

	@Override
	public int getCount()
	{
		return mItems.size();
	}

	@Override
	public SlmListItem getItem(int position)
	{
		// Out-of-range positions return null rather than throwing.
		if (position < 0 || position > mItems.size() - 1)
			return null;

		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void removeItem(int position)
	{
		// Rows after the removed one move down by one position.
		this.mItems.remove(position);
	}

	public void clear()
	{
		this.mItems.clear();
	}

	public int lenght()
	{
		return mItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final int       index    = position;
		SlmViewTag  tag;

		if (convertView == null) 
		{
			convertView                      = mInflater.inflate(R.layout.slmlistadapter, null);
			tag                              = new SlmViewTag();

			tag.file_image               	 = (ImageView)convertView.findViewById(R.id.file_image);
			tag.file_name                    = (TextView)convertView.findViewById(R.id.file_name);
			tag.file_context                 = (TextView)convertView.findViewById(R.id.file_context);
			convertView.setTag(tag);
		} 
		else 
		{
			tag = (SlmViewTag)convertView.getTag();
		}
		
		tag.file_image.setImageResource(this.mItems.get(index).imageResource); 
		tag.file_name.setText(this.mItems.get(index).filename); 
		// The detail line is parsed as HTML, so markup in it is rendered rather than shown as
		// text.
		tag.file_context.setText(Html.fromHtml(this.mItems.get(index).filecontext)); 

		return convertView;
	}

	public void insert_slmList(int position,int imageResource,String list_filename,String list_filecontext,Object object)
	{
		if (position < 0) 
			return;
		// A position past the last index appends; a lower one rebuilds the list with the new row
		// there and the rest shifted right, so inserting at 0 into [a,b] gives [new,a,b].
		if (position > this.mItems.size() - 1)
		   	this.mItems.add(new SlmListItem(imageResource,list_filename,list_filecontext,object));
	    else
		{
			ArrayList<SlmListItem> data = new ArrayList<SlmListItem>();
			for (int i = 0; i < position; i++)
				data.add(this.mItems.get(i));

			data.add(new SlmListItem(imageResource,list_filename,list_filecontext,object));
			for (int i = position; i < this.mItems.size(); i++)
				data.add(this.mItems.get(i));

			this.mItems = (ArrayList<SlmListItem>)data.clone();
		}
	}
}
