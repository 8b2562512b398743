/*
 * Lets a user ask for a password reset by phone number or by email, chosen with a radio group that
 * shows or hides the phone input. The phone path validates the number and asks CommonPresenter for
 * a verification code. On a successful RequestVerifyCodeEvent it opens the verify-code screen with
 * the phone, the zone and a lost-password flag. The email path calls UserPresenter.lostPassword
 * and waits for a LostPasswordEvent. mArea holds the dialing zone shared by validation, the
 * request and the next screen.
 */
package com.sz.order.view.activity.impl;

import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.CountriesAndRegionsBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.Constans;
import com.sz.order.common.util.ScreenUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.ServerConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.LostPasswordEvent;
import com.sz.order.eventbus.event.RequestVerifyCodeEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.IFindPassword;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_find_password)
public class FindPasswordActivity extends BaseActivity implements IFindPassword {

    @ViewById(R.id.editTextPhone)
    EditText mETPhone;

    @ViewById(R.id.editTextEmail)
    EditText mETEmail;

    @ViewById(R.id.checkGroup)
    RadioGroup mRG;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.layout_distract)
    RelativeLayout layout_distract;

    @ViewById(R.id.tvDistract)
    TextView mTVDistract;

    @ViewById(R.id.tvDefDistract)
    TextView mTVDefDistract;

    @Bean
    CommonPresenter mCommonPresenter;

    @Bean
    UserPresenter mUserPresenter;

    private static final int VERIFY_PHONE = 0x11;

    /**
     * Dialing zone used for validation and requests. It starts at 86 and is replaced by the zone
     * of any region delivered to onSelectCountriesAndRegions.
     */
    int mArea = 86;
    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        // Registers before any request can be sent, so the @Subscribe handlers below receive the
        // response events; onDestroy undoes it.
        registerBus(this);
        // The region picker row stays hidden unless overseas support is enabled, which leaves
        // mArea at 86.
        if (ServerConfig.IS_OPEN_OVERSEAS) {
            layout_distract.setVisibility(View.VISIBLE);
        }
        mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkRadio(group, checkedId);
            }
        });
        // The listener fires only on later changes, so the phone tab's colours and visibility are
        // applied once here by hand.
        checkRadio(mRG, R.id.phoneBtn);
    }

    @Click({R.id.btnPhoneNext, R.id.buttonRegister, R.id.layout_distract})
    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.btnPhoneNext:
                ScreenUtils.closeSoftKeyboard(FindPasswordActivity.this);
                phoneFindPwd();
                break;
            case R.id.buttonRegister:
                emailFindPwd();
                break;
            case R.id.layout_distract:
                CountriesAndRegionsActivity_.intent(this).start();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onSelectCountriesAndRegions(CountriesAndRegionsBean countriesAndRegionsBean) {
        // The label is the name followed by the zone, so a zone of 852 gives "name(+852)". mArea
        // takes the zone, and any zone other than 86 skips the cellphone format check in
        // phoneFindPwd.
        String tvDistract = countriesAndRegionsBean.getName()+"(+"+countriesAndRegionsBean.getZone()+")";
        mArea=countriesAndRegionsBean.getZone();
        if (!TextUtils.isEmpty(tvDistract)) {
            mTVDefDistract.setText(tvDistract);
        }
    }



    @Subscribe
    public void onVerifyNumGetEvent(RequestVerifyCodeEvent event) {
        // On success, the next screen gets the phone re-read from the field at this moment, the
        // current zone and is_lost_password=true, and this activity then finishes. Otherwise the
        // server's message is shown.
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            RegisterVerifyCodeActivity_.intent(this).extra("phone", mETPhone.getText().toString()).extra("zone",mArea).extra("is_lost_password", true).start();
            finish();
        } else {
            showMessage(this, event.jsonBean.getMessage());
        }
    }

    /**
     * Colours the checked button white and every other button light blue, then toggles the phone
     * input. Every child of the group is cast to RadioButton, so a child of any other type would
     * throw ClassCastException.
     */
    private void checkRadio(RadioGroup group, int checkedId) {
        int childCount = group.getChildCount();
        for (int x = 0; x < childCount; x++) {
            RadioButton btn = (RadioButton) group.getChildAt(x);
            if (btn.getId() == checkedId) {
                btn.setTextColor(Color.WHITE);
            } else {
                btn.setTextColor(Color.parseColor("#65c3ed"));
            }
        }

        // Only the phone view is toggled; any other checked id leaves visibility unchanged.
        if (checkedId == R.id.phoneBtn) {
            findViewById(R.id.phoneView).setVisibility(View.VISIBLE);
        }
        if (checkedId == R.id.emailBtn) {
            findViewById(R.id.phoneView).setVisibility(View.GONE);
        }
    }

    /**
     * 根据手机号重置密码
     */
    private void phoneFindPwd() {
        String phoneNum = mETPhone.getText().toString();
        // Each failing check overwrites tips, so the last failing check decides the message. For
        // example, a 25-character number with zone 1 skips the format check, which runs only for
        // zone 86, but fails the length check.
        String tips = null;
        if ((phoneNum.length() == 0)) {
            tips = "请输入您的手机号";
        }

        if ((mArea==86) && !Constans.isCellphone(phoneNum)) {
            tips = "请输入正确的手机号";
        }

        if ((phoneNum.length() > 20) ) {
            tips = "请输入正确的手机号";
        }

        if (tips != null) {
            showMessage(tips);
        } else {
            // Sends only when every check passed; the reply comes back as a
            // RequestVerifyCodeEvent.
            mCommonPresenter.verifyCode(phoneNum,mArea, UserConfig.VerifyPhoneType.find_Passport.getValue(), true);
        }
    }

    /**
     * 根据邮箱重置密码
     */
    private void emailFindPwd() {
        String stringEmail = mETEmail.getText().toString();

        // Whitespace-only input counts as empty. The address is not format-checked and is sent
        // untrimmed.
        if (stringEmail == null || stringEmail.trim().equals("")) {
            showMessage("邮箱不能为空");
        } else {
            mUserPresenter.lostPassword(null, null, null, stringEmail);
        }
    }

    @Subscribe
    public void onLostPasswordEvent(LostPasswordEvent e) {
        // Only events of type 2 are handled here; any other type is ignored.
        if (e.type != 2) {
            return;
        }
        if (e.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            showMessage("重置密码的邮件已发送到你的邮箱，请登录并按提示重置密码");
            finish();
        } else {
            showMessage(e.mJsonBean.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before destruction so the bus stops delivering events to this activity.
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and resume to MobclickAgent; onPause sends the matching page end and
        // pause.
        MobclickAgent.onPageStart(FindPasswordActivity.class.getName());
        MobclickAgent.onResume(this);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FindPasswordActivity.class.getName());
        MobclickAgent.onPause(this);
    }

}
