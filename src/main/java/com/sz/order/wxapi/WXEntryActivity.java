package com.sz.order.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sz.order.common.AiYaApplication;
import com.sz.order.config.ServerConfig;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.net.volley.VolleyUtils_;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this screen with its answer to a sign-in or share request. A sign-in code is traded through WeChat's
 * web API for an access token and then the user's info, sent on inside the app only as "wx_login" (openId, nick, head,
 * unionid); a share is sent on as "wx_share". A failed or cancelled answer sends nothing.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AiYaApplication.getInstance().mIwxapi.handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            finish();
        } else if (resp instanceof SendAuth.Resp) {
            get("sns/oauth2/access_token?appid=" + WX_APP_ID + "&secret=" + WX_APP_SECRET + "&code="
                    + ((SendAuth.Resp) resp).code + "&grant_type=authorization_code", new Answer() {
                @Override
                void onAnswer(JSONObject token) {
                    get("sns/userinfo?access_token=" + token.getString("access_token") + "&openid=" + token.getString("openid"), new Answer() {
                        @Override
                        void onAnswer(JSONObject user) {
                            Intent intent = new Intent("wx_login");
                            intent.putExtra("openId", user.getString("openid"));
                            intent.putExtra("nick", user.getString("nickname"));
                            intent.putExtra("head", user.getString("headimgurl"));
                            intent.putExtra("unionid", user.getString("unionid"));
                            LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                            finish();
                        }
                    });
                }
            });
        } else {
            sendBroadcast(new Intent("wx_share"));
            finish();
        }
    }

    private void get(String path, Answer answer) {
        VolleyUtils_.getInstance_(this).request(ServerConfig.getWxApiUrl() + path, false, "UTF-8", answer);
    }

    /** A WeChat web API answer: an error (errcode) or a failed call finishes the screen without sending anything. */
    private abstract class Answer implements RequestCallBack {
        abstract void onAnswer(JSONObject json);

        @Override
        public void OnSuccess(String jsonObject) {
            JSONObject json = JSON.parseObject(jsonObject);
            if (json.containsKey("errcode")) {
                finish();
            } else {
                onAnswer(json);
            }
        }

        @Override
        public void OnFailure(String errorMsg) {
            finish();
        }
    }
}
