/*
 * Hosts six order-list tabs in a RadioGroup. Each tab is a MyOrderListFragment_ child, added the
 * first time its tab is chosen, tagged with its button id and given a "type" argument from 0 to 5.
 * Choosing a tab hides every tracked child, then shows the existing child or adds a new one.
 * lazyLoad picks the first tab once the fragment is both prepared and visible: a position argument
 * of 5 checks rb_5, and any other value checks rb_1.
 */
package com.sz.order.view.fragment.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sz.order.R;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.presenter.MyCouponPresenter;
import com.sz.order.view.fragment.IMyOrder;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * @description: 我的订单Fragment
 */
@EFragment(R.layout.fragment_my_order)
public class MyOrderFragment extends BaseLazyLoadFragment implements IMyOrder {

    /**
     * Argument key for the position that decides which tab lazyLoad checks first.
     */
    public static final String MY_ORDER_POSITION = "myorderposition";

    @Bean
    MyCouponPresenter mPresenter;
    @FragmentArg(MY_ORDER_POSITION)
    int mPosition = -1;
    @ViewById(R.id.gr_tab)
    RadioGroup group;
    @ViewById(R.id.rb_1)
    RadioButton radioButton;
    @ViewById(R.id.rb_5)
    RadioButton radioButton5;
    /**
     * Children to hide on each tab change; it must hold every child added so only the chosen one
     * stays visible.
     */
    List<Fragment> fragments;

    private boolean mIsPrepared;
    private boolean mIsLoaded;

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        // Rebuilt only when null, from children the child manager already holds under the tab
        // tags, so restored tabs can still be hidden.
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
            // Child fragments restored by the manager after recreation are tracked again here.
            int[] tabIds = {R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6};
            for (int tabId : tabIds) {
                Fragment restored = getChildFragmentManager().findFragmentByTag("" + tabId);
                if (restored != null) {
                    fragments.add(restored);
                }
            }
        }

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup view, int viewId) {
                // Looked up before hiding, so an existing child is hidden with the rest and then
                // shown again by the show transaction below.
                Fragment fragment = getChildFragmentManager().findFragmentByTag("" + viewId);
                hiddenFragment();
                if (fragment == null) {
                    Bundle bundle = new Bundle();
                    int position = 0;
                    // Maps a button to its list type, e.g. rb_3 gives type 2 and rb_6 gives type
                    // 5.
                    switch (viewId) {
                        case R.id.rb_1:
                            position = 0;
                            break;
                        case R.id.rb_2:
                            position = 1;
                            break;
                        case R.id.rb_3:
                            position = 2;
                            break;
                        case R.id.rb_4:
                            position = 3;
                            break;
                        case R.id.rb_5:
                            position = 4;
                            break;
                        case R.id.rb_6:
                            position = 5;
                            break;
                        default:
                            break;
                    }
                    fragment = new MyOrderListFragment_();
                    bundle.putInt("type", position);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                    // The tag is the button id as a string, the same key used by the lookup above
                    // and by the restore loop.
                    getChildFragmentManager().beginTransaction().add(R.id.frame_content, fragment, "" + viewId).commit();
                } else {
                    getChildFragmentManager().beginTransaction().show(fragment).commit();
                }
            }
        });
        mIsPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // Checking a button fires the listener above, which creates the first child fragment.
        if (mIsPrepared && mIsVisible && !mIsLoaded) {
            if (mPosition == 5) {
                radioButton5.setChecked(true);
            } else {
                radioButton.setChecked(true);
            }
            mIsLoaded = true;
        }
    }

    @Override
    public void onResume() {
        registerBus(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    /**
     * 隐藏所有的Fragment
     */
    private void hiddenFragment() {
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                // Each child is hidden in its own committed transaction.
                getChildFragmentManager().beginTransaction().hide(fragment).commit();
            }
        }
    }
}
