// Stand-in for Sina Weibo SDK: Weibo counts as installed; a share completes at once with an ok answer to the sending activity on the main thread.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class WeiboShareSDK {
    private static final String ERR_CODE = "_weibo_resp_errcode";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                // Always true here; the real SDK checks whether the Weibo app is on the device.
                return true;
            }

            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(ERR_CODE)) return false;
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(ERR_CODE, 2);
                handler.onResponse(response);
                return true;
            }

            @Override
            public boolean sendRequest(final Activity activity, BaseRequest request) {
                if (!(activity instanceof IWeiboHandler.Response)) return false;
                final Intent answer = new Intent().putExtra(ERR_CODE, 0);
                // No Weibo app is started, unlike the real SDK; the ok answer goes straight back
                // to the sending activity.
                new Handler(Looper.getMainLooper()).post(() -> handleWeiboResponse(answer, (IWeiboHandler.Response) activity));
                return true;
            }
        };
    }
}
