/*
 * Shows one community topic with its poster's opening post as a list header and the later posts as
 * paged rows, and lets the user like, collect, share, report, comment on, reply to, copy and
 * delete posts. Requests go out through the presenters, and their answers come back as bus events
 * handled by the @Subscribe methods, which update shared fields such as detailBean, topicList,
 * praList and the counter labels. Page loads all pass through getTopicDetail, which isRefresh
 * guards so that only one detail request is in flight; pull-to-refresh, the order toggle,
 * scrolling to the end and the broadcast receiver all call it. Row callbacks store the touched
 * post, reply and action kind in mPostBean, mRBean and type before a sheet dialog acts on them,
 * and the later event handlers read those same fields.
 */
package com.sz.order.view.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.TopicDetailAdapter;
import com.sz.order.bean.ImageBean;
import com.sz.order.bean.LodgeBean;
import com.sz.order.bean.MyTopicBean;
import com.sz.order.bean.ShareInputBean;
import com.sz.order.bean.TopicDetailBean;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.Base64Util;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.DateUtils;
import com.sz.order.common.util.DialogManager;
import com.sz.order.common.util.FormatUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.ToastUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.BackTopicEvent;
import com.sz.order.eventbus.event.CollectEvent;
import com.sz.order.eventbus.event.LodgeTypeEvent;
import com.sz.order.eventbus.event.PraiseEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.eventbus.event.TopicDelEvent;
import com.sz.order.eventbus.event.TopicLodgeEvent;
import com.sz.order.presenter.CollectPresenter;
import com.sz.order.presenter.CommonPresenter;
import com.sz.order.presenter.CommunityPresenter;
import com.sz.order.view.activity.ITopicDetail;
import com.sz.order.widget.FooterLoading;
import com.sz.order.widget.TopicDetailItem;
import com.sz.order.widget.TopicPosterItem;
import com.sz.order.widget.chatkeyboart.utils.EmoticonsUtils;
import com.sz.order.widget.keyboard.XhsEmoticonsKeyBoardBar;
import com.sz.order.widget.keyboard.utils.Utils;
import com.sz.order.widget.sheetdialog.SheetDialog;
import com.sz.order.widget.sheetdialog.SheetDialogListener;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 话题详情
 */
@SuppressWarnings("ALL")
@EActivity(R.layout.activity_topic_detail)
public class TopicDetailActivity extends BaseActivity implements ITopicDetail, AbsListView.OnScrollListener {

    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    @ViewById(R.id.rv_community)
    ListView mRecyclerView;

    private TopicDetailAdapter mAdapter;

    /**
     * Holds every post except the first post of page one, which is the poster's post bound to the
     * header mLZ. The adapter is built on this same list, so it is changed in place and followed
     * by notifyDataSetChanged.
     */
    private List<TopicDetailBean.PostBean> topicList = new ArrayList<>();
    /**
     * Users who liked the topic. The server list replaces it on page one, and onPraise edits it
     * locally after a like or unlike; isPraised scans it for the current user id.
     */
    private List<TopicDetailBean.PraBean> praList = new ArrayList<>();
    private TopicPosterItem mLZ;
    private FooterLoading mfooter;

    @ViewById(R.id.iv_collect)
    ImageView mCollect;            //收藏
    @ViewById(R.id.tv_collect_count)
    TextView mCollectCount;        //收藏数量
    @ViewById(R.id.tv_zan_count)
    TextView mZanCount;            //赞的数量
    @ViewById(R.id.tv_jiehua_count)
    TextView mJiehuaCount;         //解华数量
    @ViewById(R.id.tvZan)
    ImageView tvZan;
    @ViewById(R.id.layout_dianzan)
    LinearLayout zanLayout;

    @ViewById(R.id.ptr_refresh)
    PtrClassicFrameLayout mPtrFrame;   //下拉控件

    @ViewById(R.id.kv_bar)
    XhsEmoticonsKeyBoardBar mKVBar;              //emkeyboard 控件

    @ViewById(R.id.topicdetailbottomlayout)
    LinearLayout buttom;

    @Extra("jiehua")
    public int jiehuaCount;

    /**
     * Browse count passed to the header item when it is built in initHeaderView.
     */
    @Extra("browser")
    public int mbroCount;

    /**
     * 0 means the screen was opened with a MyTopicBean extra. Any other value means it was opened
     * by raw ids (tid, mid, rid); value 1 also hides the bottom bar and the share item until
     * loadMore resets the flag to 0.
     */
    private int detailFlag;    //话题详情进入标志
    @Bean
    CommunityPresenter mPresenter;
    @Bean
    CollectPresenter mCollectPresenter;
    @Bean
    CommonPresenter mCommonPresenter;

