/*
 * Event wrapping a JSON response whose payload is a CouponPageBean typed by CouponListBean and
 * ImageBean, plus the kwords string given alongside it.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.CouponListBean;
import com.sz.order.bean.CouponPageBean;
import com.sz.order.bean.ImageBean;
import com.sz.order.bean.JsonBean;

public class CouponListEvent {
    public JsonBean<CouponPageBean<CouponListBean, ImageBean>> jsonBean;
    public String kwords;

    public CouponListEvent(JsonBean<CouponPageBean<CouponListBean, ImageBean>> jsonBean, String kwords) {
        this.jsonBean = jsonBean;
        this.kwords = kwords;
    }
}
