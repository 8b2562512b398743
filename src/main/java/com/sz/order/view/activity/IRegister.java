/*
 * Register view contract that reads the region as an int, sets it as text, reads the phone and
 * verifies a code.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IRegister extends IBaseView {
    int getCountriesAndRegions();

    String getPhone();

    void setCountriesAndRegions(String value);

    void verifyCode();
}
