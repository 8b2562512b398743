/*
 * Shows a help menu with eight topics about the coin. Each tap opens WebViewActivity on a page
 * built from the sourceurl preference plus a fixed path, under one shared title.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sz.order.R;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.view.IBaseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_aiya_coin_detail)
public class AiyaCoinDetailActivity extends BaseActivity implements IBaseView {
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    String mUrl;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        // The base address is read once, after the views are bound. A later change to the
        // preference only applies once this screen is created again.
        mUrl = mApp.mAppPrefs.sourceurl().get();
    }



    @Click({R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8})
    public void onClick(View v) {
        // The @Click list and the switch cover the same eight ids, so every tap sets an address.
        // For example, tv_3 opens base + "/uploadfiles/common/aiyabi/aiyabiobtain.html".
        WebViewParameter parameter = new WebViewParameter();
        switch (v.getId()) {
            case R.id.tv_1:
                parameter.setUrl(mUrl + "/uploadfiles/common/aiyabi/aiyabirule.html");
                break;
            case R.id.tv_2:
                parameter.setUrl(mUrl + "/uploadfiles/common/aiyabi/aiyabihowtouse.html");
                break;
            case R.id.tv_3:
                parameter.setUrl(mUrl + "/uploadfiles/common/aiyabi/aiyabiobtain.html");
                break;
            case R.id.tv_4:
                parameter.setUrl(mUrl + "/uploadfiles/common/aiyabi/aiyabiaccount.html");
                break;
            case R.id.tv_5:
                parameter.setUrl(mUrl + "/uploadfiles/common/aiyabi/aiyabiviewrecord.html");
                break;
            case R.id.tv_6:
                parameter.setUrl(mUrl + "/uploadfiles/common/aiyabi/aiyabivalidity.html");
                break;
            case R.id.tv_7:
                parameter.setUrl(mUrl + "/uploadfiles/common/aiyabi/aiyabireimburse.html");
                break;
            case R.id.tv_8:
                parameter.setUrl(mUrl + "/uploadfiles/common/aiyabi/aiyabiuseproblem.html");
                break;
        }
        // Every topic page opens with the same title string, whichever topic was tapped.
        parameter.setTitle(getString(R.string.title_activity_aiya_coin_detail));
        WebViewActivity_.intent(this).extra("params", parameter).start();
    }
}
