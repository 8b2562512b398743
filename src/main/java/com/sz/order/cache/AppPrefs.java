/*
 * Generated into AppPrefs_ by AndroidAnnotations. Each method names one key, and the UNIQUE scope
 * puts all of them in a single preferences file named after the interface. Keys that were never
 * written read as the type default: an empty string, 0 or false.
 */
package com.sz.order.cache;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * App-wide settings: the URLs from the version check, cached zones, start flags (AiYaApplication.mAppPrefs).
 */
@SharedPref(SharedPref.Scope.UNIQUE)
public interface AppPrefs {
    String MCAvatar();
    String abouturl();
    String ver();
    String url();
    String openfireurl();
    int isopenfire();
    String tips();
    String shareurl();
    String api();
    String qrcode();
    String imurl();
    String product();
    String malleval();
    String sympurl();
    String bassurl();
    String appurl();
    String iconurl();
    String addjoburl();
    String loginurl();
    String loginrgb();
    String sourceurl();
    String topicurl();
    String newsurl();
    String reg();
    String onsaleurl();
    String adurl();
    int isreadfaq();
    String coinurl();
    String cinfo();
    String loginadurl();
    String prodd();
    String invurl();
    String alipayurl();
    String courl();
    String bpayurl();
    String zoneinfo();
    /**
     * Unlike every other key here, this one reads true until something stores false.
     */
    @DefaultBoolean(true)
    boolean firststart();
    int verCode();
}
