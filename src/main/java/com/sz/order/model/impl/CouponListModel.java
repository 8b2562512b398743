/*
 * Fetches coupon categories and pages of coupons from the server. No method returns a value: every
 * answer is posted as an event on the scoped bus. Each network callback posts exactly one event,
 * and on failure it posts the bean from Beans.error(). getList keeps a successful first page
 * without a keyword in Cache, and getListCache later posts that page again without sending a
 * request.
 */
package com.sz.order.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sz.order.bean.CouponListBean;
import com.sz.order.bean.CouponPageBean;
import com.sz.order.bean.CouponSortBean;
import com.sz.order.bean.ImageBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.cache.Cache;
import com.sz.order.common.util.Base64Util;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.config.ServerAPIConfig.StatusCode;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.CouponCategoryBeansEvent;
import com.sz.order.eventbus.event.CouponListEvent;
import com.sz.order.model.ICouponModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CouponListModel implements ICouponModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    /** The sort options are fixed in the coupon screen itself; there is nothing to fetch. */
    @Override
    public void getSortBeans() {
    }

    /**
     * Does nothing and posts no event, so a caller waiting for an answer from this call gets none.
     */
    @Override
    public void refreshSortBeans(int position) {
    }

    /** Gson, because CouponSortBean has no no-argument constructor for fastjson. */
    @Override
    public void getCategoryBeans() {
        // Sends an empty parameter map and answers with one CouponCategoryBeansEvent whether the
        // request succeeds or fails.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COUPON_CATEGORY.getName(), Maps.<String, Object>newHashMap(), false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                // The anonymous TypeToken subclass keeps the nested generic type, so Gson builds
                // CouponSortBean objects inside ListBean inside JsonBean rather than plain maps.
                JsonBean<ListBean<CouponSortBean>> jsonBean = new Gson().fromJson(jsonObject, new TypeToken<JsonBean<ListBean<CouponSortBean>>>() {
                }.getType());
                mBus.post(new CouponCategoryBeansEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                // Failure posts the same event type, so a single subscriber handles both outcomes.
                mBus.post(new CouponCategoryBeansEvent(Beans.<ListBean<CouponSortBean>>error()));
            }
        });
    }

    /**
     * Parameter names follow what the screens pass. A first page without keyword is kept for
     * getListCache.
     */
    @Override
    public void getList(int categoryId, final int pageno, final String kword, String lng, String lat, int cityid, int hosid, int obyId) {
        // Keys are the form names the server reads; longitude and latitude are put as the strings
        // given, even when they are null or empty.
        Map<String, Object> params = Maps.newHashMap();
        params.put("cid", categoryId);
        params.put("pageno", pageno);
        // The keyword is Base64-encoded and added only when non-empty, so an unfiltered list
        // carries no keyword key at all.
        if (!TextUtils.isEmpty(kword))
            params.put("keyword", Base64Util.encodeToString(kword));
        params.put("longitude", lng);
        params.put("latitude", lat);
        params.put("cityid", cityid);
        params.put("hosid", hosid);
        params.put("oby", obyId);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COUPON_LIST.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<CouponPageBean<CouponListBean, ImageBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<CouponPageBean<CouponListBean, ImageBean>>>() {
                });
                // Only a successful page 1 with no keyword is cached. For example, pageno 2 or
                // kword "abc" skips this step. The key is just the Api name and holds no category,
                // city, hospital or sort, so each such page replaces the previous one whatever its
                // filters.
                if (pageno == 1 && TextUtils.isEmpty(kword) && jsonBean.getSuccess() == StatusCode.SUCCESS.getCode()) {
                    Cache.put(Api.COUPON_LIST.getName(), jsonBean);
                }
                // kword goes back in the event so the subscriber can tell a search answer from a
                // plain list.
                mBus.post(new CouponListEvent(jsonBean, kword));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new CouponListEvent(Beans.<CouponPageBean<CouponListBean, ImageBean>>error(), kword));
            }
        });
    }

    @Override
    public void getListCache() {
        // The cast is unchecked; getList stores exactly this generic type under this key.
        JsonBean<CouponPageBean<CouponListBean, ImageBean>> jsonBean = (JsonBean<CouponPageBean<CouponListBean, ImageBean>>) Cache.get(Api.COUPON_LIST.getName());
        // When nothing is cached, no event is posted, so the caller must not wait for one here. A
        // cached page is posted with a null keyword, which matches how it was stored.
        if (jsonBean != null) {
            mBus.post(new CouponListEvent(jsonBean, null));
        }
    }
}
