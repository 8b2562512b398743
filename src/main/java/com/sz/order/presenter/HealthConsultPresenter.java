/*
 * Passes the health-consultation list and detail calls straight to HealthConsultModel; both return
 * nothing, so results come from the model.
 */
package com.sz.order.presenter;

import com.sz.order.model.impl.HealthConsultModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class HealthConsultPresenter {

    @Bean
    HealthConsultModel mModel;

    public void loadHealthList(int pageno, int tag, String keyword) {
        mModel.loadHealthList(pageno, tag, keyword);
    }

    public void getDetail(int id) {
        mModel.getDetail(id);
    }
}
