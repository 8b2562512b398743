/*
 * Account-and-password and third-party login screen. Button clicks check their input and hand the
 * login to UserPresenter. The result comes back as a LoginEvent on the bus while the activity is
 * resumed. On success, onLoginEvent posts refresh events, reloads the cart, optionally jumps to
 * mJumpUrl and finishes. A WX login result instead arrives as a local "wx_login" broadcast, which
 * wxLoginReceiver turns into a presenter call. onActivityResult forwards SSO results to the
 * application's handlers.
 */
package com.sz.order.view.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.ServerConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.AutoPublishEvent;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.LoginEvent;
import com.sz.order.eventbus.event.RefreshUserInfoEvent;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.ILogin;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements ILogin {

	public static final String JUMP_URL = "jumpurl";

	/**
	 * Optional target; when non-empty it is opened through UiUtils.jumpToActivity after a
	 * successful login, just before this screen finishes.
	 */
	@Extra("jumpurl")
	String mJumpUrl;
	
	@ViewById(R.id.tv_overseas_login)
	TextView tv_overseas_login;

	@ViewById(R.id.toolbar)
	Toolbar mToolbar;

	@ViewById(R.id.et_account)
	EditText mETAccount;

	@ViewById(R.id.et_password)
	EditText mETPassword;

	@Bean(UserPresenter.class)
	UserPresenter mUserPresenter;
	
	@Bean
	MallPresenter mPresenter;
	
	private wxLoginReceiver mReceiver;
	
	/**
	 * These install flags are computed once in afterViewsInit and only read in viewClick, so a
	 * client installed while this screen is open is not noticed until the activity is recreated.
	 */
	private boolean mIsWXInstalled;
	
	private boolean mIsQQInstalled;
	
	private boolean mIsWeiboInstalled;
	
	@Override
	@AfterViews
	public void afterViewsInit() {
		toolbarInit(mToolbar);
		if(ServerConfig.IS_OPEN_OVERSEAS) {
			tv_overseas_login.setVisibility(View.VISIBLE);
		}
		
		// Registered here and unregistered in onDestroy, so WX login results are received for the
		// whole life of the activity, not only while it is resumed.
		mReceiver = new wxLoginReceiver();
		IntentFilter intent = new IntentFilter("wx_login");
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intent);
		
		mIsWXInstalled = mApp.mIwxapi.isWXAppInstalled();
		mIsQQInstalled = mApp.mTencent.isSupportSSOLogin(this);
		mIsWeiboInstalled = WeiboShareSDK.createWeiboAPI(this, "WEIBO_APP_KEY").isWeiboAppInstalled();
		
	}

	@Override
	public void onResume() {
		// Paired with unregisterBus in onPause, so onLoginEvent is delivered only while this
		// screen is resumed.
		registerBus(this);
		super.onResume();
		MobclickAgent.onPageStart(LoginActivity.class.getName());
		MobclickAgent.onResume(this);
		
	}

	@Override
	public void onPause() {
		unregisterBus(this);
		super.onPause();
		MobclickAgent.onPageEnd(LoginActivity.class.getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	@Override
	public String getAccount() {
		// Trimming means whitespace-only input counts as empty in the btn_login check.
		return mETAccount.getText().toString().trim();
	}

	@Override
	public String getPassword() {
		return mETPassword.getText().toString().trim();
	}

	@Override
	public void login() {
		mUserPresenter.login(getAccount(), getPassword());
	}

	@Override
	public void thirdLogin(UserConfig.LoginType type) {
		mUserPresenter.thirdLogin(type);
	}

	@Click({ R.id.tv_forget_password, R.id.btn_login, R.id.iv_wx, R.id.iv_qq, R.id.iv_sn })
	void viewClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget_password:
			FindPasswordActivity_.intent(this).start();
			break;
		case R.id.btn_login:
			// Example: an account of "  " trims to "", so the prompt is shown and no login request
			// is sent.
			if (TextUtils.isEmpty(getAccount()) || TextUtils.isEmpty(getPassword())) {
				showMessage(this, "请输入用户名和密码");
			} else {
				login();
			}
			break;
		case R.id.iv_wx:
			// When the client is missing, a message is shown and no third-party login is started;
			// the same pattern is used for QQ and SN below.
			if(!mIsWXInstalled) {
				showMessage("您没有安装微信客户端");
			}else {
				thirdLogin(UserConfig.LoginType.WX);
			}
			break;
		case R.id.iv_qq:
			if(!mIsQQInstalled) {
				showMessage("您没有安装QQ客户端");
			}else {
				thirdLogin(UserConfig.LoginType.QQ);
			}
			break;
		case R.id.iv_sn:
			if(!mIsWeiboInstalled) {
				showMessage("您没有安装微博客户端");
			}else {
				thirdLogin(UserConfig.LoginType.SN);
			}
			break;
		default:
			break;
		}
	}

	@Subscribe
	public void onLoginEvent(LoginEvent e) {
		// On failure the server's message is shown and the screen stays open for another attempt.
		if (e.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
			mBus.post(new RefreshUserInfoEvent());  
			mBus.post(new CommonEvent(UserConfig.EventType.USER_STATUS, null));
			mBus.post(new AutoPublishEvent(1));
			// Refreshes cart data for the newly logged-in user.
			mPresenter.cartProductList(false); //更新购物车数据
			if(!TextUtils.isEmpty(mJumpUrl)){
				UiUtils.jumpToActivity(mJumpUrl);
			}
			// Runs after the optional jump, so the login screen drops out of the back stack either
			// way.
			finish();
		} else {
			showMessage(this, e.mJsonBean.getMessage());
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_reg) {
			RegisterActivity_.intent(this).start();
		}
		// The base handling still runs after a registration click.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// mSsoHandler is checked for null because it may be unset when no SN authorization is in
		// progress; the Tencent result is forwarded every time.
		if(mApp.mSsoHandler != null)
		{
			mApp.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}	
		mApp.mTencent.onActivityResult(requestCode, resultCode,data);
		 
	}
	
	/**
	 * Builds a WX third-party login from the broadcast's openId, nick, head and unionid extras,
	 * with the login type fixed to WX.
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
