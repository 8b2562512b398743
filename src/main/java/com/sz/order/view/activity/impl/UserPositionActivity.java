/*
 * Lets the user pick a position from a server list or type one, and hands the choice back to the
 * caller. afterViewsInit fills the text field from the "curPos" extra and marks the "hangye" extra
 * as checked, or "无" when it is empty. It then asks the presenter for the list. The answer arrives
 * on the event bus in onPositionList, which appends a "无" row with id 999 and passes the list to
 * the adapter on the UI thread. Tapping a row stores it in mBean and moves the check mark. The
 * toolbar home button returns RESULT_OK with the trimmed text and, if a row was tapped, that row.
 */
package com.sz.order.view.activity.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.PositionAdapter;
import com.sz.order.bean.PositionBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.listener.RecyclerItemClickListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.PositionListEvent;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.IUserPosition;
import com.sz.order.widget.DividerDecoration;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_user_position)
public class UserPositionActivity extends BaseActivity implements IUserPosition {

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.etCustomPos)
    EditText mCustomPos;
    @ViewById(R.id.positionsList)
    RecyclerView mRecyclerView;
    @Extra("hangye")
    String mIndustry;
    @Extra("curPos")
    String mJob;
    @Bean
    UserPresenter mPresenter;
    @Bean
    PositionAdapter mAdapter;
    /**
     * Only onPositionList sets this list, and updateUI reads it.
     */
    private List<PositionBean> mData;
    /**
     * Stays null until a row is tapped, so finishEdit adds "posBean" only after a tap.
     */
    private PositionBean mBean;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button returns the result rather than just closing the screen.
        if (item.getItemId() == android.R.id.home) {
            finishEdit();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        // Registered before the request at the end of this method so the PositionListEvent cannot
        // be missed; onDestroy unregisters it.
        registerBus(this);

        mCustomPos.setText(mJob);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerDecoration(this));
        // The check mark is kept by name, so "无" here matches the "无" row that onPositionList
        // appends.
        mAdapter.setChecked(TextUtils.isEmpty(mIndustry) ? "无" : mIndustry);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mBean = mAdapter.getItem(position);
                mAdapter.setChecked(mBean.getName());
                mAdapter.notifyDataSetChanged();
            }
        }));
        mPresenter.getPositionList();
    }

    /**
     * 完成编辑，返回数据
     */
    private void finishEdit() {
        Intent intent = new Intent();
        // "pos" is always the typed text; tapping a row does not change the field, so "pos" and
        // "posBean" can name different positions.
        intent.putExtra("pos", mCustomPos.getText().toString().trim());
        if (mBean != null)
            intent.putExtra("posBean", mBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Subscribe
    public void onPositionList(PositionListEvent event) {
        // On failure the server message is shown; a success with an empty list changes nothing, so
        // the list stays blank.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {// 请求成功
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                PositionBean bean;
                mData = event.mJsonBean.getResult().getList();
                bean = new PositionBean();
                bean.setName("无");
                bean.setPosid(999);
                // Appends to the list held by the event's bean rather than to a copy made here.
                mData.add(bean);
                updateUI();
            }
        } else {
            showMessage(this, event.mJsonBean.getMessage());
        }
    }

    /**
     * Posted to the UI thread so the adapter changes there, whichever thread delivers the event.
     */
    @UiThread
    void updateUI() {
        // Each successful event appends again, so a second event would show the rows twice.
        mAdapter.addAll(mData);
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }
}
