/*
 * Backs a single-choice list of entries, each with an icon, a title, an optional HTML description
 * and a radio button, and aims to keep one entry's radiobutton_checked flag set while the user
 * picks. insert appends MasterListItem objects and returns each one. getView binds rows and
 * attaches a listener: when a button becomes checked, it clears every flag, records the row in
 * radiotmp, reports the choice to the radio listener and triggers a redraw. clear_radio resets the
 * choice, and clear empties the list without notifying.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter_MasterList extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater = null;
	private ArrayList<MasterListItem> mItems = null;
	
	private ListAdapter_MasterList.OnMasterListRadioClickListener mOnMasterListRadioClickListener = null;
	
	private ListAdapter_MasterList.OnMasterListClickListener mOnMasterListClickListener = null;
	
	/**
	 * Index of the row currently treated as checked, or -1 when none is.
	 */
	private int radiotmp = -1;
	/**
	 * Set when the user checks a button; cleared by a later bind that draws the checked row or
	 * drops a stale flag.
	 */
	private boolean click = false;
	private boolean mEnabled = true;
	private AppGlobalVariable mAppGlobalVariable = AppGlobalVariable.getInstance();
	
    public ListAdapter_MasterList(Context context){
    	mContext = context;
		mInflater = LayoutInflater.from(context);
		mItems = new ArrayList<MasterListItem>();
	}
    
    @Override
    public int getCount() {
        return mItems.size();
    }
    
    @Override
    public MasterListItem getItem(int position) { 
    	int p = position;
    	if (p < 0 || p > mItems.size()-1)
    	{
    		return null;
    	}
        return mItems.get(p); 
    }
    
    @Override
    public long getItemId(int position) {  
        return position;  
    }
 
    public interface OnMasterListRadioClickListener{
    	public void OnClick(int position, Object object, int wifi_mode, Object object2);
    }
    
    public void setOnMasterListRadioClickListener(OnMasterListRadioClickListener listener){
    	mOnMasterListRadioClickListener = listener;
    }
    
    public interface OnMasterListClickListener{
    	public void OnClick(int type, int position, View view, Object object);
    }
    
    public void setOnMasterListClickListener(OnMasterListClickListener listener){
    	mOnMasterListClickListener = listener;
    }
    
    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
    	
    	// An exception thrown while binding is caught, and the method then returns null instead of
    	// a row.
    	try
    	{ 
    		MasterListViewTag viewTag;
    		if (convertView == null) {    	
    			convertView = mInflater.inflate(R.layout.listadapter_masterlist, null);
    			viewTag = new MasterListViewTag();
        	
    			viewTag.master_icon = (ImageView)convertView.findViewById(R.id.master_icon);
    			viewTag.master_title = (TextView)convertView.findViewById(R.id.master_title);
    			viewTag.master_desc = (TextView)convertView.findViewById(R.id.master_desc);
    			viewTag.master_radiobutton = (RadioButton)convertView.findViewById(R.id.master_radiobutton);
    	   
    			convertView.setTag(viewTag);
    		} else {
    			viewTag = (MasterListViewTag) convertView.getTag();
    		}
        
    		MasterListItem item = null;
    		if (index >= 0 && index <= mItems.size()-1){
    			item = mItems.get(index);
    		}
    
    		if(item != null){
    			viewTag.master_icon.setImageBitmap(item.icon);
    			viewTag.master_title.setText(item.title);
               
    			// An empty description hides the text view. Any other value is parsed as HTML, so
    			// markup such as <b> is rendered rather than shown.
    			if(item.desc.equals("")){
    				viewTag.master_desc.setVisibility(View.GONE);
    			}else{
    				String str = item.desc;
    				viewTag.master_desc.setText(Html.fromHtml(str));
    				viewTag.master_desc.setVisibility(View.VISIBLE);
    			}
               
    			viewTag.master_radiobutton.setVisibility(item.radiobutton_visible);
    			// Reconciles radiotmp with the item's flag. The first checked item bound sets
    			// radiotmp. A checked item on another row takes over while no user click is
    			// pending. If a click is pending, that stale flag is cleared and the pending click
    			// consumed.
    			if(radiotmp == -1 && item.radiobutton_checked){
    				radiotmp = index;
    			} else if(radiotmp != index && item.radiobutton_checked && click == false){
    				radiotmp = index;
    			} else if(radiotmp != index && item.radiobutton_checked && click){
    				item.radiobutton_checked = false;
    				click = false;
    			}
    			// Final copies let the anonymous listener below reach this row's view holder and
    			// item.
    			final MasterListViewTag viewTag_OnCheckedChangeListener = viewTag;
    			final MasterListItem item_OnCheckedChangeListener = item;
    			final CompoundButton.OnCheckedChangeListener radioListener = new RadioButton.OnCheckedChangeListener() {
                                                                         
    				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { 
    					// Only one radio button may be checked at a time
    					if(isChecked){
    						// Clearing every flag before setting this row's keeps the one-checked
    						// rule even for rows that are off screen.
    						for(int i=0; i< mItems.size(); i++){
    							mItems.get(i).radiobutton_checked = false;
                    	   
                        }
    						mItems.get(index).radiobutton_checked = true;                                                                     
    						radiotmp = index;
                        
    						click = true;
                        
    						// Reports the row index, the radio button view, the item's type and
    						// its object; the listener must be set before the user can check a
    						// button.
    						mOnMasterListRadioClickListener.OnClick(index, viewTag_OnCheckedChangeListener.master_radiobutton, item_OnCheckedChangeListener.type, item_OnCheckedChangeListener.object);
    						// The redraw makes the other visible rows rebind and show as
    						// unchecked.
    						notifyDataSetChanged();
    					}
    				}
    			};      

    			// A button is checked only when its row is radiotmp and the item flag agrees. The
    			// listener is detached during setChecked, so a state change made here does not run
    			// the handler above.
    			viewTag.master_radiobutton.setOnCheckedChangeListener(null);
    			if(radiotmp != -1)
    			{
    				if(radiotmp == index && item.radiobutton_checked == true){
                     	viewTag.master_radiobutton.setChecked(true);
                     	// Drawing the chosen row ends the pending click state.
                     	click = false;
    				}else{
    					viewTag.master_radiobutton.setChecked(false);
    				}
    			}else{
    				viewTag.master_radiobutton.setChecked(false);
    			}
    			viewTag.master_radiobutton.setOnCheckedChangeListener(radioListener);
    		}
    		return convertView;
    	}
    	catch(Exception e)
    	{
    		
    	}
    	return null;
    }   
    
    public MasterListItem insert(int type, Bitmap icon, String title, String desc, int radiobutton_visible, boolean radiobutton_checked, Object object)
    {  
         mItems.add(new MasterListItem(type, icon, title, desc, radiobutton_visible, radiobutton_checked, object));
         // Returns the item just added, so the caller can keep it and change its fields directly.
         return mItems.get(mItems.size()-1);
    }    
    
    public void clear_radio(){
    	// With -1 and all flags cleared, the next bind finds no checked row until one is picked
    	// again.
    	radiotmp = -1;
        for(int i=0; i< mItems.size(); i++){
        		mItems.get(i).radiobutton_checked = false;
        }
        notifyDataSetChanged();
	}
   
    public void clear(){
    	mItems.clear();
	}

    public int lenght(){
    	return mItems.size();
	}
    
    public void setEnabled(boolean bln){
    	mEnabled = bln;
    }
    
}
