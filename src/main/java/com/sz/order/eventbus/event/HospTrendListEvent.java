/*
 * Event wrapping a JSON response whose payload is a list of HospitalTrendItemBean entries, kept in
 * the public jsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.HospitalTrendItemBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class HospTrendListEvent {
    public JsonBean<ListBean<HospitalTrendItemBean>> jsonBean;

    public HospTrendListEvent(JsonBean<ListBean<HospitalTrendItemBean>> jsonBean) {
        this.jsonBean = jsonBean;
    }
}
