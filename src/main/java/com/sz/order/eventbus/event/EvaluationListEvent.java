/*
 * Event wrapping a JSON response whose payload is a list of EvaluationBean entries, kept in
 * jsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.EvaluationBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class EvaluationListEvent {
    public JsonBean<ListBean<EvaluationBean>> jsonBean;

    public EvaluationListEvent(JsonBean<ListBean<EvaluationBean>> jsonBean) {
        this.jsonBean = jsonBean;
    }
}
