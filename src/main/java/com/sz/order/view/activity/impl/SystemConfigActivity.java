/*
 * Runs the settings screen: it shows the app version and cache size and routes taps on the listed
 * views to logout, sharing, feedback, version checking, cache clearing and info pages. Logout goes
 * through UserPresenter. The reply arrives as a LoginOutEvent, and onLoginOut then clears the user
 * preferences, logs out the mTencent session, auto-registers, posts a LoginEvent with null and
 * closes the screen. Version checks are tagged with this class's simple name, and onCheckVersion
 * ignores replies carrying any other tag. The bus is registered in afterViewsInit and unregistered
 * only in onDestroy, so events are also handled while the screen is paused.
 */
package com.sz.order.view.activity.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.cache.Cache;
import com.sz.order.cache.TopicTaskManager;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.CheckApp;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CheckAppEvent;
import com.sz.order.eventbus.event.LoginEvent;
import com.sz.order.eventbus.event.LoginOutEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.ISystemConfig;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_system_config)
public class SystemConfigActivity extends BaseActivity implements ISystemConfig {
    @SystemService
    AudioManager audioManager;
    @App
    AiYaApplication mApp;

    @Bean
    UserPresenter mUserPresenter;
    @Bean
    CheckApp mCheckApp;
    @Bean
    CommonPresenter mPresenter;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.buttonVer)
    TextView mBtnVer;
    @ViewById(R.id.cacheSize)
    TextView tvCacheSize;
    @ViewById(R.id.btn_exit)
    Button mBTExit;

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);

        toolbarInit(mToolbar);
        if (!mApp.mUserPrefs.isLogin().get()) {
        }
        // The version label is "V" followed by the version name.
        setVersion("V" + ApplicationUtils.getVersionName(mApp));
        setCacheSize(Cache.size());
    }

    @Override
    public void exit() {
        mUserPresenter.loginout();
    }

    @Subscribe
    public void onLoginOut(LoginOutEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS
                .getCode()) {
            mApp.mUserPrefs.clear();
            mApp.mTencent.logout(this);
            mUserPresenter.autoRegister(true);
            // Posting a LoginEvent with null tells other subscribers that no user is logged in
            // anymore.
            mBus.post(new LoginEvent(null));

            // The screen closes only after a successful logout; failures show the server message
            // and leave the user on this screen.
            finish();
        } else {
            showMessage(this, event.mJsonBean.getMessage());
        }
    }

    /**
     * These raw ids decide which views route taps here. A view missing from the list never reaches
     * the switch, and a listed id with no matching case does nothing.
     */
    @Click({2131624705, 2131624700, 2131624710, 2131624707, 2131624702, 2131624703, 2131624539, 2131624704, 2131624709,
            2131624701})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit:
                exit();
                break;
            case R.id.buttonUser:
                MySimpleInfoActivitiy_.intent(this).start();
                break;
            case R.id.buttonScore:
                score(this);
                break;
            case R.id.buttonShare:
                // Passes 0 and a null title, together with the share URL stored in the app
                // preferences.
                ShareInputBean shareInputBean = new ShareInputBean(0, null,
                        getString(R.string.share_user_center_win));
                showSharePanel(
                        getResources().getString(R.string.share_user_center),
                        mApp.mAppPrefs.shareurl().get(), shareInputBean,
                        9);
                break;
            case R.id.buttonSurgest:
                // Feedback requires a login; a logged-out user is sent to the login screen
                // instead.
                if (mApp.mUserPrefs.isLogin().get()) {
                    FeedbackActivity_
                            .intent(this)
                            .extra("type", UserConfig.ChatType.FEED_TYPE.value())
                            .start();
                } else {
                    LoginActivity_.intent(this).start();
                }
                break;
            case R.id.btn_join_qqgroup:
                // A false result means no installed app accepted the join intent.
                if (!joinQQGroup("YOUR_QQ_GROUP_KEY")) {
                    showMessage("您未安装QQ或版本不支持");
                }
                break;
            // Both the help entry and the version label start a version check.
            case R.id.buttonHelp:
            case R.id.buttonVer:
                mPresenter.checkVersion(this.getClass().getSimpleName());
                break;
            case R.id.buttonCleanCache:
                clearCache();
                break;
            case R.id.businessInfo:
                BusinessActivity_.intent(this).start();
                break;
            case R.id.buttonProtocol:
                AboutActivity_.intent(this).start();
                break;
        }
    }

    /**
     * Appends key, unencoded, to a URL that is already percent-encoded, so the key must be
     * URL-safe. startActivity throws when no app handles this scheme; the catch turns that into
     * false.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        // NEW_TASK lets the target app open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //英文界面名称
        MobclickAgent.onPageStart(SystemConfigActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SystemConfigActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Subscribe
    public void onCheckVersion(CheckAppEvent event) {
        // Replies requested by other screens carry a different class name and are skipped here.
        if (this.getClass().getSimpleName().equals(event.cls)) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS
                    .getCode()) {
                // Only successful replies are saved; a failed check shows nothing.
                mCheckApp.saveInfo(event.mJsonBean.getResult(), true);
            }
        }
    }

    /**
     * Asks for confirmation first. OK clears the topic task store and then the cache, and reads
     * the size again so the label shows the new value. Cancel only dismisses the dialog.
     */
    private void clearCache() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.user_clean_cache_tip)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                TopicTaskManager.getInstance(
                                        SystemConfigActivity.this).clear();
                                Cache.clear();
                                showMessage(
                                        SystemConfigActivity.this,
                                        SystemConfigActivity.this
                                                .getResources()
                                                .getString(R.string.user_clean_cache_success));
                                setCacheSize(Cache.size());
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).create().show();

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no bus event reaches the activity while it is
        // being destroyed.
        unregisterBus(this);

        super.onDestroy();
    }

    @Override
    public void setVersion(String ver) {
        mBtnVer.setText(ver);
    }

    @Override
    public String getVersion() {
        return mBtnVer.getText().toString();
    }

    @Override
    public void setCacheSize(String cacheSize) {
        tvCacheSize.setText(cacheSize);
    }
}
