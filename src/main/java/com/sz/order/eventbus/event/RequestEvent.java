package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.config.ServerAPIConfig;

/**
 * Result of a call whose subscribers tell responses apart by mApi (and tag/type). mJsonBean is set
 * even when only a BaseBean came back, so success and message can always be read from it.
 */
public class RequestEvent<T> {
    public JsonBean<T> mJsonBean;
    public BaseBean mBaseBean;
    public ServerAPIConfig.Api mApi;
    public int tag;
    public String type;

    public RequestEvent(JsonBean<T> jsonBean, ServerAPIConfig.Api api) {
        this(jsonBean, api, 0, null);
    }

    public RequestEvent(JsonBean<T> jsonBean, ServerAPIConfig.Api api, int tag) {
        this(jsonBean, api, tag, null);
    }

    public RequestEvent(JsonBean<T> jsonBean, ServerAPIConfig.Api api, int tag, String type) {
        mJsonBean = jsonBean;
        mBaseBean = jsonBean;
        mApi = api;
        this.tag = tag;
        this.type = type;
    }

    public RequestEvent(BaseBean bean, ServerAPIConfig.Api api) {
        this(bean, api, 0);
    }

    public RequestEvent(BaseBean bean, ServerAPIConfig.Api api, int tag) {
        mBaseBean = bean;
        mJsonBean = new JsonBean<>();
        mJsonBean.setSuccess(bean.getSuccess());
        mJsonBean.setMessage(bean.getMessage());
        mApi = api;
        this.tag = tag;
    }

    public boolean equalsApi(ServerAPIConfig.Api api) {
        return mApi == api;
    }

    public boolean isSuccess() {
        return mBaseBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode();
    }

    public String getMessage() {
        return mBaseBean.getMessage();
    }
}
