/*
 * Lets the user pick which kind of refund to request for the order received in the "order" extra.
 * Each option opens RefundActivity with the same order plus a "type" extra: 0 for ll_refund_money
 * and 1 for ll_refund_good_money. onResume and onPause report page start and end to Umeng
 * analytics.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sz.order.R;
import com.sz.order.bean.MyOrderBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.view.activity.IChooseRefund;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 退款、退货退款选择
 */
@EActivity(R.layout.activity_choose_refund)
public class ChooseRefundActivity extends BaseActivity implements IChooseRefund {
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * This key both reads the incoming order and passes it on to RefundActivity.
     */
    public final static String EXTRA_ORDER = "order";

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
    }

    @Extra(EXTRA_ORDER)
    MyOrderBean mBean;

    @Click({R.id.ll_refund_money, R.id.ll_refund_good_money})
    void click(View view) {
        switch (view.getId()) {
            case R.id.ll_refund_money:
                RefundActivity_.intent(this).extra(EXTRA_ORDER, mBean).extra("type", 0).start();
                break;
            case R.id.ll_refund_good_money:
                RefundActivity_.intent(this).extra(EXTRA_ORDER, mBean).extra("type", 1).start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired with onPageEnd in onPause, so every resume is matched by a
        // pause.
        MobclickAgent.onPageStart(ChooseRefundActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ChooseRefundActivity.class.getName());
        MobclickAgent.onPause(this);
    }
}
