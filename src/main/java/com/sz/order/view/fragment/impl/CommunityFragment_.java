/*
 * Subclass of CommunityFragment that injects its dependencies and binds its views. onCreate
 * installs this fragment's own notifier while init_ registers the fragment as a listener and fills
 * resource values and shared instances, all before super.onCreate runs. onCreateView keeps the
 * root view, inflating fragment_community if the superclass returns none. onViewCreated then fires
 * the notifier, so onViewChanged looks up the views, attaches click handlers and finally calls
 * afterViewsInit. onDestroyView drops the root and every bound view field, and builder() creates
 * instances that carry an argument bundle.
 */
package com.sz.order.view.fragment.impl;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.sz.order.R;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.CommonPresenter_;
import com.sz.order.presenter.CommunityPresenter_;
import com.sz.order.widget.ContainerLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommunityFragment_
        extends CommunityFragment
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced; restoring it after super.onCreate
        // keeps the registration made in init_ tied to this fragment's notifier and leaves any
        // outer one untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The root is null before onCreateView and after onDestroyView, so lookups made then yield
        // null view fields instead of throwing.
        if (contentView_ == null) {
        return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes precedence. The fallback inflates with
        // attachToRoot false because the fragment manager adds the returned view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_community, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared only after super.onDestroyView, so the superclass can still use them
        // during its own teardown; clearing them stops the fragment from holding the destroyed
        // view hierarchy.
        super.onDestroyView();
        contentView_ = null;
        mContainerLayout = null;
        mRecyclerView = null;
        mPtrFrame = null;
        draftView = null;
        mBackTop = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is non-null here because onCreate runs only while the fragment is
        // attached.
        Resources resources_ = getActivity().getResources();
        mBorderWidth = resources_.getDimension(R.dimen.image_border);
        mCount = resources_.getInteger(R.integer.visible_count_when_back_top);
        mBorderColor = ContextCompat.getColor(getActivity(), R.color.sys_grey);
        inflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(getActivity());
        mPresenter = CommunityPresenter_.getInstance_(getActivity());
        mCommonPresenter = CommonPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier calls onViewChanged on this fragment only after super.onViewCreated has
        // finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mContainerLayout = ((ContainerLayout) hasViews.internalFindViewById(R.id.layout_container));
        mRecyclerView = ((ListView) hasViews.internalFindViewById(R.id.lv_hot));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptr_refresh));
        draftView = hasViews.internalFindViewById(R.id.zone_draftsbox);
        mBackTop = ((ImageView) hasViews.internalFindViewById(R.id.iv_back_top));
        // Each listener is attached only when its view exists in the layout, and both forward to
        // the superclass onClick.
        if (draftView!= null) {
            draftView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityFragment_.this.onClick(view);
                }

            }
            );
        }
        if (mBackTop!= null) {
            mBackTop.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CommunityFragment_.this.onClick(view);
                }

            }
            );
        }
        // afterViewsInit runs last, once every view field has been assigned.
        afterViewsInit();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, CommunityFragment>
    {


        @Override
        public CommunityFragment build() {
            CommunityFragment_ fragment_ = new CommunityFragment_();
            // The bundle collected by the builder becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
