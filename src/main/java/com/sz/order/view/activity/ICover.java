/*
 * View contract with a single call, setCover, that takes a URL.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface ICover extends IBaseView {
    void setCover(String url);
}
