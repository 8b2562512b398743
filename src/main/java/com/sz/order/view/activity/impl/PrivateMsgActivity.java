/*
 * Shows the private message thread with one user, given by the target_id extra, and sends text and
 * images to that user. Pages of history are requested through UserPresenter and come back as
 * PMDetailEvent on the event bus. Page 1 replaces the list, and later pages, fetched by pulling
 * down, are put at the top. Sent messages are added to the adapter at once and then posted through
 * sendPm, whose SendPmEvent reply marks the result for the caller. mJsonBean holds the latest page
 * response and drives both paging and the block on sending.
 */
package com.sz.order.view.activity.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.AppsAdapter;
import com.sz.order.adapter.PrivateMsgAdapter;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.PMDetailBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.Base64Util;
import com.sz.order.common.util.DateUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.PrivateMsgEvent;
import com.sz.order.eventbus.event.SelectPicEvent;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.IBaseView;
import com.sz.order.widget.chatkeyboart.utils.EmoticonsUtils;
import com.sz.order.widget.keyboard.XhsEmoticonsKeyBoardBar;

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
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_private_msg)
public class PrivateMsgActivity extends BaseActivity implements IBaseView {

    /**
     * Intent extra keys for the other user's id and display name.
     */
    public static final String TARGET_ID = "target_id";
    public static final String TARGET_NAME = "target_name";
    @ViewById(R.id.kv_bar)
    XhsEmoticonsKeyBoardBar mKVBar;
    @ViewById(R.id.rv_chatlist)
    RecyclerView mRecyclerView;
    @SystemService
    LayoutInflater inflater;
    @Bean
    PrivateMsgAdapter mAdapter;
    @ViewById(R.id.ptr_refresh)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @Bean
    UserPresenter mUserPresenter;
    @Extra(TARGET_ID)
    String mTargetId;
    @Extra(TARGET_NAME)
    String mTargetName;

    private String mTitle = "私信详情";
    /**
     * Last successful page response. It is null until the first page arrives, and both paging and
     * the send block treat null as no data.
     */
    private JsonBean<PMDetailBean> mJsonBean;

