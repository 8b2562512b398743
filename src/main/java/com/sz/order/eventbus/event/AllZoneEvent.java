/*
 * Event wrapping a JSON response whose payload is a list of ProvinceBean entries, in a public
 * field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.ProvinceBean;

public class AllZoneEvent {
    public JsonBean<ListBean<ProvinceBean>> mJsonBean;

    public AllZoneEvent(JsonBean<ListBean<ProvinceBean>> jsonBean) {
        mJsonBean = jsonBean;
    }
}
