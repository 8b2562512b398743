/*
 * Shows six coupon lists, one per radio tab, each in a CouponOrderListFragment_ child tagged with
 * the tab's view id and given a "type" argument from 0 to 5. A child is created the first time its
 * tab is checked, and later it is only hidden or shown, so each list keeps its state. The
 * `fragments` list is the shared record of every child; hiddenFragment hides them all before the
 * selected one is shown. Lazy loading checks the first tab once the view is ready and visible, and
 * a red dot follows the unread coupon message count in user prefs.
 */
package com.sz.order.view.fragment.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.eventbus.event.RefreshMsgDotEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.presenter.MyCouponPresenter;
import com.sz.order.view.activity.impl.MyCouponActivity;
import com.sz.order.view.fragment.IMyTicket;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_my_ticket)
public class MyTicketFragment extends BaseLazyLoadFragment implements IMyTicket {
    @ViewById(R.id.gr_tab)
    RadioGroup group;
    @Bean
    CommonPresenter mCommonPresenter;
    @Bean
    MyCouponPresenter mPresenter;
    @ViewById(R.id.rb_1)
    RadioButton radioButton;

    private boolean mIsPrepared;
    private boolean mIsLoaded;

    @Override
    @AfterViews
    public void afterViewsInit() {
        registerBus(this);
        // fragments is null only on the first view setup of this instance, so the restore lookup
        // runs once.
        if (fragments == null) {
            fragments = new ArrayList<>();
            // Child fragments restored by the manager after recreation are tracked again here.
            int[] tabIds = {R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_6};
            for (int tabId : tabIds) {
                Fragment restored = getChildFragmentManager().findFragmentByTag(tabId + "");
                if (restored != null) {
                    fragments.add(restored);
                }
            }
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks the child up by the same tag scheme used when it is added, the tab id as a
                // string.
                Fragment fragment = getChildFragmentManager().findFragmentByTag(checkedId + "");
                // Every tracked child is hidden first, so only the newly shown or added one stays
                // visible.
                hiddenFragment();
                if (fragment == null) {
                    Bundle bundle = new Bundle();
                    // Maps the tab to its list type, e.g. rb_3 gives 2; an id outside the six tabs
                    // keeps 0.
                    int position = 0;
                    switch (checkedId) {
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
                    }
                    fragment = new CouponOrderListFragment_();
                    bundle.putInt("type", position);
                    fragment.setArguments(bundle);
                    // Tracked so that later tab switches can hide it.
                    fragments.add(fragment);
                    // The tag lets the next check of this tab find the child and show it instead
                    // of creating a second one.
                    getChildFragmentManager().beginTransaction().add(R.id.frame_content, fragment, checkedId + "").commit();
                } else {
                    getChildFragmentManager().beginTransaction().show(fragment).commit();
                }
            }
        });
        // Sets the dot once at setup; later changes arrive through RefreshMsgDotEvent.
        updateIvdot();
        mIsPrepared = true;
        // The listener and mIsPrepared must be set before this call, or the first tab could not
        // load.
        lazyLoad();
    }

    @ViewById(R.id.iv_dot)
    ImageView mivdot;

    private void updateIvdot() {
        // A count above zero shows the dot; zero or less hides it.
        if (mApp.mUserPrefs.msgCouponmsg().get() > 0) {
            mivdot.setVisibility(View.VISIBLE);
        } else {
            mivdot.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新未读消息数
     */
    @Subscribe
    public void onRefreshMsgNum(RefreshMsgDotEvent refreshMsgDotEvent) {
        updateIvdot();
        ((MyCouponActivity) getActivity()).updateIvdot();
    }

    /**
     * 数据懒加载
     */
    @Override
    protected void lazyLoad() {
        // Loads at most once, and only after view setup and while visible.
        if (!mIsPrepared || !mIsVisible || mIsLoaded) {
            return;
        }
        // Checking the first tab fires the listener above, which creates and adds the first list.
        radioButton.setChecked(true);
        mIsLoaded = true;
    }

    @Override
    public void onResume() {
        // mCommonPresenter.reqnewans() is called again on every resume.
        mCommonPresenter.reqnewans();
        registerBus(this);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    private void hiddenFragment() {
        if (fragments != null && fragments.size() > 0) {
            for (Fragment fragment : fragments) {
                // Each child is hidden in its own committed transaction.
                getChildFragmentManager().beginTransaction().hide(fragment).commit();
            }
        }
    }

    /**
     * Every child list created or restored here, in the order added; null until afterViewsInit.
     */
    List<Fragment> fragments;
}
