/*
 * Shows one paginated list of orders, selected by `typeId`, and, when `typeId` is 0, appends a
 * second paginated list of gold orders after the last order page. Pages are requested through
 * `UserPresenter` and `GoldPresenter`, and the results come back as `RequestEvent` and
 * `GoldOrderEvent` on the bus, so every list change happens in the subscriber methods. `jsonBean`
 * and `jsonBean2` keep the latest page of each list, and their `pageno`/`allpage` values decide
 * what the scroll listener loads next. The static `orderListRefresh` set flags which `typeId`
 * values need reloading; resume or un-hide triggers a pull-to-refresh for a flagged `typeId`, and
 * a successful load clears the flag. The bus is registered on view setup and on resume, and
 * unregistered on pause.
 */
package com.sz.order.view.fragment.impl;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Sets;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.MyOrderListAdapter;
import com.sz.order.bean.GoldOrderBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MyOrderBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.ToastUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.GoldOrderEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.GoldPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.impl.GoldOrderListActivity;
import com.sz.order.view.fragment.IMyOrder;
import com.sz.order.widget.RecyclerItemDecoration;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_my_order_list)
public class MyOrderListFragment extends BaseFragment implements IMyOrder {
    /**
     * The set is static, so it is shared by every instance; a `typeId` placed here makes the
     * matching fragment auto-refresh on its next resume or un-hide. `onRequestEvent` removes the
     * entry after a successful order load.
     */
    public static Set<Integer> orderListRefresh = Sets.newHashSet();
    /**
     * Passed to `getMyOrder` and matched against `event.tag`, so each instance only handles
     * responses for its own type. The value 0 also enables appending gold orders.
     */
    @FragmentArg("type")
    int typeId;
    @ViewById(R.id.rv_coupon_order)
    RecyclerView mRecyclerView;
    @ViewById(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.seach_no_result)
    LinearLayout emptyView;
    @ViewById(R.id.mall_btn)
    TextView mallBtn;
    @Bean
    UserPresenter userPresenter;
    @Bean
    MyOrderListAdapter adapter;
    @Bean
    GoldPresenter mGoldPresenter;

