/*
 * Shows a paged list of gold coin records for the logged-in user, loading the first page only once
 * the fragment is both visible and has its views ready. afterViewsInit sets up the RecyclerView
 * and a scroll listener that requests later pages through GoldPresenter. Results come back as
 * GoldActEvent on the bus, and coinhisEvent appends them to the adapter. pageno and allpage are
 * shared between the scroll callback and the event handler.
 */
package com.sz.order.view.fragment.impl;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.GoldActAdapter;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.GoldActEvent;
import com.sz.order.presenter.GoldPresenter;
import com.sz.order.view.fragment.IGoldActList;
import com.sz.order.widget.DividerDecoration;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_gold_act_list)
public class GoldActListFragment extends BaseLazyLoadFragment implements IGoldActList {

    @Bean
    GoldPresenter mGoldPresenter;
    @Bean
    GoldActAdapter mAdapter;
    @ViewById(R.id.rv_act)
    RecyclerView mRVAct;
    @ViewById(R.id.search_no_result)
    TextView mNoResult;
    @ViewById(R.id.tv_icon)
    TextView mTVIcon;

    /**
     * 1-based index of the page most recently requested.
     */
    private int pageno = 1;
    /**
     * Total page count reported by the server; it stays 0 until the first successful non-empty
     * response, so onLoadMore sends no request before then.
     */
    private int allpage = 0;

    /**
     * Set once the views are bound, which is one of the conditions lazyLoad waits for.
     */
    private boolean mIsPrepare = false;

    /**
     * Guards against loading the first page more than once when the fragment becomes visible
     * again.
     */
    private boolean mIsLoaded = false;

    @AfterViews
    @Override
    public void afterViewsInit() {

        registerBus(this);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRVAct.setHasFixedSize(true);
        mRVAct.setLayoutManager(manager);
        mRVAct.addItemDecoration(new DividerDecoration(mActivity));
        mRVAct.setAdapter(mAdapter);
        mRVAct.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, true, manager) {
            @Override
            public void onTopLoadMore() {
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the bounds check. For example, with allpage 3
                // and pageno 3, it becomes 4, which is greater than 3, so no request is sent.
                pageno++;
                if (pageno > allpage) {
                    return;
                }
                coinhis();
            }
        });

        // lazyLoad is called here as well, because the fragment may already be visible before its
        // views are ready.
        mIsPrepare = true;
        lazyLoad();
    }

    /**
     * The tag passed to coinhis is the same class simple name that coinhisEvent filters on.
     * Logged-out users see the empty state without any request.
     */
    void coinhis() {
        if (mApp.mUserPrefs.isLogin().get()) {
            mGoldPresenter.coinhis(pageno, GoldActListFragment.class.getSimpleName(), false);
        } else {
            showNoResult();
        }
    }

    @Subscribe
    public void coinhisEvent(GoldActEvent event) {
        // The bus is shared, so only responses tagged with this class's simple name are handled. A
        // non-success response only steps pageno back, so the failed page is asked for again.
        if (GoldActListFragment.class.getSimpleName().equals(event.from)) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                    allpage = event.mJsonBean.getResult().getAllpage();
                    mAdapter.addAll(event.mJsonBean.getResult().getList());
                } else {
                    showNoResult();
                }
            } else if (pageno > 1) {
                pageno--;
            }
        }
    }

    private void showNoResult() {
        // The empty state replaces the list only for the first page; an empty later page leaves
        // the rows already loaded on screen.
        if (pageno == 1) {
            mNoResult.setVisibility(View.VISIBLE);
            mRVAct.setVisibility(View.GONE);
            mTVIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // This undoes the registerBus call in afterViewsInit.
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    protected void lazyLoad() {
        // mIsVisible comes from the base class. The load runs only when the fragment is visible,
        // prepared and not yet loaded, whichever of those conditions happens last.
        if (!mIsVisible || !mIsPrepare || mIsLoaded) {
            return;
        }
        coinhis();
        mIsLoaded = true;
    }
}
