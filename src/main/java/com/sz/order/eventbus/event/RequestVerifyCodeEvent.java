/*
 * Wraps one BaseBean reply, held in a field named jsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class RequestVerifyCodeEvent {
    public BaseBean jsonBean;

    public RequestVerifyCodeEvent(BaseBean jsonBean) {
        this.jsonBean = jsonBean;
    }
}
