/*
 * Shows a paged, pull-to-refresh list of hospitals filtered by city, a sort order and a coupon
 * category, and reloads it whenever one of these changes. Requests go out through the presenters,
 * and answers come back as event-bus events handled by the @Subscribe methods. Those handlers
 * update the shared paging fields pageno and allpage and fill the adapter. The sort and coupon
 * choices live in two drop-down popups whose selections set searchType and couponType. The city
 * comes from location, a cached choice or the city picker, and the bus is registered in
 * afterViewsInit before initData fires any request.
 */
package com.sz.order.view.fragment.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.sz.order.R;
import com.sz.order.adapter.HospitalListAdapter;
import com.sz.order.bean.CityBean;
import com.sz.order.bean.CouponSortBean;
import com.sz.order.bean.HospitalListBean;
import com.sz.order.bean.ListBean;
import com.sz.order.cache.Cache;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.common.base.adapter.BaseAdapterHelper;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DensityUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.CouponCategoryBeansEvent;
import com.sz.order.eventbus.event.HospitalListEvent;
import com.sz.order.eventbus.event.LocationEvent;
import com.sz.order.eventbus.event.MainIntentEvent;
import com.sz.order.eventbus.event.SelectCityBeanResultEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.presenter.CouponListPresenter;
import com.sz.order.presenter.HospitalPresenter;
import com.sz.order.view.activity.HealthSearchActivity;
import com.sz.order.view.activity.HealthSearchActivity_;
import com.sz.order.view.activity.impl.CityListActivity_;
import com.sz.order.view.activity.impl.HomeActivity;
import com.sz.order.view.activity.impl.HospitalDetailActivity_;
import com.sz.order.view.activity.impl.HospitalMapActivity_;
import com.sz.order.view.fragment.IDentistryFind;
import com.sz.order.widget.NoScrollListView;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment(R.layout.fragment_dentistry_find)
public class DentistryFindFragment extends BaseFragment implements
		IDentistryFind {

	protected boolean touchFlag;
	@ViewById
	TextView tvSortWords;
	@ViewById
	TextView tvCity;
	@ViewById(R.id.rotate_header_list_view_frame)
	PtrClassicFrameLayout mPtrFrame;
	@ViewById(R.id.rv_coupon_list)
	RecyclerView mRecyclerView;
	/**
	 * Integer resource passed to the scroll listener as the visible-count threshold it uses to
	 * show or hide the back-to-top button.
	 */
	@IntegerRes(R.integer.visible_count_when_back_top)
	int mCount;
	@ViewById(R.id.iv_back_top)
	ImageView mBackTop;
	@ViewById(R.id.seach_no_result)
	View emptyView;
	@ViewById
	View viewTopDevide;// 标题栏下分割线

	@ViewById(R.id.viewTranBg)
	View viewTranBg;// 透明背景
	private PopupWindow sortPpopupWindow;
	private ArrayList<CouponSortBean> sortBeans;
	private QuickAdapter<CouponSortBean> sortPopAdapter;
	/**
	 * 1-based page last requested or confirmed by the server; it is reset to 1 on refresh or on a
	 * filter change, and overwritten by the page number in each successful response.
	 */
	private int pageno = 1;
	/**
	 * Total page count from the last successful response; it is 0 until then, so load-more before
	 * the first answer only shows the no-more-data message.
	 */
	private int allpage;
	// 选中城市
	private int cityId;

	private CityBean cityBean;
	//搜索关键字
	private String kword;
	@Bean
	HospitalPresenter mPresenter;
	@Bean
	HospitalListAdapter mAdapter;
	// 筛选view
	@ViewById(R.id.tv_coupon_choose)
	TextView mTVCoupon;
	private PopupWindow couponChoosePopupWindow;
	/**
	 * Sort id sent with each list request; the default 1 matches the sort entry created with
	 * ischosen 1, so the highlighted row and the request agree at start.
	 */
	private int searchType = 1;
	/**
	 * Coupon category id sent with each list request; 0 matches the entry added as chosen in
	 * onCouponCategoryEvent.
	 */
	private int couponType = 0;
	private List<CouponSortBean> couponSortBeans;
	private QuickAdapter<CouponSortBean> couponChooseAdapter;
	//位置
	@Bean
	CommonPresenter mCommonPresenter;
	//筛选数据
	@Bean
	CouponListPresenter mCouponPresenter;
	public interface OnDropDownItemClickListener {
		public void onItemClick();
	}

	@AfterViews
	@Override
	public void afterViewsInit() {
		registerBus(this);
		viewTranBg.setVisibility(View.VISIBLE);
		ViewHelper.setAlpha(viewTranBg, 0f);
		mRecyclerView.setHasFixedSize(true);
		LinearLayoutManager manager = new LinearLayoutManager(mActivity);
		mRecyclerView.setLayoutManager(manager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView
				.setOnScrollListener(new RecyclerPauseOnScrollListener(
						ImageLoad.getImageLoader(), false, true, manager, mCount) {

					@Override
					public void onLoadMore() {
						// Example: with pageno 2 and allpage 3, pageno becomes 3 and page 3 is
						// appended; with pageno 3 and allpage 3 only the message is shown.
						if (pageno < allpage) {
							pageno++;
							getListData();
						} else {
							showMessage(getString(R.string.no_more_data));
						}

					}

					@Override
					public void onTopLoadMore() {

					}

					@Override
					public void onShowBackTop() {
						mBackTop.setVisibility(View.VISIBLE);
					}

					@Override
					public void onHideBackTop() {
						mBackTop.setVisibility(View.GONE);
					}
				});
		mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Opens the detail screen with the id of the tapped hospital, read from the
				// adapter's current items.
				HospitalDetailActivity_
						.intent(getContext())
						.extra("hospitalId",
								mAdapter.getItem(position).getId()).start();
			}
		});

		mRecyclerView.setAdapter(mAdapter);
		mPtrFrame.disableWhenHorizontalMove(true);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame
				.setPtrHandler(new PtrHandler() {

					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                                     View content, View header) {
						return PtrDefaultHandler.checkContentCanBePulledDown(
								frame, content, header);
					}

					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						// Pull-to-refresh and autoRefresh both restart from page 1, which makes
						// onListDataEvent clear the adapter instead of appending.
						pageno = 1;
						getListData();
					}
				});
		// 排序弹出框
		initSortPopupWindow();
		initData();

	}

	/**
	 * Last tapped position in each popup; -1 means nothing has been tapped yet, so the first tap
	 * on any row reloads, even on the row highlighted by default.
	 */
	private int currentSortPosition = -1;
	private int currentCouponPosition = -1;

	/**
	 * 初始化排序弹出框
	 */
	private void initSortPopupWindow() {
		View sortPopupView = View.inflate(mActivity, R.layout.pop_coupon_sort,
				null);
		NoScrollListView lvSort = (NoScrollListView) sortPopupView
				.findViewById(R.id.lvSort);
		// Each entry is built from id, title and ischosen; the id becomes searchType and ischosen
		// 1 marks the highlighted row. The ids skip 3, so from the fourth entry on the list
		// position and the id differ.
		sortBeans = new ArrayList<CouponSortBean>();
		sortBeans.add(new CouponSortBean(0, "全部", 0));
		sortBeans.add(new CouponSortBean(1, "离我最近", 1));
		sortBeans.add(new CouponSortBean(2, "爱牙推荐", 0));
		sortBeans.add(new CouponSortBean(4, "好评优先", 0));
		sortBeans.add(new CouponSortBean(5, "预约最多", 0));

		sortPopAdapter = new QuickAdapter<CouponSortBean>(mActivity,
				R.layout.simple_list_item_tv1, sortBeans) {
			@Override
			protected void convert(BaseAdapterHelper helper, CouponSortBean item) {
				helper.setText(android.R.id.text1, item.title);
				TextView tvTitle = (TextView) helper.getView(android.R.id.text1);
				// ischosen 0 draws the row in the normal title colour; any other value uses the
				// highlight colour.
				tvTitle.setTextColor(item.ischosen == 0 ? DentistryFindFragment.this.getResources()
						.getColor(R.color.my_gold_text_title_color)
						: DentistryFindFragment.this.getResources().getColor(R.color.text_color_money));

			}
		};

		lvSort.setAdapter(sortPopAdapter);
		lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows whose ischosen is 2 ignore taps and leave the popup open.
				if (sortBeans.get(position).ischosen != 2) {
					if (position != currentSortPosition) {// 选中项变化时才刷新数据
						// Clears every flag before setting the tapped one, so exactly one row is
						// highlighted; e.g. tapping position 3 sets searchType to 4, the id stored
						// there.
						for (int i = 0, count = sortBeans.size(); i < count; i++) {
							CouponSortBean b = sortBeans.get(i);
							b.ischosen = 0;
						}
						sortBeans.get(position).ischosen = 1;

						searchType = sortBeans.get(position).id;
						sortPopAdapter.notifyDataSetChanged();
						tvSortWords.setText(sortBeans.get(position).title);
						// A new sort starts again from the first page and the top of the list, so
						// results are not appended to pages fetched in the old order.
						pageno = 1;
						mRecyclerView.scrollToPosition(0);
						getListData();

					}
					// The popup closes and the position is remembered even when the same row is
					// tapped again; in that case no request is made.
					sortPpopupWindow.dismiss();
					currentSortPosition = position;
				}
			}
		});
		// Measuring with 0, 0 (unspecified) gives the content's natural height, so the popup fits
		// all five rows.
		sortPopupView.measure(0, 0);
		int measuredHeight = sortPopupView.getMeasuredHeight();

		sortPpopupWindow = new PopupWindow(sortPopupView, mApp.screenW,
				measuredHeight);
		sortPpopupWindow.setAnimationStyle(R.style.anim_popup_coupon);
		sortPpopupWindow.setFocusable(true);
		// A non-null background together with focusable lets outside touches and the back key
		// close the popup.
		sortPpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sortPpopupWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// Fades the dimming view back out, mirroring the fade-in started in
						// showPopuwWindow.
						ObjectAnimator.ofFloat(viewTranBg, "alpha", 1f, 0f)
								.setDuration(50).start();
					}
				});

	}
	/**
	 * 初始化筛选弹出框
	 */
	private void initCouponSortPopupWindow() {
		// Built each time the category reply arrives, with couponSortBeans as the adapter data, so
		// it must run after that list is set.
		View sortPopupView = View.inflate(mActivity, R.layout.pop_coupon_sort,
				null);
		NoScrollListView lvSort = (NoScrollListView) sortPopupView
				.findViewById(R.id.lvSort);
		couponChooseAdapter = new QuickAdapter<CouponSortBean>(mActivity,
				R.layout.simple_list_item_tv1, couponSortBeans) {
			@Override
			protected void convert(BaseAdapterHelper helper, CouponSortBean item) {
				helper.setText(android.R.id.text1, item.title);
				TextView tvTitle = (TextView) helper.getView(android.R.id.text1);
				tvTitle.setTextColor(item.ischosen == 0 ? DentistryFindFragment.this.getResources()
						.getColor(R.color.my_gold_text_title_color)
						: DentistryFindFragment.this.getResources().getColor(R.color.text_color_money));

			}
		};

		lvSort.setAdapter(couponChooseAdapter);
		lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Follows the same selection rules as the sort popup, but rows are read through
				// the adapter and the id becomes couponType.
				if (couponChooseAdapter.getItem(position).ischosen != 2) {
					if (position != currentCouponPosition) {// 选中项变化时才刷新数据
						for (int i = 0, count = couponChooseAdapter.getCount(); i < count; i++) {
							CouponSortBean b = couponChooseAdapter.getItem(i);
							b.ischosen = 0;
						}
						couponChooseAdapter.getItem(position).ischosen = 1;

						couponType = couponChooseAdapter.getItem(position).id;

						couponChooseAdapter.notifyDataSetChanged();
						mTVCoupon.setText(couponChooseAdapter.getItem(position).title);
						pageno = 1;
						mRecyclerView.scrollToPosition(0);
						getListData();

					}
					couponChoosePopupWindow.dismiss();
					currentCouponPosition = position;

				}
			}
		});

		// Unlike the sort popup, the height is fixed at 300dp converted to pixels rather than
		// measured, whatever the number of server-supplied rows.
		couponChoosePopupWindow = new PopupWindow(sortPopupView, mApp.screenW,
				DensityUtils.dip2px(getActivity(), 300f));
		couponChoosePopupWindow.setAnimationStyle(R.style.anim_popup_coupon);
		couponChoosePopupWindow.setFocusable(true);
		couponChoosePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		couponChoosePopupWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						ObjectAnimator.ofFloat(viewTranBg, "alpha", 1f, 0f)
								.setDuration(50).start();
					}
				});

	}
	private boolean isFirst = true;
	/**
	 * 请求数据
	 */
	private void initData() {
		// Location is requested only on the first call; its reply can trigger another list load
		// once the city is known.
		if (isFirst) {
			isFirst = false;
			location();
		}
		// autoRefresh runs onRefreshBegin, which loads page 1 with the current filters; the
		// category request runs alongside it and loads the list again when it is answered.
		mPtrFrame.autoRefresh();
		getCouponCategory();
	}
	/**
	 * 获取筛选数据
	 */
	private void getCouponCategory() {
		mCouponPresenter.getCategoryBeans();
	}
	/**
	 * 筛选数据回调
	 * @param event
	 */
	@Subscribe
	public void onCouponCategoryEvent(CouponCategoryBeansEvent event) {
		// freshList marks a newly assigned list, so the two default entries are inserted only into
		// that new list.
		boolean freshList = false;
		if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
			couponSortBeans = event.jsonBean
					.getResult().getList();
			freshList = true;
		}
		// A failed reply with no earlier list falls back to an empty list, so the popup still
		// offers the two default entries.
		if (couponSortBeans == null) {
			couponSortBeans = new ArrayList<CouponSortBean>();
			freshList = true;
		}
		// 默认加上精选优惠和全部
		if (freshList) {
			// Both inserts go to index 0, so the final order is the chosen id 0 entry, then the id
			// -1 entry, then the server entries; e.g. a reply with three categories yields five
			// rows.
			couponSortBeans.add(0, new CouponSortBean(-1, "精选优惠", 0));
			couponSortBeans.add(0, new CouponSortBean(0, "全部", 1));
		}
		// Rebuilds the popup around the new list and reloads the hospitals, picking up the current
		// couponType.
		initCouponSortPopupWindow();
		getListData();

	}
	/**
	 * 获取列表数据
	 */
	@Override
	public void getListData() {
		// Sends the current city, keyword, stored coordinates, sort, coupon category and page; the
		// answer comes back through onListDataEvent.
		mPresenter.getHospList(cityId, kword, mApp.getLongitude(),
				mApp.getLatitude(), searchType, couponType,pageno);
	}

	@Subscribe
	public void onListDataEvent(HospitalListEvent event) {
		// Events carrying a keyword are ignored here, including their refresh state; only events
		// with an empty keyword update this list.
		if(TextUtils.isEmpty(event.kwords)){
			mPtrFrame.refreshComplete();
			if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
				ListBean<HospitalListBean> pagebean = event.jsonBean.getResult();
				// The server's page numbers replace the local ones, and the footer stays visible
				// while more pages remain.
				pageno = pagebean.getPageno();
				allpage = pagebean.getAllpage();
				if (pageno == allpage){
					mAdapter.setIsShowfooter(false);
				}else {
					mAdapter.setIsShowfooter(true);
				}

				List<HospitalListBean> list = pagebean.getList();
				// Page 1 replaces the content and switches between the list and the empty view;
				// later pages only append.
				if (pageno == 1) {
					mAdapter.clear();
					mAdapter.addAll(list);
					if(list == null || list.size() == 0){
						emptyView.setVisibility(View.VISIBLE);
						mPtrFrame.setVisibility(View.GONE);
					}else {
						emptyView.setVisibility(View.GONE);
						mPtrFrame.setVisibility(View.VISIBLE);
					}
				} else {
					mAdapter.addAll(list);
				}
			} else {
				// Undoes the increment from onLoadMore, so the next scroll retries the same page;
				// e.g. a failed page 3 sets pageno back to 2.
				if (pageno > 1) {
					pageno--;
				}
				showMessage(event.jsonBean.getMessage());
			}
		}
	}
	@Subscribe
	public void onMainIntentEvent(MainIntentEvent event){
		// Request code 18 opens the map screen and 34 opens the search screen with the current
		// city and sort id; other codes are ignored.
		if(event.requestCode == 18){
			HospitalMapActivity_.intent(mActivity).start();
		}else if(event.requestCode == 34){
			HealthSearchActivity_.intent(getActivity()).extra("type", HealthSearchActivity.SEARCH_TYPE_HOSPITAL).extra("cityId",cityId).extra("obyId", searchType).start();
		}
	}
	@Override
	public void onResume() {
		// The bus is registered on every resume as well as in afterViewsInit, and is unregistered
		// only in onDestroy.
		registerBus(this);
		super.onResume();
		MobclickAgent.onPageStart(DentistryFindFragment.class.getName());
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(DentistryFindFragment.class.getName());
		MobclickAgent.onPause(getActivity());

	}

	@Override
	public void onDestroy() {
		unregisterBus(this);
		super.onDestroy();
	}

	/**
	 * 定位当前城市
	 */
	@Override
	public void location() {
		// Type 2 tags this request; onLocationEvent acts only on events of the same type.
		mCommonPresenter.location(2);
	}

	@Subscribe
	public void onLocationEvent(LocationEvent event){
		// Ends any refresh indicator, then chooses the city by comparing the cached user choice
		// with the located city.
		mPtrFrame.refreshComplete();
		if (event.type == 2) {
			/**
			 * 判断当前定位城市与缓存的城市对比，
			 * 如果不是同一个城市则自动提示用户切换城市，确定则切换城市，
			 * 取消则保留之前选择的城市
			 */
			 cityBean = (CityBean) Cache.get("user_select_city");
			 // With neither a cached nor a located city, id 0 is used with a nationwide label and
			 // the picker opens. If only one is known, that one is used, and the same holds when
			 // both are equal. If both are known but differ, the user is asked through
			 // showCityDialog.
			 if (cityBean==null) {
				if(mApp.locateCity==null){
					cityId =0;
					((HomeActivity) mActivity).setCityText("全国");
					startSelectCity();
				}else{
					cityId = mApp.locateCity.getId();
					((HomeActivity) mActivity).setCityText(mApp.locateCity.getName());
					getListData();
				}
			} else if(mApp.locateCity==null){
				cityId = cityBean.getId();
				((HomeActivity) mActivity).setCityText(cityBean.getName());
				getListData();
			}else if(cityBean.getId()==mApp.locateCity.getId()){
				cityId = cityBean.getId();
				((HomeActivity) mActivity).setCityText(cityBean.getName());
				getListData();
			} else {
				showCityDialog();
			}
		}
	}

	/**
	 *当定位城市与缓存城市不一致时显示dialog
	 */
	private void showCityDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setInverseBackgroundForced(true);
		dialog.setTitle("提示");
		dialog.setMessage("检测到您当前的城市已经变更，确定选择城市，取消保留当前城市");
		dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming opens the city picker rather than switching straight to the located
				// city.
				dialog.dismiss();
				startSelectCity();
			}
		});
		dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling keeps the cached city read in onLocationEvent, which is non-null
				// whenever this dialog is shown.
				cityId =cityBean.getId();
				((HomeActivity) mActivity).setCityText(cityBean.getName());
				getListData();
			}
		});
		dialog.show();
	}

	private void showPopuwWindow(PopupWindow popupView, View dropDownView) {
		// Closes whichever popup is open first, so at most one is showing; a null popup, such as
		// the coupon popup before categories arrive, only closes the others.
		if (sortPpopupWindow != null && sortPpopupWindow.isShowing()) {
			sortPpopupWindow.dismiss();
		}
		if (couponChoosePopupWindow!=null && couponChoosePopupWindow.isShowing()){
			couponChoosePopupWindow.dismiss();
		}
		if (popupView != null) {
			popupView.showAsDropDown(dropDownView);
			// Fades in the transparent background view while the popup is shown.
			ObjectAnimator.ofFloat(viewTranBg, "alpha", 0f, 1f).setDuration(50)
					.start();
		}
	}

	@Click({R.id.layoutSort, R.id.rl_coupon_choose, R.id.layoutCity, R.id.iv_back_top})
	void onClick(View view) {
		switch (view.getId()) {
		case R.id.layoutSort:

			showPopuwWindow(sortPpopupWindow, viewTopDevide);
			break;
		case R.id.rl_coupon_choose:
			showPopuwWindow(couponChoosePopupWindow, viewTopDevide);
			break;
		case R.id.layoutCity:
			startSelectCity();
			break;
			case R.id.iv_back_top:
				// Hides the button at once; the scroll listener's onShowBackTop can show it again.
				mBackTop.setVisibility(View.GONE);
				mRecyclerView.scrollToPosition(0);
				break;
		default:
			break;
		}
	}

	/**
	 * 选择城市
	 */
	@Override
	public void startSelectCity() {
		// onSelectCityResultEvent acts only on results of type 16, the value passed here as
		// select_type; 19 equals SELECT_CITY.
		CityListActivity_
				.intent(mActivity)
				.extra("select_type", 16)
				.startForResult(19);
	}
	@Subscribe
	public void onSelectCityResultEvent(SelectCityBeanResultEvent event){
		if (event.type == 16) {
			CityBean selectCity =event.cityBean;
			// Only cityId changes here. CityListModel has already written the city to the
			// "user_select_city" cache.
			cityId=selectCity.getId();
			((HomeActivity) mActivity).setCityText(selectCity.getName());
			// A new city restarts paging at page 1, so the adapter content is replaced rather than
			// appended.
			pageno = 1;
			getListData();
		}
	}

	/**
	 * Equals the request code passed to startForResult in startSelectCity.
	 */
	public static final int SELECT_CITY = 19;
}
