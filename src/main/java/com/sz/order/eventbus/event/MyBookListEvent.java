/*
 * Event wrapping a JSON response whose payload is a list of MAABean entries, in jsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MAABean;

public class MyBookListEvent {
    public JsonBean<ListBean<MAABean>> jsonBean;

    public MyBookListEvent(JsonBean<ListBean<MAABean>> jsonBean) {
        this.jsonBean = jsonBean;
    }
}
