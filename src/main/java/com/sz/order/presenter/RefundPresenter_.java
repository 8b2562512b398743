/*
 * Builds a RefundPresenter with its refund model filled in. Each getInstance_ call makes a new
 * object. init_ fetches the model for the stored context, and rebind swaps the context and fetches
 * it again.
 */
package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.model.impl.RefundModel_;

public final class RefundPresenter_ extends com.sz.order.presenter.RefundPresenter {
    private Context context_;

    private RefundPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static com.sz.order.presenter.RefundPresenter_ getInstance_(Context context) {
        return new com.sz.order.presenter.RefundPresenter_(context);
    }

    private void init_() {
        // Runs from both the constructor and rebind, so the model always matches the latest
        // context.
        mRefundModel = RefundModel_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
