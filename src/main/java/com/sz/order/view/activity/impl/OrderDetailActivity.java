/*
 * Finds one coin-mall order by its book id and shows its title, coin amount and date. There is no
 * single-order request: the screen asks the presenter for the paged list of coin orders, starting
 * at page 1, and scans each page that arrives over the bus. When the id is not on the page, it
 * requests the next one until the last page. If it is still not found, or a page comes back empty,
 * a not-found title is shown.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.GoldOrderBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.GoldOrderEvent;
import com.sz.order.presenter.GoldPresenter;
import com.sz.order.view.IBaseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/** 兑换详情: one coin-mall order, looked up by bookid in the pages of my coin orders. */
@EActivity(R.layout.activity_order_detail)
public class OrderDetailActivity extends BaseActivity implements IBaseView {
    @Extra("bookid")
    long mBookId;
    @Extra("isPush")
    boolean isPush;
    @Bean
    GoldPresenter mGoldPresenter;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.tv_title)
    TextView mTVTitle;
    @ViewById(R.id.tv_coin)
    TextView mTVCoin;
    @ViewById(R.id.tv_date)
    TextView mTVDate;
    @ViewById(R.id.tv_bookid)
    TextView mTVBookId;

    /**
     * Page of the coin-order list being scanned; it starts at 1 and is only ever moved forward by
     * onGoldOrderEvent.
     */
    private int pageno = 1;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        // Registration must come before the request below, or its reply could be posted before
        // this screen listens.
        registerBus(this);
        mTVBookId.setText(getString(R.string.order_detail_bookid, mBookId));
        // The class simple name is the request's tag, which onGoldOrderEvent checks. The last
        // argument is true only for this first page; later pages pass false.
        mGoldPresenter.coinbook(pageno, getClass().getSimpleName(), true);
    }

    @Subscribe
    public void onGoldOrderEvent(GoldOrderEvent event) {
        // Drops replies to coinbook requests made by other screens, which share the same event
        // type.
        if (!getClass().getSimpleName().equals(event.from)) {
            return;
        }
        if (event.mJsonBean.getSuccess() != ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            showMessage(event.mJsonBean.getMessage());
            return;
        }
        if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
            for (GoldOrderBean bean : event.mJsonBean.getResult().getList()) {
                if (bean.getBookid() == mBookId) {
                    mTVTitle.setText(bean.getTitle());
                    mTVCoin.setText(getString(R.string.order_detail_coin, bean.getCoin()));
                    mTVDate.setText(bean.getDate());
                    return;
                }
            }
            // Example: allpage 3 with the order on page 2. Page 1 has no match and 1 < 3, so page
            // 2 is requested and shown. If page 3 also has no match, 3 < 3 fails and control falls
            // through to not found.
            if (pageno < event.mJsonBean.getResult().getAllpage()) {
                mGoldPresenter.coinbook(++pageno, getClass().getSimpleName(), false);
                return;
            }
        }
        mTVTitle.setText(R.string.order_detail_not_found);
    }

    @Override
    public void onBackPressed() {
        // isPush is passed to pushGoto, so where back leads depends on whether the screen was
        // opened from a push.
        pushGoto(isPush);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops late page replies from reaching a screen that
        // is going away.
        unregisterBus(this);
        super.onDestroy();
    }
}
