/*
 * Event carrying one BaseBean response in the public mJsonBean field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class DefaultUserAddrEvent {
    public BaseBean mJsonBean;

    public DefaultUserAddrEvent(BaseBean jsonBean) {
        mJsonBean = jsonBean;
    }
}
