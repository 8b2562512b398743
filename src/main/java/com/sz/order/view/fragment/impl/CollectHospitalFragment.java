/*
 * Shows the signed-in user's saved hospitals as a paged, pull-to-refresh list, and lets a long
 * press remove one. The first fetch waits until the fragment is both visible and has its views
 * bound. Requests go out through the presenter, and their results come back as bus events handled
 * by the @Subscribe methods. The page counters are shared by the refresh handler, the
 * scroll-to-end listener and the list-event handler. mDeleteBean carries the item chosen in the
 * confirm dialog over to the cancel-collect result.
 */
package com.sz.order.view.fragment.impl;

import android.content.DialogInterface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.HospitalListAdapter;
import com.sz.order.bean.HospitalListBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CollectEvent;
import com.sz.order.eventbus.event.CollectHospitalListEvent;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.presenter.CollectPresenter;
import com.sz.order.view.activity.impl.HospitalDetailActivity_;
import com.sz.order.view.fragment.ICollectHospital;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_collect_hospital)
public class CollectHospitalFragment extends BaseLazyLoadFragment implements ICollectHospital{
    @ViewById(R.id.rv_collect_hospital)
    RecyclerView mRecyclerView;
    @ViewById(R.id.ptr_collect)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.search_no_result_news)
    TextView mNoResult;
    @Bean
    CollectPresenter mPresenter;
    @Bean
    HospitalListAdapter mAdapter;
    /**
     * Item picked on the last long press; onCancelCollect removes this same object from the
     * adapter, so it has to stay set until that event arrives.
     */
    private HospitalListBean mDeleteBean;
    /**
     * isPrepare turns true once the views are wired, and isLoad keeps lazyLoad from fetching a
     * second time.
     */
    boolean isPrepare = false;
    boolean isLoad = false;
    /**
     * pageno is the 1-based page last requested; allpage is the page count from the latest
     * non-empty reply, so starting at 1 blocks load-more before the first reply.
     */
    int pageno = 1;
    int allpage = 1;

    @Override
    protected void lazyLoad() {
        // Only the first call that finds the fragment visible with views ready fetches; isLoad
        // then stays true, so later visibility changes do nothing.
        if (!mIsVisible || !isPrepare || isLoad) {
            return;
        }
        getList();
        isLoad = true;
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        // Registered before any request is sent, so the list and error events caused by getList
        // are received.
        registerBus(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Going back to page 1 makes onGetListEvent clear the adapter before the fresh
                // items are added.
                pageno = 1;
                getList();
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        final LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, true, manager) {
            @Override
            public void onLoadMore() {
                // With pageno 2 and allpage 3 this requests page 3; at pageno 3 nothing more is
                // fetched.
                if(pageno < allpage){
                    pageno ++;
                    getList();
                }
            }

            @Override
            public void onTopLoadMore() {
            }
        });

        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HospitalListBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    HospitalDetailActivity_.intent(mActivity).extra("hospitalId", bean.getId()).start();
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // isClick is set right after the dialog is shown, so further long presses open no
                // second dialog.
                if(!CollectHospitalFragment.this.isClick()){
                    mDeleteBean = mAdapter.getItem(position);
                    UiUtils.showConfirmDialog(mActivity, "提示", "确认要取消收藏吗？", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The hospital collect type is sent with the id so that
                            // onCancelCollect can pick out its own result.
                            mPresenter.cancelCollect(UserConfig.CollectType.HOSPITAL.getValue(), String.valueOf(mDeleteBean.getId()));
                        }
                    });
                    CollectHospitalFragment.this.isClick = true;
                }
                return true;
            }
        });
        // lazyLoad is called here so that a fragment already visible when its views are bound
        // still gets its first page.
        isPrepare = true;
        lazyLoad();
    }

    public void getList(){
        // When logged out no request is sent, and only the no-result text is shown.
        if(mApp.mUserPrefs.isLogin().get()){
            mPresenter.getHospital(pageno);
        }else{
            mNoResult.setVisibility(View.VISIBLE);
            mPtrFrame.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onRequestError(CommonEvent event) {
        // Error events are shared, so only the visible fragment reacts, and the pull-to-refresh
        // header is closed.
        if (event.type == UserConfig.EventType.REQUEST_ERROR && mIsVisible) {
            showMessage(getString(R.string.network_error));
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    @Subscribe
    public void onCancelCollect(CollectEvent event) {
        // Tagged events are ignored, and the type check keeps only hospital cancellations.
        if(event.tag) {
            return;
        }
        if(event.type == UserConfig.CollectType.HOSPITAL.getValue()){
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                mAdapter.remove(mDeleteBean);
            } else {
                showMessage(event.mJsonBean.getMessage());
            }
        }
    }

    @Subscribe
    public void onGetListEvent(CollectHospitalListEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // A first page replaces the list, and an empty first page swaps in the no-result text.
            // A later empty page leaves the list unchanged.
            if (pageno == 1) {
                mAdapter.clear();
            }
            if(DataUtils.listBeanIsEmpty(event.mJsonBean) && pageno == 1){
                mNoResult.setVisibility(View.VISIBLE);
                mPtrFrame.setVisibility(View.GONE);
            }
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                mNoResult.setVisibility(View.GONE);
                mPtrFrame.setVisibility(View.VISIBLE);
                allpage = event.mJsonBean.getResult().getAllpage();
                mAdapter.addAll(event.mJsonBean.getResult().getList());
            }
        } else {
            // On failure the counter is stepped back so the next scroll to the end retries the
            // same page; a failed page 3 returns pageno to 2.
            if (pageno > 1) {
                pageno--;
            }
            showMessage(event.mJsonBean.getMessage());
        }
        // Called on both branches so that any pull-to-refresh in progress ends.
        mPtrFrame.refreshComplete();
    }

    @Override
    public void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }
}
