/*
 * Carries a parsed reply whose payload is a single RefundDetailBean, stored unchanged in jsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.RefundDetailBean;

public class RefundDetailEvent {
    public JsonBean<RefundDetailBean> jsonBean;

    public RefundDetailEvent(JsonBean<RefundDetailBean> jsonBean) {
        this.jsonBean = jsonBean;
    }
}
