/*
 * Event pairing a BaseBean response with the int type given at construction.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class LostPasswordEvent {
    public BaseBean mJsonBean;
    public int type;

    public LostPasswordEvent(BaseBean jsonBean, int type) {
        mJsonBean = jsonBean;
        this.type = type;
    }
}
