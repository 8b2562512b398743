/*
 * View contract with a single location call beyond IBaseView.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IMyLocation extends IBaseView {
    void location();
}
