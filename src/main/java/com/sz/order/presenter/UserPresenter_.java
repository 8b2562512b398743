/*
 * Creates a UserPresenter whose user model comes from UserModel_.getInstance_ for the given
 * context. Every getInstance_ call builds a new presenter. rebind replaces the context and fetches
 * the model again.
 */
package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.model.impl.UserModel_;

public final class UserPresenter_ extends com.sz.order.presenter.UserPresenter {
    private Context context_;

    private UserPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static com.sz.order.presenter.UserPresenter_ getInstance_(Context context) {
        return new com.sz.order.presenter.UserPresenter_(context);
    }

    private void init_() {
        mUserModel = UserModel_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
