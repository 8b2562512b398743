/*
 * Provides ContactBookPresenter instances whose contact and book models both come from the same
 * Context. Each getInstance_ call constructs a new presenter, and rebind stores a new Context and
 * then refills both models from it.
 */
package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.model.impl.BookModel_;
import com.sz.order.model.impl.ContactModel_;

public final class ContactBookPresenter_
    extends ContactBookPresenter
{

    private Context context_;

    private ContactBookPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static ContactBookPresenter_ getInstance_(Context context) {
        return new ContactBookPresenter_(context);
    }

    private void init_() {
        mIContactModel = ContactModel_.getInstance_(context_);
        mIBookModel = BookModel_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
