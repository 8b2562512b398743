/*
 * Reads pages of health articles, with an optional Base64-encoded search keyword, and the detail
 * of one article by id. Each callback posts one event on the scoped bus; on failure the event
 * carries the bean from Beans.error(). The list event carries back the caller's tag.
 */
package com.sz.order.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.sz.order.bean.HealthConsultBean;
import com.sz.order.bean.HealthConsultDetailBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.common.util.Base64Util;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.HealthConsultDetailEvent;
import com.sz.order.eventbus.event.HealthInfoListEvent;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/** The dental health articles. */
@EBean
public class HealthConsultModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    /** tag only comes back with the event; a keyword searches. */
    public void loadHealthList(int pageno, final int tag, String keyword) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pageno", pageno);
        // A null or empty keyword leaves the keyword key out of the parameters.
        if (!TextUtils.isEmpty(keyword))
            params.put("keyword", Base64Util.encodeToString(keyword));
        mVolleyUtils.sendRequest(Request.Method.POST, Api.HEALTH_LIST.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<HealthConsultBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<HealthConsultBean>>>() {
                });
                // tag is never sent to the server; it goes back unchanged so the subscriber can
                // match the answer to the request that asked.
                mBus.post(new HealthInfoListEvent(jsonBean, tag));
            }

            @Override
            public void OnFailure(String errorMsg) {
                // Failure keeps the same tag, so the same subscriber sees it.
                mBus.post(new HealthInfoListEvent(Beans.<ListBean<HealthConsultBean>>error(), tag));
            }
        });
    }

    /**
     * Reads one article by id. Nothing is kept in Cache, and either outcome posts
     * HealthConsultDetailEvent.
     */
    public void getDetail(int id) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("id", id);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.HEALTH_DETAIL.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<HealthConsultDetailBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<HealthConsultDetailBean>>() {
                });
                mBus.post(new HealthConsultDetailEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new HealthConsultDetailEvent(Beans.<HealthConsultDetailBean>error()));
            }
        });
    }
}
