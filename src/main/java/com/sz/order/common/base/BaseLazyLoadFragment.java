package com.sz.order.common.base;

import android.os.Bundle;

import com.sz.order.view.IBaseView;

/**
 * A fragment that loads its data only once it is shown: mIsVisible follows the pager's visible
 * hint, and lazyLoad() runs each time the fragment becomes visible (subclasses check that their
 * views are ready and that they have not loaded yet).
 */
public abstract class BaseLazyLoadFragment extends BaseFragment implements IBaseView {
    protected boolean mIsVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsVisible = getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        if (isVisibleToUser) lazyLoad();
    }

    protected abstract void lazyLoad();
}
