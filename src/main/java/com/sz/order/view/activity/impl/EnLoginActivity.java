/*
 * Shows an account and password login form with a selectable country or region. Tapping the region
 * row opens CountriesAndRegionsActivity, and the chosen CountriesAndRegionsBean arrives over the
 * bus, where it updates the label and the zone code. The login button calls login() only when both
 * fields are non-empty.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.CountriesAndRegionsBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.IEnLogin;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_en_login)
public class EnLoginActivity extends BaseActivity implements IEnLogin {

  @ViewById(R.id.toolbar)
  Toolbar mToolbar;
  @ViewById(R.id.tvDistract)
  TextView mTVDistract;

  @ViewById(R.id.editTextPhone)
  EditText mETAccount;
  @ViewById(R.id.editTextPassword)
  EditText mETPassword;
  @Bean
  UserPresenter mUserPresenter;

  /**
   * Zone code kept with the login form; it starts at 86 and is replaced by the zone of the region
   * the user picks.
   */
  int mArea = 86;

  @AfterViews
  @Override
  public void afterViewsInit() {
    toolbarInit(mToolbar);
    registerBus(this);
  }

  @Click({ R.id.layout_distract, R.id.buttonLogin})
  void viewClick(View view) {
    switch (view.getId()) {
      case R.id.layout_distract:
        CountriesAndRegionsActivity_.intent(this).start();
        break;
      case R.id.buttonLogin:
        // If either field is empty, a prompt is shown instead of attempting login.
        if (TextUtils.isEmpty(mETAccount.getText()) || TextUtils.isEmpty(mETPassword.getText())) {
          showMessage("请输入用户名和密码");
        } else {
          login();
        }
        break;
      default:
        break;
    }
  }


  @Subscribe public void onSelectCountriesAndRegions(CountriesAndRegionsBean bean) {
    // A region named "X" with zone 44 is shown as "X(+44)".
    String value = bean.getName() + "(+" + bean.getZone() + ")";
    mArea = bean.getZone();
    if (!TextUtils.isEmpty(value))
      mTVDistract.setText(value);
  }



  public void login(){
  }

}
