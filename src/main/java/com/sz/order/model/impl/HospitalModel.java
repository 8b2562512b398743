/*
 * Reads hospital data: detail, doctor team, lists for a city and position, the map list, trends
 * and news. Each callback posts one event on the scoped bus, using the bean from Beans.error() on
 * failure. Some answers carry a request value back (hospid, kword or type) so subscribers can
 * match them. getTrendList caches a successful first page per hospital, and getTrendListCache
 * posts that page again without a request.
 */
package com.sz.order.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.sz.order.bean.DoctorBean;
import com.sz.order.bean.HealthConsultBean;
import com.sz.order.bean.HospitalDetailBean;
import com.sz.order.bean.HospitalListBean;
import com.sz.order.bean.HospitalTrendItemBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.cache.Cache;
import com.sz.order.common.util.Base64Util;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.config.ServerAPIConfig.StatusCode;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.DoctorListEvent;
import com.sz.order.eventbus.event.HospTrendListEvent;
import com.sz.order.eventbus.event.HospitalListEvent;
import com.sz.order.eventbus.event.HospitalListMapEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/** Hospitals (dental clinics): lists, the map, doctors, news and trends. */
@EBean
public class HospitalModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    /** The event's type is the hospital id, so the detail screen knows its own answer. */
    public void getHospDetail(final String hospid) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("hospid", hospid);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.HOSP_DETAIL.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<HospitalDetailBean> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<HospitalDetailBean>>() {
                });
                // The 0 and hospid are passed into the event as given, so a subscriber can drop
                // answers meant for other hospitals.
                mBus.post(new RequestEvent<>(jsonBean, Api.HOSP_DETAIL, 0, hospid));
            }

            @Override
            public void OnFailure(String errorMsg) {
                // Failure keeps hospid, so the matching screen still learns its request failed.
                mBus.post(new RequestEvent<>(Beans.<HospitalDetailBean>error(), Api.HOSP_DETAIL, 0, hospid));
            }
        });
    }

    /** pageno -1 asks for the whole team. */
    public void getDoctorTeam(String hospid, int pageno) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("hospid", hospid);
        params.put("pageno", pageno);
        // The fourth argument is false; the answer is a list of DoctorBean in DoctorListEvent.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.DOCTOR_TEAM.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<DoctorBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<DoctorBean>>>() {
                });
                mBus.post(new DoctorListEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new DoctorListEvent(Beans.<ListBean<DoctorBean>>error()));
            }
        });
    }

    /** The hospitals of a city near a point, sorted by oby; kword searches and comes back with the event. */
    public void getHospList(int cityId, final String kword, String lng, String lat, int oby, int couponType, int pageno) {
        // The keyword is Base64-encoded and sent only when non-empty. Longitude and latitude go as
        // the given strings.
        Map<String, Object> params = Maps.newHashMap();
        params.put("cityid", cityId);
        if (!TextUtils.isEmpty(kword))
            params.put("keyword", Base64Util.encodeToString(kword));
        params.put("longitude", lng);
        params.put("latitude", lat);
        params.put("oby", oby);
        params.put("coupontype", couponType);
        params.put("pageno", pageno);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.HOSP_LIST.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<HospitalListBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<HospitalListBean>>>() {
                });
                // kword returns with the event so a search answer can be told from a plain list.
                mBus.post(new HospitalListEvent(jsonBean, kword));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new HospitalListEvent(Beans.<ListBean<HospitalListBean>>error(), kword));
            }
        });
    }

    /**
     * Takes the same city and position as getHospList but no keyword or page. The answer goes in
     * HospitalListMapEvent, which keeps it apart from HospitalListEvent.
     */
    public void getHospMapList(int cityId, String lng, String lat, int type) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("cityid", cityId);
        params.put("longitude", lng);
        params.put("latitude", lat);
        params.put("type", type);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.HOSP_MAP_LIST.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<HospitalListBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<HospitalListBean>>>() {
                });
                mBus.post(new HospitalListMapEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new HospitalListMapEvent(Beans.<ListBean<HospitalListBean>>error()));
            }
        });
    }

    /** A hospital's trends with the pictures on top; a first page is kept per hospital for getTrendListCache. */
    public void getTrendList(String hospitalId, final int pageno) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("hospid", hospitalId);
        params.put("pageno", pageno);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.HOS_TREND_LIST.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<HospitalTrendItemBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<HospitalTrendItemBean>>>() {
                });
                // Only a successful page 1 is cached, under the HOS_TREND_LIST name plus
                // hospitalId; for example, hospitalId "42" appends "42".
                if (pageno == 1 && jsonBean.getSuccess() == StatusCode.SUCCESS.getCode()) {
                    Cache.put(Api.HOS_TREND_LIST.getName() + hospitalId, jsonBean);
                }
                mBus.post(new HospTrendListEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new HospTrendListEvent(Beans.<ListBean<HospitalTrendItemBean>>error()));
            }
        });
    }

    public void getTrendListCache(String hospitalId) {
        // The cast is unchecked; getTrendList stores exactly this generic type under the same key.
        JsonBean<ListBean<HospitalTrendItemBean>> jsonBean = (JsonBean<ListBean<HospitalTrendItemBean>>) Cache.get(Api.HOS_TREND_LIST.getName() + hospitalId);
        // No event is posted when nothing is cached. A cached page comes as the same
        // HospTrendListEvent a network answer uses, so the subscriber cannot tell the two apart.
        if (jsonBean != null) {
            mBus.post(new HospTrendListEvent(jsonBean));
        }
    }

    /** A hospital's news (type) page by page; the event's tag is the type. */
    public void hosnewslist(String hospid, final int type, int pageno) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("hospid", hospid);
        params.put("type", type);
        params.put("pageno", pageno);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.HOS_NEWS_LIST.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<HealthConsultBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<HealthConsultBean>>>() {
                });
                // type goes back as the event's tag so subscribers can tell the news types apart.
                mBus.post(new RequestEvent<>(jsonBean, Api.HOS_NEWS_LIST, type));
            }

            @Override
            public void OnFailure(String errorMsg) {
                // Failure keeps the Api and type tag, so the matching subscriber still receives
                // it.
                mBus.post(new RequestEvent<>(Beans.error(), Api.HOS_NEWS_LIST, type));
            }
        });
    }
}
