/*
 * View contract for its screen that adds nothing to IBaseView.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IGoldOrderList extends IBaseView {
}
