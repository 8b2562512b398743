/*
 * Provides CollectPresenter instances whose model comes from CollectModel_ for a given Context.
 * Each getInstance_ call constructs a new presenter, and rebind stores a new Context and then
 * refills the model from it.
 */
package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.model.impl.CollectModel_;

public final class CollectPresenter_
    extends CollectPresenter
{

    private Context context_;

    private CollectPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static CollectPresenter_ getInstance_(Context context) {
        return new CollectPresenter_(context);
    }

    private void init_() {
        mModel = CollectModel_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
