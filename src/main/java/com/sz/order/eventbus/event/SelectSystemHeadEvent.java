/*
 * Wraps a single CoverItemBean, stored by reference as passed.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.CoverItemBean;

public class SelectSystemHeadEvent {
    public CoverItemBean bean;

    public SelectSystemHeadEvent(CoverItemBean bean) {
        this.bean = bean;
    }
}
