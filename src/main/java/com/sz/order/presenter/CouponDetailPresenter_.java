/*
 * Provides CouponDetailPresenter instances whose model comes from CouponDetailModel_ for a given
 * Context. Each getInstance_ call constructs a new presenter with its own stored Context.
 */
package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.model.impl.CouponDetailModel_;

public final class CouponDetailPresenter_
    extends CouponDetailPresenter
{

    private Context context_;

    /**
     * init_ runs in the private constructor, so mCouponDetailModel is set on first use.
     */
    private CouponDetailPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static CouponDetailPresenter_ getInstance_(Context context) {
        return new CouponDetailPresenter_(context);
    }

    private void init_() {
        mCouponDetailModel = CouponDetailModel_.getInstance_(context_);
    }

    /**
     * Replaces the stored Context and then runs init_ again, so later calls use a model obtained
     * for the new Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
