/*
 * Settings view contract with exit, a version setter and getter, and a cache size setter.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface ISystemConfig extends IBaseView {
    void exit();

    void setVersion(String ver);

    String getVersion();

    void setCacheSize(String cacheSize);
}
