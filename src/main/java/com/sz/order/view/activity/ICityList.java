/*
 * View contract for loading the city list and reporting a selected CityBean with a flag.
 */
package com.sz.order.view.activity;

import com.sz.order.bean.CityBean;
import com.sz.order.view.IBaseView;

public interface ICityList extends IBaseView {

    void getCityList();

    void setSelectCityBeanResult(CityBean selectCityBean, int flag);
}
