/*
 * Contact screen with two buttons. One starts a phone call to a fixed number, and the other opens
 * an email chooser with a fixed recipient. Page start and end are reported to MobclickAgent in
 * onResume and onPause.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.sz.order.R;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.view.activity.IBusiness;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_business)
public class BusinessActivity extends BaseActivity implements IBusiness {
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);

    }

    @Click({R.id.phoneBtn,R.id.emailBtn})
    public void onClick(View v){
        if(v.getId()==R.id.phoneBtn){
            // ACTION_CALL places the call directly without showing the dialer, and on Android this
            // needs the CALL_PHONE permission.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
            startActivity(intent);
        }
        if (v.getId()==R.id.emailBtn){
            Intent data=new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type limits the chooser to apps that handle email.
            data.setType("message/rfc822");
            // mail apps read the recipients as a String array
            data.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@company.example"});
            startActivity(Intent.createChooser(data, "请选择邮件发送软件"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BusinessActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BusinessActivity.class.getName());
        MobclickAgent.onPause(this);
    }
}
