/*
 * Event wrapping a JSON response that lists CoverCategoryBean entries, plus the int tag passed at
 * construction.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.CoverCategoryBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class GetCoverEvent {
    public JsonBean<ListBean<CoverCategoryBean>> mJsonBean;
    public int tag;

    public GetCoverEvent(JsonBean<ListBean<CoverCategoryBean>> jsonBean, int tag) {
        mJsonBean = jsonBean;
        this.tag = tag;
    }
}
