/*
 * Groups three carriers: a PrivateMsgList response with a page field, PMDetailEvent wrapping a
 * JsonBean of PMDetailBean, and SendPmEvent, itself a BaseBean.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.BaseBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.PMDetailBean;
import com.sz.order.bean.PrivateMsgList;

public class PrivateMsgEvent {
    public PrivateMsgList response;
    /**
     * The constructor never sets it, so it stays 0 unless a caller assigns it.
     */
    public int page;

    public PrivateMsgEvent(PrivateMsgList response) {
        this.response = response;
    }

    public static class PMDetailEvent {
        public JsonBean<PMDetailBean> bean;

        public PMDetailEvent(JsonBean<PMDetailBean> bean) {
            this.bean = bean;
        }
    }

    /** Parsed by Gson straight from the SEND_PM response. */
    public static class SendPmEvent extends BaseBean {
    }
}
