/*
 * View contract with one call, setting the current page by index.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IMyCoupon extends IBaseView {
    void setCurrentPage(int index);
}
