/*
 * View contract exposing a reason and rid, and submitting both with a payid.
 */
package com.sz.order.view.activity;

import com.sz.order.view.IBaseView;

public interface IApplyRefund extends IBaseView {
    String getReason();

    int getRid();

    void submit(String payid, int rid, String reason);
}
