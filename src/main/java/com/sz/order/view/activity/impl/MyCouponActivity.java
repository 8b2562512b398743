/*
 * Hosts two tabs in a ViewPager, an order-list fragment and a ticket fragment, with titles from
 * the my_order_tab string array, and opens on the page given by the "position" extra. The
 * "myorderposition" extra is forwarded to the order fragment as an argument. A dot image is shown
 * when the coupon-message count stored in the user preferences is above zero.
 */
package com.sz.order.view.activity.impl;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.sz.order.R;
import com.sz.order.adapter.TabFragmentPagerAdapter;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.view.activity.IMyCoupon;
import com.sz.order.view.fragment.impl.MyOrderFragment;
import com.sz.order.view.fragment.impl.MyOrderFragment_;
import com.sz.order.view.fragment.impl.MyTicketFragment_;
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

@EActivity(R.layout.activity_my_ticket)
public class MyCouponActivity extends BaseActivity implements IMyCoupon {
	@Bean
    CommonPresenter mCommonPresenter;
	@ViewById(R.id.toolbar)
	Toolbar mToolbar;
	@ViewById(R.id.viewpager)
	ViewPager pager;
	@ViewById(R.id.tabStrip)
	PagerSlidingTabStrip strip;
	@StringArrayRes(R.array.my_order_tab)
	String[] titles;
	public static final int FRAGMENT_INDEX_UNJIUZHEN = 3;
	private TabFragmentPagerAdapter adapter;
	private List<Fragment> fragments;
	@ViewById(R.id.iv_dot)
	ImageView mIvdot;
	@Extra("position")
	int position;                   //指示第几页
	@Extra("myorderposition")
	int mOrderPosition;
	@Override
	@AfterViews
	public void afterViewsInit() {
		toolbarInit(mToolbar);
		strip = (PagerSlidingTabStrip) findViewById(R.id.tabStrip);
		strip.setTextColor(getResources().getColor(
				R.color.my_gold_text_title_color));
		strip.setSelectTextColor(getResources().getColor(R.color.sys_blue));
		fragments = new ArrayList<>();
		// The order fragment gets the requested position as its "myorderposition" argument, while
		// the ticket fragment is built with no arguments.
		MyOrderFragment order = MyOrderFragment_.builder().arg("myorderposition",mOrderPosition).build();
		MyTicketFragment_ ticket = new MyTicketFragment_();
		fragments.add(order);
		fragments.add(ticket);

		// Titles are matched to fragments by index, so the first string names the order tab.
		adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),
				fragments, titles);
		pager.setAdapter(adapter);
		// The offscreen limit equals the fragment count, so both pages stay alive while the user
		// switches tabs.
		pager.setOffscreenPageLimit(fragments.size());
		strip.setViewPager(pager);
		pager.setCurrentItem(position);

		updateIvdot();
	}
	/**
	 * Reads the stored count on each call, so calling it again refreshes the dot.
	 */
	public void updateIvdot(){
		if(mApp.mUserPrefs.msgCouponmsg().get()>0){
			mIvdot.setVisibility(View.VISIBLE);
		}else{
			mIvdot.setVisibility(View.GONE);
		}
	}
	@Override
	public void setCurrentPage(int index) {
		
	}

	@Extra("isPushFlag")
	boolean isPushFlag=false;
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBus(this);
	}
	
}
