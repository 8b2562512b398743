/*
 * Generated into UserPrefs_ by AndroidAnnotations. There is one key per method, all in one
 * preferences file named after the interface. Keys never written read as an empty string, 0 or
 * false.
 */
package com.sz.order.cache;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * The signed-in user: tokens, profile, unread counts (AiYaApplication.mUserPrefs).
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface UserPrefs {
    String head();
    boolean isLogin();
    String autoToken();
    String userToken();
    String token();
    String userId();
    int registerType();
    String phone();
    String bindPhone();
    String cover();
    String nick();
    String sign();
    int sex();
    boolean isVip();
    String invCode();
    int isrecvprimsg();
    int cityId();
    String lodgeType();
    int msgAsk();
    int msgTopic();
    int msgConnect();
    int pmCount();
    int sysmsg();
    int msgBook();
    int msgOrder();
    int msgProduct();
    int msgCoupon();
    int msgCouponBack();
    int msgCouponmsg();
    int msgSum();
    int cartCount();
    int goldTotal();
    int versionCode();
}
