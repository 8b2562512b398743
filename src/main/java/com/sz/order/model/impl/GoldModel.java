/*
 * Reads coin tasks, balance, history and the weekly ranking, pages through the coin mall and sends
 * exchanges. Each callback posts one event on the scoped bus. page builds the pageno map that the
 * paged calls extend. csubcate caches a successful first page per category id. prodcomf and
 * phonecomf both go through exchange, so both answer with ExchangeEvent. coinweek posts the
 * generic RequestEvent tagged with its Api, so subscribers must check the Api to pick it out.
 */
package com.sz.order.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.sz.order.bean.CoinWeekBean;
import com.sz.order.bean.DetailGoldBean;
import com.sz.order.bean.ExchangeResultBean;
import com.sz.order.bean.GoldActBean;
import com.sz.order.bean.GoldOrderBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MallCategoryBean;
import com.sz.order.bean.MallDetailBean;
import com.sz.order.bean.MallItemBean;
import com.sz.order.bean.MyCoinBean;
import com.sz.order.cache.Cache;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.config.ServerAPIConfig.StatusCode;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.ExchangeEvent;
import com.sz.order.eventbus.event.GoldActEvent;
import com.sz.order.eventbus.event.GoldOrderEvent;
import com.sz.order.eventbus.event.MallCategoryEvent;
import com.sz.order.eventbus.event.MallDetailEvent;
import com.sz.order.eventbus.event.MallListEvent;
import com.sz.order.eventbus.event.MissionEvent;
import com.sz.order.eventbus.event.MyCoinEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/** The gold coins (爱牙币): tasks, history, the coin mall and its exchanges. */
@EBean
public class GoldModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    /** The day's tasks, with the coin total and the time of the answer. */
    public void mission() {
        // Sends no parameters; the answer is a list of DetailGoldBean.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.MISSION.getName(), Maps.<String, Object>newHashMap(), false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<DetailGoldBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<DetailGoldBean>>>() {
                });
                mBus.post(new MissionEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new MissionEvent(Beans.<ListBean<DetailGoldBean>>error()));
            }
        });
    }

    /**
     * Sends an empty parameter map and posts MyCoinEvent for either outcome.
     */
    public void mycoin() {
        mVolleyUtils.sendRequest(Request.Method.POST, Api.MY_COIN.getName(), Maps.<String, Object>newHashMap(), false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<MyCoinBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<MyCoinBean>>() {
                });
                mBus.post(new MyCoinEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new MyCoinEvent(Beans.<MyCoinBean>error()));
            }
        });
    }

    /**
     * Returns a new mutable map on each call, so callers can add keys without touching another
     * request's map.
     */
    private Map<String, Object> page(int pageno) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pageno", pageno);
        return params;
    }

    /** from (the asking screen's name) only comes back with the event. */
    public void coinhis(int pageno, final String from, boolean isLoading) {
        // isLoading is passed straight through as sendRequest's fourth argument. from is not sent
        // and only returns with the event.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COIN_HIS.getName(), page(pageno), isLoading, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<GoldActBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<GoldActBean>>>() {
                });
                mBus.post(new GoldActEvent(jsonBean, from));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new GoldActEvent(Beans.<ListBean<GoldActBean>>error(), from));
            }
        });
    }

    /**
     * Follows the same flow as coinhis, using COIN_BOOK and GoldOrderBean and answering with
     * GoldOrderEvent.
     */
    public void coinbook(int pageno, final String from, boolean isLoading) {
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COIN_BOOK.getName(), page(pageno), isLoading, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<GoldOrderBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<GoldOrderBean>>>() {
                });
                mBus.post(new GoldOrderEvent(jsonBean, from));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new GoldOrderEvent(Beans.<ListBean<GoldOrderBean>>error(), from));
            }
        });
    }

    /** The week's ranking. */
    public void coinweek() {
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COIN_WEEK.getName(), Maps.<String, Object>newHashMap(), false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<CoinWeekBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<CoinWeekBean>>>() {
                });
                // RequestEvent is shared by several calls; the Api.COIN_WEEK tag is what lets a
                // subscriber take this answer and ignore the others.
                mBus.post(new RequestEvent<>(jsonBean, Api.COIN_WEEK));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new RequestEvent<>(Beans.error(), Api.COIN_WEEK));
            }
        });
    }

    /** The mall's categories. */
    public void ccate() {
        mVolleyUtils.sendRequest(Request.Method.POST, Api.C_CATE.getName(), Maps.<String, Object>newHashMap(), false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<MallCategoryBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<MallCategoryBean>>>() {
                });
                mBus.post(new MallCategoryEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new MallCategoryEvent(Beans.<ListBean<MallCategoryBean>>error()));
            }
        });
    }

    /** The goods of category id; a first page is kept under the Api name plus id, where the mall screen looks first. */
    public void csubcate(final int pageno, final int id, int type) {
        // Starts from the pageno map and adds id and type to it.
        Map<String, Object> params = page(pageno);
        params.put("id", id);
        params.put("type", type);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.C_SUB_CATE.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<MallItemBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<MallItemBean>>>() {
                });
                // Only a successful page 1 is cached, under the C_SUB_CATE name plus id; for
                // example, id 7 appends "7". type is not part of the key, so two types of one id
                // share the same entry.
                if (pageno == 1 && jsonBean.getSuccess() == StatusCode.SUCCESS.getCode()) {
                    Cache.put(Api.C_SUB_CATE.getName() + id, jsonBean);
                }
                mBus.post(new MallListEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new MallListEvent(Beans.<ListBean<MallItemBean>>error()));
            }
        });
    }

    /**
     * Reads one product's detail with id and type. The fourth argument is true, and failure still
     * posts MallDetailEvent.
     */
    public void proddetail(int id, int type) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("id", id);
        params.put("type", type);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.PROD_DETAIL.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<MallDetailBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<MallDetailBean>>() {
                });
                mBus.post(new MallDetailEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new MallDetailEvent(Beans.<MallDetailBean>error()));
            }
        });
    }

    /** Exchanges coins for num of product pid, sent to address aid. */
    public void prodcomf(int pid, int num, int aid) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pid", pid);
        params.put("num", num);
        params.put("aid", aid);
        // Only the parameter set differs from phonecomf; sending and the answer are left to
        // exchange.
        exchange(Api.PROD_COMF, params);
    }

    /** Exchanges coins for phone credit; the phone comes DES-encrypted from the screen. */
    public void phonecomf(int pid, String phone) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pid", pid);
        params.put("phone", phone);
        // phone is put exactly as received; nothing here changes it.
        exchange(Api.PHONE_COMF, params);
    }

    /**
     * Shared by both exchanges: one request with the fourth argument true, and one ExchangeEvent
     * for either outcome. The event does not say which exchange it answers.
     */
    private void exchange(Api api, Map<String, Object> params) {
        mVolleyUtils.sendRequest(Request.Method.POST, api.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ExchangeResultBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ExchangeResultBean>>() {
                });
                mBus.post(new ExchangeEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new ExchangeEvent(Beans.<ExchangeResultBean>error()));
            }
        });
    }
}
