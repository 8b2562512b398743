/*
 * Subclass that performs the injection declared by the annotations on InformationFragment. In
 * onCreate it reads the fragment arguments, the integer resource and the shared beans;
 * onCreateView inflates the layout; onViewCreated then looks up the annotated views, wires the
 * back-to-top click and calls afterViewsInit. The notifier swapped in around onCreate makes
 * registerOnViewChangedListener calls made during init_ attach to this fragment, and the previous
 * notifier is restored afterwards. onDestroyView clears every view reference. A static builder
 * creates instances with the id and sub id stored in the arguments bundle.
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
import com.sz.order.adapter.InfomationListAdapter_;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.HealthConsultPresenter_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InformationFragment_
    extends InformationFragment
    implements HasViews, OnViewChangedListener
{

    public final static String M_ID_ARG = "id";
    public final static String M_SUB_ID_ARG = "sub_id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so the injected fields are already set when the
        // parent's onCreate executes.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so every lookup returns
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it returns one; otherwise the annotated layout is inflated
        // without attaching, since the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_health_consult, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null until the next onViewChanged, which is why the
        // parent checks mPtrFrame before using it.
        contentView_ = null;
        mEmptyResult = null;
        mRecyclerView = null;
        mPtrFrame = null;
        mBackTop = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mCount = getActivity().getResources().getInteger(R.integer.visible_count_when_back_top);
        // Keys missing from the bundle leave mId null and mSubId 0.
        injectFragmentArguments_();
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(getActivity());
        mPresenter = HealthConsultPresenter_.getInstance_(getActivity());
        mAdapter = InfomationListAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View lookup and afterViewsInit run here, after the base class has handled the new view.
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
        if (mBackTop!= null) {
            mBackTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InformationFragment_.this.click(view);
                }
            });
        }
        // Called last, because afterViewsInit uses mPtrFrame, mRecyclerView and mBackTop assigned
        // just above.
        afterViewsInit();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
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
        extends FragmentBuilder<FragmentBuilder_, InformationFragment>
    {


        @Override
        public InformationFragment build() {
            // The builder always creates this subclass, so the injection above runs, and returns
            // it as the parent type.
            InformationFragment_ fragment_ = new InformationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mId(String mId) {
            args.putString(M_ID_ARG, mId);
            return this;
        }

        public FragmentBuilder_ mSubId(int mSubId) {
            args.putInt(M_SUB_ID_ARG, mSubId);
            return this;
        }

    }

}
