/*
 * Wraps a single BaseBean result, kept by reference.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class PublishCommentEvent {
    public BaseBean result;

    public PublishCommentEvent(BaseBean result) {
        this.result = result;
    }
}
