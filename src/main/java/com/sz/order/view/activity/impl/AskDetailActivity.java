/*
 * Loads a question's reply thread page by page through AskPresenter and lets the owner of the
 * question add replies. Replies from the server arrive as bus events. For GET_ASK_DETAIL,
 * onDetailEvent prepends a tag-1 page and replaces the list for anything else; for PUBLISH_ASK it
 * reloads page 1 after a success. Every kind of send (text, face, picked images, a finished
 * recording, a snapshot location) funnels into send(), which sets mSending. The push receiver is
 * registered only between onResume and onPause, while bus registration lasts from afterViewsInit
 * to onDestroy.
 */
package com.sz.order.view.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.AskDetailAdapter;
import com.sz.order.bean.AskDetailBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.LocationInfo;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.DateUtils;
import com.sz.order.common.util.MediaPlayerHelper;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.AudioRecordEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.eventbus.event.SelectPicEvent;
import com.sz.order.eventbus.event.SnapshotLocationEvent;
import com.sz.order.presenter.AskPresenter;
import com.sz.order.view.activity.IAskChat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;

/**
 * The conversation of one question with the doctors. Pulling down loads the older page; the asker
 * can add text, photos, a voice message (hold tv_voice to record) or a location, each sent as a reply (PUBLISH_ASK with retypeid = the
 * question). A "refreshAskDetail" broadcast reloads it when the push is for this question and
 * opens the pushed question otherwise.
 */
@EActivity(R.layout.activity_ask_detail)
public class AskDetailActivity extends BaseActivity implements IAskChat {
    /**
     * TAG_ASK_IMAGE is passed to the picker and is the tag onSelectPicEvent accepts. MAX_PIC is
     * passed as MAX_SELECT_KEY, with a value of 3.
     */
    private static final int TAG_ASK_IMAGE = 4, MAX_PIC = 3;

