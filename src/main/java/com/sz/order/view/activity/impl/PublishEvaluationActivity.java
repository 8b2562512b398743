/*
 * Collects a star rating, text and up to MAX_PIC photos and sends them as a review. Which path
 * runs depends on which extra is set: with orderBean, submit sends one EVALUATION_MALL request per
 * product and waits for that many replies. Otherwise the coupon path runs: the photos are uploaded
 * as a chain of bus events (compress, build params, send, uploaded) and then the review is
 * committed. mSending blocks a second submit while either path is in flight and is cleared on any
 * failure. mTs is set only when the coupon path uploads photos and gates the later steps of that
 * chain.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.GridLayoutAdapter;
import com.sz.order.bean.CouponDetailBean;
import com.sz.order.bean.CouponOrderListBean;
import com.sz.order.bean.ImageBean;
import com.sz.order.bean.MyOrderBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.BitmapHelper;
import com.sz.order.common.util.DateUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.CompressFileEvent;
import com.sz.order.eventbus.event.EvaluationCommitedEvent;
import com.sz.order.eventbus.event.EvaluationPicUploadedEvent;
import com.sz.order.eventbus.event.PicParamsReadiedEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.eventbus.event.SelectPicEvent;
import com.sz.order.presenter.EvaluationPresenter;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.view.IBaseView;
import com.sz.order.widget.SquareGridLayout;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 发表评价: stars, text and photos for a received product order (orderBean; type 1 first review,
 * 2 follow-up review), each product sent with EVALUATION_MALL, or for a used coupon
 * (CouponOrderListBean), whose photos go up first as one batch (UPLOAD_PIC) and then the review.
 */
@EActivity(R.layout.activity_publish_evaluation)
public class PublishEvaluationActivity extends BaseActivity implements IBaseView {
    /**
     * UPLOAD_EVALUATION tags this screen's upload and its CompressFileEvent; MAX_PIC caps the
     * photo grid.
     */
    private static final int UPLOAD_EVALUATION = 2, MAX_PIC = 5;

