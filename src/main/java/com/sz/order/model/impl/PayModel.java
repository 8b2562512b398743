/*
 * Sends the two coupon payment calls through VolleyUtils: creating an order for a coupon, and
 * asking whether an order's payment has arrived. Each answer is parsed by fastjson, or replaced by
 * Beans' error bean on failure, and posted on the ScopedBus for the screen to pick up.
 */
package com.sz.order.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.sz.order.bean.BaseBean;
import com.sz.order.bean.CouponOrderBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.CheckCouponEvent;
import com.sz.order.eventbus.event.CreateCouponOrderEvent;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/** Coupon orders on the backend: creating one, and whether it is paid. */
@EBean
public class PayModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    /**
     * All five values reach the form through String.valueOf, so num 2 is sent as "2"; a null phone
     * is dropped by VolleyUtils instead of being sent.
     */
    public void createCouponOrder(int couponId, String phone, int num, int isOff, int paytype) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("couponid", couponId);
        params.put("phone", phone);
        params.put("num", num);
        params.put("isoff", isOff);
        params.put("paytype", paytype);
        // The loading dialog is asked for, so an Activity caller is covered until the answer or
        // error arrives.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.CREATE_COUPON_ORDER.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<CouponOrderBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<CouponOrderBean>>() {
                });
                mBus.post(new CreateCouponOrderEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new CreateCouponOrderEvent(Beans.<CouponOrderBean>error()));
            }
        });
    }

    /** Success means the payment of order payid arrived; payid and from come back with the event. */
    public void getPayResult(final String payid, String tradeno, final String from) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("payid", payid);
        params.put("tradeno", tradeno);
        // Unlike the other calls here this passes false, so no loading dialog appears while the
        // payment is checked.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COUPON_PAY_RESULT.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean bean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                // payid and from are captured as finals, so the event still names the order and
                // the asking screen when the answer arrives later in the callback.
                mBus.post(new CheckCouponEvent(from, payid, bean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new CheckCouponEvent(from, payid, Beans.error()));
            }
        });
    }
}
