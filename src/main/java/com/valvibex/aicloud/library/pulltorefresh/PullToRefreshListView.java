package com.valvibex.aicloud.library.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valvibex.aicloud.EmptyViewMethodAccessor;

/**
 * A pull-to-refresh ListView. The refresh header is the list's first row (a header view that
 * cannot be clicked), so positions given to item listeners are one past the adapter index. The
 * list has the id android.R.id.list, so that ListActivity and ListFragment find it. An empty view
 * is shown over the list while the adapter is empty and the header is hidden.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private FrameLayout mFrame;
	private View mEmptyView;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new InternalListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addRefreshableView(Context context, ListView refreshableView, View header) {
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		refreshableView.addHeaderView(header, null, false);
		refreshableView.setHeaderDividersEnabled(false);
		mFrame = new FrameLayout(context);
		mFrame.addView(refreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mFrame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty())
			return true;
		if (listView.getFirstVisiblePosition() > 0)
			return false;
		View first = listView.getChildAt(0);
		return first != null && first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected void onStateChanged() {
		updateEmptyView();
	}

	/**
	 * Puts the view in this widget (replacing an earlier one that it had put there); a view that
	 * already has a parent stays where it is and is only shown or hidden.
	 */
	public void setEmptyView(View emptyView) {
		if (mEmptyView != null && mEmptyView != emptyView && mEmptyView.getParent() == mFrame)
			mFrame.removeView(mEmptyView);
		mEmptyView = emptyView;
		if (emptyView != null && emptyView.getParent() == null)
			mFrame.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		updateEmptyView();
	}

	private void updateEmptyView() {
		if (mEmptyView == null || mFrame == null)
			return;
		ListAdapter adapter = getRefreshableView().getAdapter();
		boolean empty = (adapter == null || adapter.isEmpty());
		mEmptyView.setVisibility((empty && getState() == STATE_RESET) ? View.VISIBLE : View.GONE);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	/**
	 * Marks the row at the list position (the header counts as row 0) as the checked one.
	 */
	public void setItemSelected(int position) {
		ListView listView = getRefreshableView();
		if (listView.getChoiceMode() == ListView.CHOICE_MODE_NONE)
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(position, true);
	}

	/**
	 * The inner list: whoever sets its empty view (ListActivity, ListFragment) or its adapter
	 * goes through this widget, which keeps the empty view up to date.
	 */
	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		private ListAdapter mObservedAdapter = null;

		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				updateEmptyView();
			}

			@Override
			public void onInvalidated() {
				updateEmptyView();
			}
		};

		InternalListView(Context context) {
			super(context);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			if (mObservedAdapter != null)
				mObservedAdapter.unregisterDataSetObserver(mObserver);
			super.setAdapter(adapter);
			mObservedAdapter = adapter;
			if (adapter != null)
				adapter.registerDataSetObserver(mObserver);
			updateEmptyView();
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
