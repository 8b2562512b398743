/*
 * Provides CityListPresenter instances whose model comes from CityListModel_ for a given Context.
 * Each getInstance_ call constructs a new presenter, and rebind stores a new Context and then
 * refills the model from it.
 */
package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.model.impl.CityListModel_;

public final class CityListPresenter_
    extends CityListPresenter
{

    private Context context_;

    private CityListPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static CityListPresenter_ getInstance_(Context context) {
        return new CityListPresenter_(context);
    }

    private void init_() {
        mCityListModel = CityListModel_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
