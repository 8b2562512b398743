/*
 * Fetches the details of one coupon by id, sending the caller's latitude and longitude with it,
 * and posts the result on the ScopedBus as a CouponDetailEvent together with the caller's typeId.
 */
package com.sz.order.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.sz.order.bean.CouponDetailBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.CouponDetailEvent;
import com.sz.order.model.ICouponDetailModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CouponDetailModel implements ICouponDetailModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    /** typeId only comes back with the event, so the caller knows its own answer. */
    @Override
    public void getDetailData(String ticketId, String latitude, String longitude, final int typeId, boolean show) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("id", ticketId);
        // Latitude and longitude go as the strings the caller gives, with no parsing or checks; a
        // null value stays in the map as a null.
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        // show goes straight through as the loading flag for sendRequest.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COUPON_DETAIL.getName(), params, show, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<CouponDetailBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<CouponDetailBean>>() {
                });
                mBus.post(new CouponDetailEvent(jsonBean, typeId));
            }

            @Override
            public void OnFailure(String errorMsg) {
                // A failure still posts a CouponDetailEvent with the same typeId, holding the
                // error bean typed like the success bean.
                mBus.post(new CouponDetailEvent(Beans.<CouponDetailBean>error(), typeId));
            }
        });
    }
}
