/*
 * View contract of five string setters for name, count, price, info and type.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IMallDetail extends IBaseView {
    void setName(String name);

    void setCount(String count);

    void setPrice(String price);

    void setInfo(String info);

    void setType(String type);
}
