/*
 * Backs a ListView in which every row inflates one layout holding a section for each row kind:
 * router, device, dashboard scan, add-router, file, aiparent, favourite header and child, and
 * download folder. getView copies each section's visibility and content from the ListItem at that
 * position, so the visibility values stored on the item decide which section a row shows. The
 * insert_* methods each pick a ListItem constructor for their kind and place the item at a
 * position or at the end. insert_*, removeItem and clear do not notify the view, so callers must
 * call notifyDataSetChanged afterwards. Taps go to six listener interfaces, and radiotmp and click
 * together keep at most one dashboard radio button drawn as checked.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

public class MyListAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;

    /**
     * Backing list of rows. An insert at a middle position replaces this reference with a newly
     * built list instead of editing the old one in place.
     */
    private ArrayList<ListItem> mItems = null;

    /**
     * Each listener stays null until its setter runs. Only the checkbox listener is null-checked
     * before use, so the others must be set before their buttons can be tapped.
     */
    private OnRadioClickListener mOnRadioClickListener = null;

    private OnButtonClickListener mOnButtonClickListener = null;

    private OnCheckboxChangeListener mOnCheckboxChangeListener = null;

    private OnDeviceClickListener mOnDeviceClickListener = null;

    private OnFavorClickListener mOnFavorClickListener = null;

    private OnDownloadDeleteClickListener mOnDownloadDeleteClickListener = null;


    /**
     * Position of the dashboard row whose radio button is drawn checked, or -1 for none. getView
     * and the radio handler update it, and clear_radio resets it.
     */
    private int radiotmp = -1;
    /**
     * Set when the user checks a radio button and reset once that row is bound again. This lets
     * getView tell a fresh user choice apart from radioCheck flags already stored on the items.
     */
    private boolean click = false;

    public MyListAdapter(Context context) {
        super();
        // The inflater is taken once from the context and reused for every new row in getView.
        mInflater = LayoutInflater.from(context);
        mItems = new ArrayList<ListItem>();
    }

    /**
     * Reports the backing list size, the same value lenght returns.
     */
    public int getCount() {
        return mItems.size();
    }

    /**
     * Returns null for an out-of-range position instead of throwing. On an empty list size - 1 is
     * -1, so every position gives null.
     */
    public ListItem getItem(int position) {
        if (position < 0 || position > mItems.size() - 1) {
            return null;
        } else {
            return mItems.get(position);
        }
    }

    /**
     * Ids are positions, so an item's id changes whenever items before it are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public void setOnRadioClickListener(OnRadioClickListener Listener) {
        mOnRadioClickListener = Listener;
    }

    public void setOnButtonClickListener(OnButtonClickListener Listener) {
        mOnButtonClickListener = Listener;
    }

    public void setOnCheckboxChangeListener(OnCheckboxChangeListener Listener) {
        mOnCheckboxChangeListener = Listener;
    }

    public void setOnDeviceClickListener(OnDeviceClickListener Listener) {
        mOnDeviceClickListener = Listener;
    }

    public void setOnFavorClickListener(OnFavorClickListener Listener) {
        mOnFavorClickListener = Listener;
    }

    public void setOnDownloadDeleteClickListener(OnDownloadDeleteClickListener Listener){
        mOnDownloadDeleteClickListener = Listener;
    }

    /**
     * A recycled convertView keeps the children and values of the row it showed before. Every
     * section below is therefore reset from the item at this position, or stale values would
     * remain. position must be a valid index, because mItems.get is called without a range check.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewTag viewTag;
        final int index = position;
        if (convertView == null) {
            // No parent is passed, so layout_* attributes on the layout's root are not resolved
            // against the ListView.
            convertView = mInflater.inflate(R.layout.mylistadapter, null);

            // ViewTag holds the looked-up children, so findViewById runs only once per inflated
            // row rather than on every bind.
            viewTag = new ViewTag();

            viewTag.router_linearlayout = (LinearLayout) convertView.findViewById(R.id.router_linearlayout);
            viewTag.router_icon = (ImageView) convertView.findViewById(R.id.router_icon);
            viewTag.router_info = (TextView) convertView.findViewById(R.id.router_info);
            viewTag.router_name = (TextView) convertView.findViewById(R.id.router_name);

            viewTag.devicelist_linearlayout = (LinearLayout) convertView.findViewById(R.id.devicelist_linearlayout);
            viewTag.devicelist_linearlayout3 = (LinearLayout) convertView.findViewById(R.id.devicelist_linearlayout3);
            viewTag.device_item = (ImageView) convertView.findViewById(R.id.device_item);
            viewTag.device_name = (TextView) convertView.findViewById(R.id.device_name);
            viewTag.device_info = (TextView) convertView.findViewById(R.id.device_info);
            viewTag.device_progressbar = (ProgressBar) convertView.findViewById(R.id.device_progressbar);
            viewTag.device_expand = (ImageButton) convertView.findViewById(R.id.device_expand);

            viewTag.all_scan_linearlayout = (LinearLayout) convertView.findViewById(R.id.all_scan_linearlayout);
            viewTag.all_scan_linearlayout2 = (LinearLayout) convertView.findViewById(R.id.all_scan_linearlayout2);
            viewTag.all_scan_linearlayout3 = (LinearLayout) convertView.findViewById(R.id.all_scan_linearlayout3);
            viewTag.all_scan_item = (ImageView) convertView.findViewById(R.id.all_scan_item);
            viewTag.all_scan_nickname = (TextView) convertView.findViewById(R.id.all_scan_nickname);
            viewTag.all_scan_status = (TextView) convertView.findViewById(R.id.all_scan_status);
            viewTag.all_scan_radiobutton = (RadioButton) convertView.findViewById(R.id.all_scan_radiobutton);

            viewTag.add_router_linearlayout = (LinearLayout) convertView.findViewById(R.id.add_router_linearlayout);

            viewTag.filelist_linear1 = (LinearLayout) convertView.findViewById(R.id.filelist_linear1);
            viewTag.filelist_checkbox = (CheckBox) convertView.findViewById(R.id.filelist_checkbox);
            viewTag.filelist_image = (ImageView) convertView.findViewById(R.id.filelist_image);
            viewTag.filelist_name = (TextView) convertView.findViewById(R.id.filelist_name);
            viewTag.filelist_context = (TextView) convertView.findViewById(R.id.filelist_context);
            viewTag.filelist_button = (ImageButton) convertView.findViewById(R.id.filelist_button);

            viewTag.aiparent_linearlayout = (LinearLayout) convertView.findViewById(R.id.aiparent_linearlayout);
            viewTag.aiparent_icon = (ImageView) convertView.findViewById(R.id.aiparent_icon);
            viewTag.aiparent_title = (TextView) convertView.findViewById(R.id.aiparent_title);
            viewTag.aiparent_artist = (TextView) convertView.findViewById(R.id.aiparent_artist);

            viewTag.favor_header = (LinearLayout) convertView.findViewById(R.id.favor_header);
            viewTag.header_image = (ImageView) convertView.findViewById(R.id.header_image);
            viewTag.header_displayname = (TextView) convertView.findViewById(R.id.header_displayname);

            viewTag.favor_child = (LinearLayout) convertView.findViewById(R.id.favor_child);
            viewTag.child_dirname = (TextView) convertView.findViewById(R.id.child_dirname);
            viewTag.child_hostname = (TextView) convertView.findViewById(R.id.child_hostname);
            viewTag.child_expand = (ImageButton) convertView.findViewById(R.id.child_expand);

            viewTag.download_folder = (LinearLayout) convertView.findViewById(R.id.download_folder);
            viewTag.downloadfolder_image = (ImageView) convertView.findViewById(R.id.downloadfolder_image);
            viewTag.downloadfolder_dirname = (TextView) convertView.findViewById(R.id.downloadfolder_dirname);
            viewTag.downloadfolder_state = (TextView) convertView.findViewById(R.id.downloadfolder_state);
            viewTag.downloadfolder_delete = (ImageButton) convertView.findViewById((R.id.downloadfolder_delete));

            convertView.setTag(viewTag);
        } else {
            // Reuses the children cached when this row was first inflated.
            viewTag = (ViewTag) convertView.getTag();
        }

        // Visibility is set per section from the item; this is how one layout serves every row
        // kind.
        viewTag.router_linearlayout.setVisibility(mItems.get(index).router_visible);
        viewTag.router_icon.setImageBitmap(mItems.get(index).router_icon_src);
        viewTag.router_info.setText(mItems.get(index).router_info_src);
        viewTag.router_name.setText(mItems.get(index).router_name_src);

        viewTag.devicelist_linearlayout.setVisibility(mItems.get(index).device_visible);
        viewTag.devicelist_linearlayout3.setVisibility(mItems.get(index).devicelist_linearlayout3_visible);
        viewTag.device_item.setImageResource(mItems.get(index).device_item_src);
        viewTag.device_name.setText(mItems.get(index).device_name);
        viewTag.device_info.setText(mItems.get(index).device_info);
        viewTag.device_progressbar.setVisibility(mItems.get(index).device_progressbar_visible);
        viewTag.device_expand.setVisibility(mItems.get(index).device_expand_visible);

        // A new listener is attached on every bind, so the captured index matches the row's
        // current position even after recycling.
        viewTag.device_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDeviceClickListener.OnDeviceClick(index, mItems.get(index).deviceType, v, mItems.get(index).object);
            }
        });

        // All dashboard fields are set even when the section is hidden, keeping recycled rows
        // consistent.
        viewTag.all_scan_linearlayout.setVisibility(mItems.get(index).all_scan_visible); //dashboard render
        viewTag.all_scan_item.setImageBitmap(mItems.get(index).all_scan_item_src);
        viewTag.all_scan_nickname.setText(mItems.get(index).all_scan_nickname_src);
        viewTag.all_scan_status.setVisibility(mItems.get(index).all_scan_status_visible);

        // Online draws the status in the first colour, offline in the second.
        if (mItems.get(index).all_scan_isOnline) {
            String tmp = mItems.get(index).all_scan_status_src;
            tmp = "<font color=#99ccff>"+tmp+"</font>";
            viewTag.all_scan_status.setText(Html.fromHtml(tmp));
        } else {
            String tmp = mItems.get(index).all_scan_status_src;
            tmp = "<font color=#ffa500>"+tmp+"</font>";
            viewTag.all_scan_status.setText(Html.fromHtml(tmp));
        }

        viewTag.all_scan_radiobutton.setVisibility(mItems.get(index).all_scan_radiobutton_visible);
        // radiotmp keeps the position of the single checked radio button
        if (radiotmp == -1 && mItems.get(index).radioCheck) {
            // The first row bound with radioCheck set takes the selection while none is held.
            radiotmp = index;
        } else if (radiotmp != index && mItems.get(index).radioCheck && !click) {
            // With no pending click, a later row flagged radioCheck takes over. When several items
            // are flagged, the last one bound wins.
            radiotmp = index;
        } else if (radiotmp != index && mItems.get(index).radioCheck && click) {
            // After a user click, any other row still flagged loses its flag instead, and click is
            // reset. For example, with radiotmp 0 after a tap, binding row 2 with radioCheck true
            // sets that flag to false.
            mItems.get(index).radioCheck = false;
            click = false;
        }
        // Final copy so the anonymous listeners below can reach this row's views.
        final ViewTag tag = viewTag;
        // The listener is replaced before setChecked runs further down, so a state change made
        // while binding reaches this position's handler rather than one left from the row's
        // previous position. A change to checked made during binding also runs this handler.
        viewTag.all_scan_radiobutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking is handled; a button turning unchecked through rebinding does
                // nothing here.
                if (isChecked) {
                    // The range check skips a radiotmp that no longer indexes an item after
                    // removals or clear.
                    if (radiotmp != -1 && radiotmp < mItems.size()) {
                        mItems.get(radiotmp).radioCheck = false;
                    }
                    // Example: tapping row 3 while row 1 is selected clears item 1's radioCheck,
                    // sets radiotmp to 3 and click to true. The rebind then checks row 3 only and
                    // resets click.
                    radiotmp = index;
                    click = true;
                    mOnRadioClickListener.OnRadioClick(index, tag.all_scan_radiobutton,
                            mItems.get(index).deviceType, mItems.get(index).object);
                    // Rebinds every visible row so the previously selected button is redrawn
                    // unchecked.
                    MyListAdapter.this.notifyDataSetChanged();
                }
            }
        });
        // The drawn state comes from radiotmp alone, not from radioCheck, so at most one row shows
        // a checked button.
        if (radiotmp != -1) {
            if (radiotmp == position) {
                viewTag.all_scan_radiobutton.setChecked(true);
                // The selected row has now been redrawn, so the pending click is consumed.
                click = false;
            } else {
                viewTag.all_scan_radiobutton.setChecked(false);
            }
        } else {
            viewTag.all_scan_radiobutton.setChecked(false);
        }

        viewTag.add_router_linearlayout.setVisibility(mItems.get(index).add_router_visible);

        viewTag.filelist_linear1.setVisibility(mItems.get(index).filelist_visible);
        viewTag.filelist_checkbox.setVisibility(mItems.get(index).filelist_checkbox_visible);
        // This is replaced before setChecked for the same reason as the radio button. setChecked
        // fires the current listener, which writes the stored value back to the item and reports
        // it to mOnCheckboxChangeListener whenever the state changes.
        viewTag.filelist_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The item keeps the checked state, so a recycled row shows the correct value when
                // it is bound again.
                mItems.get(index).filelist_checked = isChecked;
                if (mOnCheckboxChangeListener != null) {
                    mOnCheckboxChangeListener.OnCheckboxChange(index, isChecked, mItems.get(index).object);
                }
            }
        });
        viewTag.filelist_checkbox.setChecked(mItems.get(index).filelist_checked);

        // A non-null thumbnail drawable takes precedence over the image resource id.
        if (mItems.get(index).filelist_thumbnail == null) { // filelist render
            viewTag.filelist_image.setImageResource(mItems.get(index).filelist_image_src);
        } else {
            viewTag.filelist_image.setImageDrawable(mItems.get(index).filelist_thumbnail);
        }
        viewTag.filelist_name.setText(mItems.get(index).filelist_name_src);
        viewTag.filelist_context.setText(mItems.get(index).filelist_context_src);
        viewTag.filelist_button.setVisibility(mItems.get(index).filelist_button_visible);
        viewTag.filelist_button.setImageResource(mItems.get(index).filelist_button_src);
        // Reports the position and the item's deviceType and object captured at bind time, plus
        // the tapped view.
        viewTag.filelist_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnButtonClickListener.OnButtonClick(index, mItems.get(index).deviceType, v, mItems.get(index).object);
            }
        });

        viewTag.aiparent_linearlayout.setVisibility(mItems.get(index).aiparent_visible);
        viewTag.aiparent_icon.setImageBitmap(mItems.get(index).aiparent_icon_src);
        viewTag.aiparent_title.setText(mItems.get(index).aiparent_title_src);
        // The artist line has its own visibility inside the aiparent section.
        viewTag.aiparent_artist.setVisibility(mItems.get(index).aiparent_artist_visible);
        viewTag.aiparent_artist.setText(mItems.get(index).aiparent_artist_src);

        viewTag.favor_header.setVisibility(mItems.get(index).favor_header_visible);
        viewTag.header_image.setImageBitmap(mItems.get(index).header_image_src);
        viewTag.header_displayname.setText(mItems.get(index).header_displayname_src);

        viewTag.favor_child.setVisibility(mItems.get(index).favor_child_visible);
        viewTag.child_dirname.setText(mItems.get(index).child_dirname_src);
        viewTag.child_hostname.setText(mItems.get(index).child_hostname_src);
        // Within the favourite sections, only child_expand gets a click handler; the header has
        // none.
        viewTag.child_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnFavorClickListener.OnFavorClick(index, mItems.get(index).deviceType, v, mItems.get(index).object);
            }
        });

        viewTag.download_folder.setVisibility(mItems.get(index).download_folder_visible);
        viewTag.downloadfolder_image.setImageResource(mItems.get(index).downloadfolder_image_src);
        viewTag.downloadfolder_dirname.setText(mItems.get(index).downloadfolder_dirname_src);
        viewTag.downloadfolder_state.setVisibility(mItems.get(index).downloadfolder_state_visible);
        viewTag.downloadfolder_state.setText(mItems.get(index).downloadfolder_state_src);
        // Passes this row's download_folder section in place of a device type, along with the
        // tapped button.
        viewTag.downloadfolder_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                mOnDownloadDeleteClickListener.OnDownloadDeleteClick(index, tag.download_folder, v, mItems.get(index).object);
            }
        });

        return convertView;
    }

    /**
     * Receives the position, the RadioButton that was checked (typed as Object), and the item's
     * deviceType and object.
     */
    public static abstract interface OnRadioClickListener {
        public abstract void OnRadioClick(int position, Object radioButton, int deviceType, Object object);
    }

    /**
     * Called on every file checkbox change, including changes made by setChecked while a row is
     * bound.
     */
    public static abstract interface OnCheckboxChangeListener {
        public abstract void OnCheckboxChange(int position, boolean isChecked, Object object);
    }

    /**
     * Called when a file row's trailing button is tapped.
     */
    public static abstract interface OnButtonClickListener {
        public abstract void OnButtonClick(int position, int deviceType, View view, Object object);
    }

    /**
     * Called when a device row's expand button is tapped.
     */
    public static abstract interface OnDeviceClickListener {
        public abstract void OnDeviceClick(int position, int deviceType, View view, Object object);
    }

    /**
     * Called when a favourite child's expand button is tapped.
     */
    public static abstract interface OnFavorClickListener {
        public abstract void OnFavorClick(int position, int deviceType, View view, Object object);
    }

    /**
     * Called when a download row's delete button is tapped, with that row's section layout.
     */
    public static abstract interface OnDownloadDeleteClickListener {
        public abstract void OnDownloadDeleteClick(int position, LinearLayout download_folder, View view, Object object);
    }

    /**
     * A negative position is ignored, and any position at or past the end appends. Otherwise the
     * item goes before the one now at position. Example: with [a, b, c], position 1 gives [a, new,
     * b, c], while 3 or 7 gives [a, b, c, new].
     */
    public void insert_router(int position, Bitmap router_icon_src, String router_info_src,
            String router_name_src, Object object) {
        if (position < 0) {
            return;
        }
        if (position > mItems.size() - 1) {
            mItems.add(new ListItem(router_icon_src, router_info_src, router_name_src, object));
            return;
        }
        // Builds a new list in order: the items before position, the new item, then the rest.
        ArrayList<ListItem> data = new ArrayList<ListItem>();
        ListItem item;
        for (int i = 0; i < position; i++) {
            item = mItems.get(i);
            data.add(item);
        }
        item = new ListItem(router_icon_src, router_info_src, router_name_src, object);
        data.add(item);
        for (int i = position; i < mItems.size(); i++) {
            item = mItems.get(i);
            data.add(item);
        }
        // clone makes a shallow copy, so the same ListItem objects are kept. The view is not
        // notified here.
        mItems = (ArrayList<ListItem>) data.clone();
    }

    /**
     * Same placement rules as insert_router; it builds exactly the ListItem that insert_samba
     * builds.
     */
    public void insert_usb(int position, String device_name, int devicelist_linearlayout3_visible,
            String device_info, int device_progressbar_visible, int imgsrc, Object object) {
        if (position < 0) {
            return;
        }
        if (position > mItems.size() - 1) {
            mItems.add(new ListItem(1, device_name, devicelist_linearlayout3_visible, device_info, device_progressbar_visible,
                    imgsrc, object));
            return;
        }
        ArrayList<ListItem> data = new ArrayList<ListItem>();
        ListItem item;
        for (int i = 0; i < position; i++) {
            item = mItems.get(i);
            data.add(item);
        }
        item = new ListItem(1, device_name, devicelist_linearlayout3_visible, device_info, device_progressbar_visible,
                imgsrc, object);
        data.add(item);
        for (int i = position; i < mItems.size(); i++) {
            item = mItems.get(i);
            data.add(item);
        }
        mItems = (ArrayList<ListItem>) data.clone();
    }

    /**
     * Body identical to insert_usb, including the constructor's first argument of 1.
     */
    public void insert_samba(int position, String device_name, int devicelist_linearlayout3_visible,
             String device_info, int device_progressbar_visible, int imgsrc, Object object) {
        if (position < 0) {
            return;
        }
        if (position > mItems.size() - 1) {
            mItems.add(new ListItem(1, device_name, devicelist_linearlayout3_visible, device_info, device_progressbar_visible,
                    imgsrc, object));
            return;
        }
        ArrayList<ListItem> data = new ArrayList<ListItem>();
        ListItem item;
        for (int i = 0; i < position; i++) {
            item = mItems.get(i);
            data.add(item);
        }
        item = new ListItem(1, device_name, devicelist_linearlayout3_visible, device_info, device_progressbar_visible,
                imgsrc, object);
        data.add(item);
        for (int i = position; i < mItems.size(); i++) {
            item = mItems.get(i);
            data.add(item);
        }
        mItems = (ArrayList<ListItem>) data.clone();
    }

    /**
     * Same placement rules as insert_router. online_state becomes a boolean through != 0, so 0
     * draws the status offline and 1 or 2 online. radioCheck only seeds the selection, which
     * getView resolves into radiotmp.
     */
    public void insert_dashboard(int position, int deviceType, int online_state, Bitmap all_scan_item_src, String all_scan_nickname_src, int all_scan_status_visible,
                                 String all_scan_status_src, int all_scan_radiobutton_visible, boolean radioCheck, Object object) {
        if (position < 0) {
            return;
        }
        if (position > mItems.size() - 1) {
            mItems.add(new ListItem(deviceType, online_state != 0, all_scan_item_src, all_scan_nickname_src, all_scan_status_visible,
                    all_scan_status_src, all_scan_radiobutton_visible, radioCheck, object));
            return;
        }
        ArrayList<ListItem> data = new ArrayList<ListItem>();
        ListItem item;
        for (int i = 0; i < position; i++) {
            item = mItems.get(i);
            data.add(item);
        }
        item = new ListItem(deviceType, online_state != 0, all_scan_item_src, all_scan_nickname_src, all_scan_status_visible, all_scan_status_src,
                all_scan_radiobutton_visible, radioCheck, object);
        data.add(item);
        for (int i = position; i < mItems.size(); i++) {
            item = mItems.get(i);
            data.add(item);
        }
        mItems = (ArrayList<ListItem>) data.clone();
    }

    /**
     * Same placement rules as insert_router; only deviceType and object vary between add-router
     * items.
     */
    public void insert_addRouter(int position, int deviceType, Object object) {
        if (position < 0) {
            return;
        }
        if (position > mItems.size() - 1) {
            mItems.add(new ListItem(deviceType, "", object));
            return;
        }
        ArrayList<ListItem> data = new ArrayList<ListItem>();
        ListItem item;
        for (int i = 0; i < position; i++) {
            item = mItems.get(i);
            data.add(item);
        }
        item = new ListItem(deviceType, "", object);
        data.add(item);
        for (int i = position; i < mItems.size(); i++) {
            item = mItems.get(i);
            data.add(item);
        }
        mItems = (ArrayList<ListItem>) data.clone();
    }

    /**
     * Same placement rules as insert_router. The checkbox starts from whatever filelist_checked
     * the constructor gives, and the handler in getView updates it later.
     */
    public void insert_filelist(int position, int deviceType, int filelist_checkbox_visible, int filelist_image_src,
                                String filelist_name_src, String filelist_context_src, int filelist_button_src, Object object) {
        if (position < 0) {
            return;
        }
        if (position > mItems.size() - 1) { // append mode
            mItems.add(new ListItem(deviceType, filelist_checkbox_visible, filelist_image_src, filelist_name_src,
                    filelist_context_src, filelist_button_src, object));
            return;
        }
        ArrayList<ListItem> data = new ArrayList<ListItem>();
        ListItem item;
        for (int i = 0; i < position; i++) {
            item = mItems.get(i);
            data.add(item);
        }
        item = new ListItem(deviceType, filelist_checkbox_visible, filelist_image_src, filelist_name_src,
                filelist_context_src, filelist_button_src, object);
        data.add(item);
        for (int i = position; i < mItems.size(); i++) {
            item = mItems.get(i);
            data.add(item);
        }
        mItems = (ArrayList<ListItem>) data.clone();
    }

    /**
     * Same placement rules as insert_router; artist visibility is set independently of the title.
     */
    public void insert_AiParent(int position, Bitmap aiparent_icon_src, String aiparent_title_src, int aiparent_artist_visible, String aiparent_artist_src, Object object) {
        if (position < 0) {
            return;
        }
        if (position > mItems.size() - 1) {
            mItems.add(new ListItem(aiparent_icon_src, aiparent_title_src, aiparent_artist_visible, aiparent_artist_src, object));
            return;
        }
        ArrayList<ListItem> data = new ArrayList<ListItem>();
        ListItem item;
        for (int i = 0; i < position; i++) {
            item = mItems.get(i);
            data.add(item);
        }
        item = new ListItem(aiparent_icon_src, aiparent_title_src, aiparent_artist_visible, aiparent_artist_src, object);
        data.add(item);
        for (int i = position; i < mItems.size(); i++) {
            item = mItems.get(i);
            data.add(item);
        }
        mItems = (ArrayList<ListItem>) data.clone();
    }

    /**
     * Same placement rules as insert_router, for a favourite header row.
     */
    public void insert_FavorHeader(int position, Bitmap header_image_src, String header_displayname_src, Object object) {
        if (position < 0) {
            return;
        }
        if (position > mItems.size() - 1) {
            mItems.add(new ListItem(header_image_src, header_displayname_src, object));
            return;
        }
        ArrayList<ListItem> data = new ArrayList<ListItem>();
        ListItem item;

        for (int i = 0; i < position; i++) {
            item = mItems.get(i);
            data.add(item);
        }
        item = new ListItem(header_image_src, header_displayname_src, object);
        data.add(item);
        for (int i = position; i < mItems.size(); i++) {
            item = mItems.get(i);
            data.add(item);
        }
        mItems = (ArrayList<ListItem>) data.clone();
    }

    /**
     * Same placement rules as insert_router, for a favourite child row.
     */
    public void insert_FavorChild(int position, String child_dirname_src, String child_hostname_src, Object object) {
        if (position < 0) {
            return;
        }
        if (position > mItems.size() - 1) {
            mItems.add(new ListItem(child_dirname_src, child_hostname_src, object));
            return;
        }
        ArrayList<ListItem> data = new ArrayList<>();
        ListItem item;

        for (int i = 0; i < position; i++) {
            item = mItems.get(i);
            data.add(item);
        }
        item = new ListItem(child_dirname_src, child_hostname_src, object);
        data.add(item);
        for (int i = position; i < mItems.size(); i++) {
            item = mItems.get(i);
            data.add(item);
        }
        mItems = (ArrayList<ListItem>) data.clone();
    }

    /**
     * Same placement rules as insert_router, for a download folder row.
     */
    public void insert_DownloadList(int position, int downloadfolder_image_src, String downloadfolder_dirname_src, int downloadfolder_state_visible, String downloadfolder_state_src, Object object) {
        if (position < 0) {
            return;
        }
        if (position > mItems.size() - 1) {
            mItems.add(new ListItem(downloadfolder_image_src, downloadfolder_dirname_src, downloadfolder_state_visible, downloadfolder_state_src, object));
            return;
        }
        ArrayList<ListItem> data = new ArrayList<ListItem>();
        ListItem item;
        for (int i = 0; i < position; i++){
            item = mItems.get(i);
            data.add(item);
        }
        item = new ListItem(downloadfolder_image_src, downloadfolder_dirname_src, downloadfolder_state_visible, downloadfolder_state_src, object);
        data.add(item);
        for (int i = position; i < mItems.size(); i++) {
            item = mItems.get(i);
            data.add(item);
        }
        mItems = (ArrayList<ListItem>) data.clone();
    }

    /**
     * Drops the selection and every radioCheck flag, then rebinds so all buttons are drawn
     * unchecked. click is left as it is.
     */
    public void clear_radio() {
        radiotmp = -1;
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).radioCheck = false;
        }
        MyListAdapter.this.notifyDataSetChanged();
    }

    /**
     * ArrayList.remove throws IndexOutOfBoundsException for a bad position. The view is not
     * notified, and radiotmp is not shifted, so the selection then falls on whichever item moves
     * into that index.
     */
    public void removeItem(int position) {
        mItems.remove(position);
    }

    /**
     * Leaves radiotmp unchanged; clear_radio resets it.
     */
    public void clear() {
        mItems.clear();
    }

    /**
     * Same value as getCount.
     */
    public int lenght() {
        return mItems.size();
    }
}
