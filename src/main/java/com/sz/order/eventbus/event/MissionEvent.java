/*
 * Event wrapping a JSON response whose payload is a list of DetailGoldBean entries, held in
 * mJsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.DetailGoldBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class MissionEvent {
    public JsonBean<ListBean<DetailGoldBean>> mJsonBean;

    public MissionEvent(JsonBean<ListBean<DetailGoldBean>> jsonBean) {
        mJsonBean = jsonBean;
    }
}
