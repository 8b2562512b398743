/*
 * Binds the dentistry-find screen's layout, views, helpers and click handlers onto the
 * DentistryFindFragment base, following the AndroidAnnotations lifecycle. In onCreate, init_ fills
 * the helper fields and registers this object as a view-changed listener. onCreateView keeps the
 * root view in contentView_. onViewCreated then fires onViewChanged, which looks up each view,
 * attaches click listeners and finally calls afterViewsInit. onDestroyView drops every view
 * reference so the fragment does not hold on to a dead view tree.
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
import com.sz.order.adapter.HospitalListAdapter_;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.CommonPresenter_;
import com.sz.order.presenter.CouponListPresenter_;
import com.sz.order.presenter.HospitalPresenter_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DentistryFindFragment_
    extends DentistryFindFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; onViewChanged is only triggered through it, once the root view
     * exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned from onCreateView; null before that call and after onDestroyView, which
     * is what internalFindViewById checks.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's notifier so the registration
        // inside init_ lands on it. The previous notifier is restored after super.onCreate, so
        // other classes being set up are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lookups made before the view is created, or after it is destroyed, return null instead
        // of throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass takes priority; the fragment_dentistry_find layout is
        // inflated only when super returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_dentistry_find, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields lets the old view tree be released while the fragment instance
        // stays alive, for example on the back stack; onViewChanged sets them again for the next
        // view.
        contentView_ = null;
        mRecyclerView = null;
        mPtrFrame = null;
        emptyView = null;
        viewTranBg = null;
        tvCity = null;
        tvSortWords = null;
        mTVCoupon = null;
        viewTopDevide = null;
        mBackTop = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The getActivity() calls here assume the fragment is already attached, which holds during
        // onCreate.
        mCount = getActivity().getResources().getInteger(R.integer.visible_count_when_back_top);
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(getActivity());
        mAdapter = HospitalListAdapter_.getInstance_(getActivity());
        mPresenter = HospitalPresenter_.getInstance_(getActivity());
        mCommonPresenter = CommonPresenter_.getInstance_(getActivity());
        mCouponPresenter = CouponListPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super runs first, so the view hierarchy is in place before the lookups in onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can return null when an id is missing from the layout; the click wiring
        // below checks for that.
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_coupon_list));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.rotate_header_list_view_frame));
        emptyView = hasViews.internalFindViewById(R.id.seach_no_result);
        viewTranBg = hasViews.internalFindViewById(R.id.viewTranBg);
        tvCity = ((TextView) hasViews.internalFindViewById(R.id.tvCity));
        tvSortWords = ((TextView) hasViews.internalFindViewById(R.id.tvSortWords));
        mTVCoupon = ((TextView) hasViews.internalFindViewById(R.id.tv_coupon_choose));
        viewTopDevide = hasViews.internalFindViewById(R.id.viewTopDevide);
        mBackTop = ((ImageView) hasViews.internalFindViewById(R.id.iv_back_top));
        View view_layoutSort = hasViews.internalFindViewById(R.id.layoutSort);
        View view_layoutCity = hasViews.internalFindViewById(R.id.layoutCity);
        View view_rl_coupon_choose = hasViews.internalFindViewById(R.id.rl_coupon_choose);
        // All four clickable views route to the same onClick method on this fragment, which tells
        // them apart by the view it receives.
        if (view_layoutSort!= null) {
            view_layoutSort.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DentistryFindFragment_.this.onClick(view);
                }

            }
            );
        }
        if (view_layoutCity!= null) {
            view_layoutCity.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DentistryFindFragment_.this.onClick(view);
                }

            }
            );
        }
        if (mBackTop!= null) {
            mBackTop.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DentistryFindFragment_.this.onClick(view);
                }

            }
            );
        }
        if (view_rl_coupon_choose!= null) {
            view_rl_coupon_choose.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DentistryFindFragment_.this.onClick(view);
                }

            }
            );
        }
        // Called last, so afterViewsInit always sees the bound view fields and registered
        // listeners.
        afterViewsInit();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DentistryFindFragment>
    {


        @Override
        public DentistryFindFragment build() {
            // Arguments collected by the builder are attached to the new instance before it is
            // returned.
            DentistryFindFragment_ fragment_ = new DentistryFindFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
