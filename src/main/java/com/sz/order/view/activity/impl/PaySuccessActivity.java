/*
 * Confirms a paid product order. It fills four labels from the receiver, phone, address and total
 * passed in the intent. Its two buttons lead on to the order's detail or back to the shop tab, and
 * each closes this screen.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.view.IBaseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/** 支付成功: the paid product order's receiver, address and total. */
@EActivity(R.layout.activity_pay_success)
public class PaySuccessActivity extends BaseActivity implements IBaseView {
    @Extra("receiver")
    String mReceiver;
    @Extra("phone")
    String mPhone;
    @Extra("address")
    String mAddress;
    @Extra("total_price")
    String mTotalPrice;
    /**
     * The pay id is only used to open the order detail; it is not shown.
     */
    @Extra("payid")
    String mPayid;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.tv_receiver)
    TextView mTVReceiver;
    @ViewById(R.id.tv_phone)
    TextView mTVPhone;
    @ViewById(R.id.tv_address)
    TextView mTVAddress;
    @ViewById(R.id.tv_total_price)
    TextView mTVTotalPrice;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        // The extras are shown through format strings, so an absent extra is passed to the format
        // as null.
        mTVReceiver.setText(getString(R.string.pay_success_receiver, mReceiver));
        mTVPhone.setText(getString(R.string.pay_success_phone, mPhone));
        mTVAddress.setText(getString(R.string.pay_success_address, mAddress));
        mTVTotalPrice.setText(getString(R.string.pay_success_price, mTotalPrice));
    }

    @Click(R.id.btn_order)
    void showOrder() {
        // The pay id is sent under the key "id", which the detail screen reads. finish() drops
        // this screen, so back from the detail does not return to the payment confirmation.
        MyOrderDetailActivity_.intent(this).extra("id", mPayid).start();
        finish();
    }

    @Click(R.id.btn_shop)
    void goShopping() {
        // Opens the main screen on the tab whose radio button id is rb_shop.
        backToMain(this, R.id.rb_shop);
        finish();
    }
}