    @Extra("orderBean")
    MyOrderBean mOrderBean;
    /**
     * Stays 1 when the caller passes no type; 2 switches the title to the follow-up review.
     */
    @Extra("type")
    int mType = 1;
    @Extra("CouponDetailBean")
    CouponDetailBean mCouponDetailBean;
    @Extra("CouponOrderListBean")
    CouponOrderListBean mCouponOrderBean;
    @Bean
    MallPresenter mMallPresenter;
    @Bean
    EvaluationPresenter mEvaluationPresenter;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.tv_title)
    TextView mTVTitle;
    @ViewById(R.id.rb_star)
    RatingBar mRatingBar;
    @ViewById(R.id.et_content)
    EditText mETContent;
    @ViewById(R.id.sgl_container)
    SquareGridLayout mGridLayout;
    @ViewById(R.id.cb_anonymous)
    CheckBox mCBAnonymous;
    @ViewById(R.id.cb_share)
    CheckBox mCBShare;

    private GridLayoutAdapter mAdapter;
    /**
     * True from a submit that passed validation until a failure or completion; it blocks repeat
     * submits and makes the event handlers ignore replies when nothing is in flight.
     */
    private boolean mSending;
    /**
     * Number of product reviews still waiting for a reply on the product path.
     */
    private int mPending;
    /**
     * Upload timestamp, sent again with the coupon review so the server can match the uploaded
     * photos; it stays null unless photos were uploaded.
     */
    private String mTs;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        if (mOrderBean != null) {
            setActionBarTitle(getString(mType == 2 ? R.string.evaluation_title_again : R.string.evaluation_title));
            // Shows the first product's title, or an empty title when the product list is null or
            // empty.
            mTVTitle.setText(mOrderBean.getProlist() != null && !mOrderBean.getProlist().isEmpty() ? mOrderBean.getProlist().get(0).getTitle() : "");
        } else {
            // On the coupon path mCouponOrderBean must be present; its title wins, and the coupon
            // detail's title is used only when that title is null.
            mTVTitle.setText(mCouponOrderBean.getTitle() != null ? mCouponOrderBean.getTitle() : mCouponDetailBean.getTitle());
        }
        // The adapter holds the picked photo paths and at most MAX_PIC of them; submit reads them
        // back from it.
        mAdapter = new GridLayoutAdapter(this, MAX_PIC);
        mGridLayout.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, Menu.FIRST, 0, R.string.evaluation_submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submit() {
        // A tap while sending is ignored, so the same review is not posted twice.
        if (mSending) {
            return;
        }
        if (TextUtils.isEmpty(mETContent.getText().toString().trim())) {
            showMessage(getString(R.string.evaluation_hint));
            return;
        }
        // Set before any request starts, so replies that arrive at once already find mSending
        // true.
        mSending = true;
        if (mOrderBean != null) {
            // A null product list is treated as empty, which leaves mPending at 0 and sends no
            // request.
            List<MyOrderBean.ProList> products = mOrderBean.getProlist() != null ? mOrderBean.getProlist() : new ArrayList<MyOrderBean.ProList>();
            // Example: three products give mPending 3, and the screen closes only after the third
            // successful reply.
            mPending = products.size();
            for (MyOrderBean.ProList p : products) {
                List<InputStream> images = new ArrayList<>();
                for (String img : mAdapter.getList()) {
                    images.add(BitmapHelper.compressImageFile(img.replace("file://", "")));
                }
                // The product call passes 0 for anonymous when the box is checked, and 1 for share
                // when checked.
                mMallPresenter.evaluation(mOrderBean.getPayid(), p.getPid(), star(), content(), mType, images,
                        mCBAnonymous.isChecked() ? 0 : 1, mCBShare.isChecked() ? 1 : 0);
            }
        } else if (mAdapter.getList().isEmpty()) {
            // A coupon review without photos skips the upload chain and commits at once, with an
            // empty timestamp.
            commitCoupon("");
        } else {
            mTs = DateUtils.getUploadTopicPicTime();
            // A copy of the list is handed over, so later grid edits do not change the batch being
            // uploaded.
            mEvaluationPresenter.uploadPic(new ArrayList<>(mAdapter.getList()), mTs, UPLOAD_EVALUATION);
        }
    }

    private int star() {
        // Rounds half-stars, so 3.5 sends 4 and 2.4 sends 2.
        return Math.round(mRatingBar.getRating());
    }

    private String content() {
        return mETContent.getText().toString().trim();
    }

    private void commitCoupon(String ts) {
        mEvaluationPresenter.commitPinjia(mCouponOrderBean.getPaycode(), mCouponOrderBean.getPayno(), content(), star(), ts,
                mCBAnonymous.isChecked() ? 1 : 0, mCBShare.isChecked() ? 1 : 0);
    }

    @Subscribe
    public void onCompressed(CompressFileEvent event) {
        // Ignores compressions made for other upload types and any that arrive when no submit is
        // in flight.
        if (event.type != UPLOAD_EVALUATION || !mSending) {
            return;
        }
        if (event.errorCode == 1) {
            // errorCode 1 means compression succeeded; the next step is building the upload
            // params, which come back as PicParamsReadiedEvent.
            mEvaluationPresenter.setParams();
        } else {
            mSending = false;
            showMessage(getString(R.string.error_try_again));
        }
    }

    @Subscribe
    public void onParamsReady(PicParamsReadiedEvent event) {
        // Only the coupon photo path sets mTs, so params are not sent for product reviews or after
        // a failure.
        if (mSending && mTs != null) {
            mEvaluationPresenter.sendPicParams(event.postParams);
        }
    }

    @Subscribe
    public void onPicUploaded(EvaluationPicUploadedEvent event) {
        if (!mSending || mTs == null) {
            return;
        }
        if (event.bean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // The photos are up; the review is committed with the same timestamp that was used for
            // the upload.
            commitCoupon(mTs);
        } else {
            mSending = false;
            showMessage(event.bean.getMessage());
        }
    }

    @Subscribe
    public void onCouponEvaluated(EvaluationCommitedEvent event) {
        mSending = false;
        // On failure mSending has already been cleared above, so the user can fix the problem and
        // submit again.
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            showMessage(getString(R.string.evaluation_done));
            finish();
        } else {
            showMessage(event.jsonBean.getMessage());
        }
    }

    @Subscribe
    public void onProductEvaluated(RequestEvent event) {
        // The product path is recognised by its API, since RequestEvent is shared by other
        // requests.
        if (event.mApi != ServerAPIConfig.Api.EVALUATION_MALL || !mSending) {
            return;
        }
        if (!event.isSuccess()) {
            // On one failed product the wait stops, and the remaining replies are then ignored by
            // the mSending check.
            mSending = false;
        } else if (--mPending <= 0) {
            finish();
        }
    }

    @Subscribe
    public void onSelectPicEvent(SelectPicEvent<String> event) {
        if (event.list != null) {
            for (String img : event.list) {
                mAdapter.add("file://" + img);
            }
            mGridLayout.notifyChanged();
        }
    }

    @Subscribe
    public void onPhotoDeleted(CommonEvent event) {
        // The event carries the whole remaining photo list, so the grid is rebuilt from it rather
        // than having one item removed.
        if (event.type == UserConfig.EventType.DELETE_USER_PHOTO) {
            mAdapter.clear();
            for (ImageBean bean : (List<ImageBean>) event.obj) {
                mAdapter.add(bean.getImg());
            }
            mGridLayout.notifyChanged();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }
}
