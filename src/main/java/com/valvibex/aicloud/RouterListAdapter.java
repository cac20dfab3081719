/*
 * Backs a list view of router entries: each RouterListItem supplies an image (a bitmap or a
 * fallback resource), HTML-formatted text lines, and visibilities for the firmware and update
 * lines. Items enter through insert_routerlist, at a position or at the end, and clear removes
 * them all at once; getView binds them to rows and reuses each row's RouterViewTag holder. Neither
 * mutator calls notifyDataSetChanged, so a list redraws only after that is called on the adapter.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class RouterListAdapter extends BaseAdapter
{
    private LayoutInflater mInflater = null;
    private ArrayList<RouterListItem> mItems = null;
    
    public RouterListAdapter(Context context)
    {
        mInflater = LayoutInflater.from(context);
        mItems = new ArrayList<RouterListItem>();
    }

    @Override
    public int getCount()
    {
        return mItems.size();
    }

    @Override
    public RouterListItem getItem(int position)
    {
        // Out-of-range positions, including any position on an empty list, return null instead of
        // throwing.
        return position >= 0 && position <= mItems.size()-1 ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so an item's id changes when another item is inserted
        // before it.
        return position;
    }
    
    public void clear()
    {
        mItems.clear();
    }
    
    /**
     * Returns the same value as getCount.
     */
    public int lenght()
    {
        return mItems.size();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        RouterViewTag viewTag;
        
        // A recycled row already carries its holder in the tag, so the findViewById lookups run
        // only when a row is first inflated.
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.routerlistadapter, null);
            
            viewTag = new RouterViewTag();
            
            viewTag.router_image = (ImageView) convertView.findViewById(R.id.router_image);
            viewTag.router_nickname = (TextView) convertView.findViewById(R.id.router_nickname);
            viewTag.router_modelname = (TextView) convertView.findViewById(R.id.router_modelname);
            viewTag.router_WanIP = (TextView) convertView.findViewById(R.id.router_WanIP);
            viewTag.router_clients = (TextView) convertView.findViewById(R.id.router_clients);
            viewTag.router_firmware = (TextView) convertView.findViewById(R.id.router_firmware);
            viewTag.router_update = (TextView) convertView.findViewById(R.id.router_update);
    
            convertView.setTag(viewTag);
        }
        else 
        {
            viewTag = (RouterViewTag) convertView.getTag();
        }

        // A null bitmap falls back to the default drawable resource id, so a reused row never
        // keeps the previous item's picture.
        if(mItems.get(position).router_image_bmp == null)
        {
            viewTag.router_image.setImageResource(mItems.get(position).router_image_default);
        }
        else 
        {
            viewTag.router_image.setImageBitmap(mItems.get(position).router_image_bmp);
        }

        // Every text is parsed as HTML, so markup in the strings is rendered rather than shown
        // literally.
        viewTag.router_nickname.setText(Html.fromHtml(mItems.get(position).nickname));
        viewTag.router_modelname.setText(Html.fromHtml(mItems.get(position).modelname));
        viewTag.router_WanIP.setText(Html.fromHtml(mItems.get(position).wanip));
        viewTag.router_clients.setText(Html.fromHtml(mItems.get(position).clients));

        // The stored ints go straight to setVisibility, so they are expected to be View.VISIBLE,
        // INVISIBLE or GONE.
        viewTag.router_firmware.setVisibility(mItems.get(position).firmware_visible);
        viewTag.router_firmware.setText(Html.fromHtml(mItems.get(position).firmware));

        viewTag.router_update.setVisibility(mItems.get(position).update_visible);
        viewTag.router_update.setText(Html.fromHtml(mItems.get(position).update));

        return convertView;
    }
    
    public void insert_routerlist(int position, int router_image_default, Bitmap router_image_bmp, String nickname, String modelname, String wanip, String clients, String firmware, int firmware_visible, String update, int update_visible, Object fragment)
    {
        ArrayList<RouterListItem> data;
        
        // A negative position inserts nothing.
        if(position < 0)
        {
            return ;
        }
        
        // A position inside the list rebuilds it with the new item at that index: with items A, B,
        // C and position 1, the result is A, new, B, C.
        if(position <= mItems.size()-1)
        {
            data = new ArrayList<RouterListItem>();

            for(int i=0;i<position;i++)
                data.add(mItems.get(i));
            
            data.add(new RouterListItem(router_image_default, router_image_bmp, nickname, modelname, wanip, clients, firmware, firmware_visible, update, update_visible, fragment));

            for(int i=position;i<mItems.size();i++)
                data.add(mItems.get(i));
            
            mItems = (ArrayList<RouterListItem>) data.clone();
        }
        else
        {
            // Any position at or beyond the size appends: with three items, position 3 and
            // position 10 both put the new item fourth.
            mItems.add(new RouterListItem(router_image_default, router_image_bmp, nickname, modelname, wanip, clients, firmware, firmware_visible, update, update_visible, fragment));
        }
    }
    
}
