/*
 * Shows the user's collected topics in a pull-to-refresh list and lets a long-press cancel one
 * collection. The list is paged through CommunityPresenter.bbsmy with uid 0 and type 3, and
 * cancelling goes through CollectPresenter. Requests start from the refresh handler and the scroll
 * listener, and the answers come back as bus events, so the fragment registers in afterViewsInit
 * and unregisters in onDestroy. pageno, allpage and isLoadingMore are shared between the request
 * side and the event handlers: a pull resets pageno to 1, a load-more raises it by one, and a
 * failed load-more lowers it again. The first load starts only after the views are ready and the
 * page is visible.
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
import com.sz.order.adapter.CommunityTopicAdapter;
import com.sz.order.bean.MyTopicBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CollectEvent;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.GetTopicEvent;
import com.sz.order.presenter.CollectPresenter;
import com.sz.order.presenter.CommunityPresenter;
import com.sz.order.view.activity.impl.TopicDetailActivity_;
import com.sz.order.view.fragment.ICollectTopic;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 我的收藏--话题页面
 *
 */
@EFragment(R.layout.fragment_collect_topic)
public class CollectTopicFragment extends BaseLazyLoadFragment implements ICollectTopic {

    @ViewById(R.id.rv_collect_topic)
    RecyclerView mRecyclerView;

    @ViewById(R.id.ptr_collect)
    PtrClassicFrameLayout mPtrFrame;

    @Bean
    CommunityTopicAdapter mAdapter;

    @ViewById(R.id.search_no_result_news)
    TextView mNoResult;

    @Bean
    CollectPresenter mCollectPresenter;

    @Bean
    CommunityPresenter mPresenter;

    /**
     * Holds the item from the last long-press; onCancelCollect removes this same object from the
     * adapter, so it must stay set until that event arrives.
     */
    MyTopicBean mDeleteBean;

    /**
     * Set at the end of afterViewsInit; lazyLoad refuses to start before then, because the refresh
     * layout would not yet be bound.
     */
    boolean isPrepare = false;

    //标记是否加载过数据
    boolean isLoaded = false;

    /**
     * Page most recently requested; when it is 1, the next successful answer replaces the rows
     * instead of appending to them.
     */
    int pageno = 1;

    /**
     * Total page count from the last non-empty answer; load-more stops once pageno reaches it.
     */
    int allpage = 1;

    /**
     * True while a load-more request is outstanding, so a failure can step pageno back.
     */
    boolean isLoadingMore = false;

    /**
     * 调用话题的接口
     *
     * @param page
     * @param uid
     * @param type
     */
    private void bbsmy(int page, int uid, int type) {
        // When the user is logged out, no request is sent and the empty-result view is shown in
        // place of the list.
        if (mApp.mUserPrefs.isLogin().get()) {
            mPresenter.bbsmy(page, uid, type);
        } else {
            mNoResult.setVisibility(View.VISIBLE);
            mPtrFrame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void lazyLoad() {
        // Runs the first load at most once: autoRefresh fires onRefreshBegin below, and isLoaded
        // blocks later calls even if visibility changes again.
        if (mIsVisible && isPrepare && !isLoaded) {
            mPtrFrame.autoRefresh();
            isLoaded = true;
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
                        // A pull always restarts from page 1, so the answer clears the old rows.
                        pageno = 1;
                        bbsmy(pageno, 0, 3);
                    }
                }
        );

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.setOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, true, manager) {
            @Override
            public void onLoadMore() {
                // Example: with allpage 3 and pageno 3 nothing is requested; with pageno 2 it
                // becomes 3, and isLoadingMore lets a failure roll it back.
                if (pageno < allpage) {
                    pageno++;
                    isLoadingMore = true;
                    bbsmy(pageno, 0, 3);
                }
            }

            @Override
            public void onTopLoadMore() {

            }
        });


        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The null check skips positions that have no topic; otherwise the detail screen
                // opens with type 0 and the topic itself.
                MyTopicBean bean = mAdapter.getItem(position);
                if (bean != null) {
                    TopicDetailActivity_.intent(getActivity()).extra("type", 0).extra("topicBean", bean).start();
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // Kept in a field because the row is removed later, in onCancelCollect, and not
                // inside the dialog callback.
                mDeleteBean = mAdapter.getItem(position);
                UiUtils.showConfirmDialog(mActivity, "提示", "确认删除这些信息吗？", true,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 执行点击确定按钮的业务逻辑:调用取消收藏的接口
                                mCollectPresenter.cancelCollect(UserConfig.CollectType.TOPIC.getValue(), String.valueOf(mDeleteBean.getId()));
                            }
                        }
                );
                return true;
            }
        });

        //标记preparedCreated已经执行
        isPrepare = true;
    }

    /**
     * 统一处理访问失败的情况
     *
     * @param event
     */
    @Subscribe
    public void onRequestError(CommonEvent event) {
        if (event.type == UserConfig.EventType.REQUEST_ERROR) {
            // Example: if a load-more request for page 2 fails, pageno goes back to 1, so the next
            // scroll asks for page 2 again.
            if (isLoadingMore && pageno > 1) {
                pageno--;
            }
            isLoadingMore = false;
            // The message and the end of the refresh happen only while this page is visible; the
            // null check covers events that arrive before the views are bound.
            if (mIsVisible) {
                showMessage(getString(R.string.network_error));
                if (mPtrFrame != null) {
                    mPtrFrame.refreshComplete();
                }
            }
        }
    }

    /**
     * 收藏自定义回调事件
     *
     * @param event 取消收藏事件
     */
    @Subscribe
    public void onCancelCollect(CollectEvent event) {
        // Skips events whose tag is true and any collection type other than topic, so collect
        // actions elsewhere do not remove rows here.
        if (!event.tag
                && event.type == UserConfig.CollectType.TOPIC.getValue()
                ) {
            // 收藏信息
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                mAdapter.remove(mDeleteBean);
            } else {
                showMessage(event.mJsonBean.getMessage());
            }
        }
    }

    @Subscribe
    @UiThread
    public void onGetListEvent(GetTopicEvent event) {
        // Type 3 matches the request sent in bbsmy.
        if (event.type == 3) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                if (pageno == 1) {
                    mAdapter.clear();
                }
                // An empty first page swaps in the no-result view; an empty later page leaves the
                // current rows and views as they are.
                if (DataUtils.listBeanIsEmpty(event.mJsonBean) && pageno == 1) {
                    mNoResult.setVisibility(View.VISIBLE);
                    mPtrFrame.setVisibility(View.GONE);
                }

                if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) { // 当返回列表有数据时显示正常列表
                    mNoResult.setVisibility(View.GONE);
                    mPtrFrame.setVisibility(View.VISIBLE);

                    // allpage is updated only from non-empty answers, so the load-more limit comes
                    // from the last page that had data.
                    allpage = event.mJsonBean.getResult().getAllpage();
                    mAdapter.addAll(event.mJsonBean.getResult().getList());
                }
            } else {
                // A server-side failure is handled like a network error: the page number of a
                // pending load-more is given back.
                if (isLoadingMore && pageno > 1) {
                    pageno--;
                }
                showMessage(event.mJsonBean.getMessage());
            }
            // Runs for every type-3 answer, success or failure, so the next load-more and the next
            // pull can start.
            isLoadingMore = false;
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with registerBus in afterViewsInit, so the bus stops delivering events to this
        // fragment.
        unregisterBus(this);
        super.onDestroy();
    }
}
