/*
 * Empty extension of IBaseView; it declares no methods at all.
 */
package com.sz.order.view.fragment;

import com.sz.order.view.IBaseView;

public interface IHealthConsult extends IBaseView {
}
