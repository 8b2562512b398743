/*
 * Lists the user's collected asks, with pull-to-refresh, paged load-more, tap to open details and
 * long press to remove an item. Paging state lives in pageno and allpage. Refresh resets pageno to
 * 1 and load-more advances it; onGetListEvent clears the adapter on page 1, appends results,
 * updates allpage and steps pageno back on failure. The first load waits in lazyLoad until the
 * views are prepared and the fragment is visible. mDeleteBean carries the long-pressed item to
 * onCancelCollect, which removes it once the server reports success.
 */
package com.sz.order.view.fragment.impl;

import android.content.DialogInterface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.AskListAdapter;
import com.sz.order.bean.AskBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CollectAskListEvent;
import com.sz.order.eventbus.event.CollectEvent;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.presenter.CollectPresenter;
import com.sz.order.view.activity.impl.AskDetailActivity_;
import com.sz.order.view.fragment.ICollectAsk;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_collect_ask)
public class CollectAskFragment extends BaseLazyLoadFragment implements ICollectAsk {


    @ViewById(R.id.rv_collect_ask)
    RecyclerView mRecyclerView;
    @ViewById(R.id.search_no_result_ask)
    TextView mNoResult;
    @ViewById(R.id.ptr_collect)
    PtrClassicFrameLayout mPtrFrame;

    @Bean
    AskListAdapter mAdapter;
    @Bean
    CollectPresenter mPresenter;

    /**
     * It holds the item from the latest long press until onCancelCollect removes it from the
     * adapter.
     */
    AskBean mDeleteBean;
    boolean
            isPrepare = false,
            isLoaded = false;
    /**
     * pageno is the last page requested, starting at 1; allpage is the page count from the latest
     * non-empty response, so load-more stays off until a response reports more than one page.
     */
    int
            pageno = 1,
            allpage = 1;

    @Override
    protected void lazyLoad() {
        // isLoaded is set as soon as the request is sent, so later visibility changes don't
        // request again; pull-to-refresh is the way to reload page 1.
        if (!mIsVisible || !isPrepare || isLoaded) {
            return;
        }
        getAsk(pageno);
        isLoaded = true;
    }

    private void getAsk(int pageno) {
        // Login is checked on every request; a logged-out user gets the empty-result text in place
        // of the list, and no request is sent.
        if (mApp.mUserPrefs.isLogin().get()) {
            mPresenter.getAsk(pageno);
        } else {
            mNoResult.setVisibility(View.VISIBLE);
            mPtrFrame.setVisibility(View.GONE);
        }
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Refresh always restarts at page 1, and onGetListEvent clears the adapter
                // whenever pageno is 1.
                pageno = 1;
                getAsk(pageno);
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, true, manager) {
            @Override
            public void onLoadMore() {
                // pageno is pre-incremented before the request and is rolled back in
                // onGetListEvent if the request fails. Example: with pageno 2 and allpage 3,
                // page 3 is requested and further load-more stops.
                if (pageno < allpage) {
                    getAsk(++pageno);
                }
            }

            @Override
            public void onTopLoadMore() {

            }
        });

        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null item opens nothing; otherwise the detail screen gets the doctor name, the
                // user id and the ask id as extras.
                AskBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    String name = bean.getFromdoctor();
                    String id = bean.getUserid();
                    String askId = bean.getId();
                    AskDetailActivity_
                            .intent(mActivity)
                            .extra("name", name)
                            .extra("user_id",id)
                            .extra("ask_id",askId)
                            .start();
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // The item is stored before the dialog opens so that the confirm callback and the
                // later onCancelCollect both act on it.
                mDeleteBean = mAdapter.getItem(position);
                UiUtils.showConfirmDialog(mActivity, "提示", "确认删除这些信息吗？", true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This only sends the removal request; the list changes only when
                        // onCancelCollect sees a success code.
                        mPresenter.cancelCollect(UserConfig.CollectType.ASK.getValue(), mDeleteBean.getId());
                    }
                });
                // Returning true consumes the long press.
                return true;
            }
        });

        isPrepare = true;
        lazyLoad();
    }


    @Subscribe
    public void onRequestError(CommonEvent event) {
        // Error messages show only while the fragment is visible; refreshComplete, guarded against
        // a missing view, stops the pull header after a failed request.
        if (event.type == UserConfig.EventType.REQUEST_ERROR && mIsVisible) {
            showMessage(getString(R.string.network_error));
            if (mPtrFrame != null) {
                mPtrFrame.refreshComplete();
            }
        }
    }


    @Subscribe
    public void onCancelCollect(CollectEvent event) {
        // Only events whose tag is false and whose type is the ASK collection type are handled
        // here.
        if (!event.tag && event.type == UserConfig.CollectType.ASK.getValue()) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                mAdapter.remove(mDeleteBean);
            } else {
                showMessage(event.mJsonBean.getMessage());
            }
        }
    }

    @Subscribe
    public void onGetListEvent(CollectAskListEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // Page 1 replaces the list and later pages append; for example, a refresh with five
            // items showing clears them before adding the new page.
            if (pageno == 1) {
                mAdapter.clear();
            }
            // The empty-result text appears only when the first page is empty; an empty later page
            // leaves the shown list as it is.
            if (DataUtils.listBeanIsEmpty(event.mJsonBean) && pageno == 1) {
                mNoResult.setVisibility(View.VISIBLE);
                mPtrFrame.setVisibility(View.GONE);
            }
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                mNoResult.setVisibility(View.GONE);
                mPtrFrame.setVisibility(View.VISIBLE);
                // allpage updates only on non-empty responses, so an empty page keeps the previous
                // count.
                allpage = event.mJsonBean.getResult().getAllpage();
                mAdapter.addAll(event.mJsonBean.getResult().getList());
            }
        } else {
            // Undoing the load-more increment means the same page is requested next time; the
            // guard keeps pageno from dropping below 1.
            if (pageno > 1) {
                pageno--;
            }
            showMessage(event.mJsonBean.getMessage());
        }
        // This runs on both success and failure, so the pull header always stops.
        mPtrFrame.refreshComplete();
    }


    @Override
    public void onDestroy() {
        // It ends the bus registration made in afterViewsInit.
        unregisterBus(this);
        super.onDestroy();
    }

}
