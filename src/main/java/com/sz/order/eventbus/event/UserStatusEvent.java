/*
 * Carries a parsed reply holding one UserStatusBean, kept in mJsonBean as given.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.UserStatusBean;

public class UserStatusEvent {
    public JsonBean<UserStatusBean> mJsonBean;

    public UserStatusEvent(JsonBean<UserStatusBean> jsonBean) {
        mJsonBean = jsonBean;
    }
}