    /**
     * Report types filled by lodgeTypeEvent; lodgeDialog maps the chosen sheet position back to an
     * entry by index, so the dialog items and this list share their order.
     */
    List<LodgeBean> mLodgeList;

    private TopicDetailBean detailBean;   //话题详情

    /**
     * First post of page one, i.e. the poster's own post; share() takes its text and image from
     * it.
     */
    private TopicDetailBean.PostBean bean;
    /**
     * Numeric topic id; each successful detail page overwrites it with the topic id from the
     * response, and it is the id sent once isLoadedMore is set.
     */
    private int ttid;
    /**
     * String topic id; mid and rid below are sent only with requests made before loadMore.
     */
    private String tid;
    private String mid;
    private String rid;

    private TopicDetailBean.PostBean mPostBean;       //用户解华或者评论的item
    private TopicDetailBean.ReplyBean mRBean;           //用户回复的item
    /**
     * Built when the input bar opens, given the sent text and appended to mPostBean's replies only
     * after the server confirms the comment.
     */
    private TopicDetailBean.ReplyBean mTempReplyBean;         //待添加的回复

    private TopicDetailBean.PraBean praBean;

    private MyTopicBean topicNew;
    private String strUid;
    private MyBoa myBoa;
    /**
     * Selects the sheet dialog mode: 1 delete reply, 2 delete comment, 3 copy only, 4 reply or
     * copy. onTopicDel also reads it to choose between flagging a post deleted and removing a
     * reply.
     */
    private int type;
    /**
     * Uid of the user being replied to, or 0 for a plain comment; sent with the comment and used
     * to pick the success message.
     */
    private int userid;

    /*** 分享内容 */
    private ShareInputBean shareInputBean = null;
    /**
     * Read when the options menu is built to show or hide the share item.
     */
    private boolean isShareCol = true;

    private boolean isPraised;        //是否已赞

    /**
     * Once set by loadMore, requests use ttid without mid and rid.
     */
    private boolean isLoadedMore = false;  //加载更多标志

    private boolean isRefresh;          //是否正在请求数据

    private boolean isPushFlag;         //是否由推送进入
    /**
     * Sort order sent with every detail request: 1 when the header toggle is checked, 0 otherwise.
     */
    private int mSequeue = 1;           //排序

    /**
     * Recomputes isPraised from praList, swaps the icon, and changes the shown count only when
     * isOptAction is true, i.e. after a like or unlike succeeded. Example: the label shows 5 and
     * the user just liked, so praList now holds their uid and the label becomes 6. On an unlike
     * with the label at 0 it stays 0. The count is parsed from the label, so the label must hold a
     * plain integer.
     */
    private void refreshZanBtn(boolean isOptAction) {
        isPraised = isPraised();
        int count = Integer.parseInt(mZanCount.getText().toString());
        if (!isPraised) {
            if (isOptAction) {
                if (count >= 1)
                    mZanCount.setText((count - 1) + "");
            }
            tvZan.setImageResource(R.mipmap.zan_yes1);
        } else {
            if (isOptAction)
                mZanCount.setText(count + 1 + "");
            tvZan.setImageResource(R.mipmap.zan_no1);
        }
    }

    /**
     * Returns true when any liker's uid equals the logged-in uid parsed from strUid. Entries with
     * uid 0 are skipped, and an empty or null strUid matches nothing.
     */
    private boolean isPraised() {
        boolean praised = false;
        for (TopicDetailBean.PraBean bean : praList) {
            if (bean.getUid() != 0 && strUid != null && !strUid.isEmpty()) {
                if (bean.getUid() == Integer.parseInt(strUid)) {
                    praised = true;
                    break;
                }
            }
        }
        return praised;
    }

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(toolbar);
        setActionBarTitle("话题");
        // The receiver is registered here and unregistered in onDestroy, so it listens for the
        // whole life of the activity and not only while it is resumed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weldevel.sendjiehua");
        intentFilter.addAction("refreshTopicDetail");
        myBoa = new MyBoa();
        registerReceiver(myBoa, intentFilter);

