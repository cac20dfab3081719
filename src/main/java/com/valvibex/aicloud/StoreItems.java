/*
 * Serializable wrapper around an ArrayList of ListItem that starts empty. get returns null instead
 * of throwing for any index outside 0..count()-1, so get(3) on three items gives null.
 */
package com.valvibex.aicloud;

import java.io.Serializable;
import java.util.ArrayList;

class StoreItems implements Serializable{
	
	private static final long serialVersionUID = -8299979596864780971L;

	public StoreItems(){
    	reset();
    	mItems = new ArrayList<ListItem>();
    }
    
    void reset(){
    	mItems = null;
    }

    public void clear(){
        mItems.clear();
    }

    public void add(ListItem object){
        mItems.add(object);
    }

    public ListItem get(int location){
    	if((location < 0) || (location > mItems.size()-1)){
			return null;
		}
        return mItems.get(location);
    }

    public int count(){
        return mItems.size();
    }

    ArrayList<ListItem> mItems = null;
}
