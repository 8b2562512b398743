/*
 * View contract with setters and getters for a tip and an edit text.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IMyInfoEdit extends IBaseView {
    void setTip(String tip);

    void setEdit(String tip);

    String getTip();

    String getEdit();
}
