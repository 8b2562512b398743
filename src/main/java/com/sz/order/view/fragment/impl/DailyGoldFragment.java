/*
 * Shows the daily coin missions as a three-column grid and opens a page for the tapped cell.
 * afterViewsInit wires the list and registers on the event bus. lazyLoad then requests the
 * missions from GoldPresenter once, when the fragment is both prepared and visible, and onResume
 * requests them again while visible. The reply arrives as a MissionEvent, whose list refills the
 * adapter, padded so the grid ends with a detail cell.
 */
package com.sz.order.view.fragment.impl;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.DailyGoldAdapter;
import com.sz.order.bean.ButtonEvent;
import com.sz.order.bean.DetailGoldBean;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.MissionEvent;
import com.sz.order.presenter.GoldPresenter;
import com.sz.order.view.activity.impl.AiyaCoinDetailActivity_;
import com.sz.order.view.activity.impl.WebViewActivity_;
import com.sz.order.view.fragment.IDailyGold;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_daily_gold)
public class DailyGoldFragment extends BaseLazyLoadFragment
        implements IDailyGold {

    @ViewById(R.id.rv_daily_gold)
    RecyclerView mRecyclerView;

    @Bean
    DailyGoldAdapter mAdapter;

    @Bean
    GoldPresenter mGoldPresenter;

    /**
     * Set only at the end of afterViewsInit, so lazyLoad cannot start a request before the
     * RecyclerView and adapter are wired up.
     */
    private boolean mIsPrepare = false;
    /**
     * Limits lazyLoad to one request; onResume does not check it and refetches whenever the
     * fragment is visible.
     */
    private boolean mIsLoaded = false;


    @Override
    @AfterViews
    public void afterViewsInit() {
        registerBus(this);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mRecyclerView.setVerticalScrollBarEnabled(true);
        mAdapter.setIsLogin(mApp.mUserPrefs.isLogin().get());
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DetailGoldBean bean = mAdapter.getItem(position);
                // id -1 marks a blank filler cell, -2 the detail cell
                if (bean.getId() != -1) {
                    if (bean.getId() == -2) {
                        AiyaCoinDetailActivity_.intent(getActivity()).start();
                    } else {
                        ButtonEvent event = new ButtonEvent(bean.getTitle(), bean.getId());
                        // The page address is the cinfo preference with the item id appended, so
                        // id 7 gives that prefix followed by 7.
                        WebViewParameter parameter = new WebViewParameter(mApp.mAppPrefs.cinfo().get()
                                        + bean.getId(), bean.getTitle()
                        );
                        WebViewActivity_.intent(mActivity)
                                .extra("params", parameter)
                                .extra("event", event)
                                .start();
                    }
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);


        // Must follow setAdapter so a load started by lazyLoad has an adapter to fill.
        mIsPrepare = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        if (mIsVisible && mIsPrepare && !mIsLoaded) {
            mission();
            mIsLoaded = true;
        }
    }

    void mission() {
        mGoldPresenter.mission();
    }


    @Subscribe //eventbus
    public void missionEvent(MissionEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                // Clearing first means repeated fetches from onResume do not duplicate cells; a
                // success with an empty list leaves the old grid as it was.
                mAdapter.clear();
                mAdapter.addAll(event.mJsonBean.getResult().getList());
                if (mAdapter.getList().size() > 0) {
                    // pad the grid with blank cells, then append the detail cell
                    int count = 2 - mAdapter.getList().size() % 3;
                    for (int i = 0; i < count; i++) {
                        mAdapter.add(new DetailGoldBean());
                    }

                    mAdapter.add(new DetailGoldBean(-2));
                }
            }
        } else {
            showMessage(event.mJsonBean.getMessage());
        }
    }

    @Override
    public void onResume() {
        if (mIsVisible) {
            mission();
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with registerBus in afterViewsInit so the destroyed fragment stops receiving
        // MissionEvent replies.
        unregisterBus(this);
        super.onDestroy();
    }
}
