/*
 * Lists one category of the user's coupon orders, chosen by the "type" argument, in a paged
 * pull-to-refresh RecyclerView, and routes taps to payment, appointment, evaluation, detail or
 * deletion. List pages are fetched directly through VolleyUtils and handled in
 * onListDataResultEvent. Every other request goes through a presenter, and its reply arrives as a
 * bus event that is filtered by typeId, or by a class-name-plus-typeId tag, so fragments for other
 * categories ignore it. The fields orderBean, doType, mPayType and mCouponid carry the order and
 * action in flight from a request to its reply. Payment chains pay dialog, pay-number reply, order
 * detail, coupon detail and finally goPay.
 */
package com.sz.order.view.fragment.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Maps;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.CouponOrderListAdapter;
import com.sz.order.bean.CouponDetailBean;
import com.sz.order.bean.CouponHospitalBean;
import com.sz.order.bean.CouponOrderBean;
import com.sz.order.bean.CouponOrderDetailBean;
import com.sz.order.bean.CouponOrderListBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DialogManager;
import com.sz.order.common.util.FormatUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.Constants;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.CouponDetailEvent;
import com.sz.order.eventbus.event.CouponOrderDetailEvent2;
import com.sz.order.eventbus.event.DeleteOrderEvent;
import com.sz.order.eventbus.event.EvaluationCommitedEvent;
import com.sz.order.eventbus.event.MyCouponOrderListEvent;
import com.sz.order.eventbus.event.RefreshMsgDotEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;
import com.sz.order.presenter.CouponDetailPresenter;
import com.sz.order.presenter.MyCouponPresenter;
import com.sz.order.view.activity.impl.AppointmentActivity_;
import com.sz.order.view.activity.impl.CouponOrderDetailActivity_;
import com.sz.order.view.activity.impl.CouponOrderSubmitActivity_;
import com.sz.order.view.activity.impl.MyCouponActivity;
import com.sz.order.view.activity.impl.PublishEvaluationActivity_;
import com.sz.order.view.fragment.ICouponOrderList;
import com.sz.order.widget.DividerDecoration;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_coupon_order_list)
public class CouponOrderListFragment extends BaseFragment implements ICouponOrderList
{
	/**
	 * Long-pressing an order with one of these statuses is refused. The array is boxed Integer so
	 * Arrays.asList yields a List<Integer> whose contains matches the autoboxed status.
	 */
	public static final Integer[] CANNOT_DELETE_STATUS = { 5, 8 };

	@ViewById(R.id.rotate_header_list_view_frame)
	PtrClassicFrameLayout mPtrFrame;

	@ViewById(R.id.rv_coupon_order)
	RecyclerView mRecyclerView;

	@ViewById(R.id.seach_no_result)
	View emptyView;

	@Bean
	MyCouponPresenter mPresenter;

	@Bean
	CouponDetailPresenter mCouponDetailPresenter;

	@Bean(VolleyUtils.class)
	VolleyUtils mVolleyUtils;

	private CouponOrderListAdapter mAdapter;

	private MyCouponActivity parentActivity;
	private List<CouponOrderListBean> listBeans;
	private CouponOrderListBean orderBean;
	/**
	 * Current page and total pages, both taken from the last successful list reply; load-more
	 * stops once they are equal.
	 */
	private int pageno = 1;
	private int allpage;
	/**
	 * Pay method index and coupon id chosen in the pay dialog; they are copied into orderBean when
	 * the pay-number reply arrives.
	 */
	private int mPayType;
	private String mCouponid;

	private boolean mIsPrepared = false;
	private boolean mIsAutoRefresh = true;

	private int typeId;

	/**
	 * 1 去付款 2 去预约and查看券 3 去评价 4 删除 5 查看详情(预约和使用后的入口)
	 */
	private int doType;

