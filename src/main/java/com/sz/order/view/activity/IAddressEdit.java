/*
 * View contract with getter and setter pairs for address, name, phone and zone strings.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IAddressEdit extends IBaseView {
    String getAddress();

    String getName();

    String getPhone();

    String getZone();

    void setAddress(String str);

    void setName(String str);

    void setPhone(String str);

    void setZone(String str);
}
