/*
 * Event carrying one int position, with the same shape as ItemClickEvent but a separate type.
 */
package com.sz.order.eventbus.event;

public class ContextMenuItemClickEvent {
    public int position;

    public ContextMenuItemClickEvent(int position) {
        this.position = position;
    }
}
