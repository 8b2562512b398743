/*
 * Extends AskListFragment and wires dependencies, fragment arguments and views into the Android
 * fragment lifecycle. onCreate swaps in this instance's notifier and runs init_, which reads a
 * resource integer, copies the arguments from the Bundle and fetches the application, bus, adapter
 * and presenters. It then restores the previous notifier. onCreateView keeps the root view in
 * contentView_, and onViewCreated fires the notifier so that onViewChanged looks up four views,
 * attaches the back-to-top click handler and calls afterViewsInit. The nested FragmentBuilder_
 * writes the same argument keys that injectFragmentArguments_ reads back.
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
import com.sz.order.adapter.AskListAdapter_;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.AskPresenter_;
import com.sz.order.presenter.UserPresenter_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AskListFragment_
    extends AskListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These Bundle keys must match the literal strings FragmentBuilder_ writes; if one side
     * changes without the other, the matching field silently keeps its default.
     */
    public final static String TAG_ARG = "tag";
    public final static String M_KEYWORD_ARG = "keyword";
    public final static String M_ID_ARG = "askid";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is active only while init_ and the superclass onCreate run, so the
        // registration in init_ goes to this fragment's own notifier; restoring the previous one
        // afterwards keeps it from leaking to other components.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups made then yield null
        // views instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass may supply its own root; only when it returns null is the fixed layout
        // inflated, with attachToRoot false as fragment views require.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ask_list_essence, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be collected while the fragment
        // instance lives on; onViewChanged assigns them again for the next view.
        contentView_ = null;
        mRecyclerView = null;
        mPtrFrame = null;
        noResult = null;
        mBackTop = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This needs getActivity(), so init_ may only run once the fragment is attached, as it is
        // inside onCreate.
        mCount = getActivity().getResources().getInteger(R.integer.visible_count_when_back_top);
        injectFragmentArguments_();
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(getActivity());
        mAdapter = AskListAdapter_.getInstance_(getActivity());
        askPresenter = AskPresenter_.getInstance_(getActivity());
        userPresenter = UserPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // This reaches onViewChanged through the listener registered in init_, and it must come
        // after contentView_ is set so that internalFindViewById can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AskListFragment_.FragmentBuilder_ builder() {
        return new AskListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_ask_essence));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptr_refresh));
        noResult = ((TextView) hasViews.internalFindViewById(R.id.search_no_result));
        mBackTop = ((ImageView) hasViews.internalFindViewById(R.id.iv_back_top));
        {
            // The click handler is attached only when the view exists, so a layout without this id
            // gets no click handling and no crash.
            View view = hasViews.internalFindViewById(R.id.iv_back_top);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        click(view);
                    }

                }
                );
            }
        }
        // It runs last so that afterViewsInit sees every view field already assigned.
        afterViewsInit();
    }

    private void injectFragmentArguments_() {
        // Missing arguments or absent keys leave fields at their defaults; for example, a Bundle
        // holding only "keyword" sets mKeyword and leaves mId and tag untouched.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(AskListFragment_.M_ID_ARG)) {
                mId = args_.getString(AskListFragment_.M_ID_ARG);
            }
            if (args_.containsKey(AskListFragment_.M_KEYWORD_ARG)) {
                mKeyword = args_.getString(AskListFragment_.M_KEYWORD_ARG);
            }
            if (args_.containsKey(AskListFragment_.TAG_ARG)) {
                tag = args_.getInt(AskListFragment_.TAG_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AskListFragment_.FragmentBuilder_, AskListFragment>
    {


        @Override
        public AskListFragment build() {
            // It instantiates the subclass so the lifecycle wiring above runs, even though callers
            // see the parent type.
            AskListFragment_ fragment_ = new AskListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder for chaining, for example
         * builder().mId("12").tag(1).build().
         */
        public AskListFragment_.FragmentBuilder_ mId(String mId) {
            args.putString("askid", mId);
            return this;
        }

        public AskListFragment_.FragmentBuilder_ mKeyword(String mKeyword) {
            args.putString("keyword", mKeyword);
            return this;
        }

        public AskListFragment_.FragmentBuilder_ tag(int tag) {
            args.putInt("tag", tag);
            return this;
        }

    }

}
