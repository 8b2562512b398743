/*
 * After a refresh, jumps to the row just past the items added since the last adapter change,
 * measuring that growth with a data observer.
 */
package com.sz.order.widget.xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * 脏类，用于实现简易的加载更多
 *
 */
public class PullToLoadMoreListView extends XListView {

	int mItemCount;
	int mDiff;

	public PullToLoadMoreListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PullToLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PullToLoadMoreListView(Context context) {
		super(context);
		init();
	}

	private void init() {
		SCROLL_DURATION = 0;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mItemCount = getAdapter().getCount();
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Growth since the previous change: 10 rows becoming 15 gives 5.
				mDiff = getAdapter().getCount() - mItemCount;
				mItemCount = getAdapter().getCount();
			}
		});
	}

	@Override
	public void stopRefresh() {
		super.stopRefresh();
		stopLoadMore();
		// With mDiff 5 this selects row 6 below the header height; resetting afterwards makes a
		// refresh without new data select row 1.
		setSelectionFromTop(mDiff + 1, getHeaderViewHeight());
		mDiff = 0;
	}
}
