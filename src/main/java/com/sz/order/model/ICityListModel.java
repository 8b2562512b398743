/*
 * Declares building a city list from CityBean entries and reporting one CityBean with a result id.
 */
package com.sz.order.model;

import com.sz.order.bean.CityBean;

import java.util.List;

public interface ICityListModel {
    void createCityList(List<CityBean> list);

    void setSelectCityBeanResult(CityBean cityBean, int resultId);
}
