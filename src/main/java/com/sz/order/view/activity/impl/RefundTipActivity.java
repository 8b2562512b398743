/*
 * Offers two choices for the order passed under "order". One opens FeedbackActivity with the
 * product chat type plus the order's payid and payno. The other opens ChooseRefundActivity with
 * the same order bean. Beyond the toolbar and Umeng page tracking, it does no other setup.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sz.order.R;
import com.sz.order.bean.MyOrderBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.config.UserConfig;
import com.sz.order.view.activity.IRefundTip;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 描述    	退货提示
 */

@EActivity(R.layout.activity_refund_tip)
public class RefundTipActivity extends BaseActivity implements IRefundTip {

    public static final String EXTRA_ORDER = "order";
    /**
     * Read by both click branches, so the order extra is needed before either choice is tapped.
     */
    @Extra(EXTRA_ORDER) MyOrderBean mBean;

    @ViewById(R.id.toolbar) Toolbar mToolbar;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
    }

    @Click({R.id.tv_contact, R.id.tv_refund})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_contact:
                FeedbackActivity_.intent(this)
                        .extra("type", UserConfig.ChatType.PRODUCT_TYPE.value())
                        .extra("payid", mBean.getPayid())
                        .extra("payno", mBean.getPayno())
                        .start();
                break;
            case R.id.tv_refund:
                // The whole bean is passed on under the same "order" key this screen uses for its
                // own extra.
                ChooseRefundActivity_.intent(this)
                        .extra("order", mBean)
                        .start();
                break;
        }
    }

    @Override
    public void onResume() {
        // Umeng page tracking; each page start here is paired with the page end in onPause.
        super.onResume();
        MobclickAgent.onPageStart(RefundTipActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(RefundTipActivity.class.getName());
        MobclickAgent.onPause(this);
    }
}
