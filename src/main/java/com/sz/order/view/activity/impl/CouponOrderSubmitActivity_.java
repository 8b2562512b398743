/*
 * Adds setup around CouponOrderSubmitActivity before the parent's afterViewsInit runs, and moves
 * the parent's bus handlers onto the UI thread. onCreate first injects the application, bus,
 * presenters and intent extras. It then sets the layout, which fires onViewChangedNotifier_ and so
 * calls onViewChanged to bind views and click listeners before calling afterViewsInit. Extras are
 * read again whenever setIntent replaces the intent. The nested IntentBuilder_ is the caller's
 * side: it writes the same extra keys and chooses how the activity is started.
 */
package com.sz.order.view.activity.impl;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.CouponDetailBean;
import com.sz.order.bean.CouponOrderDetailBean;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.eventbus.event.CheckCouponEvent;
import com.sz.order.eventbus.event.CreateCouponOrderEvent;
import com.sz.order.presenter.MyCouponPresenter_;
import com.sz.order.presenter.PayPresenter_;
import com.sz.order.presenter.UserPresenter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CouponOrderSubmitActivity_
        extends CouponOrderSubmitActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * The builder methods write these keys and injectExtras_ reads them back, so both sides must
     * use identical strings or the fields keep their defaults.
     */
    public final static String NEED_CREATE_NEW_ORDER_EXTRA = "needCreateNewOrder";
    public final static String TYPE_ID_EXTRA = "typeId";
    public final static String ORDER_DETAIL_BEAN_EXTRA = "CouponOrderDetailBean";
    public final static String DETAIL_BEAN_EXTRA = "CouponDetailBean";
    /**
     * Collects the listeners registered during init_ and is notified on every setContentView
     * overload, so each content change rebinds views and listeners.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so the registration inside init_
        // attaches to this activity's own notifier; the old one is restored once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the presenters, bus and extras are already assigned while
        // the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; it triggers onViewChanged and then
        // afterViewsInit, so view setup always sees the injected fields and extras.
        setContentView(R.layout.activity_coupon_order_submit);
    }

    /**
     * Each presenter and the bus are obtained with this activity as context; the extras are
     * injected last, after the dependencies.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(this);
        mUPresenter = UserPresenter_.getInstance_(this);
        mPresenter = PayPresenter_.getInstance_(this);
        mCouponPresenter = MyCouponPresenter_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after super.setContentView, so findViewById can already resolve the new
        // layout's views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CouponOrderSubmitActivity_.IntentBuilder_ intent(Context context) {
        return new CouponOrderSubmitActivity_.IntentBuilder_(context);
    }

    public static CouponOrderSubmitActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CouponOrderSubmitActivity_.IntentBuilder_(fragment);
    }

    public static CouponOrderSubmitActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new CouponOrderSubmitActivity_.IntentBuilder_(fragment);
    }

    /**
     * Unchecked cast: the caller's target type picks T, so a view of the wrong class fails with
     * ClassCastException at the assignment, not here.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    /**
     * Any lookup returns null when the layout lacks that id. Every listener is attached behind a
     * null check, and each listener forwards the clicked view to the parent's single
     * onClick(View).
     */
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        rbAlipay = ((RadioButton) hasViews.internalFindViewById(R.id.rbAlipay));
        rbWeixin = ((RadioButton) hasViews.internalFindViewById(R.id.rbWeixin));
        rbYinlian = ((RadioButton) hasViews.internalFindViewById(R.id.rbYinlian));
        layoutAlipay = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutAlipay));
        layoutWeixin = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutWeixin));
        layoutYinlian = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutYinlian));
        layoutDiyong = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutDiyong));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvPrice = ((TextView) hasViews.internalFindViewById(R.id.tvPrice));
        tvTotalPrice = ((TextView) hasViews.internalFindViewById(R.id.tvTotalPrice));
        tvPhone = ((TextView) hasViews.internalFindViewById(R.id.tvPhone));
        tvPhoneInfo = ((TextView) hasViews.internalFindViewById(R.id.tvPhoneInfo));
        layoutPay = hasViews.internalFindViewById(R.id.layoutPay);
        // Submit and modify-phone views are only needed for their listeners, so they stay locals
        // instead of fields.
        View view_tvSubmit = hasViews.internalFindViewById(R.id.tvSubmit);
        View view_layoutModifyPhone = hasViews.internalFindViewById(R.id.layoutModifyPhone);
        if (view_tvSubmit!= null) {
            view_tvSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponOrderSubmitActivity_.this.onClick(view);
                }

            });
        }
        if (view_layoutModifyPhone!= null) {
            view_layoutModifyPhone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponOrderSubmitActivity_.this.onClick(view);
                }

            });
        }
        if (layoutAlipay!= null) {
            layoutAlipay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponOrderSubmitActivity_.this.onClick(view);
                }

            });
        }
        if (layoutWeixin!= null) {
            layoutWeixin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponOrderSubmitActivity_.this.onClick(view);
                }

            });
        }
        if (layoutYinlian!= null) {
            layoutYinlian.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponOrderSubmitActivity_.this.onClick(view);
                }

            });
        }
        // Comes last so the parent's setup runs with every view field assigned and every listener
        // attached.
        afterViewsInit();
    }

    /**
     * Only keys present in the bundle overwrite fields; absent keys keep the current value, e.g.
     * an intent carrying just typeId=3 changes typeId and leaves detailBean and orderDetailBean as
     * they were. With no extras at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(DETAIL_BEAN_EXTRA)) {
                detailBean = ((CouponDetailBean) extras_.getSerializable(DETAIL_BEAN_EXTRA));
            }
            if (extras_.containsKey(ORDER_DETAIL_BEAN_EXTRA)) {
                this.orderDetailBean = ((CouponOrderDetailBean) extras_.getSerializable(ORDER_DETAIL_BEAN_EXTRA));
            }
            if (extras_.containsKey(NEED_CREATE_NEW_ORDER_EXTRA)) {
                needCreateNewOrder = ((boolean) extras_.getBoolean(NEED_CREATE_NEW_ORDER_EXTRA));
            }
            if (extras_.containsKey(TYPE_ID_EXTRA)) {
                typeId = ((int) extras_.getInt(TYPE_ID_EXTRA));
            }
        }
    }

    /**
     * Re-injects so the extra fields follow the replacing intent; views already set up by
     * afterViewsInit are not refreshed here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Bus events can be posted from any thread, so the parent handler is posted to the UI thread
     * with no delay instead of running on the poster's thread.
     */
    @Override
    @Subscribe
    public void onPayResultEvent(final CheckCouponEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CouponOrderSubmitActivity_.super.onPayResultEvent(event);
            }

        }, 0L);
    }

    /**
     * Same UI-thread hand-off as the pay result handler, for the order-created event.
     */
    @Override
    @Subscribe
    public void onCouponOrderCreatedEvent(final CreateCouponOrderEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CouponOrderSubmitActivity_.super.onCouponOrderCreatedEvent(event);
            }

        }, 0L);
    }

    /**
     * Builds the launch intent for this activity and remembers at most one fragment, set by the
     * constructor used, so results can be routed back to it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<CouponOrderSubmitActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CouponOrderSubmitActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The intent's context is the fragment's host activity; the fragment itself is kept to
            // receive the result.
            super(fragment.getActivity(), CouponOrderSubmitActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CouponOrderSubmitActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the launcher in precedence order: support fragment, then framework fragment,
         * then an Activity context, then any other context. Options are passed only from
         * JELLY_BEAN on, where the Bundle-taking overloads exist.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    // A non-Activity context cannot receive a result, so it falls back to a plain
                    // startActivity and requestCode is not used.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
         * Each typed setter stores one extra under the shared key and returns the builder, so
         * calls can be chained before start or startForResult.
         */
        public CouponOrderSubmitActivity_.IntentBuilder_ detailBean(CouponDetailBean detailBean) {
            return super.extra(DETAIL_BEAN_EXTRA, detailBean);
        }

        public CouponOrderSubmitActivity_.IntentBuilder_ orderDetailBean(CouponOrderDetailBean orderDetailBean) {
            return super.extra(ORDER_DETAIL_BEAN_EXTRA, orderDetailBean);
        }

        public CouponOrderSubmitActivity_.IntentBuilder_ needCreateNewOrder(boolean needCreateNewOrder) {
            return super.extra(NEED_CREATE_NEW_ORDER_EXTRA, needCreateNewOrder);
        }

        public CouponOrderSubmitActivity_.IntentBuilder_ typeId(int typeId) {
            return super.extra(TYPE_ID_EXTRA, typeId);
        }

    }

}
