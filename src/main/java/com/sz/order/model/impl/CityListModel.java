/*
 * Wraps data the caller already has into the shapes subscribers expect and posts it on the
 * ScopedBus, with no network call.
 */
package com.sz.order.model.impl;

import com.sz.order.bean.CityBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.cache.Cache;
import com.sz.order.config.ServerAPIConfig.StatusCode;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.CityListEvent;
import com.sz.order.eventbus.event.SelectCityBeanResultEvent;
import com.sz.order.model.ICityListModel;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/** Works on cities already at hand; it asks no server. */
@EBean
public class CityListModel implements ICityListModel {

    @Bean
    ScopedBus mBus;

    @Override
    public void createCityList(List<CityBean> list) {
        ListBean<CityBean> listBean = new ListBean<>();
        listBean.setList(list);
        JsonBean<ListBean<CityBean>> jsonBean = new JsonBean<>();
        // Marking the bean with the success code lets a CityListEvent subscriber treat this list
        // exactly like a server answer.
        jsonBean.setSuccess(StatusCode.SUCCESS.getCode());
        jsonBean.setResult(listBean);
        mBus.post(new CityListEvent(jsonBean));
    }

    @Override
    public void setSelectCityBeanResult(CityBean cityBean, int resultId) {
        // The choice is written to the cache under user_select_city before the event goes out, so
        // it is stored whether or not anyone handles the event; resultId is only handed back.
        Cache.put("user_select_city", cityBean);
        mBus.post(new SelectCityBeanResultEvent(cityBean, resultId));
    }
}
