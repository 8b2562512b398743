/*
 * Event carrying one int tag, which the constructor sets in a public field.
 */
package com.sz.order.eventbus.event;

public class AutoPublishEvent {
    public int tag;

    public AutoPublishEvent(int tag) {
        this.tag = tag;
    }
}
