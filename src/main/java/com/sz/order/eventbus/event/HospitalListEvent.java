/*
 * Event wrapping a JSON response that lists HospitalListBean entries, together with the kwords
 * string; HospitalListMapEvent carries the same list without kwords.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.HospitalListBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class HospitalListEvent {
    public JsonBean<ListBean<HospitalListBean>> jsonBean;
    public String kwords;

    public HospitalListEvent(JsonBean<ListBean<HospitalListBean>> jsonBean, String kwords) {
        this.jsonBean = jsonBean;
        this.kwords = kwords;
    }
}
