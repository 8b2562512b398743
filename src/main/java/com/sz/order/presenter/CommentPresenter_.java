/*
 * Provides CommentPresenter instances whose model comes from CommentModel_ for a given Context.
 * Each getInstance_ call constructs a new presenter, and rebind stores a new Context and then
 * refills the model from it.
 */
package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.model.impl.CommentModel_;

public final class CommentPresenter_
        extends CommentPresenter
{

    private Context context_;

    private CommentPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static CommentPresenter_ getInstance_(Context context) {
        return new CommentPresenter_(context);
    }

    private void init_() {
        mModel = CommentModel_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
