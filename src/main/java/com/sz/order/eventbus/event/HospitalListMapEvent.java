/*
 * Event wrapping a JSON response that lists HospitalListBean entries; unlike HospitalListEvent, it
 * has no kwords field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.HospitalListBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class HospitalListMapEvent {
    public JsonBean<ListBean<HospitalListBean>> jsonBean;

    public HospitalListMapEvent(JsonBean<ListBean<HospitalListBean>> jsonBean) {
        this.jsonBean = jsonBean;
    }
}
