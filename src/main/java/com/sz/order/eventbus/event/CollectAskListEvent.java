/*
 * Event wrapping a JSON response whose payload is a list of AskBean entries, held in mJsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.AskBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class CollectAskListEvent {
    public JsonBean<ListBean<AskBean>> mJsonBean;

    public CollectAskListEvent(JsonBean<ListBean<AskBean>> jsonBean) {
        mJsonBean = jsonBean;
    }
}
