/*
 * Event wrapping a JSON response whose payload is a list of CouponSortBean entries, held in the
 * public jsonBean field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.CouponSortBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class CouponCategoryBeansEvent {
    public JsonBean<ListBean<CouponSortBean>> jsonBean;

    public CouponCategoryBeansEvent(JsonBean<ListBean<CouponSortBean>> jsonBean) {
        this.jsonBean = jsonBean;
    }
}
