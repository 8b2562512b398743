/*
 * Sharing-settings screen that shows the user's avatar and lets the user bind or unbind a Sina
 * Weibo account. afterViewsInit builds the Weibo AuthInfo and SsoHandler and loads any saved token
 * through AccessTokenKeeper. The row's label and icon then follow whether mAccessToken is a valid
 * session. Tapping the row either clears the saved token or starts SSO authorization. The
 * authorization result comes back through onActivityResult into SsoHandler and then AuthListener,
 * which saves a valid token and updates the row.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sz.order.R;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.AccessTokenKeeper;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.IBaseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.sharesetting_my_info)
public class MysharesettingActivitiy extends BaseActivity implements IBaseView {

    @ViewById(R.id.iv_head)
    ImageView mIvHead;
    @ViewById(R.id.iv_binding)
    ImageView iv_binding;
    @ViewById(R.id.tvSinaAuth)
    TextView tvSinaAuth;
    @ViewById(R.id.laySina)
    View laySina;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @Bean
    UserPresenter mUserPresenter;
    //微博认证
    //微博认证类
    private AuthInfo mAuthInfo;
    /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler mSsoHandler;
    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
    private Oauth2AccessToken mAccessToken;
    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        setTitle(R.string.title_activity_my_sharesetting);
        ImageLoad.headDisplayImage(mApp.mUserPrefs.head().get(), mIvHead);
        // AuthInfo carries the app key, the redirect address and the comma-separated permission
        // scope that SsoHandler requests during authorization.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://whalecloud.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        // Loads the token saved earlier, so a previous binding shows as bound when the screen
        // reopens.
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
        intiSinaAuthInfo();
    }

    @Click({R.id.laySina})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.laySina:
                // A valid session means the account is bound, so the tap unbinds. The stored copy
                // is cleared and the field is replaced by an empty token, which is not a valid
                // session, before the row is redrawn.
                if (mAccessToken.isSessionValid()) {
                    AccessTokenKeeper.clear(this);
                    mAccessToken = new Oauth2AccessToken();
                    intiSinaAuthInfo();
                } else {
                    // Without a valid session the tap starts authorization; the outcome arrives
                    // later in AuthListener.
                    mSsoHandler.authorize(new AuthListener());
                }
                break;
        }
    }

    /**
     * 根据是否授权初始化授权图标及文字
     */
    private void intiSinaAuthInfo() {
        // A valid session shows the cancel text and the clear icon; anything else, including an
        // expired token, shows the bind text and the add icon.
        if (mAccessToken.isSessionValid()) {
            tvSinaAuth.setText(R.string.weibosdk_auth_dancel);
            iv_binding.setImageResource(R.mipmap.mall_phone_clear);
        } else {
            tvSinaAuth.setText(R.string.weibosdk_auth_binding);
            iv_binding.setImageResource(R.mipmap.image_addr_add);
        }
    }
    /**
     * 该类负责接收并处理授权完成后的回调，回调成功则保存授权数据
     *
     */
    class AuthListener implements WeiboAuthListener {

        /**
         * A completed callback can still carry no usable token, so only a valid parsed session
         * updates the row and is written to SharedPreferences. Otherwise the failure is logged
         * with the returned "code" appended when present. mAccessToken then keeps the invalid
         * parsed token, so the row stays unbound.
         */
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                intiSinaAuthInfo();
                AccessTokenKeeper.writeAccessToken(MysharesettingActivitiy.this, mAccessToken);
            } else {
                // 当您注册的应用程序签名不正确时，就会收到错误Code
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                LogUtils.d(message);
            }
        }

        /**
         * Cancellation and SDK errors are only logged; the row is left as it was.
         */
        @Override
        public void onCancel() {
            LogUtils.d( getString(R.string.weibosdk_demo_toast_auth_canceled));
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtils.e("Auth exception : " + e.getMessage());
        }
    }
    /**
     * 新浪授权结果返回回告诉sdk 授权结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // SsoHandler must receive the SSO result here, or AuthListener is never called; the
            // null check covers a result that arrives before afterViewsInit has created the
            // handler.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBus in afterViewsInit.
        unregisterBus(this);
    }

}
