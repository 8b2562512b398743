/*
 * Lists the user's coin history page by page in a RecyclerView. afterViewsInit loads page 1
 * through GoldPresenter.coinhis. The reply arrives as a GoldActEvent tagged with this class's
 * simple name, and its items are appended to the adapter. Scrolling to the end calls onLoadMore,
 * which advances pageno and fetches the next page while pageno does not exceed allpage from the
 * last non-empty reply. A menu action opens a web page built from the coinurl preference.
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
import com.sz.order.adapter.GoldActAdapter;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.GoldActEvent;
import com.sz.order.presenter.GoldPresenter;
import com.sz.order.view.activity.IGoldActList;
import com.sz.order.widget.DividerDecoration;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_gold_act_list)
public class GoldActListActivity extends BaseActivity implements IGoldActList {

    @ViewById(R.id.tv_icon)
    TextView mTVIcon;

    @ViewById(R.id.search_no_result)
    TextView mNoResult;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.rv_act)
    RecyclerView mRVAct;

    @Bean
    GoldActAdapter mAdapter;

    @Bean
    GoldPresenter mGoldPresenter;

    /**
     * pageno is the page last requested. allpage stays 0 until the first non-empty reply, so no
     * further page is fetched before then.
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
            // Menu items other than action_play go to the base handling.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        goldToolbarInit(mToolbar);
        registerBus(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRVAct.setHasFixedSize(true);
        mRVAct.setLayoutManager(manager);
        mRVAct.addItemDecoration(new DividerDecoration(this));
        mRVAct.setAdapter(mAdapter);
        mRVAct.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, true, manager) {
            @Override
            public void onTopLoadMore() {
            }

            @Override
            public void onLoadMore() {
                // pageno advances on every end-of-list signal, even past allpage. With allpage 3
                // and pageno 3, a scroll makes pageno 4 and sends nothing.
                pageno++;
                if (pageno <= allpage) {
                    coinhis();
                }
            }
        });
        // First load, with pageno still 1.
        coinhis();
    }

    void coinhis() {
        // The class's simple name is passed as the sender tag that coinhisEvent checks, so replies
        // to other screens' requests are skipped.
        mGoldPresenter.coinhis(pageno, GoldActListActivity.class.getSimpleName(), true);
    }

    @Subscribe
    public void coinhisEvent(GoldActEvent e) {
        if (!GoldActListActivity.class.getSimpleName().equals(e.from)) {
            return;
        }
        // Failed responses show no message; they only step pageno back.
        if (e.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            if (DataUtils.listBeanIsNotEmpty(e.mJsonBean)) {
                // allpage is refreshed from each non-empty reply, and items are appended rather
                // than replacing the current list.
                allpage = e.mJsonBean.getResult().getAllpage();
                mAdapter.addAll(e.mJsonBean.getResult().getList());
            } else {
                showNoResult();
            }
        } else if (pageno > 1) {
            // Stepping back lets the next scroll ask for the same page again; pageno never drops
            // below 1.
            pageno--;
        }
    }

    private void showNoResult() {
        // Only an empty first page swaps the list and icon for the no-result text; an empty later
        // page leaves the shown items in place.
        if (pageno == 1) {
            mNoResult.setVisibility(View.VISIBLE);
            mRVAct.setVisibility(View.GONE);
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
        MobclickAgent.onPageStart(GoldActListActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(GoldActListActivity.class.getName());
        MobclickAgent.onPause(this);
    }

}
