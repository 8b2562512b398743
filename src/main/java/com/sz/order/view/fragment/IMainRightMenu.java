/*
 * Extends IBaseView with a refresh hook and four setters pushing the nick, sign, cover and head
 * values into the view.
 */
package com.sz.order.view.fragment;

import com.sz.order.view.IBaseView;

public interface IMainRightMenu extends IBaseView {
    void refreshUserInfo();

    void setUserNick(String nick);

    void setUserSign(String sign);

    void setUserCover(String url);

    void setUserHead(String url);
}
