/*
 * Guide screen that pages through four full-screen images, with four dots marking the current
 * page. NavigationAdapter builds one ImageView per page on demand and removes it when the pager
 * drops it, while the page listener recolours the dots. A tap on the last image records in the app
 * prefs that the first start is done and closes the screen. When the "type" extra equals
 * TYPE_AUTO, it opens HomeActivity first.
 */
package com.sz.order.view.activity.impl;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.view.IBaseView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 引导页
 */
@EActivity(R.layout.activity_navigation)
public class NavigationActivity extends BaseActivity implements IBaseView
{
    /**
     * Compared with the "type" extra; only TYPE_AUTO changes behaviour on this screen.
     */
    public static int TYPE_AUTO = 2;
    public static int TYPE_OTHER = 3;
    /**
     * Injected from the intent's "type" extra by AndroidAnnotations.
     */
    @Extra("type")
    int mType;
    @ViewById(R.id.dot_1)
    ImageView mDot1;
    @ViewById(R.id.dot_2)
    ImageView mDot2;
    @ViewById(R.id.dot_3)
    ImageView mDot3;
    @ViewById(R.id.dot_4)
    ImageView mDot4;
    @ViewById(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Drawable ids for the pages; the list's size sets the page count and decides which page
     * counts as last.
     */
    List<Integer> mImages;
    @AfterViews
    @Override
    public void afterViewsInit()
    {
        mImages = new ArrayList<>();
        mImages.add(R.drawable.navigation_1);
        mImages.add(R.drawable.navigation_2);
        mImages.add(R.drawable.navigation_3);
        mImages.add(R.drawable.navigation_4);
        // Highlights the first dot up front, because onPageSelected does not fire for the
        // initially shown page.
        mDot1.setBackgroundResource(R.drawable.red_dot_shape);
        mViewPager.setAdapter(new NavigationAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The dots are wired to positions 0 to 3, so exactly one is red for each selected
                // page, matching the four images in mImages.
                mDot1.setImageResource((position == 0 ? R.drawable.red_dot_shape : R.drawable.white_dot_shape));
                mDot2.setImageResource((position == 1 ? R.drawable.red_dot_shape : R.drawable.white_dot_shape));
                mDot3.setImageResource((position == 2 ? R.drawable.red_dot_shape : R.drawable.white_dot_shape));
                mDot4.setImageResource((position == 3 ? R.drawable.red_dot_shape : R.drawable.white_dot_shape));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class NavigationAdapter extends PagerAdapter
    {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view so the container does not keep pages the pager has released.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Every page gets a listener, but position is fixed per page and only the last one
            // reacts (index 3 for four images).
            ImageView view = new ImageView(NavigationActivity.this);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击最后一页时结束引导
                    if (position == mImages.size() - 1) {
                        // For any other type the screen just finishes, returning to the activity
                        // that started it.
                        if (mType == TYPE_AUTO) {
                            HomeActivity_.intent(NavigationActivity.this).start();
                        }
                        // Records that the first start has been handled before the screen closes.
                        mApp.mAppPrefs.firststart().put(false);
                        finish();
                    }
                }
            });
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageResource(mImages.get(position));
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }
    }
}
