/*
 * Event pairing a BaseBean response with the int typeId given by the poster.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class DeleteOrderEvent {
    public BaseBean jsonBean;
    public int typeId;

    public DeleteOrderEvent(BaseBean jsonBean, int typeId) {
        this.jsonBean = jsonBean;
        this.typeId = typeId;
    }
}
