/*
 * Event carrying one BaseBean response and no other context fields.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class DeleteUserAddrEvent {
    public BaseBean mJsonBean;

    public DeleteUserAddrEvent(BaseBean jsonBean) {
        mJsonBean = jsonBean;
    }
}
