/*
 * Shows a web page described by a WebViewParameter extra in a WebView, and adds favorite, share,
 * comment and task-button features around it according to that parameter and an optional
 * ButtonEvent extra. Setup runs once after the views are bound: it registers on the event bus,
 * builds the toolbar, configures the WebView and buttons, and starts the detail and comment
 * requests. Presenters answer through bus events handled by the @Subscribe methods, which update
 * the favorite icon, the comment list and toasts. Share data (text, url, shareInputBean) is shared
 * state that several steps may overwrite, and the later step wins.
 */
package com.sz.order.view.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.listview.CommentListAdapter;
import com.sz.order.bean.ButtonEvent;
import com.sz.order.bean.CommentListBean;
import com.sz.order.bean.CommentListInfo;
import com.sz.order.bean.CommentUpBean;
import com.sz.order.bean.HealthConsultDetailBean;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.bean.ShareResultBean;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.cache.UserPrefs_;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.JSInterface;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CollectEvent;
import com.sz.order.eventbus.event.CommentEvent;
import com.sz.order.eventbus.event.HealthConsultDetailEvent;
import com.sz.order.eventbus.event.PublishCommentEvent;
import com.sz.order.eventbus.event.ShareLogEvent;
import com.sz.order.presenter.CollectPresenter;
import com.sz.order.presenter.CommentPresenter;
import com.sz.order.presenter.HealthConsultPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.IWebView;
import com.sz.order.widget.NoScrollListView;
import com.sz.order.widget.chatkeyboart.utils.EmoticonsUtils;
import com.sz.order.widget.keyboard.XhsEmoticonsKeyBoardBar;
import com.sz.order.widget.sheetdialog.SheetDialog;
import com.sz.order.widget.sheetdialog.SheetDialogListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity implements IWebView
{

    public static final String EXTRA_PARAMS = "params";
    public static final String EXTRA_TITLE_THEME = "title_theme";
    public static final String EXTRA_EVENT = "event";

    //app 主题,<=0代表默认主题，1代表金色主题
    @Extra(EXTRA_TITLE_THEME)
    int mTitleTheme = 0;
    /**
     * Drives almost everything here: its type selects comment mode, its flags enable favorite,
     * share and WeChat entries, and its url is what gets loaded.
     */
    @Extra(EXTRA_PARAMS)
    WebViewParameter parameter;
    /**
     * Image url passed to the share panel for the ordinary menu share.
     */
    @Extra("imgurl")
    String imgurl;

    @ViewById(R.id.webview)
    WebView webView;
    @Bean
    CollectPresenter mCollectPresenter;
    @Bean
    HealthConsultPresenter mHealthConsultPresenter;
    @Bean
    UserPresenter mUserPresenter;

    @ViewById(R.id.buttonSubmit)
    Button buttonSubmit;
    @ViewById(R.id.layoutBtn)
    RelativeLayout layoutBtn;

    @ViewById(R.id.webViewHolder)
    RelativeLayout mWebViewHolder;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.ll_bottom_share)
    LinearLayout mLLShare;

    /**
     * Optional task description; when null the bottom submit button is hidden.
     */
    @Extra(EXTRA_EVENT)
    ButtonEvent mEvent;

    /**
     * Set only when the favorite menu item is kept, so it stays null for pages without favorites.
     */
    private MenuItem mCollect;
    /**
     * Detail result whose favorite flag decides whether a menu tap adds or removes the favorite;
     * null until the detail event succeeds.
     */
    private HealthConsultDetailBean jsonBean;
    private ShareInputBean shareInputBean;
    /** True while this screen's own WeChat share waits for its answer; a share panel logs its own shares. */
    private boolean wxSharing;
    /**
     * Share text and invite url; the field url is separate from the local url built in init.
     */
    private String url,text;

    @ViewById(R.id.kv_bar)
    XhsEmoticonsKeyBoardBar mKVBar;
    //评论接口
    @Bean
    CommentPresenter mCommentPresenter;

    @ViewById(R.id.comment_list)
    NoScrollListView mListView;
    /**
     * Created once by the first comment-list event and never replaced.
     */
    CommentListAdapter mAdapter;
    @ViewById(R.id.tv_morecomment)
    TextView mTvMore;
    /**
     * Request used for the first comment page; it is passed on to the full comment list screen.
     */
    CommentListInfo info;
    private int mUid;//被评论人的uid

    /**
     * Restored after each send so a reply hint does not stay behind.
     */
    private String mDefaultHint = "请输入评论内容...";

    @ViewById(R.id.scroll_view)
    ScrollView mScrollView;

    String shareImage = "http://www.dental-shop.example/content/images/share_logo.png";
    /**
     * Drawable resource decoded into shareBitmap and used as the WeChat thumbnail.
     */
    private int shareImg = R.mipmap.share_normal;
    Bitmap shareBitmap;

    @Pref
    UserPrefs_ mUserPrefs;

    @Override
    @AfterViews
    public void afterViewsInit()
    {
        // Runs before init because it decides whether the emoticon input bar is used at all, using
        // the same type 1 or 2 test as below.
        keyBoardInit();
        // Must come before init and fetchComment, which send requests whose answers arrive as bus
        // events.
        registerBus(this);
        if (mTitleTheme > 0)
        {
            goldToolbarInit(mToolbar);
        } else
        {
            toolbarInit(mToolbar);
        }
        init();
        // Types 1 and 2 are the commentable pages: they load the first comment page and use a
        // fixed title; other types take the parameter title, or the page title later if none is
        // set.
        if (parameter.getType() == 1 || parameter.getType() == 2)
        {
            fetchComment();
            setTitle("详情");

        } else
        {
            if (!TextUtils.isEmpty(parameter.getTitle()))
            {
                setActionBarTitle(parameter.getTitle());
            }
        }

        // Both run after init, so they can overwrite the share data init set; initShare goes last
        // and wins for its matching title.
        initWxFriend();
        initShare();
    }

    /**
     * For one fixed page title, replaces the share text and share record with fixed values,
     * whatever init set before.
     */
    private void initShare()
    {
        if ("关于爱牙商城".equals(parameter.getTitle()))
        {
            text = "牙膏、牙刷、漱口水、电动牙刷等更多新奇智能的口腔护理用品";
            shareInputBean = new ShareInputBean(0, "【口腔护理用品商城】正品、专业、低价", "aiya");
        }
    }

    /**
     * Only when the WeChat flag is set: listens for the share-result broadcast, decodes the
     * thumbnail, and shows the bottom share bar. init has already built shareInputBean for this
     * flag, so the click handler can set its share channel.
     */
    private void initWxFriend()
    {
        if (parameter.isWXFriend())
        {//显示微信分享入口
            wxShareReceiver receiver = new wxShareReceiver();
            IntentFilter intentFilter = new IntentFilter("wx_share");
            registerReceiver(receiver, intentFilter);
            shareBitmap = BitmapFactory.decodeResource(getResources(), shareImg);
            mLLShare.setVisibility(View.VISIBLE);
            mLLShare.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //微信分享
                    if (!mApp.mIwxapi.isWXAppInstalled())
                    {
                        // Without the client app, no request is sent and no share is marked
                        // pending.
                        showMessage("您没有安装微信客户端");
                    } else
                    {

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = parameter.getUrl();
                        WXImageObject imageObject = new WXImageObject();
                        imageObject.imageUrl = shareImage;
                        WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
                        mediaMessage.title = parameter.getTitle();
                        mediaMessage.description = parameter.getTitle();
                        mediaMessage.setThumbImage(shareBitmap);
                        // Current time in milliseconds serves as the request's transaction id.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        // Targets the timeline scene rather than a single chat.
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        req.message = mediaMessage;
                        // 调用api接口，发送数据到微信
                        AiYaApplication.getInstance().mIwxapi.sendReq(req);
                        // Marks the record as a friends-circle share and flags it pending, so the
                        // receiver logs it once when the result broadcast comes.
                        shareInputBean.setShareEnum(ShareInputBean.ShareEnum.weixinFriends);
                        wxSharing = true;
                    }
                }
            });
        }
    }

    /**
     * Asks for page 1 of comments for this page's id and type; the answer comes back through
     * onFetchComments. The id is turned into a string by concatenation.
     */
    private void fetchComment()
    {
        info = new CommentListInfo();
        info.setToken(mApp.mUserPrefs.autoToken().get());
        info.setId(parameter.getId() + "");
        info.setType(parameter.getType());
        info.setPageno(1);
        mCommentPresenter.fetchCommentList(info);
    }

    private void keyBoardInit()
    {
        // Non-comment pages hide the input bar; comment pages get emoticons, the default hint, and
        // a send handler.
        if (parameter.getType() != 1 && parameter.getType() != 2)
        {
            mKVBar.hideAutoView();
            mKVBar.dismissKeyBoard();
        } else
        {
            mKVBar.setBuilder(EmoticonsUtils.getSimpleBuilder(this));
            mKVBar.getEt_chat().setHint(mDefaultHint);
            mKVBar.setOnKeyBoardBarViewListener(new XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener()
            {
                @Override
                public void OnKeyBoardStateChange(int state, int height)
                {

                }

                @Override
                public void OnSendBtnClick(String msg)
                {
                    // Sending needs a login; otherwise the login screen opens and the text stays
                    // in the box.
                    if (!checkLogin())
                    {
                        return;
                    }
                    // Empty text is rejected, and so is text longer than 200 characters: 200
                    // passes, 201 shows the length toast.
                    if (TextUtils.isEmpty(msg))
                    {
                        showMessage("请输入内容");
                        return;
                    } else if (msg.length() > 200)
                    {
                        showMessage("亲，请少于200字的内容");
                        return;
                    }
                    //发布评论
                    mKVBar.clearEditText();
                    mKVBar.getEt_chat().setHint(mDefaultHint);
                    mKVBar.hideAutoView();
                    comment(msg);

                }

                @Override
                public void OnMultimediaBtnClick()
                {

                }

                @Override
                public boolean onVideoTouch(View v, MotionEvent event)
                {
                    return false;
                }
            });
        }
    }

    /**
     * Opens the login screen and returns false when nobody is logged in, so callers can stop right
     * there.
     */
    private boolean checkLogin()
    {
        if (!mApp.mUserPrefs.isLogin().get())
        {
            LoginActivity_.intent(this).start();
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Publishes to this page's id and type. mUid is the target user chosen by "reply" in the
     * comment list, 0 for a top-level comment; it is reset right after use so the next comment is
     * top-level unless a reply is picked again.
     */
    private void comment(String msg)
    {
        CommentUpBean commentUpBean = new CommentUpBean();
        commentUpBean.setSay(msg);
        commentUpBean.setToken(mApp.mUserPrefs.autoToken().get());
        commentUpBean.setId(parameter.getId() + "");
        commentUpBean.setUid(mUid);
        mUid = 0;
        commentUpBean.setType(parameter.getType());
        mCommentPresenter.publishComment(commentUpBean);

    }


    private void init()
    {
        LogUtils.e(parameter.getUrl());

        // JavaScript is needed for the bridge below; no cache makes each load go to the network,
        // and wide viewport with overview mode fits the page to the screen width.
        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Download links are handed to the system instead of being fetched here.
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        // Returning true consumes long presses, so the WebView's default long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return true;
            }
        });
        // Every link the page follows loads inside this same WebView instead of leaving the app.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s)
            {
                super.onPageFinished(webView, s);
            }
        });
        //未指定标题时使用网页标题
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                // The page title is shown only when the parameter has none; a given title is never
                // replaced.
                if (TextUtils.isEmpty(parameter.getTitle()))
                {
                    setActionBarTitle(title);
                }
                super.onReceivedTitle(view, title);
            }
        });
        // The page's scripts call showShareBtn through this bridge name. It swaps in the page's
        // share url and text, so later menu or WeChat shares use them. It runs on the bridge
        // thread, not the UI thread.
        webView.addJavascriptInterface(new JSInterface(this)
        {

            @JavascriptInterface
            @Override
            public void showShareBtn(String urlUrl, String content)
            {
                text = content;
                parameter.setUrl(urlUrl);
                shareInputBean = new ShareInputBean(0, null, "抽奖--分享");
            }
        }, "aiyabridge");

        // Appends h=1 to the loaded url only: "a.html" becomes "a.html?h=1" and "a.html?x=2"
        // becomes "a.html?x=2&h=1". parameter keeps the url without it, and that is what gets
        // shared.
        String url = parameter.getUrl();
        if (url.contains("?"))
        {
            url = url + "&h=1";
        } else
        {
            url = url + "?h=1";
        }
        webView.loadUrl(url);
        LogUtils.d("webView  Url ======>>>>   " + parameter.getUrl());
        // Pages with favorites fetch their detail; its event sets jsonBean and the icon.
        if (parameter.isCollect())
        {
            mHealthConsultPresenter.getDetail(parameter.getId());
        }
        // Default share record and text from the parameter; a later step (bridge, task 7,
        // initShare) may replace them.
        if (parameter.isShare() || parameter.isWXFriend())
        {
            shareInputBean = new ShareInputBean(parameter.getId(), parameter.getTitle(), parameter.getWin());
            text = parameter.getWin();
        }
        // Touching the scroll area closes the emoticon panel; returning false still lets the
        // scroll happen.
        mScrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mKVBar.hideAutoView();
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                final CommentListBean.CommentBean commentBean = mAdapter.getCommentListBean().getResult().getList().get(position);
                // The action sheet shows only when nobody is logged in or the comment is someone
                // else's; tapping your own comment does nothing. userId is parsed as an int for
                // the compare.
                if (TextUtils.isEmpty(mApp.mUserPrefs.userId().get()) || commentBean.getUid() != Integer.parseInt(mApp.mUserPrefs.userId().get()))
                {
                    ArrayList<String> aryItems = new ArrayList<>();
                    aryItems.add("发表回复");
                    aryItems.add("复制内容");
                    SheetDialog.getInstance().showInContext(WebViewActivity.this, new SheetDialogListener()
                    {
                        @Override
                        public void onSelectItem(View v, int index)
                        {
                            switch (index)
                            {
                                case 0:
                                    // Stores the author as the reply target for the next send and
                                    // points the hint and keyboard at them.
                                    mUid = commentBean.getUid();
                                    mKVBar.getEt_chat().setHint("回复:" + commentBean.getNick());
                                    mKVBar.showKeyBoard();
                                    mKVBar.getEt_chat().requestFocus();
                                    break;
                                case 1:
                                    ApplicationUtils.copyToClipboard(WebViewActivity.this, commentBean.getTp());
                                    showMessage("复制成功");
                                    break;
                            }
                        }
                    }, aryItems);
                }
            }
        });


        if (mEvent != null)
        {
            final ButtonEvent buttonEvent = mEvent;
            final int goldTaskId = buttonEvent.getGoldTaskId();
            // Tasks 1 and 8 keep the button only for guest accounts; task 6 always hides it.
            if (goldTaskId == 1 || goldTaskId == 8)
            {
                if(mApp.mUserPrefs.registerType().get() != UserConfig.RegisterType.Guest.getType()){
                    buttonSubmit.setVisibility(View.GONE);
                }
            } else if (goldTaskId == 6)
            {// 阅读文章
                buttonSubmit.setVisibility(View.GONE);
            }
            // Task 7 builds the invite share: the invite url with the user's invite code as
            // parameter p, and fixed text and title from resources.
            if (goldTaskId == 7)
            {// 邀请注册
                String invCode = mApp.mUserPrefs.invCode().get();
                text = getString(R.string.share_yaoqing_zhuce_content);
                this.url = mApp.mAppPrefs.invurl().get() + "?p=" + invCode;
                shareInputBean = new ShareInputBean(goldTaskId, getString(R.string.share_yaoqing_zhuce_title), getString(R.string.share_yaoqing_zhuce_win));
            }
            // While the button shows, the WebView gets a bottom margin equal to the measured
            // button bar height; if the bar measures 120 px, the page stops 120 px above the
            // bottom so the button does not cover it.
            if (buttonSubmit.getVisibility() == View.VISIBLE)
            {
                layoutBtn.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int newBtnH = layoutBtn.getMeasuredHeight();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, 0, 0, newBtnH);
                webView.setLayoutParams(lp);
                buttonSubmit.setText(buttonEvent.getButtonText());
            }
            // goldTaskId and buttonEvent are final copies captured by the listener. Logged-out
            // users are sent to login whatever the task, and task ids with no case do nothing.
            buttonSubmit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (mApp.mUserPrefs.isLogin().get())
                    {
                        switch (goldTaskId)
                        {
                            case 1:
                                //跳转购买页面
                                Intent intent = new Intent(WebViewActivity.this, buttonEvent.getActivityClass());
                                startActivity(intent);
                                finish();
                                break;
                            case 4:
                                //购买下一款(重复购买)
                                Intent intent2 = new Intent(WebViewActivity.this, buttonEvent.getActivityClass());
                                startActivity(intent2);
                                break;
                            case 5:
                                //您喜欢的(体验购买)
                                BaseActivity.backToMain(WebViewActivity.this, R.id.rb_yuyue);
                                break;
                            case 3:
                                //健康资讯
                                BaseActivity.backToMain(WebViewActivity.this, R.id.rb_zixun);
                                break;
                            case 7:
                                //邀请注册
                                showSharePanel(text, WebViewActivity.this.url, shareInputBean, 7);
                                break;
                            case 9:
                                //目标达成(使用评价)
                                Intent intent3 = new Intent(WebViewActivity.this, buttonEvent.getActivityClass());
                                startActivity(intent3);
                                break;
                            case 10:
                                //口腔体检
                                Intent intent4 = new Intent(WebViewActivity.this, buttonEvent.getActivityClass());
                                startActivity(intent4);
                                break;
                            case 11:
                                BaseActivity.backToMain(WebViewActivity.this, R.id.rb_yuyue);
                                break;
                            case 8:
                                //初级试用(基础体验)
                                Intent intent5 = new Intent(WebViewActivity.this, buttonEvent.getActivityClass());
                                startActivity(intent5);
                                finish();
                                break;
                            case 17:
                                MyCouponActivity_.intent(WebViewActivity.this).extra("myorderposition", 5).start();
                                break;
                        }
                    } else
                    {
                        LoginActivity_.intent(WebViewActivity.this).start();
                    }
                }
            });

        } else
        {
            buttonSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * On success keeps the detail and sets the favorite icon from its flag; a null result leaves
     * jsonBean null, so favorite taps keep showing the network error.
     */
    @Subscribe
    public void onGetDetailEvent(HealthConsultDetailEvent event)
    {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode())
        {
            jsonBean = event.mJsonBean.getResult();
            if (jsonBean != null)
            {
                setCollectBtnStyle(jsonBean.getFavo() == 1);
            }
        } else
        {
            showMessage(this, getResources().getString(R.string.network_error));
        }
    }

    //发布评论完成
    @Subscribe
    public void onPublishComment(PublishCommentEvent event)
    {
        // Success only means the comment went in for review; it is not added to the list shown.
        if (event.result.success == ServerAPIConfig.StatusCode.SUCCESS.getCode())
        {
            UiUtils.showMessage(this, "提交成功,等待审核...");
        } else
        {
            UiUtils.showMessage(this, event.result.message);
        }
    }

    //获取评论列表
    @Subscribe
    public void onFetchComments(CommentEvent event)
    {
        // Only the first answer builds the list: later events are ignored, so new comments do not
        // show here. The list view is resized to its full height inside the scroll view, and
        // "more" appears when there is more than one page.
        if (mAdapter == null)
        {
            mAdapter = new CommentListAdapter(this, event.result);
            mListView.setAdapter(mAdapter);
            UiUtils.setListViewHeightBasedOnChildren(mListView);
            if (mAdapter.getAllpage() > 1)
            {
                mTvMore.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * event.tag says whether the request was an add (true) or a removal. jsonBean's flag is
     * updated too, so the next menu tap sends the opposite request.
     */
    @Subscribe
    public void onCollectEvent(CollectEvent event)
    {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode())
        {
            if (event.tag)
            {
                jsonBean.setFavo(1);
                setCollectBtnStyle(true);
                showMessage(this, "收藏成功");
            } else
            {
                jsonBean.setFavo(0);
                setCollectBtnStyle(false);
                showMessage(this, "取消收藏成功");


            }
        } else
        {
            showMessage(this, event.mJsonBean.getMessage());
        }
    }

    /**
     * Opens the full comment list with the same request info used for page 1.
     */
    @Click(R.id.tv_morecomment)
    public void moreComment()
    {
        Intent intent = new Intent();
        intent.putExtra("commentinfo", info);
        CommentDetailListActivity_.intent(this).extras(intent).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_collect_share, menu);
        // Each menu item stays only when its parameter flag is set; mCollect is kept only when the
        // favorite item exists.
        if (!parameter.isCollect())
        {
            menu.removeItem(R.id.action_collect);
        } else
        {
            mCollect = menu.findItem(R.id.action_collect);
        }
        if (!parameter.isShare())
        {
            menu.removeItem(R.id.action_share);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_share:
                // The fixed-title page shares its url with isshow=1 appended; every other page
                // shares the plain url plus the image url extra.
                if ("关于爱牙商城".equals(parameter.getTitle()))
                {
                    showSharePanel(text, parameter.getUrl() + "?isshow=1", shareInputBean, 7);
                } else
                {
                    showSharePanel(text, parameter.getUrl(), shareInputBean, imgurl, 7);
                }
                break;
            case R.id.action_collect:
                // Favorites need a login and a loaded detail; without the detail the network error
                // shows and no request is sent.
                if (!mApp.mUserPrefs.isLogin().get())
                {
                    LoginActivity_.intent(this).start();
                    return true;
                }
                if (jsonBean == null)
                {
                    showMessage(this, getResources().getString(R.string.network_error));
                    break;
                }
                // A flag above zero means it is already a favorite, so the tap removes it.
                if (jsonBean.getFavo() > 0)
                {
                    mCollectPresenter.cancelCollect(UserConfig.CollectType.HEALTH.getValue(), String.valueOf(parameter.getId()));
                } else
                {
                    mCollectPresenter.collect(UserConfig.CollectType.HEALTH.getValue(), String.valueOf(parameter.getId()));
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void setCollectBtnStyle(boolean isCollect)
    {
        // The detail answer can come before the menu exists; then there is no icon to set.
        if (mCollect == null)
        {
            return;
        }
        // Picks the filled or empty favorite icon and gives it bounds from its own minimum size.
        if (!isCollect)
        {
            Drawable topImg = getResources().getDrawable(R.mipmap.collect_no1);
            topImg.setBounds(0, 0, topImg.getMinimumWidth(), topImg.getMinimumHeight());
            mCollect.setIcon(topImg);
        } else
        {
            Drawable topImg = getResources().getDrawable(R.mipmap.collect_yes1);
            topImg.setBounds(0, 0, topImg.getMinimumWidth(), topImg.getMinimumHeight());
            mCollect.setIcon(topImg);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page start and end are reported under this class name, in step with the lifecycle.
        MobclickAgent.onPageStart(WebViewActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(WebViewActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back always closes the screen; the WebView's history is never walked back.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters from the bus first so no event arrives after teardown; the WebView is taken
        // out of its holder before being destroyed.
        unregisterBus(this);
        mWebViewHolder.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();

    }


    /**
     * Runs on the UI thread wherever it is called, as the broadcast receiver does. It reports the
     * current shareInputBean, so it logs whatever share data was set last.
     */
    @UiThread
    public void updateShareLog()
    {
        showMessage("分享成功！");
        mUserPresenter.updateShareLog(shareInputBean.getWin(), shareInputBean.getType(), shareInputBean.getId(), shareInputBean.getTitle(), -1, ApplicationUtils.getUMengMetaData(mApp, "UMENG_CHANNEL"));

    }

    private class wxShareReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Ignores the broadcast unless this screen's own WeChat share is pending; the flag is
            // cleared first so one share logs once.
            if (wxSharing && intent != null && intent.getAction().equals("wx_share"))
            {
                wxSharing = false;
                updateShareLog();
            }
        }
    }


    @Subscribe
    public void onUpdateShareLogEvent(ShareLogEvent event)
    {
        // Failures show the server message.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode())
        {
            ShareResultBean bean = event.mJsonBean.getResult();
            if (bean != null)
            {
                if (bean.getIscoin() > 0)
                {
                }
            }
        } else
        {
            showMessage(event.mJsonBean.getMessage());
        }

    }

    /**
     * Passes the download url to the system as a view intent, so another app such as a browser
     * handles the file.
     */
    private class MyWebViewDownLoadListener implements DownloadListener
    {
        @Override
        public void onDownloadStart(String url, String user, String content, String mimetype, long len)
        {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

}
