/*
 * Full-screen photo album. It takes a list of ImageInfo and a working path from the launching
 * intent, shows one image per page in a ViewPager, and keeps the title showing "current/total".
 * The inner AlbumPager inflates a layout for each page and stores its views back into the matching
 * ImageInfo. It then starts an ImageDownloader tagged with the page position, and the downloader
 * callbacks use that tag to find the item again and toggle its progress bar and retry button. The
 * refresh button evicts the current image from the cache and rebuilds the pages. onDestroy clears
 * each ImageViewTouch that was created.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvibex.aicloud.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

public class AlbumViewActivity extends Activity {
private String LOG_TAG = this.getClass().getSimpleName();
    
    private LinearLayout titleBar = null;
    private TextView titleText = null;
    private ImageButton backButton = null;
    private ImageButton refreshButton = null;
    
    private ArrayList<ImageInfo> mItems = null;
    private ViewPager viewPager = null;
    
    private String workingPath;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with ActivityStackControlUtil; the matching remove call is at
        // the end of onDestroy.
        ActivityStackControlUtil.add(this);
        setContentView(R.layout.album);
        
        // setup title bar
        this.titleBar = (LinearLayout)findViewById(R.id.Album_linearLayout);
        
        // setup title
        this.titleText = (TextView)findViewById(R.id.Album_title);
        
        // setup back button
        this.backButton = (ImageButton)findViewById(R.id.Album_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                case R.id.Album_back:
                    finish();
                    break;
                default:
                    break;
                }
            }
        });
        // Only swaps the background for pressed feedback; returning false leaves the event
        // unconsumed so the click listener still fires.
        this.backButton.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up)); // Down                    
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    backButton.setBackgroundDrawable(getResources().getDrawable(R.color.transparent)); // Up
                }
                return false;
            }
        }); 
        
        // setup refresh button
        this.refreshButton = (ImageButton)findViewById(R.id.Album_refresh);
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is cast back to AlbumPager, which is set on the pager further down
                // in onCreate, before any click can be delivered.
                AlbumPager albumPager = (AlbumPager)viewPager.getAdapter();
                albumPager.refreshItem(viewPager.getCurrentItem());
            }
        });
        this.refreshButton.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    refreshButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up)); // Down                    
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    refreshButton.setBackgroundDrawable(getResources().getDrawable(R.color.transparent)); // Up
                }
                return false;
            }
        });  
        
        // setup view pager
        this.viewPager = (ViewPager)findViewById(R.id.Album_viewPager);
        
        // obtain bundle from intent and setup view pager
        mItems = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("objImageInfo");
        // The working path is later prefixed to "/cache/images" for every ImageDownloader, so it
        // goes through MyFunctions.checkFilePath first.
        workingPath = getIntent().getStringExtra("varWorkingPath");
        MyFunctions.checkFilePath(workingPath);

        WindowManager window = (WindowManager)getSystemService(Activity.WINDOW_SERVICE);        
        // Screen height and width are handed to the adapter, which passes them to every
        // ImageDownloader it creates; note the order is height first, then width.
        AlbumPager albumPager = new AlbumPager(window.getDefaultDisplay().getHeight(), window.getDefaultDisplay().getWidth());
        
        viewPager.setAdapter(albumPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page index is shown one-based and reduced modulo the list size, e.g.
                // position 4 with 5 items shows "5/5".
                titleText.setText((Integer.toString((position%mItems.size())+1) + "/" + Integer.toString(mItems.size())));
            }            
        });
        // Keeps two pages on each side of the current one alive, so up to five page layouts can be
        // inflated at the same time.
        viewPager.setOffscreenPageLimit(2);
        
        // setup title
        titleText.setText("1/" + Integer.toString(mItems.size()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Only items whose page was instantiated have an imageViewTouch; the null check skips the
        // rest.
        for(int i=0; i<mItems.size(); i++) {
            if(mItems.get(i).imageViewTouch != null) {
                mItems.get(i).imageViewTouch.clear();
            }
        }        
        ActivityStackControlUtil.remove(this);
    }
    
    /**
     * Serves as both the page adapter and the download listener, so each downloader reports back
     * to the adapter that started it.
     */
    class AlbumPager extends PagerAdapter implements ImageDownloader.OnImageDownloaderListener {
        
        int maxHeight = 0;
        int maxWidth = 0;
        
        public AlbumPager(int MaxHeight, int MaxWidth){
            maxHeight = MaxHeight;
            maxWidth = MaxWidth;
        }
        
        public void refreshItem(int position) {
            
            // Only this item's cached bitmap is evicted; the downloader is built just to reach
            // removeBitmapFromCache.
            ImageInfo data = mItems.get(position%mItems.size());
            
            ImageDownloader imageDownloader = new ImageDownloader(workingPath + "/cache/images", 
                        maxHeight, maxWidth, position);
            
            // The key host+path+title is the same one instantiateItem downloads with, so this
            // evicts exactly the bitmap that page showed.
            imageDownloader.removeBitmapFromCache(data.host+data.path+data.title);
            
            // Because getItemPosition answers POSITION_NONE, this makes the pager destroy and
            // re-instantiate every live page, which starts a fresh download for the evicted image.
            notifyDataSetChanged();
        }
        
        @Override
        public int getItemPosition(Object object) {
        
                // Reporting every page as gone is what lets notifyDataSetChanged rebuild pages
                // instead of keeping the old views.
                return POSITION_NONE;
        
           }
        
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
            // After the layout is detached, the item's ImageViewTouch is cleared too.
            mItems.get(position%mItems.size()).imageViewTouch.clear();
        }

        @Override
          public void finishUpdate(View view) {
        }

        @Override
        public int getCount() { 
            return mItems.size(); 
        }

        @Override
        public Object instantiateItem(View container, int position) { 
            
            LayoutInflater li = (LayoutInflater) container.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            // Views are stored on the ImageInfo because the download callbacks only receive the
            // tag and must reach the progress bar and button through the list.
            mItems.get(position%mItems.size()).imageLayout = (FrameLayout)li.inflate(R.layout.album_pageradapter, null);
            mItems.get(position%mItems.size()).imageViewTouch = (ImageViewTouch)mItems.get(position%mItems.size()).imageLayout.findViewById(R.id.AlbumPagerAdapter_imageView);
            mItems.get(position%mItems.size()).progressBar = (ProgressBar)mItems.get(position%mItems.size()).imageLayout.findViewById(R.id.AlbumPagerAdapter_progressBar);
            mItems.get(position%mItems.size()).imageButton = (ImageButton)mItems.get(position%mItems.size()).imageLayout.findViewById(R.id.AlbumPagerAdapter_imageButton);
            
            ImageInfo data = mItems.get(position%mItems.size());
            // The position is the downloader tag; every callback below reduces it modulo the list
            // size to find the item.
            ImageDownloader imageDownloader = new ImageDownloader(workingPath + "/cache/images", 
                    maxHeight, maxWidth, position);
            imageDownloader.download(data.host+data.path+data.title, data.fullPath, data.imageViewTouch, data.account, data.password, data.deviceID, this);

            ((ViewPager) container).addView(mItems.get(position%mItems.size()).imageLayout, 0);
            // This layout is the key object for the page; isViewFromObject matches views against
            // it and destroyItem removes it.
            return mItems.get(position%mItems.size()).imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) { 
            // A view belongs to a page only if it is the very layout returned by instantiateItem.
            return view.equals(object); 
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            
        }

        @Override
        public Parcelable saveState() { return null; }
        @Override
        public void startUpdate(View container) {}
        
        @Override
        public void OnImageDownloadStarted(final int tag){
            // Before an item's page views are set, these fields are null and the checks skip the
            // update.
            if((mItems != null) && (mItems.get(tag%mItems.size()).progressBar != null) && (mItems.get(tag%mItems.size()).imageButton != null)){
                mItems.get(tag%mItems.size()).progressBar.setVisibility(View.VISIBLE);
                mItems.get(tag%mItems.size()).imageButton.setVisibility(View.GONE);
            }
        }         
        
        @Override
        public void OnImageDownloadProgress(int tag, long seek, long filesize){
        }
        
        @Override
        public void OnImageDownloadSuccess(final int tag){
            // A successful download only hides the spinner; the image itself goes to the
            // ImageViewTouch given to download.
            if((mItems != null) && (mItems.get(tag%mItems.size()).progressBar != null)){
                mItems.get(tag%mItems.size()).progressBar.setVisibility(View.GONE);
            }
        }
        
        @Override
        public void OnImageDownloadFailed(final int tag){
            // On failure, the spinner is hidden and a retry button is shown for that item.
            if((mItems != null) && (mItems.get(tag%mItems.size()).progressBar != null) && (mItems.get(tag%mItems.size()).imageButton != null)){
                mItems.get(tag%mItems.size()).progressBar.setVisibility(View.GONE);
                mItems.get(tag%mItems.size()).imageButton.setVisibility(View.VISIBLE);
                // Retry starts a new download with the same key, target view and tag, and passes
                // this adapter as the listener, so the same started, success and failure handling
                // runs again.
                mItems.get(tag%mItems.size()).imageButton.setOnClickListener(new ImageButton.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageInfo data = mItems.get(tag%mItems.size());
                        ImageDownloader imageDownloader = new ImageDownloader(workingPath + "/cache/images", maxHeight, maxWidth, tag);
                        imageDownloader.download(data.host+data.path+data.title, data.fullPath, data.imageViewTouch, data.account, data.password, data.deviceID, AlbumPager.this);
                    }
                });
            }
        }
    }
}
