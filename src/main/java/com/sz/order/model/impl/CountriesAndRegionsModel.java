/*
 * Fetches the whole list of countries and regions in one POST through VolleyUtils and posts it on
 * the ScopedBus as a CountriesAndRegionsEvent, with the error bean from Beans.error() in place of
 * the list when the request fails.
 */
package com.sz.order.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.sz.order.bean.CountriesAndRegionsListBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.CountriesAndRegionsEvent;
import com.sz.order.model.ICountriesAndRegionsModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CountriesAndRegionsModel implements ICountriesAndRegionsModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    @Override
    public void getCountriesAndRegions(boolean showDialog) {
        // The request has no parameters, so a new empty map is passed, with the type witness
        // giving the inline map the Map of String to Object type used by the other calls;
        // showDialog goes straight through as the loading flag.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COUNTRIES_AND_REGIONS.getName(), Maps.<String, Object>newHashMap(), showDialog, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<CountriesAndRegionsListBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<CountriesAndRegionsListBean>>>() {
                });
                mBus.post(new CountriesAndRegionsEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new CountriesAndRegionsEvent(Beans.<ListBean<CountriesAndRegionsListBean>>error()));
            }
        });
    }
}
