/*
 * Builds and shows the app's AlertDialogs: a plain confirm box, a payment-method picker and a
 * receipt confirmation. Each reports only the positive press or the picked item to the caller's
 * listener.
 */
package com.sz.order.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogManager {
    /**
     * Callback for dialogs that need only the confirm press; it gets no dialog or button
     * arguments.
     */
    public interface DialogListener {
        void onPositive();
    }

    /** A confirm dialog; listener hears 确定. */
    public static void showDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
    }

    /** Lets the user pick 支付宝, 银联 or 微信; listener gets the paytype code (Constans.PaySdkType), not the row. */
    public static void showPayTypeDialog(Context context, final DialogInterface.OnClickListener listener) {
        // This array must stay in the same order as the labels passed to setItems below, because
        // the tapped row index picks the type.
        final Constans.PaySdkType[] types = {Constans.PaySdkType.alipay, Constans.PaySdkType.unionpay, Constans.PaySdkType.wxpay};
        new AlertDialog.Builder(context).setTitle("选择支付方式")
                .setItems(new String[]{"支付宝", "银联", "微信"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes the pay type code in the "which" argument, where a standard
                        // listener would get the row index. Tapping 微信 (row 2) reports wxpay's
                        // code, so the caller must read which as that code.
                        listener.onClick(dialog, types[which].getPayType());
                    }
                }).show();
    }

    public static void showReceivingDialog(Context context, final DialogListener listener) {
        // Cancel has a null listener, so it only dismisses the dialog and the caller is never
        // told.
        new AlertDialog.Builder(context).setTitle("确认收货").setMessage("请确认您已收到商品")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositive();
                    }
                }).setNegativeButton("取消", null).show();
    }
}
