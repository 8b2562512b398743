/*
 * Fetches one coupon order's detail by its payid and posts the answer as a CouponOrderDetailEvent
 * on the scoped bus. On failure the event carries the bean from Beans.error() instead.
 */
package com.sz.order.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.sz.order.bean.CouponOrderDetailBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.CouponOrderDetailEvent;
import com.sz.order.model.ICouponOrderDetailModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CouponOrderDetailModel implements ICouponOrderDetailModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    /** The screen passes the order's payid. */
    @Override
    public void getCouponOrderDetail(String payid) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("payid", payid);
        // The fourth argument is true here, while the list reads in the other models pass false.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COUPON_ORDER_DETAIL.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                // fastjson's TypeReference keeps the generic type, so the result is parsed as a
                // CouponOrderDetailBean rather than a raw JSON object.
                JsonBean<CouponOrderDetailBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<CouponOrderDetailBean>>() {
                });
                mBus.post(new CouponOrderDetailEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                // Failure posts the same event type, so one subscriber handles both outcomes.
                mBus.post(new CouponOrderDetailEvent(Beans.<CouponOrderDetailBean>error()));
            }
        });
    }
}
