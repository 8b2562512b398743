/*
 * Provides CouponListPresenter instances whose model comes from CouponListModel_ for a given
 * Context. Each getInstance_ call constructs a new presenter, and rebind stores a new Context and
 * then refills the model from it.
 */
package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.model.impl.CouponListModel_;

public final class CouponListPresenter_
    extends CouponListPresenter
{

    private Context context_;

    private CouponListPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static CouponListPresenter_ getInstance_(Context context) {
        return new CouponListPresenter_(context);
    }

    private void init_() {
        mICouponModel = CouponListModel_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
