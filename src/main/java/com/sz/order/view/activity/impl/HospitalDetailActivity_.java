/*
 * Extends HospitalDetailActivity to fill its injected members, bind its views and build launch
 * intents. onCreate makes this class's notifier current, injects the application, bus, presenters
 * and hospitalId extra before the parent's onCreate runs, then inflates the layout. Each
 * setContentView variant triggers onViewChanged, which looks up the views, routes the clicks of
 * eight views to the parent's onClick and finally calls afterViewsInit. IntentBuilder_ creates the
 * intent that starts this screen, from a Context or either kind of Fragment.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.sz.order.R;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.CollectPresenter_;
import com.sz.order.presenter.HospitalPresenter_;
import com.sz.order.presenter.UserPresenter_;
import com.sz.order.widget.NoScrollGridView;
import com.sz.order.widget.NoScrollListView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HospitalDetailActivity_
    extends com.sz.order.view.activity.impl.HospitalDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key read by injectExtras_ and written by IntentBuilder_.hospitalId.
     */
    public final static String HOSPITAL_ID_EXTRA = "hospitalId";
    /**
     * Collects the listeners registered during init_; notifyViewChanged calls their onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means the registration in init_ attaches to it. The
        // previous notifier is restored once the parent's onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate, so the injected fields are already set when the
        // parent's code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This overridden setContentView notifies the listeners, so the views are bound and
        // afterViewsInit runs as the last step of onCreate.
        setContentView(R.layout.activity_hospital_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(this);
        mUPresenter = UserPresenter_.getInstance_(this);
        mPresenter = HospitalPresenter_.getInstance_(this);
        mCollectPresenter = CollectPresenter_.getInstance_(this);
        mUserPresenter = UserPresenter_.getInstance_(this);
        // Extras are read after the members are filled.
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies, so the views are bound whichever variant is used.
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
     * Entry point for launching this screen from a Context.
     */
    public static HospitalDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new HospitalDetailActivity_ .IntentBuilder_(context);
    }

    public static HospitalDetailActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new HospitalDetailActivity_ .IntentBuilder_(fragment);
    }

    public static HospitalDetailActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new HospitalDetailActivity_ .IntentBuilder_(fragmentSupport);
    }

    /**
     * Unchecked cast: T is inferred from the caller, and a mismatched view type fails with
     * ClassCastException at the assignment.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    /**
     * Binds each field by id. A view missing from the layout leaves its field null, and listeners
     * are attached only to views that were found.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        imageViewTop = ((ImageView) hasViews.internalFindViewById(R.id.imageViewTop));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        hospitalName = ((TextView) hasViews.internalFindViewById(R.id.textViewName));
        hospitalAddress = ((TextView) hasViews.internalFindViewById(R.id.hosAddress));
        textViewWorkTime = ((TextView) hasViews.internalFindViewById(R.id.textViewWorkTime));
        textViewContent = ((TextView) hasViews.internalFindViewById(R.id.textViewContent));
        imageViewDoctorPic = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.imageViewDoctorPic));
        textViewDoctorName = ((TextView) hasViews.internalFindViewById(R.id.textViewDoctorName));
        textViewDoctorSecname = ((TextView) hasViews.internalFindViewById(R.id.textViewDoctorSecname));
        textViewDoctorPost = ((TextView) hasViews.internalFindViewById(R.id.textViewDoctorPost));
        textViewDoctorSkill = ((TextView) hasViews.internalFindViewById(R.id.textViewDoctorSkill));
        textViewDoctorIntro = ((TextView) hasViews.internalFindViewById(R.id.textViewDoctorIntro));
        listViewSale = ((NoScrollListView) hasViews.internalFindViewById(R.id.listViewSale));
        trendMsg = ((TextView) hasViews.internalFindViewById(R.id.trendMsgCount));
        mTVCouponCount = ((TextView) hasViews.internalFindViewById(R.id.tv_coupon_count));
        mIVHead = ((ImageView) hasViews.internalFindViewById(R.id.iv_eval_head));
        mTVEvalNick = ((EmojiconTextView) hasViews.internalFindViewById(R.id.tv_eval_nick));
        mTVEvalDetail = ((EmojiconTextView) hasViews.internalFindViewById(R.id.tv_eval_detail));
        mGridView = ((NoScrollGridView) hasViews.internalFindViewById(R.id.gv_list));
        mEvalRatingBar = ((RatingBar) hasViews.internalFindViewById(R.id.eval_ratingbar));
        mTVEvalScore = ((TextView) hasViews.internalFindViewById(R.id.tv_eval_score));
        mTVEvalDate = ((TextView) hasViews.internalFindViewById(R.id.tv_eval_date));
        mTVEvalCount = ((TextView) hasViews.internalFindViewById(R.id.tv_eval_count));
        mTvShowHidden = ((TextView) hasViews.internalFindViewById(R.id.tvShowHidden));
        layout_top_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_top_view));
        // These seven views and mTVEvalCount all forward their clicks to the parent's
        // onClick(View), which gets the clicked view.
        View view_layoutTrend = hasViews.internalFindViewById(R.id.layoutTrend);
        View view_layoutDoctor = hasViews.internalFindViewById(R.id.layoutDoctor);
        View view_rl_coupon = hasViews.internalFindViewById(R.id.rl_coupon);
        View view_buttonYuyue = hasViews.internalFindViewById(R.id.buttonYuyue);
        View view_layoutAddress = hasViews.internalFindViewById(R.id.layoutAddress);
        View view_layoutWorkTime = hasViews.internalFindViewById(R.id.layoutWorkTime);
        View view_ll_bottom_share = hasViews.internalFindViewById(R.id.ll_bottom_share);
        if (view_layoutTrend!= null) {
            view_layoutTrend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HospitalDetailActivity_.this.onClick((view));
                }

            }
            );
        }
        if (view_layoutDoctor!= null) {
            view_layoutDoctor.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HospitalDetailActivity_.this.onClick((view));
                }

            }
            );
        }
        if (view_rl_coupon!= null) {
            view_rl_coupon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HospitalDetailActivity_.this.onClick((view));
                }

            }
            );
        }
        if (view_buttonYuyue!= null) {
            view_buttonYuyue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HospitalDetailActivity_.this.onClick((view));
                }

            }
            );
        }
        if (view_layoutAddress!= null) {
            view_layoutAddress.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HospitalDetailActivity_.this.onClick((view));
                }

            }
            );
        }
        if (view_layoutWorkTime!= null) {
            view_layoutWorkTime.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HospitalDetailActivity_.this.onClick((view));
                }

            }
            );
        }
        if (mTVEvalCount!= null) {
            mTVEvalCount.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HospitalDetailActivity_.this.onClick((view));
                }

            }
            );
        }
        if (view_ll_bottom_share!= null) {
            view_ll_bottom_share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HospitalDetailActivity_.this.onClick((view));
                }

            }
            );
        }
        // Called only after every field above is bound, so afterViewsInit can use them.
        afterViewsInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // hospitalId is overwritten only when the key is present; otherwise it keeps its
            // earlier value, which starts as null.
            if (extras_.containsKey("hospitalId")) {
                hospitalId = extras_.getString("hospitalId");
            }
        }
    }

    /**
     * Re-reads the extras so hospitalId follows the new intent; the views are not rebound and
     * afterViewsInit does not run again here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void updateShareLog() {
        // Hands the parent's updateShareLog to UiThreadExecutor with an empty id and no delay, so
        // it runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HospitalDetailActivity_.super.updateShareLog();
            }

        }
        , 0L);
    }

    /**
     * Fluent builder for the launch intent. The Fragment constructors take their context from
     * fragment.getActivity(), so the fragment must be attached to an activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HospitalDetailActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these two is set, chosen by the constructor.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HospitalDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), HospitalDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), HospitalDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The starter is chosen in this order: support fragment, platform fragment, Activity
         * context, then plain context. A plain Context gets no result back and ignores
         * requestCode. The launch options bundle is passed on JELLY_BEAN and later, except on the
         * support-fragment path, which never passes it.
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
            // The returned starter is tied to the builder's context, not to the fragment.
            return new PostActivityStarter(context);
        }

        /**
         * Typed setter that stores the id under the same key that injectExtras_ reads.
         */
        public HospitalDetailActivity_ .IntentBuilder_ hospitalId(String hospitalId) {
            return super.extra("hospitalId", hospitalId);
        }

    }

}
