/*
 * Event wrapping one JSON response whose payload is a ShareResultBean, held in mJsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ShareResultBean;

public class ModifyUserInfoEvent {
    public JsonBean<ShareResultBean> mJsonBean;

    public ModifyUserInfoEvent(JsonBean<ShareResultBean> jsonBean) {
        mJsonBean = jsonBean;
    }
}
