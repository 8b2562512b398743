/*
 * Topic screen with swipeable tabs titled from the my_topic_tab string array. afterViewsInit
 * builds one MyTopicFragment_ for each title except the last and gives each a "type" argument. It
 * then appends a CollectTopicFragment_ as the final tab and hands the fragments and titles to one
 * TabFragmentPagerAdapter, which the pager and tab strip share.
 */
package com.sz.order.view.activity.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.sz.order.R;
import com.sz.order.adapter.TabFragmentPagerAdapter;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.view.activity.IMyTopic;
import com.sz.order.view.fragment.impl.CollectTopicFragment_;
import com.sz.order.view.fragment.impl.MyTopicFragment_;
import com.sz.order.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

/**
 * 我的话题界面
 */
@EActivity(R.layout.activity_my_topic)
public class MyTopicActivity extends BaseActivity implements IMyTopic {
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.viewpager)
    ViewPager mPager;
    @ViewById(R.id.tabStrip)
    PagerSlidingTabStrip mTabStrip;

    @StringArrayRes(R.array.my_topic_tab)
    String[] types;
    TabFragmentPagerAdapter tabFragmentPagerAdapter;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        List<Fragment> fragments = new ArrayList<>();
        // Stops one short of the last title, which belongs to the collect tab; with three titles
        // the loop makes types 1 and 2, and the third tab is the collect fragment.
        for (int i = 0; i < types.length-1; i++) {
            Bundle bundle = new Bundle();
            // Types are numbered from 1, not from the loop index 0.
            bundle.putInt("type", i + 1);
            MyTopicFragment_ fragment = new MyTopicFragment_();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        fragments.add(new CollectTopicFragment_());
        tabFragmentPagerAdapter = new TabFragmentPagerAdapter(mFragmentManager, fragments, types);
        mPager.setAdapter(tabFragmentPagerAdapter);
        mTabStrip.setViewPager(mPager);
        // A limit of types.length keeps every tab's fragment alive while swiping, since it is at
        // least the tab count minus one.
        mPager.setOffscreenPageLimit(types.length);
    }

}
