package com.valvibex.aicloud.library.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.valvibex.aicloud.library.imagezoom.easing.Cubic;
import com.valvibex.aicloud.library.imagezoom.easing.Easing;

/**
 * An ImageView that shows its image fitted into the view and lets the user zoom it (pinch, or a
 * double tap that toggles between fitted and doubled) and pan the zoomed image. The fit lives in
 * a base matrix and the user's zoom and pan in a second one; the view draws their product. While
 * zoomed, canScrollHorizontally reports the hidden parts so a ViewPager around it pans the image
 * first and turns the page only at an edge.
 */
public class ImageViewTouch extends ImageView {

	public interface Callback {
		boolean onSingleTap();
	}

	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2f;
	private static final long ZOOM_DURATION = 300;

	private Matrix mBaseMatrix;
	private Matrix mSuppMatrix;
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final RectF mRect = new RectF();
	private final Easing mEasing = new Cubic();
	private final Handler mHandler = new Handler();

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;
	private Callback mCallback = null;

	public ImageViewTouch(Context context) {
		super(context);
		init(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mBaseMatrix = new Matrix();
		mSuppMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mCallback != null) {
					return mCallback.onSingleTap();
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomAnimated(getScale() > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getScale() <= 1f) {
					return false;
				}
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				center();
				return true;
			}
		});
	}

	public void setCallbackListener(Callback callback) {
		mCallback = callback;
	}

	/**
	 * Drops the image and any zoom. The bitmap itself is left alone, since its owner may still
	 * use it.
	 */
	public void clear() {
		mHandler.removeCallbacksAndMessages(null);
		setImageDrawable(null);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor may call this before init has made the matrices.
		if (mBaseMatrix == null) {
			return;
		}
		mSuppMatrix.reset();
		fitBase();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			fitBase();
			center();
		}
	}

	/** The user's zoom: 1 is the fitted image. */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private void fitBase() {
		mBaseMatrix.reset();
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (drawable != null && viewWidth > 0 && viewHeight > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			float width = drawable.getIntrinsicWidth();
			float height = drawable.getIntrinsicHeight();
			float scale = Math.min(viewWidth / width, viewHeight / height);
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
		}
		applyMatrix();
	}

	private void zoomTo(float scale, float centerX, float centerY) {
		if (scale > MAX_ZOOM) scale = MAX_ZOOM;
		if (scale < 1f) scale = 1f;
		float delta = scale / getScale();
		mSuppMatrix.postScale(delta, delta, centerX, centerY);
		center();
	}

	private void zoomAnimated(final float targetScale, final float centerX, final float centerY) {
		mHandler.removeCallbacksAndMessages(null);
		final float startScale = getScale();
		final long startTime = System.currentTimeMillis();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				long now = Math.min(ZOOM_DURATION, System.currentTimeMillis() - startTime);
				zoomTo((float) mEasing.easeOut(now, startScale, targetScale - startScale, ZOOM_DURATION), centerX, centerY);
				if (now < ZOOM_DURATION) {
					mHandler.post(this);
				}
			}
		});
	}

	/** Keeps the image centred where it is smaller than the view and edge to edge where larger. */
	private void center() {
		if (!getImageRect()) {
			applyMatrix();
			return;
		}
		float deltaX = 0, deltaY = 0;
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (mRect.width() <= viewWidth) {
			deltaX = (viewWidth - mRect.width()) / 2f - mRect.left;
		} else if (mRect.left > 0) {
			deltaX = -mRect.left;
		} else if (mRect.right < viewWidth) {
			deltaX = viewWidth - mRect.right;
		}
		if (mRect.height() <= viewHeight) {
			deltaY = (viewHeight - mRect.height()) / 2f - mRect.top;
		} else if (mRect.top > 0) {
			deltaY = -mRect.top;
		} else if (mRect.bottom < viewHeight) {
			deltaY = viewHeight - mRect.bottom;
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
		applyMatrix();
	}

	/** Puts the drawn image's bounds into mRect; false when there is no sized image. */
	private boolean getImageRect() {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return false;
		}
		mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		mDisplayMatrix.mapRect(mRect);
		return true;
	}

	private void applyMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		setImageMatrix(mDisplayMatrix);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (getScale() <= 1f || !getImageRect()) {
			return false;
		}
		return direction > 0 ? mRect.right > getWidth() + 1 : mRect.left < -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A second finger starts a pinch, which the parent must not take over as a page drag.
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mScaleDetector.onTouchEvent(event);
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
