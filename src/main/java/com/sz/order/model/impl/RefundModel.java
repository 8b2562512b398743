/*
 * Implements IRefundModel for coupon orders: applying for a refund and fetching a refund's detail,
 * each a POST through VolleyUtils with the loading dialog asked for. The answer is parsed with
 * fastjson into a JsonBean of the matching bean and posted on the ScopedBus as ApplyRefundEvent or
 * RefundDetailEvent. On failure the same event carries Beans' error bean instead, so the
 * subscriber always gets the one event type.
 */
package com.sz.order.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.sz.order.bean.ApplyRefundBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.RefundDetailBean;
import com.sz.order.common.util.Base64Util;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.ApplyRefundEvent;
import com.sz.order.eventbus.event.RefundDetailEvent;
import com.sz.order.model.IRefundModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class RefundModel implements IRefundModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    @Override
    public void couponRefund(String payid, int rid, String reason) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("payid", payid);
        params.put("rid", rid);
        // The free-text reason passes through Base64Util.encodeToString before it enters the form,
        // while payid and rid go as plain strings; rid 3 is sent as "3".
        params.put("reason", Base64Util.encodeToString(reason));
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COUPON_REFUND.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ApplyRefundBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ApplyRefundBean>>() {
                });
                mBus.post(new ApplyRefundEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new ApplyRefundEvent(Beans.<ApplyRefundBean>error()));
            }
        });
    }

    @Override
    public void refundDetail(String backid) {
        Map<String, Object> params = Maps.newHashMap();
        // The detail is looked up by backid alone; no payid is sent.
        params.put("backid", backid);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COUPON_REFUND_DETAIL.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<RefundDetailBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<RefundDetailBean>>() {
                });
                mBus.post(new RefundDetailEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                // The failure event carries Beans' error bean in place of a parsed answer.
                mBus.post(new RefundDetailEvent(Beans.<RefundDetailBean>error()));
            }
        });
    }
}
