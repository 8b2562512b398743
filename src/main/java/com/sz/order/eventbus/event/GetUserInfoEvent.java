/*
 * Event wrapping a JSON response with a UserInfoBean payload, plus a long tag passed in by the
 * poster.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.UserInfoBean;

public class GetUserInfoEvent {
    public JsonBean<UserInfoBean> mJsonBean;
    public long tag;

    public GetUserInfoEvent(JsonBean<UserInfoBean> jsonBean, long tag) {
        mJsonBean = jsonBean;
        this.tag = tag;
    }
}
