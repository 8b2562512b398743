/*
 * Shows the user's questions in two swipeable tabs, each an AskListFragment_ given a "tag"
 * argument. The order of the fragments list, tag 1 then tag 0, must match the order of titles in
 * the my_ask_tab string array, because the pager adapter pairs fragments and titles by index.
 */
package com.sz.order.view.activity.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.sz.order.R;
import com.sz.order.adapter.TabFragmentPagerAdapter;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.view.activity.IMyAsk;
import com.sz.order.view.fragment.impl.AskListFragment_;
import com.sz.order.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_my_ask)
public class MyAskActivity extends BaseActivity implements IMyAsk {
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.tabStrip)
    PagerSlidingTabStrip mTabStrip;
    @ViewById(R.id.viewPager)
    ViewPager mPager;
    @StringArrayRes(R.array.my_ask_tab)
    String[] types;
    TabFragmentPagerAdapter tabFragmentPagerAdapter;

    @Bean
    ScopedBus bus;
    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        List<Fragment> fragments = new ArrayList<Fragment>();
        Bundle bundle = new Bundle();
        // First page gets tag 1 and second page tag 0, set before the fragment is handed to the
        // adapter.
        bundle.putInt("tag", 1);
        AskListFragment_ fragment = new AskListFragment_();
        fragment.setArguments(bundle);
        fragments.add(fragment);

        Bundle bundle2 = new Bundle();
        bundle2.putInt("tag", 0);
        AskListFragment_ fragment2 = new AskListFragment_();
        fragment2.setArguments(bundle2);
        fragments.add(fragment2);

        tabFragmentPagerAdapter = new TabFragmentPagerAdapter(mFragmentManager, fragments, types);
        mPager.setAdapter(tabFragmentPagerAdapter);
        mTabStrip.setViewPager(mPager);
        // The limit equals the number of titles, so no tab page is destroyed while swiping between
        // them.
        mPager.setOffscreenPageLimit(types.length);
    }
}
