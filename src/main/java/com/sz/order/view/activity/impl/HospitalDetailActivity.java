/*
 * The screen asks HospitalPresenter for one hospital's details on start and fills its views when
 * the matching RequestEvent comes back on the bus. The loaded bean mBean is shared by the
 * handlers: clicks do nothing until it is set, and several target screens receive it or its
 * fields. The collect state mCollected starts from the detail's iscollect flag, changes on a
 * successful CollectEvent, and sets the title of the collect menu item. Bus registration made in
 * afterViewsInit is undone in onDestroy.
 */
package com.sz.order.view.activity.impl;

import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.eventbus.Subscribe;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.sz.order.R;
import com.sz.order.bean.BusitimeBean;
import com.sz.order.bean.EvaluationBean;
import com.sz.order.bean.HospitalDetailBean;
import com.sz.order.bean.ImageBean;
import com.sz.order.bean.LocationBean;
import com.sz.order.bean.SaleInfoBean;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.BaseAdapterHelper;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CollectEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.CollectPresenter;
import com.sz.order.presenter.HospitalPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.IBaseView;
import com.sz.order.widget.NoScrollGridView;
import com.sz.order.widget.NoScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 医院详情 (HOSP_DETAIL): photo, address, hours, intro, offers, star doctor, news count and the
 * latest review; it leads to the hospital's coupons, offers, doctors, hours, news, reviews, map route and booking.
 */
@EActivity(R.layout.activity_hospital_detail)
public class HospitalDetailActivity extends BaseActivity implements IBaseView {
    /**
     * Module number passed to both the share panel and the share log, so both record the share
     * under the same module.
     */
    private static final int MODULE_HOSPITAL = 2;

