/*
 * Subclass that does the AndroidAnnotations work for TicketFragment. It injects a resource count,
 * a layout inflater, the app, the bus and two presenters, then inflates fragment_ticket and binds
 * the list, the pull-to-refresh frame and the sort, category and city controls. onCreate registers
 * this instance for view-change notices. onViewCreated then fires onViewChanged, which binds the
 * views, sends the clicks of four views to TicketFragment's onClick and then calls afterViewsInit.
 * Coupon list events from the bus go to the parent handler on the main thread, and onDestroyView
 * clears the view fields.
 */
package com.sz.order.view.fragment.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.eventbus.event.CouponListEvent;
import com.sz.order.presenter.CommonPresenter_;
import com.sz.order.presenter.CouponListPresenter_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TicketFragment_
    extends TicketFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Each instance has its own notifier, so view lookups are sent to this fragment only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with whichever notifier is current, so this one is swapped in for that
        // call and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // There is no view tree before onCreateView or after onDestroyView, so any lookup then
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_ticket when the parent returns no view; the view is not
        // attached to container here.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_ticket, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the old view tree be collected while the fragment instance survives;
        // the next onViewChanged rebinds them.
        contentView_ = null;
        mRecyclerView = null;
        mPtrFrame = null;
        emptyView = null;
        layoutSort = null;
        layoutCategory = null;
        viewSortDevide = null;
        tvSortWords = null;
        tvCatogroy = null;
        tvSelecteCity = null;
        viewTranBg = null;
        mBackTop = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read from the integer resource visible_count_when_back_top. Like every lookup in this
        // method, it needs the fragment attached to its activity.
        mCount = getActivity().getResources().getInteger(R.integer.visible_count_when_back_top);
        inflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(getActivity());
        // The bus and both presenters are obtained per host activity through getInstance_.
        mPresenter = CouponListPresenter_.getInstance_(getActivity());
        mCommonPresenter = CommonPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((ListView) hasViews.internalFindViewById(R.id.rv_coupon_list));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.rotate_header_list_view_frame));
        emptyView = ((View) hasViews.internalFindViewById(R.id.seach_no_result));
        // These four fields take no cast, so their types come from the generic return of
        // internalFindViewById.
        layoutSort = hasViews.internalFindViewById(R.id.layoutSort);
        layoutCategory = hasViews.internalFindViewById(R.id.layoutCategory);
        viewSortDevide = hasViews.internalFindViewById(R.id.viewSortDevide);
        tvSortWords = ((TextView) hasViews.internalFindViewById(R.id.tvSortWords));
        // tvCatogroy is bound to the tvSortPrice view, and tvSelecteCity to the tvCity view.
        tvCatogroy = ((TextView) hasViews.internalFindViewById(R.id.tvSortPrice));
        tvSelecteCity = ((TextView) hasViews.internalFindViewById(R.id.tvCity));
        viewTranBg = hasViews.internalFindViewById(R.id.viewTranBg);
        mBackTop = ((ImageView) hasViews.internalFindViewById(R.id.iv_back_top));
        // The city row is kept only as a local, because it needs a click listener but no field.
        View view_layoutCity = hasViews.internalFindViewById(R.id.layoutCity);
        {
            if (layoutSort!= null) {
                // All four listeners forward to the parent's onClick, which must tell the views
                // apart itself.
                layoutSort.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TicketFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            if (layoutCategory!= null) {
                layoutCategory.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TicketFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            if (view_layoutCity!= null) {
                view_layoutCity.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TicketFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        {
            if (mBackTop!= null) {
                mBackTop.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        TicketFragment_.this.onClick(view);
                    }

                }
                );
            }
        }
        // Runs only after every view field and listener has been set.
        afterViewsInit();
    }

    @Override
    @Subscribe
    public void onCouponListEvent(final CouponListEvent event) {
        // Guava's EventBus calls subscribers on the posting thread, so the parent handler is
        // queued on the main thread, where it can touch views. The zero delay means it runs as
        // soon as the main thread is free.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TicketFragment_.super.onCouponListEvent(event);
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TicketFragment>
    {


        @Override
        public TicketFragment build() {
            TicketFragment_ fragment_ = new TicketFragment_();
            // The arguments gathered by the builder are attached before the fragment is handed
            // out.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
