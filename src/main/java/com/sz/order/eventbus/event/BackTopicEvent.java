/*
 * Event pairing a plain BaseBean response with the int dotype and string ts passed alongside it.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class BackTopicEvent {
    public BaseBean mJsonBean;
    public int dotype;
    public String ts;

    public BackTopicEvent(BaseBean jsonBean, int dotype, String ts) {
        mJsonBean = jsonBean;
        this.dotype = dotype;
        this.ts = ts;
    }
}
