/*
 * Shows the result screen after a coupon payment and confirms with the server whether the money
 * has arrived. After the views are bound it checks that payCode and detailBean are present, then
 * asks PayPresenter for the payment status, tagged with this class's simple name. A matching
 * CheckCouponEvent from the bus dismisses the loading dialog, toggles the tip, refresh and success
 * views, and sets mIsArrival. That flag decides whether the my-coupon button opens the coupon list
 * directly or asks first. Booking launches AppointmentActivity_ with request code 0, and result
 * code 10 hides both buttons and shows a confirmation dialog.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.CouponDetailBean;
import com.sz.order.bean.CouponHospitalBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.CheckCouponEvent;
import com.sz.order.presenter.PayPresenter;
import com.sz.order.view.activity.ICouponPaySuccess;
import com.sz.order.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_coupon_pay_result)
public class CouponPaySuccessActivity extends BaseActivity implements ICouponPaySuccess
{

	@ViewById(R.id.toolbar)
	Toolbar mToolbar;

	/**
	 * These extra names must match the keys used by whoever starts this activity; missing extras
	 * leave the fields null.
	 */
	@Extra("payCode")
	String payCode;
	@Extra("CouponDetailBean")
	CouponDetailBean detailBean;
	@Extra("couponid")
	String mCouponid;
	@Extra("tradeno")
	String tradeno;

	@ViewById(R.id.tv_tip)
	TextView mTip;
	@ViewById(R.id.tv_refresh_order)
	TextView mRefreshOrder;
	@ViewById(R.id.tv_pay_success)
	TextView mTvPaySuccess;
	@ViewById
	TextView tvPayString;

	@ViewById
	TextView tvTitle;
	@ViewById
	TextView tvYuyue;
	@Bean
	PayPresenter mCouponPresenter;
	/**
	 * Shown at the start of every status check and dismissed only when a matching event arrives.
	 */
	LoadingDialog mLoadingDialog;
	/**
	 * Stays false until a check reports success; a later failed refresh sets it back to false.
	 */
	boolean mIsArrival = false;

	@Override
	@AfterViews
	public void afterViewsInit()
	{
		toolbarInit(mToolbar);
		registerBus(this);
		mLoadingDialog = new LoadingDialog(this);
		// Without a pay code or coupon detail no status check is made and the title, pay code and
		// booking button are left as in the layout.
		if (TextUtils.isEmpty(payCode) || detailBean == null)
		{
			showErrorMessage();
			LogUtils.w("payCode = " + payCode
					+ "\n detailBean = " + detailBean);
		}
		else
		{
			// The status result arrives later through onCheckCouponOrder, so the text fields are
			// filled while the request is pending.
			checkCouponOrder();
			tvTitle.setText(detailBean.getTitle());
			tvPayString.setText(payCode);
			tvYuyue.setVisibility(View.VISIBLE);
		}
	}

	private void checkCouponOrder()
	{
		mLoadingDialog.show();
		// The simple class name is sent as the origin tag that onCheckCouponOrder compares
		// against.
		mCouponPresenter.getPayResult(mCouponid, tradeno, getClass().getSimpleName());
	}

	@Subscribe
	public void onCheckCouponOrder(CheckCouponEvent event)
	{
		// The bus is shared, so only events tagged with this class's simple name and carrying this
		// coupon id are handled; any other event leaves the loading dialog showing.
		if (this.getClass().getSimpleName().equals(event.from) && mCouponid.equals(event.couponid))
		{
			mLoadingDialog.dismiss();
			// Any status other than the success code counts as not yet received, showing the tip
			// and refresh option.
			if (event.event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode())
			{
				LogUtils.i("服务器已到账");
				mTip.setVisibility(View.GONE);
				mRefreshOrder.setVisibility(View.GONE);
				mTvPaySuccess.setVisibility(View.VISIBLE);
				mIsArrival = true;
			}
			else
			{
				LogUtils.i("未到账");
				mTip.setVisibility(View.VISIBLE);
				mRefreshOrder.setVisibility(View.VISIBLE);
				mTvPaySuccess.setVisibility(View.GONE);
				mIsArrival = false;
			}
		}
	}

	/**
	 * The confirm button opens the coupon list anyway; cancel does nothing and leaves the screen
	 * as it is.
	 */
	private void showTipDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("我们还未收到货款,确定要查看订单吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{

			public void onClick(DialogInterface dialog, int which)
			{
				jumpActivity();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) { }
		});
		builder.show();
	}

	private void jumpActivity()
	{
		// backToMain runs first and the coupon list is started afterwards, with position 2 passed
		// as an extra.
		backToMain(this, 4);
		Intent intent = new Intent(this, MyCouponActivity_.class);
		intent.putExtra("position", 2);
		startActivity(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(CouponPaySuccessActivity.class.getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(CouponPaySuccessActivity.class.getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		// Unregisters before super.onDestroy so no bus event reaches this activity while it is
		// being torn down.
		unregisterBus(this);
		super.onDestroy();
	}

	@Click({R.id.tvYuyue, R.id.tvMyCoupon, R.id.tv_refresh_order})
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tvYuyue:
				// The cast assumes hoslist holds an ArrayList at runtime, and any other List type
				// throws here. Request code 0 pairs with the @OnActivityResult(0) handler below.
				ArrayList<CouponHospitalBean> list = (ArrayList<CouponHospitalBean>) detailBean.hoslist;
				AppointmentActivity_.intent(this).extra("hosplist", list).extra("paycode", payCode).startForResult(0);
				 break;
			case R.id.tvMyCoupon:
				if (mIsArrival)
				{
					jumpActivity();
				}
				else
				{
					showTipDialog();
				}
				break;
			case R.id.tv_refresh_order:
				checkCouponOrder();
				break;
		}
	}

	@OnActivityResult(0)
	public void onActivityResult(int resultCode)
	{
		// Only result code 10 updates the screen; any other code, including a cancelled booking,
		// leaves it unchanged.
		if (resultCode == 10)
		{
			updateUI();
		}
	}

	private void updateUI()
	{
		// INVISIBLE rather than GONE keeps the buttons' layout space, so the rest of the screen
		// does not shift.
		findViewById(R.id.tvMyCoupon).setVisibility(View.INVISIBLE);
		findViewById(R.id.tvYuyue).setVisibility(View.INVISIBLE);
		showSuccessDialog();
	}

	private void showSuccessDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("预约已提交,请在\"我的预约\"中查看相关信息");
		builder.setPositiveButton("查看代金券", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				jumpActivity();
			}
		});
		builder.show();
	}
}
