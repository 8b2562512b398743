/*
 * Lists the paged after-sale records of a mall order and offers three actions: return goods,
 * revoke the application and leave a message. afterViewsInit sets up the RecyclerView with a
 * scroll listener that requests the next page while pageno is below allpage, greys out the actions
 * for order status 6 or 9, registers on the bus and requests page 1. onEvent handles two results.
 * A record result appends items, updates paging and, for page 1, sets the button state. A delete
 * result closes the screen on success. A Handler loop refreshes the adapter's time every minute;
 * setBtnStatus starts it, and a revoke event or onDestroy stops it. Clicks do nothing until a page
 * has loaded.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.nineoldandroids.view.ViewHelper;
import com.sz.order.R;
import com.sz.order.adapter.RefundInfoAdapter;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MyOrderBean;
import com.sz.order.bean.RefundInfoBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.view.activity.IRefundInfo;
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
 * 描述    	退款信息
 */

@EActivity(R.layout.activity_refund_info)
public class RefundInfoActivity extends BaseActivity implements IRefundInfo {

    public static final String EXTRA_ORDER = "order";
    @Extra(EXTRA_ORDER)
    MyOrderBean mOrderBean;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.rv_refund)
    RecyclerView mRecyclerView;
    @ViewById(R.id.tv_refund_good)
    TextView mTVRefundGoods;
    @ViewById(R.id.tv_revoke_apply)
    TextView mTVRevokeApply;
    @ViewById(R.id.tv_leave_msg)
    TextView mTVLeaveMsg;
    @Bean
    RefundInfoAdapter mAdapter;
    @Bean
    MallPresenter mPresenter;

    /**
     * pageno is incremented before each next-page request and reset from the server response. A
     * failed response steps it back, e.g. 2 goes to 3 on scroll and back to 2 on failure.
     */
    private int pageno = 1;
    private int allpage = 1;
    /**
     * Set only by a successful record response; click() returns early while it is false.
     */
    private boolean isLoaded = false;

    Handler handler = new Handler();
    /**
     * Reposts itself 60000 ms after each run, so the refresh continues until removeCallbacks is
     * called.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateTime();
            handler.postDelayed(this, 60000);
        }
    };

    /**
     * Runs on the UI thread because the adapter changes views.
     */
    @UiThread
    void updateTime() {
        if (mAdapter != null) {
            mAdapter.setTime();
        }
    }

    @Subscribe
    public void onRevoke(CommonEvent event) {
        // Other CommonEvent types are ignored. A revoke greys out every action and stops the
        // minute loop.
        if (event.type == UserConfig.EventType.REVOKE_APPLY) {
            setBtnDisable();
            handler.removeCallbacks(runnable);
        }
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), true, true, manager) {
            // Pulling at the top does nothing; only bottom loading fetches more.
            @Override
            public void onTopLoadMore() {
            }

            @Override
            public void onLoadMore() {
                if (pageno < allpage) {
                    pageno++;
                    getDetail();
                }
            }
        });

        // These two statuses disable the actions before any records are loaded.
        if (mOrderBean.getStatus() == 6 || mOrderBean.getStatus() == 9) {
            setBtnDisable();
        }
        // Registering before getDetail means the first page result can be received.
        registerBus(this);
        getDetail();
    }

    private void getDetail() {
        mPresenter.refundDetail(pageno, mOrderBean.getPayid());
    }

    public void setBtnDisable() {
        ViewHelper.setAlpha(mTVRefundGoods, 0.5f);
        ViewHelper.setAlpha(mTVRevokeApply, 0.5f);
        ViewHelper.setAlpha(mTVLeaveMsg, 0.5f);
        mTVRefundGoods.setEnabled(false);
        mTVRevokeApply.setEnabled(false);
        mTVLeaveMsg.setEnabled(false);
    }

    private void setBtnStatus(List<RefundInfoBean> list) {

        // Collects each distinct btype once from the first page's records.
        List<Integer> statusList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (RefundInfoBean bean : list) {
                if (!statusList.contains(bean.getBtype())) {
                    statusList.add(bean.getBtype());
                }
            }
        }

        // Checks run in order. Any btype 0 disables all actions. Otherwise, a 2 without a 3 starts
        // the minute loop and leaves the actions enabled. Anything else disables only the
        // return-goods action. For example, types [1,2] start the loop, and [2,3] disable return
        // goods.
        if (statusList.contains(0)) {
            setBtnDisable();
        } else if (statusList.contains(2) && !statusList.contains(3)) {
            handler.post(runnable);
        } else {
            ViewHelper.setAlpha(mTVRefundGoods, 0.5f);
            mTVRefundGoods.setEnabled(false);
            ViewHelper.setAlpha(mTVRefundGoods, 0.5f);
        }
    }

    @Subscribe
    public void onEvent(RequestEvent event) {

        if (event.mApi == ServerAPIConfig.Api.MALL_BACK_INFO) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                isLoaded = true;
                JsonBean<ListBean<RefundInfoBean>> jsonBean = event.mJsonBean;
                // Paging values always come from the server result, overwriting the local
                // increment.
                pageno = jsonBean.getResult().getPageno();
                allpage = jsonBean.getResult().getAllpage();
                if (DataUtils.listBeanIsNotEmpty(jsonBean)) {
                    // Records are appended, so each new page accumulates below the earlier pages.
                    mAdapter.addAll(jsonBean.getResult().getList());

                    // Only the first page decides the button state.
                    if (pageno == 1) {
                        setBtnStatus(jsonBean.getResult().getList());
                    }
                }
            } else if (pageno > 1) {
                // Rolling back the increment makes the next bottom scroll request the same page
                // again.
                pageno--;
            }
        } else if (event.mApi == ServerAPIConfig.Api.MALL_REFUND_DELETE) {
            if (event.mBaseBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                // After a successful revoke the screen closes.
                showMessage("撤销成功");
                finish();
            } else {
                showMessage(event.mJsonBean.getMessage());
            }
        }
    }

    @Click({R.id.tv_refund_good, R.id.tv_revoke_apply, R.id.tv_leave_msg})
    void click(View view) {

        // Ignores taps until the first successful record response.
        if (!isLoaded) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_refund_good:
                AddExpressActivity_.intent(this)
                        .extra("payid", mOrderBean.getPayid())
                        .start();
                break;
            case R.id.tv_revoke_apply:
                deleteRefund();
                break;
            case R.id.tv_leave_msg:
                LeaveMessageActivity_.intent(this)
                        .extra("payid", mOrderBean.getPayid())
                        .start();
                break;
        }
    }

    private void deleteRefund() {
        // Only the positive button sends the delete request; the negative button just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("售后申请撤消后不可再申请\n客官你确定要撤销申请？");
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                refundDel();
            }
        });
        builder.setNegativeButton("不撤销", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void refundDel() {
        mPresenter.refundDelete(mOrderBean.getPayid());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(RefundInfoActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(RefundInfoActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removing the callbacks stops the self-reposting loop from running after destruction.
        handler.removeCallbacks(runnable);
        unregisterBus(this);
        super.onDestroy();
    }
}
