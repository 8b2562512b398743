/*
 * Event wrapping a JSON response whose payload is a list of CountriesAndRegionsListBean entries,
 * stored in the public mJsonBean field.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.CountriesAndRegionsListBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;

public class CountriesAndRegionsEvent {
    public JsonBean<ListBean<CountriesAndRegionsListBean>> mJsonBean;

    public CountriesAndRegionsEvent(JsonBean<ListBean<CountriesAndRegionsListBean>> jsonBean) {
        mJsonBean = jsonBean;
    }
}
