/*
 * Pairs a BaseBean reply with an int tag from the sender, both kept unchanged.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class PraiseEvent {
    public BaseBean bean;
    public int tag;

    public PraiseEvent(BaseBean bean, int tag) {
        this.bean = bean;
        this.tag = tag;
    }
}
