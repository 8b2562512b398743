/*
 * Extends IBaseView with three no-argument hooks: list loading, location, and starting city
 * selection.
 */
package com.sz.order.view.fragment;

import com.sz.order.view.IBaseView;

public interface IDentistryFind extends IBaseView {
    void getListData();

    void location();

    void startSelectCity();
}
