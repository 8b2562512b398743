/*
 * Adds and removes the user's collected items and fetches four collected lists page by page
 * through VolleyUtils, posting each answer on the ScopedBus. collect and cancelCollect share send,
 * which puts type and id in the parameters. send posts a CollectEvent carrying the collect flag
 * and the type, so one subscriber can tell an add from a removal and which kind of item it was.
 * The four list methods share page for their parameters, and each posts its own event type. When a
 * request fails, the same event carries the error bean from Beans.error().
 */
package com.sz.order.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.sz.order.bean.AskBean;
import com.sz.order.bean.BaseBean;
import com.sz.order.bean.HealthConsultBean;
import com.sz.order.bean.HospitalListBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.ProductListBean;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.CollectAskListEvent;
import com.sz.order.eventbus.event.CollectEvent;
import com.sz.order.eventbus.event.CollectHospitalListEvent;
import com.sz.order.eventbus.event.CollectNewsListEvent;
import com.sz.order.eventbus.event.CollectShopListEvent;
import com.sz.order.model.ICollectModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/** type is a UserConfig.CollectType value. */
@EBean
public class CollectModel implements ICollectModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    @Override
    public void collect(int type, String id) {
        // true marks the CollectEvent as an add and cancelCollect passes false, so the two calls
        // differ only in endpoint and this flag.
        send(Api.COLLECT, true, type, id);
    }

    @Override
    public void cancelCollect(int type, String id) {
        send(Api.CANCEL_COLLECT, false, type, id);
    }

    /**
     * collect and type are final so the anonymous callback can copy them into the event; id is
     * only sent and not echoed back.
     */
    private void send(Api api, final boolean collect, final int type, String id) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("type", type);
        params.put("id", id);
        // Both the add and the removal pass false for the sendRequest flag that CommentModel's
        // fetch names showLoading.
        mVolleyUtils.sendRequest(Request.Method.POST, api.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean bean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new CollectEvent(bean, collect, type));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new CollectEvent(Beans.error(), collect, type));
            }
        });
    }

    /**
     * A new map is built for each call, so each request owns its parameters; the one key, pageno,
     * carries the page asked for.
     */
    private Map<String, Object> page(int pageno) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pageno", pageno);
        return params;
    }

    @Override
    public void getNews(int pageno) {
        // The news list comes back as a CollectNewsListEvent holding a JsonBean of ListBean of
        // HealthConsultBean. The other three list methods follow the same steps with their own
        // endpoint, bean and event.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COLLECT_NEWS.getName(), page(pageno), false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<HealthConsultBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<HealthConsultBean>>>() {
                });
                mBus.post(new CollectNewsListEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                // The type argument makes the error bean the same type as the success bean for
                // this event.
                mBus.post(new CollectNewsListEvent(Beans.<ListBean<HealthConsultBean>>error()));
            }
        });
    }

    @Override
    public void getAsk(int pageno) {
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COLLECT_ASK.getName(), page(pageno), false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<AskBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<AskBean>>>() {
                });
                mBus.post(new CollectAskListEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new CollectAskListEvent(Beans.<ListBean<AskBean>>error()));
            }
        });
    }

    @Override
    public void getHospital(int pageno) {
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COLLECT_HOSPITAL.getName(), page(pageno), false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<HospitalListBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<HospitalListBean>>>() {
                });
                mBus.post(new CollectHospitalListEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new CollectHospitalListEvent(Beans.<ListBean<HospitalListBean>>error()));
            }
        });
    }

    @Override
    public void getShop(int pageno) {
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COLLECT_SHOP.getName(), page(pageno), false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<ProductListBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<ProductListBean>>>() {
                });
                mBus.post(new CollectShopListEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new CollectShopListEvent(Beans.<ListBean<ProductListBean>>error()));
            }
        });
    }
}
