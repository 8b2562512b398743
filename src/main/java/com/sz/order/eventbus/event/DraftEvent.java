/*
 * Event carrying one TopicDraft, stored in the field named taskList.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.TopicDraft;

public class DraftEvent {
    public TopicDraft taskList;

    public DraftEvent(TopicDraft taskList) {
        this.taskList = taskList;
    }
}
