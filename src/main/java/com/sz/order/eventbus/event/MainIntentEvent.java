/*
 * Event carrying one int requestCode, copied from the constructor.
 */
package com.sz.order.eventbus.event;

public class MainIntentEvent {
    public int requestCode;

    public MainIntentEvent(int requestCode) {
        this.requestCode = requestCode;
    }
}
