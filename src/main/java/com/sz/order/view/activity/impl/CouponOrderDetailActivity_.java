/*
 * Subclass that carries out the wiring the annotations on CouponOrderDetailActivity ask for. In
 * onCreate it sets the presenters and extras before super.onCreate, then sets the layout. Setting
 * the layout fires the notifier, which binds every view field and click listener and then calls
 * afterViewsInit. So views are never touched before they exist. The nested IntentBuilder_ starts
 * this screen from a context, a platform fragment or a support fragment, with typed setters for
 * both extras.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.bean.CouponDetailBean;
import com.sz.order.bean.CouponOrderListBean;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.CouponOrderDetailPresenter_;
import com.sz.order.presenter.MyCouponPresenter_;
import com.sz.order.presenter.UserPresenter_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CouponOrderDetailActivity_
    extends CouponOrderDetailActivity
    implements HasViews, OnViewChangedListener
{

    public static final String M_COUPON_DETAIL_BEAN_EXTRA = "CouponDetailBean";
    public static final String ORDER_BEAN_EXTRA = "CouponOrderListBean";
    /**
     * Notifier owned by this instance. It holds the listener registered in init_ and is fired by
     * every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while init_ and super.onCreate run, so the
        // listener registers with it. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the restore fires notifyViewChanged, which runs onViewChanged
        // to bind the views.
        setContentView(R.layout.activity_ticket_order_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The base-class fields and both presenters are filled before super.onCreate, so they
        // already exist when the parent's lifecycle code runs.
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(this);
        mUPresenter = UserPresenter_.getInstance_(this);
        mPresenter = CouponOrderDetailPresenter_.getInstance_(this);
        mCouponPresenter = MyCouponPresenter_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every overload notifies after setting content, so view binding runs again whenever the
        // content view changes.
        super.setContentView(layoutResID);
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

    public static CouponOrderDetailActivity_.IntentBuilder_ intent(Context context) {
        return new CouponOrderDetailActivity_.IntentBuilder_(context);
    }

    public static CouponOrderDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new CouponOrderDetailActivity_.IntentBuilder_(fragment);
    }

    public static CouponOrderDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new CouponOrderDetailActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is used.
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up every @ViewById field by id. An id that is missing from the layout gives null,
        // which is why the listeners below are attached only to non-null views.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        rl_detail = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_detail));
        imageView2 = ((ImageView) hasViews.internalFindViewById(R.id.imageView2));
        applyRefund = ((TextView) hasViews.internalFindViewById(R.id.tv_apply_refund));
        btnPay = ((TextView) hasViews.internalFindViewById(R.id.tvSubmit));
        layoutRefundDetail = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutRefundDetail));
        layoutSuishi = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutSuishi));
        empterView = ((TextView) hasViews.internalFindViewById(R.id.seach_no_result));
        scroll_view = ((ScrollView) hasViews.internalFindViewById(R.id.scroll_view));
        mEvaluate = ((TextView) hasViews.internalFindViewById(R.id.evaluate_btn));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvPrice = ((TextView) hasViews.internalFindViewById(R.id.tvPrice));
        textView1 = ((TextView) hasViews.internalFindViewById(R.id.textView1));
        tvSuishi = ((TextView) hasViews.internalFindViewById(R.id.tvSuishi));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tvContent));
        imageView1 = ((ImageView) hasViews.internalFindViewById(R.id.imageView1));
        layoutYuyue = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutYuyue));
        layoutStatus = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutStatus));
        textView10 = ((TextView) hasViews.internalFindViewById(R.id.textView10));
        tv_ticketNum = ((TextView) hasViews.internalFindViewById(R.id.tv_ticketNum));
        tvStatus = ((TextView) hasViews.internalFindViewById(R.id.tvStatus));
        tv_apply_yuyue = ((TextView) hasViews.internalFindViewById(R.id.tv_apply_yuyue));
        tvYuyueHosp = ((TextView) hasViews.internalFindViewById(R.id.tvYuyueHosp));
        tv_yuyuePro = ((TextView) hasViews.internalFindViewById(R.id.tv_yuyuePro));
        tv_yuyueTime = ((TextView) hasViews.internalFindViewById(R.id.tv_yuyueTime));
        tv_yuyueStatus = ((TextView) hasViews.internalFindViewById(R.id.tv_yuyueStatus));
        tv_ordNum = ((TextView) hasViews.internalFindViewById(R.id.tv_ordNum));
        tv_phone = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        layoutPayDay = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutPayDay));
        tv_payTime = ((TextView) hasViews.internalFindViewById(R.id.tv_payTime));
        tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        tv_price = ((TextView) hasViews.internalFindViewById(R.id.tv_price));
        // The two alias fields point at the views already found for btnPay and applyRefund.
        tvSubmit = btnPay;
        tv_apply_refund = applyRefund;
        if (rl_detail!= null) {
            // Each listener forwards to the parent's onClick, which picks the action from the view
            // id.
            rl_detail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponOrderDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (applyRefund!= null) {
            applyRefund.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponOrderDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (btnPay!= null) {
            btnPay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponOrderDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (layoutRefundDetail!= null) {
            layoutRefundDetail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponOrderDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (layoutSuishi!= null) {
            layoutSuishi.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponOrderDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (tv_apply_yuyue!= null) {
            tv_apply_yuyue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponOrderDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (mEvaluate!= null) {
            mEvaluate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponOrderDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        // Runs last so that afterViewsInit sees bound views such as mToolbar.
        afterViewsInit();
    }

    /**
     * Reads only the keys present in the intent. A missing key leaves its field unchanged, so
     * orderBean stays null when the caller omits it.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ORDER_BEAN_EXTRA)) {
                orderBean = ((CouponOrderListBean) extras_.getSerializable(ORDER_BEAN_EXTRA));
            }
            if (extras_.containsKey(M_COUPON_DETAIL_BEAN_EXTRA)) {
                mCouponDetailBean = ((CouponDetailBean) extras_.getSerializable(M_COUPON_DETAIL_BEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Extras are read again when a new intent is set, so orderBean and mCouponDetailBean
        // follow the newest intent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CouponOrderDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the matching constructor. It decides which object
         * starts the screen.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CouponOrderDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CouponOrderDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CouponOrderDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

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
         * Stores the bean under the same key that injectExtras_ reads.
         */
        public CouponOrderDetailActivity_.IntentBuilder_ orderBean(CouponOrderListBean orderBean) {
            return super.extra(ORDER_BEAN_EXTRA, orderBean);
        }

        /**
         * Stores the coupon info under the key that injectExtras_ reads into mCouponDetailBean.
         */
        public CouponOrderDetailActivity_.IntentBuilder_ mCouponDetailBean(CouponDetailBean mCouponDetailBean) {
            return super.extra(M_COUPON_DETAIL_BEAN_EXTRA, mCouponDetailBean);
        }

    }

}
