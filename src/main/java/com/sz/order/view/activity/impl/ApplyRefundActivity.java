/*
 * Lets the user apply for a refund on a coupon order that was passed in as an intent extra.
 * Without the extra, the whole content is replaced by an empty view. Otherwise the form stub is
 * inflated and filled with the pay code, price and yabi, and its five reason rows behave as a
 * single-choice group. Submit sends the payid, the selected reason id and the typed text through
 * the presenter. A successful ApplyRefundEvent swaps the form for the result stub, whose
 * check-order button returns backpid to the caller with RESULT_OK.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.ApplyRefundBean;
import com.sz.order.bean.CouponOrderDetailBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.ApplyRefundEvent;
import com.sz.order.presenter.RefundPresenter;
import com.sz.order.view.activity.IApplyRefund;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 申请退款
 */
@EActivity(R.layout.activity_apply_refund_stub)
public class ApplyRefundActivity extends BaseActivity implements IApplyRefund, View.OnClickListener {

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @Bean
    RefundPresenter mPresenter;
    /**
     * Read from the intent under the key "CouponOrderDetailBean"; it is null when the activity is
     * started without that extra.
     */
    @Extra("CouponOrderDetailBean")
    CouponOrderDetailBean detailBean;
    /**
     * The result view is inflated on the first successful reply and then reused, because a
     * ViewStub can be inflated only once.
     */
    private View viewResult;
    private View applyView;
    @ViewById
    ViewStub viewstub1;
    @ViewById
    ViewStub viewstub2;

    @AfterViews
    @Override
    public void afterViewsInit() {

        registerBus(this);

        toolbarInit(mToolbar);
        if (detailBean == null) {
            // Replaces the entire layout, so the form views are never looked up and the click
            // handlers never run.
            setContentView(R.layout.empty_view);
        } else {
            init();
        }
    }

    private TextView tvPayno;
    private TextView tvPrice;
    private EditText etContent;
    private CheckBox cb1;
    private CheckBox cb2;
    private CheckBox cb3;
    private CheckBox cb4;
    private CheckBox cb5;
    private ArrayList<CheckBox> cbList;

    private void init() {

        // The form must be inflated before the findViewById calls below, because those ids exist
        // only in the inflated layout.
        applyView = viewstub1.inflate();

        tvPayno = (TextView) findViewById(R.id.tvPayno);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        cb1 = (CheckBox) findViewById(R.id.cb1);
        cb2 = (CheckBox) findViewById(R.id.cb2);
        cb3 = (CheckBox) findViewById(R.id.cb3);
        cb4 = (CheckBox) findViewById(R.id.cb4);
        cb5 = (CheckBox) findViewById(R.id.cb5);

        findViewById(R.id.layoutReason1).setOnClickListener(this);
        findViewById(R.id.layoutReason2).setOnClickListener(this);
        findViewById(R.id.layoutReason3).setOnClickListener(this);
        findViewById(R.id.layoutReason4).setOnClickListener(this);
        findViewById(R.id.layoutReason5).setOnClickListener(this);

        findViewById(R.id.tvSubmit).setOnClickListener(this);

        etContent = (EditText) findViewById(R.id.etContent);

        TextView tvYabi = (TextView) findViewById(R.id.tvYabi);

        tvPayno.setText(detailBean.getPaycode());
        tvPrice.setText(detailBean.price + "元");
        tvYabi.setText(detailBean.yabi + "");

        // The tags 1 to 5 are the reason ids sent to the server; getRid reads them back.
        cb1.setTag(1);
        cb2.setTag(2);
        cb3.setTag(3);
        cb4.setTag(4);
        cb5.setTag(5);

        // The list order matches the indices used in check(): layoutReason1 maps to index 0, and
        // so on up to layoutReason5 at index 4.
        cbList = new ArrayList<>();
        cbList.add(cb1);
        cbList.add(cb2);
        cbList.add(cb3);
        cbList.add(cb4);
        cbList.add(cb5);

        //下方文字隐藏
        findViewById(R.id.layoutRefundTips).setVisibility(View.GONE);
        findViewById(R.id.layoutRefundYabi).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutReason1:
                check(R.id.layoutReason1);
                break;
            case R.id.layoutReason2:
                check(R.id.layoutReason2);
                break;
            case R.id.layoutReason3:
                check(R.id.layoutReason3);
                break;
            case R.id.layoutReason4:
                check(R.id.layoutReason4);
                break;
            case R.id.layoutReason5:
                check(R.id.layoutReason5);
                break;
            case R.id.tvSubmit:
                String refundContent = getReason();
                // The limit counts the raw, untrimmed text, while getReason sends the trimmed
                // text; an over-limit reason blocks the submit with a message.
                if (etContent.length() > 200) {
                    showMessage(getString(R.string.refund_word_max));
                    break;
                }
                // When no reason is checked, getRid returns 0 and that 0 is submitted.
                submit(detailBean.payid, getRid(), refundContent);
                break;
            // This button lives in the result stub, so clicks reach this branch only after a
            // successful reply has set its listener.
            case R.id.tvCheckOrder:
                Intent intent = new Intent();
                intent.putExtra("backpid", backpid);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Set from a successful reply and stays null until then.
     */
    private String backpid;

    @Override
    public void submit(String payid, int rid, String reason) {

        mPresenter.appluRefund(payid, rid, reason);
    }

    @Subscribe
    public void onApplyRefundResultEvent(ApplyRefundEvent event) {
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            ApplyRefundBean bean = event.jsonBean.getResult();
            // A success reply with no result changes nothing on screen.
            if (bean != null) {
                backpid = bean.backpid;
                if (viewResult == null)
                    viewResult = viewstub2.inflate();

                applyView.setVisibility(View.GONE);
                viewResult.setVisibility(View.VISIBLE);

                // The listener can be attached only now, because tvCheckOrder exists only once the
                // result stub has been inflated.
                findViewById(R.id.tvCheckOrder).setOnClickListener(this);
            }
        } else {
            showMessage(event.jsonBean.getMessage());
        }

    }

    @Override
    public String getReason() {
        String reason = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            reason = "";
        }
        return reason;
    }

    @Override
    public int getRid() {
        int rid = 0;

        // The first checked box in list order wins; check() keeps at most one box checked, and the
        // result is 0 when none is.
        for (CheckBox cb : cbList) {
            if (cb.isChecked()) {
                rid = (int) cb.getTag();
                break;
            }
        }

        return rid;
    }


    private void clearCheckState() {
        for (CheckBox box : cbList) {
            box.setChecked(false);
        }
    }

    /**
     * Unchecks every box and then checks one, making the rows act like radio buttons; for example,
     * layoutReason3 selects index 2, whose tag is 3.
     */
    private void check(int id) {
        clearCheckState();
        CheckBox cb = null;
        switch (id) {
            case R.id.layoutReason1:
                cb = cbList.get(0);
                break;
            case R.id.layoutReason2:
                cb = cbList.get(1);
                break;
            case R.id.layoutReason3:
                cb = cbList.get(2);
                break;
            case R.id.layoutReason4:
                cb = cbList.get(3);
                break;
            case R.id.layoutReason5:
                cb = cbList.get(4);
                break;
            default:
                break;
        }

        // Only the five reason ids are passed in by onClick, so cb is always set at this point.
        cb.setChecked(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The runtime class name is used as the analytics page name, paired with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {

        // Unregisters before super.onDestroy so that a late refund reply is not delivered to a
        // destroyed activity.
        unregisterBus(this);
        super.onDestroy();

    }
}
