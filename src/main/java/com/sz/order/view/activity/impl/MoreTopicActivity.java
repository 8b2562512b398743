/*
 * Shows one post with its replies in a scrollable detail view, and lets a signed-in user comment
 * on the post, reply to a reply, copy a reply's text or delete a reply. A TopicDetailItem renders
 * the post bean passed in as an extra and reports taps through the listener. Comment and delete
 * requests go through CommunityPresenter, and their results come back as bus events handled in
 * onComment and onTopicDel. The fields uid, mReplyNick, mReplyBean and mDelReplyBean carry state
 * from the tap that starts an action to the event that finishes it, and the post's reply list is
 * changed in place before the item is refreshed.
 */
package com.sz.order.view.activity.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.TopicDetailBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.Base64Util;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.DateUtils;
import com.sz.order.common.util.DialogManager;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.BackTopicEvent;
import com.sz.order.eventbus.event.TopicDelEvent;
import com.sz.order.presenter.CommunityPresenter;
import com.sz.order.view.IBaseView;
import com.sz.order.widget.RLScrollView;
import com.sz.order.widget.TopicDetailItem;
import com.sz.order.widget.chatkeyboart.utils.EmoticonsUtils;
import com.sz.order.widget.keyboard.XhsEmoticonsKeyBoardBar;
import com.sz.order.widget.keyboard.utils.Utils;
import com.sz.order.widget.sheetdialog.SheetDialog;
import com.sz.order.widget.sheetdialog.SheetDialogListener;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_more_topic)
public class MoreTopicActivity extends BaseActivity implements IBaseView {
    /**
     * Created in afterViewsInit once the injected views and extras are ready; both event handlers
     * call refreshUI on it, so they depend on that setup having run.
     */
    TopicDetailItem mTopicItem;
    public final static String LZID = "lz_id";
    public final static String TID = "t_id";
    public final static String POST_BEAN = "post_bean";

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.scroll_view)
    RLScrollView mScrollView;
    @ViewById(R.id.kv_bar)
    XhsEmoticonsKeyBoardBar mKVBar;
    @Extra("post_bean")
    TopicDetailBean.PostBean mBean;

    @Extra("lz_id")
    int mLzId;
    @Extra("t_id")
    int tid;
    //回复使用
    TopicDetailBean.ReplyBean mDelReplyBean;
    /**
     * Built by newReplayBean when a message is sent, and appended to the post's reply list only
     * when onComment sees success.
     */
    TopicDetailBean.ReplyBean mReplyBean;
    /**
     * Target of the pending message: 0 means a comment on the post itself, otherwise the uid of
     * the reply being answered; onComment picks its success text from it.
     */
    int uid;
    String mReplyNick = "";
    @Bean
    CommunityPresenter mPresenter;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        setActionBarTitle("详情");
        keyBoardInit();
        // tid and mLzId come from the launching intent; the item is bound to mBean, whose reply
        // list the handlers below change before calling refreshUI.
        mTopicItem = new TopicDetailItem(this, tid, mLzId);
        mTopicItem.bindData(mBean);
        mTopicItem.setShouldHide(false);
        mTopicItem.setTopicDetailListener(listener);
        mScrollView.addView(mTopicItem.getView());
        mScrollView.setOnScrollListener(new RLScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Any scroll closes the keyboard and the emoticon panel.
                hideKeyboard();
            }
        });

        // Result code 2 with the post under "reply" is set at once, so it is the result whenever
        // the screen closes.
        Intent data = new Intent();
        data.putExtra("reply", mBean);
        setResult(2, data);
    }

    private void keyBoardInit() {
        mKVBar.setBuilder(EmoticonsUtils.getSimpleBuilder(this));
        mKVBar.setOnKeyBoardBarViewListener(new XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener() {
            @Override
            public void OnKeyBoardStateChange(int state, int height) {

            }

            @Override
            public void OnSendBtnClick(String msg) {
                // Empty text or more than 600 characters shows a message and sends nothing; 600
                // characters pass, 601 do not.
                if (TextUtils.isEmpty(msg)) {
                    showMessage("请输入内容");
                } else if (msg.length() > 600) {
                    showMessage("亲，请少于600字的内容");
                } else {
                    // The box is cleared and closed before the request is made.
                    mKVBar.clearEditText();
                    hideKeyboard();
                    comment(msg);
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
        hideKeyboard();
    }

    private TopicDetailItem.TopicDetailListener listener = new TopicDetailItem.TopicDetailListener() {
        @Override
        public void OnCommentBtn(TopicDetailBean.PostBean post) {
            // Without a login the login screen opens and the keyboard stays closed; otherwise uid
            // 0 and an empty nick mark a comment on the post rather than a reply.
            if (!mApp.mUserPrefs.isLogin().get()) {
                LoginActivity_.intent(MoreTopicActivity.this).start();
            } else {
                uid = 0;
                mReplyNick = "";
                showKeyboard("");
            }
        }

        @Override
        public void OnDeleteJiehua(TopicDetailBean.PostBean post) {

        }

        @Override
        public void OnDeleteCommentItem(TopicDetailBean.PostBean post, TopicDetailBean.ReplyBean reply) {
            // Kept so onTopicDel can remove this exact reply from the list once the server
            // confirms the delete.
            mDelReplyBean = reply;
            deteleTopicDialog(reply);
        }

        @Override
        public void OnCommentItem(TopicDetailBean.PostBean post, TopicDetailBean.ReplyBean reply) {
            if (!mApp.mUserPrefs.isLogin().get()) {
                LoginActivity_.intent(MoreTopicActivity.this).start();
            } else {
                // Stores whom the message answers: comment() sends this uid and newReplayBean
                // records the nick, and the hint shows the target.
                uid = reply.getUid();
                mReplyNick = reply.getNic();
                showKeyboard("回复 " + reply.getNic() + ":");
            }
        }

        @Override
        public void OnClipboardShow(TopicDetailBean.PostBean post) {

        }

        @Override
        public void onLodge(TopicDetailBean.PostBean post) {

        }
    };

    private void deteleTopicDialog(final TopicDetailBean.ReplyBean bean) {
        ArrayList<String> aryItems = new ArrayList<String>();
        aryItems.add("删除评论");
        aryItems.add("复制文本");
        SheetDialog.getInstance().showInContext(this, new SheetDialogListener() {
            @Override
            public void onSelectItem(View v, int position) {
                // Positions follow the aryItems order: 1 copies the reply text, 0 asks for
                // confirmation and then deletes.
                if (position == 1) {
                    ApplicationUtils.copyToClipboard(MoreTopicActivity.this, bean.getSay());
                    showMessage("复制成功");
                }
                if (position == 0) {
                    DialogManager.showDialog(MoreTopicActivity.this, "确定删除此回复?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Type 3 is the value onTopicDel checks before removing mDelReplyBean
                            // from the list.
                            mPresenter.topicdel(bean.getPid(), 3);
                        }
                    });
                }
            }
        }, aryItems);
    }

    @Subscribe
    public void onTopicDel(TopicDelEvent event) {
        // Only a successful result changes the UI; a successful event of another type refreshes
        // the item but removes nothing.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            if (event.type == 3) {
                mBean.getReplylist().remove(mDelReplyBean);
            }
            mTopicItem.refreshUI();
        }
    }

    private void newReplayBean(String msg) {
        // ReplyBean is an inner class, so an enclosing TopicDetailBean instance is needed to
        // create it.
        mReplyBean = new TopicDetailBean().new ReplyBean();
        mReplyBean.setUrl(mApp.mUserPrefs.head().get());
        // Nick, target nick and text are stored Base64-encoded in the local bean, while comment()
        // passes msg to the presenter as typed.
        mReplyBean.setNic(Base64Util.encodeToString(mApp.mUserPrefs.nick().get()));
        mReplyBean.setUid(DataUtils.str2Integer(mApp.mUserPrefs.userId().get()));
        mReplyBean.setUid2(uid + "");
        mReplyBean.setNic2(Base64Util.encodeToString(mReplyNick));
        mReplyBean.setCt(DateUtils.getDateNow());
        mReplyBean.setSay(Base64Util.encodeToString(msg));
    }

    private void showKeyboard(String string) {
        mKVBar.getEt_chat().setHint(string);
        mKVBar.setEditableState(true);
        mKVBar.showKeyBoard();
        Utils.openSoftKeyboard(mKVBar.getEt_chat());
    }

    private void hideKeyboard() {
        // Focus moves to the input, the emoticon panel is hidden, and the soft keyboard is
        // dismissed 200 ms later on the main thread through dissmissKeyboard.
        mKVBar.getEt_chat().requestFocus();
        mKVBar.hideAutoView();
        dissmissKeyboard();
    }

    @UiThread(delay = 200)
    public void dissmissKeyboard() {
        mKVBar.dismissKeyBoard();
    }

    void comment(String msg) {
        // The bean is built before the request, so it holds the uid and nick current at send time;
        // onComment adds it on success.
        newReplayBean(msg);
        // The fifth and sixth arguments are passed as 0 and null; onComment only handles events
        // whose dotype equals COMMENT_TYPE.
        mPresenter.backtopic(tid, mBean.getId(), uid, msg, 0, null, CommunityPresenter.COMMENT_TYPE);
    }

    @Subscribe
    public void onComment(BackTopicEvent event) {
        if (event.dotype == CommunityPresenter.COMMENT_TYPE) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                // uid 0 means the message was a comment on the post, any other value a reply to a
                // user.
                if (uid == 0) {
                    showMessage("评论成功");
                } else {
                    showMessage("回复成功");
                }
                hideKeyboard();
                mBean.getReplylist().add(mReplyBean);
                mTopicItem.refreshUI();
            } else {
                // On failure the server's message is shown, and the list and keyboard are left as
                // they are.
                showMessage(event.mJsonBean.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registerBus call in afterViewsInit so that events stop reaching this activity
        // once it is destroyed.
        unregisterBus(this);
        super.onDestroy();
    }
}
