/*
 * Shows a paged list of health information items with pull-to-refresh, load-more on scroll, a
 * back-to-top button and an empty-result view. After the views are bound, afterViewsInit registers
 * on the event bus, wires the refresh handler and scroll listener, and asks the presenter for page
 * 1. Results come back later as HealthInfoListEvent and are added to the adapter. The request
 * paths and the result handler share pageno and allpage: pageno is set or advanced before a
 * request and stepped back if a later page fails. Tapping an item opens a web view whose URL is a
 * stored base URL followed by the item id.
 */
package com.sz.order.view.fragment.impl;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.InfomationListAdapter;
import com.sz.order.bean.HealthConsultBean;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.HealthInfoListEvent;
import com.sz.order.eventbus.event.SymptomCheckInfoEvent;
import com.sz.order.presenter.HealthConsultPresenter;
import com.sz.order.view.activity.impl.WebViewActivity_;
import com.sz.order.view.fragment.IHealthConsult;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * 健康咨询列表
 */
@EFragment(R.layout.fragment_health_consult)
public class InformationFragment extends BaseFragment
        implements IHealthConsult {


    /**
     * Argument key for the sub id; SymptomCheckInfoEvent results are applied only when their subId
     * equals the value passed under this key.
     */
    public static final String SUB_ID = "sub_id";
    @Bean
    InfomationListAdapter mAdapter;
    @Bean
    HealthConsultPresenter mPresenter;
    @ViewById(R.id.rv_health_consult)
    RecyclerView mRecyclerView;
    @ViewById(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout mPtrFrame;
    /**
     * Integer resource handed to the scroll listener together with the layout manager, which uses
     * them to decide when the back-to-top callbacks fire.
     */
    @IntegerRes(R.integer.visible_count_when_back_top)
    int mCount;
    @ViewById(R.id.iv_back_top)
    ImageView mBackTop;

    @ViewById(R.id.search_no_result)
    TextView mEmptyResult;

    /**
     * 是否被创建
     */
    boolean isPrepare = false;
    /**
     * 是否加载了数据
     */
    boolean isLoad = false;

    /**
     * 1-based page last requested; refresh and load-more set it before calling the presenter, and
     * onGetListEvent reads it to choose between replacing and appending.
     */
    int pageno = 1;
    /**
     * Total page count from the last successful non-empty response; it starts at 1, so load-more
     * before any result only shows the no-more-data message.
     */
    int allpage = 1;


    public static final String ID = "id";

    @FragmentArg(ID)
    String mId;

    @FragmentArg(SUB_ID)
    int mSubId;

    private String id;

    @Override
    @AfterViews
    public void afterViewsInit() {

        // Registered before the first request below so the result event for page 1 is delivered.
        registerBus(this);


        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull restarts at page 1, so the result handler clears the adapter before
                // adding the fresh page.
                pageno = 1;
                mPresenter.loadHealthList(pageno, 0, null);
            }

        });

        mRecyclerView.setHasFixedSize(true);

        mAdapter.haveHeader(false);

        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, true, manager, mCount) {
            @Override
            public void onTopLoadMore() {

            }

            @Override
            public void onLoadMore() {
                // Pre-increment: with pageno 2 and allpage 3, page 3 is requested and pageno
                // becomes 3; once pageno reaches allpage, further scrolling to the end only shows
                // the message.
                if (pageno < allpage) {
                    mPresenter.loadHealthList(++pageno, 0, null);
                } else {
                    showMessage(getString(R.string.no_more_data));
                }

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
        //绑定监听
        setAdapterListener();

        // Initial load of page 1, after the adapter, listeners and bus registration are in place.
        mPresenter.loadHealthList(pageno, 0, null);
    }

    /**
     * 设置事件的监听
     */
    public void setAdapterListener() {
        if (null != mAdapter) {
            mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int currentPosition) {
                    HealthConsultBean bean = mAdapter.getItem(currentPosition);

                    Intent intent = new Intent();
                    // The detail URL is the newsurl preference value with the item id appended,
                    // and the WebViewParameter carries the id, that URL and the item's tp, with
                    // type 2 and the item's info as win.
                    String url = mApp.mAppPrefs.newsurl().get() + bean.getId();
                    WebViewParameter paramter = new WebViewParameter(bean.getId(), url, bean.getTp(), true,true);
                    paramter.setType(2);
                    paramter.setWin(bean.getInfo());
                    intent.putExtra("params", paramter);
                    // The item's picture URL travels separately as the "imgurl" extra, next to the
                    // "params" bundle.
                    WebViewActivity_.intent(mActivity) // 跳转到WebView
                            .extras(intent)
                            .extra("imgurl", bean.getPic())
                            .start();

                }
            });
        }
    }


    @Subscribe
    public void onGetListEvent(HealthInfoListEvent event) {

        // Only events tagged 0 are handled; list events with any other tag are ignored here.
        if (0 == event.tag) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS
                    .getCode()) {

                if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {

                    // Page 1 replaces the current items; any later page is appended.
                    if (pageno == 1) {
                        mAdapter.clear();
                    }
                    // allpage is refreshed from every non-empty response, so load-more stops at
                    // the server's latest page count.
                    allpage = event.mJsonBean.getResult().getAllpage();
                    mAdapter.addAll(event.mJsonBean.getResult().getList());
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    // An empty first page hides the list. showNoResult switches to the empty view
                    // only on page 1.
                    if (pageno == 1) {
                        mRecyclerView.setVisibility(View.GONE);
                    }
                    showNoResult();
                }

            } else if (pageno > 1) {
                // A failed later page rolls pageno back, so the next load-more asks for the same
                // page again; page 1 needs no rollback.
                pageno--;
            }
            // Ends the refresh indicator for every tag-0 response, whether it succeeded, failed or
            // was empty.
            mPtrFrame.refreshComplete();

        }

    }

    @Subscribe
    public void onEvent(SymptomCheckInfoEvent event) {
        // Only successful results count, and of those only results whose subId equals this
        // fragment's mSubId argument.
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS
                .getCode()) {

            if (event.subId == mSubId) {
                id = event.jsonBean.getResult().getId();
                List<String> itemSymptomId = new ArrayList<>();
                String uri = event.jsonBean.getResult().getIcon();
                String content = event.jsonBean.getResult().getContent();

                mAdapter.setLogoAndContent(uri,content);
                LogUtils.e("接到数据");
            }

        }
    }

    private void showNoResult() {
        if (pageno == 1) {
            // Hides the whole pull-to-refresh frame, not just the list, and shows the no-result
            // text in its place.
            mPtrFrame.setVisibility(View.GONE);
            mEmptyResult.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onRequestError(CommonEvent event) {
        // Any request error shows the network message and ends the refresh; mPtrFrame is null once
        // the subclass's onDestroyView has run, hence the check.
        if (event.type == UserConfig.EventType.REQUEST_ERROR) {
            showMessage(getString(R.string.network_error));
            if (null != mPtrFrame) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    @Click(R.id.iv_back_top)
    void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back_top:
                // Hides the button at once and jumps to the first row without animating the
                // scroll.
                mBackTop.setVisibility(View.GONE);
                mRecyclerView.scrollToPosition(0);
                break;
        }
    }

    @Override
    public void onResume() {
        // Paired with unregisterBus in onPause, so list and error events posted while the fragment
        // is paused are not delivered here.
        registerBus(this);
        super.onResume();

    }

    @Override
    public void onPause() {
        unregisterBus(this);
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