    @Extra("ask_id")
    String mAskId;
    @Extra("user_id")
    String mUserId;
    @Extra("name")
    String mName;
    /**
     * Handed to pushGoto when back is pressed.
     */
    @Extra("isPush")
    boolean isPush;
    @Bean
    AskPresenter mAskPresenter;
    @Bean
    AskDetailAdapter mAdapter;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.ptr_refresh)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.rv_chat)
    RecyclerView mRecyclerView;
    @ViewById(R.id.ll_input)
    LinearLayout mInput;
    @ViewById(R.id.et_msg)
    EditText mETMsg;

    /**
     * pageno and allpage are copied from the last GET_ASK_DETAIL response and decide whether
     * pull-down can load another page. mVoiceLen keeps the length of the last finished recording
     * for sendVoice.
     */
    private int pageno = 1, allpage = 1, mVoiceLen;
    /**
     * Set by send() and cleared by the next PUBLISH_ASK response. A PUBLISH_ASK event that arrives
     * while this is false is ignored.
     */
    private boolean mSending;
    private MediaPlayerHelper mRecorder;
    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String faq = intent.getStringExtra("faq");
            // An empty faq, or the id of this same question, falls through to reload page 1. A
            // different id opens a new screen for that question and leaves this one unchanged.
            if (!TextUtils.isEmpty(faq) && !faq.equals(mAskId)) {
                // user_id is set to the logged-in user, so the new screen shows the input bar
                // whenever someone is logged in.
                AskDetailActivity_.intent(AskDetailActivity.this).extra("ask_id", faq).extra("user_id", mApp.mUserPrefs.userId().get()).start();
                return;
            }
            getAskDetail(1, false);
        }
    };

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        if (!TextUtils.isEmpty(mName)) {
            setActionBarTitle(mName);
        }
        // The input bar shows only when the user is logged in and the question's user_id equals
        // their id. For example, user 12 viewing question owner 12 can reply; anyone else gets a
        // read-only thread.
        mInput.setVisibility(mApp.mUserPrefs.isLogin().get() && TextUtils.equals(mUserId, mApp.mUserPrefs.userId().get())
                ? View.VISIBLE : View.GONE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Pull-down loads the next page number and inserts it above the rows. With pageno 2 and
        // allpage 5 it requests page 3; once pageno reaches allpage it only ends the refresh
        // animation.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (pageno < allpage) {
                    getAskDetail(pageno + 1, true);
                } else {
                    mPtrFrame.refreshComplete();
                }
            }
        });
        // Built after registerBus, so any event it posts on mBus reaches the subscribers of this
        // screen.
        mRecorder = new MediaPlayerHelper(this, mBus);
        getAskDetail(1, false);
    }

    /** older: the page goes above the rows shown (pull down); otherwise it replaces them. */
    @Override
    public void getAskDetail(int page, boolean older) {
        // The city id and the three empty int arrays go to the presenter unchanged, and older is
        // forwarded along with them.
        mAskPresenter.getAskDetail(mAskId, mApp.getCityId(), page, new int[0], new int[0], new int[0], older);
    }

    @Subscribe
    public void onDetailEvent(RequestEvent event) {
        if (event.mApi == ServerAPIConfig.Api.GET_ASK_DETAIL) {
            // Runs before the status check, so a failed load also ends the pull-down animation.
            mPtrFrame.refreshComplete();
            JsonBean<ListBean<AskDetailBean>> bean = event.mJsonBean;
            if (bean.getSuccess() != ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                showMessage(bean.getMessage());
                return;
            }
            // A missing or empty result turns into an empty list, so a full reload with no rows
            // clears the screen.
            List<AskDetailBean> list = DataUtils.listBeanIsNotEmpty(bean) ? bean.getResult().getList() : new ArrayList<AskDetailBean>();
            // A null result sets both counters to 1, which stops any further pull-down loads.
            pageno = bean.getResult() != null ? bean.getResult().getPageno() : 1;
            allpage = bean.getResult() != null ? bean.getResult().getAllpage() : 1;
            // Tag 1 puts the fetched page above the rows already shown; any other tag replaces
            // them.
            if (event.tag == 1) {
                mAdapter.getList().addAll(0, list);
            } else {
                mAdapter.getList().clear();
                mAdapter.getList().addAll(list);
            }
            // Runs over the whole merged list, not just the page that was added.
            DateUtils.handleTime(mAdapter.getList());
            mAdapter.notifyDataSetChanged();
            // Only a full reload scrolls to the last row. A prepended page causes no scroll.
            if (event.tag != 1 && mAdapter.getItemCount() > 0) {
                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        } else if (event.mApi == ServerAPIConfig.Api.PUBLISH_ASK && mSending) {
            mSending = false;
            if (event.isSuccess()) {
                // The text box is cleared only after a successful send, so a failed send keeps
                // what was typed.
                mETMsg.setText("");
                getAskDetail(1, false);
            } else {
                showMessage(event.getMessage());
            }
        }
    }

    @Click(R.id.btn_send)
    void onSend() {
        // Input that is only whitespace trims to empty and is not sent.
        String msg = mETMsg.getText().toString().trim();
        if (!TextUtils.isEmpty(msg)) {
            sendMsg(msg);
        }
    }

    @Click(R.id.tv_image)
    void onImage() {
        PickPhotoActivity_.intent(this).extra(PickPhotoActivity.MAX_SELECT_KEY, MAX_PIC).extra(PickPhotoActivity.TAG, TAG_ASK_IMAGE).start();
    }

    @Click(R.id.tv_location)
    void onLocation() {
        LocationThumbActivity_.intent(this).start();
    }

    @Subscribe
    public void onSelectPicEvent(SelectPicEvent<String> event) {
        // A null or empty pick sends nothing.
        if (event.tag == TAG_ASK_IMAGE && event.list != null && !event.list.isEmpty()) {
            sendImage(event.list);
        }
    }

    @Touch(R.id.tv_voice)
    boolean onVoiceTouch(MotionEvent event) {
        // Press and hold: down starts recording, and up or cancel stops it. Returning true keeps
        // the rest of the gesture coming to this handler.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mRecorder.startRecording();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mRecorder.stopRecording();
        }
        return true;
    }

    @Subscribe
    public void onAudioRecordEvent(AudioRecordEvent event) {
        // Sends only for state 3 with a positive length, so a zero-length recording is dropped.
        if (event.state == 3 && event.len > 0) {
            // Kept in a field because sendVoice receives only the path.
            mVoiceLen = event.len;
            sendVoice(event.path);
        }
    }

    @Subscribe
    public void onSnapshotLocation(SnapshotLocationEvent event) {
        sendLocation(event.locationInfo);
    }

    /**
     * Each kind of message uses the same call, with the logged-in user id, the question id as an
     * int, "0" and 1. Any parts a message does not use are passed as null or 0.
     */
    private void send(String content, List<String> imgs, String voice, int voiceLen, LocationInfo location) {
        mSending = true;
        mAskPresenter.publishAsk(mApp.mUserPrefs.userId().get(), "0", content, DataUtils.str2Integer(mAskId), imgs, voice, voiceLen, null, 1, location);
    }

    @Override
    public void sendMsg(String msg) {
        send(msg, null, null, 0, null);
    }

    @Override
    public void sendGif(String face) {
        send(face, null, null, 0, null);
    }

    @Override
    public void sendImage(List<String> images) {
        send(null, images, null, 0, null);
    }

    @Override
    public void sendLocation(LocationInfo info) {
        // A location that has a poiimg also sends that image as the only picture; a location
        // without one sends no images.
        send(null, TextUtils.isEmpty(info.getPoiimg()) ? null : Collections.singletonList(info.getPoiimg()), null, 0, info);
    }

    @Override
    public void sendVoice(String path) {
        send(null, null, path, mVoiceLen, null);
    }

    @Override
    public void onBackPressed() {
        pushGoto(isPush);
    }

    // Only the screen on top listens, so a push for another question opens it once.
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mRefreshReceiver, new IntentFilter("refreshAskDetail"));
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two calls must
        // stay balanced.
        unregisterReceiver(mRefreshReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        // Stops the adapter's playback before the screen is torn down.
        mAdapter.stopMedia(-1);
        super.onDestroy();
    }
}
