/*
 * Wires the presenters into CheckOrderService and makes its two check methods run on a background
 * executor after a 3000 ms delay. Each call therefore returns at once, and the real check runs
 * later on a worker thread.
 */
package com.sz.order.service;

import android.content.Context;

import com.sz.order.presenter.MallPresenter_;
import com.sz.order.presenter.PayPresenter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class CheckOrderService_ extends CheckOrderService {


	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	private void init_() {
		mPresenter = MallPresenter_.getInstance_(this);
		mCouponPresenter = PayPresenter_.getInstance_(this);
	}

	@Override
	public void onCreate() {
		// The presenters are set before the base onCreate registers on the bus, so no event
		// handler sees them as null.
		init_();
		super.onCreate();
	}

	@Override
	void checkOrder() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000l, "") {
			@Override
			public void execute() {
				try {
					CheckOrderService_.super.checkOrder();
				} catch (Throwable e) {
					// A throwable from the check goes to the default uncaught-exception handler
					// instead of staying inside the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	void checkCouponOrder() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000l, "") {
			@Override
			public void execute() {
				try {
					CheckOrderService_.super.checkCouponOrder();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	public static class IntentBuilder_ extends ServiceIntentBuilder<IntentBuilder_> {

		public IntentBuilder_(Context context) {
			super(context, CheckOrderService_.class);
		}

	}

}