	/**
	 * Set by onGetOrderDetail and read only by the doType 1 branch of onDetailDataEvent, so it is
	 * filled before the payment screen opens.
	 */
	private CouponOrderDetailBean detailBean;

	/**
	 * Set only just before the pay flow requests order detail, so onGetOrderDetail handles that
	 * single reply and skips detail events it did not ask for.
	 */
	private boolean mAwaitingOrderDetail = false;

	@AfterInject
	public void afterInject()
	{
		// getArguments() must be non-null. getInt returns 0 when "type" is missing.
		typeId = getArguments().getInt("type");
	}

	@AfterViews
	@Override
	public void afterViewsInit()
	{
		// The bus is registered before any request below starts so replies are received;
		// unregisterBus in onDestroy pairs with this call.
		registerBus(this);
		// The cast assumes the host is a MyCouponActivity.
		parentActivity = (MyCouponActivity) getActivity();
		mRecyclerView.setHasFixedSize(true);
		LinearLayoutManager manager = new LinearLayoutManager(
				mActivity);
		mRecyclerView.setLayoutManager(manager);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// Category 3 is drawn without dividers.
		if (typeId != 3) {
			mRecyclerView.addItemDecoration(new DividerDecoration(mActivity));
		}
		mRecyclerView
				.setOnScrollListener(new RecyclerPauseOnScrollListener(
						ImageLoad.getImageLoader(), true, true, manager)
				{
					@Override
					public void onTopLoadMore()
					{
					}

					@Override
					public void onLoadMore()
					{
						// Example: after a reply with pageno 2 and allpage 2, reaching the bottom
						// shows "no more data"; with allpage 3 it requests page 3.
						if (pageno == allpage) {
							showMessage(getString(R.string.no_more_data));
						} else
						{
							getListData(pageno + 1);
						}
					}
				});
		mPtrFrame.disableWhenHorizontalMove(true);
		mPtrFrame
				.setLastUpdateTimeRelateObject(this);
		mPtrFrame
				.setPtrHandler(new PtrHandler()
								{
									@Override
									public void onRefreshBegin(PtrFrameLayout frame)
									{
										// Pull-to-refresh always reloads page 1, and a page-1
										// reply replaces the adapter contents.
										getListData(1);
									}

									@Override
									public boolean checkCanDoRefresh(PtrFrameLayout frame,
																	 View content,
																	 View header)
									{
										// A refresh may start only while the content is scrolled
										// to its top.
										return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
									}
								}
				);
		mAdapter = new CouponOrderListAdapter(getActivity(), typeId, new CouponOrderListAdapter.OnItemButtonClickListener()
		{
			@Override
			public void onButtonClick(final CouponOrderListBean bean)
			{
				// Status 1 opens the pay dialog, status 2 loads the coupon for an appointment, and
				// status 4 loads it for an evaluation. Other statuses do nothing.
				if (bean != null) {
					int status = bean.getStatus();
					switch (status)
					{
						case 1:// show 去付款
							DialogManager.showPayTypeDialog(getActivity(),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog, int which)
																{
																	mCouponid = bean.getCouponid();
																	// which is the index of the option picked in the pay
																	// dialog and is stored as the pay type.
																	mPayType = which;
																	orderBean = bean;
																	// The class name and typeId tag the request so
																	// onCouponorderpaynum handles only its own reply.
																	mPresenter.couponorderpaynum(bean.getPayid(), which,
																			CouponOrderListFragment.this.getClass()
																					.getName() + typeId);
																}
															});
							break;
						case 2:// show 预约＆查看券
							getCouponData(bean, 2);
							break;
						case 4:// show 去评价
							getCouponData(bean, 3);
							break;
					}
				}
			}
		});
		mAdapter.setOnItemClickListener(new CouponOrderListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position)
			{
				CouponOrderListBean bean = mAdapter.getItem(position);
				if (bean != null) {
					// Status 10 orders cannot be opened; every other status loads coupon detail
					// with action 5, which opens the detail screen.
					if(bean.getStatus()==10){//已经过期的,不让点击
						showMessage("亲,订单已过期哦!");
					}else {
						getCouponData(bean, 5);
					}
				}
			}
		});
		mAdapter.setOnItemLongClickListener(new CouponOrderListAdapter.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(int position) {
				final CouponOrderListBean bean = mAdapter.getItem(position);
				if (bean == null) {
					return false;
				}
				// Remembered so onDeleteOrderEvent can remove this exact item once deletion
				// succeeds.
				orderBean = bean;
				String message;
				int status = bean.getStatus();
				String payid = bean.getPayid();
				// Here the local typeId holds the order status, not the fragment's category field.
				int typeId = status;

				List<Integer> asList = Arrays.asList(CANNOT_DELETE_STATUS);
				if (asList.contains(typeId)) {
					showMessage(getString(R.string.cant_delete_order));
					return true;
				}
				// Statuses 2, 3 and 9 are deletable only when the formatted price is 0. For
				// example, a price of 0.00 lets the dialog open, while 9.90 shows the refusal
				// message.
				if (typeId == 2 || typeId == 3 || typeId == 9) {
					double price2 = FormatUtils.doubleFormat(bean.getPrice());
					if (price2 != 0)
					{
						showMessage(getString(R.string.cant_delete_order));
						return true;
					}
					message = getString(R.string.really_to_delete_order);
				} else if (typeId == 1) {
					message = getString(R.string.really_to_delete_order);
				} else {
					message = getString(R.string.really_to_delete_order);
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(
						getActivity());
				dialog.setInverseBackgroundForced(true);
				dialog.setTitle("提示");
				dialog.setMessage(message);
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// No coupon detail is passed; the presenter's result comes back as a
						// DeleteOrderEvent.
						deleteOrder(bean.getPayid(), null);
					}
				});
				dialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,
												int which)
							{
								dialog.dismiss();
							}
						});
				dialog.show();
				return true;
			}
		});
		mRecyclerView.setAdapter(mAdapter);
		// Only a logged-in user triggers a fetch; otherwise the empty view shows and the refresh
		// frame is hidden.
		if(mApp.mUserPrefs.isLogin().get()){
			getListData(pageno);
		}else{
			emptyView.setVisibility(View.VISIBLE);
			mPtrFrame.setVisibility(View.GONE);
		}
	}

	private void reCreateOrder()
	{
	}

	public void deleteOrder(String payid, CouponDetailBean detailBean)
	{
		// typeId travels with the request so the reply event can be matched to this category.
		mPresenter.deleteOrder(payid, detailBean, typeId);
	}

	@Subscribe
	public void onCouponorderpaynum(RequestEvent event)
	{
		// Only successful pay-number replies tagged with this class and category are handled.
		// orderBean is the order picked in the pay dialog.
		if (event.isSuccess() && event.type.equals(getClass().getName() + typeId)) {
			// Only replies from the pay-number API continue the payment chain.
			if (event.equalsApi(ServerAPIConfig.Api.COUPON_ORDER_PAY_NUM)) {
				JsonBean<CouponOrderBean> jsonBean = event.mJsonBean;
				CouponOrderBean bean = jsonBean.getResult();
				// The pay id, trade number and pay number from the reply are written into the
				// chosen order before its detail is fetched.
				orderBean.setPayid(bean.getPayid());
				orderBean.setTradeno(bean.getPayret());
				orderBean.setPayno(bean.getPayno());
				orderBean.setCouponid(mCouponid);
				orderBean.setPaytype(mPayType);
				mAwaitingOrderDetail = true;
				getOrderDetail(orderBean,null);
			}
		}
	}


	/**
	 * 优惠券订单详情
	 */
	@Subscribe
	public void onGetOrderDetail(CouponOrderDetailEvent2 event)
	{
		if (!mAwaitingOrderDetail) {
			return;
		}
		mAwaitingOrderDetail = false;
		if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS
				.getCode())
		{
			// The order detail is kept for the doType 1 branch, and getCouponData(orderBean, 1)
			// sets that doType before requesting the coupon.
			detailBean = event.jsonBean.getResult();
			getCouponData(orderBean,1);
		} else
		{
			showMessage(event.jsonBean.getMessage());
		}
	}

	public void goPay(CouponOrderDetailBean detailBean, CouponDetailBean cBean,int typeId)
	{
		// Opens the order submit screen with both beans, needCreateNewOrder set to true, and the
		// given typeId, which the pay flow passes as -1.
		CouponOrderSubmitActivity_
												.intent(this)
												.extra("CouponOrderDetailBean", detailBean)
												.extra("CouponDetailBean",
													   cBean)
												.extra("needCreateNewOrder",
													   true).extra("typeId"
												, typeId).start();
	}

	@Subscribe
	public void onDeleteOrderEvent(DeleteOrderEvent event)
	{
		LogUtils.i("onDeleteOrderEvent : event type = " + event.typeId);
		// Only delete results for this fragment's category are applied.
		if (event.typeId == typeId)
		{
			if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS
					.getCode())
			{
				// List.remove matches by equals, so orderBean must be the same order held in
				// the adapter.
				List<CouponOrderListBean> shown = new ArrayList<CouponOrderListBean>();
				// The adapter is rebuilt from a copy of its non-null items. After orderBean is
				// cleared, a repeated event removes nothing, because the copy holds no null items.
				for (int i = 0; i < mAdapter.getItemCount(); i++) {
					CouponOrderListBean item = mAdapter.getItem(i);
					if (item != null) {
						shown.add(item);
					}
				}
				shown.remove(orderBean);
				mAdapter.clear();
				mAdapter.addAll(shown);
				orderBean = null;
			}
		}
	}

	private void getOrderDetail(CouponOrderListBean bean, CouponDetailBean cBean)
	{
		mPresenter.getCouponOrderDetail(bean, cBean, typeId);
	}

	//优惠券详情
	@Override
	public void getCouponData(CouponOrderListBean bean,int type) {
		// doType and orderBean must be set before the request because onDetailDataEvent reads them
		// when the reply arrives; a second call before that reply overwrites both.
		this.doType = type;
		this.orderBean = bean;
		// Coordinates are sent as strings by concatenation, and the last flag is true only for the
		// appointment action (type 2).
		mCouponDetailPresenter.getDetailData(bean.getCouponid(), "" +
				mApp
						.getLatitude(), "" + mApp.getLongitude(),
				typeId,type==2);
	}

	@Subscribe
	public void onDetailDataEvent(CouponDetailEvent event)
	{
		if (event.typeId == typeId)
		{
			if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS
					.getCode())
			{
				CouponDetailBean bean = event.jsonBean.getResult();
				if (bean != null) {
					// doType selects the follow-up: 1 pay, 2 appointment, 3 evaluation, 4 delete
					// with detail, 5 detail screen.
					switch (doType)
					{
						case 1://去付款
							// This branch depends on detailBean set by onGetOrderDetail, so it is
							// reached only through the pay chain.
							detailBean.setPaytype(mPayType);
							detailBean.setTradeno(orderBean.getTradeno());
							detailBean.setPaycode(orderBean.getPaycode());
							detailBean.payid = orderBean.getPayid();
							detailBean.payno = orderBean.getPayno();
							goPay(detailBean, bean, -1);
							break;
						case 2://去预约
							// The cast requires hoslist to be an ArrayList at runtime so it can be
							// passed as an intent extra.
							ArrayList<CouponHospitalBean> list = (ArrayList<CouponHospitalBean>) bean.hoslist;
							AppointmentActivity_.intent(getActivity()).extra("hosplist",
																			 list).extra("paycode",
																						 orderBean.getPaycode())
												.start();
							break;
						case 3://去评价
							PublishEvaluationActivity_.intent(getActivity()).extra("CouponDetailBean",
																				   bean).extra("CouponOrderListBean", orderBean).start();
							break;
						case 4://删除
							deleteOrder(orderBean.getPayid(), bean);
							break;
						case 5://订单详情
							CouponOrderDetailActivity_.intent(mActivity).extra("CouponDetailBean", bean).extra("CouponOrderListBean", orderBean).start();
							break;
					}
				}
			} else
			{
				showMessage(event.jsonBean.getMessage());
			}
		}
	}

	@Override
	public void getListData(int pageno) {
		Map<String, Object> params = Maps.newHashMap();
		params.put("pageno", pageno);
		params.put("type", typeId);
		mVolleyUtils.sendRequest(1, ServerAPIConfig.Api.COUPON_ORDER_LIST.getName(), params, false, new RequestCallBack() {

			@Override
			public void OnSuccess(String jsonObject) {
				JsonBean<ListBean<CouponOrderListBean>> jsonBean = JSON.parseObject(jsonObject,
						new TypeReference<JsonBean<ListBean<CouponOrderListBean>>>() {
						});

				// The reply is wrapped in an event tagged with this typeId and handled directly
				// instead of being posted on the bus.
				MyCouponOrderListEvent result = new MyCouponOrderListEvent(jsonBean, typeId);
				onListDataResultEvent(result);
			}

			@Override
			public void OnFailure(String errorMsg) {
				// Ends the refresh animation on failure so the header does not stay spinning.
				mPtrFrame.refreshComplete();
				mActivity.showMessage(Constants.NET_ERROR);
			}
		});
	}

	public void onListDataResultEvent(MyCouponOrderListEvent event) {
		if (event.type == typeId) {
			mPtrFrame.refreshComplete();
			if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS
					.getCode()) {
				ListBean<CouponOrderListBean> pageBean = event.jsonBean
						.getResult();
				// Page state comes from the reply, not from the request, so the page counters
				// reflect what the server returned.
				pageno = pageBean.getPageno();
				allpage = pageBean.getAllpage();
				listBeans = pageBean.getList();
				// An empty reply for category 2 posts RefreshMsgDotEvent.
				if (typeId == 2 && (listBeans == null || listBeans.size() == 0)) {
					mBus.post(new RefreshMsgDotEvent());
				}
				// Page 1 replaces the list and scrolls to the top, or shows the empty view if
				// there are no items; later pages are appended.
				if (pageno == 1) {
					mAdapter.clear();
					if (listBeans != null && listBeans.size() > 0) {
						emptyView.setVisibility(View.GONE);
						mAdapter.addAll(listBeans);
						mRecyclerView.scrollToPosition(0);
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				} else {
					emptyView.setVisibility(View.GONE);
					mAdapter.addAll(listBeans);
				}
			} else {
				showMessage(event.jsonBean.getMessage());
			}
		}
	}

	@Subscribe
	public void onEvaluationCommitedEvent(EvaluationCommitedEvent event)
	{
		if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS
				.getCode())
		{
			// This handler does not check typeId, so every registered list fragment reloads page 1
			// after a successful evaluation.
			getListData(1);
		} else
		{
			showMessage(event.jsonBean.getMessage());
		}
	}

	@Click({ R.id.mall_btn })
	void viewClick(View v)
	{
		switch (v.getId()) {
			case R.id.mall_btn:
				// The empty-state button returns to the main screen via BaseActivity.backToMain
				// with rb_yuyue.
				BaseActivity.backToMain(getActivity(), R.id.rb_yuyue);
				break;
		}
	}

	@Override
	public void onResume()
	{
		LogUtils.i("onResume -----");
		// Page 1 is reloaded on every resume, so statuses refresh after returning from the pay,
		// appointment or detail screens.
		getListData(1);
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregisters the bus registration made in afterViewsInit.
		unregisterBus(this);
	}

}
