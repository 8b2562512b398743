/*
 * Wraps one BaseBean reply in a field named mJsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class VerifyCodeResultEvent {
    public BaseBean mJsonBean;

    public VerifyCodeResultEvent(BaseBean jsonBean) {
        mJsonBean = jsonBean;
    }
}
