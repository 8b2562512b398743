/*
 * Shows related results for a keyword in a list. After the views are set up, it asks
 * CommonPresenter for a location. The resulting LocationEvent triggers AskPresenter.getRelate with
 * the city id, keyword and coordinates. The reply comes back as a RequestEvent, and its
 * AskRelatedBean is trimmed according to the type extra. The trimmed bean is added to the adapter,
 * or, if nothing is left, the list is swapped for a no-result view. The handlers run only while
 * the activity is registered on the bus, which is done in afterViewsInit and onResume and undone
 * in onDestroy.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.AskRelateAdapter;
import com.sz.order.bean.AskRelatedBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.LocationEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.AskPresenter;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.view.activity.IAskRec;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_ask_rec)
public class AskRecActivity extends BaseActivity implements IAskRec {
    @ViewById(R.id.rv_list)
    RecyclerView mRecyclerView;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @Bean
    AskPresenter mAskPresenter;
    @Bean
    AskRelateAdapter mAdapter;
    @Bean
    CommonPresenter mCommonPresenter;
    /**
     * type picks the mode. 0 keeps only symptom entries and uses the symptomInfo title. Any other
     * value uses the find_ticket title, and 1 keeps only hospital entries.
     */
    @Extra("type")
    int type;
    @Extra("keyword")
    String mKeyword;

    @ViewById(R.id.search_no_result)
    TextView noResult;

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        mRecyclerView.setHasFixedSize(true);
        mAdapter.showDot();
        mAdapter.showTitle(false);
        if (type == 0) {
            setActionBarTitle(getLocalString(R.string.symptomInfo));
        } else {
            setActionBarTitle(getLocalString(R.string.find_ticket));
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        // Starts the request chain, because the location result comes back as a LocationEvent
        // handled in onLocation.
        mCommonPresenter.location();
    }

    @Override
    public void onResume() {
        mAdapter.notifyDataSetChanged();
        super.onResume();
        registerBus(this);
        registerBusAsyn(this);
        MobclickAgent.onPageStart(AskRecActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AskRecActivity.class.getName());
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        unregisterBus(this);
        unregisterBusAsyn(this);
        super.onDestroy();
    }

    @Subscribe
    public void onLocation(LocationEvent event) {
        // If the event has no mBDLocation, coordinates 0,0 are sent so that the related request
        // still goes out.
        double lon = 0;
        double lat = 0;
        if (event.mBDLocation != null) {
            lon = event.mBDLocation.getLongitude();
            lat = event.mBDLocation.getLatitude();
        }
        mAskPresenter.getRelate(0, mApp.getCityId() + "", mKeyword, lon, lat);

    }


    @Subscribe
    public void onRequestEvent(RequestEvent event) {
        // Every RequestEvent on the bus reaches this method, but only GET_ASK_RELATE replies are
        // handled.
        if (event.mApi == ServerAPIConfig.Api.GET_ASK_RELATE) {
            AskRelatedBean bean = (AskRelatedBean) event.mJsonBean.getResult();
            updateUI(bean);
        }
    }

    @Subscribe
    public void updateUI(AskRelatedBean bean) {
        // The unwanted list is cleared in place, so the bean given to the adapter carries only the
        // current mode's list. For a type other than 0 or 1, both lists are kept.
        if (type == 0) {
            bean.getHosplist().clear();

        }
        if (type == 1) {
            bean.getSymtomlist().clear();
        }
        // When both lists are empty, the list is hidden, the empty-state text is shown and nothing
        // is added to the adapter.
        if (bean.getHosplist().size() == 0 && bean.getSymtomlist().size() == 0) {
            mRecyclerView.setVisibility(View.GONE);
            noResult.setVisibility(View.VISIBLE);
            return;
        }
        mAdapter.add(bean);
    }

}
