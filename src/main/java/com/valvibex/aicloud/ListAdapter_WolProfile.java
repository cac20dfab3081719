/*
 * Lists profiles by name, each row with a wake-up button whose clicks go to an optional
 * OnBtnClickListener. Rows are added with insert_profilelist and getView reads them directly from
 * mItems; neither insert_profilelist nor clear refreshes the view.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_WolProfile extends BaseAdapter{
	private LayoutInflater mInflater = null;
	private ArrayList<ProfileListItem> mItems = null;
	/**
	 * Null until SetOnBtnClickListener is called, and until then button clicks do nothing.
	 */
	private OnBtnClickListener mOnBtnClickListener = null;

	public ListAdapter_WolProfile(Context c){
		super();
		mInflater = LayoutInflater.from(c);
		mItems = new ArrayList<ProfileListItem>();
	}

	public interface OnBtnClickListener {  
        public void OnBtnClick(int pos, View v, Object o);
    }

	public void SetOnBtnClickListener(OnBtnClickListener listener)
	{
		mOnBtnClickListener = listener;
    }

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ProfileListItem getItem(int position) {
		if(position < 0 || position > mItems.size()-1)return null;
		return mItems.get(position);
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

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ProfileViewTag profileviewtag;

		if(convertView == null){
			convertView = mInflater.inflate(R.layout.listadapter_wolprofile, null);
			profileviewtag = new ProfileViewTag();

			profileviewtag.profile_name = (TextView) convertView.findViewById(R.id.profile_name);
			profileviewtag.btn_wakeup = (Button) convertView.findViewById(R.id.btn_wakeup);

			convertView.setTag(profileviewtag);
		}else{
			profileviewtag = (ProfileViewTag) convertView.getTag();
		}

		profileviewtag.profile_name.setText(mItems.get(index).profile_name_src);

		// Set on each bind so that a recycled button reports this row. The ProfileListItem itself,
		// not its stored object, is passed on. It is looked up in mItems at click time, so it
		// reflects the list at that moment.
		profileviewtag.btn_wakeup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnBtnClickListener!=null){
					mOnBtnClickListener.OnBtnClick(index, v, mItems.get(index));
				}
			}
		});

		return convertView;
	}

	/**
	 * Same insertion rules as the other list adapters: a negative index is ignored, and one at or
	 * past the end appends. Otherwise a new list is built, so orderindex 2 on rows a, b, c gives
	 * a, b, new, c.
	 */
	public void insert_profilelist(int orderindex, String profile_name_src, Object object) {
		if(orderindex < 0) return;
		if(orderindex > mItems.size()-1){
			mItems.add(new ProfileListItem(profile_name_src, object));
		}else{
			ArrayList<ProfileListItem> tmp = new ArrayList<ProfileListItem>();
			for(int i = 0 ; i < orderindex ; i ++)
				tmp.add(mItems.get(i));
			tmp.add(new ProfileListItem(profile_name_src, object));
			for(int i = orderindex; i < mItems.size() ; i ++)
				tmp.add(mItems.get(i));
			mItems = (ArrayList<ProfileListItem>)tmp.clone();
		}
	}
}
