/*
 * View contract with two list loads: getList and getListCache.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IHospitalTrend extends IBaseView {
    void getList();

    void getListCache();
}
