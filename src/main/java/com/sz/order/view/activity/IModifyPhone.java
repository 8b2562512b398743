/*
 * View contract that requests a verify number and reads the entered phone.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IModifyPhone extends IBaseView {
    void getVerifyNumber();

    String getPhoneNum();
}
