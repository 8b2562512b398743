/*
 * Carries a single public field, backpid, read and written directly with no accessors.
 */
package com.sz.order.bean;

public class ApplyRefundBean {
    public String backpid;
}
