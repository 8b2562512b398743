/*
 * Provides CouponOrderDetailPresenter instances whose model comes from CouponOrderDetailModel_ for
 * a given Context. Each getInstance_ call constructs a new presenter, and rebind stores a new
 * Context and then refills the model from it.
 */
package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.model.impl.CouponOrderDetailModel_;

public final class CouponOrderDetailPresenter_
    extends CouponOrderDetailPresenter
{

    private Context context_;

    private CouponOrderDetailPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static CouponOrderDetailPresenter_ getInstance_(Context context) {
        return new CouponOrderDetailPresenter_(context);
    }

    private void init_() {
        mDetailModel = CouponOrderDetailModel_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
