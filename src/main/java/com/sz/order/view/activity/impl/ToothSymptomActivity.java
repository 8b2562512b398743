/*
 * Tabbed screen of tooth symptoms for the tooth type passed in the toothType extra, with one page
 * for each entry of the symptom_type string array. afterViewsInit picks the title from the tooth
 * type and builds one SymptomCheckTypeListFragment_ per tab, passing the type and a 1-based
 * sub-id. It then hands the fragments and tab titles to the pager and tab strip. Bus registration
 * lasts from onResume to onPause, so events reach this screen only while it is in the foreground.
 */
package com.sz.order.view.activity.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.sz.order.R;
import com.sz.order.adapter.TabFragmentPagerAdapter;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.presenter.AskPresenter;
import com.sz.order.view.activity.IToothSymptom;
import com.sz.order.view.fragment.impl.SymptomCheckTypeListFragment_;
import com.sz.order.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_tooth_symptom)
public class ToothSymptomActivity extends BaseActivity implements IToothSymptom {
    /**
     * Extra key under which callers pass the tooth type as a string.
     */
    public static final String TOOTH_TYPE = "toothType";

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.tabStrip)
    PagerSlidingTabStrip mTabStrip;
    @ViewById(R.id.viewPager)
    ViewPager mPager;

    @StringArrayRes(R.array.symptom_type)
    String[] types;


    @Bean
    AskPresenter mAskPresenter;

    @Extra(TOOTH_TYPE)
    String mToothType;


    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        // mToothType must be present, because a missing extra leaves it null and this call throws;
        // only "1" picks the first title, and any other value picks the second.
        if (mToothType.equals("1")) {
            setActionBarTitle("恒牙症状");
        } else {
            setActionBarTitle("乳牙症状");
        }
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            Bundle mBundle = new Bundle();
            mBundle.putString("id",mToothType);
            // Sub-ids are 1-based, so with three types the tabs receive 1, 2 and 3 while all share
            // the same id.
            mBundle.putInt("sub_id", i+1);
            SymptomCheckTypeListFragment_ mActionFragment = new SymptomCheckTypeListFragment_();
            mActionFragment.setArguments(mBundle);
            fragments.add(mActionFragment);
        }
        tabFragmentPagerAdapter = new TabFragmentPagerAdapter(mFragmentManager,
                fragments,
                types);
        mPager.setAdapter(tabFragmentPagerAdapter);
        mTabStrip.setViewPager(mPager);
        // The limit equals the tab count, so every page stays alive off screen and each fragment
        // is created only once rather than rebuilt on swiping back.
        mPager.setOffscreenPageLimit(types.length);
    }


    TabFragmentPagerAdapter tabFragmentPagerAdapter;

    @Override
    public void onResume() {
        // Registered before super.onResume and removed in onPause, so bus events are handled only
        // while the screen is resumed.
        registerBus(this);
        super.onResume();
        MobclickAgent.onPageStart(ToothSymptomActivity.class.getName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        unregisterBus(this);
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(ToothSymptomActivity.class.getName());
        MobclickAgent.onPause(this);
    }

}
