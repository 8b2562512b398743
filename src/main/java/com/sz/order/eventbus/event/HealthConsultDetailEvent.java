/*
 * Event wrapping one JSON response whose payload is a HealthConsultDetailBean, in the public
 * mJsonBean field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.HealthConsultDetailBean;
import com.sz.order.bean.JsonBean;

public class HealthConsultDetailEvent {
    public JsonBean<HealthConsultDetailBean> mJsonBean;

    public HealthConsultDetailEvent(JsonBean<HealthConsultDetailBean> jsonBean) {
        mJsonBean = jsonBean;
    }
}
