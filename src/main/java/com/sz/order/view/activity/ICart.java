/*
 * Empty view interface inheriting only afterViewsInit from IBaseView.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface ICart extends IBaseView {
}