    /**
     * Latest successful order page; its `pageno`/`allpage` values drive the order paging in
     * `onLoadMore`.
     */
    private JsonBean<ListBean<MyOrderBean>> jsonBean;
    /**
     * Latest successful gold order page. It is reset to null on every first-page order reload, so
     * gold paging restarts from page 1.
     */
    private JsonBean<ListBean<GoldOrderBean>> jsonBean2;

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new RecyclerItemDecoration(40));

        mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), true, true, manager) {

            @Override
            public void onTopLoadMore() {

            }

            @Override
            public void onLoadMore() {
                // Order pages are used up before any gold page is requested. For example, order
                // page 2 of 3 asks for page 3. At page 3 of 3 with type 0 and `jsonBean2` null, it
                // asks for gold page 1. Once both lists are used up, only a toast is shown.
                if (jsonBean.getResult().getPageno() < jsonBean.getResult().getAllpage()) {
                    getListData(jsonBean.getResult().getPageno() + 1);
                } else {
                    if (typeId == 0) {
                        if (jsonBean2 == null) {
                            coinbook(1);
                        } else {
                            // 判断是否已拉取全部
                            if (jsonBean2.getResult().getPageno() < jsonBean2.getResult().getAllpage()) {
                                coinbook(jsonBean2.getResult().getPageno() + 1);
                            } else {
                                ToastUtils.getInstance(getActivity()).showMessage(getString(R.string.no_more_data));
                            }
                        }
                    } else {
                        ToastUtils.getInstance(getActivity()).showMessage(getString(R.string.no_more_data));
                    }
                }
            }
        });

        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Always restarts from page 1. The response handler then clears the adapter and
                // `jsonBean2`.
                getListData(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        adapter.setPositionTag(typeId);
        LogUtils.e("adapter tag : " + adapter.getPositionTag());
        adapter.setOnItemClickListener(new MyOrderListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
            }
        });

        adapter.setOnItemLongClickListener(new MyOrderListAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                return true;
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Only logged-in users fetch orders; otherwise the empty view replaces the refresh frame.
        if (mApp.mUserPrefs.isLogin().get()) {
            getListData(1);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            mPtrFrame.setVisibility(View.GONE);
        }
    }

    public void getListData(int pageno) {
        userPresenter.getMyOrder(typeId, pageno);
    }

    @Subscribe
    public void onRequestEvent(RequestEvent event) {
        // Runs for every `RequestEvent`, including ones meant for other tags or APIs, so any
        // spinner stops.
        mPtrFrame.refreshComplete();
        if (typeId == event.tag && event.mApi == ServerAPIConfig.Api.GET_MY_ORDER) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                if (orderListRefresh.contains(typeId)) orderListRefresh.remove(typeId);
                jsonBean = event.mJsonBean;
                // A page-1 response replaces the whole list and resets gold paging.
                if (jsonBean.getResult().getPageno() == 1) {
                    adapter.clear();
                    jsonBean2 = null;
                }
                // A later page or a non-empty first page is appended; an empty first page shows
                // the empty view instead.
                if (jsonBean.getResult().getPageno() > 1 || jsonBean.getResult().getList().size() > 0) {
                    List<MyOrderBean> list = jsonBean.getResult().getList();
                    adapter.addAll(list);
                    emptyView.setVisibility(View.GONE);
                } else {
                    adapter.clear();
                    emptyView.setVisibility(View.VISIBLE);
                }

                // When all orders fit on one page (for example, allpage 1) and the type is 0, gold
                // orders load right away without waiting for a scroll to the end. With allpage
                // above 1, they wait for `onLoadMore`.
                if (jsonBean.getResult().getAllpage() <= 1 && typeId == 0) {
                    coinbook(1);
                }
            } else {
                showMessage(event.mJsonBean.getMessage());
            }
        }
        // Checked whatever the tag is, so a successful delete makes every subscribed instance
        // reload through `autoRefresh`, which leads to `onRefreshBegin` and page 1.
        if (event.mApi == ServerAPIConfig.Api.DEL_ORDER) {
            if (event.mBaseBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                LogUtils.e("订单已删除");
                mPtrFrame.autoRefresh();
            }
        }
    }

    void coinbook(int page) {
        // The `GoldOrderListActivity` simple name is passed as the source tag; `coinbookEvent`
        // accepts only results carrying the same tag.
        mGoldPresenter.coinbook(page, GoldOrderListActivity.class.getSimpleName(), false);
    }

    @Subscribe
    public void coinbookEvent(GoldOrderEvent event) {
        // 只处理以 GoldOrderListActivity 为来源的金券订单结果
        if (!GoldOrderListActivity.class.getSimpleName().equals(event.from) || 0 != typeId) {
            return;
        }
        // A failed response leaves `jsonBean2` and the list unchanged and shows no message.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // Stored even when the list is empty, so `onLoadMore` still sees `pageno`/`allpage`
            // and stops asking.
            jsonBean2 = event.mJsonBean;
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                adapter.addAll(event.mJsonBean.getResult().getList());
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Click(R.id.mall_btn)
    void viewClick(View view) {
        view.getId();
    }

    @Override
    public void onResume() {
        // Registration is repeated here because `onPause` unregisters. It must come before
        // `autoRefresh` so the reload's response is received.
        registerBus(this);
        autoRefresh();
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        unregisterBus(this);
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        adapter.onDestory();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing a hidden fragment checks the refresh flag again, just as a resume does.
        if (!hidden) {
            autoRefresh();
        }
        super.onHiddenChanged(hidden);
    }

    void autoRefresh() {
        // Fires the pull-to-refresh header only for a flagged type; the frame then calls
        // `onRefreshBegin`.
        if (orderListRefresh.contains(typeId)) {
            mPtrFrame.autoRefresh();
        }
    }
}
