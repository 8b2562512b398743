/*
 * View contract of text and number setters for an exchange form. It also declares getters for
 * count, total price and mobile.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IMallExchange extends IBaseView {
    void setPrice(String value);

    void setPic(String value);

    void setCount(int value);

    void setTotalPrice(int value);

    void setUnitPrice(int value);

    void setReceiver(String value);

    void setPhone(String value);

    void setAddress(String value);

    void setMobile(String value);

    /**
     * Count, total price and mobile each have both a setter and a getter, so an implementation
     * must be able to read back the values it shows.
     */
    int getCount();

    int getTotalPrice();

    String getMobile();

    void setTitle(String value);
}
