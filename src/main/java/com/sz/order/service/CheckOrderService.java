/*
 * Polls the server for the payment result of a goods order and of a coupon order, each started by
 * its own intent extra, and stops itself once both are settled. Each check runs off the main
 * thread after a 3-second delay. The presenter's answer comes back as a bus event, which either
 * ends that side or schedules the next check. Both completion flags start true, so a start
 * carrying only one id stops the service as soon as that side ends.
 */
package com.sz.order.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.common.eventbus.Subscribe;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.eventbus.event.CheckCouponEvent;
import com.sz.order.eventbus.event.CheckOrderEvent;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.presenter.PayPresenter;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

/**
 * 检查商品订单支付状态
 */
@EService
public class CheckOrderService extends Service {
	@Bean
	MallPresenter mPresenter;
	@Bean
	PayPresenter mCouponPresenter;
	private String payid = "";
	private String couponid = "";
	private int count = 0;
	private int couponCount = 0;
	/**
	 * A side is false only while its id is being polled; stopService needs both to be true.
	 */
	private boolean mOrderCompelete = true, mCouponCompelete = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		ScopedBus_.getInstance_(this).register(this);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("payid")) {
			payid = intent.getStringExtra("payid");
			if (!TextUtils.isEmpty(payid)) {
				//已收到支付id，检查订单这边完成权限置为false
				mOrderCompelete = false;
				// Resetting the counter gives a new payid a full five tries, even if an earlier id
				// was still being polled.
				count = 0;
				checkOrder();
			}
		}
		if (intent != null && intent.hasExtra("couponid")) {
			couponid = intent.getStringExtra("couponid");
			if (!TextUtils.isEmpty(couponid)) {
				//已收到支付id，检查优惠券这边完成权限置为false
				mCouponCompelete = false;
				couponCount = 0;
				checkCouponOrder();
			}
		}
		return super.onStartCommand(intent, flags, startId);

	}
	

	
	@Background(delay = 3000l)
	void checkOrder() {
		LogUtils.e("检查商品订单状态");
		//检查5次
		if(count++ < 5  && !TextUtils.isEmpty(payid)){
			mPresenter.checkOrder(payid, this.getClass().getSimpleName());
		}else {
			mOrderCompelete = true;
			stopService();
		}
		
	}

	@Background(delay = 3000l)
	void checkCouponOrder() {
		LogUtils.e("检查优惠券订单状态");
		// Same five-try rule as checkOrder, counted separately for the coupon side.
		if(couponCount++ < 5  && !TextUtils.isEmpty(couponid)){
			mCouponPresenter.getPayResult(couponid, "",this.getClass().getSimpleName());
		}else{
			mCouponCompelete = true;
			stopService();
		}
	}


	
	private void stopService(){
		// Each side calls this when it ends; the service stops only when the second side finishes.
		if(mCouponCompelete && mOrderCompelete)
			this.stopSelf();
	}

	@Override
	public void onDestroy() {
		ScopedBus_.getInstance_(this).unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onCheckCouponOrder(CheckCouponEvent event) {
		// Ignores answers meant for other senders, or for an older couponid, by matching the
		// simple class name and the current id.
		if (this.getClass().getSimpleName().equals(event.from) && couponid.equals(event.couponid)) {
			if (event.event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
				mCouponCompelete = true;
				stopService();
			} else {
				checkCouponOrder();
			}
		}
	}

	@Subscribe
	public void onCheckOrder(CheckOrderEvent event) {
		if (this.getClass().getSimpleName().equals(event.from) && payid.equals(event.payid)) {
			if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
				mOrderCompelete = true;
				stopService();
			} else {
				// A result that is not SUCCESS schedules the next delayed check, which uses up one
				// of the five tries.
				checkOrder();
			}
		}

	}

}
