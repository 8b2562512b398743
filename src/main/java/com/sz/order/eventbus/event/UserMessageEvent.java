/*
 * Carries a parsed reply holding one UserMessageBean, stored unchanged in mJsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.UserMessageBean;

public class UserMessageEvent {
    public JsonBean<UserMessageBean> mJsonBean;

    public UserMessageEvent(JsonBean<UserMessageBean> jsonBean) {
        mJsonBean = jsonBean;
    }
}
