/*
 * Event pairing a BaseBean response with the payid and from strings given at construction, all in
 * public fields.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class CheckOrderEvent {
    public BaseBean mJsonBean;
    public String payid;
    public String from;

    public CheckOrderEvent(BaseBean jsonBean, String payid, String from) {
        mJsonBean = jsonBean;
        this.payid = payid;
        this.from = from;
    }
}
