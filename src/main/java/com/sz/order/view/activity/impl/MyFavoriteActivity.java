/*
 * Binds a tab strip and a view pager from the favorites layout and does no setup after the views
 * are bound. Its resume and pause callbacks report page start, page end and session state to
 * MobclickAgent.
 */
package com.sz.order.view.activity.impl;

import android.support.v4.view.ViewPager;

import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.view.activity.IMyFavorite;
import com.sz.order.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_favorite)
public class MyFavoriteActivity extends BaseActivity implements IMyFavorite {


    @ViewById(R.id.tabStrip)
    PagerSlidingTabStrip mTabStrip;
    @ViewById(R.id.vp_favorite)
    ViewPager mViewPager;
    @AfterViews
    @Override
    public void afterViewsInit() {



    }

    @Override
    public void onResume() {
        super.onResume();

        // The class name is used as the page name in both onPageStart and onPageEnd, so each visit
        // is timed as a matching pair.
        MobclickAgent.onPageStart(MyFavoriteActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(MyFavoriteActivity.class.getName());
        MobclickAgent.onPause(this);
    }

}
