/*
 * Event wrapping a JSON response with a UserInfoBean payload, the same shape as AutoRegisterEvent.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.UserInfoBean;

public class LoginEvent {
    public JsonBean<UserInfoBean> mJsonBean;

    public LoginEvent(JsonBean<UserInfoBean> jsonBean) {
        mJsonBean = jsonBean;
    }
}
