/*
 * Event pairing a BaseBean response with an int tag, both in public fields.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;

public class ImageDeleteEvent {
    public BaseBean mJsonBean;
    public int tag;

    public ImageDeleteEvent(BaseBean jsonBean, int tag) {
        mJsonBean = jsonBean;
        this.tag = tag;
    }
}
