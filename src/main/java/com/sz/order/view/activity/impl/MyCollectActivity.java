/*
 * Shows the user's saved items in four tabs driven by a ViewPager and a tab strip. The inner
 * adapter builds each page's fragment on first request, stores it in mFragments keyed by position,
 * and hands back that instance on later requests. mFragments is created in afterViewsInit before
 * the adapter is attached, which getItem relies on.
 */
package com.sz.order.view.activity.impl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.view.activity.IMyCollect;
import com.sz.order.view.fragment.impl.CollectAskFragment_;
import com.sz.order.view.fragment.impl.CollectHospitalFragment_;
import com.sz.order.view.fragment.impl.CollectNewsFragment_;
import com.sz.order.view.fragment.impl.CollectShopFragment_;
import com.sz.order.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Four tabs of saved items, with titles in the same order as the cases in getItem.
 */
@EActivity(R.layout.activity_my_collect)
public class MyCollectActivity extends BaseActivity implements IMyCollect {
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.vp_pager)
    ViewPager mViewPager;
    @ViewById(R.id.st_title)
    PagerSlidingTabStrip mTabStrip;
    private String[] mTitles;
    /**
     * Scratch holder for the fragment getItem has just created; it is only meaningful between the
     * switch and the put into mFragments.
     */
    private Fragment mFragment;
    /**
     * Shared with CollectFragmentAdapter and lives as long as the activity, so a page the pager
     * rebuilds reuses its stored fragment.
     */
    private Map<Integer, Fragment> mFragments;
    private CollectFragmentAdapter mAdapter;

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        mFragments = new HashMap<Integer, Fragment>();
        mTitles = new String[]{"牙科", "资讯", "商品", "问答"};
        mAdapter = new CollectFragmentAdapter(mFragmentManager, mTitles);
        mViewPager.setAdapter(mAdapter);
        // Keeps every page alive while swiping between them.
        mViewPager.setOffscreenPageLimit(mTitles.length);
        // Unselected tabs use the gold title colour, the selected tab the blue one.
        mTabStrip.setTextColor(getResources().getColor(R.color.my_gold_text_title_color));
        mTabStrip.setSelectTextColor(getResources().getColor(R.color.sys_blue));
        mTabStrip.setViewPager(mViewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MyCollectActivity.class.getName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MyCollectActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    /**
     * An inner, non-static class, so it can read and write the activity's mFragments and
     * mFragment.
     */
    public class CollectFragmentAdapter extends FragmentStatePagerAdapter {

        private String[] titles;

        public CollectFragmentAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are cached by position, so each page is created once and the same instance
            // is handed back. Positions 0 to 3 each have a case, which matches the four titles.
            if (!mFragments.containsKey(position)) {
                switch (position) {
                    case 0:
                        mFragment = new CollectHospitalFragment_();
                        break;
                    case 1:
                        mFragment = new CollectNewsFragment_();
                        break;
                    case 2:
                        mFragment = new CollectShopFragment_();
                        break;
                    case 3:
                        mFragment = new CollectAskFragment_();
                        break;
                }
                mFragments.put(position, mFragment);
            }
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged;
            // getItem then returns the cached fragments, so the instances stay the same.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // The page count comes from the titles, 4 here, so only positions 0 to 3 reach getItem
            // and getPageTitle.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
