/*
 * Represents one row of the filter list, which is either a network header or a device child. The
 * constructor overload picks the kind: a Bitmap argument makes a header, an int resource id makes
 * a child. It hides the other half with View.GONE and records the kind in viewType.
 */
package com.valvibex.aicloud;

import android.graphics.Bitmap;
import android.view.View;

class FilterListItem {
    public static final int VIEW_TYPE_HEADER = 1;
    public static final int VIEW_TYPE_CHILD = 2;

    public int filter_header_visible;
    public Bitmap header_image_src;
    public String header_displayname_src;

    public int filter_child_visible;
    public int child_image_src;
    public String child_displayname_src;
    public String child_Info_src;

    /**
     * Fragment_Filter stores a String here, the network key, and casts it back when cancelling a
     * filter.
     */
    public Object object;

    public int networkTag;

    public int viewType;

    /**
     * viewType 0 matches neither VIEW_TYPE constant until one of the constructors sets it.
     */
    private void reset(){
        filter_header_visible = View.VISIBLE;
        header_image_src = null;
        header_displayname_src = "";
        filter_child_visible = View.VISIBLE;
        child_image_src = 0;
        child_displayname_src = "";
        child_Info_src = "";

        object = null;
        networkTag = 0;
        viewType = 0;
    }

    public FilterListItem(Bitmap image_src, String displayname_src,
                          Object obj, int network_tag){
        reset();
        filter_header_visible = View.VISIBLE;
        filter_child_visible = View.GONE;

        this.header_image_src = image_src;
        this.header_displayname_src = displayname_src;

        this.object = obj;
        this.networkTag = network_tag;
        this.viewType = VIEW_TYPE_HEADER;
    }

    public FilterListItem(int image_src, String displayname_src, String info_src,
                          Object obj, int network_tag){
        reset();
        filter_header_visible = View.GONE;
        filter_child_visible = View.VISIBLE;

        this.child_image_src = image_src;
        this.child_displayname_src = displayname_src;
        this.child_Info_src = info_src;

        this.object = obj;
        this.networkTag = network_tag;
        this.viewType = VIEW_TYPE_CHILD;
    }
}
