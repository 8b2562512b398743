/*
 * Takes a new phone number, checks it, asks the server through CommonPresenter to send a
 * verification code, and on success opens RegisterVerifyCodeActivity for a result. The type extra,
 * a UserConfig.VerifyPhoneType value, decides the input hint, whether an unchanged number is
 * refused, and which extras the verification screen gets. The server's answer arrives on the event
 * bus as a RequestVerifyCodeEvent, so the bus is registered in afterViewsInit and unregistered in
 * onDestroy. Whatever the verification screen returns is passed back to the caller with the
 * entered number, and this activity then finishes.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.Constans;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.RequestVerifyCodeEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.IModifyPhone;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_modify_phone)
public class ModifyPhoneActivity extends BaseActivity implements IModifyPhone {
    /**
     * Request code for the verification screen.
     */
    private static final int VERIFY_PHONE = 0x11;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @Bean
    UserPresenter mPresenter;

    @Bean
    CommonPresenter mCommonPresenter;
    @ViewById
    EditText etPhone;


    /**
     * 验证手机的类型 @see UserConfig.VerifyPhoneType
     */
    @Extra("type")
    int type;
    /**
     * Defaults to an empty string when the caller sends no phone, so the unchanged-number check
     * then never matches a valid number.
     */
    @Extra("phone")
    String oldPhone = "";

    /**
     * The trimmed number last submitted; reused when opening the verification screen and when
     * returning the result.
     */
    private String phone;


    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        // Other type values leave the layout's hint in place.
        if (type == UserConfig.VerifyPhoneType.modify_bind_phone.getValue()) {
            etPhone.setHint("请输入新手机号");
        } else if (type == UserConfig.VerifyPhoneType.modify_phone.getValue()) {
            etPhone.setHint("请输入手机号");
        }

    }

    @Click(R.id.btnPhoneNext)
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnPhoneNext:
                getVerifyNumber();
                break;
        }
    }

    @Override
    public void getVerifyNumber() {
        phone = getPhoneNum();
        // The format check comes first, so the equality test below always compares a well-formed
        // number.
        if (!Constans.isMobileNO(phone)) {
            showMessage(getString(R.string.please_input_phone));
        } else if (type == UserConfig.VerifyPhoneType.modify_bind_phone.getValue() && phone.equals(oldPhone)) {
            showMessage(getString(R.string.phone_not_change));
        } else {
            // 86 is the zone code, the same value later passed to the verification screen for
            // modify_phone.
            mCommonPresenter.verifyCode(phone, 86, type, true);

        }
    }

    @Subscribe
    public void onVerifyNumGetEvent(RequestVerifyCodeEvent event) {
        // On success, only the two modify types open the verification screen; any other type does
        // nothing.
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {

            if (type == UserConfig.VerifyPhoneType.modify_bind_phone.getValue()) {
                // Bind-phone changes flag isVerifyBindPhone, while plain phone changes also pass
                // the zone and flag isModifyPhone.
                RegisterVerifyCodeActivity_.intent(this)
                        .extra("phone", phone)
                        .extra("isVerifyBindPhone", true)
                        .startForResult(VERIFY_PHONE);
                return;
            } else if (type == UserConfig.VerifyPhoneType.modify_phone.getValue()) {
                RegisterVerifyCodeActivity_.intent(this)
                        .extra("phone", phone)
                        .extra("zone", 86)
                        .extra("isModifyPhone", true)
                        .startForResult(VERIFY_PHONE);
                return;
            }
        } else {
            showMessage(this, event.jsonBean.getMessage());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(getClass().getSimpleName() + " OnActivityResult : resultCode = " + resultCode);
        // requestCode is not checked, so any returned result, including a cancel, is forwarded
        // with the number and closes this screen.
        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public String getPhoneNum() {
        // Trimming lets leading or trailing spaces pass the mobile-number check.
        return etPhone.getText().toString().trim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ModifyPhoneActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ModifyPhoneActivity.class.getName());
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }
}
