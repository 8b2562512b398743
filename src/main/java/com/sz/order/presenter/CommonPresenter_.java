/*
 * Provides CommonPresenter instances whose model comes from CommonModel_ for a given Context. Each
 * getInstance_ call constructs a new presenter, and rebind stores a new Context and then refills
 * the model from it.
 */
package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.model.impl.CommonModel_;

public final class CommonPresenter_
    extends CommonPresenter
{

    private Context context_;

    private CommonPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static CommonPresenter_ getInstance_(Context context) {
        return new CommonPresenter_(context);
    }

    private void init_() {
        mCommonModel = CommonModel_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
