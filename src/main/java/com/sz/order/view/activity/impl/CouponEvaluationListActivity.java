/*
 * Shows the evaluations for one coupon at one hospital as a paged list, with the given total score
 * in the header. A pull-to-refresh loads page 1 and scrolling to the end loads the next page. Both
 * go through getListData to the presenter, whose EvaluationListEvent arrives on the bus at
 * onEvaluationListEvent. That handler replaces or extends the adapter and stores pageno and
 * allpage from the response. The three fields shared by the two triggers and the handler are
 * pageno, allpage and loadingMore. A cached response is fed to the same handler before the first
 * refresh.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.EvaluationListAdapter;
import com.sz.order.bean.EvaluationBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.cache.Cache;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.EvaluationListEvent;
import com.sz.order.presenter.EvaluationPresenter;
import com.sz.order.view.activity.IEvaluationList;
import com.sz.order.widget.DividerDecoration;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_coupon_pingjia_list)
public class CouponEvaluationListActivity extends BaseActivity implements IEvaluationList {

	@Bean
	EvaluationListAdapter mAdapter;
	@Bean
	EvaluationPresenter mPresenter;
	@ViewById(R.id.toolbar)
	Toolbar mToolbar;
	@ViewById(R.id.rotate_header_list_view_frame)
	PtrClassicFrameLayout mPtrFrame;
	@ViewById(R.id.rv_coupon_order)
	RecyclerView mRecyclerView;
	@ViewById
	RatingBar ratingBar;
	@ViewById
	TextView tvPoint;

	/**
	 * Both fields are bound to the same view; the handler uses emptyView to toggle it.
	 */
	@ViewById(R.id.seach_no_result)
	TextView emptyImageView;
	@ViewById(R.id.seach_no_result)
	View emptyView;

	/**
	 * The keys are the constants at the end of the class; callers must supply them as intent
	 * extras.
	 */
	@Extra(EXTRA_COUPONID)
	String couponid;
	@Extra(EXTRA_HOSPID)
	String hospid;
	@Extra(EXTRA_TOTAL_SCORE)
	float total_score;

	/**
	 * Page last reported by the server; it is set only from responses and by the refresh reset.
	 */
	private int pageno = 1;
	/**
	 * Total page count from the last successful response; it stays 0 until one arrives, so before
	 * that any scroll to the end only shows the no-more-data message.
	 */
	private int allpage;
	/**
	 * Set when a next-page request is sent and cleared by every event, successful or not, so
	 * scrolling cannot send duplicate requests.
	 */
	private boolean loadingMore;

	@Override
	@AfterViews
	public void afterViewsInit() {
		registerBus(this);
		toolbarInit(mToolbar);
		init();
	}

	private void init() {
		ratingBar.setRating(total_score);
		// The score is formatted by DataUtils.oneDiget and followed by the unit character "分".
		tvPoint.setText(DataUtils.oneDiget(total_score) + "分");
		mRecyclerView.setHasFixedSize(true);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(manager);

		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.addItemDecoration(new DividerDecoration(this));
		// Only reaching the end of the list loads data; reaching the top does nothing here.
		mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), true, true, manager) {
			@Override
			public void onTopLoadMore() {
			}

			@Override
			public void onLoadMore() {
				// More data is requested only while the current page is below allpage.
				// Reaching it shows a message instead.
				if (loadingMore) {
					return;
				}
				if (pageno >= allpage) {
					showMessage(getString(R.string.no_more_data));
				} else {
					loadingMore = true;
					// pageno is raised only long enough for getListData to pass the next page
					// number, then lowered again. With pageno 2 and allpage 5, page 3 is requested
					// and pageno stays 2 until the response reports 3. If that request fails, the
					// next scroll asks for page 3 again.
					pageno++;
					getListData();
					pageno--;
				}
			}
		});
		mPtrFrame.disableWhenHorizontalMove(true);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The response for page 1 clears the adapter, so a refresh replaces the list
				// rather than adding to it.
				pageno = 1;
				getListData();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull only starts a refresh when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		mRecyclerView.setAdapter(mAdapter);
		initData();
	}

	private void initData() {
		// The cached response of the same coupon and hospital is shown immediately through the same handler as live data.
		// autoRefresh then fetches fresh data over the network.
		JsonBean<ListBean<EvaluationBean>> jsonBean = (JsonBean<ListBean<EvaluationBean>>) Cache.get(ServerAPIConfig.Api.EVALUATION_LIST.getName() + couponid + hospid);
		if (jsonBean != null) {
			onEvaluationListEvent(new EvaluationListEvent(jsonBean));
		}
		// Starts the refresh header, which calls onRefreshBegin and loads page 1 over the network.
		mPtrFrame.autoRefresh();
	}

	@Override
	public void getListData() {
		mPresenter.getEvaluationList(couponid, hospid, pageno);
	}

	@Subscribe
	public void onEvaluationListEvent(EvaluationListEvent event) {
		// Both the refresh spinner and the load-more guard are released before the success check,
		// so failed responses don't block further loads.
		mPtrFrame.refreshComplete();
		loadingMore = false;
		if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
			ListBean<EvaluationBean> pageBean = event.jsonBean.getResult();
			pageno = pageBean.getPageno();
			allpage = pageBean.getAllpage();
			List<EvaluationBean> list = pageBean.getList();
			// Page 1 replaces the list and scrolls to the top; any later page is appended.
			if (pageno == 1) {
				if (list != null && list.size() > 0) {
					mPtrFrame.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					mAdapter.clear();
					mAdapter.addAll(list);
					mRecyclerView.scrollToPosition(0);
				} else {
					// An empty first page hides the list and shows the no-result view.
					mPtrFrame.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					mAdapter.addAll(list);
				}
			} else {
				mAdapter.addAll(list);
			}
		} else {
			// On failure the server's message is shown, and the list, pageno and allpage are left
			// as they were.
			showMessage(event.jsonBean.getMessage());
		}
	}

	@Override
	protected void onResume() {
		registerBus(this);
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible period is counted once.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		unregisterBus(this);
		super.onDestroy();
	}

	public static final String EXTRA_COUPONID = "couponid";
	public static final String EXTRA_HOSPID = "hospid";
	public static final String EXTRA_TOTAL_SCORE = "total_score";
}
