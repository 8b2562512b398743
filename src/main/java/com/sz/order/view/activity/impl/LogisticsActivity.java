/*
 * Shipment tracking page for one order passed in as an extra. afterViewsInit subscribes to the bus
 * and requests logistics by the order's payid. A successful MALL_LOGISTICS RequestEvent feeds
 * updateUI. updateUI takes the courier header from the response, and takes the recipient details
 * and the product rows from orderBean, so both must be present. Tracking entries go into
 * LogisticsAdapter. The back key and the toolbar home button both call pushGoto(isPush) before the
 * default handling.
 */
package com.sz.order.view.activity.impl;

import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.LogisticsAdapter;
import com.sz.order.bean.MallLogisticsBean;
import com.sz.order.bean.MyOrderBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.CommonViewUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.view.activity.IOrderDetail;
import com.sz.order.widget.recyclerview.BaseRecyclerView;
import com.sz.order.widget.recyclerview.layoutmanager.NestLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_logistics)
public class LogisticsActivity extends BaseActivity implements IOrderDetail{

	@ViewById(R.id.toolbar)
	Toolbar mToolbar;
	
	@ViewById(R.id.tv_title)
	TextView title;
	
	@ViewById(R.id.tv_logistic_num)
	TextView logNum;
	
	@ViewById(R.id.iv_img)
	SimpleDraweeView img;
	
	@ViewById(R.id.tv_ord_num)
	TextView ordNum;
	
	@ViewById(R.id.tv_receiver)
	TextView shouhr;
	
	@ViewById(R.id.tv_phone)
	TextView phone;
	
	@ViewById(R.id.tv_address)
	TextView address;
	
	@ViewById(R.id.ll_pro_list)
	LinearLayout proList;
	
	@ViewById(R.id.rv_ord)
	BaseRecyclerView mRecyclerView;
	
	@Bean
	LogisticsAdapter adapter;
	
	@SystemService
	LayoutInflater inflater;
	
	@Bean
	MallPresenter mallPresenter;
	
	@Extra("orderBean")
	MyOrderBean orderBean;
	
	/**
	 * Passed to pushGoto when leaving by the back key or the home button.
	 */
	@Extra("isPush")
	boolean isPush;
	
	/**
	 * While true, the product list stops after two rows and shows an expand row; only the expand
	 * click sets it to false, and nothing sets it back.
	 */
	private boolean hide = true;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// pushGoto runs first, then super still performs the normal back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			pushGoto(isPush);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
        if(id == android.R.id.home){
        	pushGoto(isPush);
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	@AfterViews
	public void afterViewsInit() {
		toolbarInit(mToolbar);
		// Subscribed from here until onDestroy rather than onResume/onPause, so a response that
		// arrives while paused still fills the views.
		registerBus(this);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new NestLinearLayoutManager(this));
		mRecyclerView.setAdapter(adapter);
		
		// Without an orderBean no request is sent, and the page stays empty.
		if(orderBean != null) {
			mallPresenter.getLogistics(orderBean.getPayid());
		}
	}
	
	@Subscribe
	public void onEvent(RequestEvent e) {
		// RequestEvents for other APIs are ignored, and so is a failed logistics response.
		if(e.mApi == ServerAPIConfig.Api.MALL_LOGISTICS) {
			if (e.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
				MallLogisticsBean bean = (MallLogisticsBean) e.mJsonBean.getResult();
				updateUI(bean);
			}
		}
	}

	/**
	 * Can run again from the expand click; removeAllViews and adapter.clear make a rerun replace
	 * the content instead of appending to it.
	 */
	private void updateUI(final MallLogisticsBean bean) {
		if(bean != null) {
			title.setText(bean.getExpname());
			logNum.setText(bean.getExpno());
			img.setImageURI(Uri.parse(bean.getExpicon()));
			ordNum.setText(orderBean.getPayno());
			shouhr.setText(orderBean.getUname());
			phone.setText(orderBean.getPhone());
			// Zone and street are joined with no separator.
			address.setText(orderBean.getCityzone() + orderBean.getAddress());
			if(orderBean.getProlist() != null && orderBean.getProlist().size() > 0){
				List<MyOrderBean.ProList> mProlist = orderBean.getProlist();
				proList.removeAllViews();
				for(int i = 0;i<mProlist.size();i++){
					// Only the first two items are shown until the user expands the list
					if(i > 1 && hide){
						// Example: with 5 products, rows 0 and 1 are inflated, and at i=2 an
						// expand row counting 5-2=3 remaining items is added before the loop
						// breaks. With 2 or fewer products no expand row appears.
						String hideStr = "显示剩余"+(mProlist.size() - 2)+"件";
						CommonViewUtils.addHideItemView(proList, hideStr, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Rebuilds from the same bean with hide now false, so every
								// product row is shown.
								hide = false;
								updateUI(bean);
							}
						});
						break;
					}
					View view = inflater  //  找到 子布局的 根布局
								.inflate(R.layout.my_order_list_item_sub, null);
					// These locals shadow the img and title fields, so inside the loop they refer
					// to the row's own views, not the header.
					SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.iv_img); //找到相关的控件
					TextView title = (TextView) view.findViewById(R.id.tv_title);
					TextView price = (TextView) view.findViewById(R.id.tv_price);
					TextView num = (TextView) view.findViewById(R.id.tv_num);
					TextView spe = (TextView) view.findViewById(R.id.tv_spe);
					
					// The spec line is filled only when there is a spec name, formatted as type
					// and name.
					if(!TextUtils.isEmpty(mProlist.get(i).getSpename())){
						spe.setText(String.format("%s：%s", mProlist.get(i).getSpetype(),mProlist.get(i).getSpename()));
					}
					
					if(!TextUtils.isEmpty(mProlist.get(i).getImg()))img.setImageURI(Uri.parse(mProlist.get(i).getImg()));
					title.setText(mProlist.get(i).getTitle());
					price.setText("￥"+mProlist.get(i).getPrice());
					num.setText("x"+mProlist.get(i).getNum());
					
					proList.addView(view); //动态绑定到view中
				}
			}
			// Tracking entries are replaced wholesale with the response's list.
			adapter.clear();
			adapter.addAll(bean.getList());
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerBus call in afterViewsInit.
		unregisterBus(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(LogisticsActivity.class.getName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(LogisticsActivity.class.getName());
		MobclickAgent.onPause(this);
	}
}
