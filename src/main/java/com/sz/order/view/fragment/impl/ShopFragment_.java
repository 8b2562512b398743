/*
 * Wires ShopFragment's dependencies and views. onCreate injects the inflater, application, bus and
 * both presenters. onCreateView inflates fragment_shop, and onViewCreated fires onViewChanged,
 * which binds the view fields, attaches the back-to-top and cart click handlers, and then calls
 * afterViewsInit. onDestroyView nulls those fields, and builder() creates instances that carry
 * arguments.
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

import com.sz.order.R;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.GoldPresenter_;
import com.sz.order.presenter.MallPresenter_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShopFragment_ extends ShopFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_, so the registerOnViewChangedListener call
        // there registers this fragment on its own notifier; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // null-checks the click targets.
        return ((T) ((contentView_ == null) ? null : contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the layout itself when the superclass returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_shop, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mPtrFrame = null;
        mListView = null;
        mTVCartNum = null;
        mGoldTask = null;
        mIconGold = null;
        iv_back_top = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Uses getActivity, so this requires the fragment to be attached when onCreate runs.
        mInflater = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(getActivity());
        mPresenter = MallPresenter_.getInstance_(getActivity());
        mGoldPresenter = GoldPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass so the view hierarchy exists when the fields are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptr_mall_list));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.rv_mall_list));
        mTVCartNum = ((TextView) hasViews.internalFindViewById(R.id.tv_cart_num));
        mGoldTask = ((TextView) hasViews.internalFindViewById(R.id.gold_task));
        mIconGold = ((ImageView) hasViews.internalFindViewById(R.id.icon_gold));
        iv_back_top = ((ImageView) hasViews.internalFindViewById(R.id.iv_back_top));
        View view_rl_go_cart = hasViews.internalFindViewById(R.id.rl_go_cart);
        if (iv_back_top != null) {
            iv_back_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopFragment_.this.onClick(view);
                }
            });
        }
        if (view_rl_go_cart != null) {
            view_rl_go_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopFragment_.this.click(view);
                }
            });
        }
        // Called last because afterViewsInit uses mPtrFrame, mListView and the other bound fields.
        afterViewsInit();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ShopFragment> {
        @Override
        public ShopFragment build() {
            // Builds this subclass so that injection and view binding happen; args comes from the
            // builder.
            ShopFragment_ fragment_ = new ShopFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
