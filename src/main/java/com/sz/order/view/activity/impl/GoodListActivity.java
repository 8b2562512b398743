/*
 * Shows a grid of user head images for the item whose id arrives in the "id" extra, loading them
 * page by page through the presenter and receiving the replies on the event bus. afterViewsInit
 * sets up the grid and adapter and asks for page 1. onRequestEvent appends each successful
 * GET_GOOD_LIST page. onScrollStateChanged asks for the next page once the grid stops at its last
 * cell. The two handlers share jsonBean and loadingNextPage, so no second page is requested while
 * one is pending. Tapping a cell opens that user's profile preview.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.common.eventbus.Subscribe;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sz.order.R;
import com.sz.order.bean.GoodBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.BaseAdapterHelper;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.CommunityPresenter;
import com.sz.order.view.activity.IGoodList;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 点赞列表界面
 *
 */
@EActivity(R.layout.activity_good_list)
public class GoodListActivity extends BaseActivity implements IGoodList, AbsListView.OnScrollListener,AdapterView.OnItemClickListener{

    @ViewById(R.id.toolbar)Toolbar toolbar;
    @ViewById(R.id.gv_good)GridView gridView;
    @Extra("id") String id;

    @Bean CommunityPresenter presenter;

    private QuickAdapter<GoodBean> adapter;

    /**
     * Holds the last successful page response. It stays null until page 1 arrives, which stops
     * scroll paging before then.
     */
    private JsonBean<ListBean<GoodBean>> jsonBean;

    /**
     * Set when a scroll asks for a page, and cleared by any GET_GOOD_LIST reply, whether it
     * succeeded or failed.
     */
    private boolean loadingNextPage;

    @Override
    @AfterViews
    public void afterViewsInit() {
        registerBus(this);
        toolbarInit(toolbar);

        gridView.setSelector(R.color.transparent);
        // Image loading pauses on fling but not on a touch scroll, and scroll callbacks are still
        // passed on to this activity so paging keeps working.
        gridView.setOnScrollListener(
                new PauseOnScrollListener(ImageLoad.getImageLoader(), false, true, this));
        gridView.setOnItemClickListener(this);
        adapter = new QuickAdapter<GoodBean>(this, R.layout.activity_good_list_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, GoodBean item) {
                helper.setHeadImageUrl(R.id.iv_head, item.getUrl());
            }
        };
        gridView.setAdapter(adapter);
        getGoodList(1);
    }

    @Override
    public void getGoodList(int page) {
        LogUtils.e("话题 ID : "+id);
        presenter.getGoodList(id, page, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBus(this);
        MobclickAgent.onPageStart(GoodListActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(GoodListActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no bus event reaches the activity while it is
        // being torn down.
        unregisterBus(this);
        super.onDestroy();
    }

    @Subscribe
    public void onRequestEvent(RequestEvent event) {
        // The flag is cleared before the success check, so a failed page does not block later
        // paging.
        if(event.mApi== ServerAPIConfig.Api.GET_GOOD_LIST) {
            loadingNextPage = false;
        }
        if(event.mJsonBean.getSuccess()== ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            if(event.mApi== ServerAPIConfig.Api.GET_GOOD_LIST) {
                jsonBean = event.mJsonBean;
                // Each page is added to the end of the adapter; earlier pages are kept.
                adapter.addAll(jsonBean.getResult().getList());
                LogUtils.e("点赞总个数: "+jsonBean.getResult().getList().size());
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is SCROLL_STATE_IDLE. For example, with 20 cells showing position 19, pageno 1
        // and allpage 3, this requests page 2.
        if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1 ) {
            //滑到底部
            if(!loadingNextPage && jsonBean != null && jsonBean.getResult().getPageno() < jsonBean.getResult().getAllpage()) {
                loadingNextPage = true;
                getGoodList(jsonBean.getResult().getPageno()+1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String userId = adapter.getItem(position).getUid();
        Intent intent = new Intent(this,MyInfoPreviewActivity_.class);
        // The uid string is parsed to an int; a non-numeric uid throws NumberFormatException here.
        intent.putExtra("USER_ID",Integer.parseInt(userId));
        startActivity(intent);
    }
    /**
     * Left empty, since paging is decided only when scrolling stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
