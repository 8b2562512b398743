/*
 * Login view contract: it reads the account and password, logs in, and handles third-party login
 * by type.
 */
package com.sz.order.view.activity;

import com.sz.order.config.UserConfig;
import com.sz.order.view.IBaseView;

public interface ILogin extends IBaseView {
    String getAccount();

    String getPassword();

    void login();

    void thirdLogin(UserConfig.LoginType type);
}
