/*
 * Event wrapping a JSON response that lists HealthConsultBean entries, plus an int tag;
 * CollectNewsListEvent carries the same list type without a tag.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.HealthConsultBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class HealthInfoListEvent {
    public JsonBean<ListBean<HealthConsultBean>> mJsonBean;
    public int tag;

    public HealthInfoListEvent(JsonBean<ListBean<HealthConsultBean>> jsonBean, int tag) {
        mJsonBean = jsonBean;
        this.tag = tag;
    }
}
