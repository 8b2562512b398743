/*
 * Pairs a CityBean with an int type, both stored as given by the sender.
 */
package com.sz.order.eventbus.event;

import com.sz.order.bean.CityBean;

public class SelectCityBeanResultEvent {
    public CityBean cityBean;
    public int type;

    public SelectCityBeanResultEvent(CityBean cityBean, int type) {
        this.cityBean = cityBean;
        this.type = type;
    }
}
