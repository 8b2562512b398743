/*
 * Subclass of RefundActivity that carries out what its annotations ask for. onCreate installs this
 * instance's notifier, injects the inflater, application, bus, presenters and intent extras, then
 * restores the previous notifier and sets the layout. Each setContentView variant notifies
 * listeners, which calls onViewChanged; that binds every view field, attaches click listeners
 * forwarding to click, and runs afterViewsInit last. IntentBuilder_ builds a launch intent with
 * the type and order extras and starts it from a Context, a platform Fragment or a support
 * Fragment.
 */
package com.sz.order.view.activity.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.bean.MyOrderBean;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.MallPresenter_;
import com.sz.order.presenter.UserPresenter_;
import com.sz.order.widget.SquareGridLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RefundActivity_
    extends RefundActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Same keys as RefundActivity's EXTRA constants, so extras written by either side are read
     * here.
     */
    public static final String TYPE_EXTRA = "type";
    public static final String M_ORDER_BEAN_EXTRA = "order";
    /**
     * Per-instance notifier; this activity registers on it during init_, and setContentView fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets the static registration inside init_ attach to it;
        // restoring the previous one afterwards leaves whatever notifier was current before
        // untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the swap is undone, and this call triggers view binding, so
        // afterViewsInit runs at the end of onCreate.
        setContentView(R.layout.activity_refund);
    }

    /**
     * Runs before super.onCreate, so the presenters, bus and extras are already set when the base
     * class onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(this);
        mUPresenter = UserPresenter_.getInstance_(this);
        mPresenter = MallPresenter_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Every setContentView form notifies, so the fields are bound whichever form is used; each
     * call binds them again and runs afterViewsInit again.
     */
    @Override
    public void setContentView(int layoutResID) {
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

    /**
     * Entry points for the fluent builder; the argument decides who starts the activity in
     * startForResult.
     */
    public static RefundActivity_.IntentBuilder_ intent(Context context) {
        return new RefundActivity_.IntentBuilder_(context);
    }

    public static RefundActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RefundActivity_.IntentBuilder_(fragment);
    }

    public static RefundActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new RefundActivity_.IntentBuilder_(fragment);
    }

    /**
     * The cast is unchecked, so a view of another type only fails at the assignment in the caller.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    /**
     * Any id missing from the layout leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mGridLayout = ((SquareGridLayout) hasViews.internalFindViewById(R.id.sgl_container));
        mProductContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_product_container));
        mGoodStatusContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_good_status));
        mTVFreight = ((TextView) hasViews.internalFindViewById(R.id.tv_freight));
        mTVTotalPrice = ((TextView) hasViews.internalFindViewById(R.id.tv_total_price));
        mRBReason1 = ((RadioButton) hasViews.internalFindViewById(R.id.rb_reason1));
        mRBReason2 = ((RadioButton) hasViews.internalFindViewById(R.id.rb_reason2));
        mRBReason3 = ((RadioButton) hasViews.internalFindViewById(R.id.rb_reason3));
        mRBReason4 = ((RadioButton) hasViews.internalFindViewById(R.id.rb_reason4));
        mRBReason5 = ((RadioButton) hasViews.internalFindViewById(R.id.rb_reason5));
        mRBReason6 = ((RadioButton) hasViews.internalFindViewById(R.id.rb_reason6));
        mRBReason7 = ((RadioButton) hasViews.internalFindViewById(R.id.rb_reason7));
        mRBReason8 = ((RadioButton) hasViews.internalFindViewById(R.id.rb_reason8));
        mRBReason9 = ((RadioButton) hasViews.internalFindViewById(R.id.rb_reason9));
        mRBReason10 = ((RadioButton) hasViews.internalFindViewById(R.id.rb_reason10));
        mRBGoodYes = ((RadioButton) hasViews.internalFindViewById(R.id.rb_good_yes));
        mRBGoodNo = ((RadioButton) hasViews.internalFindViewById(R.id.rb_good_no));
        mETReason = ((EditText) hasViews.internalFindViewById(R.id.et_des));
        mTVReason1 = ((TextView) hasViews.internalFindViewById(R.id.tv_reason1));
        mTVReason2 = ((TextView) hasViews.internalFindViewById(R.id.tv_reason2));
        mTVReason3 = ((TextView) hasViews.internalFindViewById(R.id.tv_reason3));
        mTVReason4 = ((TextView) hasViews.internalFindViewById(R.id.tv_reason4));
        mTVReason5 = ((TextView) hasViews.internalFindViewById(R.id.tv_reason5));
        mTVReason6 = ((TextView) hasViews.internalFindViewById(R.id.tv_reason6));
        mTVReason7 = ((TextView) hasViews.internalFindViewById(R.id.tv_reason7));
        mTVReason8 = ((TextView) hasViews.internalFindViewById(R.id.tv_reason8));
        mTVReason9 = ((TextView) hasViews.internalFindViewById(R.id.tv_reason9));
        mTVReason10 = ((TextView) hasViews.internalFindViewById(R.id.tv_reason10));
        mLLHuoKuan = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_huo_kuan));
        mLLKuan = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_kuan));
        // Click targets are looked up locally and not stored; a listener is attached only to those
        // present in the layout.
        View view_ll_reason1 = hasViews.internalFindViewById(R.id.ll_reason1);
        View view_ll_reason2 = hasViews.internalFindViewById(R.id.ll_reason2);
        View view_ll_reason3 = hasViews.internalFindViewById(R.id.ll_reason3);
        View view_ll_reason4 = hasViews.internalFindViewById(R.id.ll_reason4);
        View view_ll_reason5 = hasViews.internalFindViewById(R.id.ll_reason5);
        View view_ll_reason6 = hasViews.internalFindViewById(R.id.ll_reason6);
        View view_ll_reason7 = hasViews.internalFindViewById(R.id.ll_reason7);
        View view_ll_reason8 = hasViews.internalFindViewById(R.id.ll_reason8);
        View view_ll_reason9 = hasViews.internalFindViewById(R.id.ll_reason9);
        View view_ll_reason10 = hasViews.internalFindViewById(R.id.ll_reason10);
        View view_ll_good_yes = hasViews.internalFindViewById(R.id.ll_good_yes);
        View view_ll_good_no = hasViews.internalFindViewById(R.id.ll_good_no);
        View view_tv_apply_refund = hasViews.internalFindViewById(R.id.tv_apply_refund);
        // Every listener forwards to the same click method, which tells the rows apart by view id.
        if (view_ll_reason1 != null) {
            view_ll_reason1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RefundActivity_.this.click(view);
                }

            }
            );
        }
        if (view_ll_reason2 != null) {
            view_ll_reason2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RefundActivity_.this.click(view);
                }

            }
            );
        }
        if (view_ll_reason3 != null) {
            view_ll_reason3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RefundActivity_.this.click(view);
                }

            }
            );
        }
        if (view_ll_reason4 != null) {
            view_ll_reason4.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RefundActivity_.this.click(view);
                }

            }
            );
        }
        if (view_ll_reason5 != null) {
            view_ll_reason5.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RefundActivity_.this.click(view);
                }

            }
            );
        }
        if (view_ll_reason6 != null) {
            view_ll_reason6.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RefundActivity_.this.click(view);
                }

            }
            );
        }
        if (view_ll_reason7 != null) {
            view_ll_reason7.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RefundActivity_.this.click(view);
                }

            }
            );
        }
        if (view_ll_reason8 != null) {
            view_ll_reason8.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RefundActivity_.this.click(view);
                }

            }
            );
        }
        if (view_ll_reason9 != null) {
            view_ll_reason9.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RefundActivity_.this.click(view);
                }

            }
            );
        }
        if (view_ll_reason10 != null) {
            view_ll_reason10.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RefundActivity_.this.click(view);
                }

            }
            );
        }
        if (view_ll_good_yes != null) {
            view_ll_good_yes.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RefundActivity_.this.click(view);
                }

            }
            );
        }
        if (view_ll_good_no != null) {
            view_ll_good_no.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RefundActivity_.this.click(view);
                }

            }
            );
        }
        if (view_tv_apply_refund != null) {
            view_tv_apply_refund.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RefundActivity_.this.click(view);
                }

            }
            );
        }
        // Called last so that every field above is bound before afterViewsInit uses it.
        afterViewsInit();
    }

    /**
     * Keys that are absent keep the field defaults; with no extras at all type stays 0, which
     * selects the refund-only layout, and mOrderBean stays null.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("type")) {
                type = extras_.getInt("type");
            }
            if (extras_.containsKey(M_ORDER_BEAN_EXTRA)) {
                // The order travels as a Serializable and is cast back to MyOrderBean.
                mOrderBean = ((MyOrderBean) extras_.getSerializable(M_ORDER_BEAN_EXTRA));
            }
        }
    }

    /**
     * Re-injecting keeps type and mOrderBean in step with a replaced intent; the views are not
     * redrawn because afterViewsInit is not called.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Adds typed setters for the two extras; at most one of the fragment fields is set, chosen by
     * the constructor used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RefundActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RefundActivity_.class);
        }

        /**
         * The fragment's activity becomes the context, and the fragment is kept so a result is
         * delivered to it.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RefundActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RefundActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts from the support fragment first, then the platform fragment (passing options only
         * on API 16 or later), then an Activity context through ActivityCompat; a plain Context
         * starts without a request code, so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
            // Returned so the caller can chain further calls against the starting context.
            return new PostActivityStarter(context);

        }

        /**
         * Stores the refund mode under "type"; 1 selects return and refund in afterViewsInit.
         */
        public RefundActivity_.IntentBuilder_ type(int type) {
            return super.extra("type", type);
        }

        public RefundActivity_.IntentBuilder_ mOrderBean(MyOrderBean mOrderBean) {
            return super.extra(M_ORDER_BEAN_EXTRA, mOrderBean);
        }

    }

}
