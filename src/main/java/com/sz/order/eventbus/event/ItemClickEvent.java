/*
 * Event carrying one int position; it has the same shape as ContextMenuItemClickEvent.
 */
package com.sz.order.eventbus.event;

public class ItemClickEvent {
    public int position;

    public ItemClickEvent(int position) {
        this.position = position;
    }
}
