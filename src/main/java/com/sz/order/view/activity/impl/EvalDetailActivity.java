/*
 * Shows the detail of a product evaluation passed in the "eval" extra. afterViewsInit registers on
 * the bus, sets up the Markdown web view and requests the detail by id. The MALL_EVAL_DETAIL reply
 * loads the Markdown with a bundled stylesheet, fills or hides the related-goods grid and builds
 * the share data. The share bar and grid become visible only once the page reaches 100% progress,
 * and the share button works only after a successful reply has set mBean.
 */
package com.sz.order.view.activity.impl;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.MallEvalDetailBean;
import com.sz.order.bean.ProductBean;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.view.IBaseView;
import com.sz.order.widget.GoodsGrdiView;
import com.sz.order.widget.WeixinShareView;
import com.sz.order.widget.markdown.MarkdownView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_eval_detail)
public class EvalDetailActivity extends BaseActivity implements IBaseView {
    /**
     * Extra key under which callers pass the ProductBean.MallEval to show.
     */
    public static final String EVAL = "eval";
    @Extra(EVAL)
    ProductBean.MallEval mEvalBean;

    @ViewById(R.id.webview)
    MarkdownView mWebView;

    @ViewById(R.id.gv_mall_list)
    GoodsGrdiView mGridView;

    @ViewById(R.id.tv_more)
    TextView mTvMore;
    @ViewById(R.id.weixin_share)
    WeixinShareView mWeixinShareView;

    @Bean
    MallPresenter mPresenter;

    ShareInputBean mBean;

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        initWebView();
        getMallEvalDetail();
    }
    private void initWebView(){
        mWebView.setWebViewClient(new WebViewClient() {
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded inside this same view rather than handed to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override public void onProgressChanged(WebView view, int newProgress) {
                // The share bar and goods grid stay hidden until the page has finished loading.
                if (newProgress == 100){
                    mWeixinShareView.setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void getMallEvalDetail() {
        // mEvalBean must be supplied in the intent; its id selects the evaluation to fetch.
        mPresenter.getMallEvalDetail(mEvalBean.getId());
    }

    @Subscribe
    public void onGetMallEvalDetail(RequestEvent event) {
        if (event.equalsApi(ServerAPIConfig.Api.MALL_EVAL_DETAIL)) {
            if (event.isSuccess()) {
                JsonBean<MallEvalDetailBean> bean = event.mJsonBean;
                // Renders the detail Markdown using the style.css file from the app's assets.
                mWebView.loadMarkdown(bean.getResult().getDetailhtml(), "file:///android_asset/style.css");

                // With no related goods, the "more" label is hidden and the grid is left unfilled.
                if (bean.getResult().getList().size() == 0) {
                    mTvMore.setVisibility(View.GONE);
                } else {
                    mGridView.setData(bean.getResult().getList());
                }
                // The id is parsed as an int, so an id that is not a decimal integer throws
                // NumberFormatException here.
                mBean = new ShareInputBean(Integer.parseInt(mEvalBean.getId()), mEvalBean.getTp(), getString(R.string.title_activity_eval_detail));
                mBean.setUrl(mApp.mAppPrefs.shareurl().get());

                mWeixinShareView.setShareInputBean(mBean,mEvalBean.getPic());
            } else {
                showMessage(event.getMessage());
            }
        }
    }

    @Click(value = { R.id.bt_back, R.id.bt_share })
    public void Click(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_share: // 分享
                // Sharing is possible only after a successful detail reply has set mBean.
                if(mBean != null){
                    String text = "【口腔护理用品评测】好用吗？适合吗？";
                    ShareInputBean shareBean = new ShareInputBean(Integer.parseInt(mEvalBean.getId()), text, getString(R.string.title_activity_eval_detail));
                    // Opens ShareActivity with the evaluation's tp as the text, the stored share
                    // URL, a bean carrying the fixed headline, the evaluation picture and module
                    // id 6.
                    ShareActivity_.intent(this).extra("text", mEvalBean.getTp()).extra("url", mApp.mAppPrefs.shareurl().get()).extra("bean", shareBean).extra("shareImage",mEvalBean.getPic()).extra("Moduleid",6).start();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }
}
