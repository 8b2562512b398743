/*
 * Empty type with no fields; its class is the only information.
 */
package com.sz.order.eventbus.event;

public class RefreshUserInfoEvent {
}
