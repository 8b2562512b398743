/*
 * Event carrying one BaseBean response in the public mJsonBean field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class FeedbackEvent {
    public BaseBean mJsonBean;

    public FeedbackEvent(BaseBean jsonBean) {
        mJsonBean = jsonBean;
    }
}
