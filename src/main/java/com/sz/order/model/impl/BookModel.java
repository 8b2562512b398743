/*
 * Sends the booking requests to the server through VolleyUtils and hands each answer back on the
 * ScopedBus instead of returning it. Each public method builds a fresh parameter map and sends a
 * POST to one Api endpoint. In the callback it posts either the parsed answer or the bean from
 * Beans.error(), using the same event type, so a subscriber handles success and failure in one
 * place. bookopera and getList pass false for the sendRequest flag that CommentModel's fetch calls
 * showLoading, while setBook and cancelBook pass true.
 */
package com.sz.order.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.sz.order.bean.BaseBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MAABean;
import com.sz.order.bean.MAATypeBean;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.MyBookCancelEvent;
import com.sz.order.eventbus.event.MyBookListEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.model.IBookModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class BookModel implements IBookModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    @Override
    public void bookopera(String hospid) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("hospid", hospid);
        // The answer comes back as a RequestEvent tagged with Api.BOOK_TYPE, so a RequestEvent
        // subscriber can tell this reply from other models' replies by that tag.
        mVolleyUtils.sendRequest(Request.Method.POST, Api.BOOK_TYPE.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                // The anonymous TypeReference keeps the full generic type, so fastjson builds the
                // nested ListBean of MAATypeBean rather than plain maps.
                JsonBean<ListBean<MAATypeBean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<MAATypeBean>>>() {
                });
                mBus.post(new RequestEvent<>(jsonBean, Api.BOOK_TYPE));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new RequestEvent<>(Beans.error(), Api.BOOK_TYPE));
            }
        });
    }

    /** id is the booking being changed, null for a new one. */
    @Override
    public void setBook(String date, String id, int opera, String hospid, String paycode, String phone, String docid) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("date", date);
        // A HashMap keeps a null value, so for a new booking the id key is present with null.
        params.put("id", id);
        params.put("opera", opera);
        params.put("hospid", hospid);
        params.put("paycode", paycode);
        params.put("phone", phone);
        params.put("docid", docid);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.SET_BOOK.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean bean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new RequestEvent<>(bean, Api.SET_BOOK));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new RequestEvent<>(Beans.error(), Api.SET_BOOK));
            }
        });
    }

    @Override
    public void getList(int pageno) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("pageno", pageno);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.BOOK_LIST.getName(), params, false, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                JsonBean<ListBean<MAABean>> jsonBean = JSON.parseObject(jsonObject, new TypeReference<JsonBean<ListBean<MAABean>>>() {
                });
                mBus.post(new MyBookListEvent(jsonBean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                // The explicit type argument gives the error bean the same type as the bean
                // MyBookListEvent gets on success.
                mBus.post(new MyBookListEvent(Beans.<ListBean<MAABean>>error()));
            }
        });
    }

    @Override
    public void cancelBook(int id) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("id", id);
        mVolleyUtils.sendRequest(Request.Method.POST, Api.CANCEL_BOOK.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean bean = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new MyBookCancelEvent(bean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new MyBookCancelEvent(Beans.error()));
            }
        });
    }
}
