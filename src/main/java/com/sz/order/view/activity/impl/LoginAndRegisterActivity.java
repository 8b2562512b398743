/*
 * Entry screen that lets the user pick account login, registration or a third-party login. The
 * login and register buttons open LoginActivity or RegisterActivity and finish this screen,
 * passing regTag on to registration. The third-party icons go straight to UserPresenter. A
 * successful LoginEvent, received while resumed, posts AutoPublishEvent(1) and closes the screen.
 * WX results arrive through the same "wx_login" local broadcast as in LoginActivity, and SSO
 * activity results are forwarded the same way.
 */
package com.sz.order.view.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.AutoPublishEvent;
import com.sz.order.eventbus.event.LoginEvent;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.ILoginAndRegister;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login_and_register)
public class LoginAndRegisterActivity extends BaseActivity implements ILoginAndRegister{
	
	@ViewById(R.id.toolbar)
	Toolbar mToolbar;
	
	@Bean
	UserPresenter mUserPresenter;
	
	/**
	 * Not read here except to pass it on unchanged to RegisterActivity.
	 */
	@Extra("regTag")
	int regTag;
	
	private wxLoginReceiver mReceiver;

	@Override
	@AfterViews
	public void afterViewsInit() {
		toolbarInit(mToolbar);
		
		mReceiver = new wxLoginReceiver();
		IntentFilter intent = new IntentFilter("wx_login");
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intent);
	}

	@Override
	public void onResume() {
		registerBus(this);
		super.onResume();
		MobclickAgent.onPageStart(LoginAndRegisterActivity.class.getName());
		MobclickAgent.onResume(this);
		
	}

	@Override
	public void onPause() {
		unregisterBus(this);
		super.onPause();
		MobclickAgent.onPageEnd(LoginAndRegisterActivity.class.getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	/**
	 * Left empty; account login is reached through the buttonLogin case, which opens
	 * LoginActivity.
	 */
	@Override
	public void login() {
	}

	@Override
	public void thirdLogin(UserConfig.LoginType type) {
		mUserPresenter.thirdLogin(type);
	}

	@Click({ R.id.buttonLogin, R.id.buttonRegister, R.id.iv_wx, R.id.iv_qq, R.id.iv_sn })
	void viewClick(View v) {
		switch (v.getId()) {
		case R.id.buttonLogin:
			// Finishing after the start means pressing back from the next screen does not return
			// here.
			LoginActivity_.intent(this).extra("autoPublish", true).start();
			finish();
			break;
		case R.id.buttonRegister:
			RegisterActivity_.intent(this).extra("regTag",regTag).start();
			finish();
			break;
		// Unlike LoginActivity, no installed-client check is made before the presenter is called.
		case R.id.iv_wx:
			thirdLogin(UserConfig.LoginType.WX);
			break;
		case R.id.iv_qq:
			thirdLogin(UserConfig.LoginType.QQ);
			break;
		case R.id.iv_sn:
			thirdLogin(UserConfig.LoginType.SN);
			break;
		default:
			break;
		}
	}
	
	@Subscribe
	public void onLoginEvent(LoginEvent e) {
		// Only AutoPublishEvent is posted here; no user-info, status or cart refresh is posted,
		// unlike LoginActivity.
		if (e.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
			mBus.post(new AutoPublishEvent(1));
			finish();
		} else {
			showMessage(this, e.mJsonBean.getMessage());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mSsoHandler may be null, so it is guarded; the Tencent handler always gets the result.
		if(mApp.mSsoHandler != null)
		{
			mApp.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}	
		mApp.mTencent.onActivityResult(requestCode, resultCode,data);
		 
	}
	
	/**
	 * Same broadcast handling as LoginActivity's receiver: builds a WX login from the intent
	 * extras and forwards it to this screen's presenter.
	 */
	private class wxLoginReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			 if(intent != null && intent.getAction().equals("wx_login")){
				   String id = intent.getStringExtra("openId");
				   String nick = intent.getStringExtra("nick");
				   int loginType = UserConfig.LoginType.WX.getType();

				   String head = intent.getStringExtra("head");
				   String unionid = intent.getStringExtra("unionid");
				   mUserPresenter.thirdLogin(id, nick, head, loginType,unionid);
			   }
		}
		
	}
}
