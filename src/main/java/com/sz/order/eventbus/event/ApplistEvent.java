/*
 * Event wrapping a JSON response whose payload is a list of AppBean entries, kept in a public
 * field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.AppBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class ApplistEvent {
    public JsonBean<ListBean<AppBean>> mJsonBean;

    public ApplistEvent(JsonBean<ListBean<AppBean>> jsonBean) {
        mJsonBean = jsonBean;
    }
}
