/*
 * Carries a parsed reply listing RollViewBean entries, with two ints, tag and type, passed through
 * unchanged from the sender.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.RollViewBean;

public class RollViewEvent {
    public JsonBean<ListBean<RollViewBean>> mJsonBean;
    public int tag;
    public int type;

    public RollViewEvent(JsonBean<ListBean<RollViewBean>> jsonBean, int tag, int type) {
        mJsonBean = jsonBean;
        this.tag = tag;
        this.type = type;
    }
}
