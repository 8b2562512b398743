/*
 * View contract that exposes the product id as a string.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IShopDetail extends IBaseView {
    String getProudctId();
}
