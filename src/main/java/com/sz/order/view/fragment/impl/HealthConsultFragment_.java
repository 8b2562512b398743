/*
 * Wires HealthConsultFragment to its layout, injected helpers, fragment arguments and the
 * back-to-top click, following the AndroidAnnotations lifecycle. In onCreate, init_ reads the
 * resource count, copies mId and mSubId out of the arguments and fills the helpers. onViewCreated
 * fires onViewChanged, which looks up the views, attaches the click and calls afterViewsInit.
 * Because onCreate runs before onViewCreated, afterViewsInit already sees the argument values. The
 * nested builder is how callers create the fragment together with its arguments.
 */
package com.sz.order.view.fragment.impl;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.adapter.NewsListAdapter_;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.AskPresenter_;
import com.sz.order.presenter.HealthConsultPresenter_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HealthConsultFragment_
    extends HealthConsultFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys equal HealthConsultFragment.ID and SUB_ID, and the builder writes under the same
     * strings.
     */
    public final static String M_ID_ARG = "id";
    public final static String M_SUB_ID_ARG = "sub_id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only while init_ and super.onCreate run, so
        // registerOnViewChangedListener binds this instance to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when there is no root view yet or it has been destroyed.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is used if one is given; otherwise fragment_health_consult is
        // inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_health_consult, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All four view fields are set to null here and set again by onViewChanged when a new view
        // is created.
        contentView_ = null;
        mEmptyResult = null;
        mRecyclerView = null;
        mPtrFrame = null;
        mBackTop = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mCount = getActivity().getResources().getInteger(R.integer.visible_count_when_back_top);
        // Arguments are injected before the helpers are created, and in any case before
        // afterViewsInit uses mId and mSubId.
        injectFragmentArguments_();
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(getActivity());
        mPresenter = HealthConsultPresenter_.getInstance_(getActivity());
        mAskPresenter = AskPresenter_.getInstance_(getActivity());
        mAdapter = NewsListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the view hierarchy exists when onViewChanged looks up ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mEmptyResult = ((TextView) hasViews.internalFindViewById(R.id.search_no_result));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_health_consult));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.rotate_header_list_view_frame));
        mBackTop = ((ImageView) hasViews.internalFindViewById(R.id.iv_back_top));
        // The click is attached only if the layout actually contains iv_back_top.
        if (mBackTop!= null) {
            mBackTop.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HealthConsultFragment_.this.click(view);
                }

            }
            );
        }
        // Called after every view field is set, so afterViewsInit can use them.
        afterViewsInit();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Keys that are absent leave the fields unchanged: mId stays null and mSubId stays 0. A
        // missing Bundle skips both.
        if (args_!= null) {
            if (args_.containsKey(M_ID_ARG)) {
                mId = args_.getString(M_ID_ARG);
            }
            if (args_.containsKey(M_SUB_ID_ARG)) {
                mSubId = args_.getInt(M_SUB_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HealthConsultFragment>
    {


        @Override
        public HealthConsultFragment build() {
            HealthConsultFragment_ fragment_ = new HealthConsultFragment_();
            // The Bundle that mId and mSubId wrote into is passed along as the fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the symptom id under "id"; it is chainable, so for example
         * builder().mId(x).mSubId(2).build() yields a fragment whose mSubId is 2.
         */
        public FragmentBuilder_ mId(String mId) {
            args.putString("id", mId);
            return this;
        }

        public FragmentBuilder_ mSubId(int mSubId) {
            args.putInt("sub_id", mSubId);
            return this;
        }

    }

}
