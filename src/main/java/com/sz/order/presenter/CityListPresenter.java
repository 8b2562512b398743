/*
 * Forwards city list work to one ICityListModel. The method names differ between the two layers,
 * so look up createCityList and setSelectCityBeanResult in the model when tracing these calls.
 */
package com.sz.order.presenter;

import com.sz.order.bean.CityBean;
import com.sz.order.model.ICityListModel;
import com.sz.order.model.impl.CityListModel;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CityListPresenter {

    @Bean(CityListModel.class)
    ICityListModel mCityListModel;

    public void createUserCityList(List<CityBean> list) {
        mCityListModel.createCityList(list);
    }

    /**
     * The chosen CityBean and resultId are passed through as given; this presenter neither checks
     * nor changes them.
     */
    public void setSelectCityResult(CityBean cityBean, int resultId) {
        mCityListModel.setSelectCityBeanResult(cityBean, resultId);
    }
}
