/*
 * View contract adding a no-argument getCountriesAndRegions call to IBaseView.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface ICountriesAndRegions extends IBaseView {
    void getCountriesAndRegions();
}
