/*
 * Shows a hospital's news and projects as two swipeable tabs, each a fragment given the hospital
 * id from the intent. afterViewsInit reads the tab titles from a string array, builds
 * ProjectNewsAdapter over them and binds it to the pager and the tab strip. The adapter keeps each
 * fragment it creates in mFragments by position, so repeat getItem calls return the same instance.
 * Page analytics start in onResume and end in onPause.
 */
package com.sz.order.view.activity.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.view.activity.IProjectNews;
import com.sz.order.view.fragment.impl.NewsFragment_;
import com.sz.order.view.fragment.impl.ProjectFragment_;
import com.sz.order.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_project_news)
public class ProjectNewsActivity extends BaseActivity implements IProjectNews {
    public final static String EXTRA_HOSPID = "hospid";
    @Extra(EXTRA_HOSPID)
    String hospid; // 医院id

    //region ViewInteractor & layout
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.view_pager)
    ViewPager mViewPager;
    @ViewById(R.id.tabStrip)
    PagerSlidingTabStrip mTabStrip;
    //endregion

    ProjectNewsAdapter mAdapter;
    /**
     * Tab titles. Their count sets both the page count and the offscreen limit.
     */
    String[] mTitles;
    /**
     * Fragments already built, keyed by pager position and shared with the adapter.
     */
    Map<Integer, Fragment> mFragments;
    /**
     * Scratch slot that getItem fills before storing the fragment in mFragments.
     */
    Fragment mFragment;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reports the menu as shown without adding any items to it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action, and any other item goes to the base
            // class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);

        mFragments = new HashMap<>();
        mTitles = getResources().getStringArray(R.array.project_news_activity_tab);
        mAdapter = new ProjectNewsAdapter(mFragmentManager, mTitles);
        mViewPager.setAdapter(mAdapter);
        // Setting the limit to the title count keeps every page attached instead of rebuilding
        // pages as the user swipes.
        mViewPager.setOffscreenPageLimit(mTitles.length);

        // Unselected tabs use the gold title color and the selected tab uses the blue one.
        mTabStrip.setTextColor(getResources().getColor(R.color.my_gold_text_title_color));
        mTabStrip.setSelectTextColor(getResources().getColor(R.color.sys_blue));
        mTabStrip.setViewPager(mViewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking opens here and closes in onPause under the same class name, so the two
        // calls pair up.
        MobclickAgent.onPageStart(ProjectNewsActivity.class.getName());// 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ProjectNewsActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    public class ProjectNewsAdapter extends FragmentStatePagerAdapter {
        private String[] titles;

        public ProjectNewsAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 build a fragment. Position 0 gets a news fragment with type 1
            // and position 1 a project fragment with type 2, and both carry hospid under
            // EXTRA_HOSPID.
            if (!mFragments.containsKey(position)) {
                switch (position) {
                    case 0:
                        mFragment = new NewsFragment_();

                        Bundle bundle = new Bundle();
                        bundle.putString(EXTRA_HOSPID, hospid);
                        bundle.putInt("type", 1);
                        mFragment.setArguments(bundle);
                        break;
                    case 1:
                        mFragment = new ProjectFragment_();

                        Bundle bundle2 = new Bundle();
                        bundle2.putString(EXTRA_HOSPID, hospid);
                        bundle2.putInt("type", 2);
                        mFragment.setArguments(bundle2);
                        break;
                }

                mFragments.put(position, mFragment);
            }

            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE tells the pager that every page has changed. A data-set
            // change therefore drops and re-requests all pages, which getItem then serves from the
            // cache.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the title at the page's own index, so position must be below titles.length.
            return titles[position];
        }
    }
}
