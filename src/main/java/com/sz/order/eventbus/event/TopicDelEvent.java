/*
 * Pairs a BaseBean reply with an int type, both stored as passed.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class TopicDelEvent {
    public BaseBean mJsonBean;
    public int type;

    public TopicDelEvent(BaseBean jsonBean, int type) {
        mJsonBean = jsonBean;
        this.type = type;
    }
}
