/*
 * Shows the paged comments of one item described by the mInfo extra, loads further pages when the
 * list is scrolled to its end, and posts new comments or replies from the emoticon keyboard bar.
 * mInfo doubles as the request: getMoreComment writes the wanted page into it and asks
 * CommentPresenter, and onFetchComments merges the bus reply into mListBean, which backs the
 * adapter. mIsLoading stops repeat requests while one is pending. Tapping a comment by another
 * user sets mUid, so the next message is sent as a reply to that user; scrolling clears it.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.listview.CommentListAdapter;
import com.sz.order.bean.CommentListBean;
import com.sz.order.bean.CommentListInfo;
import com.sz.order.bean.CommentUpBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.CommentEvent;
import com.sz.order.eventbus.event.PublishCommentEvent;
import com.sz.order.presenter.CommentPresenter;
import com.sz.order.view.IBaseView;
import com.sz.order.widget.chatkeyboart.utils.EmoticonsUtils;
import com.sz.order.widget.keyboard.XhsEmoticonsKeyBoardBar;
import com.sz.order.widget.keyboard.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_comment_detail_list)
public class CommentDetailListActivity extends BaseActivity implements IBaseView {
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.comment_list)
    ListView mListView;
    @ViewById(R.id.ptr_refresh)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.kv_bar)
    XhsEmoticonsKeyBoardBar mKVBar;

    @Bean
    CommentPresenter mCommentPresenter;
    @Extra("commentinfo")
    CommentListInfo mInfo;
    CommentListAdapter mAdapter;
    CommentListBean mListBean;
    /**
     * True from a page request until its CommentEvent arrives, or until the no-more-pages check
     * fails; scroll-to-end loads are skipped meanwhile.
     */
    boolean mIsLoading = false;
    String mTitle = "评论详情";
    /**
     * Reset to 0 after each send and whenever the list is scrolled by touch or fling.
     */
    private int mUid;//回复的用户

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        getMoreComment(1);
        // The hint must be set before keyBoardInit, which applies it to the input field.
        mDefaultHint = getString(R.string.comment_hint);
        keyBoardInit();
        toolbarInit(mToolbar);
        setActionBarTitle(mTitle);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh drops the merged data, so page 1 replaces it instead of being
                // appended.
                clearData();
                getMoreComment(1);
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once scrolling stops with the last row visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mAdapter != null && view.getLastVisiblePosition() == mAdapter.getCount() - 1) {
                    if (!mIsLoading) {
                        // mInfo keeps the page number last loaded, so this asks for the
                        // following page.
                        getMoreComment(mInfo.getPageno() + 1);
                    }
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    //收起键盘
                    mUid = 0;
                    mKVBar.hideAutoView();
                    mKVBar.getEt_chat().setHint(mDefaultHint);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommentListBean.CommentBean commentBean = mAdapter.getItem(position);
                // Short-circuit evaluation keeps parseInt from running on an empty user id; a
                // signed-in user's own comments open no reply.
                if (TextUtils.isEmpty(mApp.mUserPrefs.userId().get()) || commentBean.getUid() != Integer.parseInt(mApp.mUserPrefs.userId().get())) {
                    mUid = commentBean.getUid();
                    mKVBar.getEt_chat().setHint("回复:" + commentBean.getNick());
                    mKVBar.getEt_chat().requestFocus();
                    mKVBar.setEditableState(true);
                    mKVBar.showKeyBoard();
                    Utils.openSoftKeyboard(mKVBar.getEt_chat());
                }
            }
        });
    }

    private String mDefaultHint;
    private void keyBoardInit() {
        mKVBar.setBuilder(EmoticonsUtils.getSimpleBuilder(this));
        mKVBar.getEt_chat().setHint(mDefaultHint);
        mKVBar.setOnKeyBoardBarViewListener(new XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener() {
            @Override
            public void OnKeyBoardStateChange(int state, int height) {

            }

            @Override
            public void OnSendBtnClick(String msg) {
                // Nothing happens unless isLogin(mApp) is true. Text of 1 to 200 characters is
                // sent; 201 characters, for example, is refused with a message.
                if(isLogin(mApp)){
                    if (TextUtils.isEmpty(msg)) {
                        showMessage("请输入内容");
                        return;
                    } else if (msg.length() > 200) {
                        showMessage("亲，请少于200字的内容");
                        return;
                    }else{
                        mKVBar.clearEditText();
                        mKVBar.getEt_chat().setHint(mDefaultHint);
                        mKVBar.hideAutoView();
                        comment(msg);
                    }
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

    private void comment(String msg) {
        CommentUpBean bean = new CommentUpBean();
        bean.setSay(msg);
        bean.setToken(mApp.mUserPrefs.autoToken().get());
        bean.setId(mInfo.getId());
        bean.setUid(mUid);
        // Cleared right after use, so the next message is a plain comment unless another reply
        // target is chosen; the outcome arrives as a PublishCommentEvent.
        mUid = 0;
        bean.setType(mInfo.getType());
        mCommentPresenter.publishComment(bean);
    }

    private void getMoreComment(int pageno) {
        mIsLoading = true;
        // With no data yet, any page is requested; otherwise a page past allpage is refused. For
        // example, with allpage 3, pageno 4 only shows a notice.
        if (mListBean == null || pageno <= mListBean.getResult().getAllpage()) {
            mInfo.setPageno(pageno);
            mCommentPresenter.fetchCommentListWithDialog(mInfo);
        } else {
            showMessage("没有更多评论了...");
            mIsLoading = false;
        }
    }

    private void clearData() {
        mListBean = null;
    }

    @Subscribe
    public void onFetchComments(CommentEvent event) {
        mIsLoading = false;
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        // The first reply is kept as it is; later pages append their comments to it and update
        // allpage.
        if (event.result.getSuccess() != -1) {
            if (mListBean == null) {
                mListBean = event.result;
            } else {
                //data
                mListBean.getResult().getList().addAll(event.result.getResult().getList());
                //page
                mListBean.getResult().setAllpage(event.result.getResult().getAllpage());
            }
            if (mAdapter == null) {
                // On the first load the adapter is built on the same object that mListBean now
                // holds, so appended pages show after notifyDataSetChanged.
                mAdapter = new CommentListAdapter(this,event.result);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.setCommentListBean(mListBean);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // A failed page rolls pageno back, so the next scroll asks for the same page again; a
            // failed page 3, for example, leaves pageno at 2.
            mInfo.setPageno(mInfo.getPageno() - 1);
        }
    }

    @Subscribe
    public void onPublishComment(PublishCommentEvent event) {
        // A success means the comment is awaiting review, so the list is not reloaded.
        if (event.result.success == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            showMessage("提交成功,等待审核...");
        } else {
            showMessage(event.result.message);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }
}
