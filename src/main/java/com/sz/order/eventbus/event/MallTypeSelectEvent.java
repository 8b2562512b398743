/*
 * Event carrying one int typeId, set once by its constructor.
 */
package com.sz.order.eventbus.event;

public class MallTypeSelectEvent {
    public int typeId;

    public MallTypeSelectEvent(int typeId) {
        this.typeId = typeId;
    }
}
