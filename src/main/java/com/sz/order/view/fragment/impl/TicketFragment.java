/*
 * Shows a paged, pull-to-refresh list of coupons with a rolling ad banner as its header, filtered
 * by city, category and sort order. Requests go out through the presenters, and results come back
 * as event-bus events. Those events update shared state: pageno, allpage, cityId, categoryId,
 * obyId and the adapters. afterViewsInit registers on the bus, builds the header, list and sort
 * popup, and asks for categories. It then calls initData, whose location result picks cityId and
 * starts the first real fetch. Each filter change resets pageno to 1 and calls getCouponList,
 * which sends every current filter field.
 */
package com.sz.order.view.fragment.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.sz.order.R;
import com.sz.order.bean.CityBean;
import com.sz.order.bean.CouponListBean;
import com.sz.order.bean.CouponPageBean;
import com.sz.order.bean.CouponSortBean;
import com.sz.order.bean.ImageBean;
import com.sz.order.cache.Cache;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.common.base.adapter.BaseAdapterHelper;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.common.util.DistanceUtil;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.CouponCategoryBeansEvent;
import com.sz.order.eventbus.event.CouponListEvent;
import com.sz.order.eventbus.event.LocationEvent;
import com.sz.order.eventbus.event.MainIntentEvent;
import com.sz.order.eventbus.event.SelectCityBeanResultEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.presenter.CouponListPresenter;
import com.sz.order.view.activity.HealthSearchActivity;
import com.sz.order.view.activity.HealthSearchActivity_;
import com.sz.order.view.activity.impl.CityListActivity_;
import com.sz.order.view.activity.impl.CouponDetailActivity_;
import com.sz.order.view.activity.impl.CouponMapActivity_;
import com.sz.order.view.fragment.ITicket;
import com.sz.order.widget.NoScrollListView;
import com.sz.order.widget.RatioLayout;
import com.sz.order.widget.RollViewPager;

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
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

@EFragment(R.layout.fragment_ticket)
public class TicketFragment extends BaseFragment implements ITicket {

	@ViewById
	View layoutSort, layoutCategory, viewSortDevide;
	
	@ViewById
	TextView tvSortWords;
	
	@Bean
	CommonPresenter mCommonPresenter;

	@ViewById(R.id.tvCity)
	TextView tvSelecteCity;
	
	/**
	 * Holds the city stored in Cache under "user_select_city", read again on each type-1 location
	 * event; the cancel button of the city-change dialog also uses it.
	 */
	private CityBean cityBean ;
	/**
	 * Makes initData load the cache and start locating only on its first call; later calls fetch
	 * the list directly.
	 */
	private boolean isFirst = true;

	@ViewById(R.id.iv_back_top)
	ImageView mBackTop;
	/**
	 * Threshold on the last visible position for showing the back-to-top button; if it were 10 and
	 * scrolling stopped with position 12 last visible, the button would appear.
	 */
	@IntegerRes(R.integer.visible_count_when_back_top)
	int mCount;
	
	@ViewById(R.id.rotate_header_list_view_frame)
	PtrClassicFrameLayout mPtrFrame;
	
	@ViewById(R.id.seach_no_result)
	View emptyView;
	
	/**
	 * Dim overlay faded from alpha 0 to 1 when a popup opens and back to 0 on dismiss.
	 */
	@ViewById
	View viewTranBg;
	
	@SystemService
	LayoutInflater inflater;

	@Bean
	CouponListPresenter mPresenter;
	
	/**
	 * Request code for the city list; the chosen city comes back as a SelectCityBeanResultEvent
	 * with type 17.
	 */
	public static final int SELECT_CITY = 0x10;

	QuickAdapter<CouponListBean> mAdapter;
	QuickAdapter<CouponSortBean> categoryAdapter;

	/**
	 * hosid and kword are never assigned here, so requests send their defaults; obyId is the id of
	 * the chosen sort entry, 0 until one is picked.
	 */
	private int hosid, obyId;
	private String kword;

	/**
	 * Page to request next, overwritten by the page the server reports; allpage is the total from
	 * the last response, and paging stops once pageno reaches it.
	 */
	private int pageno;
	private int allpage;

	/**
	 * Stays 0 when location failed and no city has been chosen yet.
	 */
	private int cityId;

	private View top_view;
	private RatioLayout top_news_viewpager;

	private RollViewPager rollViewPager;
	private LinearLayout dots_ll;

	@ViewById(R.id.rv_coupon_list)
	ListView mRecyclerView;