        keyBoardInit();
        // Read once here; the like, report and liker checks all compare against this value.
        strUid = mApp.mUserPrefs.userId().get();
        mRecyclerView.setOnScrollListener(this);
        Intent intent = getIntent();
        isPushFlag = intent.getBooleanExtra("isPush", false);
        detailFlag = intent.getIntExtra("type", 0);
        // Type 0 requires a MyTopicBean extra under "topicBean"; any other type reads the raw ids
        // instead.
        if (detailFlag == 0) {
            topicNew = (MyTopicBean) intent.getSerializableExtra("topicBean");
            tid = String.valueOf(topicNew.getId());
        } else {
            tid = intent.getStringExtra("tid");
            mid = intent.getStringExtra("mid");
            rid = intent.getStringExtra("rid");
            ttid = intent.getIntExtra("ttid", 0);
        }
        initHeaderView();
        mAdapter = new TopicDetailAdapter(this, topicList);
        // tid must hold a number at this point, since it is parsed for the adapter.
        mAdapter.setTid(Integer.parseInt(tid));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.topicListener = listener;
        // A focused entry hides the bottom action bar and the share item until the user asks to
        // see the whole topic.
        if (detailFlag == 1) {
            isShareCol = false;
            buttom.setVisibility(View.GONE);
            refreshMenu();
        }
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getTopicDetail(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // autoRefresh fires onRefreshBegin, so the first page is loaded through the same path as a
        // manual pull.
        mPtrFrame.autoRefresh();
    }

