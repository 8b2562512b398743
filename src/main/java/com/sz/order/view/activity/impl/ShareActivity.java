/*
 * Shows a share panel that posts a link, a text and an image to WeChat chat or Moments, Sina
 * Weibo, QQ, Qzone or Douban. The link, text and image come in as intent extras. afterViewsInit
 * sets up the SDKs and buttons, init builds the main-thread result handler and prepares the
 * bitmap, and onClick builds the request for the tapped platform once that bitmap is ready.
 * Results come back through SDK listeners, the Weibo response callback or a "wx_share" broadcast,
 * and all become SHARE_ERROR, SHARE_SUCCESS or SHARE_CANCEL messages on the handler. A success
 * sends a share log through the user presenter, and the resulting ShareLogEvent closes the
 * activity.
 */
package com.sz.order.view.activity.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.google.common.eventbus.Subscribe;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sz.order.R;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.bean.ShareInputBean.ShareEnum;
import com.sz.order.bean.ShareResultBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.BitmapUtil;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.ShareLogEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.IShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations generates the ShareActivity_ subclass that startActivity actually launches,
 * and that subclass injects the views, beans, extras and saved state declared below.
 */
@EActivity(R.layout.activity_share)
public class ShareActivity extends BaseActivity implements
        IShare, View.OnClickListener,IWeiboHandler.Response, Handler.Callback {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_IMG_URL = "shareImage";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_BEAN = "bean";
    public static final String EXTRA_MODULEID = "Moduleid";
    /**
     * Handler message codes shared by every result path; the handler built in init turns them into
     * a failure toast, a success toast plus share log, or closing the activity.
     */
    private static final int SHARE_ERROR = -1;
    private static final int SHARE_SUCCESS = 0;
    private static final int SHARE_CANCEL = -2;
    /**
     * Set to this in init; used as the context for toasts and for the QQ SDK calls.
     */
    private Activity activity;

    /**
     * Created in init and must exist before any SDK callback or broadcast arrives, since all of
     * them post to it.
     */
    private Handler handler;
    private BroadcastReceiver receiver;
    @ViewById
    Button btnWeixin;
    @ViewById
    Button btnWeixinFriends;
    @ViewById
    Button btnMsg;
    @ViewById
    Button btnQQ;
    @ViewById
    Button btnDouban;
    @ViewById
    Button btnSina;

    @Bean
    UserPresenter mPresenter;
    @Bean
    CommonPresenter mCommonPresenter;
    /**
     * Required: afterViewsInit and the click handlers use it without a null check. Each share sets
     * its platform enum, and its win, type, id and title go into the share log.
     */
    @Extra(EXTRA_BEAN)
    ShareInputBean bean;
    /**
     * Passed unchanged into the share log.
     */
    @Extra(EXTRA_MODULEID)
    int mModuleid;

    /**
     * Default title for the WeChat chat, QQ and Qzone requests; afterViewsInit replaces it with
     * the bean's title when that is not empty.
     */
    private String title = "爱牙-你的私人牙医！";

    /**
     * Link target; the Weibo and Douban branches also append it to the text.
     */
    @Extra(EXTRA_URL)
    String url;

    /**
     * The WeChat, QQ and Qzone branches call length() on it, so those branches need it non-null.
     */
    @Extra(EXTRA_TEXT)
    String text;

    /**
     * The extra overrides this default only when startActivity received a non-empty value; init
     * falls back to the bundled image again if the value lacks "http".
     */
    @Extra(EXTRA_IMG_URL)
    String shareImage = "http://img.example/content/images/share_logo.png";
    /**
     * Thumbnail for WeChat and the attached image for Weibo; filled either by init or by
     * loadImage.
     */
    private Bitmap shareBitmap;
    private int shareImg = R.mipmap.share_normal;

    /**
     * 新浪SDK分享类
     */
    public IWeiboShareAPI weiboShareSDK;
    @InstanceState
    Bundle savedInstanceState;
    /**
     * Becomes true once shareBitmap is filled, and onClick ignores taps until then. loadImage
     * writes it on a background thread while onClick reads it on the UI thread.
     */
    private boolean isLoaded;

    /**
     * Runs after view injection. It sets up the Weibo API, disabling its button when the app is
     * absent, and dims and makes unclickable both WeChat buttons when WeChat is absent. The Weibo
     * button is disabled with setEnabled while the WeChat buttons use setClickable.
     */
    @Override
    @AfterViews
    public void afterViewsInit() {
        registerBus(this);
        if (!TextUtils.isEmpty(bean.getTitle()))
            title = bean.getTitle();

        weiboShareSDK = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        if (weiboShareSDK.isWeiboAppInstalled()) {
            weiboShareSDK.registerApp();
        } else {
            ViewHelper.setAlpha(btnSina, 0.5f);
            btnSina.setEnabled(false);
        }

        if (!mApp.mIwxapi.isWXAppInstalled()) {
            ViewHelper.setAlpha(btnWeixinFriends, 0.2f);
            btnWeixinFriends.setClickable(false);

            ViewHelper.setAlpha(btnWeixin, 0.2f);
            btnWeixin.setClickable(false);
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and is
        // as tall as its content.
        getWindow().setLayout(-1, -2);

        // init must run before handleWeiboResponse below, because onResponse posts to the handler
        // that init creates.
        init();
        // When the activity is being re-created, the intent that started it is handed to the Weibo
        // SDK, which may then call onResponse.
        if (savedInstanceState != null) {
            weiboShareSDK.handleWeiboResponse(getIntent(), this);
        }

        // WeChat results arrive as a broadcast with action wx_share rather than through a
        // callback.
        receiver = new wxShareReceiver();
        IntentFilter filter = new IntentFilter("wx_share");
        registerReceiver(receiver, filter);
    }

    /**
     * 功能描述：分享
     */
    public static void startActivity(String text, String url, ShareInputBean bean, String shareImage, int Moduleid) {
        Intent intent = new Intent(AiYaApplication_.getInstance(), ShareActivity_.class);
        intent.putExtra(EXTRA_TEXT, text);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_BEAN, bean);
        intent.putExtra(EXTRA_MODULEID, Moduleid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(shareImage)) {
            intent.putExtra(EXTRA_IMG_URL, shareImage);
        }
        AiYaApplication_.getInstance().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume(); //umeng 手动构造的规范，基本上都好加上去注册就对了。
        MobclickAgent.onPageStart(ShareActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause(); // umeng同样
        MobclickAgent.onPageEnd(ShareActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the bus registration and the broadcast receiver made in afterViewsInit.
        unregisterBus(this);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Creates the result handler, makes this activity the click listener for all six share
     * buttons, and prepares shareBitmap either at once from resources or in the background.
     */
    private void init() {
        activity = this;
        // Created on the UI thread, so it binds to the main looper: callbacks from any SDK thread
        // end up running their toasts and logging on the UI thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SHARE_ERROR:
                        showMessage(activity, "分享失败！");
                        break;
                    case SHARE_SUCCESS: {
                        showMessage(activity, "分享成功！");
                        // The server's answer to this log request arrives as a ShareLogEvent, and
                        // onUpdateShareLogEvent then closes the activity.
                        mPresenter.updateShareLog(bean.getWin(),
                                bean.getType(), bean.getId(), bean.getTitle(), mModuleid,
                                ApplicationUtils.getUMengMetaData(ShareActivity.this, "UMENG_CHANNEL"));

                    }
                    break;
                    // A cancel only closes the screen, with no toast and no log.
                    case SHARE_CANCEL:
                        finish();
                        break;
                }
                super.handleMessage(msg);
            }
        };


        btnWeixin.setOnClickListener(this);
        btnWeixinFriends.setOnClickListener(this);
        btnMsg.setOnClickListener(this);
        btnQQ.setOnClickListener(this);
        btnDouban.setOnClickListener(this);
        btnSina.setOnClickListener(this);

        if (TextUtils.isEmpty(shareImage) || !shareImage.contains("http")) {
            shareImage = "http://img.example/content/images/share_logo.png";
            shareImg = R.mipmap.share_normal;
            shareBitmap = BitmapFactory.decodeResource(getResources(), shareImg);
            isLoaded = true;
        } else {
            loadImage();
        }
    }

    @Background
    void loadImage() {
        shareBitmap = ImageLoad.getImageLoader().loadImageSync(shareImage, new ImageSize(UiUtils.dip2px(activity, 80), UiUtils.dip2px(activity, 80)));
        if (shareBitmap == null) {
            shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_normal);
        }
        isLoaded = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Passes each new intent to the Weibo SDK, which calls onResponse when the intent carries a
     * share result.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        weiboShareSDK.handleWeiboResponse(intent, this);
    }

    /**
     * Any touch on the fm view closes the screen without sharing.
     */
    @Touch(R.id.fm)
    void outCancle() {
        finish();
    }

    @Override
    public void onClick(View v) {
        String str = text;
        // Ignore clicks until the share image is ready
        if (!isLoaded || shareBitmap == null)
            return;
        switch (v.getId()) {
            case R.id.btnWeixin:
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;

                // Descriptions are capped at 28 characters plus an ellipsis; a 30-character text
                // becomes its first 28 characters followed by "...".
                if (text.length() > 28) {
                    str = text.substring(0, 28) + "...";
                }
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = str;
                msg.setThumbImage(BitmapUtil.zoomImage(shareBitmap, 400000));

                // A time-based transaction id for the request.
                req.transaction = String.valueOf(System.currentTimeMillis());
                // WXSceneSession targets a chat; the Moments branch below uses WXSceneTimeline
                // instead.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = msg;
                AiYaApplication.getInstance().mIwxapi.sendReq(req);
                bean.setShareEnum(ShareEnum.weixin);
                break;
            case R.id.btnWeixinFriends:
                SendMessageToWX.Req req1 = new SendMessageToWX.Req();
                WXWebpageObject webpage1 = new WXWebpageObject();
                webpage1.webpageUrl = url;

                WXImageObject imgObj = new WXImageObject();
                imgObj.imageUrl = shareImage;
                shareBitmap.getByteCount();
                WXMediaMessage msg1 = new WXMediaMessage(webpage1);
                // For Moments, both the title and the description end up as the truncated text
                // rather than the title field.
                msg1.title = text;
                str = text;
                if (text.length() > 28) {
                    str = text.substring(0, 28) + "...";
                }
                msg1.description = str;
                msg1.title = str;
                msg1.setThumbImage(BitmapUtil.zoomImage(shareBitmap, 400000));
                req1.transaction = String.valueOf(System.currentTimeMillis());
                req1.scene = SendMessageToWX.Req.WXSceneTimeline;
                req1.message = msg1;
                AiYaApplication.getInstance().mIwxapi.sendReq(req1);

                bean.setShareEnum(ShareEnum.weixinFriends);
                break;
            case R.id.btnSina:
                // Weibo gets the text and the url joined into one string, shortened so the link
                // survives. Example: 40 characters of text plus the url puts index at 40, which is
                // over 28, so the result is the first 24 characters, "...", and everything from
                // "http" on.
                str = str + url;
                TextObject mTextObject = new TextObject();
                int index = str.indexOf("http");
                if (index > 28) {
                    str = str.substring(0, 24)
                            + "..."
                            + str.substring(index,
                            str.length());

                }

                // When neither part contains "http", a string over 28 characters is cut to 24 plus
                // "...".
                if (index == -1 && str.length() > 28) {
                    str = str.substring(0, 24) + "...";
                }
                mTextObject.text = str;

                ImageObject imgObjectS = new ImageObject();
                // Weibo receives the loaded bitmap itself, not its URL.
                imgObjectS.setImageObject(shareBitmap);

                WeiboMultiMessage sinaMsg = new WeiboMultiMessage();
                sinaMsg.textObject = mTextObject;
                sinaMsg.imageObject = imgObjectS;

                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                request.multiMessage = sinaMsg;
                request.transaction = String.valueOf(System
                        .currentTimeMillis());
                request.packageName = getPackageName();
                // The Weibo result returns later through onNewIntent and onResponse.
                weiboShareSDK.sendRequest(this, request);
                bean.setShareEnum(ShareEnum.sina);
                break;
            case R.id.btnQQ:

                // QQ takes the image by URL, not the loaded bitmap. Its listener maps error and
                // complete to handler messages and does nothing on cancel, so a cancelled QQ share
                // leaves the screen open.
                Bundle params = new Bundle();
                params.putString("targetUrl", url);
                params.putString("title", title);
                params.putString("imageUrl", shareImage);
                str = text;
                if (text.length() > 28) {
                    str = text.substring(0, 28) + "...";
                }
                params.putString("summary", str);
                params.putString("appName", title + "YOUR_QQ_APP_ID");

                AiYaApplication.getInstance().mTencent.shareToQQ(activity, params, new IUiListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(UiError arg0) {
                        handler.sendEmptyMessage(SHARE_ERROR);
                    }

                    @Override
                    public void onComplete(Object arg0) {
                        handler.sendEmptyMessage(SHARE_SUCCESS);
                    }

                });
                bean.setShareEnum(ShareEnum.qq);
                break;
            case R.id.btnMsg:

                Bundle params1 = new Bundle();
                params1.putInt("req_type", 1);
                params1.putString("targetUrl", url);
                params1.putString("title", title);
                // The single shareImage is wrapped in a list to match the list-valued imageUrl
                // parameter.
                ArrayList<String> imageUrl = new ArrayList<String>();
                imageUrl.add(shareImage);
                params1.putStringArrayList("imageUrl",
                        imageUrl);

                str = text;
                if (text.length() > 28) {
                    str = text.substring(0, 28) + "...";
                }
                params1.putString("summary", str);
                // Same listener pattern as QQ: cancel posts nothing.
                AiYaApplication.getInstance().mTencent.shareToQzone(activity, params1, new IUiListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(UiError arg0) {
                        handler.sendEmptyMessage(SHARE_ERROR);
                    }

                    @Override
                    public void onComplete(Object arg0) {
                        handler.sendEmptyMessage(SHARE_SUCCESS);
                    }


                });
                bean.setShareEnum(ShareEnum.qzone);
                break;
            case R.id.btnDouban: {
                // The text is shortened exactly as in the Weibo branch, then shown in a
                // confirmation dialog; the actual share only happens when the dialog's positive
                // button is pressed.
                str = str + url;
                Douban.ShareParams sp = new Douban.ShareParams();
                int indexD = str.indexOf("http");
                if (indexD > 28) {
                    str = str.substring(0, 24)
                            + "..."
                            + str.substring(indexD,
                            str.length());

                }
                if (indexD == -1 && str.length() > 28) {
                    str = str.substring(0, 24) + "...";
                }
                sp.setText(str);
                sp.setImageUrl(shareImage);
                // Despite its name, this variable holds the ShareSDK Douban platform.
                Platform weibo = ShareSDK.getPlatform(Douban.NAME);

                showShareDialog(weibo, sp, "分享到豆瓣", shareImage, str);
                // The enum is set as soon as the dialog opens, even if the user then dismisses it.
                bean.setShareEnum(ShareEnum.douban);
                break;
            }

        }
    }

    /**
     * Turns the Weibo SDK's result code into the shared handler messages; codes other than 0, 1
     * and 2 are ignored.
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Weibo error codes: 0 ok, 1 cancelled, 2 failed
        switch (baseResponse.errCode) {
            case 0:
                handler.sendEmptyMessage(SHARE_SUCCESS);
                break;
            case 1:
                handler.sendEmptyMessage(SHARE_CANCEL);
                break;
            case 2:
                handler.sendEmptyMessage(SHARE_ERROR);
                break;
        }
    }


    private class wxShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver is registered only for this action; every matching broadcast counts as
            // a success.
            if (intent != null && intent.getAction().equals("wx_share")) {
                handler.sendEmptyMessage(SHARE_SUCCESS);
            }
        }
    }

    /**
     * Builds a centred dialog that previews the image and the prepared text, and shares sp to the
     * given platform only on the positive button. Its listener posts to the activity's handler, so
     * outcomes take the same toast, log and finish path as the other platforms.
     */
    private void showShareDialog(
            final Platform weibo, final Douban.ShareParams sp, String dialogTitle, String imgUrl, String content) {
        final Dialog headDialog = new Dialog(this,
                R.style.CustomDialogStyle);
        headDialog.setContentView(R.layout.dialog_share_edit);
        Window window = headDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        window.setWindowAnimations(android.R.style.Animation_Dialog);

        Handler.Callback callback = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SHARE_ERROR:
                        showMessage(activity, "分享失败！");
                        break;
                    case SHARE_SUCCESS: {
                        showMessage(activity, "取消了分享！");

                    }
                    break;
                    case 1: {
                        showMessage(activity, "分享成功！");
                        mPresenter.updateShareLog(bean.getWin(),
                                bean.getType(), bean.getId(), bean.getTitle(), mModuleid,
                                ApplicationUtils.getUMengMetaData(ShareActivity.this, "UMENG_CHANNEL"));
                    }
                    break;
                }
                return false;
            }
        };

        // Unlike the QQ listeners, cancel here posts SHARE_CANCEL, which closes the activity.
        final PlatformActionListener paListener = new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                handler.sendEmptyMessage(SHARE_ERROR);

            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                handler.sendEmptyMessage(SHARE_SUCCESS);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                handler.sendEmptyMessage(SHARE_CANCEL);
            }
        };
        View.OnClickListener dialogClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.positiveButton:
                        // The listener is attached before share so no result is missed; the dialog
                        // closes at once while the share continues.
                        weibo.setPlatformActionListener(paListener);
                        weibo.share(sp);
                        headDialog.dismiss();
                        break;
                    case R.id.negativeButton:
                        headDialog.dismiss();
                        break;
                }
            }
        };

        TextView tvTitle = (TextView) headDialog.findViewById(R.id.tvTitle);
        tvTitle.setText(dialogTitle);
        ImageView ivShareImg = (ImageView) headDialog.findViewById(R.id.ivShareImg);
        // Shows the remote image when a URL was given, otherwise the app logo.
        if (!TextUtils.isEmpty(imgUrl))
            ImageLoad.headDisplayImage(imgUrl, ivShareImg);
        else
            ivShareImg.setImageResource(R.mipmap.logo);

        EditText etShareContent = (EditText) headDialog.findViewById(R.id.etShareContent);
        etShareContent.setText(content);
        // Puts the cursor at the end of the prefilled text.
        etShareContent.setSelection(content.length());
        Button negativeButton = (Button) headDialog.findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(dialogClickListener);
        Button positiveButton = (Button) headDialog.findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(dialogClickListener);
        // Tapping outside acts like the negative button: nothing is shared.
        headDialog.setCanceledOnTouchOutside(true);
        headDialog.show();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SHARE_ERROR:
                showMessage(activity, "分享失败！");
                break;
            case SHARE_SUCCESS: {
                showMessage(activity, "取消了分享！");

            }
            break;
            case 1: {
                mPresenter.updateShareLog(bean.getWin(),
                        bean.getType(), bean.getId(), bean.getTitle(), mModuleid,
                        ApplicationUtils.getUMengMetaData(ShareActivity.this, "UMENG_CHANNEL"));
                showMessage("分享成功！");
            }
            break;
        }
        return false;
    }

    /**
     * Receives, through the Guava event bus, the server's answer to the share log sent on success.
     * A failure status shows the server's message. The local bean hides the share-input field of
     * the same name.
     */
    @Subscribe
    public void onUpdateShareLogEvent(ShareLogEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            ShareResultBean bean = event.mJsonBean.getResult();
            if (bean != null && bean.getIscoin() > 0) {
            }
        } else {
            showMessage(this, event.mJsonBean.getMessage());
        }
        // Runs for both outcomes, so the screen closes once the log request has been answered.
        finish();
    }
}
