/*
 * Event carrying only a BaseBean response, in the public jsonBean field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class EvaluationCommitedEvent {
    public BaseBean jsonBean;

    public EvaluationCommitedEvent(BaseBean jsonBean) {
        this.jsonBean = jsonBean;
    }
}
