/*
 * Runs a chat-style conversation screen whose title, hint and item actions depend on the "type"
 * extra: feedback, hospital contact, coupon contact or product. Messages are loaded through
 * FeedbackPresenter.getList, and the reply arrives on the event bus in onGetList. That method
 * rebuilds mList, puts synthetic welcome or coupon-card items at the front, then sorts it and
 * hands it to the adapter. Sending text calls FeedbackPresenter.add, and a successful
 * FeedbackEvent reloads the whole conversation. The isScroll flag decides whether updateUI jumps
 * to the newest message.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.FeedbackAdapter;
import com.sz.order.bean.CouponDetailBean;
import com.sz.order.bean.FeedbackBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.Base64Util;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.DateUtils;
import com.sz.order.common.util.FormatUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.FeedbackEvent;
import com.sz.order.eventbus.event.FeedbackListEvent;
import com.sz.order.eventbus.event.RefreshMsgEvent;
import com.sz.order.presenter.FeedbackPresenter;
import com.sz.order.view.activity.IFeedback;
import com.sz.order.widget.chatkeyboart.utils.EmoticonsUtils;
import com.sz.order.widget.keyboard.XhsEmoticonsKeyBoardBar;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements IFeedback {

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.rv_feedback)
    RecyclerView mRecyclerView;
    @ViewById(R.id.kv_bar)
    XhsEmoticonsKeyBoardBar mKVBar;
    @ViewById(R.id.ptr_feedback)
    PtrClassicFrameLayout mPtrLayout;
    @Extra("payno")
    String payno;

    @Bean
    FeedbackPresenter mPresenter;
    @Bean
    FeedbackAdapter mAdapter;

    @Extra("type")
    int type;

    /**
     * Sent with both list and send requests, and also used to open the hospital page from a doctor
     * click.
     */
    @Extra("hospitalId")
    String hospitalId = "0";

    @Extra("contactId")
    String contactId = "0";

    @Extra("payid")
    String payid;

    @Extra("CouponDetailBean")
    CouponDetailBean detailBean;

    @Extra("isPush")
    boolean isPush;

    /**
     * Rebuilt from scratch on every successful list reply; it is cleared in place rather than
     * replaced once it exists.
     */
    private List<FeedbackBean> mList;
    /**
     * Set to true by pull-to-refresh, by a RefreshMsgEvent and by a successful send, and never set
     * back to false. Because the first load comes through autoRefresh, it is true from that point
     * on.
     */
    private boolean isScroll = false;

    @Override
    public void onResume() {
        // The bus is registered on resume but unregistered only in onDestroy.
        registerBus(this);
        super.onResume();
        MobclickAgent.onPageStart(FeedbackActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FeedbackActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        // Coupon contact shares the hospital contact title; any other type keeps whatever title
        // toolbarInit set.
        if (type == UserConfig.ChatType.FEED_TYPE.value()) {
            setActionBarTitle(getString(R.string.title_activity_feedback));
        } else if (type == UserConfig.ChatType.HOSP_CONTACT_TYPE.value()) {
            setActionBarTitle(getString(R.string.title_activity_hospital_contact));
        } else if (type == UserConfig.ChatType.COUPON_CONTACT_TYPE.value()) {
            setActionBarTitle(getString(R.string.title_activity_hospital_contact));
        } else if (type == UserConfig.ChatType.PRODUCT_TYPE.value()) {
            setActionBarTitle("联系");
        }

        mKVBar.setBuilder(EmoticonsUtils.getSimpleBuilder(this));

        if (type == UserConfig.ChatType.HOSP_CONTACT_TYPE.value()) {
            mKVBar.getEt_chat().setHint("请输入你的描述...");
        }

        mKVBar.setOnKeyBoardBarViewListener(new XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener() {
            @Override
            public void OnKeyBoardStateChange(int state, int height) {
                // Keeps the newest message in view when the emoticon keyboard opens or closes and
                // the list area changes size.
                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            }

            @Override
            public void OnSendBtnClick(String msg) {
                if (TextUtils.isEmpty(msg)) {
                    showMessage(FeedbackActivity.this, "内容不能为空");
                } else {
                    // The panel and the input are cleared before the request, so the text is gone
                    // even if the send later fails.
                    mKVBar.hideAutoView();
                    mKVBar.clearEditText();
                    add(msg, type);
                }
            }

            @Override
            public void OnMultimediaBtnClick() {
            }

            @Override
            public boolean onVideoTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        // Doctor, link and submit actions are only wired up for hospital and coupon chats, because
        // those are the only item kinds that need them.
        if (type == UserConfig.ChatType.HOSP_CONTACT_TYPE.value() || type == UserConfig.ChatType.COUPON_CONTACT_TYPE.value()) {
            mAdapter.setDocListener(new FeedbackAdapter.OnDoctorClick() {
                @Override
                public void setOnDoctorClick(View v, int i) {
                    if(!FormatUtils.isEmpty(hospitalId)) {
                        HospitalDetailActivity_.intent(FeedbackActivity.this).extra("hospitalId", hospitalId).start();
                    }
                }
            });
            mAdapter.setLinkListener(new FeedbackAdapter.OnLinkClick() {
                @Override
                public void setOnLinkClick() {
                    // Sends the stored onsale URL prefix followed by the coupon id as a chat
                    // message; detailBean must be non-null here.
                    add(mApp.mAppPrefs.onsaleurl().get() + detailBean.id, type);
                }
            });

            mAdapter.setSubmitListener(new FeedbackAdapter.OnSubmitClick() {
                @Override
                public void setOnSubmitClick() {
                    CouponOrderSubmitActivity_.intent(FeedbackActivity.this).extra("CouponDetailBean", detailBean).start();
                }
            });
        }



        mAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                FeedbackBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    showLongClickDialog(bean);
                }
                // Always reports the long press as handled, even when the position has no item.
                return true;
            }
        });

        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A manual pull reloads the full conversation and then scrolls to the end.
                isScroll = true;
                updateData(type);
            }
        });

        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mKVBar.hideAutoView();
                return false;
            }
        });

        mKVBar.hideAutoView();
        // Starts the first load: autoRefresh triggers onRefreshBegin, which calls updateData.
        mPtrLayout.autoRefresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down outside the focused EditText the soft keyboard is hidden, and the event
        // is still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // If no window view consumed the event, it falls back to the activity's own onTouchEvent.
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * on-screen bounds. A null or non-EditText view returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. For
            // example, with the input at left 0, top 1000 and size 720×96, a touch at y 1050 keeps
            // the keyboard, while a touch at y 500 hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void showLongClickDialog(final FeedbackBean bean) {
        if (bean != null) {
            // The dialog has one entry, so which is 0 only for "copy text"; it copies the bean's
            // stored content as returned by getContent.
            new AlertDialog.Builder(this).setItems(new String[]{"复制文本"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            ApplicationUtils.copyToClipboard(FeedbackActivity.this, bean.getContent());
                            break;
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }).setCancelable(true).show();
        }
    }

    void add(String content, int type) {
        mPresenter.add(hospitalId, payid, payno, content, type);
    }

    void updateData(int type) {
        mPresenter.getList(hospitalId, contactId, type);
    }

    void updateUI() {
        // The list is sorted after the welcome and coupon items are inserted, so their final place
        // depends on sortByTime.
        DateUtils.sortByTime(mList);
        DateUtils.handleTime(mList);
        // The adapter is cleared and refilled each time instead of receiving only the new items.
        mAdapter.clear();
        mAdapter.addAll(mList);

        if (isScroll) {
            mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }


    @Subscribe
    public void onRequestError(CommonEvent event) {
        // Only REQUEST_ERROR events are handled here. The null check covers an event arriving
        // before the views are bound.
        if (event.type == UserConfig.EventType.REQUEST_ERROR) {
            showMessage(getString(R.string.network_error));
            if (mPtrLayout != null) {
                mPtrLayout.refreshComplete();
            }
        }
    }

    @Subscribe
    public void onRefreshMsgEvent(RefreshMsgEvent event) {
        isScroll = true;
        updateData(type);
    }

    /**
     * 获取客服会话列表
     * @param event
     */
    @Subscribe
    public void onGetList(FeedbackListEvent event) {
        // Ends the pull spinner before the status is checked, so it stops on failure too.
        mPtrLayout.refreshComplete();
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            if (mList != null) {
                mList.clear();
            } else {
                mList = new ArrayList<>();
            }
            FeedbackBean bean = new FeedbackBean();
            if (event.type == UserConfig.ChatType.HOSP_CONTACT_TYPE.value()) {
                // The synthetic welcome item is Base64-encoded like server content and has type 2;
                // hospital chats show it first.
                bean.setContent(Base64Util.encodeToString(getString(R.string.hospital_contack_welcome, event.name)));
                bean.setType(2);
                mList.add(0, bean);
            } else if (event.type == UserConfig.ChatType.COUPON_CONTACT_TYPE.value()) {
                if(detailBean != null) {
                    FeedbackBean hBean = new FeedbackBean();
                    hBean.title = detailBean.getTitle();
                    hBean.setContent(Base64Util.encodeToString(detailBean.getContent()));
                    String url = null;
                    // Coupons with no ad images throw here; the error is logged and the card is
                    // kept with a null image url.
                    try {
                        url = detailBean.adlist.get(0).imgurl;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.w("coupon id : " + detailBean.id + "has no picture！！");
                    }
                    hBean.imgurl = url;
                    hBean.price = "" + detailBean.price;
                    hBean.setType(3);
                    mList.add(0, hBean);
                }
                bean.setContent(Base64Util.encodeToString(getString(R.string.hospital_contack_welcome, event.name)));
                bean.setType(2);
                // mList was just cleared, so its size is 1 if a coupon card was added and 0
                // otherwise. The welcome item therefore goes after the card, or first.
                if (mList.size() == 1) {
                    mList.add(1, bean);
                } else if (mList.size() == 0) {
                    mList.add(0, bean);
                }
            } else if (event.type == UserConfig.ChatType.FEED_TYPE.value() || type == UserConfig.ChatType.PRODUCT_TYPE.value()) {
                bean.setContent(Base64Util.encodeToString(getString(R.string.feed_back_welcome)));
                bean.setType(2);
                mList.add(0, bean);
            }

            // Server messages are appended after the synthetic items, and all of them are then
            // sorted in updateUI.
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                mList.addAll(event.mJsonBean.getResult().getList());
            }

            // When the event carries a thumbnail, every item, including the synthetic ones, gets
            // it as its head image.
            if (!TextUtils.isEmpty(event.thumb)) {
                for (FeedbackBean fb : mList) {
                    fb.setHead(event.thumb);
                }
            }
            updateUI();
        } else {
            showMessage(this, event.mJsonBean.getMessage());
        }
    }

    /**
     * 客服聊天
     * @param event
     */
    @Subscribe
    public void onFeedback(FeedbackEvent event) {
        // A successful send triggers a full reload rather than a local insert, so the new message
        // appears only once the server list comes back.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            isScroll = true;
            updateData(type);
        } else {
            showMessage(this, ""+event.mJsonBean.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // pushGoto runs first, and then super still handles the back key in the usual way.
                pushGoto(isPush);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button goes through the same pushGoto step as the back key.
                pushGoto(isPush);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
