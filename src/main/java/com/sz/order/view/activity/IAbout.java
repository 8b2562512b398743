/*
 * View contract for reading and setting a version string.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IAbout extends IBaseView {
    String getVersion();

    void setVersion(String str);
}
