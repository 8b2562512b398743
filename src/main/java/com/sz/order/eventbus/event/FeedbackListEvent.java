/*
 * Event wrapping a JSON response that lists FeedbackBean entries, with optional type, name and
 * thumb values.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.FeedbackBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class FeedbackListEvent {
    public JsonBean<ListBean<FeedbackBean>> mJsonBean;
    public int type;
    public String name;
    public String thumb;

    /**
     * With this constructor, type stays 0 and name and thumb stay null.
     */
    public FeedbackListEvent(JsonBean<ListBean<FeedbackBean>> jsonBean) {
        mJsonBean = jsonBean;
    }

    public FeedbackListEvent(JsonBean<ListBean<FeedbackBean>> jsonBean, int type, String name, String thumb) {
        mJsonBean = jsonBean;
        this.type = type;
        this.name = name;
        this.thumb = thumb;
    }
}
