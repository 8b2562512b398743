/*
 * Extends MyGoldFragment with the wiring its base relies on. onCreate fills the injected fields
 * while this fragment's own notifier is installed, and onCreateView keeps the root view.
 * onViewCreated then fires that notifier, so onViewChanged binds the views, attaches the two
 * "more" click handlers and calls afterViewsInit. Each of the three bus subscriber overrides
 * passes its event to the base handler on the UI thread. Instances come from builder(), which
 * applies the argument bundle.
 */
package com.sz.order.view.fragment.impl;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.GoldActAdapter_;
import com.sz.order.adapter.GoldOrderAdapter_;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.eventbus.event.GoldActEvent;
import com.sz.order.eventbus.event.GoldOrderEvent;
import com.sz.order.eventbus.event.MyCoinEvent;
import com.sz.order.presenter.GoldPresenter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyGoldFragment_
    extends MyGoldFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_ and fires them once from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view used for lookups; it is null before onCreateView and after onDestroyView, so
     * internalFindViewById returns null outside that window.
     */
    private View contentView_;

    public MyGoldFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this fragment's notifier first makes the registration inside init_ attach to
        // it; the previous notifier is put back afterwards so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before the base onCreate, so the injected fields are already set when the
        // base class starts.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast to whatever view type the caller assigns to.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view from the base class wins; fragment_my_gold is inflated only when the base
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my_gold, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound views are dropped so the fragment does not keep a destroyed view tree;
        // onViewChanged binds them again for the next view.
        contentView_ = null;
        mRVAct = null;
        mRVOrder = null;
        mTVGoldTotal = null;
        mTVTodayGold = null;
        mTVMoreGold = null;
        mUnLogin = null;
        mLayout1 = null;
        mLayout2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = AiYaApplication_.getInstance();
        // The bus, adapters and presenter are all obtained for the host activity, so getActivity()
        // must be non-null by onCreate.
        mBus = ScopedBus_.getInstance_(getActivity());
        mActAdapter = GoldActAdapter_.getInstance_(getActivity());
        mOrderAdapter = GoldOrderAdapter_.getInstance_(getActivity());
        mGoldPresenter = GoldPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyGoldFragment_ .FragmentBuilder_ builder() {
        return new MyGoldFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups for ids absent from the layout leave the matching field null.
        mRVAct = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_act));
        mRVOrder = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_order));
        mTVGoldTotal = ((TextView) hasViews.internalFindViewById(R.id.tv_gold_total));
        mTVTodayGold = ((TextView) hasViews.internalFindViewById(R.id.tv_today_gold));
        mTVMoreGold = ((TextView) hasViews.internalFindViewById(R.id.tv_more_gold));
        mUnLogin = ((TextView) hasViews.internalFindViewById(R.id.unLogin));
        mLayout1 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout1));
        mLayout2 = ((LinearLayout) hasViews.internalFindViewById(R.id.layout2));
        View view_tv_act_more = hasViews.internalFindViewById(R.id.tv_act_more);
        View view_tv_ord_more = hasViews.internalFindViewById(R.id.tv_ord_more);
        // A listener is attached only when the view exists in the current layout.
        if (view_tv_act_more!= null) {
            view_tv_act_more.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Both "more" views send their clicks to the same click method, which tells
                    // them apart by the view passed in.
                    MyGoldFragment_ .this.click(view);
                }

            }
            );
        }
        if (view_tv_ord_more!= null) {
            view_tv_ord_more.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyGoldFragment_ .this.click(view);
                }

            }
            );
        }
        // Runs only after every field above is bound, so afterViewsInit can use them.
        afterViewsInit();
    }

    @Subscribe
    @Override
    public void mycoinEvent(final MyCoinEvent event) {
        // Whatever thread the bus delivers on, the base handler touches views only from the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyGoldFragment_.super.mycoinEvent(event);
            }
        }
        , 0);
    }

    @Subscribe
    @Override
    public void coinhisEvent(final GoldActEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyGoldFragment_.super.coinhisEvent(event);
            }
        }
        , 0);
    }

    @Subscribe
    @Override
    public void coinbookEvent(final GoldOrderEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyGoldFragment_.super.coinbookEvent(event);
            }
        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyGoldFragment_ .FragmentBuilder_, MyGoldFragment>
    {


        @Override
        public MyGoldFragment build() {
            // Building the subclass rather than the base keeps all of the wiring above; args holds
            // what was set on the builder.
            MyGoldFragment_ fragment_ = new MyGoldFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
