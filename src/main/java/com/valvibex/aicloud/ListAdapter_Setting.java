/*
 * Backs a settings list whose rows are section headers or entries. An entry has a title, optional
 * content text, an optional button and an optional arrow image, each shown or hidden by visibility
 * values stored on its SettingListItem. insert_headerlist and insert_childlist build the two kinds
 * of item and splice them in at a position or append them. clear empties the list, and none of
 * these notify. getView binds a row through a reused SettingViewTag and wires its button to the
 * listener given to SetOnBtnClickListener.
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

public class ListAdapter_Setting extends BaseAdapter{

	private LayoutInflater mInflater = null;
	private ArrayList<SettingListItem> mItems = null;
	private OnBtnClickListener mOnBtnClickListener = null;	
	    
	public ListAdapter_Setting(Context context){
		mInflater = LayoutInflater.from(context);
		mItems = new ArrayList<SettingListItem>();
	}
	
	public interface OnBtnClickListener
	{
		public void OnBtnClick(int position, View view, Object object);
	}
	public void SetOnBtnClickListener(OnBtnClickListener listener){
		mOnBtnClickListener = listener;
	}
	
    @Override
    public int getCount() {
        return mItems.size();
    }
    
    @Override
    public SettingListItem getItem(int position) { 
    	// Positions outside 0..size-1 return null instead of throwing.
    	int p = position;
    	if (p < 0 || p > mItems.size()-1)
    	{
    		return null;
    	}
        return mItems.get(p); 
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
    	SettingViewTag viewTag;
        // The row layout is inflated only for a fresh view, with its lookups cached in a
        // SettingViewTag on the view's tag.
        if (convertView == null) {     
        	convertView = mInflater.inflate(R.layout.listadapter_setting, null);
        	            
            viewTag = new SettingViewTag();
            viewTag.linear_header = (LinearLayout) convertView.findViewById(R.id.linear_header);
            viewTag.setting_headerText = (TextView) convertView.findViewById(R.id.setting_headerText);
            
            viewTag.linear_list = (LinearLayout) convertView.findViewById(R.id.linear_list);
            viewTag.setting_title = (TextView) convertView.findViewById(R.id.setting_title);
            viewTag.setting_content = (TextView) convertView.findViewById(R.id.setting_content);
            viewTag.btn_clear = (Button) convertView.findViewById(R.id.btn_clear);    
            viewTag.next_image = (ImageView) convertView.findViewById(R.id.next_image);    
            
            convertView.setTag(viewTag);
        } else {
            viewTag = (SettingViewTag) convertView.getTag();
        }    
            
        // Every row holds both the header and the entry layouts; the item's header_visible and
        // list_visible values pick which one is shown.
        viewTag.linear_header.setVisibility(mItems.get(index).header_visible);
        viewTag.setting_headerText.setText(mItems.get(index).setting_headerText_src);

        viewTag.linear_list.setVisibility(mItems.get(index).list_visible);
        viewTag.setting_title.setText(mItems.get(index).setting_title_src);
        viewTag.setting_content.setVisibility(mItems.get(index).content_visible);
        viewTag.setting_content.setText(mItems.get(index).setting_content_src);
        // The button and the arrow image follow their own visibility values, so an entry may show
        // either, both or neither.
        viewTag.btn_clear.setVisibility(mItems.get(index).btn_visible);
        viewTag.btn_clear.setText(mItems.get(index).btn_clear_src);
        viewTag.next_image.setVisibility(mItems.get(index).image_visible);
        
        // Reattached on every bind so a recycled view reports its current index. The third
        // argument is the whole SettingListItem, not the object passed to the insert methods.
        viewTag.btn_clear.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// With no listener set, a tap does nothing.
				if (mOnBtnClickListener != null)
					mOnBtnClickListener.OnBtnClick(index, v, mItems.get(index));
			}
		});
        
		return convertView;    
	}       
    
    /*  Inserts at position; appends when position is past the end  */  
    public void insert_headerlist(int position, String headerText, Object object)
    {  
        // A negative position is ignored, and a position at or past the size appends (an empty
        // list always appends). Otherwise the list is rebuilt with the header placed at position:
        // [a,b,c] at position 2 becomes [a,b,new,c].
        if( position < 0 ) return;
    	else if(position > mItems.size()-1) mItems.add(new SettingListItem(headerText, object));
    	else
    	{
    		ArrayList<SettingListItem> tmp = new ArrayList<SettingListItem>();
    		for(int i=0; i<position; i++)
    		{
    			tmp.add(mItems.get(i));
    		}
    		tmp.add(new SettingListItem(headerText, object));
    		for(int i=position; i<mItems.size(); i++)
    		{
    			tmp.add(mItems.get(i));
    		}
    		mItems = (ArrayList<SettingListItem>)tmp.clone();
    	} 
    }   
    
    public void insert_childlist(int position, String title, int titlevisible, String content, int contentvisible, String btnText, int btnvisible, Object object)
    {  
        // Follows the same splice rules as insert_headerlist for an entry row; the three
        // visibility arguments go to the item's constructor and are read back in getView.
        if( position < 0 ) return;
    	else if(position > mItems.size()-1) mItems.add(new SettingListItem(title, titlevisible, content, contentvisible, btnText, btnvisible, object));
    	else
    	{
    		ArrayList<SettingListItem> tmp = new ArrayList<SettingListItem>();
    		for(int i=0; i<position; i++)
    		{
    			tmp.add(mItems.get(i));
    		}
    		tmp.add(new SettingListItem(title, titlevisible, content, contentvisible, btnText, btnvisible, object));
    		for(int i=position; i<mItems.size(); i++)
    		{
    			tmp.add(mItems.get(i));
    		}
    		mItems = (ArrayList<SettingListItem>)tmp.clone();
    		
    	} 
    }   

}
