/*
 * Hosts five coin-related fragments in a ViewPager with a sliding tab strip whose titles come from
 * the gold_title string array. The starting tab comes from the POSITION extra. The isPush extra is
 * passed to pushGoto when the user leaves with the toolbar home button or the back key. A menu
 * action opens a web page built from the coinurl preference.
 */
package com.sz.order.view.activity.impl;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.sz.order.R;
import com.sz.order.adapter.TabFragmentPagerAdapter;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.view.activity.IGold;
import com.sz.order.view.fragment.impl.DailyGoldFragment_;
import com.sz.order.view.fragment.impl.GoldActListFragment_;
import com.sz.order.view.fragment.impl.MallFragment_;
import com.sz.order.view.fragment.impl.MyGoldFragment_;
import com.sz.order.view.fragment.impl.YabiRankFragment_;
import com.sz.order.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_gold)
public class GoldActivity extends BaseActivity implements IGold {

    public static final String EXTRA_POSITION = "POSITION";

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.tabStrip)
    PagerSlidingTabStrip mTabStrip;

    @ViewById(R.id.viewpager)
    ViewPager mViewPager;

    @StringArrayRes(R.array.gold_title)
    String[] mTitles;

    /**
     * Tab index to open first. Zero or an out-of-range value leaves the first tab showing.
     */
    @Extra(EXTRA_POSITION)
    int mPosition;

    @Extra("isPush")
    boolean isPush;

    private List<Fragment> mFragments;
    private TabFragmentPagerAdapter mAdapter;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gold, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_play) {
            // This branch opens the web page without returning, so the call still falls through to
            // the base handling below.
            WebViewParameter paramter = new WebViewParameter(0, mApp.mAppPrefs.coinurl().get(), "关于爱牙商城", false, true);
            WebViewActivity_.intent(this).extra("params", paramter).extra("title_theme", 1).start();

        }
        // Home and back both call pushGoto with isPush, and the base handling still runs
        // afterwards.
        if (id == android.R.id.home) {
                /*跳转*/
            pushGoto(isPush);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                /*跳转*/
            pushGoto(isPush);
        }
        return super.onKeyDown(keyCode, event);
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        setTabStyle();

        // The list order is the tab order, and the POSITION extra indexes into it.
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new DailyGoldFragment_());
        mFragments.add(new GoldActListFragment_());
        mFragments.add(new YabiRankFragment_());
        mFragments.add(new MallFragment_());
        mFragments.add(new MyGoldFragment_());
        mAdapter = new TabFragmentPagerAdapter(mFragmentManager, mFragments, mTitles);
        mViewPager.setAdapter(mAdapter);
        // Keeps as many off-screen pages as there are titles, so with five titles every fragment
        // stays alive once created instead of being recreated on swipe.
        mViewPager.setOffscreenPageLimit(mTitles.length);
        mTabStrip.setViewPager(mViewPager);
        // Page 0 is already the default. POSITION 3 with five titles jumps straight to the fourth
        // tab without animation, while 5 or a negative value is ignored.
        if (mPosition > 0 && mPosition < mTitles.length) {
            mViewPager.setCurrentItem(mPosition, false);
        }
    }

    private void setTabStyle() {
        // Sets the unselected text colour, the tab text size in pixels (the dimension cast to int)
        // and the selected text colour.
        mTabStrip.setTextColor(getResources().getColor(R.color.my_gold_text_title_color));
        mTabStrip.setTextSize((int) getResources().getDimension(R.dimen.my_gold_strip_text_size));
        mTabStrip.setSelectTextColor(getResources().getColor(R.color.actionbar_bg));
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(GoldActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(GoldActivity.class.getName());
        MobclickAgent.onPause(this);
    }

}
