/*
 * Event carrying one BaseBean response in the public jsonBean field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class MyBookCancelEvent {
    public BaseBean jsonBean;

    public MyBookCancelEvent(BaseBean jsonBean) {
        this.jsonBean = jsonBean;
    }
}
