/*
 * Shows a paged, pull-to-refresh list of either the user's contact records or their appointment
 * records, chosen by the "type" extra, which fixes both the adapter and the presenter call. A
 * pull, a scroll to the end or any resume after the first one sets pageno and calls getListData.
 * The presenter's replies arrive as event-bus events, and their handlers copy the server's page
 * number and page count before passing the list to updateUI. Tapping an item opens a feedback or
 * hospital screen, long-pressing an appointment offers edit or cancel, and a successful cancel
 * reloads page 1.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.MyBookAdapter_;
import com.sz.order.adapter.MyContactAdapter_;
import com.sz.order.bean.ContactBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MAABean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerItemClickListener;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.MyBookCancelEvent;
import com.sz.order.eventbus.event.MyBookListEvent;
import com.sz.order.eventbus.event.MyContactListEvent;
import com.sz.order.presenter.ContactBookPresenter;
import com.sz.order.view.activity.IContactAndBook;
import com.sz.order.widget.DividerDecoration;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_contact)
public class MyContactActivity extends BaseActivity implements IContactAndBook {

    /**
     * These are the accepted values of the "type" extra; any other value shows an error message
     * and returns before init, so no list or adapter is set up.
     */
    public static int CONTACT_TYPE = 16;
    public static int BOOK_TYPE = 17;

    @Bean
    ContactBookPresenter mPresenter;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.rv_list)
    RecyclerView mRecyclerView;
    @ViewById(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout mPtrFrame;
    @Extra("type")
    int type;
    /**
     * This is passed to pushGoto when the back key or toolbar home is pressed.
     */
    @Extra("isPush")
    boolean isPush;
    @ViewById(R.id.search_no_result)
    View emptyView;

    private RecyclerAdapter mAdapter;

    /**
     * This is the 1-based page to request next; server replies overwrite it, and failed replies
     * step it back.
     */
    private int pageno = 1;
    /**
     * This is the total page count from the last successful reply; onLoadMore stops asking once
     * pageno equals it.
     */
    private int allpage;
    /**
     * Stays true until the first onPause. The first resume then relies on the autoRefresh in init,
     * and later resumes reload the list from page 1.
     */
    boolean isInitRefresh=true;

    @AfterViews
    @Override
    public void afterViewsInit() {
        // Setting this true means the first onResume does not send its own request next to the
        // autoRefresh started in init.
        isInitRefresh=true;
        toolbarInit(mToolbar);
        registerBus(this);

        if (type == CONTACT_TYPE) {
            setActionBarTitle("我的联系");
            mAdapter = MyContactAdapter_.getInstance_(this);
        } else if (type == BOOK_TYPE) {
            setActionBarTitle("我的预约");
            mAdapter = MyBookAdapter_.getInstance_(this);
        } else {
            showMessage(getString(R.string.network_error));
            return;
        }
        init();
    }

    /**
     * Wires the list, scroll-to-load, pull-to-refresh, tap and long-press handlers, then starts
     * the first load only for a logged-in user.
     */
    private void init() {
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerDecoration(this));
        mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, false, manager) {
            @Override
            public void onTopLoadMore() {

            }

            @Override
            public void onLoadMore() {
                // The stop test is equality: with allpage 3, pageno 3 only shows the no-more-data
                // message, while pageno 2 becomes 3 and page 3 is requested.
                if (pageno == allpage) {
                    showMessage(getString(R.string.no_more_data));
                    return;
                }
                pageno++;
                getListData();
            }
        });
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 makes updateUI replace the list instead of appending to it.
                pageno = 1;
                getListData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull is allowed only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter's class picks the target: a contact opens FeedbackActivity with the
                // contact chat type and the contact and hospital ids as strings, and an
                // appointment opens that hospital's detail screen.
                if (mAdapter instanceof MyContactAdapter_) {
                    MyContactAdapter_ adapter = ((MyContactAdapter_) mAdapter);
                    ContactBean bean = adapter.getItem(position);
                    if (bean != null) {
                        FeedbackActivity_.intent(MyContactActivity.this).extra("type", UserConfig.ChatType.HOSP_CONTACT_TYPE.value()).extra("contactId", "" + bean.getId()).extra("hospitalId", "" + bean.getHospid()).start();
                    }
                } else if (mAdapter instanceof MyBookAdapter_) {
                    MyBookAdapter_ adapter = ((MyBookAdapter_) mAdapter);
                    MAABean bean = adapter.getItem(position);
                    if (bean != null) {
                        HospitalDetailActivity_.intent(MyContactActivity.this).extra("hospitalId", "" + bean.getHospid()).start();
                    }
                }
            }
        }));
        mAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                if (mAdapter instanceof MyBookAdapter_) {
                    MyBookAdapter_ adapter = ((MyBookAdapter_) mAdapter);
                    MAABean bean = adapter.getItem(position);
                    if (bean != null) {
                        showLongClickDialog(bean);
                    }
                }
                // True is returned for every position, so a long press is consumed even when
                // nothing happens, as on contacts or null items.
                return true;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // A logged-out user sees only the empty view and no request is sent.
        if (mApp.mUserPrefs.isLogin().get()) {
            mPtrFrame.autoRefresh();
        } else {
            mPtrFrame.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the request for the current pageno to the presenter method that matches type; for any
     * other type nothing is sent.
     */
    private void getListData() {
        if (type == CONTACT_TYPE) {
            mPresenter.getContactList(pageno);
        } else if (type == BOOK_TYPE) {
            mPresenter.getBookList(pageno);
        }
    }

    @Subscribe
    @UiThread
    public void onContactListEvent(MyContactListEvent event) {
        // The refresh indicator is stopped first, so it ends whether the reply succeeded or
        // failed.
        mPtrFrame.refreshComplete();
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            ListBean<ContactBean> bean = event.jsonBean.getResult();
            // The server's page number replaces the local one, and updateUI uses it to decide
            // between replacing and appending.
            pageno = bean.getPageno();
            allpage = bean.getAllpage();
            List<ContactBean> array = bean.getList();
            updateUI(array);
        } else {
            // Undoes the increment made by onLoadMore, so the failed page is asked for again next
            // time, and pageno never drops below 1.
            if (pageno > 1) {
                pageno--;
            }
            showMessage("" + event.jsonBean.getMessage());
        }
    }

    /**
     * On page 1 or 0, a non-empty list replaces the content and scrolls to the top, while an empty
     * one hides the list and shows the empty view. On any later page, for example page 2 after
     * page 1, the items are appended after those already shown.
     */
    private void updateUI(List array) {
        if (pageno == 1 || pageno == 0) {
            if (array != null && array.size() > 0) {
                mPtrFrame.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                mAdapter.clear();
                mAdapter.addAll(array);
                mRecyclerView.scrollToPosition(0);
            } else {
                mPtrFrame.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                mAdapter.addAll(array);
            }
        } else {
            mAdapter.addAll(array);
        }
    }

    /**
     * This handles appointment replies with the same steps as onContactListEvent.
     */
    @Subscribe
    public void onBookListEvent(MyBookListEvent event) {
        mPtrFrame.refreshComplete();
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            ListBean<MAABean> bean = event.jsonBean.getResult();
            pageno = bean.getPageno();
            allpage = bean.getAllpage();
            List<MAABean> array = bean.getList();
            updateUI(array);
        } else {
            if (pageno > 1) {
                pageno--;
            }
            showMessage("" + event.jsonBean.getMessage());
        }
    }
    private void showLongClickDialog(final MAABean bean) {
        if (bean != null) {
            // Status 1 gets two entries, where index 0 edits and index 1 cancels; any other status
            // gets only cancel at index 0.
            if(bean.getStatus()==1){ //状态为1的预约可以修改或取消
                new AlertDialog.Builder(this).setItems(new String[]{"修改预约", "取消预约"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The whole appointment is handed to AppointmentActivity as the
                                // "bean" extra for editing.
                                AppointmentActivity_.intent(MyContactActivity.this).extra("bean", bean).start();
                                break;
                            case 1:
                                cancelBook(bean.getId());
                                break;
                            default:
                                break;
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).setCancelable(true).show();
            }else{//否则其他状态的预约只能进行取消操作
                new AlertDialog.Builder(this).setItems(new String[]{"取消预约"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                cancelBook(bean.getId());
                                break;
                            default:
                                break;
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).setCancelable(true).show();
            }

        }
    }

    @Override
    public void cancelBook(int id) {
        // The result comes back through onBookCanceledEvent.
        mPresenter.cancelBook(id);
    }

    @Subscribe
    public void onBookCanceledEvent(MyBookCancelEvent event) {
        // On success the list reloads from page 1 so the cancelled entry shows its new state; on
        // failure the server's message is shown.
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            pageno = 1;
            getListData();
        } else {
            showMessage("" + event.jsonBean.getMessage());
        }
    }

    /**
     * Resumes after the first one reload from page 1, so changes made on other screens appear here.
     */
    @Override
    protected void onResume() {
        // Registering before getListData lets the reply reach the subscriber methods.
        registerBus(this);
        if(!isInitRefresh){
            pageno = 1;
            getListData();
        }
        super.onResume();
        // The page name here matches the one passed to onPageEnd in onPause, so each visit is
        // timed as a pair.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // Clearing the flag makes every later onResume reload page 1, so changes made on screens
        // opened from here show up.
        isInitRefresh=false;
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering only here keeps the handlers receiving replies while the activity is
        // paused.
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and toolbar home both call pushGoto with isPush and still pass the event on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pushGoto(isPush);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            pushGoto(isPush);
        }
        return super.onOptionsItemSelected(item);
    }
}
