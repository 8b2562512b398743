/*
 * Loads and sends messages for two chats that share parameters and event types but use different
 * endpoints. The endpoint is chosen by comparing type with ChatType.FEED_TYPE.value(). Each
 * callback posts one event on the scoped bus. List answers carry type back, so the subscriber
 * knows which chat they belong to.
 */
package com.sz.order.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.sz.order.bean.BaseBean;
import com.sz.order.bean.FeedbackBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.common.util.Base64Util;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.config.UserConfig.ChatType;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.FeedbackEvent;
import com.sz.order.eventbus.event.FeedbackListEvent;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The feedback chat with the app's staff (ChatType.FEED_TYPE) and the chat with a hospital (the
 * other types). Messages go Base64, as the chat screen reads them.
 */
@EBean
public class FeedbackModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    /** A hospital chat's answer also names the hospital (result.name) and its picture (result.thumb). */
    public void getList(String hospitalId, String contactId, final int type) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("hospid", hospitalId);
        params.put("contactid", contactId);
        // Any type other than FEED_TYPE.value() goes to the hospital contact list.
        Api api = type == ChatType.FEED_TYPE.value() ? Api.FEEDBACK_LIST : Api.HOSP_CONTACT_LIST;
        mVolleyUtils.sendRequest(Request.Method.POST, api.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                // The answer is parsed twice: once into typed beans, and once raw to reach the
                // result fields that the bean type does not hold.
                JsonBean<ListBean<FeedbackBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<FeedbackBean>>>() {
                });
                // If the answer has no result object, name and thumb become null instead of
                // throwing.
                JSONObject result = JSON.parseObject(jsonObject).getJSONObject("result");
                mBus.post(new FeedbackListEvent(jsonBean, type, result == null ? null : result.getString("name"), result == null ? null : result.getString("thumb")));
            }

            @Override
            public void OnFailure(String errorMsg) {
                // Failure still passes type back, with name and thumb set to null.
                mBus.post(new FeedbackListEvent(Beans.<ListBean<FeedbackBean>>error(), type, null, null));
            }
        });
    }

    /**
     * Sends one message to the chat that type selects. content is Base64-encoded, and the hospital
     * and order ids are sent as given.
     */
    public void add(String hospitalId, String payid, String payno, String content, int type) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("hospid", hospitalId);
        params.put("payid", payid);
        params.put("payno", payno);
        params.put("content", Base64Util.encodeToString(content));
        Api api = type == ChatType.FEED_TYPE.value() ? Api.FEEDBACK_ADD : Api.HOSP_CONTACT_ADD;
        // FeedbackEvent is posted for either chat, so the event alone does not show which endpoint
        // answered.
        mVolleyUtils.sendRequest(Request.Method.POST, api.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean bean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new FeedbackEvent(bean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new FeedbackEvent(Beans.error()));
            }
        });
    }
}
