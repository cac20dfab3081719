package com.valvibex.aicloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its OnScrollListener of every scroll and of reaching the top or the
 * bottom of its content.
 */
public class LazyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onBottom();

		void onTop();

		void onScroll();
	}

	private OnScrollListener onScrollListener = null;
	private View view = null;

	public LazyScrollView(Context context) {
		super(context);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The content view (the only child), whose height tells where the bottom is; null before the
	 * child is added.
	 */
	public View getView() {
		view = getChildAt(0);
		return view;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null)
			return;
		if (view == null)
			getView();
		onScrollListener.onScroll();
		if (t <= 0) {
			onScrollListener.onTop();
		} else if (view != null && t + getHeight() >= view.getMeasuredHeight()) {
			onScrollListener.onBottom();
		}
	}
}
