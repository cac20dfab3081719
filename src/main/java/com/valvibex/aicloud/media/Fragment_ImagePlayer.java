/*
 * Shows a swipeable image album inside Activity_MediaPlayer, which can also advance on its own,
 * taking its item list from the CombineMedia singleton under the "MediaType" argument.
 * onCreateView picks one of two PagerAdapters. One downloads each page's image through
 * ImageDownloader and gets progress back through listener callbacks. The other decodes images
 * straight from local file paths. Both index mImageArrayList and mPageAdapterInfoArrayList by the
 * same position, and the auto play Runnable moves the pager only once the shown page's
 * isLoadCompleted flag is set.
 */
package com.valvibex.aicloud.media;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.valvibex.aicloud.AppGlobalVariable;
import com.valvibex.aicloud.FileInfo;
import com.valvibex.aicloud.ImageDownloader;
import com.valvibex.aicloud.MyFunctions;
import com.valvibex.aicloud.R;
import com.valvibex.aicloud.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;

public class Fragment_ImagePlayer extends Fragment {

	// Parameters
	private AppGlobalVariable mAppGlobalVariable = AppGlobalVariable.getInstance();
	/**
	 * Root view returned by onCreateView: the album layout, or the detaildefault layout when the
	 * media type is -1 or not one the album handles.
	 */
	private View mView = null;
	/**
	 * Base directory from AppGlobalVariable; the full-size image cache used by downloads and
	 * thumbnails is mWorkingPath + "/cache/images".
	 */
	private String mWorkingPath = "";
	/**
	 * Root of the album layout; its background turns black while auto play runs and goes back to 0
	 * (transparent) on pause.
	 */
	private RelativeLayout mLayoutImageplayer = null;

	// user interface
	private ViewPager mViewPager = null;
	private TextView mTextViewAlbumNumber = null;
	private TextView mTextViewAlbumTitle = null;
	private LinearLayout mAlbumInfo = null;
	private ImageButton mButtonPlay = null;
	private ImageButton mButtonPause = null;

	// device
	private String mDeviceID = "";

	// play
	private boolean mAutoPlay = false;
	/**
	 * Bound to the looper of the thread that builds the fragment, so timerRun and the view changes
	 * it makes run on that thread.
	 */
	private Handler mAutoPlayTimeHandler = new Handler();
	/**
	 * Position auto play shows next; onPageSelected also writes it, so auto play carries on from a
	 * page the user swiped to.
	 */
	private int mPlayIndex = 0;
	/**
	 * Delay between auto play steps in milliseconds, 5000 ms being five seconds.
	 */
	private int mPlayInterval = 5000;

	private boolean mPreLoadStatus = false;

	// data
	private int mMediaType = -1;
	/**
	 * Replaced in onCreateView by the list CombineMedia holds for mMediaType; every page position
	 * is looked up in it.
	 */
	private ArrayList<MediaInfo> mImageArrayList = new ArrayList<MediaInfo>();
	/**
	 * Holds one PageAdapterInfo per item of mImageArrayList at the same index; it is filled before
	 * any adapter is set, so adapters and callbacks can index it directly.
	 */
	private ArrayList<PageAdapterInfo> mPageAdapterInfoArrayList = new ArrayList<PageAdapterInfo>();

