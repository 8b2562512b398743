/*
 * Generic carrier of a list of any element type, with int type and tag plus an isCamera flag, all
 * stored as given.
 */
package com.sz.order.eventbus.event;

import java.util.List;

public class SelectPicEvent<T> {
    public List<T> list;
    public int type;
    public int tag;
    public boolean isCamera;

    public SelectPicEvent(List<T> list, int type, int tag, boolean isCamera) {
        this.list = list;
        this.type = type;
        this.tag = tag;
        this.isCamera = isCamera;
    }
}
