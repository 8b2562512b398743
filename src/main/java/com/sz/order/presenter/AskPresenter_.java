/*
 * Provides AskPresenter instances whose model comes from AskModel_ for a given Context. Each
 * getInstance_ call constructs a new presenter, and rebind stores a new Context and then refills
 * the model from it.
 */
package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.model.impl.AskModel_;

public final class AskPresenter_
    extends AskPresenter
{

    private Context context_;

    private AskPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static AskPresenter_ getInstance_(Context context) {
        return new AskPresenter_(context);
    }

    private void init_() {
        mAskModel = AskModel_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
