/*
 * Account-settings screen that shows login or logout buttons, opens the profile and sharing
 * screens, changes the password and logs the user out. afterViewsInit registers the activity on
 * the event bus and sets button visibility from the stored user prefs. Requests go out through
 * UserPresenter, and their results come back as bus events handled by the @Subscribe methods, so
 * the activity stays registered from afterViewsInit until onDestroy. Logout first removes the push
 * alias. On server success it then clears the prefs, starts automatic registration, announces the
 * change on the bus and closes the screen.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.CommonBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.UserMessageBean;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.LoginEvent;
import com.sz.order.eventbus.event.LoginOutEvent;
import com.sz.order.eventbus.event.ModifyPwdEvent;
import com.sz.order.eventbus.event.UserMessageEvent;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.IBaseView;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_simple_info)
public class MySimpleInfoActivitiy extends BaseActivity implements IBaseView {
    @ViewById(R.id.bt_sharesetting)
    Button bt_sharesetting;
    @ViewById(R.id.bt_pwd)
    Button mBtPwd;
    @ViewById(R.id.btn_exit)
    Button mBTExit;
    @ViewById(R.id.bt_login)
    Button bt_login;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @Bean
    UserPresenter mUserPresenter;
    /**
     * Holds the most recently shown password dialog; the close and modify listeners dismiss
     * whatever this field refers to when they fire.
     */
    private AlertDialog mDialog;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        // Paired with unregisterBus in onDestroy; without it none of the @Subscribe handlers below
        // receive events.
        registerBus(this);
        setTitle(R.string.title_activity_my_simple_info);
        refreshUI();
    }

    /**
     * One handler serves all five clickable views; rl_head has no bound field because only its id
     * is needed here.
     */
    @Click({R.id.bt_login, R.id.rl_head, R.id.bt_sharesetting, R.id.bt_pwd, R.id.btn_exit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                isLogin(AiYaApplication.getInstance());
                break;
            case R.id.rl_head:
                MyInfoActivity_.intent(this).start();
                break;
            case R.id.bt_sharesetting:
                MysharesettingActivitiy_.intent(this).start();
                break;
            case R.id.bt_pwd:
                // A password change only reaches the server after the dialog's local checks pass.
                showPswDialog();
                break;
            case R.id.btn_exit:
                exit();
                break;
            default:
        }
    }

    /**
     * The alias is read and removed before the logout request, because onLoginOut clears the user
     * prefs on success and the userId would be gone afterwards.
     */
    private void exit() {
        //解绑小米推送
        MiPushClient.unsetAlias(this, mApp.mUserPrefs.userId().get(), null);
        LogUtils.i("取消小米推送别名注册--别名：" + mApp.mUserPrefs.userId().get());
        mUserPresenter.loginout();
    }

    /**
     * 注销完成
     * @param event
     */
    @Subscribe
    public void onLoginOut(LoginOutEvent event) {
        // Only the success status code ends the session locally; any other code leaves the prefs
        // untouched and shows the server's message.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            mApp.mUserPrefs.clear();
            mApp.mTencent.logout(this);
            // Runs after the prefs are cleared, so it works against the emptied user state.
            mUserPresenter.autoRegister(true);

            //发布登录事件
            mBus.post(new LoginEvent(null));

            //广播更新消息
            JsonBean<UserMessageBean> userMessageBeanJsonBean = new JsonBean<>();
            userMessageBeanJsonBean.setSuccess(ServerAPIConfig.StatusCode.SUCCESS.getCode());
            mBus.post(new UserMessageEvent(userMessageBeanJsonBean));
            // The screen closes only on success, after both events are posted.
            finish();
        } else {
            showMessage(this,event.mJsonBean.getMessage());
        }
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        // Refreshes only for a non-null result carrying the success code; a LoginEvent with a null
        // mJsonBean is ignored.
        if (event.mJsonBean != null && event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            refreshUI();
        }
    }

    /**
     * 刷新ui
     */
    private void refreshUI() {
        //只有手机用户和邮箱用户 显示修改密码
        if (mApp.mUserPrefs.registerType().get() == UserConfig.RegisterType.PHONE.getType() || mApp.mUserPrefs.registerType().get() == UserConfig.RegisterType.EMAIL.getType()) {
            // Shown only when registerType matches PHONE or EMAIL; any other type hides the
            // password button.
            mBtPwd.setVisibility(View.VISIBLE);
        } else {
            mBtPwd.setVisibility(View.GONE);
        }
        //如果用户登录显示注销按钮，并隐藏登录按钮，否则显示登录按钮
        if (mApp.mUserPrefs.isLogin().get()) {
            // When logged in, login is hidden and logout shown; otherwise only the login button is
            // made visible, and mBTExit keeps whatever visibility it already had.
            bt_login.setVisibility(View.GONE);
            mBTExit.setVisibility(View.VISIBLE);
        } else {
            bt_login.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 修改密码
     */
    private void showPswDialog() {
        // Each call inflates a fresh dialog_modify_pwd layout and replaces mDialog with the newly
        // shown dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_modify_pwd, null);
        final EditText et_curpwd = (EditText) view.findViewById(R.id.et_curpwd);
        final EditText et_newpwd = (EditText) view.findViewById(R.id.et_newpwd);
        final EditText et_newpwd2 = (EditText) view.findViewById(R.id.et_newpwd2);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        Button bt_modify = (Button) view.findViewById(R.id.bt_modify);
        bt_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, leaving the dialog open:
                // empty current password, empty new password, confirmation mismatch, then length.
                // For example, a matching new password "abc12" passes the first three checks and
                // fails the length check (5 < 6), and a 21-character password fails the upper
                // limit. Only new passwords of 6 to 20 characters reach modifyPassword; the
                // current password gets no length check.
                String old = et_curpwd.getText().toString();
                String newpwd = et_newpwd.getText().toString();
                if (TextUtils.isEmpty(old)) {
                    showMessage("请输入当前密码");
                } else if (TextUtils.isEmpty(newpwd)) {
                    showMessage("请输入新密码");
                } else if (!newpwd.equals(et_newpwd2.getText().toString())) {
                    showMessage("两次输入的密码不一致！");
                } else if (newpwd.length() < 6) {
                    showMessage(MySimpleInfoActivitiy.this,"密码不能少于6位");
                } else if (newpwd.length() > 20) {
                    showMessage("密码不能超过20位");
                } else {
                    // The request is sent before the dialog is dismissed; the outcome is shown
                    // later by onModifyPassword, not here.
                    modifyPassword(old, newpwd);
                    mDialog.dismiss();
                }
            }
        });
        builder.setView(view);
        // show() both displays the dialog and returns it, so the listeners above can dismiss it
        // through mDialog.
        mDialog = builder.show();
    }

    /**
     * 请求修改密码
     *
     * @param old
     * @param newpwd
     */
    private void modifyPassword(String old, String newpwd) {
        // Only forwards both strings to UserPresenter; this activity reacts to the ModifyPwdEvent
        // in onModifyPassword.
        mUserPresenter.modifyPassword(old, newpwd);
    }

    @Subscribe
    public void onModifyPassword(ModifyPwdEvent event) {
        CommonBean bean = event.getResult();
        // Success shows a fixed confirmation; any other code shows the server's message text.
        if (bean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            showMessage("密码修改成功");
        } else {
            showMessage(bean.getMessage());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching a destroyed activity whose views are no
        // longer in use.
        unregisterBus(this);
    }

}
