/*
 * Runs the splash screen. It shows either a plain first-launch or upgrade look or a cached ad
 * image. It copies login data from the old UserPrefs singleton into mApp.mUserPrefs, and makes
 * sure a token exists before opening HomeActivity. run() does all of this; afterViewsInit calls
 * it, and so does a tap on the background after a failed attempt sets isClickable. With no token
 * it auto-registers, and a successful AutoRegisterEvent calls goMainActivity; with a token it
 * calls goMainActivity directly. goMainActivity waits three seconds and does nothing if the ad was
 * tapped. In that case onResume, on return from the ad, either finishes or calls jump.
 */
package com.sz.order.view.activity.impl;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.Constants;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.config.UserPrefs;
import com.sz.order.eventbus.event.ApplistEvent;
import com.sz.order.eventbus.event.AutoRegisterEvent;
import com.sz.order.presenter.AppPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.IWelcome;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity implements IWelcome {

    @ViewById(R.id.adView)
    SimpleDraweeView mAdView;
    @ViewById(R.id.ll_wrap)
    RelativeLayout ll_wrap;
    @ViewById(R.id.iv_aiya_logo)
    ImageView mIVAiyaLogo;
    @ViewById(R.id.iv_default)
    ImageView mIVDefault;
    @ViewById(R.id.iv_shoufa)
    ImageView mSFLogo;

    @Bean
    UserPresenter mPresenter;

    @Bean
    AppPresenter mAppPresenter;

    /**
     * Set true only after an attempt fails (no network, or auto-register fails); click clears it
     * and retries once per tap.
     */
    private boolean isClickable = false;

    /**
     * Version code stored by the last launch; run reads it before overwriting the stored value, so
     * this field keeps the old number.
     */
    private int versionCode;

    /**
     * Installed version code; jump compares it with versionCode.
     */
    private int currentVersionCode;
    /**
     * Set when the ad is tapped with a target; it stops the delayed jump and makes onResume finish
     * or jump.
     */
    private boolean isJumpToAd = false;
    private String jumpAdUrl;

    @AfterViews
    @Override
    public void afterViewsInit() {

        registerBus(this);

        run();
    }

    private void run() {

        // Read before the put below replaces it. Example: stored 5 and installed 6 take the
        // upgrade branch; the store becomes 6, but the field stays 5, so jump takes its else
        // branch.
        versionCode = mApp.mAppPrefs.verCode().get();

        // The result arrives in onApplist.
        mAppPresenter.getList(1);

        currentVersionCode = ApplicationUtils.getVersionCode(mApp);

        // First run or upgrade (stored code lower than installed) shows the default image and
        // channel logo instead of the ad.
        if (versionCode < currentVersionCode) {
            ll_wrap.setBackgroundResource(R.color.welcome_bg);
            mIVDefault.setVisibility(View.VISIBLE);
            mIVAiyaLogo.setVisibility(View.GONE);

            int reaId = ApplicationUtils.getChannelResId(mApp);

            // Only a positive resource id is treated as a channel logo.
            if (reaId > 0) {
                mSFLogo.setBackgroundResource(reaId);
                mSFLogo.setVisibility(View.VISIBLE);
            }

            // The new code is written to both preference stores.
            mApp.mAppPrefs.verCode().put(currentVersionCode);
            mApp.mUserPrefs.edit().versionCode().put(currentVersionCode).apply();

        } else {

            // The ad view is shown only when a cached image URL exists; otherwise the same default
            // look as an upgrade is used.
            String url = mApp.mAppPrefs.loginurl().get();
            if (!TextUtils.isEmpty(url)) {
                mAdView.setImageURI(Uri.parse(url));
                mAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.i("首页广告跳转");
                        // A tap counts only when a target URL is stored; otherwise it is ignored
                        // and the timed jump goes ahead.
                        if (!TextUtils.isEmpty(mApp.mAppPrefs.loginadurl().get())) {
                            UiUtils.jumpToActivity(mApp.mAppPrefs.loginadurl().get());
                            isJumpToAd = true;
                            jumpAdUrl = mApp.mAppPrefs.loginadurl().get();
                        }
                    }
                });
                mAdView.setVisibility(View.VISIBLE);

                mIVAiyaLogo.setVisibility(View.VISIBLE);

            } else {
                ll_wrap.setBackgroundResource(R.color.welcome_bg);

                mIVDefault.setVisibility(View.VISIBLE);
                mIVAiyaLogo.setVisibility(View.GONE);
            }
        }

        // 旧版本SP中保存有token时，将旧数据迁移到新的SP中，用户更新版本后不需要重新登录

        String token = UserPrefs.getInstance().getUserToken();

        // A guest token moves to autoToken; any other type moves to userToken and is marked logged
        // in. The register type is copied in both cases.
        if (!TextUtils.isEmpty(token)) {
            int type = UserPrefs.getInstance().getRegisterType();
            if (type != UserConfig.RegisterType.Guest.getType()) {
                mApp.mUserPrefs.edit().userToken().put(token).isLogin().put(true).apply();
            } else {
                mApp.mUserPrefs.edit().autoToken().put(token).apply();
            }
            mApp.mUserPrefs.edit().registerType().put(type).apply();

            // 取出旧版本在SP中保存的值
            String userId = UserPrefs.getInstance().getUserId();
            String userNick = UserPrefs.getInstance().getUserNick();
            String userSign = UserPrefs.getInstance().getUserSign();
            boolean isVip = UserPrefs.getInstance().getUserVip();
            String userInv = UserPrefs.getInstance().getUserInvCode();
            String userHead = UserPrefs.getInstance().getUserHead();
            String userCover = UserPrefs.getInstance().getUserCover();
            String userPhone = UserPrefs.getInstance().getUserPhone();
            String userBindPhone = UserPrefs.getInstance().getUserBindPhone();

            // Empty old values are skipped so they do not blank the new store; isVip is copied
            // whatever its value.
            if (!TextUtils.isEmpty(userId)) {
                mApp.mUserPrefs.edit().userId().put(userId).apply();
            }
            if (!TextUtils.isEmpty(userNick)) {
                mApp.mUserPrefs.edit().nick().put(userNick).apply();
            }
            if (!TextUtils.isEmpty(userSign)) {
                mApp.mUserPrefs.edit().sign().put(userSign).apply();
            }
            mApp.mUserPrefs.edit().isVip().put(isVip).apply();
            if (!TextUtils.isEmpty(userInv)) {
                mApp.mUserPrefs.edit().invCode().put(userInv).apply();
            }
            if (!TextUtils.isEmpty(userHead)) {
                mApp.mUserPrefs.edit().head().put(userHead).apply();
            }
            if (!TextUtils.isEmpty(userCover)) {
                mApp.mUserPrefs.edit().cover().put(userCover).apply();
            }
            if (!TextUtils.isEmpty(userPhone)) {
                mApp.mUserPrefs.edit().phone().put(userPhone).apply();
            }
            if (!TextUtils.isEmpty(userBindPhone)) {
                mApp.mUserPrefs.edit().bindPhone().put(userBindPhone).apply();
            }
            // 清空旧版本SP中数据
            UserPrefs.getInstance().clear();
        }

        String newToken = mApp.mUserPrefs.userToken().get();
        String autoToken = mApp.mUserPrefs.autoToken().get();

        // With neither token, an offline device gets a message and the tap-to-retry gate;
        // otherwise a non-forced auto-register starts, and onAutoRegisterEvent continues from
        // there.
        if (TextUtils.isEmpty(newToken) && TextUtils.isEmpty(autoToken)) {
            if (!checkNetWork()) {
                showMessage(this, Constants.NET_ERROR);
                isClickable = true;
            } else {
                autoRegister(false);
            }
        } else {
            // An existing token always leads to home, even offline; the warning shows only when
            // not logged in and offline.
            if (!mApp.mUserPrefs.isLogin().get() && !checkNetWork()) {
                showMessage(this, getResources().getString(R.string.network_error));
            }
            goMainActivity();
        }
    }

    @Click(R.id.ll_wrap)
    void click(View view) {
        // The gate closes before run so repeated taps cannot start overlapping attempts.
        if (isClickable) {
            isClickable = false;
            run();
        }
    }

    @Override
    public void autoRegister(boolean force) {
        mPresenter.autoRegister(force);
    }

    /**
     * The 3000 ms delay keeps the splash or ad on screen, then runs on the UI thread.
     */
    @UiThread(delay = 3000)
    @Override
    public void goMainActivity() {

        // When the ad was tapped, onResume decides instead.
        if (!isJumpToAd) {

            jump();

        }


    }

    public void jump() {


        // Every branch starts HomeActivity and leaves firststart false; only the flag write
        // differs. The splash then finishes.
        if (versionCode >= currentVersionCode) {
            if (mApp.mAppPrefs.firststart().get()) {
                mApp.mAppPrefs.firststart().put(false);
                HomeActivity_.intent(this).start();
            } else {
                HomeActivity_.intent(this).start();
            }
        } else {
            mApp.mAppPrefs.firststart().put(false);
            HomeActivity_.intent(this).start();
        }
        finish();

    }


    @Override
    public void onResume() {
        if (isJumpToAd) {
            // Back from the ad: a URL containing "aiyamall" just closes the splash, and any other
            // URL goes on to home.
            if (jumpAdUrl.contains("aiyamall")) {
                finish();
            } else {
                jump();
            }
        }
        super.onResume();
        // Umeng page and session tracking, paired with onPause.
        MobclickAgent.onPageStart(WelcomeActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WelcomeActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    @Subscribe
    public void onAutoRegisterEvent(AutoRegisterEvent event) {
        // Success opens home and fetches the app list again; failure opens the tap-to-retry gate.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {// 请求成功
            goMainActivity();
            mAppPresenter.getList(1);
        } else {
            isClickable = true;
        }
    }

    @Subscribe
    public void onApplist(ApplistEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {// 请求成功
            // showAppList becomes true only on success with a non-empty list; a success with an
            // empty list leaves the old value.
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                mApp.showAppList = true;
            }
        } else {
            mApp.showAppList = false;
        }
    }
}
