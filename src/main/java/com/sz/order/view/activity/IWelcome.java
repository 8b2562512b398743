/*
 * View contract that auto-registers, optionally forced, and moves to the main activity.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IWelcome extends IBaseView {
    void autoRegister(boolean force);

    void goMainActivity();
}
