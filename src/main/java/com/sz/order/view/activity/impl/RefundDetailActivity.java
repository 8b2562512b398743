/*
 * Shows the refund detail of a coupon order. On view setup it copies pay type, status and pay code
 * from the order extra and asks the presenter for the refund detail using the detail extra's
 * backpid. When a RefundDetailEvent arrives on the bus, it fills the refund step list and the
 * amount and payout fields. The bus registration made in afterViewsInit is undone in onDestroy. If
 * either extra is missing, an empty layout replaces the screen and no request is sent.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.CouponOrderDetailBean;
import com.sz.order.bean.CouponOrderListBean;
import com.sz.order.bean.RefundBean;
import com.sz.order.bean.RefundDetailBean;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.BaseAdapterHelper;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.common.util.Constans;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RefundDetailEvent;
import com.sz.order.presenter.RefundPresenter;
import com.sz.order.view.activity.IRefundDetail;
import com.sz.order.widget.NoScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Description : 退款详情
 */
@EActivity(R.layout.activity_coupon_refund_detail)
public class RefundDetailActivity extends BaseActivity implements IRefundDetail {

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Both extras must be present for the request to be made; detailBean is also read later in
     * setDetailData for its yabi value.
     */
    @Extra("CouponOrderDetailBean")
    CouponOrderDetailBean detailBean;
    @Extra("CouponOrderListBean")
    CouponOrderListBean orderBean;

    @ViewById(R.id.lvRefundStep)
    NoScrollListView lvRefundStep;
    @ViewById
    TextView tvYabi, tvNumber, tvPrice, tvInfo;
    @ViewById
    ImageView iv_end;
    @ViewById
    RelativeLayout layoutRefundYabi;

    @Bean
    RefundPresenter mPresenter;

    /**
     * Created on the first non-empty step list and reused afterwards, so a later result replaces
     * the items instead of attaching a new adapter.
     */
    private QuickAdapter<RefundBean> adapter;
    /**
     * status, paytype and paycode are copied from orderBean before the request is sent, so they
     * are already set when the response handler reads them.
     */
    private int status;
    private int paytype;
    private String paycode;

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        // Registering before getDetailData puts the subscriber in place before the presenter can
        // post its result.
        registerBus(this);
        if (detailBean != null && orderBean != null) {
            String backid = detailBean.backpid;
            paytype = orderBean.getPaytype();
            status = orderBean.getStatus();
            paycode = orderBean.getPaycode();
            getDetailData(backid);
        } else {
            // Replacing the annotated layout means no request is made and the bound views are no
            // longer on screen.
            setContentView(R.layout.empty_view);
        }
    }

    @Override
    public void getDetailData(String backid) {
        mPresenter.refundDetail(backid);
    }

    @Subscribe
    public void onRefundDetailEvent(RefundDetailEvent event) {
        // On a non-success code only the server message is shown and the views keep their current
        // contents.
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            RefundDetailBean bean = event.jsonBean.getResult();
            if (bean != null) {
                List<RefundBean> list = bean.getList();
                // A null or empty step list leaves any earlier list untouched, but the detail
                // fields below are still written.
                if (list != null && list.size() > 0) {
                    setAdapter(list);
                }
                setDetailData(bean);
            }
        } else {
            showMessage(event.jsonBean.getMessage());
        }
    }

    @Override
    public void setDetailData(RefundDetailBean bean) {
        // A yabi of 0 hides the whole row; any other value, e.g. 12, shows the row with the text
        // "12".
        if (detailBean.yabi == 0) {
            layoutRefundYabi.setVisibility(View.GONE);
        } else {
            layoutRefundYabi.setVisibility(View.VISIBLE);
            tvYabi.setText(detailBean.yabi + "");
        }
        tvNumber.setText(paycode);
        // The unit 元 is appended to the server price as text.
        tvPrice.setText(bean.getPrice() + "元");
        // Stays empty when paytype matches none of the three SDK pay types, so tvInfo is cleared
        // rather than keeping old text.
        String tips = "";
        if (paytype == Constans.PaySdkType.alipay.getPayType()) {
            tips = "将退至您的支付宝账户";
        } else if (paytype == Constans.PaySdkType.wxpay.getPayType()) {
            tips = "将退至您的微信账户";
        } else if (paytype == Constans.PaySdkType.unionpay.getPayType()) {
            tips = "将退至您的银联账户";
        }
        tvInfo.setText(tips);
    }

    @Override
    public void setAdapter(List<RefundBean> list) {
        // The first call builds the adapter around the given list and attaches it to the list
        // view; later calls only swap its contents.
        if (adapter == null) {
            adapter = new QuickAdapter<RefundBean>(this, R.layout.list_coupon_refund_step, list) {
                @Override
                protected void convert(BaseAdapterHelper helper, RefundBean item) {
                    helper.setText(R.id.tv_title, item.getTitle());
                    helper.setText(R.id.tv_content, item.getContent());
                    helper.setText(R.id.tv_date, item.getDate());
                }
            };
            lvRefundStep.setAdapter(adapter);
        } else {
            adapter.replaceAll(list);
        }

        // The end marker follows the status copied from the order extra. It is updated only when a
        // non-empty step list arrives, because that is the only time setAdapter is called.
        if (status == 6) {
            iv_end.setVisibility(View.VISIBLE);
        } else {
            iv_end.setVisibility(View.GONE);
        }
    }

    @Click({R.id.layoutHelp})
    public void onClick(View v) {
        if (v.getId() == R.id.layoutHelp) {
            Intent intent = new Intent();
            // The help page URL is read from app preferences and passed with the help title inside
            // a WebViewParameter under the "params" key.
            String url = mApp.mAppPrefs.bpayurl().get();
            WebViewParameter paramter = new WebViewParameter(url, getString(R.string.refund_help));
            intent.putExtra("params", paramter);
            WebViewActivity_.intent(this).extras(intent).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking; each page start here is paired with the page end in onPause.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching a destroyed
        // activity.
        unregisterBus(this);
        super.onDestroy();
    }
}
