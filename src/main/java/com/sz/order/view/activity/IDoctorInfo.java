/*
 * View contract that loads doctor info for a position, locates, and renders a DoctorInfoBean.
 */
package com.sz.order.view.activity;

import com.sz.order.bean.DoctorInfoBean;
import com.sz.order.view.IBaseView;

public interface IDoctorInfo extends IBaseView {
    void getDoctorInfo(double latitude, double longitude);

    void location();

    void updateUI(DoctorInfoBean bean);
}
