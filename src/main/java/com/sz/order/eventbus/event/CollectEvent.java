/*
 * Event pairing a BaseBean response with a boolean tag and an int type, both copied from the
 * constructor.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class CollectEvent {
    public BaseBean mJsonBean;
    public boolean tag;
    public int type;

    public CollectEvent(BaseBean jsonBean, boolean tag, int type) {
        mJsonBean = jsonBean;
        this.tag = tag;
        this.type = type;
    }
}
