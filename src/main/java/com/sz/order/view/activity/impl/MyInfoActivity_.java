/*
 * Extends MyInfoActivity to fill in its collaborators, its view fields and its click handlers, and
 * to provide intent builders that start it. onCreate makes this instance's OnViewChangedNotifier
 * current while init_ and the parent onCreate run, so the listener registration inside init_ lands
 * on it. Every setContentView then fires that notifier, which calls onViewChanged: it looks up
 * each view by id, sends every editable row's click to EditClick and finally calls afterViewsInit.
 * onSelectPicEvent and updateUI are posted to the UI thread before the parent's code runs.
 * IntentBuilder_ starts the activity from a Context, a framework Fragment or a support Fragment.
 */
package com.sz.order.view.activity.impl;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.eventbus.event.SelectPicEvent;
import com.sz.order.presenter.UserPresenter_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyInfoActivity_
    extends MyInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it holds the listeners registered during init_ and notifies them
     * after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this instance's
        // notifier must be swapped in before init_ runs; the returned previous notifier is put
        // back afterwards so other screens keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the resource array, application, bus and presenter fields
        // are already set while the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged and then afterViewsInit, so view setup happens
        // only after the parent's onCreate has finished and the previous notifier has been
        // restored.
        setContentView(R.layout.activity_my_info);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Labels for the choices offered when the head picture is tapped.
        mContextMenus = getResources().getStringArray(R.array.user_head_choice);
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(this);
        // Both presenter fields come from the same getInstance_ call with this activity as
        // argument.
        mUPresenter = UserPresenter_.getInstance_(this);
        mUserPresenter = UserPresenter_.getInstance_(this);
    }

    /**
     * Each setContentView overload notifies only after super has installed the layout, so lookups
     * find the new views whichever overload is used; calling it a second time runs onViewChanged
     * and afterViewsInit again.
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

    public static MyInfoActivity_ .IntentBuilder_ intent(Context context) {
        return new MyInfoActivity_ .IntentBuilder_(context);
    }

    public static MyInfoActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new MyInfoActivity_ .IntentBuilder_(fragment);
    }

    public static MyInfoActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MyInfoActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * The cast to T is unchecked; a wrong view type fails with ClassCastException at the caller's
     * own cast, not here.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    /**
     * Fields are assigned without null checks and stay null when the current layout lacks that id;
     * only the click wiring below checks for null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        mContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_container));
        mUserLogo = ((ImageView) hasViews.internalFindViewById(R.id.userLogo));
        mVipLogo = ((ImageView) hasViews.internalFindViewById(R.id.vipLogo));
        mNick = ((TextView) hasViews.internalFindViewById(R.id.userNick));
        mSignature = ((TextView) hasViews.internalFindViewById(R.id.userSign));
        mEmail = ((TextView) hasViews.internalFindViewById(R.id.userEmail));
        mMobile = ((TextView) hasViews.internalFindViewById(R.id.userPhone));
        mBindMobile = ((TextView) hasViews.internalFindViewById(R.id.userBindPhone));
        mTrueName = ((TextView) hasViews.internalFindViewById(R.id.userTrueName));
        mSex = ((TextView) hasViews.internalFindViewById(R.id.userSex));
        mSexIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivSexIcon));
        mArea = ((TextView) hasViews.internalFindViewById(R.id.userArea));
        mBirthday = ((TextView) hasViews.internalFindViewById(R.id.userBirthday));
        mAge = ((TextView) hasViews.internalFindViewById(R.id.userAge));
        mConstellation = ((TextView) hasViews.internalFindViewById(R.id.userConstellation));
        mIndustryIcon = ((ImageView) hasViews.internalFindViewById(R.id.ivIndustryIcon));
        mIndustry = ((TextView) hasViews.internalFindViewById(R.id.tvIndustry));
        mJob = ((TextView) hasViews.internalFindViewById(R.id.userJob));
        mSchool = ((TextView) hasViews.internalFindViewById(R.id.userSchool));
        mCompany = ((TextView) hasViews.internalFindViewById(R.id.userCompany));
        mEmotion = ((TextView) hasViews.internalFindViewById(R.id.tvEmotion));
        mHobby = ((TextView) hasViews.internalFindViewById(R.id.userHobby));
        mRemark = ((TextView) hasViews.internalFindViewById(R.id.userRemark));
        mAddress = ((TextView) hasViews.internalFindViewById(R.id.userAddress));
        mPicCount = ((TextView) hasViews.internalFindViewById(R.id.tv_piccount));
        mHangye = ((LinearLayout) hasViews.internalFindViewById(R.id.userHangye));
        mRLMobile = ((RelativeLayout) hasViews.internalFindViewById(R.id.btn_mobile));
        layoutPic1 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_pic1));
        layoutPic2 = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_pic2));
        // These rows are needed only as click targets, so they are kept as locals rather than
        // fields.
        View view_btn_nick = hasViews.internalFindViewById(R.id.btn_nick);
        View view_btn_sign = hasViews.internalFindViewById(R.id.btn_sign);
        View view_btn_email = hasViews.internalFindViewById(R.id.btn_email);
        View view_btn_truename = hasViews.internalFindViewById(R.id.btn_truename);
        View view_btn_area = hasViews.internalFindViewById(R.id.btn_area);
        View view_btn_birthday = hasViews.internalFindViewById(R.id.btn_birthday);
        View view_btn_bind_mobile = hasViews.internalFindViewById(R.id.btn_bind_mobile);
        View view_btn_job = hasViews.internalFindViewById(R.id.btn_job);
        View view_btn_school = hasViews.internalFindViewById(R.id.btn_school);
        View view_btn_company = hasViews.internalFindViewById(R.id.btn_company);
        View view_btn_emotion = hasViews.internalFindViewById(R.id.btn_emotion);
        View view_btn_remark = hasViews.internalFindViewById(R.id.btn_remark);
        View view_btn_address = hasViews.internalFindViewById(R.id.btn_address);
        View view_btn_hobby = hasViews.internalFindViewById(R.id.btn_hobby);
        View view_btn_sex = hasViews.internalFindViewById(R.id.btn_sex);
        View view_btn_preview = hasViews.internalFindViewById(R.id.btn_preview);
        // Each null check lets a layout without that row still load. Every row passes its own view
        // to the single EditClick handler, which gets the clicked view as its argument.
        if (view_btn_nick!= null) {
            view_btn_nick.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        if (view_btn_sign!= null) {
            view_btn_sign.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        if (view_btn_email!= null) {
            view_btn_email.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        // The mobile row is both a stored field and a click target, so it is wired through the
        // field rather than a local.
        if (mRLMobile!= null) {
            mRLMobile.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        if (view_btn_truename!= null) {
            view_btn_truename.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        if (view_btn_area!= null) {
            view_btn_area.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        if (view_btn_birthday!= null) {
            view_btn_birthday.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        if (view_btn_bind_mobile!= null) {
            view_btn_bind_mobile.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        if (view_btn_job!= null) {
            view_btn_job.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        if (view_btn_school!= null) {
            view_btn_school.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        if (view_btn_company!= null) {
            view_btn_company.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        if (view_btn_emotion!= null) {
            view_btn_emotion.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        if (view_btn_remark!= null) {
            view_btn_remark.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        if (view_btn_address!= null) {
            view_btn_address.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        // The head image itself is clickable and goes to the same EditClick handler as the text
        // rows.
        if (mUserLogo!= null) {
            mUserLogo.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        if (view_btn_hobby!= null) {
            view_btn_hobby.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        if (view_btn_sex!= null) {
            view_btn_sex.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        if (view_btn_preview!= null) {
            view_btn_preview.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyInfoActivity_ .this.EditClick(view);
                }

            }
            );
        }
        // Called last, once all fields and listeners are in place, so the parent's setup can rely
        // on them.
        afterViewsInit();
    }

    /**
     * Guava EventBus delivers on the thread that posted the event, so the call is posted to the UI
     * thread, with no delay, before the parent's handler runs.
     */
    @Override
    @Subscribe
    public void onSelectPicEvent(final SelectPicEvent<String> event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyInfoActivity_ .super.onSelectPicEvent(event);
            }

        }
        , 0);
    }

    /**
     * Same thread hop as onSelectPicEvent: callers may invoke updateUI from any thread, and the
     * parent's version always runs on the UI thread.
     */
    @Override
    public void updateUI() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyInfoActivity_ .super.updateUI();
            }

        }
        , 0);
    }

    /**
     * Builds the Intent for this activity; the constructor used decides which object starts it in
     * startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyInfoActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the matching constructor; both stay null when the
         * builder was made from a plain Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the launching context, so the fragment must
            // already be attached when the builder is created.
            super(fragment.getActivity(), MyInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MyInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Preference order: support fragment, then framework fragment, then an Activity context,
         * otherwise a plain startActivity. In that last case a non-Activity context has no way to
         * receive a result, so requestCode is not used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The overload that takes an options Bundle exists only from API 16 (Jelly
                    // Bean); on older devices lastOptions is dropped.
                    if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        // ActivityCompat does its own API-level check before passing lastOptions
                        // on.
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            // Returned so callers can chain follow-up calls on the launching context.
            return new PostActivityStarter(context);
        }

    }

}
