/*
 * Subclass of MyInfoPreviewActivity that fills in its dependencies, intent extras, view references
 * and click listeners before handing control to the parent's afterViewsInit. onCreate installs
 * this instance's OnViewChangedNotifier, then injects the application, bus and presenter instances
 * and reads the USER and USER_ID extras. It then runs the parent onCreate, restores the previous
 * notifier and inflates the layout. Each setContentView overload fires onViewChanged, which binds
 * the views and calls afterViewsInit. The nested IntentBuilder_ lets callers attach those two
 * extras and start the screen from a Context, a framework Fragment or a support Fragment.
 */
package com.sz.order.view.activity.impl;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sz.order.R;
import com.sz.order.bean.UserInfoBean;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.presenter.CommonPresenter_;
import com.sz.order.presenter.CommunityPresenter_;
import com.sz.order.presenter.UserPresenter_;
import com.sz.order.widget.pulltozoomview.PullToZoomScrollViewEx;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyInfoPreviewActivity_
  extends MyInfoPreviewActivity
  implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by IntentBuilder_ when writing extras and by injectExtras_ when reading
     * them, so both sides depend on these exact strings.
     */
    public final static String M_USER_INFO_EXTRA = "USER";
    public final static String M_USER_ID_EXTRA = "USER_ID";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ and the parent onCreate run, this instance's notifier is the current one, so
        // listeners registered in that window, this activity included, attach to
        // onViewChangedNotifier_; the earlier notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating only after the parent onCreate means the onViewChanged this call triggers, and
        // with it afterViewsInit, runs once injected fields and extras are already set.
        setContentView(R.layout.activity_my_info_preview);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration has to happen while onViewChangedNotifier_ is current, otherwise
        // notifyViewChanged in setContentView would never reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mApp = AiYaApplication_
            .getInstance();
        mBus = ScopedBus_
            .getInstance_(this);
        mUPresenter = UserPresenter_
            .getInstance_(this);
        mCommonPresenter = CommonPresenter_
            .getInstance_(this);
        mCommunityPresenter = CommunityPresenter_
            .getInstance_(this);
        // mUPresenter and mUserPresenter are both filled from the same factory call with the same
        // context.
        mUserPresenter = UserPresenter_
            .getInstance_(this);
        // Extras are read before super.onCreate, so the parent's onCreate can already use
        // mUserInfo and mUserId.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the content is set, so views are bound however the layout
        // is supplied; a second setContentView call rebinds all fields and reruns afterViewsInit.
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

    public static MyInfoPreviewActivity_.IntentBuilder_ intent(Context context) {
        return new MyInfoPreviewActivity_.IntentBuilder_(context);
    }

    public static MyInfoPreviewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MyInfoPreviewActivity_.IntentBuilder_(fragment);
    }

    public static MyInfoPreviewActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MyInfoPreviewActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatch between the layout's view type and the cast in onViewChanged
        // shows up there as a ClassCastException.
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout has no such id; the field is then left null, and
        // only the three click targets below are null-checked.
        mScrollView = ((PullToZoomScrollViewEx) hasViews.internalFindViewById(R.id.scroll_view));
        mMainBg = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.iv_head));
        mUserLogo = ((RoundedImageView) hasViews.internalFindViewById(R.id.userLogo));
        mUserNick = ((TextView) hasViews.internalFindViewById(R.id.userNick));
        mUserSign = ((TextView) hasViews.internalFindViewById(R.id.userSign));
        mSchool = ((TextView) hasViews.internalFindViewById(R.id.userSchool));
        mCompany = ((TextView) hasViews.internalFindViewById(R.id.userCompany));
        mAge = ((TextView) hasViews.internalFindViewById(R.id.userAge));
        mRemark = ((TextView) hasViews.internalFindViewById(R.id.userRemark));
        mHobby = ((TextView) hasViews.internalFindViewById(R.id.userHobby));
        mSex = ((ImageView) hasViews.internalFindViewById(R.id.iv_sex));
        mXz = ((TextView) hasViews.internalFindViewById(R.id.userXz));
        mPic = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_pic));
        mPic1 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_pic1));
        mPic2 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_pic2));
        mPicCount = ((TextView) hasViews.internalFindViewById(R.id.tv_piccount));
        mDistract = ((TextView) hasViews.internalFindViewById(R.id.userDistrict));
        mCareer = ((TextView) hasViews.internalFindViewById(R.id.userCareer));
        mVipLogo = ((ImageView) hasViews.internalFindViewById(R.id.vipLogo));
        mHangye = ((LinearLayout) hasViews.internalFindViewById(R.id.userHangye));
        mZhiwei = ((TextView) hasViews.internalFindViewById(R.id.etvZhiwei));
        mHangyeText = ((TextView) hasViews.internalFindViewById(R.id.tvCareerText));
        mHangyeIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivCareerIcon));
        mQgzt = ((TextView) hasViews.internalFindViewById(R.id.userQgzt));
        mBtnMore = ((ImageView) hasViews.internalFindViewById(R.id.btnMore));
        mRlPm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_pm));
        // These two views are kept only as locals because only their clicks matter; all three
        // listeners call the same Click(view), which receives the tapped view to tell them apart.
        View view_btnBack = hasViews.internalFindViewById(R.id.btnBack);
        View view_iv_pm = hasViews.internalFindViewById(R.id.iv_pm);
        if (view_btnBack!= null) {
            view_btnBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoPreviewActivity_.this.Click(view);
                }

            }
            );
        }
        if (mBtnMore!= null) {
            mBtnMore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoPreviewActivity_.this.Click(view);
                }

            }
            );
        }
        if (view_iv_pm!= null) {
            view_iv_pm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoPreviewActivity_.this.Click(view);
                }

            }
            );
        }
        // Called last, after every field is bound and every listener is attached.
        afterViewsInit();
    }

    private void injectExtras_() {
        // With no extras bundle, both fields keep their current values; a key that is absent
        // likewise leaves its field unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_USER_INFO_EXTRA)) {
                mUserInfo = ((UserInfoBean) extras_.getSerializable(M_USER_INFO_EXTRA));
            }
            if (extras_.containsKey(M_USER_ID_EXTRA)) {
                mUserId = extras_.getInt(M_USER_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again keeps mUserInfo and mUserId in step with the new intent; keys
        // missing from it leave the old values in place.
        injectExtras_();
    }

    /**
     * Collects extras into an Intent aimed at this activity and remembers which fragment, if any,
     * built it, so startForResult can deliver the result to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyInfoPreviewActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyInfoPreviewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MyInfoPreviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyInfoPreviewActivity_.class);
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
         * Stored under USER and read back in injectExtras_ with getSerializable.
         */
        public MyInfoPreviewActivity_.IntentBuilder_ mUserInfo(UserInfoBean mUserInfo) {
            return super.extra(M_USER_INFO_EXTRA, mUserInfo);
        }

        public MyInfoPreviewActivity_.IntentBuilder_ mUserId(int mUserId) {
            return super.extra(M_USER_ID_EXTRA, mUserId);
        }

    }

}
