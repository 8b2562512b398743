/*
 * Wraps a single BaseBean reply, held in mJsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class TopicLodgeEvent {
    public BaseBean mJsonBean;

    public TopicLodgeEvent(BaseBean jsonBean) {
        mJsonBean = jsonBean;
    }
}
