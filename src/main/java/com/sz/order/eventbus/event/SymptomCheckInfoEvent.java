/*
 * Carries a parsed list of SymptomCheckTypeBean entries plus subId; AskModel.getSymptomCheckInfo
 * fills subId with its type argument on success and failure alike.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.SymptomCheckTypeBean;

public class SymptomCheckInfoEvent {
    public JsonBean<ListBean<SymptomCheckTypeBean>> jsonBean;
    public int subId;

    public SymptomCheckInfoEvent(JsonBean<ListBean<SymptomCheckTypeBean>> jsonBean, int subId) {
        this.jsonBean = jsonBean;
        this.subId = subId;
    }
}