	// 進度條
	final private int ID_MSG_REFRESH_PROGRESS_BAR = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment needs an arguments Bundle; a missing "MediaType" key reads as 0, not as -1.
		mMediaType = getArguments().getInt("MediaType");
		mDeviceID = mAppGlobalVariable.getDeviceID();
		mWorkingPath = mAppGlobalVariable.getWorkingPath();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host to be Activity_MediaPlayer; it is kept final so the button
		// listeners can show or hide its toolbar.
		final Activity_MediaPlayer activity = (Activity_MediaPlayer) getActivity();
		if (mMediaType == -1) {
			mView = inflater.inflate(R.layout.detaildefault, container, false);
		} // mMediaType == -1
		else {
			mView = inflater.inflate(R.layout.fragment_imageplayer, container, false);
			mLayoutImageplayer = (RelativeLayout) mView.findViewById(R.id.layout_imageplayer);
			mViewPager = (ViewPager) mView.findViewById(R.id.Album_viewPager);
			mTextViewAlbumNumber = (TextView) mView.findViewById(R.id.Album_number);
			mTextViewAlbumTitle = (TextView) mView.findViewById(R.id.Album_title);
			mAlbumInfo = (LinearLayout) mView.findViewById(R.id.Album_info);
			mButtonPlay = (ImageButton) mView.findViewById(R.id.btn_play);
			mButtonPause = (ImageButton) mView.findViewById(R.id.btn_pause);
			// Play hides the play button and album info, hides the toolbar, blacks the background
			// and schedules the first auto play step one interval later.
			mButtonPlay.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					mAutoPlay = true;
					mButtonPlay.setVisibility(View.GONE);
					mButtonPause.setVisibility(View.VISIBLE);
					mAlbumInfo.setVisibility(View.GONE);
					if (activity != null) {
						activity.showToolBar(false);
					}
					mLayoutImageplayer.setBackgroundColor(Color.BLACK);
					controlAutoPlay(true);
				}
			});
			// Pause undoes each of those changes and removes any pending auto play step.
			mButtonPause.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					mAutoPlay = false;
					mButtonPlay.setVisibility(View.VISIBLE);
					mButtonPause.setVisibility(View.GONE);
					mAlbumInfo.setVisibility(View.VISIBLE);
					if (activity != null) {
						activity.showToolBar(true);
					}
					mLayoutImageplayer.setBackgroundColor(0);
					controlAutoPlay(false);
				}
			});

			// When CombineMedia has no list for this type, null is returned as the view even
			// though the album views and button listeners are already set up.
			mImageArrayList = (ArrayList<MediaInfo>) CombineMedia.getInstance().get(mMediaType);
			if (mImageArrayList == null) return null;

			// 信任所有伺服器https連線
			MyFunctions.trustAllHostHttpsConnection();

			// 放入狀態資料
			for (MediaInfo mediaInfo : mImageArrayList) {
				// Each item gets an empty holder whose view fields stay null until its page is
				// first built.
				mPageAdapterInfoArrayList.add(new PageAdapterInfo());
			}

			// Type 1 uses the downloading MyPageAdapter and type 5 the local-file
			// LocalPageAdapter; any other type swaps mView for the detaildefault layout.
			if (mMediaType == 1) {
				// 檔案標題
				String fileName = mImageArrayList.get(0).title;
				// The header starts on the first item, e.g. "1/12" for twelve images, so the list
				// must hold at least one item for get(0).
				mTextViewAlbumTitle.setText(fileName);
				mTextViewAlbumNumber.setText("1/" + Integer.toString(mImageArrayList.size()));
				WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
				// The display size is only a starting value; instantiateItem overwrites it with
				// the pager's measured size.
				MyPageAdapter myPageAdapter = new MyPageAdapter(windowManager.getDefaultDisplay().getWidth(), windowManager
						.getDefaultDisplay().getHeight());
				mViewPager.setAdapter(myPageAdapter);
				mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int position) {
						// Keeping mPlayIndex equal to the shown page keeps auto play in step with
						// manual swipes.
						mPlayIndex = position;

						String fileName = mImageArrayList.get(position).title;
						mTextViewAlbumTitle.setText(fileName);
						// The counter is 1-based: position 0 of 12 shows "1/12" and position 11
						// shows "12/12".
						mTextViewAlbumNumber.setText(Integer.toString(position % mImageArrayList.size() + 1) + "/"
								+ Integer.toString(mImageArrayList.size()));

						// store a thumbnail of the shown image if none is cached yet
						FileInfo fileInfo = mImageArrayList.get(mPlayIndex % mImageArrayList.size()).fileInfo;
						if (fileInfo != null) {
							// The thumbnail key is the file's path joined to its name. When no
							// thumbnail exists, the full image cached under its URL is scaled to
							// 200x200, written under that key, and both bitmaps are freed.
							String cacheKey = fileInfo.getPath() + fileInfo.getName();
							ImageDownloader imageThumbRead = new ImageDownloader(mAppGlobalVariable.getCacheThumbPath());
							Bitmap bitmapThumbRead = null;
							bitmapThumbRead = imageThumbRead.readBitmapFromCache(cacheKey);
							if (bitmapThumbRead == null) {
								ImageDownloader imageCacheRead = new ImageDownloader(mWorkingPath + "/" + "cache" + "/" + "images");
								Bitmap bitmapCacheRead = imageCacheRead.readBitmapFromCache(fileInfo.getUrl());
								Bitmap scaleBitmap = MyFunctions.getResizedBitmap(bitmapCacheRead, 200, 200);
								imageThumbRead.writeBitmapToCache(cacheKey, scaleBitmap);
								MyFunctions.freeBitmap(bitmapCacheRead);
								MyFunctions.freeBitmap(scaleBitmap);
							}
						} // if (fileInfo != null)
					}
				});
				// Two pages stay alive on each side of the current one, so up to five pages hold
				// views and downloads at a time.
				mViewPager.setOffscreenPageLimit(2);
			} // mMediaType == 1
			else if (mMediaType == 5) {
				// 檔案標題
				String fileName = mImageArrayList.get(0).title;
				mTextViewAlbumTitle.setText(fileName);
				mTextViewAlbumNumber.setText("1/" + Integer.toString(mImageArrayList.size()));
				WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
				LocalPageAdapter localPageAdapter = new LocalPageAdapter(windowManager.getDefaultDisplay().getWidth(), windowManager
						.getDefaultDisplay().getHeight());
				mViewPager.setAdapter(localPageAdapter);
				mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int position) {
						// Local images get no thumbnail step, so only the index and the header
						// change here.
						mPlayIndex = position;
						String fileName = mImageArrayList.get(position).title;
						mTextViewAlbumTitle.setText(fileName);
						mTextViewAlbumNumber.setText(Integer.toString(position % mImageArrayList.size() + 1) + "/"
								+ Integer.toString(mImageArrayList.size()));
					}
				});
				mViewPager.setOffscreenPageLimit(2);
			} // mMediaType == 5
			else {
				mView = inflater.inflate(R.layout.detaildefault, container, false);
			}
		} // mMediaType != -1
		return mView;
	}

	@Override
	public void onDestroyView() {
		// Dropping the pending step ends the self-reposting loop so it stops reaching into the
		// pager after the views are gone.
		mAutoPlayTimeHandler.removeCallbacks(timerRun);
		super.onDestroyView();
	}

	final private Runnable timerRun = new Runnable() {
		@Override
		public void run() {
			// Reposting comes first, so the loop keeps ticking each interval even when this step
			// returns early; only removeCallbacks stops it.
			mAutoPlayTimeHandler.postDelayed(this, mPlayInterval);
			int currentItem = mViewPager.getCurrentItem();
			// If the shown page has not finished loading, this tick does nothing and the next tick
			// checks again.
			PageAdapterInfo pageAdapterInfo = mPageAdapterInfoArrayList.get(currentItem % mPageAdapterInfoArrayList.size());
			if (pageAdapterInfo == null || pageAdapterInfo.isLoadCompleted == true) {
				// Wraps after the last item: with 3 images, mPlayIndex 3 becomes 0 and the pager
				// jumps back to the first image. Because onPageSelected resets mPlayIndex to the
				// shown page, the first tick after play re-selects the current page, and later
				// ticks step forward one page at a time.
				if (mPlayIndex > mImageArrayList.size() - 1) {
					mPlayIndex = 0;
				}
				mViewPager.setCurrentItem(mPlayIndex);
				mPlayIndex++;
				// While auto play runs, each step hides the pause button again; a single tap on a
				// page brings it back.
				if (mAutoPlay) {
					mButtonPause.setVisibility(View.GONE);
				}
			}
			else {
				mPreLoadStatus = false;
				return;
			}
		}
	};

	private void controlAutoPlay(boolean play) {
		if (timerRun == null)
			return;
		if (mAutoPlayTimeHandler == null)
			return;
		// Starting waits one full interval before the first step instead of moving at once.
		if (play)
			mAutoPlayTimeHandler.postDelayed(timerRun, mPlayInterval);
		else
			mAutoPlayTimeHandler.removeCallbacks(timerRun);
	}

	/**
	 * Holds the inflated views and load flag of one page. The view fields are null until the page
	 * is built, which is why the callbacks test them before use.
	 */
	class PageAdapterInfo {
		public FrameLayout imageLayout = null;
		public ImageViewTouch imageViewTouch = null;
		public ProgressBar progressBar = null;
		public ImageButton imageButton = null;
		public TextView progressBarText = null;
		public boolean isLoadCompleted = false;

		public PageAdapterInfo() {

		}
	}

	/**
	 * Builds pages that download their image and takes the downloader's started, progress, success
	 * and failure callbacks, each carrying the page position as a tag to find its holder.
	 */
	class MyPageAdapter extends PagerAdapter implements ImageDownloader.OnImageDownloaderListener {
		int mViewWidth;
		int mViewHeight;
		public MyPageAdapter(int width, int height) {
			super();
			mViewWidth = width;
			mViewHeight = height;
		}

		@Override
		public int getCount() {
			return mImageArrayList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the page's FrameLayout itself, so an
			// identity test is enough.
			return view == ((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			PageAdapterInfo pageAdapterInfo = null;
			MediaInfo mediaInfo = null;
			LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			{
				final int pos = position % mImageArrayList.size();
				mediaInfo = mImageArrayList.get(pos);
				pageAdapterInfo = mPageAdapterInfoArrayList.get(position % mPageAdapterInfoArrayList.size());
				if (mediaInfo == null || pageAdapterInfo == null) {
					return null;
				}
				// Each build inflates a new layout and overwrites the holder's views, so later
				// callbacks for this position reach the current views.
				pageAdapterInfo.imageLayout = (FrameLayout) inflater.inflate(R.layout.album_pageradapter, null);
				pageAdapterInfo.imageViewTouch = (ImageViewTouch) pageAdapterInfo.imageLayout
						.findViewById(R.id.AlbumPagerAdapter_imageView);
				pageAdapterInfo.progressBar = (ProgressBar) pageAdapterInfo.imageLayout
						.findViewById(R.id.AlbumPagerAdapter_progressBar);
				pageAdapterInfo.imageButton = (ImageButton) pageAdapterInfo.imageLayout
						.findViewById(R.id.AlbumPagerAdapter_imageButton);
				pageAdapterInfo.progressBarText = (TextView) pageAdapterInfo.imageLayout
						.findViewById(R.id.AlbumPagerAdapter_progress);
				final ViewPager pager = ((ViewPager) container);
				// The pager's measured size replaces the constructor values and is also the size a
				// retry after failure uses.
				mViewWidth = pager.getMeasuredWidth();
				mViewHeight = pager.getMeasuredHeight();
				// The position passed here is the tag that comes back in every download callback.
				ImageDownloader imageDownloader = new ImageDownloader(mWorkingPath + "/" + "cache" + "/" + "images", mViewHeight, mViewWidth, position);
				imageDownloader.download(mediaInfo.fileInfo.getUrl(), mediaInfo.fileInfo.getEncodeUrl(),
						pageAdapterInfo.imageViewTouch, mediaInfo.account, mediaInfo.password, mDeviceID, this);
				// a tap during auto play shows the pause button again
				pageAdapterInfo.imageViewTouch.setCallbackListener(new ImageViewTouch.Callback() {
					@Override
					public boolean onSingleTap() {
						if (mAutoPlay) {
							mButtonPause.setVisibility(View.VISIBLE);
						}
						return false;
					}
				});
				pager.addView(pageAdapterInfo.imageLayout, 0);
			}
			return pageAdapterInfo.imageLayout;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Removes the page from the pager and clears its image view; the holder keeps its view
			// references.
			PageAdapterInfo pageAdapterInfo = null;
			((ViewPager) container).removeView((View) object);
			{
				final int pos = position % mImageArrayList.size();
				pageAdapterInfo = mPageAdapterInfoArrayList.get(pos % mPageAdapterInfoArrayList.size());
				if (pageAdapterInfo == null) {
					return;
				}
				if (pageAdapterInfo.imageViewTouch != null) {
					pageAdapterInfo.imageViewTouch.clear();
				}
			}
		}

		public void OnImageDownloadStarted(int tag) {
			PageAdapterInfo pageAdapterInfo = null;
			if (mImageArrayList == null)
				return;
			{
				// Dividing by the item count matches the holder list, since both lists were built
				// to the same length.
				pageAdapterInfo = mPageAdapterInfoArrayList.get(tag % mImageArrayList.size());
				if (pageAdapterInfo == null) {
					return;
				}
				if (pageAdapterInfo.progressBar != null && pageAdapterInfo.imageButton != null
						&& pageAdapterInfo.progressBarText != null) {
					pageAdapterInfo.progressBar.setVisibility(View.VISIBLE);
					pageAdapterInfo.imageButton.setVisibility(View.GONE);
					pageAdapterInfo.progressBarText.setVisibility(View.VISIBLE);
					// The text is set through myHandle rather than here, so it changes on that
					// handler's thread; a new download starts at "0%".
					Message message = new Message();
					message.what = ID_MSG_REFRESH_PROGRESS_BAR;
					message.arg1 = tag;
					message.obj = "0%";
					myHandle.sendMessage(message);
				}
			}
		}

		public void OnImageDownloadProgress(int tag, long current, long max) {
			PageAdapterInfo pageAdapterInfo = null;
			if (mImageArrayList == null)
				return;
			{
				pageAdapterInfo = mPageAdapterInfoArrayList.get(tag % mImageArrayList.size());
				if (pageAdapterInfo == null) {
					return;
				}
				if (pageAdapterInfo.progressBar != null && pageAdapterInfo.progressBarText != null) {
					String progress = "";
					// Example: 512 of 2048 bytes gives "25%" and 1 of 3 gives "33.33%" in the
					// default locale's format. A max of 0 or less leaves the text empty.
					if (max > 0) {
						NumberFormat nf = NumberFormat.getInstance();
						nf.setMaximumFractionDigits(2); // 結果取到小數點第2位（小數點以下都會算，只是不列出）
						progress = nf.format(current / (float) max * 100) + "%";
					}
					pageAdapterInfo.progressBar.setVisibility(View.VISIBLE);
					pageAdapterInfo.progressBarText.setVisibility(View.VISIBLE);
					Message message = new Message();
					message.what = ID_MSG_REFRESH_PROGRESS_BAR;
					message.arg1 = tag;
					message.obj = progress;
					myHandle.sendMessage(message);
				}
			}
		}

		public void OnImageDownloadSuccess(int tag) {
			PageAdapterInfo pageAdapterInfo = null;
			if (mImageArrayList == null)
				return;
			{
				pageAdapterInfo = mPageAdapterInfoArrayList.get(tag % mImageArrayList.size());
				if (pageAdapterInfo == null) {
					return;
				}
				if (pageAdapterInfo.progressBar != null && pageAdapterInfo.progressBarText != null) {
					pageAdapterInfo.progressBar.setVisibility(View.GONE);
					pageAdapterInfo.progressBarText.setVisibility(View.GONE);
					// timerRun waits for this flag, and it is only set when the page's progress
					// views exist.
					pageAdapterInfo.isLoadCompleted = true;
				}
			}
		}

		public void OnImageDownloadFailed(final int tag) {
			if (mImageArrayList == null)
				return;
			{
				final PageAdapterInfo pageAdapterInfo = mPageAdapterInfoArrayList.get(tag % mPageAdapterInfoArrayList.size());
				if (pageAdapterInfo == null) {
					return;
				}
				if (pageAdapterInfo.imageViewTouch != null && pageAdapterInfo.progressBar != null && pageAdapterInfo.imageButton != null
						&& pageAdapterInfo.progressBarText != null) {
					// On failure the progress views hide and the retry button shows.
					pageAdapterInfo.progressBar.setVisibility(View.GONE);
					pageAdapterInfo.imageButton.setVisibility(View.VISIBLE);
					pageAdapterInfo.progressBarText.setVisibility(View.GONE);
					// retry the download on click
					pageAdapterInfo.imageButton.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							MediaInfo mediaInfo = mImageArrayList.get(tag % mImageArrayList.size());
							if (mediaInfo != null) {
								// A retry uses the same tag, so its callbacks update this same
								// page, and the adapter's last measured size.
								ImageDownloader imageDownloader = new ImageDownloader(mWorkingPath + "/" + "cache" + "/" + "images",
										mViewHeight, mViewWidth, tag);
								imageDownloader.download(mediaInfo.fileInfo.getUrl(), mediaInfo.fileInfo.getEncodeUrl(),
										pageAdapterInfo.imageViewTouch, mediaInfo.account, mediaInfo.password, mDeviceID,
										MyPageAdapter.this);
							}
						}
					});
				}
			}
		}

		/**
		 * Removes the item's cached bitmap by URL, then downloads it again into the page's
		 * existing image view.
		 */
		public void refreshItem(int position) {
			final int pos = position % mImageArrayList.size();
			MediaInfo mediaInfo = mImageArrayList.get(pos);
			PageAdapterInfo pageAdapterInfo = mPageAdapterInfoArrayList.get(position % mPageAdapterInfoArrayList.size());
			if (mediaInfo == null || pageAdapterInfo == null) {
				return;
			}
			ImageDownloader cacheImageDownloader = null;
			String url = mediaInfo.fileInfo.getUrl();
			String encodeUrl = mediaInfo.fileInfo.getEncodeUrl();
			cacheImageDownloader = new ImageDownloader(mWorkingPath + "/" + "cache" + "/" + "images", mViewHeight, mViewWidth, position);
			cacheImageDownloader.removeBitmapFromCache(url);
			cacheImageDownloader.download(url, encodeUrl, pageAdapterInfo.imageViewTouch, mediaInfo.account, mediaInfo.password,
					mDeviceID, this);
		}

		/**
		 * Drops the drawable of every page that has been built and clears its image view.
		 */
		public void free() {
			for (PageAdapterInfo pageAdapterInfo : mPageAdapterInfoArrayList) {
				if (pageAdapterInfo != null) {
					if (pageAdapterInfo.imageViewTouch != null) {
						pageAdapterInfo.imageViewTouch.setImageDrawable(null);
						pageAdapterInfo.imageViewTouch.clear();
					}
				}
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null saves no pager state; pages are rebuilt from the two lists.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Decodes each page from mediaInfo.local_path on the calling thread and starts no download, so
	 * a page is marked loaded with its progress hidden as soon as it is built.
	 */
	class LocalPageAdapter extends PagerAdapter {
		int mViewWidth;
		int mViewHeight;
		public LocalPageAdapter(int width, int height) {
			super();
			mViewWidth = width;
			mViewHeight = height;
		}

		@Override
		public int getCount() {
			return mImageArrayList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			PageAdapterInfo pageAdapterInfo = null;
			MediaInfo mediaInfo = null;
			{
				mediaInfo = mImageArrayList.get(position % mImageArrayList.size());
				pageAdapterInfo = mPageAdapterInfoArrayList.get(position % mPageAdapterInfoArrayList.size());
				if (mediaInfo == null || pageAdapterInfo == null) {
					return null;
				}
				pageAdapterInfo.imageLayout = (FrameLayout) inflater.inflate(R.layout.album_pageradapter, null);
				pageAdapterInfo.imageViewTouch = (ImageViewTouch) pageAdapterInfo.imageLayout
						.findViewById(R.id.AlbumPagerAdapter_imageView);
				pageAdapterInfo.progressBar = (ProgressBar) pageAdapterInfo.imageLayout
						.findViewById(R.id.AlbumPagerAdapter_progressBar);
				pageAdapterInfo.imageButton = (ImageButton) pageAdapterInfo.imageLayout
						.findViewById(R.id.AlbumPagerAdapter_imageButton);
				pageAdapterInfo.progressBarText = (TextView) pageAdapterInfo.imageLayout
						.findViewById(R.id.AlbumPagerAdapter_progress);
				final ViewPager pager = ((ViewPager) container);
				mViewWidth = pager.getMeasuredWidth();
				mViewHeight = pager.getMeasuredHeight();
				File file = new File(mediaInfo.local_path);
				// Only a regular file that exists gets a bitmap and is added to the pager;
				// otherwise the inflated layout is returned without being added.
				if (file.exists() && file.isDirectory() == false) {
					// The file is decoded at the pager's measured size, then fitted to that size
					// by fit_bitmap.
					Bitmap bitmap = ImageDownloader.bitmapDecodeFile(file, mViewWidth, mViewHeight);
					bitmap = ImageDownloader.fit_bitmap(bitmap, mViewWidth, mViewHeight, file);
					pageAdapterInfo.imageViewTouch.setImageBitmap(bitmap);
					pageAdapterInfo.isLoadCompleted = true;
					pageAdapterInfo.progressBar.setVisibility(View.GONE);
					pageAdapterInfo.progressBarText.setVisibility(View.GONE);
					pager.addView(pageAdapterInfo.imageLayout, 0);
				}
			}
			return pageAdapterInfo.imageLayout;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			PageAdapterInfo pageAdapterInfo = null;
			((ViewPager) container).removeView((View) object);
			{
				pageAdapterInfo = mPageAdapterInfoArrayList.get(position % mPageAdapterInfoArrayList.size());
				if (pageAdapterInfo == null) {
					return;
				}
				pageAdapterInfo.imageViewTouch.clear();
			}
		}

		/**
		 * Compares the display's width and height: equal gives SQUARE, narrower gives PORTRAIT,
		 * otherwise LANDSCAPE, so 1080x1920 is portrait.
		 */
		private int getScreenOrientation() {
			Display getOrient = getActivity().getWindowManager().getDefaultDisplay();
			int orientation;
			if (getOrient.getWidth() == getOrient.getHeight()) {
				orientation = Configuration.ORIENTATION_SQUARE;
			} else {
				if (getOrient.getWidth() < getOrient.getHeight()) {
					orientation = Configuration.ORIENTATION_PORTRAIT;
				} else {
					orientation = Configuration.ORIENTATION_LANDSCAPE;
				}
			}
			return orientation;
		}

		/**
		 * Decodes the file again into the existing image view at the last measured size; nothing
		 * changes if the file is gone or is a directory.
		 */
		public void refreshItem(int position) {
			MediaInfo mediaInfo = mImageArrayList.get(position % mImageArrayList.size());
			PageAdapterInfo pageAdapterInfo = mPageAdapterInfoArrayList.get(position % mPageAdapterInfoArrayList.size());
			if (mediaInfo == null || pageAdapterInfo == null || mediaInfo == null) {
				return;
			}
			File file = new File(mediaInfo.local_path);
			if (file.exists() && file.isDirectory() == false) {
				Bitmap bitmap = ImageDownloader.bitmapDecodeFile(file, mViewWidth, mViewHeight);
				bitmap = ImageDownloader.fit_bitmap(bitmap, mViewWidth, mViewHeight, file);
				pageAdapterInfo.imageViewTouch.setImageBitmap(bitmap);
			}
		}

		/**
		 * Drops the drawable of every page that has been built and clears its image view.
		 */
		public void free() {
			for (PageAdapterInfo pageAdapterInfo : mPageAdapterInfoArrayList) {
				if (pageAdapterInfo != null) {
					if (pageAdapterInfo.imageViewTouch != null) {
						pageAdapterInfo.imageViewTouch.setImageDrawable(null);
						pageAdapterInfo.imageViewTouch.clear();
					}
				}
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Handles only progress refresh messages, where arg1 is the page tag and obj the text to show.
	 */
	Handler myHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ID_MSG_REFRESH_PROGRESS_BAR) {
				int position = msg.arg1;
				String curStatus = (String) msg.obj;
				// A holder whose page was never built has no progress text view, so its message is
				// skipped.
				PageAdapterInfo pageAdapterInfo = mPageAdapterInfoArrayList.get(position % mPageAdapterInfoArrayList.size());
				if (pageAdapterInfo == null) {
					return;
				}
				if (pageAdapterInfo.progressBarText == null) {
					return;
				}
				pageAdapterInfo.progressBarText.setText(curStatus);
			}
		}

	};
}
