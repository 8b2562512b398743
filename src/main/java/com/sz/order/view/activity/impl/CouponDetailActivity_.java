/*
 * Extends CouponDetailActivity by filling its dependency fields, binding its views from
 * R.layout.activity_coupon_detail and sending clicks on eight views to the parent's onClick, then
 * calling afterViewsInit. onCreate makes onViewChangedNotifier_ the current notifier while init_
 * registers this activity on it. It then restores the previous notifier and sets the layout. Each
 * setContentView overload notifies onViewChangedNotifier_, which calls onViewChanged on this
 * activity to look up fields by id. IntentBuilder_ starts the activity from a Context, a platform
 * Fragment or a support Fragment, so a result for startForResult returns to whichever started it.
 */
package com.sz.order.view.activity.impl;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.CouponDetailPresenter_;
import com.sz.order.presenter.UserPresenter_;
import com.sz.order.widget.GpsIconView;
import com.sz.order.widget.NoScrollListView;
import com.sz.order.widget.StickyScrollView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CouponDetailActivity_
    extends CouponDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: setContentView notifies it, and it calls onViewChanged on the
     * listeners registered while it was the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so mApp, mBus and both presenters are already set when the
        // parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called only after the listener is registered, so the notification reaches onViewChanged
        // and the view fields are filled before afterViewsInit runs.
        setContentView(R.layout.activity_coupon_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(this);
        mUPresenter = UserPresenter_.getInstance_(this);
        mPresenter = CouponDetailPresenter_.getInstance_(this);
    }

    /**
     * All three overloads notify after the parent sets the content, so any later replacement of
     * the layout looks up the fields again and reruns afterViewsInit.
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
     * Entry points for callers; the returned builder collects extras and then starts the activity
     * or startForResult.
     */
    public static CouponDetailActivity_.IntentBuilder_ intent(Context context) {
        return new CouponDetailActivity_.IntentBuilder_(context);
    }

    public static CouponDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CouponDetailActivity_.IntentBuilder_(fragment);
    }

    public static CouponDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CouponDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is cast to a fixed widget type; if the layout puts a different widget under that
        // id this throws, and if the id is absent the field becomes null.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        scrollView = ((StickyScrollView) hasViews.internalFindViewById(R.id.scrollView));
        layout_top_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutTopView));
        layoutAllHospital = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutAllHospital));
        layoutRecommend = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutRecommend));
        layoutCouponHospital = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutCouponHospital));
        layoutHospitalFlag = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutHospitalFlag));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tvContent));
        tvPrice = ((TextView) hasViews.internalFindViewById(R.id.tvPrice));
        tvOprice = ((TextView) hasViews.internalFindViewById(R.id.tvOprice));
        tvSuiShi = ((TextView) hasViews.internalFindViewById(R.id.tvSuiShi));
        tvGuoQi = ((TextView) hasViews.internalFindViewById(R.id.tvGuoQi));
        tvSale = ((TextView) hasViews.internalFindViewById(R.id.tvSale));
        ratingbarPJ = ((RatingBar) hasViews.internalFindViewById(R.id.ratingbar));
        tvPointPJ = ((TextView) hasViews.internalFindViewById(R.id.tvPoint));
        tvRankCountPJ = ((TextView) hasViews.internalFindViewById(R.id.tvRankCount));
        tvCouponInfo = ((TextView) hasViews.internalFindViewById(R.id.tvCouponInfo));
        tvTips = ((TextView) hasViews.internalFindViewById(R.id.tvTips));
        layoutGps = ((GpsIconView) hasViews.internalFindViewById(R.id.layoutGps));
        lvCoupon = ((NoScrollListView) hasViews.internalFindViewById(R.id.lvCoupon));
        // Views that only need a click listener stay local instead of becoming fields.
        View view_tvSubmit = hasViews.internalFindViewById(R.id.tvSubmit);
        View view_layoutRefundInfo = hasViews.internalFindViewById(R.id.layoutRefundInfo);
        View view_layoutPingjia = hasViews.internalFindViewById(R.id.layoutPingjia);
        View view_tvContact = hasViews.internalFindViewById(R.id.tvContact);
        View view_tvContact2 = hasViews.internalFindViewById(R.id.tvContact2);
        View view_layoutParent = hasViews.internalFindViewById(R.id.layoutParent);
        // Every listener below forwards the clicked view to the same parent onClick, which must
        // tell them apart by view id; the null checks skip ids the layout lacks.
        if (view_tvSubmit!= null) {
            view_tvSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_layoutRefundInfo!= null) {
            view_layoutRefundInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_layoutPingjia!= null) {
            view_layoutPingjia.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        // layoutAllHospital and layoutCouponHospital are fields already filled above, so they are
        // checked directly instead of through a local.
        if (layoutAllHospital!= null) {
            layoutAllHospital.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_tvContact!= null) {
            view_tvContact.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_tvContact2!= null) {
            view_tvContact2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (view_layoutParent!= null) {
            view_layoutParent.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        if (layoutCouponHospital!= null) {
            layoutCouponHospital.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CouponDetailActivity_.this.onClick(view);
                }

            }
            );
        }
        // Last step, so afterViewsInit can rely on every field and click listener being in place.
        afterViewsInit();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CouponDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on the constructor;
         * startForResult uses it to deliver the result to that fragment rather than to its host
         * activity.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CouponDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the builder's context for the intent.
            super(fragment.getActivity(), CouponDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CouponDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Preference order: support fragment, then platform fragment, then an Activity
            // context, then any other context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The options Bundle is passed only on API 16 and above; older platform
                    // fragments are started without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat takes the options on every API level and keeps the
                        // request code, so the result returns to this activity.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so the request code is
                        // dropped and a plain start is done.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returned so the caller can chain follow-up calls after the start.
            return new PostActivityStarter(context);
        }

    }

}
