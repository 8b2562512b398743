/*
 * Event wrapping a JSON response that lists MyTopicBean entries, plus the keywords string and the
 * int type and from values, all copied unchanged into public fields.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MyTopicBean;

public class GetTopicEvent {
    public JsonBean<ListBean<MyTopicBean>> mJsonBean;
    public String keywords;
    public int type;
    public int from;

    public GetTopicEvent(JsonBean<ListBean<MyTopicBean>> jsonBean, String keywords, int type, int from) {
        mJsonBean = jsonBean;
        this.keywords = keywords;
        this.type = type;
        this.from = from;
    }
}
