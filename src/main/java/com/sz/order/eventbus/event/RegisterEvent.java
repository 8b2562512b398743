/*
 * Carries a parsed reply holding a UserInfoBean, kept in mJsonBean exactly as passed.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.UserInfoBean;

public class RegisterEvent {
    public JsonBean<UserInfoBean> mJsonBean;

    public RegisterEvent(JsonBean<UserInfoBean> jsonBean) {
        mJsonBean = jsonBean;
    }
}
