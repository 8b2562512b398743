/*
 * Event wrapping a JSON response that lists HospitalListBean entries; HospitalListEvent and
 * HospitalListMapEvent carry the same payload type, and only the class tells them apart.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.HospitalListBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class CollectHospitalListEvent {
    public JsonBean<ListBean<HospitalListBean>> mJsonBean;

    public CollectHospitalListEvent(JsonBean<ListBean<HospitalListBean>> jsonBean) {
        mJsonBean = jsonBean;
    }
}
