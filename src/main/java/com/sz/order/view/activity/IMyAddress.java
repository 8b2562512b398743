/*
 * Marker view contract whose screen needs nothing beyond IBaseView.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IMyAddress extends IBaseView {
}
