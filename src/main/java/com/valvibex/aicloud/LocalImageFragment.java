/*
 * Shows local image files full-screen in a swipeable ViewPager. It copies title and SDpath from
 * the serializable "list" argument into localImageInfo items. The pager adapter inflates a page
 * per position and decodes its file downsampled to the display size. The header shows
 * "current/total" and updates as pages change. The static Album_linear1 exposes the header bar to
 * other code and is cleared in onDestroyView.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvibex.aicloud.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

public class LocalImageFragment extends Fragment{

	/**
	 * Static reference to the header bar of the most recently created view, hidden in two-pane
	 * mode.
	 */
	public static LinearLayout Album_linear1 = null;
	
	private View rootView = null;
	private ArrayList<tmplocalInfo> tmpItems = null;
	private ArrayList<localImageInfo> items = new ArrayList<localImageInfo> ();
	private ViewPager viewPager = null;
	private ImageButton Album_back = null;
	private TextView Album_title = null;
	private ImageButton Album_refresh = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Requires a "list" argument holding an ArrayList of tmplocalInfo; the cast is unchecked.
		tmpItems = (ArrayList<tmplocalInfo>) getArguments().getSerializable("list");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.album_local, container, false);
		    
		Album_linear1 = (LinearLayout) rootView.findViewById(R.id.Album_linear1);
	    viewPager = (ViewPager) rootView.findViewById(R.id.Album_viewPager);
	    Album_back = (ImageButton) rootView.findViewById(R.id.Album_back);
	    Album_title = (TextView) rootView.findViewById(R.id.Album_title);
	    Album_refresh = (ImageButton) rootView.findViewById(R.id.Album_refresh);

	    if (MainActivity.mTwoPane) Album_linear1.setVisibility(View.GONE);
		
	    // Only title and SDpath are copied; the view fields of each item are filled later by
	    // instantiateItem.
	    for (int i = 0; i < tmpItems.size(); i++) {
	    	localImageInfo item = new localImageInfo();
	    	item.title = tmpItems.get(i).title;
	    	item.SDpath = tmpItems.get(i).SDpath;
	    	items.add(item);
		}
	    
	    Album_title.setText("1/" + Integer.toString(items.size()));
	    
	    Album_back.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {				
				getActivity().finish();
			}
		});
	    Album_refresh.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {				
				((LocalPageAdapter) viewPager.getAdapter()).refreshItem(viewPager.getCurrentItem());
			}
		});
	    
	    
	    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
	    // The display width and height become the decode limits, so each bitmap is downsampled to
	    // roughly screen size.
	    LocalPageAdapter myPageAdapter = new LocalPageAdapter(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
    	viewPager.setAdapter(myPageAdapter);
    	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			public void onPageSelected(int position) {				
				// Positions are 0-based, so the title shows position+1: for example position 2
				// with 5 items shows "3/5".
				Album_title.setText(Integer.toString(position % items.size() + 1) + "/" + Integer.toString(items.size()));
			}
			
			public void onPageScrollStateChanged(int state) {}
		});
	    // Up to two pages on each side stay instantiated, so as many as five decoded bitmaps can
	    // be held at once.
	    viewPager.setOffscreenPageLimit(2);
	    
	    return rootView;
	}
	
	@Override
	public void onDestroyView() {
		// Clears the static only if it still points at this view's header, so a newer instance's
		// header is left alone.
		if (rootView != null && Album_linear1 == rootView.findViewById(R.id.Album_linear1)) Album_linear1 = null;
		super.onDestroyView();
	}
	
	class LocalPageAdapter extends PagerAdapter {		
		/**
		 * A limit of zero or less turns off downsampling in decodeScaled.
		 */
		int maxWidth = 0, maxHeight = 0;
		
		public LocalPageAdapter (int maxWidth, int maxHeight) {
			this.maxWidth = maxWidth;
			this.maxHeight = maxHeight;
		}
		
		public int getCount() {
			return items.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the inflated layout itself, so identity
			// comparison matches it.
			return view == (View) object;
		}
		
		public Object instantiateItem(View view, int position) {			
			LayoutInflater localLayoutInflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each item keeps its page layout and image view, so destroyItem and refreshItem can
			// reach them later by position.
			items.get(position % items.size()).imageLayout = (FrameLayout) localLayoutInflater.inflate(R.layout.album_local_pageradapter, null);			  
			items.get(position % items.size()).imageViewTouch = (ImageViewTouch) items.get(position % items.size()).imageLayout.findViewById(R.id.AlbumPagerAdapter_imageView);			
			items.get(position % items.size()).imageViewTouch.setImageBitmap(decodeScaled(items.get(position % items.size()).SDpath));
					
		    ((ViewPager) view).addView(items.get(position % items.size()).imageLayout, 0);		    
		    return items.get(position % items.size()).imageLayout;
		}

		public void destroyItem(View collection, int position, Object view) {			
			((ViewPager) collection).removeView((View) view);
			// Relies on instantiateItem having set imageViewTouch for this position.
			items.get(position % items.size()).imageViewTouch.clear();
		}
		
		public Parcelable saveState() {
			// No pager state is saved; pages are rebuilt from items.
			return null;
		}

		public void startUpdate(View arg0) {}
		public void finishUpdate(View arg0) {}
				
		public void restoreState(Parcelable arg0, ClassLoader arg1) {}
		
		private Bitmap decodeScaled(String path) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass only fills outWidth and outHeight and allocates no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			// The sample doubles while halving once more still leaves width or height at least the
			// limit. A 4000x3000 image on a 1080x1920 screen gives 2000 ≥ 1080 at sample 1, so 2.
			// At sample 2, 1000 and 750 are both under the limits, so decoding stops there at
			// 2000x1500.
			int sample = 1;
			while (maxWidth > 0 && maxHeight > 0 && (opts.outWidth / (sample * 2) >= maxWidth || opts.outHeight / (sample * 2) >= maxHeight)) sample *= 2;
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, opts);
		}
		
		/* reload the image of the given page from its file */
		public void refreshItem(int position) {
			// Decodes the file again, so changes on disk since the page was built become visible.
			items.get(position % items.size()).imageViewTouch.setImageBitmap(decodeScaled(items.get(position % items.size()).SDpath));
		}
		
	}
}
