/*
 * Shows the user's coin orders page by page, and opens OrderDetailActivity with the tapped order's
 * bookid. Every onResume resets pageno to 1 and requests page 1 through GoldPresenter.coinbook, so
 * the list reloads whenever the screen returns to the front. Replies come back as a GoldOrderEvent
 * tagged with this class's simple name. Scrolling to the end fetches the following pages while
 * pageno stays within allpage from the last non-empty reply.
 */
package com.sz.order.view.activity.impl;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.GoldOrderAdapter;
import com.sz.order.bean.GoldOrderBean;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.GoldOrderEvent;
import com.sz.order.presenter.GoldPresenter;
import com.sz.order.view.activity.IGoldOrderList;
import com.sz.order.widget.DividerDecoration;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_gold_order_list)
public class GoldOrderListActivity extends BaseActivity implements IGoldOrderList {

    @ViewById(R.id.tv_icon)
    TextView mTVIcon;

    @ViewById(R.id.search_no_result)
    TextView mNoResult;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.rv_order)
    RecyclerView mRVOrder;

    @Bean
    GoldOrderAdapter mAdapter;

    @Bean
    GoldPresenter mGoldPresenter;

    /**
     * pageno is the page last requested. allpage stays 0 until a non-empty reply arrives, which
     * blocks further pages.
     */
    private int pageno = 1;
    private int allpage = 0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gold, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();

        if (id == R.id.action_play) {
            WebViewParameter paramter = new WebViewParameter(mApp.mAppPrefs.coinurl().get(), "爱牙币玩法");
            WebViewActivity_.intent(this).extra("params", paramter).extra("title_theme", 1).start();
            handled = true;
        } else {
            // Menu items other than action_play are left to the base handling.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * No request is made here; the first page is loaded by onResume, which runs after view setup.
     */
    @AfterViews
    @Override
    public void afterViewsInit() {
        goldToolbarInit(mToolbar);
        registerBus(this);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        mRVOrder.setHasFixedSize(true);
        mRVOrder.setLayoutManager(manager);
        mRVOrder.addItemDecoration(new DividerDecoration(this));
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's current items, so the bean is the order on the
                // tapped row.
                GoldOrderBean bean = mAdapter.getItem(position);
                OrderDetailActivity_.intent(GoldOrderListActivity.this).extra("bookid", bean.getBookid()).start();
            }
        });
        mRVOrder.setAdapter(mAdapter);
        mRVOrder.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, true, manager) {

            @Override
            public void onTopLoadMore() {
            }

            @Override
            public void onLoadMore() {
                // Advances on every end-of-list signal, even beyond allpage. With allpage 2, a
                // scroll at page 2 makes pageno 3 and sends nothing until onResume resets it.
                pageno++;
                if (pageno <= allpage) {
                    coinbook();
                }
            }
        });

    }

    void coinbook() {
        // The simple class name is the sender tag that coinbookEvent compares against.
        mGoldPresenter.coinbook(pageno, GoldOrderListActivity.class.getSimpleName(), true);
    }

    @Subscribe
    public void coinbookEvent(GoldOrderEvent e) {
        if (!GoldOrderListActivity.class.getSimpleName().equals(e.from)) {
            return;
        }
        if (e.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // A successful page-1 reply, as sent after each onResume, clears the old items and
            // restores the list views before appending. This keeps a reload from duplicating rows
            // and undoes any earlier no-result state.
            if (pageno == 1) {
                mAdapter.clear();
                mNoResult.setVisibility(View.GONE);
                mRVOrder.setVisibility(View.VISIBLE);
                mTVIcon.setVisibility(View.VISIBLE);
            }
            if (DataUtils.listBeanIsNotEmpty(e.mJsonBean)) {
                // allpage is refreshed from each non-empty reply, and items are appended after
                // those already shown.
                allpage = e.mJsonBean.getResult().getAllpage();
                mAdapter.addAll(e.mJsonBean.getResult().getList());
            } else {
                showNoResult();
            }
        } else if (pageno > 1) {
            pageno--;
        }
    }

    private void showNoResult() {
        // Only an empty first page shows the no-result text; an empty later page keeps the loaded
        // rows.
        if (pageno == 1) {
            mNoResult.setVisibility(View.VISIBLE);
            mRVOrder.setVisibility(View.GONE);
            mTVIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting pageno before the request sends the reply down the page-1 clear-and-reload
        // path.
        pageno = 1;
        coinbook();
        MobclickAgent.onPageStart(GoldOrderListActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(GoldOrderListActivity.class.getName());
        MobclickAgent.onPause(this);
    }

}
