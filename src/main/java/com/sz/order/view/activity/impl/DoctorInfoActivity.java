/*
 * Shows one doctor's profile: the photo, name, title, hospital, rating and recommendation badge,
 * plus optional sections for the introduction, skills, case articles, honour images and personal
 * style images. Loading is event-driven over the bus: afterViewsInit asks for the device location,
 * and onLocationEvent turns the result into a detail request for the intent's id. onRequestEvent
 * hands a successful detail reply to updateUI, which fills the views and hides each section that
 * has no content. updateUI also keeps the bean for the share menu, and list taps open either a web
 * page for a case or a full-screen photo preview.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sz.order.R;
import com.sz.order.adapter.DoctorCaseAdapter;
import com.sz.order.adapter.DoctorInfoAdapter;
import com.sz.order.bean.DoctorInfoBean;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.util.FormatUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.LocationEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.IDoctorInfo;
import com.sz.order.widget.GpsIconView;
import com.sz.order.widget.HorizontalItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_doctor_info)
public class DoctorInfoActivity extends BaseActivity implements IDoctorInfo {


    /**
     * The last doctor detail passed to updateUI; it stays null until the first successful reply,
     * and the share action does nothing while it is null.
     */
    private DoctorInfoBean bean;
    /**
     * Doctor id taken from the launching intent's "id" extra and sent with every detail request.
     */
    @Extra("id")
    String id;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.tv_name)
    TextView name;
    @ViewById(R.id.tv_job)
    TextView job;
    @ViewById(R.id.iv_rec)
    ImageView rec;
    @ViewById(R.id.iv_my_head)
    RoundedImageView head;
    @ViewById(R.id.tv_dentistry_name)
    TextView hosName;
    @ViewById(R.id.ratingBar1)
    RatingBar ratingBar;
    @ViewById(R.id.tv_sign)
    TextView sign;
    @ViewById(R.id.layoutGps)
    GpsIconView layoutGps;
    @ViewById(R.id.tv_doc_intr)
    TextView intr;
    @ViewById(R.id.tv_good_at_pro)
    TextView goodPro;

    @ViewById(R.id.rv_case)
    RecyclerView mRvCase;
    @ViewById(R.id.rv_honor)
    RecyclerView mRVHonor;
    @ViewById(R.id.rv_style)
    RecyclerView mRVStyle;

    /**
     * Section containers that updateUI shows or hides depending on whether the matching bean text
     * or list has content.
     */
    @ViewById(R.id.layout_info)
    View layoutInfo;
    @ViewById(R.id.layout_case)
    View layoutCase;
    @ViewById(R.id.layout_honer)
    View layoutHoner;
    @ViewById(R.id.layout_style)
    View layoutStyle;
    @ViewById(R.id.layout_good_at)
    View layoutGoodAt;


    @Bean
    DoctorCaseAdapter mCaseAdapter;

    /**
     * The honour and style lists are both fed lists of image URL strings, which updateUI extracts
     * from the bean.
     */
    @Bean
    DoctorInfoAdapter mHonorAdapter;

    @Bean
    DoctorInfoAdapter mStyleAdapter;


    @Bean
    UserPresenter userPresenter;
    @Bean
    CommonPresenter commonPresenter;

    @AfterViews
    @Override
    public void afterViewsInit() {
        transparentToolbarInit(mToolbar);
        setActionBarTitle("医生信息");
        // Registration happens before location() is called at the end of this method, so the
        // resulting LocationEvent can reach onLocationEvent.
        registerBus(this);

        // Each RecyclerView needs its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager manager = new LinearLayoutManager(mApp.getApplicationContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager manager2 = new LinearLayoutManager(mApp.getApplicationContext());
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager manager3 = new LinearLayoutManager(mApp.getApplicationContext());
        manager3.setOrientation(LinearLayoutManager.HORIZONTAL);

        mRVHonor.setHasFixedSize(true);
        mRVHonor.setLayoutManager(manager);
        mRVHonor.setItemAnimator(new DefaultItemAnimator());
        mRVHonor.addItemDecoration(new HorizontalItemDecoration(30));
        mRVHonor.setAdapter(mHonorAdapter);

        mRVStyle.setHasFixedSize(true);
        mRVStyle.setLayoutManager(manager2);
        mRVStyle.setItemAnimator(new DefaultItemAnimator());
        mRVStyle.addItemDecoration(new HorizontalItemDecoration(30));
        mRVStyle.setAdapter(mStyleAdapter);

        mRvCase.setHasFixedSize(true);
        mRvCase.setLayoutManager(manager3);
        mRvCase.setItemAnimator(new DefaultItemAnimator());
        mRvCase.addItemDecoration(new HorizontalItemDecoration(30));
        mRvCase.setAdapter(mCaseAdapter);

        mCaseAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The case URL is the stored news URL prefix followed by the case id, so id 42
                // gives the prefix plus "42". The case title becomes the web page title.
                DoctorInfoBean.SymptomList caseBean = mCaseAdapter.getItem(position);
                if (caseBean != null){
                    String url = mApp.mAppPrefs.newsurl().get()+caseBean.getId();
                    Intent intent = new Intent();
                    WebViewParameter paramter = new WebViewParameter(url,caseBean.getTitle());
                    intent.putExtra("params",paramter);
                    WebViewActivity_.intent(DoctorInfoActivity.this).extras(intent).start();
                }
            }
        });
        // Starts the load chain: location result, then onLocationEvent, then getDoctorInfo, then
        // onRequestEvent, then updateUI.
        location();
    }

    @Override
    public void getDoctorInfo(double latitude, double longitude) {
        // Sends the detail request for this id at the given coordinates; the reply comes back as a
        // RequestEvent.
        userPresenter.getDoctorInfo(id, 2,latitude,longitude);
    }

    @Override
    public void location() {
        commonPresenter.location();
    }

    @Override
    public void updateUI(DoctorInfoBean bean) {
        this.bean = bean;
        name.setText(bean.getName());
        job.setText(bean.getTitle());
        LogUtils.i(bean.getPhotourl());
        ImageLoad.headDisplayImage(bean.getPhotourl(), head);
        hosName.setText(bean.getHospital());
        // The badge is shown only when top is exactly 1; any other value hides it.
        if (bean.getTop() == 1) {
            rec.setVisibility(View.VISIBLE);
        } else {
            rec.setVisibility(View.GONE);
        }
        ratingBar.setRating(bean.getLevel());

        // Empty or null text hides the whole section instead of showing a blank label; otherwise
        // the text goes through FormatUtils.replaceNBSP before it is shown.
        if (TextUtils.isEmpty(bean.getDocinfo())) {
            layoutInfo.setVisibility(View.GONE);
        } else {
            layoutInfo.setVisibility(View.VISIBLE);
            intr.setText(FormatUtils.replaceNBSP(bean.getDocinfo()));
        }

        if (TextUtils.isEmpty(bean.getSkill())) {
            layoutGoodAt.setVisibility(View.GONE);
        } else {
            layoutGoodAt.setVisibility(View.VISIBLE);
            goodPro.setText(FormatUtils.replaceNBSP(bean.getSkill()));
        }

        List<DoctorInfoBean.SymptomList> slist = bean.getSymtomlist();
        // A null or empty case list hides the case section.
        if (slist == null || slist.size() <= 0) {
            layoutCase.setVisibility(View.GONE);
        } else {
            layoutCase.setVisibility(View.VISIBLE);
            mCaseAdapter.addAll(slist);
        }

        List<DoctorInfoBean.HorImgList> horImgLists = bean.getHorimglist();
        if (horImgLists == null || horImgLists.size() <= 0) {
            layoutHoner.setVisibility(View.GONE);
        } else {
            layoutHoner.setVisibility(View.VISIBLE);
            // The honour beans are reduced to their URLs; hlist is final so the click listener can
            // pass the same list to the preview.
            final List<String> hlist = new ArrayList<String>();
            for (DoctorInfoBean.HorImgList hb : horImgLists) {
                hlist.add(hb.getUrl());
            }
            mHonorAdapter.addAll(hlist);
            mHonorAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    String bean = mHonorAdapter.getItem(position);
                    // The preview receives the whole URL list, the tapped index and saving
                    // enabled; tapping the third thumbnail passes position 2.
                    PhotoPreviewActivity_.intent(DoctorInfoActivity.this).extra("images", PhotoPreviewActivity.getImageBeans(hlist)).extra("position", position).extra("save", true).start();
                }
            });
        }

        List<DoctorInfoBean.SelfImgList> selfimglist = bean.getSelfimglist();
        if (selfimglist == null || selfimglist.size() <= 0) {
            layoutStyle.setVisibility(View.GONE);
        } else {
            layoutStyle.setVisibility(View.VISIBLE);
            // This follows the same pattern as the honour list, but for the style images.
            final List<String> dlist = new ArrayList<>();
            for (DoctorInfoBean.SelfImgList sb : selfimglist) {
                dlist.add(sb.getUrl());
            }
            mStyleAdapter.addAll(dlist);
            mStyleAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    String item = mStyleAdapter.getItem(position);
                    PhotoPreviewActivity_.intent(DoctorInfoActivity.this).extra("images", PhotoPreviewActivity.getImageBeans(dlist)).extra("position", position).extra("save", true).start();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mall_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean isConsume = true;
        if (item.getItemId() == R.id.action_share) {
            // There is nothing to share before the detail has loaded, yet the click is still
            // reported as consumed.
            if (bean == null) {
                return true;
            }
            ShareInputBean shareInputBean = new ShareInputBean(0, null, getString(R.string.title_activity_doctor_info));
            String text;
            String infotext = FormatUtils.replaceNBSP(bean.getDocinfo());
            // A 100-character intro is cut to its first 60 characters plus "...", and an intro of
            // 60 characters or fewer is kept whole. Two spaces and the stored share URL are then
            // appended.
            if (!TextUtils.isEmpty(infotext) && infotext.length() > 60) {
                text = infotext.substring(0, 60) + "...";
            } else {
                text = infotext;
            }
            text += "  " + mApp.mAppPrefs.shareurl().get();
            showSharePanel(text, mApp.mAppPrefs.shareurl().get(), shareInputBean, 3);
        } else {
            isConsume = super.onOptionsItemSelected(item);
        }
        return isConsume;
    }

    @Override
    public void onResume() {
        // Registers with the bus on every resume, before super.onResume.
        registerBus(this);
        super.onResume();
        MobclickAgent.onPageStart(DoctorInfoActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(DoctorInfoActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that bus events stop reaching this activity.
        unregisterBus(this);
        super.onDestroy();
    }

    @Subscribe
    public void onLocationEvent(LocationEvent event) {
        // 定位结束，无位置时按 0,0 请求
        double latitude = 0;
        double longitude = 0;
        if (event.mBDLocation != null) {
            latitude = event.mBDLocation.getLatitude();
            longitude = event.mBDLocation.getLongitude();
        }
        getDoctorInfo(latitude, longitude);
    }

    /**
     * 通用请求返回
     * @param event
     */
    @Subscribe
    public void onRequestEvent(RequestEvent event) {

        // Only GET_DOCTOR_DETAIL replies carrying the success code update the screen; other
        // replies are ignored here.
        if (event.mApi == ServerAPIConfig.Api.GET_DOCTOR_DETAIL) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                updateUI((DoctorInfoBean) event.mJsonBean.getResult());
            }
        }
    }

}
