/*
 * Event wrapping a JSON response with a UserInfoBean payload, the same shape as LoginEvent.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.UserInfoBean;

public class AutoRegisterEvent {
    public JsonBean<UserInfoBean> mJsonBean;

    public AutoRegisterEvent(JsonBean<UserInfoBean> jsonBean) {
        mJsonBean = jsonBean;
    }
}
