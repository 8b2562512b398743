/*
 * Finishes one of three flows with the SMS code sent to mPhone: registration, password reset, or
 * phone binding/change. The flags from the caller hide the fields a flow does not use, and submit
 * checks the input in the same order before sending it to the matching user-presenter call. Each
 * reply comes back as its own bus event type and is handled by a separate subscriber: success
 * moves on or closes the screen, and failure shows the server's message.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.LoginEvent;
import com.sz.order.eventbus.event.LostPasswordEvent;
import com.sz.order.eventbus.event.RegisterEvent;
import com.sz.order.eventbus.event.VerifyCodeResultEvent;
import com.sz.order.view.IBaseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The SMS code step: finishes a registration (code, password, invite code), a password reset
 * (code, new password) or a phone binding / change (code only; the phone goes back as the result).
 * A registration logs the user in: the login screens below close on the LoginEvent, Home comes back.
 */
@EActivity(R.layout.activity_register_verify_code)
public class RegisterVerifyCodeActivity extends BaseActivity implements IBaseView {
    @Extra("phone")
    String mPhone;
    /**
     * Calling code shown in the sent-to line; it is 86 unless the caller passes another zone.
     */
    @Extra("zone")
    int mZone = 86;
    @Extra("is_lost_password")
    boolean isLostPassword;
    @Extra("isVerifyBindPhone")
    boolean isVerifyBindPhone;
    @Extra("isModifyPhone")
    boolean isModifyPhone;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.tv_phone)
    TextView mTVPhone;
    @ViewById(R.id.et_code)
    EditText mETCode;
    @ViewById(R.id.et_password)
    EditText mETPassword;
    @ViewById(R.id.et_invite)
    EditText mETInvite;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        mTVPhone.setText(getString(R.string.verify_sent_to, mZone, mPhone));
        // Binding or changing a phone sends only the code, so the password field is hidden. The
        // invite field is hidden for both that flow and a password reset, so only registration
        // shows it.
        boolean phoneOnly = isVerifyBindPhone || isModifyPhone;
        mETPassword.setVisibility(phoneOnly ? View.GONE : View.VISIBLE);
        mETInvite.setVisibility(phoneOnly || isLostPassword ? View.GONE : View.VISIBLE);
    }

    @Click(R.id.btn_submit)
    void submit() {
        // Only the code is trimmed; the password is taken exactly as typed, spaces included.
        String code = mETCode.getText().toString().trim();
        String password = mETPassword.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showMessage(getString(R.string.verify_code_hint));
        } else if (isVerifyBindPhone || isModifyPhone) {
            // isVerifyBindPhone picks the modify_bind_phone type; otherwise isModifyPhone holds
            // and modify_phone is used.
            mUPresenter.verifyUserPhone(mPhone, isVerifyBindPhone ? UserConfig.VerifyPhoneType.modify_bind_phone.getValue()
                    : UserConfig.VerifyPhoneType.modify_phone.getValue(), code);
        } else if (password.length() < 6 || password.length() > 20) {
            showMessage(getString(R.string.verify_password_hint));
        } else if (isLostPassword) {
            mUPresenter.lostPassword(mPhone, code, password, null);
        } else {
            mUPresenter.register(mPhone, password, code, mETInvite.getText().toString().trim());
        }
    }

    @Subscribe
    public void onRegister(RegisterEvent event) {
        if (event.mJsonBean.getSuccess() != ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            showMessage(event.mJsonBean.getMessage());
            return;
        }
        // A successful registration counts as a login: the reply is posted as a LoginEvent, then a
        // USER_STATUS change, and only after both does Home open, so listeners have the new user
        // first.
        mBus.post(new LoginEvent(event.mJsonBean));
        mBus.post(new CommonEvent(UserConfig.EventType.USER_STATUS, null));
        backToMain(this, 0);
    }

    @Subscribe
    public void onLostPassword(LostPasswordEvent event) {
        // Handles only type 1 replies; other password-reset replies are left to other listeners.
        if (event.type != 1) {
            return;
        }
        showMessage(event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()
                ? getString(R.string.verify_password_reset) : event.mJsonBean.getMessage());
        // Only success closes the screen; on failure it stays open so the code can be entered
        // again.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            finish();
        }
    }

    @Subscribe
    public void onVerifyPhone(VerifyCodeResultEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // The verified phone goes back to the caller as the result under "phone".
            setResult(RESULT_OK, new Intent().putExtra("phone", mPhone));
            finish();
        } else {
            showMessage(event.mJsonBean.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }
}
