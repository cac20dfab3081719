/*
 * Shows a swipeable image album for the media passed in the fragment arguments, or a default
 * layout when there is no image media. onCreate reads the media and working path, and onCreateView
 * copies the TmpImageInfo list into ImageInfo items, wires the header buttons and attaches a pager
 * adapter. The adapter inflates one page per position and starts an ImageDownloader tagged with
 * that position. The downloader's callbacks use the same tag to find the page's progress bar and
 * retry button again in items. Downloads share the cache folder workingPath + "/cache/images".
 */
package com.valvibex.aicloud;

import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvibex.aicloud.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

public class DetailFragment extends Fragment {

	/**
	 * Kept so onDestroyView can check whether the static Album_linear1 still belongs to this
	 * fragment's view.
	 */
	private View rootView = null;

	private CombineMedia combineMedia = null;
	private ArrayList<TmpImageInfo> tmpItems = null;
	/**
	 * Filled by onCreateView; pages, callbacks and refresh all reach an entry by position modulo
	 * its size.
	 */
	private ArrayList<ImageInfo> items = new ArrayList<ImageInfo>();

	private ViewPager viewPager = null;

	private ImageButton Album_back = null;
	private TextView Album_title = null;
	private ImageButton Album_refresh = null;
	/**
	 * Public and static, so it is reachable without a fragment reference; onDestroyView clears it
	 * only when it is this fragment's instance.
	 */
	public static LinearLayout Album_linear1 = null;
	
	private String workingPath = null;

