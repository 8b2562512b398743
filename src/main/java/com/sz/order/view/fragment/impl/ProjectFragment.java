/*
 * Lists news entries for the hospital in `hospid` and the `type` argument in a RecyclerView with
 * pull-to-refresh and paging. A pull refresh resets pageno to 1, and reaching the end requests the
 * next page while pageno is below allpage. RequestEvent responses for HOS_NEWS_LIST whose tag
 * equals type fill the adapter: page 1 replaces its rows, later pages append, and a failure steps
 * pageno back. Tapping an entry opens its detail URL in WebViewActivity_.
 */
package com.sz.order.view.fragment.impl;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.ProjectAdapter;
import com.sz.order.bean.HealthConsultBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.HospitalPresenter;
import com.sz.order.view.activity.impl.WebViewActivity_;
import com.sz.order.view.fragment.IProject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_project)
public class ProjectFragment extends BaseLazyLoadFragment implements IProject {
    /**
     * isPrepare is set at the end of view setup; isLoaded keeps lazyLoad to a single request.
     */
    boolean isPrepare = false;
    boolean isLoaded = false;

    @Override
    protected void lazyLoad() {
        if (!mIsVisible || !isPrepare || isLoaded) {
            return;
        }
        getList();
        isLoaded = true;
    }

    /**
     * pageno is the page last requested; allpage starts at 1, so no load-more happens before the
     * first response.
     */
    private int pageno = 1;
    private int allpage = 1;

    private void getList() {
        // The response comes back as a RequestEvent handled in onEvent.
        mPresenter.hosnewslist(hospid, type,pageno);
    }


    @FragmentArg("hospid")
    String hospid;
    @FragmentArg("type")
    int type;
    @Bean
    ProjectAdapter mAdapter;

    @Bean
    HospitalPresenter mPresenter;
    @ViewById(R.id.ptr_list)
    PtrClassicFrameLayout mPtrLayout;
    @ViewById(R.id.rv_list)
    RecyclerView mRecyclerView;
    @ViewById(R.id.search_no_result)
    TextView mTVNoResult;


    @Override
    @AfterViews
    public void afterViewsInit() {
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pageno = 1;
                getList();
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        final LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HealthConsultBean bean = mAdapter.getItem(position);
                Intent intent = new Intent();
                // The URL is the newsurl preference followed directly by the entry id.
                String url = mApp.mAppPrefs.newsurl().get() + bean.getId();
                WebViewParameter paramter = new WebViewParameter(bean.getId(), url, bean.getTp(), false, true);
                paramter.setIsWXFriend(true);
                paramter.setWin(getResources().getString(R.string.share_info_detail_win));
                intent.putExtra("params", paramter);
                WebViewActivity_.intent(mActivity).extras(intent).start();
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), true, true, manager) {
            @Override
            public void onLoadMore() {
                // Stops at the last page; e.g. pageno 4 with allpage 4 requests nothing.
                if (pageno < allpage) {
                    pageno++;
                    getList();
                }
            }

            @Override
            public void onTopLoadMore() {

            }
        });
        // lazyLoad is not called here, so the first request waits for the next lazyLoad call after
        // this point.
        isPrepare = true;
        registerBus(this);
    }

    @Subscribe
    public void onEvent(RequestEvent event) {
        // Filtering on tag equal to type keeps lists of other types from taking this response.
        if (event.mApi == ServerAPIConfig.Api.HOS_NEWS_LIST && type == event.tag) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                JsonBean<ListBean<HealthConsultBean>> jsonBean = event.mJsonBean;
                // Page 1 clears the adapter, so a pull refresh replaces the rows instead of
                // appending.
                if (pageno == 1) {
                    mAdapter.clear();
                }
                // allpage is refreshed from every successful response.
                allpage = jsonBean.getResult().getAllpage();
                if (DataUtils.listBeanIsNotEmpty(jsonBean)) {
                    mAdapter.addAll(jsonBean.getResult().getList());
                } else if (pageno == 1) {
                    showNoResult();
                }
            } else {
                // Steps back so the next load-more asks for the same page again; e.g. a failed
                // page 2 sets pageno to 1.
                if (pageno > 1) {
                    pageno--;
                }
                showMessage(event.mJsonBean.getMessage());
            }
            // Ends the pull refresh for both success and failure.
            mPtrLayout.refreshComplete();
        }
    }

    /**
     * Hides the list and shows the no-result text.
     */
    private void showNoResult() {
        mPtrLayout.setVisibility(View.GONE);
        mTVNoResult.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }
}
