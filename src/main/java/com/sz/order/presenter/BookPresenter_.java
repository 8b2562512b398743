/*
 * Provides BookPresenter instances whose model comes from BookModel_ for a given Context. Each
 * getInstance_ call constructs a new presenter, and rebind stores a new Context and then refills
 * the model from it.
 */
package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.model.impl.BookModel_;

public final class BookPresenter_
    extends BookPresenter
{

    private Context context_;

    private BookPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static BookPresenter_ getInstance_(Context context) {
        return new BookPresenter_(context);
    }

    private void init_() {
        mBookModel = BookModel_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
