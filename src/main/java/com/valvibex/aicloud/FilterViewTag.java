/*
 * Holds the header and child widgets of one filter list row, mirroring the two halves of
 * FilterListItem.
 */
package com.valvibex.aicloud;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class FilterViewTag
{
    public LinearLayout filter_header;
    public ImageView header_image;
    public TextView header_displayname;

    public LinearLayout filter_child;
    public ImageView child_image;
    public TextView child_displayname;
    public TextView child_Info;
    public ImageButton child_expand;
}