	@Override
	@AfterViews
	public void afterViewsInit() {
		// Registered first so the events caused by the requests below are received.
		registerBus(this);
		viewTranBg.setVisibility(View.VISIBLE);
		// Visible but fully transparent, so later fades only animate alpha.
		ViewHelper.setAlpha(viewTranBg, 0);
		
		initHeadView();
		// The banner is a list header, so list positions are one past adapter positions, as
		// handled in the click listener.
		mRecyclerView.addHeaderView(top_view);

		mAdapter = new QuickAdapter<CouponListBean>(getActivity(), R.layout.coupon_list_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, CouponListBean item) {
				helper.setText(R.id.tvTitle, item.getTitle());
				helper.setText(R.id.tvContent, item.getContent());
				helper.setText(R.id.tvPrice, "" + item.price);

				// The first element is the display text; when it equals the no-data marker the
				// distance label is hidden instead of showing that text.
				String dist = DistanceUtil.getDistanceAndType(item.dist)[0];

				if ("暂无数据".equals(dist)) {
					helper.setVisible(R.id.tvDistance, false);
				} else {
					helper.setVisible(R.id.tvDistance, true);
					helper.setText(R.id.tvDistance, dist + "");
				}
				helper.setText(R.id.tvSales, "" + item.sale);
				// The default picture is set first, then the remote image is requested for the
				// same view.
				helper.setImageResource(R.id.ivPic, R.mipmap.hospital_photo_default);
				helper.setImageUrl(R.id.ivPic, item.imgurl, 5);
				// top == 1 marks a featured coupon; any other value hides the badge.
				helper.setVisible(R.id.ivJingxuan, item.top == 1 ? true : false);
			}
		};
		mRecyclerView.setAdapter(mAdapter);
		// 优惠券详情
		mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The header count is subtracted: with one banner header, tapping list position 3
				// opens adapter item 2.
				CouponListBean bean = mAdapter.getItem(position - mRecyclerView.getHeaderViewsCount());
				if (bean != null) {
					Intent intent = new Intent();
					intent.putExtra("CouponListBean", bean);
					CouponDetailActivity_.intent(mActivity).extras(intent).start();
				}
			}
		});

		mRecyclerView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging runs only when scrolling stops on the last row, whose count includes the
				// header; with pageno 2 and allpage 5 it requests page 3, which onCouponListEvent
				// appends.
				if (scrollState == SCROLL_STATE_IDLE) {
					if (mRecyclerView.getLastVisiblePosition() == (mRecyclerView.getCount() - 1)) {
						if (pageno < allpage) {
							pageno += 1;
							getCouponList();
						}
					}
					if (mRecyclerView.getLastVisiblePosition() > mCount) {
						mBackTop.setVisibility(View.VISIBLE);
					} else {
						mBackTop.setVisibility(View.GONE);
					}
				}
			}
		});

		// Ignores horizontal drags so swiping the banner does not start a refresh.
		mPtrFrame.disableWhenHorizontalMove(true);
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// A refresh restarts at page 1, which onCouponListEvent treats as clearing the
				// rows and rebuilding the banner.
				pageno = 1;
				getCouponList();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Refresh is allowed only when the content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

			}
		});

		// The sort popup is built here; the category popup is built later, when the category event
		// arrives with data.
		initSortPopupWindow();
		//宝贝分类
		getCategoryBeans();
		
		initData();
	}

	private void initHeadView() {
		// Inflated without a parent; layoutTopView and the banner container are kept so responses
		// can show or hide them.
		top_view = View.inflate(getActivity(), R.layout.ad_layout_roll_view_coupon, null);
		layoutTopView = top_view.findViewById(R.id.layoutTopView);
		top_news_viewpager = (RatioLayout) top_view.findViewById(R.id.top_news_viewpager);
		dots_ll = (LinearLayout) top_view.findViewById(R.id.dots_ll);
	}

	/**
	 * 初始化广告轮播条
	 * @param adList
	 */
	private void initRollViewPager(final ArrayList<ImageBean> adList) {
		// Each page-1 response with ads builds a new pager; removeAllViews below detaches the
		// previous one before the new one is added.
		if (rollViewPager != null) {
			rollViewPager = null;
		}
		rollViewPager = new RollViewPager(mActivity, new RollViewPager.MyOnPagerClickListener() {
			@Override
			public void OnPagerClickListener(int position) {
				// The position indexes adList, which the listener keeps; a tapped ad opens coupon
				// detail with the ad's id as the string extra "couponId".
				ImageBean bean = adList.get(position);
				if(bean != null){
					CouponDetailActivity_.intent(mActivity).extra("couponId", bean.id+"").start();
				}
			}
		});
		ArrayList<String> imageLists = new ArrayList<>();
		// URLs are kept in adList order, so pager position i matches adList item i.
		for (ImageBean b : adList) {
			imageLists.add(b.getImgurl());
		}
		rollViewPager.setImageUrlLists(imageLists);
		rollViewPager.setIndicatorLayout(dots_ll);
		rollViewPager.startRoll();
		top_news_viewpager.removeAllViews();
		top_news_viewpager.addView(rollViewPager);
	}
	
	private void initData() {
		// On the first call the presenter shows the cached list and location is requested; the
		// real first fetch waits until onLocationEvent has set cityId.
		if (isFirst) {
			isFirst = false;
			mPresenter.getListCache();
			location();
		} else {
			getCouponList();
		}
	}
	
	private PopupWindow sortPopupWindow, categoryPpopupWindow;
	private ListView lvSort;
	private List<CouponSortBean> sortBeans;
	private View sortPopupView;
	private QuickAdapter<CouponSortBean> sortPopAdapter;
	/**
	 * Shared by both anchors' touch listeners and read by showPopuwWindow, which dismisses a
	 * showing popup only when this is true.
	 */
	private boolean touchFlag;
	
	@Click({R.id.layoutSort , R.id.iv_back_top,R.id.layoutCategory , R.id.layoutCity})
	void onClick(View view) {
		
		switch (view.getId()) {
			case R.id.layoutSort:
				// Both popups drop down from viewSortDevide, so they open in the same place below
				// the filter bar.
				showPopuwWindow(sortPopupWindow, viewSortDevide);
				break;
			case R.id.iv_back_top:
				mBackTop.setVisibility(View.GONE);
				// Jumps to the top and hides the button at once; the scroll listener shows it
				// again once the list stops beyond mCount.
				mRecyclerView.setSelection(0);
				break;
			case R.id.layoutCategory:
				// categoryPpopupWindow stays null until a non-empty category list arrives, and
				// until then showPopuwWindow does nothing.
				showPopuwWindow(categoryPpopupWindow, viewSortDevide);
				break;
			case R.id.layoutCity:
				startCityList();
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * -1 means no sort picked yet; categoryId -1 is the featured category, the default, and the
	 * only one that keeps the banner visible.
	 */
	private int currentSortPosition = -1;
	private int categoryId = -1; 
	
	/** 排序*/
	private void initSortPopupWindow() {
		sortPopupView = inflater.inflate(R.layout.pop_list_view, null);
		lvSort = (ListView) sortPopupView.findViewById(R.id.lvSort);
		lvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Tapping the row already chosen only closes the popup.
				if(position == currentSortPosition){
					sortPopupWindow.dismiss();
				}else{
					CouponSortBean bean = sortBeans.get(position);
					// ischosen: 0未选, 1当前选择, 2定位不成功
					if(bean.ischosen==2){
						sortPopupWindow.dismiss();
					}else{
						// Every row is reset first: row 0 is greyed (2) when location is not
						// working, otherwise 0. The tapped row is then marked 1, so picking row 3
						// with location off gives states 2,0,0,1,0,0.
						for (int i = 0; i < sortBeans.size(); i++) {
							CouponSortBean b = sortBeans.get(i);
							if (i == 0) {//离我最近
								if (!mApp.isLocationWork()) {//定位不可用时不可选
									b.ischosen = 2;
								} else {
									b.ischosen = 0;
								}
							} else {
								b.ischosen = 0;
							}
						}
						// 当前所选
						bean.ischosen = 1;
					
						// For the built-in rows the id is 2 to 7; it is sent as the sort parameter
						// of getList.
						obyId = bean.id ;
						tvSortWords.setText(bean.title);
						
						sortPopAdapter.replaceAll(sortBeans);
						pageno = 1;
						getCouponList();
						
						sortPopupWindow.dismiss();
						
						currentSortPosition = position ;
					}
				}
			}
		});
		
		//各种排序
		mPresenter.getSortBeans();
		
		// 设置数据
		sortBeans = new ArrayList<CouponSortBean>();
		// Each entry is id, title, chosen state; all start at 0, so no row is highlighted before a
		// pick.
		sortBeans.add(new CouponSortBean(2, "离我最近", 0));
		sortBeans.add(new CouponSortBean(3, "销量优先", 0));
		sortBeans.add(new CouponSortBean(4, "评价最高", 0));
		sortBeans.add(new CouponSortBean(5, "最新发布", 0));
		sortBeans.add(new CouponSortBean(6, "价格由低到高", 0));
		sortBeans.add(new CouponSortBean(7, "价格由高到低", 0));
		
		// The adapter is created once; later calls only replace its data.
		if(sortPopAdapter==null){
			sortPopAdapter = new QuickAdapter<CouponSortBean>(getActivity(), R.layout.simple_list_item_tv1, sortBeans) {
				@Override
				protected void convert(BaseAdapterHelper helper, CouponSortBean item) {
					helper.setText(android.R.id.text1, item.title);
				
					TextView tvTitle = (TextView) helper.getView(android.R.id.text1);
					
					// Maps the state to a text color: 0 normal, 1 the money color, 2 the greyed
					// sub-text color.
					int colorRes = 0 ;
					if(item.ischosen==0){
						colorRes = getResources().getColor(R.color.default_middle_text_color);
					}else if(item.ischosen==1){
						colorRes = getResources().getColor(R.color.text_color_money);
					}else if(item.ischosen==2){
						colorRes = getResources().getColor(R.color.default_sub_text_color);
					}
					tvTitle.setTextColor(colorRes);
				}
			};
			lvSort.setAdapter(sortPopAdapter);
		}else{
			sortPopAdapter.replaceAll(sortBeans);
		}
		
		// measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
		// height and becomes the popup's height; its width is the screen width.
		sortPopupView.measure(0, 0);
		int measuredHeight = sortPopupView.getMeasuredHeight();
		
		LogUtils.d("measuredHeight : "+measuredHeight);
		
		sortPopupWindow = new PopupWindow(sortPopupView, mApp.screenW, measuredHeight);
		sortPopupWindow.setAnimationStyle(R.style.anim_popup_coupon);
		// A focusable, outside-touchable popup with a background drawable closes when touched
		// outside.
		sortPopupWindow.setFocusable(true);
		sortPopupWindow.setOutsideTouchable(true);
		sortPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		sortPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Fades the overlay out over 50 ms.
				ObjectAnimator.ofFloat(viewTranBg, "alpha", new float[] { 1f, 0f }).setDuration(50).start();
			}
		});
		// Touch handling runs before the click handler and returns false, so onClick still
		// receives the tap.
		layoutSort.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// 返回false，使Touch事件继续传递
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// 弹窗已显示时按下，点击时不再关闭弹窗
					if (sortPopupWindow != null && sortPopupWindow.isShowing()) {
						touchFlag = false;
					}
					break;
				case MotionEvent.ACTION_UP:
					touchFlag = true;
				case MotionEvent.ACTION_CANCEL:
					touchFlag = true;
				}
				return false;
			}

		});
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Banner rolling stops while the fragment is hidden and resumes when it is shown, as in
		// onPause and onResume.
		if(hidden){
			if (rollViewPager != null) {
				rollViewPager.stopRoll();
			}
		}else{
			if (rollViewPager != null) {
				rollViewPager.startRoll();
			}
		}
	}
	
	@Override
	public void onResume() {
		if (rollViewPager != null) {
			rollViewPager.startRoll();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (rollViewPager != null) {
			rollViewPager.stopRoll();
		}
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Matches the registerBus in afterViewsInit.
		unregisterBus(this);
		super.onDestroy();
	}

	@Override
	public void getSortBeans() {
		
	}


	@Override
	public void getCategoryBeans() {
		mPresenter.getCategoryBeans();
	}
	
	@Subscribe
	public void onCategoryBeansEvent(CouponCategoryBeansEvent event){
		// Only a success code builds a menu, and a null or empty list leaves the category popup
		// unbuilt; a failure shows the server message.
		if(event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()){
			CouponSortBean bean = null;
			List<CouponSortBean> src = event.jsonBean.getResult().getList();
			// Copied so the inserted entries do not change the list held by the event.
			List<CouponSortBean> list = src == null ? null : new ArrayList<CouponSortBean>(src);
			if(list!=null && list.size()>0){
				//精选优惠
				bean = new CouponSortBean(-1, "精选优惠", 1);
				list.add(0, bean);
				
				//ALL
				bean = new CouponSortBean(0, "全部", 0);
				list.add(bean);
				
				initCategoryMenu(list);
			}
		}else{
			showMessage(event.jsonBean.getMessage());
		}
	}
	
	private View layoutTopView;
	
	/**
	 * Rebuilds the popup view and window on each call; beans is shared by the click listener and
	 * the adapter, so changing states in it and calling replaceAll redraws the rows.
	 */
	private void initCategoryMenu(final List<CouponSortBean> beans) {
		
		View categoryPopupView = inflater.inflate(R.layout.pop_list_view, null);
		NoScrollListView lvCate = (NoScrollListView) categoryPopupView.findViewById(R.id.lvSort);
		
		lvCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				CouponSortBean cb = beans.get(position);
				// Tapping the chosen row only closes the popup.
				if(cb.ischosen==1){
					categoryPpopupWindow.dismiss();
				}else{
					for (int i = 0; i < beans.size(); i++) {
						CouponSortBean b = beans.get(i);
						b.ischosen = 0 ;
					}
					beans.get(position).ischosen = 1 ;
					categoryAdapter.replaceAll(beans);
					categoryPpopupWindow.dismiss();
					
					// categoryId goes to getList; on page 1 the banner shows only when it is -1
					// and ads came back.
					categoryId = cb.id;
					tvCatogroy.setText(cb.title);
					pageno = 1;
					getCouponList();
				}
			}
		});
		
		layoutCategory.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// 弹窗已显示时按下，点击时不再关闭弹窗
						if (categoryPpopupWindow != null && categoryPpopupWindow.isShowing()) {
							touchFlag = false;
						}
						break;
					case MotionEvent.ACTION_UP:
						touchFlag = true;
					case MotionEvent.ACTION_CANCEL:
						touchFlag = true;
				}
				return false;
			}
			
		});
		
		
		if(categoryAdapter==null){
			categoryAdapter = new QuickAdapter<CouponSortBean>(getActivity(), R.layout.simple_list_item_tv1, beans) {
				@Override
				protected void convert(BaseAdapterHelper helper, CouponSortBean item) {
					helper.setText(android.R.id.text1, item.title);
					TextView tvTitle = (TextView) helper.getView(android.R.id.text1);
					
					int colorRes = 0 ;
					if(item.ischosen==0){
						colorRes = getResources().getColor(R.color.default_middle_text_color);
					}else if(item.ischosen==1){
						colorRes = getResources().getColor(R.color.text_color_money);
					}else if(item.ischosen==2){
						colorRes = getResources().getColor(R.color.default_sub_text_color);
					}
					tvTitle.setTextColor(colorRes);
				}
				
			};
			lvCate.setAdapter(categoryAdapter);
		}else{
			categoryAdapter.replaceAll(beans);
			lvCate.setAdapter(categoryAdapter);
		}
		
		categoryPopupView.measure(0, 0);
		
		int measuredHeight = categoryPopupView.getMeasuredHeight();
		LogUtils.d("measuredHeight : "+measuredHeight);
		
		// Sized like the sort popup: screen width and measured content height.
		categoryPpopupWindow = new PopupWindow(categoryPopupView, mApp.screenW, measuredHeight);
		categoryPpopupWindow.setAnimationStyle(R.style.anim_popup_coupon);
		categoryPpopupWindow.setFocusable(true);
		categoryPpopupWindow.setOutsideTouchable(true);
		categoryPpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		categoryPpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ObjectAnimator.ofFloat(viewTranBg, "alpha", new float[] { 1f, 0f }).setDuration(50).start();
			}
		});
		
	}
	
	
	@Override
	public void location() {
		// Type 1 tags this request; onLocationEvent acts only on type 1.
		mCommonPresenter.location(1);
	}
	
	@Subscribe
	public void onLocationEvent(LocationEvent event) {
		if (event.type == 1){
			
			// With no saved city, a failed location sets cityId 0 and opens the city list;
			// otherwise the located city is used. A saved city is used when location failed or
			// both ids match; different ids open a dialog.
			cityBean = (CityBean) Cache.get("user_select_city");

			if (cityBean == null) {
				if (mApp.locateCity == null) {// 定位失败,去选择城市列表
					cityId = 0;
					startCityList();
				} else {// 定位成功,没有选择过
					cityId = mApp.locateCity.getId();
					tvSelecteCity.setText(mApp.locateCity.getName());
					getCouponList();
				}
			} else {
				if(mApp.locateCity == null){
					cityId = cityBean.getId();
					tvSelecteCity.setText(cityBean.getName());
					getCouponList();
				}else{
					if (cityBean.getId() == mApp.locateCity.getId()) {// 两次城市是一样的
						cityId = cityBean.getId();
						tvSelecteCity.setText(cityBean.getName());
						getCouponList();
					} else {// 所选的城市与最后定位的城市不一样
						showCityDialog();
					}
				}
			}
		}
	}
	
	private void showCityDialog(){
		// Confirm opens the city list; cancel keeps the saved city and fetches with it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setInverseBackgroundForced(true);
		dialog.setTitle("提示");
		dialog.setMessage("检测到您当前的城市已经变更，确定选择城市，取消保留当前城市");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startCityList();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cityId = cityBean.getId();
				tvSelecteCity.setText(cityBean.getName());
				getCouponList();
			}
		});
		dialog.show();
	}

	@Override
	public void startCityList() {
		// select_type 17 matches the type checked in onSelectCityResultEvent.
		CityListActivity_.intent(mActivity).extra("select_type", 17).startForResult(SELECT_CITY);
	}

	@Override
	public void getCouponList() {
		// Sends every current filter field plus the app's longitude and latitude.
		mPresenter.getList(categoryId, pageno, kword, mApp.getLongitude(), mApp.getLatitude(), cityId, hosid, obyId);
	}
	
	@Subscribe
	@UiThread
	public void onCouponListEvent(CouponListEvent event) {
		// Only responses with empty kwords are handled; others are skipped entirely, including
		// refreshComplete.
		if (TextUtils.isEmpty(event.kwords)) {
			mPtrFrame.refreshComplete();
			if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
				CouponPageBean<CouponListBean, ImageBean> pageBean = event.jsonBean.getResult();
				// pageno takes the server's page, so the next scroll asks for page + 1.
				pageno = pageBean.getPageno();
				allpage = pageBean.getAllpage();

				ArrayList<CouponListBean> list = pageBean.getList();

				// The banner is decided on page 1 only: shown when ads exist and categoryId is -1,
				// hidden otherwise.
				if (pageno == 1) {
					ArrayList<ImageBean> adList = pageBean.getAlist();
					if (adList != null && adList.size() > 0) {
						if (categoryId == -1) {
							top_view.setVisibility(View.VISIBLE);
							layoutTopView.setVisibility(View.VISIBLE);
						} else {
							top_view.setVisibility(View.GONE);
							layoutTopView.setVisibility(View.GONE);
						}
						// The pager is built whenever ads exist, even when the header is hidden.
						initRollViewPager(adList);
					} else {
						top_view.setVisibility(View.GONE);
						layoutTopView.setVisibility(View.GONE);
					}
				}

				// Page 1 replaces all rows, and an empty first page swaps the list frame for the
				// empty view; later pages are appended.
				if (pageno == 1) {
					mAdapter.clear();
					mAdapter.addAll(list);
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
			} else {
				showMessage(event.jsonBean.getMessage());
			}
		}
	}

	@Subscribe
	public void onSelectCityResultEvent(SelectCityBeanResultEvent event) {
		LogUtils.i("event : onSelectCityResultEvent ");
		// Type 17 matches the select_type sent by startCityList.
		if(event.type==17){
			CityBean selectCity = event.cityBean;
			cityId = selectCity.getId();
			tvSelecteCity.setText(selectCity.getName());
			// A new city restarts paging at page 1.
			pageno = 1;
			getCouponList();
		}
	}
	
	@Subscribe
	public void onMainIntentEvent(MainIntentEvent event) {
		// Code 17 opens the coupon map and 35 opens the coupon search, both with the current
		// filters; other codes are ignored.
		if (event.requestCode == 17) {
			CouponMapActivity_.intent(getActivity()).extra("categoryId", categoryId).extra("cityId", cityId)
					.extra("obyId", obyId).start();
		} else if (event.requestCode == 35) {
			HealthSearchActivity_.intent(getActivity()).extra("type", HealthSearchActivity.SEARCH_TYPE_COUPON)
					.extra("categoryId", categoryId).extra("cityId", cityId).extra("obyId", obyId).start();
		} 
	}
	
	@ViewById(R.id.tvSortPrice)
	TextView tvCatogroy;

	/**
	 * Shows the popup and fades in the overlay, unless it is already showing and touchFlag is
	 * true, in which case it is dismissed; a null popup does nothing.
	 */
	private void showPopuwWindow(PopupWindow popupView, View dropDownView) {
		if (popupView != null) {
			if (popupView.isShowing() && touchFlag) {
				popupView.dismiss();
			} else {
				popupView.showAsDropDown(dropDownView);
				ObjectAnimator.ofFloat(viewTranBg, "alpha", new float[] { 0f, 1f }).setDuration(50).start();
			}
		}
	}

}
