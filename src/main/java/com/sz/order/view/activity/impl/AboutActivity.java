/*
 * Shows the app's about screen. Once views are bound it sets up the toolbar and writes a version
 * label, and three tappable rows open other screens: a navigation screen, or web view pages whose
 * address comes from stored preferences or a bundled asset file. Page start and end, and resume
 * and pause, are reported to the Umeng analytics agent.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.view.activity.IAbout;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们界面
 */
@EActivity(R.layout.activity_about)
public class AboutActivity extends BaseActivity implements IAbout {
    @ViewById(value = R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.version)
    TextView mVersion;


    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        // The label is "V", then the installed version name, then a fixed ".9590" suffix, so a
        // version name of "2.1" shows as "V2.1.9590".
        setVersion("V" + ApplicationUtils.getVersionName(mApp) + ".9590");
    }


    @Click({R.id.opInduction, R.id.toothInfo, R.id.services})
    void viewClick(View v) {
        switch (v.getId()) {
            case R.id.opInduction:
                NavigationActivity_.intent(this).extra("type", NavigationActivity.TYPE_OTHER).start();
                break;
            case R.id.toothInfo:
               // The page address is read from the iconurl preference on every tap, so a changed
               // preference applies to the next tap without reopening this screen.
               WebViewActivity_.intent(this).extra("params",
                       new WebViewParameter(mApp.mAppPrefs.iconurl().get(),
                               getString(R.string.title_about_xiaoyazai))).start();
                break;
            case R.id.services:
               WebViewActivity_.intent(this).extra("params", new WebViewParameter("file:///android_asset/service.htm",
                       "服务条款")).start();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name given here must match the one passed to onPageEnd in onPause, or the
        // analytics agent cannot pair the two calls.
        MobclickAgent.onPageStart(AboutActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i("test");
        MobclickAgent.onPageEnd(AboutActivity.class.getName());
        MobclickAgent.onPause(this);
    }


    @Override
    public String getVersion() {
        // Reads the label back from the view, so it returns whatever setVersion last wrote.
        return mVersion.getText().toString();
    }

    @Override
    public void setVersion(String version) {
        mVersion.setText(version);
    }
}
