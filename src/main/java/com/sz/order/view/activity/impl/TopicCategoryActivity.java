/*
 * Shows the topics of the category passed as the "category" extra in a ListView with
 * pull-to-refresh and paging at the end of the list. Every load goes through load(), which allows
 * one request at a time via mLoading. Answers arrive as GetTopicEvent and are taken only when they
 * carry this screen's FROM and category id; page 1 replaces mList, and later pages append to it. A
 * publish menu item appears for editable categories and opens the publish screen with this
 * category once the user is logged in.
 */
package com.sz.order.view.activity.impl;

import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.CommunityAdapter;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MyTopicBean;
import com.sz.order.bean.TopicCategoryBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.GetTopicEvent;
import com.sz.order.presenter.CommunityPresenter;
import com.sz.order.view.IBaseView;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/** The topics of one community category, newest first; publishing goes into this category. */
@EActivity(R.layout.activity_topic_category)
public class TopicCategoryActivity extends BaseActivity implements IBaseView {
    /**
     * Sent with each request and required on each event, so this activity ignores GetTopicEvents
     * meant for other screens.
     */
    private static final int FROM = 23;

    /**
     * Must be present: afterViewsInit, load, the event filter and the menu all dereference it.
     */
    @Extra("category")
    TopicCategoryBean mCategory;
    @Bean
    CommunityPresenter mPresenter;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.ptr_refresh)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.lv_topic)
    ListView mListView;

    /**
     * Shared with CommunityAdapter, so every change must be followed by notifyDataSetChanged, as
     * onGetTopicEvent does.
     */
    private final List<MyTopicBean> mList = new ArrayList<>();
    private CommunityAdapter mAdapter;
    /**
     * The last page received and the server's page count; both start at 1, so no next page is
     * requested before the first answer.
     */
    private int pageno = 1, allpage = 1;
    /**
     * True from sending a request until a matching event arrives, success or failure; while it is
     * set, load() drops calls, including a pull-to-refresh.
     */
    private boolean mLoading;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        setActionBarTitle(mCategory.getCc());
        mAdapter = new CommunityAdapter(mList, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added here, so the position indexes mList directly.
                MyTopicBean bean = mList.get(position);
                TopicDetailActivity_.intent(TopicCategoryActivity.this).extra("type", 0).extra("browser", bean.getRead())
                        .extra("jiehua", bean.getFbk()).extra("topicBean", bean).start();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A next page loads only when scrolling stops with the last row visible and pages
                // remain; with pageno 2 and allpage 3 it calls load(3), with pageno 3 nothing
                // happens.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && pageno < allpage) {
                    load(pageno + 1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                load(1);
            }
        });
        load(1);
    }

    private void load(int page) {
        if (!mLoading) {
            mLoading = true;
            // The page, the category id, 0, FROM and null are passed as given.
            mPresenter.getTopic(page, mCategory.getId(), 0, FROM, null);
        }
    }

    @Subscribe
    public void onGetTopicEvent(GetTopicEvent event) {
        if (event.from != FROM || event.type != mCategory.getId()) {
            return;
        }
        // The flag and the refresh indicator are reset before the success check, so a failed
        // answer neither blocks later loads nor leaves the spinner running.
        mLoading = false;
        mPtrFrame.refreshComplete();
        if (event.mJsonBean.getSuccess() != ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            showMessage(event.mJsonBean.getMessage());
            return;
        }
        ListBean<MyTopicBean> result = event.mJsonBean.getResult();
        // The page numbers come from the response, not the request. A page-1 answer clears mList,
        // so a refresh replaces the rows instead of appending to them.
        pageno = result.getPageno();
        allpage = result.getAllpage();
        if (pageno == 1) {
            mList.clear();
        }
        if (result.getList() != null) {
            mList.addAll(result.getList());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only editable categories get the item; its id, Menu.FIRST, is what onOptionsItemSelected
        // matches.
        if (mCategory.isEdit()) {
            menu.add(0, Menu.FIRST, 0, R.string.topic_category_publish).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            // If the user is not logged in, nothing starts here, yet the item is still reported as
            // handled. The category goes as a one-element parcelable list along with its id.
            if (isLogin(mApp)) {
                ArrayList<Parcelable> categories = new ArrayList<>();
                categories.add(mCategory);
                PublishTopicActivity_.intent(this).parcelableArrayListExtra("categorybean", categories)
                        .extra("categoryId", mCategory.getId()).start();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }
}
