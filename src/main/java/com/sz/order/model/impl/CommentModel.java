/*
 * Fetches a page of comments and publishes a new comment through VolleyUtils, posting each result
 * on the ScopedBus. Both list methods go through fetch and differ only in the flag they pass to
 * sendRequest. A failed list request still posts a CommentEvent, holding a CommentListBean marked
 * by setErrorMessage, so the screen handles both outcomes from the one event.
 */
package com.sz.order.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.google.common.collect.Maps;
import com.sz.order.bean.BaseBean;
import com.sz.order.bean.CommentListBean;
import com.sz.order.bean.CommentListInfo;
import com.sz.order.bean.CommentUpBean;
import com.sz.order.common.util.Base64Util;
import com.sz.order.config.ServerAPIConfig.Api;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.CommentEvent;
import com.sz.order.eventbus.event.PublishCommentEvent;
import com.sz.order.model.ICommentModel;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils;

import java.util.Map;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/** The beans' token is not sent: VolleyUtils adds the session token to every call. */
@EBean
public class CommentModel implements ICommentModel {

    @Bean
    VolleyUtils mVolleyUtils;

    @Bean
    ScopedBus mBus;

    @Override
    public void fetchCommentList(CommentListInfo info) {
        fetch(info, false);
    }

    @Override
    public void fetchCommentListWithDialog(CommentListInfo info) {
        fetch(info, true);
    }

    /**
     * id, type and pageno are read from info, so info must not be null; showLoading goes straight
     * to sendRequest.
     */
    private void fetch(CommentListInfo info, boolean showLoading) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("id", info.getId());
        params.put("type", info.getType());
        params.put("pageno", info.getPageno());
        mVolleyUtils.sendRequest(Request.Method.POST, Api.COMMENT_LIST.getName(), params, showLoading, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                CommentListBean bean = JSON.parseObject(jsonObject, new TypeReference<CommentListBean>() {
                });
                mBus.post(new CommentEvent(bean));
            }

            @Override
            public void OnFailure(String errorMsg) {
                // The failure bean is built here rather than taken from Beans.error(), which gives
                // a JsonBean, while CommentEvent gets a CommentListBean.
                CommentListBean bean = new CommentListBean();
                bean.setErrorMessage();
                mBus.post(new CommentEvent(bean));
            }
        });
    }

    @Override
    public void publishCommment(CommentUpBean bean) {
        Map<String, Object> params = Maps.newHashMap();
        params.put("id", bean.getId());
        params.put("type", bean.getType());
        params.put("uid", bean.getUid());
        // Only the text is Base64 encoded; id, type and uid go as they are.
        params.put("say", Base64Util.encodeToString(bean.getSay()));
        // Publishing passes true for the loading flag, unlike fetchCommentList, and a failure
        // posts a PublishCommentEvent holding the bean from Beans.error().
        mVolleyUtils.sendRequest(Request.Method.POST, Api.PUBLISH_COMMENT.getName(), params, true, new RequestCallBack() {
            @Override
            public void OnSuccess(String jsonObject) {
                BaseBean result = JSON.parseObject(jsonObject, new TypeReference<BaseBean>() {
                });
                mBus.post(new PublishCommentEvent(result));
            }

            @Override
            public void OnFailure(String errorMsg) {
                mBus.post(new PublishCommentEvent(Beans.error()));
            }
        });
    }
}
