/*
 * Shows a paged list of trend items for the hospital given in the hospitalId extra, with a rolling
 * image header above the rows. Requests go out through HospitalPresenter.getTrendList, and answers
 * come back as HospTrendListEvent on the event bus. onTrendListEvent adopts the server's pageno
 * and allpage and hands the items to updateList. A pageno of 1, from the first load or from
 * pull-to-refresh, replaces the rows and rebuilds the header, while a higher page is appended.
 * Item taps and header image taps both open WebViewActivity through startWebDetail.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.HospitalTrendItemBean;
import com.sz.order.bean.TrendImageBean;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.BaseAdapterHelper;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.common.util.FormatUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.HospTrendListEvent;
import com.sz.order.presenter.HospitalPresenter;
import com.sz.order.view.activity.IHospitalTrend;
import com.sz.order.widget.RatioLayout;
import com.sz.order.widget.RollViewPager;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_hospital_trend)
public class HospitalTrendActivity extends BaseActivity implements
		IHospitalTrend, AdapterView.OnItemClickListener {

	@ViewById(R.id.toolbar)
	Toolbar mToolbar;
	@ViewById(R.id.rotate_header_list_view_frame)
	PtrClassicFrameLayout mPtrFrame;
	@ViewById(R.id.listView)
	ListView mListView;
	@ViewById(R.id.seach_no_result)
	View emptyView;

	@Extra("hospitalId")
	String hospitalId;
	private QuickAdapter<HospitalTrendItemBean> mAdapter;
	@Bean
	HospitalPresenter mHosPresenter;
	/**
	 * Page last confirmed by the server. It starts at 1, and pull-to-refresh sets it back to 1 so
	 * that updateList replaces the rows instead of appending them.
	 */
	private int pageno = 1;
	/**
	 * Total page count reported by the server. It is 0 until the first answer arrives, so the
	 * scroll check pageno < allpage (1 < 0) cannot request page 2 early.
	 */
	private int allpage;
	/**
	 * Set when a next-page request is sent and cleared on every HospTrendListEvent, so repeated
	 * idle scroll events at the bottom send only one request at a time.
	 */
	private boolean loading;
	private RollViewPager mViewPager;
	private RatioLayout top_news_viewpager;
	private LinearLayout dots_ll;
	/**
	 * Header view holding the rolling pager and its dots. initRollPageView inflates it once, and
	 * updateList adds or removes it.
	 */
	private View top_view;

	@AfterViews
	@Override
	public void afterViewsInit() {
		LogUtils.i("HospitalTrendActivity receive hospitalId" + hospitalId);
		toolbarInit(mToolbar);
		registerBus(this);
		// Without a hospital id nothing is requested: only the empty view is shown and the
		// pull-to-refresh frame is hidden.
		if (TextUtils.isEmpty(hospitalId)) {
			emptyView.setVisibility(View.VISIBLE);
			mPtrFrame.setVisibility(View.GONE);
		} else {
			initRollPageView();
			// The header is attached before setAdapter, which older Android ListView versions
			// require. updateList may remove it later when the server sends no images.
			if (mListView.getHeaderViewsCount() == 0) {
				mListView.addHeaderView(top_view);
			}
			mAdapter = new QuickAdapter<HospitalTrendItemBean>(this,
					R.layout.hospital_trend_item) {
				@Override
				protected void convert(BaseAdapterHelper helper,
						HospitalTrendItemBean item) {
					helper.setText(R.id.trendTitle, item.getTitle());
					helper.setText(R.id.trendContent, item.getIntro());
					helper.setText(R.id.trendDate, item.getDate());

					String url = item.getThumbnail();
					// The setVisible(true) in the other branch is needed because adapter rows are
					// reused and may still have the icon hidden from an earlier item.
					if (TextUtils.isEmpty(url)) {
						helper.setVisible(R.id.imageViewIcon, false);
					} else {
						helper.setVisible(R.id.imageViewIcon, true);
						helper.setImageUrl(R.id.imageViewIcon, url, 5);
					}

				}
			};
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(this);
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// 当不滚动时
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// load the next page once the last item is visible
						int lastPosition = mListView.getLastVisiblePosition();
						// getCount includes the header, so with one header and 10 items the last
						// position is 10. Example: pageno 2 and allpage 3 request page 3; once
						// that answer sets pageno to 3, no further request is sent.
						if (lastPosition == mListView.getCount() - 1
								&& pageno < allpage && !loading) {
							loading = true;
							mHosPresenter.getTrendList(hospitalId, pageno + 1);
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}
			});
			mPtrFrame.disableWhenHorizontalMove(true);

			mPtrFrame.setLastUpdateTimeRelateObject(this);
			mPtrFrame.setPtrHandler(new PtrHandler() {
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// Pull-to-refresh restarts at page 1, so its answer goes through the replace
					// branch of updateList.
					pageno = 1;
					getList();
				}

				@Override
				public boolean checkCanDoRefresh(PtrFrameLayout frame,
						View content, View header) {
					// A refresh may start only when the list is scrolled to its top, as decided by
					// the library's default check.
					return PtrDefaultHandler.checkContentCanBePulledDown(frame,
							content, header);
				}
			});
			getList();
		}
	}

	@Override
	public void getList() {
		mHosPresenter.getTrendList(hospitalId, pageno);
	}

	@Override
	public void getListCache() {
		mHosPresenter.getTrendListCache(hospitalId);
	}

	/**
	 * Event:HospTrendListEvent
	 */
	@Subscribe
	public void onTrendListEvent(HospTrendListEvent event) {
		// The refresh indicator is stopped and loading is cleared for failed answers too, so a
		// later scroll or pull can retry.
		mPtrFrame.refreshComplete();
		loading = false;
		if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
			// The server's page number replaces the local one, so updateList sees 1 for a refresh
			// or first load and a higher number for appended pages.
			this.pageno = event.jsonBean.getResult().getPageno();
			this.allpage = event.jsonBean.getResult().getAllpage();
			List<HospitalTrendItemBean> list = event.jsonBean.getResult()
					.getList();
			final List<TrendImageBean> adList = event.jsonBean.getResult()
					.getToplist();
			updateList(list, adList);
		} else {
			// On failure, pageno, allpage and the shown rows keep their old values.
			showMessage(event.jsonBean.getMessage());
		}
	}

	private void updateRollView(final List<TrendImageBean> adList) {
		if (mViewPager != null) {
			mViewPager = null;
		}
		// A new pager is built for every page-1 answer that has images. Its click listener
		// captures this adList, so tapping image n opens the url of adList item n.
		mViewPager = new RollViewPager(
				getApplication(),
				new RollViewPager.MyOnPagerClickListener() {
					@Override
					public void OnPagerClickListener(int position) {
						TrendImageBean bean = adList.get(position);
						if (bean != null) {
							startWebDetail(bean.url);
						}
					}
				});
		ArrayList<String> imageList = new ArrayList<String>();
		for (TrendImageBean x : adList) {
			imageList.add(x.img);
		}
		mViewPager.setImageUrlLists(imageList);
		mViewPager.setIndicatorLayout(dots_ll);
		mViewPager.startRoll();
		// Clearing the container first leaves only the newest pager in the header.
		top_news_viewpager.removeAllViews();
		// 添加一个RollViewPager
		top_news_viewpager.addView(mViewPager);
	}

	private void startWebDetail(String url) {
		Intent intent = new Intent();
		// The hospital id is converted to an int by FormatUtils.intFormat and sent with the tapped
		// url; WebViewActivity receives both under the PARAMS key.
		WebViewParameter paramter = new WebViewParameter(FormatUtils
				.intFormat(hospitalId), url, "详情", false, true);
		paramter.setWin(getResources().getString(R.string.share_info_detail_win));
		intent.putExtra(PARAMS, paramter);
		WebViewActivity_.intent(this).extras(intent).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ListView positions count header views first, so the header count is subtracted: with the
		// image header shown, position 1 is adapter item 0.
		HospitalTrendItemBean bean = mAdapter
				.getItem(position - mListView.getHeaderViewsCount());
		if (bean != null) {
			startWebDetail(bean.getUrl());
		}
	}

	/**
	 * viewpager
	 */
	private void initRollPageView() {
		top_view = View.inflate(this, R.layout.layout_roll_view, null);
		top_news_viewpager = (RatioLayout) top_view
				.findViewById(R.id.top_news_viewpager);
		dots_ll = (LinearLayout) top_view.findViewById(R.id.dots_ll);
	}

	public void updateList(List list, final List<TrendImageBean> adList) {
		// Page 1 means a fresh list, so the header and rows are rebuilt; any later page is
		// appended below the existing rows.
		if (pageno == 1) {

			if (adList != null && adList.size() > 0) {
				// When images are present, the header is re-attached if an earlier answer removed
				// it. When there are none, it is removed so no empty pager area shows.
				if (mListView.getHeaderViewsCount() == 0) {
					mListView.addHeaderView(top_view);
				}
				updateRollView(adList);
			} else {
				mListView.removeHeaderView(top_view);
			}

			mAdapter.clear();
			mAdapter.addAll(list);
			// An empty first page hides the whole pull-to-refresh frame and shows the empty view;
			// a non-empty page-1 answer swaps them back.
			if (list == null || list.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				mPtrFrame.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				mPtrFrame.setVisibility(View.VISIBLE);
			}
		} else {
			mAdapter.addAll(list);
		}
	}

	private static final String PARAMS = "params";

	@Override
	public void onResume() {
		// The subscriber is on the bus only while the activity is resumed, so trend answers that
		// arrive while it is paused are not delivered here.
		registerBus(this);
		super.onResume();
		MobclickAgent.onPageStart(HospitalTrendActivity.class.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		unregisterBus(this);
		super.onPause();
		MobclickAgent.onPageEnd(HospitalTrendActivity.class.getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
