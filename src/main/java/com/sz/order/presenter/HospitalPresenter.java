/*
 * Passes each hospital call unchanged to HospitalModel under the same name and arguments, keeping
 * no state and returning nothing.
 */
package com.sz.order.presenter;

import com.sz.order.model.impl.HospitalModel;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class HospitalPresenter {

    @Bean
    HospitalModel mModel;

    public void getHospDetail(String hospid) {
        mModel.getHospDetail(hospid);
    }

    public void getDoctorTeam(String hospid, int pageno) {
        mModel.getDoctorTeam(hospid, pageno);
    }

    /**
     * lng and lat go on as strings and cityId, oby, couponType and pageno as ints, none of them
     * checked here.
     */
    public void getHospList(int cityId, String kword, String lng, String lat, int oby, int couponType, int pageno) {
        mModel.getHospList(cityId, kword, lng, lat, oby, couponType, pageno);
    }

    public void getHospMapList(int cityId, String lng, String lat, int type) {
        mModel.getHospMapList(cityId, lng, lat, type);
    }

    public void getTrendList(String hospitalId, int pageno) {
        mModel.getTrendList(hospitalId, pageno);
    }

    /**
     * Takes no page number, unlike getTrendList: only hospitalId reaches the model's cache call.
     */
    public void getTrendListCache(String hospitalId) {
        mModel.getTrendListCache(hospitalId);
    }

    public void hosnewslist(String hospid, int type, int pageno) {
        mModel.hosnewslist(hospid, type, pageno);
    }
}
