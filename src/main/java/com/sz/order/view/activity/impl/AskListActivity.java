/*
 * Shows one ask category as two tabs, "精华" and "相关". Both tab fragments are built from the same
 * arguments bundle, which holds the category id, the category name and tag 2. The menu opens
 * either the ask search screen or the publish screen for this category. Page analytics are
 * reported through MobclickAgent in onResume and onPause. A MediaPlayerHelper bound to the scoped
 * bus is created at init and stopped in onDestroy.
 */
package com.sz.order.view.activity.impl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.sz.order.R;
import com.sz.order.adapter.TabFragmentPagerAdapter;
import com.sz.order.bean.AskCategoryBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.MediaPlayerHelper;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.view.activity.HealthSearchActivity;
import com.sz.order.view.activity.HealthSearchActivity_;
import com.sz.order.view.activity.IAskList;
import com.sz.order.view.fragment.impl.AskListFragment_;
import com.sz.order.view.fragment.impl.AskListRelatedFragment_;
import com.sz.order.widget.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_ask_list)
public class AskListActivity extends BaseActivity implements IAskList {

    public static final String CATEGORY_KEY = "bean";
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.vp_pager)
    ViewPager mViewPager;
    @ViewById(R.id.st_title)
    PagerSlidingTabStrip mTabStrip;
    @Extra(CATEGORY_KEY)
    AskCategoryBean mCategory;

    private TabFragmentPagerAdapter mAdapter;

    private List<Fragment> mFragments;
    private String[] mTitles;
    @Bean
    ScopedBus bus;
    MediaPlayerHelper mediaPlayerHelper;

    @AfterViews
    @Override
    public void afterViewsInit() {

        // The helper is created in afterViewsInit, and onDestroy calls stop on it, so the teardown
        // depends on this initialization having run.
        mediaPlayerHelper = new MediaPlayerHelper(this, bus);
        toolbarInit(mToolbar);

        mFragments = new ArrayList<>();
        mTabStrip.setSelectTextColor(getResources().getColor(R.color.sys_blue));
        Bundle bundle = new Bundle();
        // The category id is passed as a string under "askid", and tag 2 is a fixed argument read
        // by the fragments.
        bundle.putString("askid", String.valueOf(mCategory.getId()));
        bundle.putInt("tag", 2);
        bundle.putString("name", mCategory.getName());
        AskListFragment_ list = new AskListFragment_();
        list.setArguments(bundle);
        AskListRelatedFragment_ related = new AskListRelatedFragment_();
        // The same Bundle instance is shared by both fragments, so both receive identical
        // arguments.
        related.setArguments(bundle);
        mFragments.add(list);
        mFragments.add(related);

        // Title order must match fragment order: index 0 labels the list fragment and index 1
        // labels the related fragment.
        mTitles = new String[]{"精华", "相关"};
        mAdapter = new TabFragmentPagerAdapter(mFragmentManager, mFragments, mTitles);
        mViewPager.setAdapter(mAdapter);
        // Setting the offscreen limit to the fragment count (2) keeps both tabs alive when
        // switching between them.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mTabStrip.setViewPager(mViewPager);
        if (mCategory != null) {
            setActionBarTitle(mCategory.getName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ask_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                HealthSearchActivity_.intent(this).extra("type", HealthSearchActivity.SEARCH_TYPE_ASK).start();
                break;
            case R.id.action_publish:
                // The publish screen receives the category id as a string under "typeId".
                String id = String.valueOf(mCategory.getId());
                PublishAskActivity_.intent(this).extra("typeId", id).start();
                break;
            default:
                break;
        }

        // Every item, including the two handled above, still falls through to the superclass
        // handler, whose return value is passed back.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is keyed by the class name, with start and end reported in pairs across
        // onResume and onPause.
        MobclickAgent.onPageStart(AskListActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AskListActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Playback started through the helper is stopped before the activity is destroyed.
        mediaPlayerHelper.stop();
        super.onDestroy();
    }
}
