/*
 * Shows the signed-in user's saved health news as a paged, pull-to-refresh list. Tapping an item
 * opens it in the web view activity, and a long press asks whether to remove it. Data arrives as
 * bus events after presenter calls, as on the other collect tabs. Paging differs there:
 * isLoadingMore records an outstanding next-page request, so a network error can undo the page
 * advance. A failed list response, though, leaves the counter as it is. onDestroy also empties the
 * adapter, drops its listeners and releases it.
 */
package com.sz.order.view.fragment.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.InfomationListAdapter;
import com.sz.order.bean.HealthConsultBean;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CollectEvent;
import com.sz.order.eventbus.event.CollectNewsListEvent;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.presenter.CollectPresenter;
import com.sz.order.view.activity.impl.WebViewActivity_;
import com.sz.order.view.fragment.ICollectNews;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_collect_news)
public class CollectNewsFragment extends BaseLazyLoadFragment implements ICollectNews {
    @ViewById(R.id.rv_collect_news)
    RecyclerView mRecyclerView;
    @ViewById(R.id.ptr_collect)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.search_no_result_news)
    TextView mNoResult;
    @Bean
    CollectPresenter mPresenter;
    @Bean
    InfomationListAdapter mAdapter;
    /**
     * Item picked on the last long press; onCancelCollect removes this same object once the server
     * confirms.
     */
    private HealthConsultBean mDeleteBean;
    boolean isPrepare = false;
    boolean isLoad = false;
    int pageno = 1;
    int allpage = 1;
    /**
     * True only while a next-page request is outstanding; it tells onRequestError that pageno was
     * advanced and has to be stepped back.
     */
    boolean isLoadingMore = false;

    @Override
    protected void lazyLoad() {
        // Fetches only on the first call that finds the fragment visible with views ready.
        if (!mIsVisible || !isPrepare || isLoad) {
            return;
        }
        getNews(pageno);
        isLoad = true;
    }

    /**
     * Takes the page as a parameter, so callers decide which page is requested; when logged out
     * only the no-result text is shown.
     */
    private void getNews(int page){
        if(mApp.mUserPrefs.isLogin().get()){
            mPresenter.getNews(page);
        }else{
            mNoResult.setVisibility(View.VISIBLE);
            mPtrFrame.setVisibility(View.GONE);
        }
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Resetting to 1 makes onGetListEvent clear the adapter before refilling it.
                pageno = 1;
                getNews(pageno);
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
                if(pageno < allpage){
                    // The flag is set before the request, and the pre-increment leaves pageno
                    // equal to the requested page; pageno 1 with allpage 4 requests page 2 and
                    // leaves pageno at 2.
                    isLoadingMore = true;
                    getNews(++pageno);
                }
            }

            @Override
            public void onTopLoadMore() {
            }
        });
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HealthConsultBean bean = mAdapter.getItem(position);
                Intent intent = new Intent();
                // The detail URL is built by appending the item's id to the news URL kept in app
                // prefs.
                String newUrl = mApp.mAppPrefs.newsurl().get() + bean.getId();
                WebViewParameter paramter = new WebViewParameter(bean.getId(), newUrl, bean.getTp(), true, true);
                // The web view gets this parameter object under "params" and the picture URL
                // separately under "imgurl".
                paramter.setType(2);
                paramter.setWin(bean.getInfo());
                intent.putExtra("params", paramter);
                WebViewActivity_.intent(mActivity).extra("imgurl", bean.getPic()).extras(intent).start();
            }
        });

        mAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // isClick is set right after showing the dialog, so repeated long presses open no
                // second dialog.
                if(!CollectNewsFragment.this.isClick()){
                    mDeleteBean = mAdapter.getItem(position);
                    UiUtils.showConfirmDialog(mActivity, "提示", "确认要取消收藏吗？", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sent with the health collect type so that onCancelCollect can
                            // recognise the reply.
                            mPresenter.cancelCollect(UserConfig.CollectType.HEALTH.getValue(), String.valueOf(mDeleteBean.getId()));
                        }
                    });
                    CollectNewsFragment.this.isClick = true;
                }
                return true;
            }
        });
        isPrepare = true;
    }

    @Subscribe
    public void onRequestError(CommonEvent event) {
        // Only the visible fragment reacts to a shared network error.
        if (event.type == UserConfig.EventType.REQUEST_ERROR && mIsVisible) {
            showMessage(getString(R.string.network_error));
            // A pending load-more is rolled back; a failed page-3 request returns pageno to 2, so
            // the next scroll retries page 3.
            if (isLoadingMore) {
                isLoadingMore = false;
                pageno--;
            }
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    @Subscribe
    public void onCancelCollect(CollectEvent event) {
        if(event.tag) {
            return;
        }
        if(event.type == UserConfig.CollectType.HEALTH.getValue()){
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                mAdapter.remove(mDeleteBean);
            } else {
                showMessage(event.mJsonBean.getMessage());
            }
        }
    }

    @Subscribe
    public void onGetListEvent(CollectNewsListEvent event) {
        // Cleared first, since any reply ends the outstanding request; a failed reply shows its
        // message without changing pageno.
        isLoadingMore = false;
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // A first page replaces the list, and an empty first page swaps in the no-result text.
            if (pageno == 1) {
                mAdapter.clear();
            }
            if(DataUtils.listBeanIsEmpty(event.mJsonBean) && pageno == 1){
                mNoResult.setVisibility(View.VISIBLE);
                mPtrFrame.setVisibility(View.GONE);
            }
            // allpage is updated only from non-empty replies, so an empty later page leaves the
            // earlier count in place.
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                mNoResult.setVisibility(View.GONE);
                mPtrFrame.setVisibility(View.VISIBLE);
                allpage = event.mJsonBean.getResult().getAllpage();
                mAdapter.addAll(event.mJsonBean.getResult().getList());
            }
        } else {
            showMessage(event.mJsonBean.getMessage());
        }
        mPtrFrame.refreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("onDestroy !");
        // Unregistered so that no bus event reaches the handlers after the adapter reference is
        // dropped below.
        unregisterBus(this);
        if(mAdapter != null){
            mAdapter.clear();
        }
        // The listeners are detached before the reference is dropped, so the adapter no longer
        // holds the anonymous classes that refer back to this fragment.
        mAdapter.setOnItemClickListener(null);
        mAdapter.setOnItemLongClickListener(null);
        mAdapter = null;
    }
}
