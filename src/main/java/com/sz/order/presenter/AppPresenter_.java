/*
 * Provides AppPresenter instances whose model comes from AppModel_ for a given Context. Each
 * getInstance_ call constructs a new presenter, and rebind stores a new Context and then refills
 * the model from it.
 */
package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.model.impl.AppModel_;

public final class AppPresenter_
    extends AppPresenter
{

    private Context context_;

    private AppPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static AppPresenter_ getInstance_(Context context) {
        return new AppPresenter_(context);
    }

    private void init_() {
        mAppModel = AppModel_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
