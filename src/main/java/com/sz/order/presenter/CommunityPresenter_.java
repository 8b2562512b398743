/*
 * Provides CommunityPresenter instances with both models filled from the same Context,
 * CommunityModel_ first and then EvaluationModel_. Each getInstance_ call constructs a new
 * presenter, and rebind stores a new Context and then refills both models from it.
 */
package com.sz.order.presenter;

import android.content.Context;

import com.sz.order.model.impl.CommunityModel_;
import com.sz.order.model.impl.EvaluationModel_;

public final class CommunityPresenter_
    extends CommunityPresenter
{

    private Context context_;

    private CommunityPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static CommunityPresenter_ getInstance_(Context context) {
        return new CommunityPresenter_(context);
    }

    private void init_() {
        mCommunityModel = CommunityModel_.getInstance_(context_);
        mEvaluationModel = EvaluationModel_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
