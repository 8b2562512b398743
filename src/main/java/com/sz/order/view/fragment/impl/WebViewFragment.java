/*
 * Shows a web page in a WebView inside a scroll view, with a comment list below it, an emoticon
 * keyboard bar for posting comments or replies, and a button that shares the page to the WeChat
 * timeline. Views and arguments are bound before afterViewsInit runs. That method sets up the
 * keyboard, the web view and the list, registers a receiver for the "wx_share" broadcast, and then
 * calls lazyLoad, which loads the page only once the fragment is both prepared and visible. A
 * posted comment goes through CommentPresenter and its result returns as a PublishCommentEvent. A
 * share broadcast triggers updateShareLog, whose result returns as a ShareLogEvent. The page
 * reports its own height through a JavaScript bridge so the WebView can be sized to fit it.
 */
package com.sz.order.view.fragment.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.listview.CommentListAdapter;
import com.sz.order.bean.CommentListBean;
import com.sz.order.bean.CommentListInfo;
import com.sz.order.bean.CommentUpBean;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.bean.ShareResultBean;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.PublishCommentEvent;
import com.sz.order.eventbus.event.ShareLogEvent;
import com.sz.order.presenter.CommentPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.impl.CommentDetailListActivity_;
import com.sz.order.view.activity.impl.LoginActivity_;
import com.sz.order.widget.NoScrollListView;
import com.sz.order.widget.chatkeyboart.utils.EmoticonsUtils;
import com.sz.order.widget.keyboard.XhsEmoticonsKeyBoardBar;
import com.sz.order.widget.sheetdialog.SheetDialog;
import com.sz.order.widget.sheetdialog.SheetDialogListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_web_view)
public class WebViewFragment extends BaseLazyLoadFragment{

    /**
     * Share parameters built in afterViewsInit from id and title; the click handler sets its share
     * type, and updateShareLog reads its fields when the share broadcast arrives.
     */
    ShareInputBean bean;
    /**
     * Passed to Integer.parseInt in afterViewsInit, so it must be a decimal integer string or the
     * fragment throws NumberFormatException while initialising; comment requests send it
     * unchanged.
     */
    @FragmentArg("id")
    String id;
    @ViewById(R.id.ll_bottom_share)
    LinearLayout mBottomShare;
    @ViewById(R.id.tv_morecomment)
    TextView mTvMore;
    @FragmentArg("url")
    String url;
    @FragmentArg("title")
    String title;
    /**
     * Defaults to "", but comment() and the more-comments click both parse it with
     * Integer.parseInt, so a real integer must be supplied before either runs.
     */
    @FragmentArg("type")
    String type = "";
    /**
     * First page of comments shown under the page; null or an empty list hides the whole comment
     * block.
     */
    @FragmentArg("commentBean")
    CommentListBean mCommentListBean;
    @ViewById(R.id.comment_list) NoScrollListView mListView;
    @ViewById(R.id.scroll_view) ScrollView mScrollView;
    @ViewById(R.id.kv_bar) XhsEmoticonsKeyBoardBar mKVBar;
    @ViewById(R.id.ll_comment) View mLLComment;
    @ViewById(R.id.webview) WebView webView;
    @Bean UserPresenter mPresenter;
    @Bean CommentPresenter mCommentPresenter;
    CommentListAdapter mAdapter;
    /**
     * Restored after each accepted send, replacing any "reply to" hint set from the comment sheet.
     */
    private String mDefaultHint;
    /**
     * Uid of the user being replied to; 0 means a top-level comment. The reply option sets it, and
     * comment() reads it and resets it, so it stays in effect until the next accepted send.
     */
    private int mUid;
    /**
     * Set only at the end of afterViewsInit; until then lazyLoad returns without touching the web
     * view.
     */
    private boolean mIsPrepared;
    /**
     * Set when loading progress reaches 100, so later visibility changes that call lazyLoad do not
     * reload the page.
     */
    private boolean mIsLoaded;

