/*
 * Event wrapping a JSON response whose payload is a list of TopicCategoryBean entries, held in the
 * public mJsonBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.TopicCategoryBean;

public class GetTopicCategoryEvent {
    public JsonBean<ListBean<TopicCategoryBean>> mJsonBean;

    public GetTopicCategoryEvent(JsonBean<ListBean<TopicCategoryBean>> jsonBean) {
        mJsonBean = jsonBean;
    }
}
