package com.sz.order.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.sz.order.common.AiYaApplication;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this screen with its answer to a pay request, sent on inside the app only as "wx_pay" with the answer's
 * errCode.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AiYaApplication.getInstance().mIwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("wx_pay");
        intent.putExtra("errCode", resp.errCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