    private BroadcastReceiver receiver;
    private IntentFilter filter;
    /**
     * Drawable decoded into shareBitmap and used as the thumbnail of the shared message.
     */
    private int shareImg = R.mipmap.share_normal;

    Bitmap shareBitmap;
    String shareImage = "http://www.share-host.example/content/images/share_logo.png";

    @AfterViews
    public void afterViewsInit() {
        registerBus(this);
        mDefaultHint = getString(R.string.comment_hint);
        keyBoardInit();
        initWebView();
        initListView();
        // Any touch on the scroll view collapses the emoticon panel; returning false lets the
        // scroll view still scroll.
        mScrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mKVBar.hideAutoView();
                return false;
            }
        });
        // If afterViewsInit runs again for a recreated view, the receiver from the earlier run is
        // unregistered first, so the activity does not keep two registrations for this fragment.
        if (receiver != null) {
            mActivity.unregisterReceiver(receiver);
        }
        receiver = new wxShareReceiver();
        filter = new IntentFilter("wx_share");
        shareBitmap = BitmapFactory.decodeResource(getResources(), shareImg);
        bean = new ShareInputBean(Integer.parseInt(id), title, getString(R.string.share_check_detail_win));
        mActivity.registerReceiver(
                receiver,
                filter
        );
        // Marking the fragment prepared only after the settings, the JS bridge and the receiver
        // are in place means lazyLoad can never load the URL into an unconfigured WebView.
        mIsPrepared = true;
        lazyLoad();
    }

    /**
     * Reacts only to the "wx_share" action; updateShareLog is posted to the UI thread, so showing
     * the toast from here is allowed.
     */
    private class wxShareReceiver extends BroadcastReceiver{
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("wx_share")) {
                updateShareLog();
            }
        }
    }

    private void initListView() {
        // Only the visibility changes here; the listener and adapter are still installed, so the
        // list works even when the block starts hidden.
        if (mCommentListBean == null || (mCommentListBean.getResult().getList() == null) || mCommentListBean.getResult().getList().isEmpty()) {
            mLLComment.setVisibility(View.GONE);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CommentListBean.CommentBean commentBean = mAdapter.getItem(position);
                // The reply/copy sheet is offered only for other users' comments; tapping one's
                // own comment does nothing. Signed out (empty userId), every comment is another's.
                if (TextUtils.isEmpty(mApp.mUserPrefs.userId().get()) || commentBean.getUid() != Integer.parseInt(mApp.mUserPrefs.userId().get())) {
                    ArrayList<String> aryItems = new ArrayList<>();
                    aryItems.add("发表回复");
                    aryItems.add("复制内容");
                    // The sheet's items are passed in order, so which == 0 is the reply entry and
                    // which == 1 is the copy entry.
                    SheetDialog.getInstance().showInContext(getActivity(), new SheetDialogListener() {
                        @Override
                        public void onSelectItem(View view, int which) {
                            switch (which) {
                                case 0:
                                    // Keeps the target uid for comment(); it is not cleared if the
                                    // user closes the keyboard, so the next accepted send still
                                    // goes out as a reply to this user.
                                    mUid = commentBean.getUid();
                                    mKVBar.getEt_chat().setHint("回复:"+commentBean.getNick());
                                    mKVBar.showKeyBoard();
                                    mKVBar.getEt_chat().requestFocus();
                                    break;
                                case 1:
                                    // Copies the text returned by getTp and confirms with a toast.
                                    ApplicationUtils.copyToClipboard(getActivity(), commentBean.getTp());
                                    showMessage("复制成功");
                                    break;
                            }
                        }
                    }, aryItems);

                }
            }
        });
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is created only once, from the initial bean; later calls leave the existing
        // adapter in place.
        if (mAdapter == null) {
            mAdapter = new CommentListAdapter(getActivity(), mCommentListBean);
            mListView.setAdapter(mAdapter);
            // The list sits inside a ScrollView, so its height is set to fit every row and it
            // scrolls together with the page.
            UiUtils.setListViewHeightBasedOnChildren(mListView);
            // The "more comments" link appears only when the adapter reports more than one page.
            if (mAdapter.getAllpage() > 1) {
                mTvMore.setVisibility(View.VISIBLE);
            }
            // Returns the scroll view to the top after the list's height has been set.
            mScrollView.scrollTo(0,0);
        }
    }

    private void initWebView() {
        LogUtils.i("加载网页"+url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        // JavaScript must be on for the page to call obj.setHeight, which is how the WebView gets
        // its height.
        webSettings.setJavaScriptEnabled(true);

        // 不缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);

        //不使用缓存，始终从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page cannot read local files through the WebView.
        webSettings.setAllowFileAccess(false);

        // 设置WebView的默认编码
        webSettings.setDefaultTextEncodingName("utf-8");

        // Exposes JsInterface to page scripts under the name "obj"; setHeight is its only callable
        // method.
        webView.addJavascriptInterface(new JsInterface(), "obj");
        //屏蔽长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // 第二隐式对象:辅助WebView处理各种通知、请求事件
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https links are loaded inside this WebView. Any other scheme, or a
                // null url, is dropped, because the method returns true without loading it.
                String scheme = url == null ? null : Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The share bar and the comment list are revealed only after the first page
                // finishes loading.
                mBottomShare.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //当前页面加载进度为100
                if(newProgress == 100){
                    mIsLoaded = true;
                }

                super.onProgressChanged(view, newProgress);
            }

        });
    }

    private void keyBoardInit() {
        //设置表情键盘
        mKVBar.setBuilder(EmoticonsUtils.getSimpleBuilder(getActivity()));
        mKVBar.getEt_chat().setHint(mDefaultHint);
        mKVBar.setOnKeyBoardBarViewListener(new XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener() {
            @Override
            public void OnKeyBoardStateChange(int state, int height) {

            }

            @Override
            public void OnSendBtnClick(String msg) {
                // When the user is signed out, checkLogin opens the login screen and the typed
                // text stays in the editor.
                if (checkLogin()) {
                    if (TextUtils.isEmpty(msg)) {
                        showMessage("请输入内容");
                    } else if (msg.length() > 200) {
                        showMessage("亲，请少于200字的内容");
                    } else {
                        // The editor is cleared and the hint reset only for accepted messages, so
                        // rejected text remains for editing.
                        mKVBar.clearEditText();
                        mKVBar.getEt_chat().setHint(mDefaultHint);
                        mKVBar.hideAutoView();
                        comment(msg);
                    }
                }
            }

            @Override
            public void OnMultimediaBtnClick() {

            }

            @Override
            public boolean onVideoTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Returns true when signed in; otherwise it starts the login activity and returns false, so
     * callers simply stop.
     */
    private boolean checkLogin() {
        if (!mApp.mUserPrefs.isLogin().get()) {
            LoginActivity_.intent(this).start();
            return false;
        }
        return true;
    }

    private void comment(String msg) {

        CommentUpBean bean = new CommentUpBean();
        bean.setSay(msg);
        bean.setToken(mApp.mUserPrefs.autoToken().get());
        bean.setId(id);
        bean.setUid(mUid);
        // Cleared right after copying, so the next message is top-level unless a new reply target
        // is chosen.
        mUid = 0;
        // Throws NumberFormatException if type is still the default "".
        bean.setType(Integer.parseInt(type));
        mCommentPresenter.publishComment(bean);
    }

    @Subscribe
    public void onPublishComment(PublishCommentEvent event) {
        // The success code shows a "submitted, awaiting review" toast; any other code shows the
        // server's message.
        if (event.result.success == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            UiUtils.showMessage(getActivity(), "提交成功,等待审核...");
        } else {
            UiUtils.showMessage(getActivity(), event.result.message);
        }
    }

    @Click({R.id.ll_bottom_share, R.id.tv_morecomment})
    void click(View view) {
        switch (view.getId()) {
            //微信朋友圈分享
            case R.id.ll_bottom_share:
                // Without WeChat installed, only a toast is shown and nothing is sent.
                if (!mApp.mIwxapi.isWXAppInstalled()) {
                    showMessage("您没有安装微信客户端");
                } else {
                    //初始化一个WXWebpageObject对象
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;

                    WXImageObject imgobj = new WXImageObject();
                    imgobj.imageUrl = shareImage;

                    title = (TextUtils.isEmpty(title) || "".equals(title) || "null".equals(title)) ? getString(R.string.title_activity_symptom_detail) : title;
                    title = getString(R.string.title_activity_symptom_detail);
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    // Title and description are both the title, a space and the page URL.
                    msg.title = title + " " + webpage.webpageUrl;
                    msg.description = title + " " + webpage.webpageUrl;
                    msg.setThumbImage(shareBitmap);

                    //构造一个Req
                    final SendMessageToWX.Req req = new SendMessageToWX.Req();

                    // The current time in milliseconds becomes the request's transaction tag.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    // WXSceneTimeline sends the share to the timeline rather than to a single
                    // chat.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
                    req.message = msg;
                    AiYaApplication.getInstance().mIwxapi.sendReq(req);

                    // Records the share type that updateShareLog reports once the "wx_share"
                    // broadcast arrives.
                    bean.setShareEnum(ShareInputBean.ShareEnum.weixinFriends);
                }

                break;
            case R.id.tv_morecomment:
                Intent intent = new Intent();
                // Opens the full comment list at page 1, with the same id, type and login token as
                // this page.
                CommentListInfo info = new CommentListInfo();
                info.setPageno(1);
                info.setType(Integer.parseInt(type));
                info.setId(id);
                info.setToken(mApp.mUserPrefs.autoToken().get());
                intent.putExtra("commentinfo", info);
                CommentDetailListActivity_.intent(this).extras(intent).start();
                break;
        }
    }

    /**
     * 插入js,实现原生js与android交互
     */
    final class JsInterface {
        /**
         * The WebView calls this on its own background thread, so the work is handed to
         * setViewHeight, which runs on the UI thread.
         */
        @JavascriptInterface
        public void setHeight(String height) {
            setViewHeight(height);
        }
    }

    @UiThread
    public void setViewHeight(String height) {
        //根据JS获取到的网页高度动态设置WebView的显示
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
        // str2Integer turns the height from JS into an int used as a pixel height. The cast
        // requires the WebView's parent to be a LinearLayout.
        params.height = DataUtils.str2Integer(height);
        webView.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        registerBus(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        unregisterBus(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the receiver registered in afterViewsInit.
        mActivity.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void lazyLoad() {
        // mIsVisible is kept by the base class; both flags must be true, so whichever of view
        // setup or becoming visible happens last triggers the load.
        if (!mIsPrepared || !mIsVisible) {
            return;
        }
        //加载网页
        if (!mIsLoaded) {
            // The page is requested with the query parameter h=1 appended to the url argument.
            webView.loadUrl(url + "?h=1");
        }
    }

    /**
     * 更新分享日志
     */
    @UiThread
    public void updateShareLog() {
        showMessage("分享成功！");
        // Reports the share with the bean's win, type, id and title, a fixed -1, and the channel
        // read from the manifest's UMENG_CHANNEL metadata.
        mPresenter.updateShareLog(bean.getWin(), bean.getType(), bean.getId(), bean.getTitle(), -1, ApplicationUtils.getUMengMetaData(getActivity(), "UMENG_CHANNEL"));
    }

    @Subscribe
    public void onUpdateShareLogEvent(ShareLogEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            ShareResultBean bean  = event.mJsonBean.getResult();
            if (bean != null && bean.getIscoin() > 0) {
            }
        } else {
            // A failed share-log request shows the server's message.
            showMessage(event.mJsonBean.getMessage());
        }
    }
}
