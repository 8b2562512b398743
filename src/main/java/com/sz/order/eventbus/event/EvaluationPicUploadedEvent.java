/*
 * Event carrying one BaseBean, stored in the public field named bean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class EvaluationPicUploadedEvent {
    public BaseBean bean;

    public EvaluationPicUploadedEvent(BaseBean bean) {
        this.bean = bean;
    }
}
