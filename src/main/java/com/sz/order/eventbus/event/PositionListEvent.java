/*
 * Carries a parsed reply whose payload is a list of PositionBean entries, stored as given in
 * mJsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.PositionBean;

public class PositionListEvent {
    public JsonBean<ListBean<PositionBean>> mJsonBean;

    public PositionListEvent(JsonBean<ListBean<PositionBean>> jsonBean) {
        mJsonBean = jsonBean;
    }
}
