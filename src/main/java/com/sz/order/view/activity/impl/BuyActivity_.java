/*
 * Subclass of BuyActivity that does the injection and wiring its annotations ask for, and is the
 * class actually launched. onCreate makes its own notifier current while init_ registers this
 * activity as a listener, assigns the application, bus, presenters and adapter, and reads the
 * extras; it then restores the previous notifier. Each setContentView call makes the notifier call
 * onViewChanged, which binds every view field, attaches click listeners that forward to click(),
 * and finally calls afterViewsInit. scro and cartProductList are overridden to post the parent's
 * code to the UI thread after 100ms. IntentBuilder_ builds the launching intent with the same
 * extra keys injectExtras_ reads.
 */
package com.sz.order.view.activity.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sz.order.R;
import com.sz.order.adapter.SpeAdapter_;
import com.sz.order.bean.ProductBean;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.MallPresenter_;
import com.sz.order.presenter.UserPresenter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BuyActivity_ extends BuyActivity
	implements HasViews, OnViewChangedListener
{

	public static final String M_BEAN_EXTRA = "bean";
	public static final String TYPE_EXTRA = "type";
	/**
	 * Holds this activity as a listener, so each setContentView variant below can hand it the new
	 * view hierarchy.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier returns the notifier that was current. Registration inside init_
		// therefore goes to onViewChangedNotifier_, and the old one is put back afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Called after super.onCreate and after the extras are injected, so mBean and type are set
		// before onViewChanged runs afterViewsInit.
		setContentView(R.layout.activity_buy);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		mApp = AiYaApplication_.getInstance();
		mBus = ScopedBus_.getInstance_(this);
		mUPresenter = UserPresenter_.getInstance_(this);
		mAdapter = SpeAdapter_.getInstance_(this);
		mPresenter = MallPresenter_.getInstance_(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(android.app.Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	public static IntentBuilder_ intent(android.support.v4.app.Fragment fragSupport) {
		return new IntentBuilder_(fragSupport);
	}

	/**
	 * Each field is only overwritten when its key is present. A missing bean extra leaves mBean
	 * null, and a missing type extra leaves type at 0.
	 */
	private void injectExtras_() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey(BuyActivity.EXTRA_BEAN)) {
				mBean = ((ProductBean) extras_.getSerializable(BuyActivity.EXTRA_BEAN));
			}
			if (extras_.containsKey(BuyActivity.EXTRA_TYPE)) {
				type = extras_.getInt(BuyActivity.EXTRA_TYPE);
			}
		}
	}

	@Override
	public<T extends View> T internalFindViewById(int id) {
		return ((T) this.findViewById(id));
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// An id missing from the layout gives null, and listeners below are attached only to views
		// that were found.
		mTVCount = ((EditText) hasViews.internalFindViewById(R.id.tv_sum));
		mLLSpe = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_spe));
		mGVSpe = ((RecyclerView) hasViews.internalFindViewById(R.id.gv_spe));
		mTVSpeTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_spe_title));
		mTVUnitPrice = ((TextView) hasViews.internalFindViewById(R.id.tv_unit_price));
		mIvSub = ((ImageView) hasViews.internalFindViewById(R.id.iv_sub));
		mIvPlus = ((ImageView) hasViews.internalFindViewById(R.id.iv_plus));
		mIVPic = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.iv_img));
		mRootLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_root));
		mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.sv_view));
		mLLInner = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_inner));
		mRLPro = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_pro));
		mTVRemain = ((TextView) hasViews.internalFindViewById(R.id.tv_remain));
		View view_tv_ok = hasViews.internalFindViewById(R.id.tv_ok);
		View view_iv_close = hasViews.internalFindViewById(R.id.iv_close);
		if (mIvPlus!= null) {
			mIvPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BuyActivity_.this.click(view);
				}
			});
		}
		if (mIvSub!= null) {
			mIvSub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BuyActivity_.this.click(view);
				}
			});
		}
		if (view_tv_ok!= null) {
			view_tv_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BuyActivity_.this.click(view);
				}
			});
		}
		if (view_iv_close!= null) {
			view_iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BuyActivity_.this.click(view);
				}
			});
		}
		if (mRLPro!= null) {
			mRLPro.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BuyActivity_.this.click(view);
				}
			});
		}
		// Runs last, so afterViewsInit can rely on every view field above being assigned.
		afterViewsInit();
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	void scro(final int offset) {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				BuyActivity_.super.scro(offset);
			}
		}, 100L);
	}

	@Override
	public void cartProductList() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				BuyActivity_.super.cartProductList();
			}
		}, 100L);
	}

	public static class IntentBuilder_
		extends ActivityIntentBuilder<IntentBuilder_>
	{

		private android.app.Fragment fragment_;
		private android.support.v4.app.Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, BuyActivity_.class);
		}

		public IntentBuilder_(android.app.Fragment fragment) {
			super(fragment.getActivity(), BuyActivity_.class);
			fragment_ = fragment;
		}

		public IntentBuilder_(android.support.v4.app.Fragment fragment) {
			super(fragment.getActivity(), BuyActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			if (fragmentSupport_!= null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (fragment_!= null) {
					if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
						fragment_.startActivityForResult(intent, requestCode, lastOptions);
					} else {
						fragment_.startActivityForResult(intent, requestCode);
					}
				} else {
					if (context instanceof Activity) {
						Activity activity = ((Activity) context);
						ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
					} else {
						if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN) {
							context.startActivity(intent, lastOptions);
						} else {
							context.startActivity(intent);
						}
					}
				}
			}
			return new PostActivityStarter(context);
		}

		/**
		 * Writes the extra under EXTRA_TYPE, the same key injectExtras_ reads.
		 */
		public IntentBuilder_ type(int type) {
			return super.extra(BuyActivity.EXTRA_TYPE, type);
		}

		public IntentBuilder_ mBean(ProductBean mBean) {
			return super.extra(BuyActivity.EXTRA_BEAN, mBean);
		}

	}

}
