package com.valvibex.aicloud.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvibex.aicloud.R;

/**
 * A vertical LinearLayout around one refreshable view. Dragging down while the view is at its
 * top (isReadyForPull) pulls a header into sight; releasing it once it is fully shown starts a
 * refresh when an OnRefreshListener is set: the header shows a spinner and the listener is called. onRefreshComplete()
 * hides the header again. A subclass creates the view and decides where the header goes.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(final PullToRefreshBase<V> refreshView);
	}

	static final int STATE_RESET = 0;
	static final int STATE_PULL_TO_REFRESH = 1;
	static final int STATE_RELEASE_TO_REFRESH = 2;
	static final int STATE_REFRESHING = 3;

	/** The header moves by half the finger's way. */
	static final float FRICTION = 2.0f;
	static final int HEADER_HEIGHT_DP = 56;

	T mRefreshableView;

	private LinearLayout mHeaderLayout;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private int mHeaderHeight;

	private int mState = STATE_RESET;
	private boolean mPullToRefreshEnabled = true;
	private OnRefreshListener<T> mOnRefreshListener = null;

	private int mTouchSlop;
	private float mInitialMotionY;
	private boolean mIsBeingDragged = false;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);

		// The header is a wrapper whose top padding hides (-height), uncovers (pulled distance -
		// height) or fully shows (0) the fixed-height row inside it.
		mHeaderLayout = new LinearLayout(context);
		mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setIndeterminate(true);
		int progressSize = mHeaderHeight / 2;
		row.addView(mHeaderProgress, new LinearLayout.LayoutParams(progressSize, progressSize));
		mHeaderText = new TextView(context);
		mHeaderText.setPadding(mHeaderHeight / 4, 0, 0, 0);
		row.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mHeaderLayout.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));

		mRefreshableView = createRefreshableView(context, attrs);
		addRefreshableView(context, mRefreshableView, mHeaderLayout);
		setState(STATE_RESET);
	}

	/**
	 * The view to make refreshable, created once from the constructor.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the view shows its top, so that a drag down means a pull.
	 */
	protected abstract boolean isReadyForPull();

	/**
	 * Places the header above the view and the view below it, filling the rest.
	 */
	protected void addRefreshableView(Context context, T refreshableView, View header) {
		addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/**
	 * Called after each change of state (pulled, released, refreshing, reset).
	 */
	protected void onStateChanged() {
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/**
	 * Shows the header as refreshing without calling the listener: the caller starts the work.
	 */
	public final void setRefreshing() {
		if (mState != STATE_REFRESHING)
			setState(STATE_REFRESHING);
	}

	public final void onRefreshComplete() {
		if (mState != STATE_RESET)
			setState(STATE_RESET);
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * When disabled, drags are left to the view; a refresh under way is not stopped.
	 */
	public void setPullToRefreshEnabled(boolean enable) {
		mPullToRefreshEnabled = enable;
		if (!enable && mIsBeingDragged) {
			mIsBeingDragged = false;
			setState(STATE_RESET);
		}
	}

	final int getState() {
		return mState;
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
		case STATE_RESET:
			setHeaderVisibleHeight(0);
			break;
		case STATE_PULL_TO_REFRESH:
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText(R.string.pull_to_refresh_pull_label);
			break;
		case STATE_RELEASE_TO_REFRESH:
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderText.setText(R.string.pull_to_refresh_release_label);
			break;
		case STATE_REFRESHING:
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderText.setText(R.string.lang_Filelist_loading);
			setHeaderVisibleHeight(mHeaderHeight);
			break;
		}
		onStateChanged();
	}

	private void setHeaderVisibleHeight(int height) {
		mHeaderLayout.setPadding(0, height - mHeaderHeight, 0, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mPullToRefreshEnabled || mState == STATE_REFRESHING)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && event.getY() - mInitialMotionY > mTouchSlop && isReadyForPull()) {
				mInitialMotionY = event.getY();
				mIsBeingDragged = true;
				setState(STATE_PULL_TO_REFRESH);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPullToRefreshEnabled || !mIsBeingDragged)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int pulled = Math.max(0, Math.round((event.getY() - mInitialMotionY) / FRICTION));
			setHeaderVisibleHeight(pulled);
			int state = (pulled >= mHeaderHeight) ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
			if (state != mState)
				setState(state);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (mState == STATE_RELEASE_TO_REFRESH && event.getAction() == MotionEvent.ACTION_UP
					&& mOnRefreshListener != null) {
				setState(STATE_REFRESHING);
				mOnRefreshListener.onRefresh(this);
			} else {
				setState(STATE_RESET);
			}
			return true;
		}
		return true;
	}
}