    private void initHeaderView() {
        mLZ = new TopicPosterItem(this, mbroCount);
        // Added as a non-selectable header. The header counts in the list's getCount, which
        // matters for the last-row check in onScrollStateChanged.
        mRecyclerView.addHeaderView(mLZ.getView(), null, false);
        mLZ.setSequenceChange(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any toggle change reloads page one with the new order. If a request is already
                // running, getTopicDetail drops this one.
                mSequeue = isChecked ? 1 : 0;
                getTopicDetail(1);
            }
        });
        // Built once here and added or removed as the list footer in onScrollStateChanged.
        mfooter = new FooterLoading(AiYaApplication.getInstance());
    }


    /**
     * Lists the report type titles in mLodgeList order, and the chosen position picks the id of
     * the same entry. When no types have loaded yet, the sheet has no items. The report is sent
     * with an empty text argument.
     */
    private void lodgeDialog(final TopicDetailBean.PostBean bean) {
        ArrayList<String> items = new ArrayList<>();
        if (mLodgeList != null && mLodgeList.size() > 0) {
            for (LodgeBean item : mLodgeList) {
                items.add(item.getTitle());
            }
        }
        SheetDialog.getInstance().showInContext(TopicDetailActivity.this, new SheetDialogListener() {
            @Override
            public void onSelectItem(View v, int checkPos) {
                mPresenter.topicLodge(DataUtils.str2Long(tid), bean.getUid(), bean.getId(), mLodgeList.get(checkPos).getId(), "");
            }
        }, items);
    }

    /**
     * Switches from the focused view to the whole topic: isLoadedMore makes later requests use
     * ttid alone, and the bottom bar and share item come back.
     */
    private void loadMore() {
        isShareCol = true;
        isLoadedMore = true;   //加载更多标志,在详情界面加载更多为true
        getTopicDetail(1);
        buttom.setVisibility(View.VISIBLE);
        if (detailFlag != 0)
            detailFlag = 0;
        refreshMenu();
    }

    /**
     * Replaces mLodgeList only on success with a non-empty list; otherwise the earlier list is
     * kept.
     */
    @Subscribe
    public void lodgeTypeEvent(LodgeTypeEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean))
                mLodgeList = event.mJsonBean.getResult().getList();
        }
    }

    @Subscribe
    public void topicLodgeEvent(TopicLodgeEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode())
            showMessage(this, "举报成功");
        else
            showMessage(this, event.mJsonBean.getMessage());
    }

    /**
     * Plugs the emoticon keyboard bar into the screen; of its callbacks, only the send button does
     * work here.
     */
    private void keyBoardInit() {
        mKVBar.setBuilder(EmoticonsUtils.getSimpleBuilder(this));
        mKVBar.setOnKeyBoardBarViewListener(new XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener() {
            @Override
            public void OnKeyBoardStateChange(int state, int height) {

            }

            @Override
            public void OnSendBtnClick(String msg) {
                // Empty text and text longer than 1000 characters are refused with a message.
                // Accepted text is kept in editMsg and the field is cleared before the request
                // goes out.
                if (TextUtils.isEmpty(msg))
                    showMessage("请输入内容");
                else if (msg.length() > 1000)
                    showMessage("亲，请少于1000字的内容");
                else {
                    editMsg = msg;
                    mKVBar.clearEditText();
                    comment(msg);
                }
            }

            @Override
            public void OnMultimediaBtnClick() {
                return;
            }

            @Override
            public boolean onVideoTouch(View view, MotionEvent event) {
                return false;
            }
        });
        mKVBar.dismissKeyBoard();
    }

    /**
     * Last sent text, kept so onComment can store it in the local reply once the server confirms
     * it.
     */
    private String editMsg;

    /**
     * Sends the text under mPostBean, which must already be set by OnCommentBtn or OnCommentItem.
     * The topic id is ttid when tid is empty, else tid as an integer, and userid makes it a reply
     * when non-zero.
     */
    void comment(String msg) {
        mPresenter.backtopic(FormatUtils.isEmpty(tid) ? ttid : FormatUtils.intFormat(tid), mPostBean.getId(), userid, msg, 0, null, CommunityPresenter.COMMENT_TYPE);
    }


    /**
     * For COMMENT_TYPE, a success appends the prepared reply locally instead of reloading the
     * page. For JIEHUA_TYPE, a success reloads page one. Other kinds are ignored.
     */
    @Subscribe
    public void onComment(BackTopicEvent event) {
        if (event.dotype == CommunityPresenter.COMMENT_TYPE) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                if (userid == 0) {
                    showMessage("评论成功");
                } else {
                    showMessage("回复成功");
                }
                mKVBar.hideAutoView();
                mKVBar.dismissKeyBoard();
                showBottom();
                // The text is Base64 encoded, like the nickname fields filled in when the reply
                // was prepared.
                mTempReplyBean.setSay(Base64Util.encodeToString(editMsg));
                mPostBean.getReplylist().add(mTempReplyBean);
                mAdapter.notifyDataSetChanged();
            } else
                showMessage(event.mJsonBean.getMessage());
        } else if (event.dotype == CommunityPresenter.JIEHUA_TYPE) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                getTopicDetail(1);
            } else {
                showMessage(event.mJsonBean.getMessage());
            }
        }
    }

    @Override
    public void getTopicDetail(int page) {
        // Only one detail request runs at a time. Calls made while isRefresh is set are dropped.
        // The flag is cleared in onEvent once a page has been applied or an error status arrives.
        if (!isRefresh) {
            isRefresh = true;
            if (isLoadedMore) {
                mPresenter.getTopicDetail(ttid + "", null, null, mSequeue, page);
            } else
                mPresenter.getTopicDetail(tid, mid, rid, mSequeue, page);
        }
    }

    /**
     * Builds a sheet with an optional first item chosen by type, followed by "copy text". So for
     * type 3 copy sits at position 0, and for types 1, 2 and 4 it sits at position 1. Example:
     * type 2 gives ["删除评论", "复制文本"], and picking 0 asks for confirmation before deleting.
     */
    private void deteleTopicDialog(final Object bean) {
        ArrayList<String> aryItems = new ArrayList<>();
        if (type == 1) {
            aryItems.add("删除回复");
        } else if (type == 2) {
            aryItems.add("删除评论");
        } else if (type == 4) {
            aryItems.add("发表回复");
        } else if (type == 5) {
            aryItems.add("发表评论");
        }
        aryItems.add("复制文本");
        SheetDialog.getInstance().showInContext(TopicDetailActivity.this, new SheetDialogListener() {
            @Override
            public void onSelectItem(View v, int checkPos) {
                if (type == 3) {
                    if (checkPos == 0) {
                        ApplicationUtils.copyToClipboard(TopicDetailActivity.this, ((TopicDetailBean.PostBean) bean).getSay());
                        showMessage("复制成功");
                    }
                } else if (type == 1 || type == 2) {
                    if (checkPos == 0) {
                        String message = (type == 1) ? "确定删除此回复?" : "确定删除此评论?";
                        DialogManager.showDialog(TopicDetailActivity.this, message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // -1 is DialogInterface.BUTTON_POSITIVE, the confirm button.
                                if (which == -1) {
                                    if (type == 1) {
                                        // Replies are deleted by their pid with kind 3; comments
                                        // by their post id with kind 2.
                                        topicDel(((TopicDetailBean.ReplyBean) bean).getPid(), 3);
                                    } else if (type == 2) {
                                        topicDel(((TopicDetailBean.PostBean) bean).getId(), 2);
                                    }
                                }
                            }
                        });
                    } else if (checkPos == 1) {
                        String text = (type == 1) ? ((TopicDetailBean.ReplyBean) bean).getSay() : ((TopicDetailBean.PostBean) bean).getSay();
                        ApplicationUtils.copyToClipboard(TopicDetailActivity.this, text);
                    }
                } else if (type == 4) {
                    if (type == 4) {
                        if (checkPos == 0) {
                            // Position 0 in type 4 opens the input bar to reply to the reply
                            // stored in mRBean.
                            commentItemMethod(mPostBean, mRBean);
                        } else if (checkPos == 1) {
                            String text2 = ((TopicDetailBean.ReplyBean) bean).getSay();
                            ApplicationUtils.copyToClipboard(TopicDetailActivity.this, text2);
                            showMessage("复制成功");
                        }
                    }
                }

            }
        }, aryItems);
    }

    /**
     * Prepares a reply to beanr: the temporary reply gets the current user as author and beanr as
     * target (nic2, uid2), and userid is set so that comment sends a reply and onComment reports
     * "回复成功". The bottom bar is hidden while the input bar is open.
     */
    private void commentItemMethod(TopicDetailBean.PostBean bean, TopicDetailBean.ReplyBean beanr) {
        mTempReplyBean = new TopicDetailBean().new ReplyBean();
        mTempReplyBean.setUrl(mApp.mUserPrefs.head().get());
        mTempReplyBean.setNic(Base64Util.encodeToString(mApp.mUserPrefs.nick().get()));
        mTempReplyBean.setUid(DataUtils.str2Integer(mApp.mUserPrefs.userId().get()));
        mTempReplyBean.setNic2(Base64Util.encodeToString(beanr.getNic()));
        mTempReplyBean.setUid2(beanr.getUid() + "");
        mTempReplyBean.setCt(DateUtils.getDateNow());
        userid = beanr.getUid();

        buttom.setVisibility(View.GONE);
        mKVBar.getEt_chat().setHint("回复：" + beanr.getNic());
        mKVBar.setEditableState(true);
        mKVBar.showKeyBoard();
        openSoftKB();
    }

    void topicDel(int id, int type) {
        mPresenter.topicdel(id, type);
    }


    /**
     * Runs 100 ms later on the UI thread, after showKeyBoard has laid out the input bar, and then
     * opens the system keyboard on its edit text.
     */
    @UiThread(delay = 100)
    void openSoftKB() {
        Utils.openSoftKeyboard(mKVBar.getEt_chat());
    }

    /**
     * 回复或评论时的底部弹出
     */
    private TopicDetailItem.TopicDetailListener listener = new TopicDetailItem.TopicDetailListener() {

        @Override          //评论
        public void OnCommentBtn(TopicDetailBean.PostBean detailBean) {
            // Commenting needs a login; otherwise the login screen opens and nothing else changes.
            if (!mApp.mUserPrefs.isLogin().get()) {
                LoginActivity_.intent(TopicDetailActivity.this).start();
            } else {
                buttom.setVisibility(View.GONE);
                mPostBean = detailBean;
                mKVBar.getEt_chat().setHint("");
                mKVBar.setEditableState(true);
                mKVBar.showKeyBoard();
                Utils.openSoftKeyboard(mKVBar.getEt_chat());
                mTempReplyBean = new TopicDetailBean().new ReplyBean();
                mTempReplyBean.setUrl(mApp.mUserPrefs.head().get());
                mTempReplyBean.setNic(Base64Util.encodeToString(mApp.mUserPrefs.nick().get()));
                mTempReplyBean.setUid(DataUtils.str2Integer(mApp.mUserPrefs.userId().get()));
                mTempReplyBean.setCt(DateUtils.getDateNow());
                // 0 marks a plain comment on mPostBean rather than a reply.
                userid = 0;
            }
        }

        @Override           //点击回复的item进行评论操作
        public void OnCommentItem(TopicDetailBean.PostBean detailBean, TopicDetailBean.ReplyBean bean) {
            mPostBean = detailBean;
            mRBean = bean;
            // Type 4 gives the sheet "发表回复" and copy entries.
            type = 4;
            deteleTopicDialog(bean);
        }

        @Override           //删除回复
        public void OnDeleteCommentItem(TopicDetailBean.PostBean detailBean, TopicDetailBean.ReplyBean bean) {
            type = 1;
            mPostBean = detailBean;
            mRBean = bean;
            deteleTopicDialog(bean);
        }

        @Override          //删除评论
        public void OnDeleteJiehua(TopicDetailBean.PostBean detailBean) {
            type = 2;
            mPostBean = detailBean;
            deteleTopicDialog(detailBean);
        }

        @Override           //复制
        public void OnClipboardShow(TopicDetailBean.PostBean detailBean) {
            type = 3;
            deteleTopicDialog(detailBean);
        }

        @Override
        public void onLodge(final TopicDetailBean.PostBean detailBean) {
            // A user can't report their own post; the sheet opens only when the post's author
            // differs from the current uid.
            if (detailBean.getUid() != DataUtils.str2Integer(strUid)) {
                lodgeDialog(detailBean);
            }
        }
    };

    /** The like count lists who liked the topic. */
    @Click(R.id.tv_zan_count)
    void zanCountClick() {
        GoodListActivity_.intent(this).extra("id", tid).start();
    }

    /**
     * Handles the three bottom actions; each one sends the user to login first when not logged in.
     */
    @Click({R.id.layout_jiehua, R.id.layout_dianzan, R.id.iv_collect})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_jiehua:   //解华
                if (!mApp.mUserPrefs.isLogin().get()) {
                    LoginActivity_.intent(this).start();
                } else {
                    // Opens the composer with the numeric topic id and type 1.
                    PublishTopicActivity_.intent(this)
                            .extra("topicId", FormatUtils.isEmpty(tid) ? ttid : FormatUtils.intFormat(tid))
                            .extra("type", 1).start();
                }
                break;
            case R.id.layout_dianzan:   //点赞
                // The like area stays disabled until onPraise handles the answer, which blocks a
                // second request; every outcome there, and the login redirect below, enable it
                // again.
                zanLayout.setEnabled(false);
                if (mApp.mUserPrefs.isLogin().get()) {
                    // isPraised picks the action: 0 likes and 1 unlikes, and PraiseEvent carries
                    // the same value back as its tag.
                    if (!isPraised) {
                        if (detailFlag == 0) {
                            if (topicNew != null) {
                                mCommonPresenter.praise(String.valueOf(topicNew.getId()), 0);
                            } else {
                                // The id sent is ttid when tid parses to 0, else tid.
                                mCommonPresenter.praise(String.valueOf(Integer.parseInt(tid) == 0 ? ttid : tid), 0);
                            }
                        } else {
                            mCommonPresenter.praise(String.valueOf(Integer.parseInt(tid) == 0 ? ttid : tid), 0);
                        }
                    } else {
                        if (detailFlag == 0) {
                            if (topicNew != null) {
                                mCommonPresenter.praise(String.valueOf(topicNew.getId()), 1);
                            } else {
                                mCommonPresenter.praise(String.valueOf(Integer.parseInt(tid) == 0 ? ttid : tid), 1);
                            }
                        } else {
                            mCommonPresenter.praise(String.valueOf(Integer.parseInt(tid) == 0 ? ttid : tid), 1);
                        }
                    }
                } else {
                    zanLayout.setEnabled(true);
                    LoginActivity_.intent(this).start();
                }
                break;
            case R.id.iv_collect:        //收藏
                if (mApp.mUserPrefs.isLogin().get()) {
                    // detailBean stays null until the first page arrives, so collecting before
                    // then only shows a network error.
                    if (detailBean == null) {
                        showMessage(this, getResources().getString(R.string.network_error));
                        return;
                    }
                    // favo above 0 means already collected, so a tap cancels the collection.
                    if (detailBean.getFavo() > 0) {
                        mCollectPresenter.cancelCollect(UserConfig.CollectType.TOPIC.getValue(), String.valueOf(tid));
                    } else {
                        mCollectPresenter.collect(UserConfig.CollectType.TOPIC.getValue(), String.valueOf(tid));
                    }
                } else {
                    LoginActivity_.intent(this).start();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBus(this);
        // Report types are fetched once the bus listens, as a cached answer comes at once, so
        // lodgeDialog can list them.
        mCommonPresenter.lodgetype(true);   //  获取举报类型
        MobclickAgent.onPageStart(TopicDetailActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterBus(this);
        MobclickAgent.onPageEnd(TopicDetailActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(myBoa);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        menu.findItem(R.id.action_share).setVisible(isShareCol);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                pushGoto(isPushFlag);
                break;
            case R.id.action_share:
                share();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pushGoto(isPushFlag);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 收藏内容结果响应
     *
     * @param event
     */
    @Subscribe
    public void onCollectEvent(CollectEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            if (event.tag) {
                //收藏操作
                detailBean.setFavo(1);
                setCollectBtnStyle(true);
                mCollectCount.setText(Integer.parseInt(mCollectCount.getText().toString()) + 1 + "");
                showMessage(TopicDetailActivity.this, "收藏成功");
            } else {
                //取消收藏操作
                detailBean.setFavo(0);
                setCollectBtnStyle(false);
                mCollectCount.setText(Integer.parseInt(mCollectCount.getText().toString()) - 1 + "");
                showMessage(TopicDetailActivity.this, "取消收藏成功");
            }
        } else {
            showMessage(TopicDetailActivity.this, event.mJsonBean.getMessage());
        }
    }

    /**
     * Share text is the poster's post with HTML stripped. The image is the first image's
     * thumbnail, then its full image, then a fixed default; with no images it stays null. The link
     * is the stored topic URL prefix plus tid, or ttid when tid is empty. The share title comes
     * from topicNew when the screen was opened with it.
     */
    private void share() {
        String sharetext = null;
        String shareImage = null;
        if (bean != null) {
            sharetext = bean.getSay();
            ArrayList<ImageBean> imgs = bean.getImglist();
            if (imgs != null && imgs.size() > 0) {
                shareImage = imgs.get(0).getThu();
                if (TextUtils.isEmpty(shareImage)) {
                    shareImage = imgs.get(0).getImg();
                    if (TextUtils.isEmpty(shareImage)) {
                        shareImage = "http://www.share.example/content/images/share_logo.png";
                    }
                }
            }
        }
        if (sharetext == null) {
            sharetext = "";
        }
        sharetext = UiUtils.fromHtml(sharetext).toString();
        String url = mApp.mAppPrefs.topicurl().get() + (TextUtils.isEmpty(tid) ? ttid : tid);
        sharetext = UiUtils.fromHtml(sharetext).toString();
        if (topicNew != null) {
            shareInputBean = new ShareInputBean(topicNew.getId(), topicNew.getTp(), getString(R.string.topic_share_win));
        } else {
            shareInputBean = new ShareInputBean(DataUtils.str2Integer(tid), getString(R.string.topic_share_title), getString(R.string.topic_share_win));
        }
        shareInputBean.setTitle("【爱牙圈】牙齿治疗经验分享交流");
        showSharePanel(sharetext, url, shareInputBean, shareImage, 8);
    }

    /**
     * 设置收藏按钮样式
     *
     * @param isCollect isCollect 是否已收藏
     */
    private void setCollectBtnStyle(boolean isCollect) {
        // Picks the collected or not-collected icon.
        if (!isCollect) {
            mCollect.setImageResource(R.mipmap.topic_collect_no);
        } else {
            mCollect.setImageResource(R.mipmap.topic_collect_yes);
        }
    }

    /**
     * 删除话题或回复
     *
     * @param event
     */
    @Subscribe
    public void onTopicDel(TopicDelEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            if (type == 2) {
                mPostBean.setIsdel(1);
            } else {
                mPostBean.getReplylist().remove(mRBean);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On a successful like (tag 0), a local liker entry for the current user goes to the front of
     * praList. On a successful unlike (tag 1), the first entry with the current uid is removed.
     * refreshZanBtn(true) then moves the label by one, and the like area is enabled in every
     * branch.
     */
    @Subscribe
    public void onPraise(PraiseEvent event) {
        if (event.tag == 0 && event.bean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            if (detailBean != null) {
                praBean = new TopicDetailBean().new PraBean();
                praBean.setUid(Integer.parseInt(strUid));
                praBean.setUrl(mApp.mUserPrefs.head().get());
                praList.add(0, praBean);
                detailBean.setPralist(praList);
                mAdapter.notifyDataSetChanged();
            }
            refreshZanBtn(true);
            zanLayout.setEnabled(true);
        } else if (event.tag == 1 && event.bean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {   //取消点赞
            if (detailBean != null) {
                for (TopicDetailBean.PraBean bean : praList) {
                    if (bean.getUid() != 0 && strUid != null) {
                        if (bean.getUid() == Integer.parseInt(strUid)) {
                            praList.remove(bean);
                            break;
                        }
                    }
                }
                detailBean.setPralist(praList);
                mAdapter.notifyDataSetChanged();
            }
            refreshZanBtn(true);
            zanLayout.setEnabled(true);
        } else {
            zanLayout.setEnabled(true);
        }

    }

    /**
     * Handles only topic detail answers and ends the pull animation whatever the outcome. On
     * success tid and ttid take the server's topic id. A first page resets the list, binds its
     * first post to the header and adds the rest; later pages are appended. Example: page one with
     * 11 posts gives the header plus 10 rows, and page two with 10 posts gives 20 rows.
     */
    @Subscribe
    public void onEvent(RequestEvent event) {
        if (event.mApi == ServerAPIConfig.Api.GET_TOPIC_DETAIL) {
            mPtrFrame.refreshComplete();
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                detailBean = (TopicDetailBean) event.mJsonBean.getResult();
                if (detailBean.getFavo() == 0) {
                    setCollectBtnStyle(false);
                } else {
                    setCollectBtnStyle(true);
                }
                setCollectBtnStyle(detailBean.getFavo() == 1);
                ttid = detailBean.getInfo().getTopicid();
                tid = String.valueOf(detailBean.getInfo().getTopicid());
                LogUtils.e("总页数 : " + detailBean.getAllpage());
                LogUtils.e("当前页数 : " + detailBean.getPageno());
                if (detailBean.getPageno() == 1) {
                    topicList.clear();
                    bean = detailBean.getList().get(0);
                    praList = detailBean.getPralist();
                    mAdapter.setLzId(bean.getUid());
                    mAdapter.setTid(Integer.parseInt(tid));
                    mLZ.bindData(bean);
                    // The header's "see more" control is shown only when the page holds posts
                    // beyond the poster's own.
                    mLZ.showAllText(detailBean.getList().size() > 1 ? true : false);
                    mLZ.setShowFull(detailFlag == 1);
                    mLZ.setListener(new TopicPosterItem.ClickListener() {       //查看更多点击事件
                        @Override
                        public void onLoadMore() {
                            detailFlag = 0;
                            loadMore();
                        }
                    });
                    mLZ.refreshView();
                    mJiehuaCount.setText(detailBean.getInfo().getRaisecount() + "");
                    mZanCount.setText(detailBean.getPracount() + "");
                    mCollectCount.setText(detailBean.getInfo().getFavcount() + "");
                }
                // Updates only the like icon here, since the label was already set from pracount
                // on page one.
                refreshZanBtn(false);
                if (detailBean.getPageno() == 1) {
                    for (int i = 0; i < detailBean.getList().size(); i++) {
                        if (i != 0) {
                            topicList.add(detailBean.getList().get(i));
                        }
                    }
                } else {
                    topicList.addAll(detailBean.getList());
                }
                mAdapter.notifyDataSetChanged();
                // Clearing the flag lets the next getTopicDetail call go out.
                isRefresh = false;
            } else {
                isRefresh = false;
                showMessage(event.mJsonBean.getMessage());
            }
        }
    }

    /**
     * Result for request code 2: the returned post replaces every list entry with the same id.
     */
    @OnActivityResult(2)
    public void onResult(int result, Intent data) {
        TopicDetailBean.PostBean newBean = (TopicDetailBean.PostBean) data.getSerializableExtra("reply");
        for (int i = 0; i < topicList.size(); i++) {
            if (newBean.getId() == topicList.get(i).getId()) {
                topicList.set(i, newBean);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * When scrolling stops with the last row visible (getCount includes the header and any
     * footer), the next page is requested if pageno is below allpage, a "no more data" toast shows
     * on the last page, and the loading footer stays only while more pages remain. A touch scroll
     * hides the input bar and brings the bottom bar back.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {   //滚动空闲状态
            if (view.getLastVisiblePosition() == view.getCount() - 1) {     //最后一个条目可见
                if (detailBean != null && detailBean.getPageno() < detailBean.getAllpage()) {
                    getTopicDetail(detailBean.getPageno() + 1);
                }

                if (detailBean != null && detailBean.getPageno() == detailBean.getAllpage()) {
                    ToastUtils.getInstance(AiYaApplication.getInstance()).showMessage(getString(R.string.no_more_data));
                }

                if (topicList != null && topicList.size() > 0 && detailBean != null && detailBean.getPageno() >= 1 && detailBean.getPageno() != detailBean.getAllpage()) {

                    if (mRecyclerView.getFooterViewsCount() == 0) {
                        mRecyclerView.addFooterView(mfooter);
                    }
                } else {
                    if (mRecyclerView.getFooterViewsCount() > 0) {
                        mRecyclerView.removeFooterView(mfooter);
                    }
                }
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) { //触摸滚动状态
            if (mKVBar != null) {
                mKVBar.hideAutoView();
                mKVBar.dismissKeyBoard();
                showBottom();
            }
        }

    }

    /**
     * Runs 200 ms later on the UI thread, after the input bar has been hidden.
     */
    @UiThread(delay = 200)
    void showBottom() {
        buttom.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty; only scroll state changes are used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * "refreshTopicDetail" reloads page one through getTopicDetail; the other registered action
     * does nothing.
     */
    private class MyBoa extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.weldevel.sendjiehua")) {

            }
            if (intent != null && intent.getAction().equals("refreshTopicDetail")) {
                getTopicDetail(1);
            }
        }
    }

}
