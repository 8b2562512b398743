/*
 * Event carrying one BaseBean response in the public mJsonBean field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class LoginOutEvent {
    public BaseBean mJsonBean;

    public LoginOutEvent(BaseBean jsonBean) {
        mJsonBean = jsonBean;
    }
}
