/*
 * Subclass that carries out the wiring declared by the annotations on `MyOrderListFragment`.
 * During `onCreate`, `init_` reads the "type" argument into `typeId` and obtains the application,
 * bus, presenters and adapter for the hosting activity. After the view is created, the notifier
 * calls `onViewChanged`, which binds the view fields, attaches the mall button click and then runs
 * `afterViewsInit`. `onDestroyView` drops the view references, and `builder()` creates instances
 * with their arguments set.
 */
package com.sz.order.view.fragment.impl;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.adapter.MyOrderListAdapter_;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.GoldPresenter_;
import com.sz.order.presenter.UserPresenter_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyOrderListFragment_  extends MyOrderListFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TYPE_ID_ARG = "type";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed while `init_` runs, so the listener registration inside
        // `init_` goes to this fragment's own notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before `onCreateView` and after `onDestroyView`, so any view lookup outside
        // that window gives null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here only if the superclass returned no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_order_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references so the destroyed hierarchy is not kept. They are bound again
        // by the next `onViewChanged`.
        contentView_ = null;
        mRecyclerView = null;
        mPtrFrame = null;
        emptyView = null;
        mallBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mApp = AiYaApplication_.getInstance();
        // The bus, presenters and adapter are each obtained through `getInstance_` with the
        // hosting activity.
        mBus = ScopedBus_.getInstance_(getActivity());
        userPresenter = UserPresenter_.getInstance_(getActivity());
        adapter = MyOrderListAdapter_.getInstance_(getActivity());
        mGoldPresenter = GoldPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers `onViewChanged`, so `afterViewsInit` runs again each time the view is
        // recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_coupon_order));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.rotate_header_list_view_frame));
        emptyView = ((LinearLayout) hasViews.internalFindViewById(R.id.seach_no_result));
        mallBtn = ((TextView) hasViews.internalFindViewById(R.id.mall_btn));
        {
            View view = hasViews.internalFindViewById(R.id.mall_btn);
            // The click listener is attached only if the layout contains the button.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyOrderListFragment_.this.viewClick(view);
                    }
                });
            }
        }
        afterViewsInit();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments or without the "type" key, `typeId` keeps its default of 0, which also
        // turns on gold order loading.
        if (args_!= null) {
            if (args_.containsKey(TYPE_ID_ARG)) {
                typeId = args_.getInt(TYPE_ID_ARG);
            }
        }
    }

    /**
     * `typeId(n)` stores n under "type" in the argument bundle, and `build()` attaches that bundle
     * to a new `MyOrderListFragment_`; for example, `builder().typeId(2).build()` yields a
     * fragment whose `typeId` becomes 2 in `onCreate`.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MyOrderListFragment_.FragmentBuilder_, MyOrderListFragment>
    {


        @Override
        public MyOrderListFragment build() {
            MyOrderListFragment_ fragment_ = new MyOrderListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public MyOrderListFragment_.FragmentBuilder_ typeId(int typeId) {
            args.putInt(TYPE_ID_ARG, typeId);
            return this;
        }

    }

}
