/*
 * Shows a share panel and, when its bottom share area is tapped, posts a webpage message with a
 * thumbnail to the WeChat timeline through the application's shared API object. setShareInputBean
 * must supply the share data first; until then a tap does nothing. The thumbnail URL and bitmap
 * are fields shared by the three phases of an AsyncTask: a fallback is chosen on the UI thread,
 * the image is loaded in the background, and the request is built back on the UI thread. While
 * attached, the view listens for "wx_share" broadcasts, which trigger a share-log request through
 * UserPresenter, and it subscribes to the scoped bus, where the ShareLogEvent result arrives.
 */
package com.sz.order.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.common.eventbus.Subscribe;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sz.order.R;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.bean.ShareResultBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.BitmapUtil;
import com.sz.order.common.util.ToastUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.eventbus.event.ShareLogEvent;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.presenter.UserPresenter_;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 微信分享界面
 */
public class WeixinShareView extends LinearLayout {

    /**
     * Constructor context, used for toasts, the bus and presenter lookups, receiver registration
     * and dp-to-pixel conversion.
     */
    Context mContext;

    /**
     * Thumbnail URL from setShareInputBean; at tap time it is replaced by a default address when
     * it is empty or lacks "http".
     */
    String shareImage;

    /**
     * Resource id of the bundled fallback thumbnail.
     */
    private int shareImg = R.mipmap.share_normal;
    /**
     * Written by onPreExecute (fallback) and doInBackground (loaded image), then read by
     * onPostExecute.
     */
    private Bitmap shareBitmap;
    UserPresenter mUserPresenter;
    AiYaApplication mApp;
    /**
     * Share payload; a tap returns early while it is null, and updateShareLog dereferences it
     * without a check.
     */
    ShareInputBean mBean;
    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow, so the two calls
     * must stay paired.
     */
    wxShareReceiver mReceiver;
    ScopedBus mBus;


    public WeixinShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The layout is inflated without a root, so it has no layout params of its own; addView
        // supplies full width and wrap-content height.
        View view = View.inflate(context,R.layout.layout_share,null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // initData runs first so mApp, mBus, mUserPresenter and mReceiver exist before any tap or
        // attach uses them.
        initData();
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_bottom_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mApp.mIwxapi.isWXAppInstalled()) {
                    //提醒用户没有安装微信客户端
                    showMessage("您没有安装微信客户端");
                } else {
                    /**
                     * 分享到微信朋友圈
                     */
                    if (mBean==null)
                        return;
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                            // For example, a null URL or "/img/a.png" switches to the default
                            // address and decodes the bundled bitmap; doInBackground then still
                            // loads the default address and overwrites shareBitmap.
                            if (TextUtils.isEmpty(shareImage) || !shareImage.contains("http")) {
                                shareImage = "http://share.example/content/images/share_logo.png";
                                shareImg = R.mipmap.share_normal;
                                shareBitmap = BitmapFactory.decodeResource(getResources(), shareImg);
                            }
                            super.onPreExecute();
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            // The background load yields null when it fails, so the bundled image
                            // is decoded again here.
                            if (shareBitmap == null) {
                                shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_normal);
                            }
                            Bitmap bitmap = BitmapUtil.zoomImage(shareBitmap, 800000);

                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = mBean.getUrl();
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            // Title and description are both the title, a space, then the URL.
                            msg.title = mBean.getTitle() + " " + mBean.getUrl();
                            msg.description = mBean.getTitle() + " " + mBean.getUrl();

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The current time in milliseconds serves as the request's transaction
                            // string.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            msg.setThumbImage(bitmap);
                            // The timeline scene posts to the user's moments feed rather than to a
                            // single chat.
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            req.message = msg;
                            AiYaApplication.getInstance().mIwxapi.sendReq(req);
                            // The bean is tagged with the share type only after sendReq has been
                            // called.
                            mBean.setShareEnum(ShareInputBean.ShareEnum.weixinFriends);
                            super.onPostExecute(aVoid);
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            // loadImageSync blocks, which is why it runs on the background thread;
                            // the target size is 80dp square converted to pixels.
                            shareBitmap = ImageLoad.getImageLoader().loadImageSync(shareImage, new ImageSize(UiUtils.dip2px(mContext, 80), UiUtils.dip2px(mContext, 80)));

                            return null;
                        }
                    }.execute();
                }
            }
        });
    }

    /**
     * 压缩图片
     *
     * @param image
     * @return
     */
    private Bitmap compressImage(Bitmap image) {
        // Encodes as JPEG at quality 100, then re-encodes while the result is over 30 KB. options
        // is decremented only after each pass, so the first pass re-encodes at 100 and later
        // passes step through 90, 80 and so on; the final bytes are decoded into a new bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 30) { //循环判断如果压缩后图片是否大于30kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片

        return bitmap;
    }

    private void showMessage(String message) {
        // Toasts through the ToastUtils instance obtained for this view's context.
        ToastUtils.getInstance(mContext).showMessage(message);
    }

    public WeixinShareView(Context context) {
        // Delegates with null attributes, so the same inflate and setup path runs.
        this(context, null);
    }

    private void initData() {
        // The application comes from a global instance, while the bus and presenter are looked up
        // per context.
        mApp = AiYaApplication_.getInstance();
        mBus = ScopedBus_.getInstance_(mContext);
        mUserPresenter = UserPresenter_.getInstance_(mContext);
        mReceiver = new wxShareReceiver();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bus registration lets onUpdateShareLogEvent receive ShareLogEvent only while the view is
        // attached.
        mBus.register(this);
        //注册广播
        IntentFilter filter = new IntentFilter("wx_share");
        // The receiver listens only for the "wx_share" action.
        mContext.registerReceiver(mReceiver, filter);
    }


    /*****向服务器更新分享信息 ***/
    public void updateShareLog() {
        // The success toast is shown before the server call; the call sends the bean's win, type,
        // id and title, -1, and the channel value read from the app metadata.
        showMessage("分享成功！");
        mUserPresenter.updateShareLog(mBean.getWin(), mBean.getType(), mBean.getId(), mBean.getTitle(), -1, ApplicationUtils.getUMengMetaData(mApp, "UMENG_CHANNEL"));
    }

    @Subscribe
    public void onUpdateShareLogEvent(ShareLogEvent event) {
        // On success the result bean is read; on failure the server's message is shown as a toast.
        if (event.isSuccess()) {
            //分享成功积分获取成功
            ShareResultBean bean = event.mJsonBean.getResult();
            if (bean != null && bean.getIscoin() > 0) {
            }
        } else {
            showMessage(event.mJsonBean.getMessage());
        }
    }

    public void setShareInputBean(ShareInputBean bean, String imgurl) {
        // imgurl is stored as given; its validation and fallback happen at tap time.
        mBean = bean;
        shareImage = imgurl;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters in the reverse order of registration in onAttachedToWindow.
        mContext.unregisterReceiver(mReceiver);
        mBus.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Turns a "wx_share" broadcast into a share-log request for the current bean.
     */
    private class wxShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                if (intent.getAction().equals("wx_share")) {
                    updateShareLog();
                }
            }
        }
    }


}
