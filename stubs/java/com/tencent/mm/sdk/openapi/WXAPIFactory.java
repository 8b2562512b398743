// Stand-in for Tencent WeChat SDK: WeChat is installed and answers a request as WeChat does, by starting the app's entry
// screen (wxapi.WXEntryActivity, for pay wxapi.WXPayEntryActivity) with the answer, which handleIntent hands to the screen's
// handler. Sign-in answers OK with a new code, a share answers OK, pay is billing and answers that the user cancelled (unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.Random;

public class WXAPIFactory {
    private static final int AUTH = 1, SHARE = 2, PAY = 5;
    private static final Random CODES = new Random();

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                int type = req instanceof SendAuth.Req ? AUTH : req instanceof PayReq ? PAY : SHARE;
                Intent answer = new Intent().setClassName(context, context.getPackageName() + (type == PAY ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra("wx_type", type);
                answer.putExtra("wx_errcode", type == PAY ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
                if (type == AUTH) answer.putExtra("wx_code", Long.toHexString(CODES.nextLong()));
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                int type = intent.getIntExtra("wx_type", 0);
                if (type == 0) return false;
                BaseResp resp = type == AUTH ? new SendAuth.Resp() : type == PAY ? new PayResp() : new SendMessageToWX.Resp();
                resp.errCode = intent.getIntExtra("wx_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
                if (type == AUTH) ((SendAuth.Resp) resp).code = intent.getStringExtra("wx_code");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
