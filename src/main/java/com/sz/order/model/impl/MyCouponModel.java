/*
 * Sends the order list's coupon-order calls through VolleyUtils and answers each on the ScopedBus:
 * asking new pay numbers for an unpaid order, deleting an order and fetching an order's detail.
 * Each call is a POST that asks for the loading dialog. A call posts the same event type whether
 * it succeeds or fails, so one subscriber handles both cases, telling them apart by the bean
 * inside.
 */
package com.sz.order.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.sz.order.bean.BaseBean;
import com.sz.order.bean.CouponOrderBean;
import com.sz.order.bean.CouponOrderDetailBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.CouponOrderDetailEvent2;
import com.sz.order.eventbus.event.DeleteOrderEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/** The user's coupon orders. */
@EBean
public class MyCouponModel {

    /**
     * Does the HTTP work and shows the loading dialog; its callbacks run this class's anonymous
     * RequestCallBacks.
     */
    @Bean
    VolleyUtils mVolleyUtils;

    /**
     * Carries every answer of this class to the screens that subscribe.
     */
    @Bean
    ScopedBus mBus;

    /**
     * Each call gets a fresh map holding only "payid", so a caller can add keys without touching
     * another request's parameters.
     */
    private Map<String, Object> payid(String payid) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("payid", payid);
        return params;
    }

    /** New pay numbers for an unpaid order; the event's type is the asking class's name. */
    public void couponorderpaynum(String payid, int paytype, final String from) {
        Map<String, Object> params = payid(payid);
        params.put("paytype", paytype);
        // true asks VolleyUtils for a loading dialog, which it only shows when its root context is
        // an Activity.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COUPON_ORDER_PAY_NUM.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<CouponOrderBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<CouponOrderBean>>() {
                });
                // The 0 and from go into RequestEvent unchanged; from rides along so a subscriber
                // can tell whether the answer is for its own request.
                mBus.post(new RequestEvent<>(jsonBean, Api.COUPON_ORDER_PAY_NUM, 0, from));
            }

            @Override
            public void OnFailure(String errorMsg) {
                // A failed request still posts a RequestEvent, with Beans' error bean in place of
                // the parsed answer.
                mBus.post(new RequestEvent<>(Beans.<CouponOrderBean>error(), Api.COUPON_ORDER_PAY_NUM, 0, from));
            }
        });
    }

    /**
     * typeId is never sent; it is only echoed back in DeleteOrderEvent.
     */
    public void deleteOrder(String payid, final int typeId) {
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COUPON_ORDER_DELETE.getName(), payid(payid), true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                // A delete answer is parsed as a bare BaseBean, not a JsonBean with a data type.
                BaseBean bean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new DeleteOrderEvent(bean, typeId));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new DeleteOrderEvent(Beans.error(), typeId));
            }
        });
    }

    /** The same detail as CouponOrderDetailModel's, posted for the order list. */
    public void getCouponOrderDetail(String payid) {
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COUPON_ORDER_DETAIL.getName(), payid(payid), true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<CouponOrderDetailBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<CouponOrderDetailBean>>() {
                });
                // The event holds no payid, so if two detail requests overlap a subscriber cannot
                // tell which order an answer belongs to.
                mBus.post(new CouponOrderDetailEvent2(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new CouponOrderDetailEvent2(Beans.<CouponOrderDetailBean>error()));
            }
        });
    }
}
