/*
 * Pairs a parsed reply carrying a ShareResultBean with the sender's string ts, both stored exactly
 * as given.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ShareResultBean;

public class NewTopicEvent {
    public JsonBean<ShareResultBean> jsonBean;
    public String ts;

    public NewTopicEvent(JsonBean<ShareResultBean> jsonBean, String ts) {
        this.jsonBean = jsonBean;
        this.ts = ts;
    }
}