	public DetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() is dereferenced directly, so arguments must be set before the fragment is
		// created; a null CombineMedia selects the default layout later.
		combineMedia = (CombineMedia) this.getArguments().getSerializable("CombineMedia");
		workingPath = this.getArguments().getString("workingPath");
		MyFunctions.checkFilePath(workingPath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null media and any type other than TYPE_IMAGE both end up with detaildefault.
		if (combineMedia == null) {
			rootView = inflater.inflate(R.layout.detaildefault, container, false);
		} else if (combineMedia.MediaType == CombineMedia.TYPE_IMAGE) {
			// Unchecked cast: for image media, object must hold a list of TmpImageInfo.
			tmpItems = (ArrayList<TmpImageInfo>) combineMedia.object;

			rootView = inflater.inflate(R.layout.album, container, false);
			viewPager = (ViewPager) rootView.findViewById(R.id.Album_viewPager);
			Album_linear1 = (LinearLayout) rootView.findViewById(R.id.Album_linear1);
			Album_back = (ImageButton) rootView.findViewById(R.id.Album_back);
			Album_title = (TextView) rootView.findViewById(R.id.Album_title);
			Album_refresh = (ImageButton) rootView.findViewById(R.id.Album_refresh);

			// In two-pane mode the back button, whose handler finishes the whole activity, is
			// hidden.
			if (MainActivity.mTwoPane)
			{
				Album_back.setVisibility(View.GONE);
			}
			
			for (int i = 0; i < tmpItems.size(); i++) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.title = tmpItems.get(i).title;
				imageInfo.path = tmpItems.get(i).path;
				imageInfo.host = tmpItems.get(i).host;
				imageInfo.fullPath = tmpItems.get(i).fullPath;
				imageInfo.distAddress = tmpItems.get(i).distAddress;
				imageInfo.account = tmpItems.get(i).account;
				imageInfo.password = tmpItems.get(i).password;
				imageInfo.deviceID = tmpItems.get(i).deviceID;
				imageInfo.networkHeader = tmpItems.get(i).networkHeader;
				items.add(imageInfo);
			}

			// The counter starts at the first page, e.g. "1/5" for five images.
			Album_title.setText("1/" + Integer.toString(items.size()));

			Album_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});

			Album_refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MyPageAdapter) viewPager.getAdapter()).refreshItem(viewPager.getCurrentItem());
				}
			});

			// The display size is handed to every ImageDownloader; note the constructor takes
			// height before width.
			WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			MyPageAdapter pageAdapter = new MyPageAdapter(windowManager.getDefaultDisplay().getWidth(), windowManager
					.getDefaultDisplay().getHeight());
			viewPager.setAdapter(pageAdapter);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// position is zero-based and getCount keeps it below size, so the modulo
					// leaves it unchanged: position 2 of 5 shows "3/5".
					Album_title.setText(Integer.toString(position % items.size() + 1) + "/"
							+ Integer.toString(items.size()));
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// Keeps two pages on each side alive, so up to five pages hold inflated layouts and
			// downloads at once.
			viewPager.setOffscreenPageLimit(2);
		} else {
			rootView = inflater.inflate(R.layout.detaildefault, container, false);
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Clears the static only if it still points at this view's strip, leaving a newer
		// fragment's reference alone.
		if (rootView != null && Album_linear1 != null && rootView.findViewById(R.id.Album_linear1) == Album_linear1) {
			Album_linear1 = null;
		}
		super.onDestroyView();
	}

	/**
	 * Serves one page per item; each page's widgets are stored on its ImageInfo so download
	 * callbacks, which receive only the integer tag, can update them.
	 */
	class MyPageAdapter extends PagerAdapter implements ImageDownloader.OnImageDownloaderListener {
		int maxWidth = 0;
		int maxHeight = 0;

		public MyPageAdapter(int width, int height) {
			maxWidth = width;
			maxHeight = height;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the FrameLayout instances returned by instantiateItem.
			return view == (View) object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Context context = container.getContext();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout is inflated without a parent; the pager adds it below, so no layout
			// params from the container apply.
			items.get(position % items.size()).imageLayout = (FrameLayout) inflater.inflate(
					R.layout.album_pageradapter, null);
			items.get(position % items.size()).imageViewTouch = (ImageViewTouch) items.get(position % items.size()).imageLayout
					.findViewById(R.id.AlbumPagerAdapter_imageView);
			items.get(position % items.size()).progressBar = (ProgressBar) items.get(position % items.size()).imageLayout
					.findViewById(R.id.AlbumPagerAdapter_progressBar);
			items.get(position % items.size()).imageButton = (ImageButton) items.get(position % items.size()).imageLayout
					.findViewById(R.id.AlbumPagerAdapter_imageButton);

			ImageInfo imageInfo = items.get(position % items.size());
			
			// The position becomes the download tag that the OnImageDownload callbacks map back to
			// items.
			ImageDownloader imageDownloader = new ImageDownloader(workingPath + "/cache/images", maxHeight,
					maxWidth, position);
			imageDownloader.download(imageInfo.host + imageInfo.path + imageInfo.title, imageInfo.fullPath,
					imageInfo.imageViewTouch, imageInfo.account, imageInfo.password, imageInfo.deviceID, this);

			((ViewPager) container).addView(items.get(position % items.size()).imageLayout, 0);

			return items.get(position % items.size()).imageLayout;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
			// Pages leaving the offscreen window have their image view cleared.
			items.get(position % items.size()).imageViewTouch.clear();
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no state across recreation.
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public void OnImageDownloadStarted(int tag) {
			// Callbacks skip the update when the page's widgets are not bound.
			if (items != null && items.get(tag % items.size()).progressBar != null
					&& items.get(tag % items.size()).imageButton != null) {
				items.get(tag % items.size()).progressBar.setVisibility(View.VISIBLE);
				items.get(tag % items.size()).imageButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void OnImageDownloadProgress(int tag, long seek, long filesize) {
		}

		@Override
		public void OnImageDownloadSuccess(final int tag) {
			// Only the spinner is hidden here; the image view itself was handed to the downloader
			// with the request.
			if (items != null && items.get(tag % items.size()).progressBar != null) {
				items.get(tag % items.size()).progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void OnImageDownloadFailed(final int tag) {
			if (items != null && items.get(tag % items.size()).progressBar != null
					&& items.get(tag % items.size()).imageButton != null) {
				items.get(tag % items.size()).progressBar.setVisibility(View.GONE);
				items.get(tag % items.size()).imageButton.setVisibility(View.VISIBLE);
				// The retry button repeats the original request with the same tag, so the same
				// callbacks drive its spinner and button again.
				items.get(tag % items.size()).imageButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ImageInfo imageInfo = items.get(tag % items.size());
						ImageDownloader imageDownloader = new ImageDownloader(workingPath + "/cache/images",
								maxHeight, maxWidth, tag);
						imageDownloader.download(imageInfo.host + imageInfo.path + imageInfo.title, imageInfo.fullPath,
								imageInfo.imageViewTouch, imageInfo.account, imageInfo.password, imageInfo.deviceID,
								MyPageAdapter.this);
					}
				});
			}
		}
		
		/**
		 * Called by the refresh button with the current pager index.
		 */
		public void refreshItem(int index)
		{
			ImageInfo imageInfo = items.get(index % items.size());
			
			ImageDownloader imageDownloader = new ImageDownloader(workingPath + "/cache/images", maxHeight,
					maxWidth, index);
			// Drops the cached bitmap stored under the same key the download uses, host + path +
			// title, before requesting it again.
			imageDownloader.removeBitmapFromCache(imageInfo.host + imageInfo.path + imageInfo.title);
			imageDownloader.download(imageInfo.host + imageInfo.path + imageInfo.title, imageInfo.fullPath,
					imageInfo.imageViewTouch, imageInfo.account, imageInfo.password, imageInfo.deviceID, MyPageAdapter.this);
		}
	}
}