    @AfterViews
    @Override
    public void afterViewsInit() {
        // Both buses are registered here and unregistered in onDestroy; the @Subscribe methods
        // below receive events only while registered.
        registerBus(this);
        registerBusAsyn(this);
        toolbarInit(mToolbar);
        mKVBar.setBuilder(EmoticonsUtils.getSimpleBuilder(this));
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, true, manager) {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onTopLoadMore() {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mKVBar.hideAutoView();
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh loads older messages: with pageno 2 of allpage 3 it requests
                // page 3. At 3 of 3, or before any page has loaded, it ends the refresh and says
                // there is no more.
                if (mJsonBean != null && mJsonBean.getResult().getPageno() < mJsonBean.getResult().getAllpage()) {
                    getPMDetail(mJsonBean.getResult().getPageno() + 1);
                } else {
                    frame.refreshComplete();
                    showMessage(PrivateMsgActivity.this, "没有更多了");
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        if (!TextUtils.isEmpty(mTargetName)) {
            setActionBarTitle(mTargetName);
        } else {
            setActionBarTitle(mTitle);
        }
        // First load of page 1, which pmDetailEvent treats as a full replace.
        getPMDetail(1);
        mKVBar.showRightMore(this, 1, new AppsAdapter.OnRightMenuClickListener() {
            @Override
            public void onClick(View v) {
                // The picker allows one image; the choice comes back as a SelectPicEvent to
                // onPicSelectEvent.
                PickPhotoActivity_.intent(PrivateMsgActivity.this).extra("max_select", 1).start();
            }
        });
        mKVBar.setOnKeyBoardBarViewListener(new XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener() {

            @Override
            public void OnKeyBoardStateChange(int state, int height) {
                // Any keyboard state change scrolls to the newest message.
                mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
            }

            @Override
            public void OnSendBtnClick(String msg) {
                // Input made only of whitespace is rejected as well as empty input; the field is
                // cleared only after a send.
                if (TextUtils.isEmpty(msg) || msg.trim().toString().length() <= 0) {
                    showMessage("请输入内容");
                } else {
                    sendMsg(msg);
                    mKVBar.clearEditText();
                }
            }

            @Override
            public boolean onVideoTouch(View v, MotionEvent event) {
                return false;
            }

            @Override
            public void OnMultimediaBtnClick() {

            }
        });
    }

    private void getPMDetail(int page) {
        mUserPresenter.getPMDetail(page, mTargetId);
    }

    @Subscribe
    public void onCommonEvent(CommonEvent event) {
        // A refresh event for this thread reloads page 1 and marks the result for the caller;
        // events for other targets are ignored.
        if (event.type == UserConfig.EventType.REFRESH_PM && event.obj.equals(mTargetId)) {
            getPMDetail(1);
            setResult();
        }
    }

    public void sendMsg(String msg) {
        // A non-zero tuserstatus on the loaded page blocks sending.
        if(mJsonBean != null && mJsonBean.getResult().getTuserstatus() != 0){
            showMessage("由于对方的设置,你不能发送消息");
            return;
        }
        // Local row built with the signed-in user's avatar and id and the current time. The
        // content is Base64-encoded in the row, while sendPm below receives the plain text.
        PMDetailBean.PMDetailItem bean = new PMDetailBean.PMDetailItem();
        bean.setType(1);
        bean.setDate(DateUtils.getDateNow());
        bean.setUserheader(mApp.mUserPrefs.head().get());
        bean.setUserid(mApp.mUserPrefs.userId().get());
        bean.setContent(Base64Util.encodeToString(msg));
        // The new row is compared against the current last row when the adapter is not empty.
        if (mAdapter.getItemCount() > 0) {
            DateUtils.handleTime(mAdapter.getItem(mAdapter.getItemCount()-1),bean);
        } else {
            List<PMDetailBean.PMDetailItem> first = new ArrayList<>();
            first.add(bean);
            DateUtils.handleTime(first);
        }
        mAdapter.add(bean);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        mUserPresenter.sendPm(mTargetId, null, msg);
    }

    public void sendImage(List<String> images) {
        if(mJsonBean != null && mJsonBean.getResult().getTuserstatus() != 0){
            showMessage("由于对方的设置,你不能发送消息");
            return;
        }
        List<String> list = new ArrayList<>();
        List<PMDetailBean.PMDetailItem> lis = new ArrayList<>();
        for (String img : images) {
            PMDetailBean.PMDetailItem bean = new PMDetailBean.PMDetailItem();
            bean.setDate(DateUtils.getDateNow());
            bean.setUserheader(mApp.mUserPrefs.head().get());
            bean.setUserid(mApp.mUserPrefs.userId().get());
            bean.setType(1);
            bean.setThumb("file://" + img);
            bean.setImg("file://" + img);
            list.add(img);
            lis.add(bean);
        }
        // The new batch is passed to handleTime as a list of its own, without comparing it to rows
        // already in the adapter.
        DateUtils.handleTime(lis);
        mAdapter.addAll(lis);
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        mUserPresenter.sendPm(mTargetId, list, null);
    }

    /**
     * Sets RESULT_OK with isRefresh true for the screen that started this one. It is called again
     * on each successful send or refresh event and sets the same value each time.
     */
    private void setResult(){
        Intent data = new Intent();
        data.putExtra("isRefresh", true);
        setResult(Activity.RESULT_OK, data);
    }

    @Subscribe
    public void pmDetailEvent(PrivateMsgEvent.PMDetailEvent event) {
        // The pull indicator stops whatever the outcome, failures included.
        mPtrFrame.refreshComplete();
        if (event.bean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // mJsonBean is replaced even when the page is empty, so pageno still moves on for the
            // next pull.
            mJsonBean = event.bean;
            if (mJsonBean.getResult().getList().size() > 0) {
                List<PMDetailBean.PMDetailItem> list = mJsonBean.getResult().getList();
                // Each page is sorted by time before it is added.
                sortList(list);
                if (mJsonBean.getResult().getPageno() == 1) {
                    mAdapter.clear();
                    mAdapter.getList().addAll(list);
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                } else {
                    // Walking the page from its end and inserting each item at index 0 keeps its
                    // sorted order ahead of the existing rows: sorted [a,b,c] before [d] gives
                    // [c,d], then [b,c,d], then [a,b,c,d].
                    for (int i = list.size() - 1; i >= 0; i--) {
                        mAdapter.getList().add(0, list.get(i));
                    }
                }
                // Time labels are recomputed over the whole list, because a page added at the top
                // changes the neighbours of existing rows. The adapter's list was edited directly,
                // so notifyDataSetChanged is needed.
                DateUtils.handleTime(mAdapter.getList());
                mAdapter.notifyDataSetChanged();
            }
        } else {
            showErrorMessage();
        }
    }

    private void sortList(List<PMDetailBean.PMDetailItem> list) {
        DateUtils.sortByTime(list);
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        unregisterBusAsyn(this);
        super.onDestroy();
    }

    @Subscribe
    public void onSendPm(PrivateMsgEvent.SendPmEvent event) {
        // The row added on send stays in the list either way; a failure only shows the server's
        // message.
        if (event.success != ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            showMessage(event.message);
        } else {
            setResult();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onPicSelectEvent(SelectPicEvent<String> event) {
        // Null or empty selections are ignored.
        if (event.list != null && event.list.size() > 0) {
            sendImage(event.list);
        }
    }


}
