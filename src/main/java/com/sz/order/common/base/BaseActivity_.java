/*
 * Builds BaseActivity beans outside an activity launch: each getInstance_ call returns a new
 * instance whose app, bus and presenter are resolved from the given Context. rebind swaps the
 * Context and resolves all three again.
 */
package com.sz.order.common.base;

import android.content.Context;

import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.UserPresenter_;

public final class BaseActivity_
        extends BaseActivity {

    private Context context_;

    private BaseActivity_(Context context) {
        context_ = context;
        init_();
    }

    public static BaseActivity_ getInstance_(Context context) {
        return new BaseActivity_(context);
    }

    private void init_() {
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(context_);
        mUPresenter = UserPresenter_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
