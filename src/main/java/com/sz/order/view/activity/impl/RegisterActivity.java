/*
 * First step of phone registration. It collects a phone number and an area code and asks
 * CommonPresenter to send a verification code. On a successful RequestVerifyCodeEvent it opens
 * RegisterVerifyCodeActivity with the phone, zone and regTag. The area code starts at 86 and
 * changes when a CountriesAndRegionsBean arrives on the bus. The region row is shown only when
 * ServerConfig.IS_OPEN_OVERSEAS is true. The bus registration made in afterViewsInit is undone in
 * onDestroy.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.CountriesAndRegionsBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.ServerConfig;
import com.sz.order.eventbus.event.RequestVerifyCodeEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.view.activity.IRegister;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 描述    	用户注册
 */

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements IRegister {

    @Bean
    CommonPresenter mCommonPresenter;
    @ViewById(R.id.et_phone)    EditText mETPhone;
    @ViewById(R.id.rl_countries_regions)    RelativeLayout mRLCountriesRegions;
    @ViewById(R.id.tv_countries_regions)    TextView mTVCountriesRegions;
    @ViewById(R.id.toolbar)    Toolbar mToolbar;

    /**
     * Not used here; it is forwarded unchanged to the verify-code screen.
     */
    @Extra("regTag") int regTag;

    @AfterViews
    @Override
    public void afterViewsInit() {

        registerBus(this);
        toolbarInit(mToolbar);

        if (ServerConfig.IS_OPEN_OVERSEAS) {//是否开启境外
            mRLCountriesRegions.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returned as the zone for both the request and the next screen; replaced only by
     * onSelectCountriesAndRegions.
     */
    private int mArea = 86;

    @Override
    public int getCountriesAndRegions() {
        return mArea;
    }

    @Override
    public String getPhone() {
        // Trimmed, so surrounding spaces are dropped. It is read again when forwarding, so the
        // next screen gets the field's text at that moment.
        return mETPhone.getText().toString().trim();
    }

    @Override
    public void setCountriesAndRegions(String value) {
        // A null or empty value keeps the current label.
        if (!TextUtils.isEmpty(value)) {
            mTVCountriesRegions.setText(value);
        }
    }

    @Override
    public void verifyCode() {
        String phone = getPhone();
        int zone = getCountriesAndRegions();
        // Type 1 and the true flag are passed to the presenter as they are.
        int type = 1;
        mCommonPresenter.verifyCode(phone, zone, type, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(RegisterActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(RegisterActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    @Subscribe
    public void onSelectCountriesAndRegions(CountriesAndRegionsBean bean) {
        // A bean named "X" with zone 852 gives the label "X(+852)" and sets mArea to 852.
        String value = bean.getName() + "(+" + bean.getZone() + ")";
        mArea = bean.getZone();
        setCountriesAndRegions(value);
    }

    @Subscribe
    public void onVerifyCode(RequestVerifyCodeEvent event) {
        // On failure the server message is shown and the user stays on this screen.
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            Intent intent = new Intent();
            intent.putExtra("phone", getPhone());
            intent.putExtra("zone", getCountriesAndRegions());
            intent.putExtra("regTag", regTag);
            RegisterVerifyCodeActivity_.intent(this).extras(intent).start();
        } else {
            showMessage(this, event.jsonBean.getMessage());
        }
    }

    @Click({R.id.rl_countries_regions, R.id.btn_next})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.rl_countries_regions:
                // Opens the region picker; the choice comes back through
                // onSelectCountriesAndRegions on the bus.
                CountriesAndRegionsActivity_.intent(this).start();
                break;
            case R.id.btn_next:
                verifyCode();
                break;
        }
    }
}
