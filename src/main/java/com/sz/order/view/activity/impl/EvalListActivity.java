/*
 * Shows a list of mall product evaluations and opens a detail screen when an item is tapped. If
 * the intent carries a "list" extra, those items are shown as they are, with no paging and no
 * reload. Otherwise the list is loaded page by page through MallPresenter, and each reply arrives
 * on the event bus in onGetEvalList. Pull-to-refresh asks for page 1, and scrolling to the end
 * asks for the next page.
 */
package com.sz.order.view.activity.impl;

import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.EvalListAdapter;
import com.sz.order.bean.MallEvalListBean;
import com.sz.order.bean.ProductBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.DefaultRecyclerScrollListener;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.view.IBaseView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_eval_list)
public class EvalListActivity extends BaseActivity implements IBaseView {

    @Bean
    EvalListAdapter mAdapter;

    @Bean
    MallPresenter mPresenter;

    @ViewById(R.id.rotate_header_list_view_frame)
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * When this is non-null the screen is in local mode: onLoadMore never pages and onRefreshBegin
     * ends the refresh at once.
     */
    List<ProductBean.MallEval> mMallEvals;

    /**
     * Holds the last page reply from the server; onLoadMore reads its pageno and allpage to decide
     * whether another page exists.
     */
    MallEvalListBean.Result mJsonBean; // server data

    public static final String LIST = "list";

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        setActionBarTitle(getString(R.string.title_activity_eval_list));

        // Registered before any request goes out so the reply event is not missed; unregistered in
        // onDestroy.
        registerBus(this);

        mMallEvals = getIntent().getParcelableArrayListExtra(LIST);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnScrollListener(new DefaultRecyclerScrollListener(this) {

            @Override
            public void onLoadMore() {
                // Requests the next page only while more exist: for example, after page 2 of 5 it
                // asks for page 3, and after page 5 of 5 it does nothing.
                if (mMallEvals == null && mJsonBean != null && mJsonBean.pageno < mJsonBean.allpage) {
                    getEvalList(mJsonBean.pageno + 1);
                }
            }
        });

        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View item, int position) {
                // The adapter item is cast to Parcelable so it can travel as the "eval" extra.
                EvalDetailActivity_.intent(EvalListActivity.this)
                        .extra("eval", (Parcelable) mAdapter.getItem(position))
                        .start();
            }
        });

        // Gives onLoadMore a non-null object to read until the first server reply replaces it.
        mJsonBean = new MallEvalListBean.Result();

        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mMallEvals != null) {
                    mPtrFrame.refreshComplete();
                } else {
                    getEvalList(1);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // A non-empty extra list is shown at once. Otherwise autoRefresh runs onRefreshBegin,
        // which loads page 1; with an empty but non-null extra list, that refresh just completes
        // and the screen stays empty.
        if (mMallEvals != null && mMallEvals.size() > 0) {
            mAdapter.addAll(mMallEvals);
        } else {
            mPtrFrame.autoRefresh();
        }

    }

    private void getEvalList(int pageNo) {
        mPresenter.getEvalList(pageNo);
    }

    @Subscribe
    public void onGetEvalList(RequestEvent event) {
        if (event.equalsApi(ServerAPIConfig.Api.MALL_EVAL_LIST)) {
            // Stops the refresh spinner whether the request succeeded or failed.
            mPtrFrame.refreshComplete();
            if (event.isSuccess()) {
                mJsonBean = ((MallEvalListBean) event.mBaseBean).result;
                // A page-1 reply replaces the whole list, so a refresh drops old items, while
                // later pages are appended.
                if (mJsonBean.pageno == 1) {
                    mAdapter.clear();
                }
                mAdapter.addAll(mJsonBean.list);
            } else {
                showMessage(event.getMessage());
            }

        }
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }
}
