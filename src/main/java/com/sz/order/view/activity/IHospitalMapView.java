/*
 * Generic map view contract, where the implementation chooses the overlay element type T.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

import java.util.List;

public interface IHospitalMapView<T> extends IBaseView {
    void location();

    void getListData();

    void addOverlay(List<T> list);
}
