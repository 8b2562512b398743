/*
 * Provides CountriesAndRegionsPresenter instances whose model comes from CountriesAndRegionsModel_
 * for a given Context. Each getInstance_ call constructs a new presenter, and rebind stores a new
 * Context and then refills the model from it.
 */
package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.model.impl.CountriesAndRegionsModel_;

public final class CountriesAndRegionsPresenter_
    extends CountriesAndRegionsPresenter
{

    private Context context_;

    private CountriesAndRegionsPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static CountriesAndRegionsPresenter_ getInstance_(Context context) {
        return new CountriesAndRegionsPresenter_(context);
    }

    private void init_() {
        mCountriesAndRegionsModel = CountriesAndRegionsModel_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
