/*
 * Loads the paged app list over POST and posts an ApplistEvent on the scoped bus for success and
 * failure alike; a successful first page is also stored in Cache under the API name.
 * getListWithCache reads that entry back and posts it, so it has something to show only after an
 * earlier successful getList(1). Failures post an error bean from Beans.error().
 */
package com.sz.order.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.sz.order.bean.AppBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.cache.Cache;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.config.ServerAPIConfig.StatusCode;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.ApplistEvent;
import com.sz.order.model.IAppModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class AppModel implements IAppModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    @Override
    public void getList(final int pageno) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pageno", pageno);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.APP_LIST.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                // fastjson needs the anonymous TypeReference subclass to keep the nested generic
                // type; a plain class literal would lose ListBean<AppBean>.
                JsonBean<ListBean<AppBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<AppBean>>>() {
                });
                // Only page 1 with a SUCCESS status is cached, so later pages and failed replies
                // never replace the stored first page; getList(2) posts its event but leaves the
                // cache as it was.
                if (pageno == 1 && jsonBean.getSuccess() == StatusCode.SUCCESS.getCode()) {
                    Cache.put(Api.APP_LIST.getName(), jsonBean);
                }
                // Posted for every parsed reply, including later pages and non-success statuses
                // that were not cached.
                mBus.post(new ApplistEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new ApplistEvent(Beans.<ListBean<AppBean>>error()));
            }
        });
    }

    /** Posts the first page the last answer stored; the screen's own refresh asks the server. */
    @Override
    public void getListWithCache() {
        // The cast is unchecked past JsonBean, so the stored value must be the kind getList put
        // under this key.
        JsonBean<ListBean<AppBean>> jsonBean = (JsonBean<ListBean<AppBean>>) Cache.get(Api.APP_LIST.getName());
        // On a miss nothing is posted at all, not even an error event.
        if (jsonBean != null) {
            mBus.post(new ApplistEvent(jsonBean));
        }
    }
}
