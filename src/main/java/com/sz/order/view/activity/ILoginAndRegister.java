/*
 * View contract with a plain login and a third-party login by type.
 */
package com.sz.order.view.activity;

import com.sz.order.config.UserConfig;
import com.sz.order.view.IBaseView;

public interface ILoginAndRegister extends IBaseView {
    void login();

    void thirdLogin(UserConfig.LoginType type);
}