    /**
     * Kept as a string: it is compared with event.type to pick this screen's answer and converted
     * with str2Integer only for sharing.
     */
    @Extra("hospitalId")
    String hospitalId;
    @Bean
    HospitalPresenter mPresenter;
    @Bean
    CollectPresenter mCollectPresenter;
    @Bean
    UserPresenter mUserPresenter;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.imageViewTop)
    ImageView imageViewTop;
    @ViewById(R.id.scrollView)
    ScrollView scrollView;
    @ViewById(R.id.textViewName)
    TextView hospitalName;
    @ViewById(R.id.hosAddress)
    TextView hospitalAddress;
    @ViewById(R.id.textViewWorkTime)
    TextView textViewWorkTime;
    @ViewById(R.id.textViewContent)
    TextView textViewContent;
    @ViewById(R.id.imageViewDoctorPic)
    SimpleDraweeView imageViewDoctorPic;
    @ViewById(R.id.textViewDoctorName)
    TextView textViewDoctorName;
    @ViewById(R.id.textViewDoctorSecname)
    TextView textViewDoctorSecname;
    @ViewById(R.id.textViewDoctorPost)
    TextView textViewDoctorPost;
    @ViewById(R.id.textViewDoctorSkill)
    TextView textViewDoctorSkill;
    @ViewById(R.id.textViewDoctorIntro)
    TextView textViewDoctorIntro;
    @ViewById(R.id.listViewSale)
    NoScrollListView listViewSale;
    @ViewById(R.id.trendMsgCount)
    TextView trendMsg;
    @ViewById(R.id.tv_coupon_count)
    TextView mTVCouponCount;
    @ViewById(R.id.iv_eval_head)
    ImageView mIVHead;
    @ViewById(R.id.tv_eval_nick)
    EmojiconTextView mTVEvalNick;
    @ViewById(R.id.tv_eval_detail)
    EmojiconTextView mTVEvalDetail;
    @ViewById(R.id.gv_list)
    NoScrollGridView mGridView;
    @ViewById(R.id.eval_ratingbar)
    RatingBar mEvalRatingBar;
    @ViewById(R.id.tv_eval_score)
    TextView mTVEvalScore;
    @ViewById(R.id.tv_eval_date)
    TextView mTVEvalDate;
    @ViewById(R.id.tv_eval_count)
    TextView mTVEvalCount;
    @ViewById(R.id.tvShowHidden)
    TextView mTvShowHidden;
    @ViewById(R.id.layout_top_view)
    RelativeLayout layout_top_view;

    /**
     * Null until a successful detail answer arrives; onClick returns early while it is null.
     */
    private HospitalDetailBean mBean;
    /**
     * Whether the hospital is in the user's collection; onCreateOptionsMenu titles the collect
     * item from it.
     */
    private boolean mCollected;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        // Registered before the request is sent, so the detail answer reaches onDetailEvent.
        registerBus(this);
        mTvShowHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text counts as collapsed whenever its limit is not Integer.MAX_VALUE; for
                // example, at 3 lines a click lifts the limit and shows the hide label, and a
                // second click brings it back to 3.
                boolean expand = textViewContent.getMaxLines() != Integer.MAX_VALUE;
                textViewContent.setMaxLines(expand ? Integer.MAX_VALUE : 3);
                mTvShowHidden.setText(expand ? R.string.hospital_hide : R.string.hospital_show);
            }
        });
        // Starting at 3 lines gives the toggle above its collapsed starting state, so the first
        // click expands.
        textViewContent.setMaxLines(3);
        mPresenter.getHospDetail(hospitalId);
    }

    @Subscribe
    public void onDetailEvent(RequestEvent<HospitalDetailBean> event) {
        // Every RequestEvent subscriber gets this post whatever its generic type, so answers of
        // other APIs, or a detail for another hospital id, are dropped here.
        if (!event.equalsApi(ServerAPIConfig.Api.HOSP_DETAIL) || !TextUtils.equals(event.type, hospitalId)) {
            return;
        }
        // On failure mBean stays as it was, so with no earlier load the clicks stay disabled.
        if (!event.isSuccess() || event.mJsonBean.getResult() == null) {
            showMessage(event.getMessage());
            return;
        }
        mBean = event.mJsonBean.getResult();
        // Only the value 1 counts as collected; any other value leaves the item in its uncollected
        // title.
        mCollected = mBean.getIscollect() == 1;
        refreshMenu();
        setActionBarTitle(mBean.getHospital());
        ImageLoad.displayImage(mBean.getLogo(), imageViewTop);
        hospitalName.setText(mBean.getHospital());
        hospitalAddress.setText(mBean.getAddress());
        // Each hours entry becomes "week time", with a newline only between entries; two entries
        // such as Mon 9-18 and Sat 10-16 give "Mon 9-18\nSat 10-16", and a null list gives empty
        // text.
        StringBuilder time = new StringBuilder();
        if (mBean.getBusitime() != null) {
            for (BusitimeBean b : mBean.getBusitime()) {
                time.append(time.length() > 0 ? "\n" : "").append(b.getWeek()).append(' ').append(b.getTime());
            }
        }
        textViewWorkTime.setText(time);
        textViewContent.setText(mBean.getContent());
        mTVCouponCount.setText(getString(R.string.hospital_coupon_count, mBean.getCouponcount()));
        // A null offer list gives an empty list view rather than a crash.
        List<String> sale = new ArrayList<>();
        if (mBean.getSaleinfo() != null) {
            for (SaleInfoBean info : mBean.getSaleinfo()) {
                sale.add(info.getTxt());
            }
        }
        listViewSale.setAdapter(new ArrayAdapter<>(this, R.layout.simple_list_item_tv1, sale));
        // Every offer row opens the same project news screen for this hospital; the tapped
        // position is not used.
        listViewSale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProjectNewsActivity_.intent(HospitalDetailActivity.this).extra(ProjectNewsActivity.EXTRA_HOSPID, hospitalId).start();
            }
        });
        // With no doctor photo the view keeps whatever image it already shows.
        if (!TextUtils.isEmpty(mBean.getDocphoto())) {
            imageViewDoctorPic.setImageURI(Uri.parse(mBean.getDocphoto()));
        }
        textViewDoctorName.setText(mBean.getDocname());
        textViewDoctorSecname.setText(mBean.getDoctitle());
        textViewDoctorPost.setText(mBean.getHospital());
        textViewDoctorSkill.setText(mBean.getDocskill());
        textViewDoctorIntro.setText(mBean.getDocinfo());
        trendMsg.setText(getString(R.string.hospital_trend_count, mBean.getTrendcount()));
        mTVEvalCount.setText(getString(R.string.hospital_eval_count, mBean.getEvalcount()));
        mTVEvalScore.setText(String.valueOf(mBean.getScore()));
        EvaluationBean eval = mBean.getEval();
        if (eval != null) {
            // The reviewer's head always shows the placeholder icon, not a photo.
            mIVHead.setImageResource(R.mipmap.nouser_icon);
            // A review with ispub 0 shows the anonymous label instead of the nickname.
            mTVEvalNick.setText(eval.getIspub() == 0 ? getString(R.string.ad_anonymous) : eval.getNick());
            mTVEvalDetail.setText(eval.getTp());
            mTVEvalDate.setText(eval.getCt());
            mEvalRatingBar.setRating(eval.getStar());
            // Review thumbnails are shown read-only, so each cell hides its delete icon; with no
            // review at all this whole section is left unfilled.
            mGridView.setAdapter(new QuickAdapter<ImageBean>(this, R.layout.layout_image_item, eval.getImglist()) {
                @Override
                protected void convert(BaseAdapterHelper helper, ImageBean item) {
                    helper.setVisible(R.id.iv_del, false);
                    ImageLoad.displayImage(item.getThu(), (ImageView) helper.getView(R.id.iv_pic));
                }
            });
        }
    }

    @Click({R.id.layoutTrend, R.id.layoutDoctor, R.id.rl_coupon, R.id.buttonYuyue, R.id.layoutAddress, R.id.layoutWorkTime,
            R.id.tv_eval_count, R.id.ll_bottom_share})
    void onClick(View view) {
        // Every target below needs data from the loaded detail, so taps before it loads are
        // ignored.
        if (mBean == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.layoutTrend:
                HospitalTrendActivity_.intent(this).extra("hospitalId", hospitalId).start();
                break;
            case R.id.layoutDoctor:
                // One list screen serves doctor team, coupon list and business hours, chosen by
                // the type extra; doctor team and hours also get the full bean.
                HospitalCouponListActivity_.intent(this).extra("type", HospitalCouponListActivity.DOCTOR_TEAM)
                        .extra("hospitalId", hospitalId).extra("HospitalDetailBean", mBean).start();
                break;
            case R.id.rl_coupon:
                HospitalCouponListActivity_.intent(this).extra("type", HospitalCouponListActivity.COUPON_LIST)
                        .extra("hospitalId", hospitalId).start();
                break;
            case R.id.layoutWorkTime:
                HospitalCouponListActivity_.intent(this).extra("type", HospitalCouponListActivity.BUSINESS_TIME)
                        .extra("hospitalId", hospitalId).extra("HospitalDetailBean", mBean).start();
                break;
            case R.id.buttonYuyue:
                AppointmentDateActivity_.intent(this).extra(AppointmentDateActivity.EXTRA_HOSPID, hospitalId).start();
                break;
            case R.id.layoutAddress:
                // The map screen gets the hospital's name, address and coordinates, with
                // isNavigation set so it shows a route.
                LocationBean location = new LocationBean();
                location.setTitle(mBean.getHospital());
                location.setAddress(mBean.getAddress());
                location.setLatitude(mBean.getLatitude());
                location.setLongitude(mBean.getLongitude());
                LocationActivity_.intent(this).extra("LocationBean", location).extra("isNavigation", true).start();
                break;
            case R.id.tv_eval_count:
                CouponEvaluationListActivity_.intent(this).extra(CouponEvaluationListActivity.EXTRA_HOSPID, hospitalId)
                        .extra(CouponEvaluationListActivity.EXTRA_TOTAL_SCORE, mBean.getScore()).start();
                break;
            case R.id.ll_bottom_share:
                // The share carries the hospital's name, the share URL from preferences and its
                // logo; str2Integer turns the string id into the number the share input needs.
                showSharePanel(mBean.getHospital(), mApp.mAppPrefs.shareurl().get(),
                        new ShareInputBean(DataUtils.str2Integer(hospitalId), mBean.getHospital(), getString(R.string.hospital_share_win)), mBean.getLogo(), MODULE_HOSPITAL);
                break;
            default:
                break;
        }
    }

    /** Records the share of this hospital (the share panel itself logs the channel chosen). */
    @UiThread
    void updateShareLog() {
        // Reads the hospital name from mBean, so it relies on the detail having loaded.
        mUserPresenter.updateShareLog("", "", DataUtils.str2Integer(hospitalId), mBean.getHospital(), MODULE_HOSPITAL, "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_collect_share, menu);
        // The menu's share item is hidden; sharing goes through the bottom share bar instead.
        menu.findItem(R.id.action_share).setVisible(false);
        menu.findItem(R.id.action_collect).setTitle(mCollected ? R.string.hospital_collected : R.string.hospital_collect);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_collect) {
            // A collect request is sent only when isLogin passes; the item counts as handled
            // either way.
            if (isLogin(mApp)) {
                // The current state picks the request: a collected hospital is cancelled,
                // otherwise it is collected.
                if (mCollected) {
                    mCollectPresenter.cancelCollect(UserConfig.CollectType.HOSPITAL.getValue(), hospitalId);
                } else {
                    mCollectPresenter.collect(UserConfig.CollectType.HOSPITAL.getValue(), hospitalId);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onCollectEvent(CollectEvent event) {
        // Collect answers for other collect types are ignored.
        if (event.type != UserConfig.CollectType.HOSPITAL.getValue()) {
            return;
        }
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // event.tag is the new state, true after collecting and false after cancelling, and it
            // also picks the toast text.
            mCollected = event.tag;
            refreshMenu();
            showMessage(getString(event.tag ? R.string.hospital_collect_ok : R.string.hospital_collect_cancel));
        } else {
            // On failure mCollected and the menu keep their old state and only the server message
            // is shown.
            showMessage(event.mJsonBean.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing for this screen starts here and ends in onPause.
        MobclickAgent.onPageStart(HospitalDetailActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(HospitalDetailActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no later bus event reaches this finished screen.
        unregisterBus(this);
        super.onDestroy();
    }
}
