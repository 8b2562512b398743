// Stand-in for Alipay SDK: nothing is paid, pay() answers resultStatus 6001 (cancelled); a test may set paid to get 9000.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    // Set only by tests.
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
                : "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
