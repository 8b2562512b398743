package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.bean.CouponDetailBean;
import com.sz.order.bean.CouponOrderBean;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.util.Constans;
import com.sz.order.common.util.DataUtils;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.AlipayTaskEvent;
import com.sz.order.model.impl.PayModel;
import com.sz.order.view.activity.impl.CouponOrderSubmitActivity;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Builds the requests for the pay SDKs (Alipay here; WeChat and UnionPay through the coupon pay
 * screen) and asks the backend about coupon orders and their payment.
 */
@EBean
public class PayPresenter {

    private static final String ALIPAY_PARTNER = "YOUR_ALIPAY_PARTNER";
    private static final String ALIPAY_SELLER = "YOUR_ALIPAY_SELLER";

    @RootContext
    Context mContext;

    @App
    AiYaApplication mApp;

    @Bean
    ScopedBus mBus;

    @Bean
    PayModel mPayModel;

    /** Posts the Alipay order for trade payno; the screen hands it to PayTask. */
    public void aliPay(String subject, String body, String payno, float price) {
        String orderInfo = "partner=\"" + ALIPAY_PARTNER + "\"&seller_id=\"" + ALIPAY_SELLER
                + "\"&out_trade_no=\"" + payno + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + DataUtils.twoDiget(price) + "\"&notify_url=\"" + mApp.mAppPrefs.alipayurl().get()
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        mBus.post(new AlipayTaskEvent(orderInfo));
    }

    /** paytype is a Constans.PaySdkType; WeChat and UnionPay are paid with the order's payret. */
    public void callPaySDK(CouponDetailBean detailBean, CouponOrderBean orderBean, float price, int paytype) {
        if (paytype == Constans.PaySdkType.unionpay.getPayType()) {
            ((CouponOrderSubmitActivity) mContext).startUnionPayActivity(orderBean.getPayret());
        } else if (paytype == Constans.PaySdkType.wxpay.getPayType()) {
            ((CouponOrderSubmitActivity) mContext).startWXPayActivity(orderBean.getPayret());
        } else {
            String title = detailBean != null ? detailBean.getTitle() : orderBean.getPayno();
            aliPay(title, title, orderBean.getPayno(), price);
        }
    }

    public void createCouponOrder(int couponId, String phone, int num, int isOff, int paytype) {
        mPayModel.createCouponOrder(couponId, phone, num, isOff, paytype);
    }

    public void getPayResult(String payid, String tradeno, String from) {
        mPayModel.getPayResult(payid, tradeno, from);
    }
}
