/*
 * Event wrapping one JSON response whose payload is an ExchangeResultBean, in mJsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.ExchangeResultBean;
import com.sz.order.bean.JsonBean;

public class ExchangeEvent {
    public JsonBean<ExchangeResultBean> mJsonBean;

    public ExchangeEvent(JsonBean<ExchangeResultBean> jsonBean) {
        mJsonBean = jsonBean;
    }
}
