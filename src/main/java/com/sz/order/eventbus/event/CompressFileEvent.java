/*
 * Event reporting a type, an errorCode and the tempArray string list; the list is kept by
 * reference, not copied.
 */
package com.sz.order.eventbus.event;

import java.util.List;

public class CompressFileEvent {
    public int type;
    public int errorCode;
    public List<String> tempArray;

    public CompressFileEvent(int type, int errorCode, List<String> tempArray) {
        this.type = type;
        this.errorCode = errorCode;
        this.tempArray = tempArray;
    }
}
