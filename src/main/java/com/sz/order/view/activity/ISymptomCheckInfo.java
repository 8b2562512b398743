/*
 * View contract with one call, getSymptomList, beyond IBaseView.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface ISymptomCheckInfo extends IBaseView {
    void getSymptomList();
}
