/*
 * Event wrapping a JSON response with a CheckAppBean payload, plus the cls string from the poster,
 * kept unchanged.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.CheckAppBean;
import com.sz.order.bean.JsonBean;

public class CheckAppEvent {
    public JsonBean<CheckAppBean> mJsonBean;
    public String cls;

    public CheckAppEvent(JsonBean<CheckAppBean> jsonBean, String cls) {
        mJsonBean = jsonBean;
        this.cls = cls;
    }
}
