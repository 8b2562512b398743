/*
 * Event pairing a BaseBean response with the pid string list, which is held by reference, not
 * copied.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

import java.util.List;

public class DeleteCartEvent {
    public BaseBean mJsonBean;
    public List<String> pid;

    public DeleteCartEvent(BaseBean jsonBean, List<String> pid) {
        mJsonBean = jsonBean;
        this.pid = pid;
    }
}
