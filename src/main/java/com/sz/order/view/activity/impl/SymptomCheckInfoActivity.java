/*
 * Shows the tooth encyclopedia page for one tooth id: a header with an icon and text above a pager
 * that holds a single HealthConsultFragment. afterViewsInit builds the fragment arguments from the
 * toothId extra. getSymptomList asks AskPresenter for the symptom info, and the
 * SymptomCheckInfoEvent reply fills the header and stores the id that the first item's click
 * needs. The activity is on the bus only between onResume and onPause, so it does not receive
 * replies that arrive while it is paused.
 */
package com.sz.order.view.activity.impl;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.TabFragmentPagerAdapter;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.SymptomCheckInfoEvent;
import com.sz.order.presenter.AskPresenter;
import com.sz.order.view.activity.ISymptomCheckInfo;
import com.sz.order.view.fragment.impl.HealthConsultFragment_;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_symptom_check_info)
public class SymptomCheckInfoActivity extends BaseActivity implements ISymptomCheckInfo {

    /**
     * Intent extra key; afterViewsInit calls equals on the injected value, so the extra must be
     * present.
     */
    public static final String TOOTH_ID = "toothId";

    @Extra(TOOTH_ID)
    String mToothId;

    @ViewById(R.id.viewPager)
    ViewPager mPager;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @StringArrayRes(R.array.symptom_type)
    String[] types;

    @ViewById(R.id.iv_icon)
    SimpleDraweeView icon;
    @ViewById(R.id.tv_content)
    TextView content;
    @Bean
    AskPresenter mAskPresenter;

    /**
     * Symptom id from the last successful reply; it stays empty until then, and viewClick does
     * nothing while it is empty.
     */
    private String id;

    TabFragmentPagerAdapter tabFragmentPagerAdapter;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        Bundle args = new Bundle();
        args.putString("id", mToothId);
        LogUtils.e("toothId : " + mToothId);
        // The ids hall and rall both select sub_id 2, and any other id selects sub_id 1; the title
        // is the same in every branch.
        if (mToothId.equals("hall")) {
            setActionBarTitle("牙百科");
            args.putInt("sub_id", 2);
        } else if (mToothId.equals("rall")) {
            setActionBarTitle("牙百科");
            args.putInt("sub_id", 2);
        } else {
            setActionBarTitle("牙百科");
            args.putInt("sub_id", 1);
        }

        List<Fragment> fragments = new ArrayList<>();

        HealthConsultFragment_ ask = new HealthConsultFragment_();
        ask.setArguments(args);
        fragments.add(ask);

        // One fragment is paged, and the symptom_type string array is passed as the tab titles.
        tabFragmentPagerAdapter = new TabFragmentPagerAdapter(mFragmentManager, fragments, types);
        mPager.setAdapter(tabFragmentPagerAdapter);

    }

    /**
     * Registers before super.onResume and unregisters first in onPause, so bus events are handled
     * only while the screen is in the foreground.
     */
    @Override
    public void onResume() {
        registerBus(this);
        super.onResume();
        MobclickAgent.onPageStart(SymptomCheckInfoActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        unregisterBus(this);
        super.onPause();
        MobclickAgent.onPageEnd(SymptomCheckInfoActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Click(R.id.firstItem)
    void viewClick(View v) {
        if (v.getId() == R.id.firstItem) {
            if (!TextUtils.isEmpty(id)) {
                // The detail URL is the stored sympurl preference with the id appended directly.
                String url = mApp.mAppPrefs.sympurl().get() + id;
                SymptomDetailActivity_.intent(this).extra("url", url).extra("id", id).start();
            }
        }
    }

    @Override
    public void getSymptomList() {
        mAskPresenter.getSymptomCheckInfo(mToothId, 1, 1);
    }

    /**
     * Takes every SymptomCheckInfoEvent without checking the tooth id; a failed reply is ignored
     * and leaves the header unchanged.
     */
    @Subscribe
    public void onEvent(SymptomCheckInfoEvent event) {
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            String sicon = event.jsonBean.getResult().getIcon();
            String scontent = event.jsonBean.getResult().getContent();
            id = event.jsonBean.getResult().getId();
            icon.setImageURI(Uri.parse(sicon));
            content.setText(scontent);

        }
    }

}
