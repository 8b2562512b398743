/*
 * Shows a four-column grid of apps with pull-to-refresh and load-on-scroll paging, and opens an
 * app's link in an external viewer when it is tapped. afterViewsInit wires the adapter, the scroll
 * listener and the refresh handler, then calls updateDataFromCache, which resets to page 1, asks
 * the presenter for the cached list and starts an automatic refresh. Replies arrive on the event
 * bus: onApplist updates pageno, allpage and the adapter, and onRequestError stops the refresh
 * spinner. The bus is registered in afterViewsInit and unregistered in onDestroy, so replies are
 * handled only between those calls.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.ApplistAdapter;
import com.sz.order.bean.AppBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.ApplistEvent;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.presenter.AppPresenter;
import com.sz.order.view.activity.IApplist;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.URLEncoder;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Description:  应用列表
 */
@EActivity(R.layout.activity_applist)
public class ApplistActivity extends BaseActivity implements IApplist {

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.ptr_applist)
    PtrClassicFrameLayout mPtrLayout;

    @ViewById(R.id.rv_applist)
    RecyclerView mRvApplist;

    @Bean
    AppPresenter mPresenter;

    @Bean
    ApplistAdapter mAdapter;

    /**
     * Holds only the most recently received page, not the whole list; updateUI appends it to the
     * adapter.
     */
    private List<AppBean> mData;

    /**
     * Current 1-based page; it is overwritten by each reply, raised by load-more and lowered after
     * a failed reply.
     */
    private int pageno = 1;

    /**
     * Total page count from the last reply; it stays 0 until the first reply arrives, so
     * onLoadMore requests nothing before that.
     */
    private int allpage = 0;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);

        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rejects negative positions such as RecyclerView's -1 "no position".
                if (position >= 0) {
                    AppBean bean = mAdapter.getItem(position);
                    if (bean != null) {
                        // Appends the app id and device and user query parameters to the stored
                        // base URL; ifa is sent empty and os is fixed at 2, and the token is
                        // URL-encoded because it may contain characters that are reserved in a
                        // query string.
                        String url = mApp.mAppPrefs.appurl().get()
                                + bean.getId()
                                + "?mac="
                                + ApplicationUtils.getLocMAC(mApp)
                                + "&imei="
                                + ApplicationUtils.getImei(mApp)
                                + "&ifa="
                                + "&os=2"
                                + "&token="
                                + URLEncoder.encode(mApp.mUserPrefs.userToken().get())
                                + "&uid="
                                + mApp.mUserPrefs.userId().get();

                        downApp(url);
                    }
                }
            }
        });

        mRvApplist.setAdapter(mAdapter);
        mRvApplist.setLayoutManager(manager);
        // The same grid manager is passed in so the listener can tell when the last rows are
        // reached.
        mRvApplist.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, true, manager) {
            @Override
            public void onLoadMore() {
                // Example: with allpage 3 and pageno 2, page 3 is requested; at pageno 3 nothing
                // more is fetched.
                if (allpage > pageno) {
                    pageno++;
                    updateData();
                }
            }

            @Override
            public void onTopLoadMore() {

            }
        });

        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets to page 1 so that onApplist clears the adapter before the fresh rows are
                // added.
                pageno = 1;
                updateData();
            }
        });

        updateDataFromCache();
    }
    
    private void downApp(String appurl) {
        Uri uri = Uri.parse(appurl); 
        Intent it = new Intent(Intent.ACTION_VIEW, uri);  
        startActivity(it);
    }

    void updateDataFromCache()
    {
        pageno = 1;
        mPresenter.getListWithCache();
        mPtrLayout.autoRefresh();
    }

    /**
     * Sends whatever pageno holds, so callers must set it first.
     */
    void updateData()
    {
    	mPresenter.getList(pageno);
    }

    /**
     * Appends the latest page and stops the spinner in one step, for both refresh and load-more
     * replies.
     */
    private void updateUI() {
        mAdapter.addAll(mData);
        mPtrLayout.refreshComplete();
    }

    @Subscribe
    public void onRequestError(CommonEvent event) {
        // Every CommonEvent arrives here, so only request errors are acted on.
        if (event.type == UserConfig.EventType.REQUEST_ERROR) {
            showMessage(getString(R.string.network_error));
            if (mPtrLayout != null) {
                mPtrLayout.refreshComplete();
            }
        }
    }

    @Subscribe
    public void onApplist(ApplistEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // An empty list leaves pageno, allpage and the adapter untouched and only stops the
            // spinner.
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                mData = event.mJsonBean.getResult().getList();
                pageno = event.mJsonBean.getResult().getPageno();
                allpage = event.mJsonBean.getResult().getAllpage();
                // A page-1 reply clears the adapter so page 1 replaces the cached or older rows
                // instead of appending to them. Only the network's page 1, which arrives while the
                // refresh runs, chains a request for page 2; the cached one comes before
                // autoRefresh, and the network's page 1 that follows asks for page 2 itself.
                if (pageno == 1) {
                    if (mPtrLayout.isRefreshing()) {
                        pageno++;
                        updateData();
                    }
                    // Clearing must come before updateUI, which appends mData.
                    mAdapter.clear();
                } 
                updateUI();
            } else {
                mPtrLayout.refreshComplete();
            }
        } else {
            showMessage(ApplistActivity.this, event.mJsonBean.getMessage());
            // Undoes the load-more increment; for example, a failed page 3 sets pageno back to 2,
            // so the next scroll to the end asks for page 3 again.
            pageno--;
            mPtrLayout.refreshComplete();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no bus event reaches the activity while it is
        // being torn down.
        unregisterBus(this);
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart(ApplistActivity.class.getName());
        // Analytics page tracking, paired with onPageEnd and onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ApplistActivity.class.getName());
        MobclickAgent.onPause(this);
    }
}
