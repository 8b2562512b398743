/*
 * Groups the hospitals, symptoms and doctors related to an ask, as three lists with plain
 * accessors.
 */
package com.sz.order.bean;

import java.util.ArrayList;
import java.util.List;

public class AskRelatedBean {
    /**
     * Each list starts empty, so a getter returns an empty list rather than null unless a setter
     * has replaced it.
     */
    private List<HospitalListBean> hosplist = new ArrayList<>();
    private List<DoctorInfoBean.SymptomList> symtomlist = new ArrayList<>();
    private List<DoctorBean> userlist = new ArrayList<>();
    public List<HospitalListBean> getHosplist() { return hosplist; }
    public void setHosplist(List<HospitalListBean> hosplist) { this.hosplist = hosplist; }
    public List<DoctorInfoBean.SymptomList> getSymtomlist() { return symtomlist; }
    public void setSymtomlist(List<DoctorInfoBean.SymptomList> symtomlist) { this.symtomlist = symtomlist; }
    public List<DoctorBean> getUserlist() { return userlist; }
    public void setUserlist(List<DoctorBean> userlist) { this.userlist = userlist; }
}
