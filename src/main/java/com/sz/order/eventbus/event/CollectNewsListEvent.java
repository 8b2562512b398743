/*
 * Event wrapping a JSON response that lists HealthConsultBean entries; it has the same payload as
 * HealthInfoListEvent but no tag.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.HealthConsultBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class CollectNewsListEvent {
    public JsonBean<ListBean<HealthConsultBean>> mJsonBean;

    public CollectNewsListEvent(JsonBean<ListBean<HealthConsultBean>> jsonBean) {
        mJsonBean = jsonBean;
    }
}
