/*
 * Event carrying one CommentListBean result directly, not wrapped in a JsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.CommentListBean;

public class CommentEvent {
    public CommentListBean result;

    public CommentEvent(CommentListBean result) {
        this.result = result;
    }
}
