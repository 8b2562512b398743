/*
 * Sets the presenter and the bus on PublishTopicService. Its three picture-event handlers are
 * reposted to the main thread with no delay, so when the bus fires them on another thread, their
 * presenter calls, toasts and queue changes still run on the UI thread.
 */
package com.sz.order.service;

import android.content.Context;

import com.google.common.eventbus.Subscribe;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.eventbus.event.CompressFileEvent;
import com.sz.order.eventbus.event.EvaluationPicUploadedEvent;
import com.sz.order.eventbus.event.PicParamsReadiedEvent;
import com.sz.order.presenter.CommunityPresenter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class PublishTopicService_ extends PublishTopicService {

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	private void init_() {
		mPresenter = CommunityPresenter_.getInstance_(this);
		mBus = ScopedBus_.getInstance_(this);
	}

	@Override
	public void onCreate() {
		// Must run before the base onCreate, which calls register on mBus; otherwise mBus would
		// still be null there.
		init_();
		super.onCreate();
	}

	@Override
	@Subscribe
	public void onPicCompressEvent(final CompressFileEvent event) {
		// The override keeps @Subscribe so the bus delivers to this wrapper, which hands the event
		// to the base handler on the UI thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				PublishTopicService_.super.onPicCompressEvent(event);
			}
		}, 0L);
	}

	@Override
	@Subscribe
	public void onPicParamsReadiedEvent(final PicParamsReadiedEvent event) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				PublishTopicService_.super.onPicParamsReadiedEvent(event);
			}
		}, 0L);
	}

	@Override
	@Subscribe
	public void onPicUploadedEvent(final EvaluationPicUploadedEvent event) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				PublishTopicService_.super.onPicUploadedEvent(event);
			}
		}, 0L);
	}

	public static class IntentBuilder_ extends ServiceIntentBuilder<IntentBuilder_> {

		public IntentBuilder_(Context context) {
			super(context, PublishTopicService_.class);
		}

	}

}
