/*
 * Event holding one pay-info string, stored unchanged in a public field.
 */
package com.sz.order.eventbus.event;

public class AlipayTaskEvent {
    public String payInfo;

    public AlipayTaskEvent(String payInfo) {
        this.payInfo = payInfo;
    }
}
