/*
 * Keeps an XMPP connection open for the logged-in user and turns incoming messages that pass the
 * notification filter into notifications. A start, a login event or a network reconnect leads to
 * connect() and register(). The registration result, success or error, triggers login, and a
 * successful login adds the message listener. Library callbacks go through mHandler, so these
 * follow-up steps run on the thread whose looper built it. The service runs only while a
 * preference flag equals 1; logout drops the connection but leaves the service running.
 */
package com.sz.order.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.weldevel.xmpp.RegisterHandler;
import com.weldevel.xmpp.core.XmppManager;
import com.google.common.eventbus.Subscribe;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.common.NetChangeObserver;
import com.sz.order.common.NotificationHelper;
import com.sz.order.common.util.Base64Util;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.NetWorkUtil;
import com.sz.order.common.xmpp.XmppMessageListener;
import com.sz.order.common.xmpp.XmppNotificationFilter;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.eventbus.event.LoginEvent;
import com.sz.order.eventbus.event.LoginOutEvent;
import com.sz.order.receiver.NetworkStateReceiver;

import java.util.Map;

public class XmppService extends Service {
	

	/**
	 * Message codes posted to mHandler. LOGIN_FAILURE has no case there, so it is dropped.
	 */
	public static final int LOGIN_SUCCESS = 19, LOGIN_FAILURE = 20, REGISTER_SUCCESS = 21, REGISTER_ERROR = 22;
	
	private AiYaApplication mApp;
	
	private XmppManager mXmppManager;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 启动
	 */
	public static void start(Context context) {
		AiYaApplication app = AiYaApplication_.getInstance();
		// Any value other than 1 stops a running instance instead of starting one.
		if(app.mAppPrefs.isopenfire().get() == 1){
			Intent intent = new Intent(context, XmppService.class);
			context.startService(intent);
		}else{
			stop(app);
		}
	}
	
	public static void stop(Context c){
		c.stopService(new Intent(c, XmppService.class));
	}

	@Override
	public void onCreate() {
		mApp = AiYaApplication_.getInstance();
		ScopedBus_.getInstance_(this).register(this);
		// Registered here and removed in onDestroy, so network changes restart the connection only
		// while the service lives.
		NetworkStateReceiver.registerObserver(mObserver);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.e("XmppService onStartCommand");
		initConnection();
		return super.onStartCommand(intent, flags, startId);
	}

	private void initConnection() {
		if (checkLogin()) {
			connect();
			register();
		}
	}

	private void connect() {
		if (mXmppManager == null) {
			mXmppManager = XmppManager.getInstance();
		}
		String serviceName = mApp.mAppPrefs.openfireurl().get();
		// Reconnects only when the link is down or the configured server name differs from the one
		// in use. For example, a changed openfireurl preference forces a disconnect and then a
		// connect to the new server.
		if (!mXmppManager.isConnected() || !TextUtils.equals(mXmppManager.getServiceName(), serviceName)) {
			mXmppManager.setServiceName(serviceName);
			mXmppManager.disconnect();
			mXmppManager.connect();
		}
	}

	private void login() {
		if (checkLogin()) {
			LogUtils.e("开始登陆");
			mXmppManager.login( mApp.mUserPrefs.userId().get(), Base64Util.encodeToString(mApp.mUserPrefs.userId().get()),new XmppManager.LoginListener() {

				@Override
				public void onSuccess() {
					sendMessage(LOGIN_SUCCESS);
				}

				@Override
				public void onError(String error) {
					sendMessage(LOGIN_FAILURE);
				}
			});
		}
	}


	private boolean checkLogin() {
		// Being logged in needs both the flag and a non-empty user id, which is also the XMPP user
		// name.
		return mApp.mUserPrefs.isLogin().get() && !TextUtils.isEmpty(mApp.mUserPrefs.userId().get());
	}

	private void register() {
		LogUtils.e("开始注册");
		if(checkLogin()){
			RegisterHandler mRegisterHandler = RegisterHandler.newInstance(mXmppManager);
	    	mRegisterHandler.setUsername(mApp.mUserPrefs.userId().get());
	    	// Login later passes these same two values, so register and login stay in step.
	    	mRegisterHandler.setmPassword(Base64Util.encodeToString(mApp.mUserPrefs.userId().get()));
			mRegisterHandler.setRegisterListener(new RegisterHandler.RegisterListener() {
					@Override
					public void onSuccess() {
						sendMessage(REGISTER_SUCCESS);
					}
					@Override
					public void onError(String error) {
						sendMessage(REGISTER_ERROR);
					}
				});
			mRegisterHandler.registerUser();
		}
	}
	
	private void sendMessage(int what){
		mHandler.sendEmptyMessage(what);
	}
	
	/**
	 * Built at field initialisation, so it is bound to the looper of the thread that creates the
	 * service.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case LOGIN_SUCCESS:
				addMessageListener();
				break;
			case REGISTER_SUCCESS:
			// Both outcomes lead to login, so a failed registration does not block the login
			// attempt.
			case REGISTER_ERROR:
				login();
				break;
			default:
				break;
			}
		}
	};
	
	/** 添加新消息监听器 */
	private void addMessageListener() {
		// Each successful login adds another listener to the connection current at that moment.
		mXmppManager.getXmppConnection().addAsyncStanzaListener(
				new XmppMessageListener() {

					@Override
					public void processMessage(Map<String, String> params) {
						NotificationHelper.notify(mApp, params);
					}
				}, new XmppNotificationFilter());
	}
	
	

	@Override
	public void onDestroy() {
		LogUtils.e("onDestroy");
		NetworkStateReceiver.removeRegisterObserver(mObserver);
		ScopedBus_.getInstance_(this).unregister(this);
		if (mXmppManager != null) {
			mXmppManager.disconnect();
		}
		super.onDestroy();
	}
	
	@Subscribe
	public void onLoginEvent(LoginEvent event){
		LogUtils.e("用户登陆");
		if(checkLogin()){
			connect();
			register();
		}
	}

	@Subscribe
	public void onLogoutEvent(LoginOutEvent event){
		LogUtils.e("用户登出");
		// Only disconnects. The service and its network observer stay, so a later network connect
		// or login event connects again.
		if (mXmppManager != null) {
			mXmppManager.disconnect();
		}
	}
	
	private NetChangeObserver mObserver = new NetChangeObserver() {
		@Override
		public void onConnect(NetWorkUtil.netType type) {
			// Goes back through start, so the preference flag is checked again and onStartCommand
			// reruns initConnection.
			start(XmppService.this);
		}
	};
}
