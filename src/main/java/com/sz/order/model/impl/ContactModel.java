/*
 * Fetches one page of the user's contacts with a POST through VolleyUtils and posts the result on
 * the ScopedBus as a MyContactListEvent, holding either the parsed JsonBean of ListBean of
 * ContactBean or, when the request fails, the error bean from Beans.error().
 */
package com.sz.order.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.sz.order.bean.ContactBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.MyContactListEvent;
import com.sz.order.model.IContactModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ContactModel implements IContactModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    @Override
    public void getList(int pageno) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pageno", pageno);
        // false is passed for the loading flag, and the map's only key, pageno, is the page the
        // caller asks for.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.CONTACT_LIST.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<ContactBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<ContactBean>>>() {
                });
                mBus.post(new MyContactListEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                // The type argument matches the error bean to the success bean's type.
                mBus.post(new MyContactListEvent(Beans.<ListBean<ContactBean>>error()));
            }
        });
    }
}
