/*
 * Event marked by a UserConfig.EventType with an optional untyped obj; the one-argument
 * constructor leaves obj null.
 */
package com.sz.order.eventbus.event;

import com.sz.order.config.UserConfig;

public class CommonEvent {
    public UserConfig.EventType type;
    public Object obj;

    public CommonEvent(UserConfig.EventType type) {
        this.type = type;
    }

    public CommonEvent(UserConfig.EventType type, Object obj) {
        this.type = type;
        this.obj = obj;
    }
}
