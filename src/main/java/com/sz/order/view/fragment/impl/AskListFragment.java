/*
 * Shows AskBean items in a RecyclerView whose source depends on the tag argument. getList sends
 * the request for the current pageno, and the answer comes back on the bus as a RequestEvent that
 * onListEvent accepts only when it matches this fragment. The scroll listener requests the next
 * page and toggles the back-to-top button, pull-to-refresh restarts from page 1, and mLoadingMore
 * together with pageno decides whether an answer replaces or extends the list and what to undo on
 * failure.
 */
package com.sz.order.view.fragment.impl;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.AskListAdapter;
import com.sz.order.bean.AskBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseFragment;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.RecyclerPauseOnScrollListener;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.AskPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.IBaseView;
import com.sz.order.view.activity.impl.AskDetailActivity_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Questions list. tag 0 / 1: my unanswered / answered questions (GET_MY_ASK); tag 2: the essence of
 * a category (askid) or of a keyword (ASK_ESSENCE).
 */
@EFragment(R.layout.fragment_ask_list_essence)
public class AskListFragment extends BaseFragment implements IBaseView {
    /**
     * ESSENCE is the tag value that switches to essence requests; PAGE_SIZE is sent only with
     * those.
     */
    private static final int ESSENCE = 2, PAGE_SIZE = 10;

    @FragmentArg("tag")
    int tag;
    @FragmentArg("keyword")
    String mKeyword;
    @FragmentArg("askid")
    String mId;
    /**
     * Passed to the scroll listener as its visible-count argument.
     */
    @IntegerRes(R.integer.visible_count_when_back_top)
    int mCount;
    @Bean
    AskListAdapter mAdapter;
    @Bean
    AskPresenter askPresenter;
    @Bean
    UserPresenter userPresenter;

    @ViewById(R.id.rv_ask_essence)
    RecyclerView mRecyclerView;
    @ViewById(R.id.ptr_refresh)
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(R.id.search_no_result)
    TextView noResult;
    @ViewById(R.id.iv_back_top)
    ImageView mBackTop;

    /**
     * pageno is the page being requested or last shown; allpage is taken from the last non-empty
     * answer. Both start at 1.
     */
    private int pageno = 1, allpage = 1;
    /** The essence answer carries no tag of its own, so only the answer to this fragment's request is taken. */
    private boolean mWaiting;
    /** A next page has been asked for and its answer has not come yet. */
    private boolean mLoadingMore;

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        // onLoadMore raises pageno before sending, and onListEvent lowers it again if that request
        // fails. With pageno 1 and allpage 3 it asks for page 2, and further calls are ignored
        // until the answer arrives.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(ImageLoad.getImageLoader(), false, true, manager, mCount) {
            @Override
            public void onLoadMore() {
                if (!mLoadingMore && pageno < allpage) {
                    mLoadingMore = true;
                    pageno++;
                    getList();
                }
            }

            @Override
            public void onTopLoadMore() {
            }

            @Override
            public void onShowBackTop() {
                mBackTop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideBackTop() {
                mBackTop.setVisibility(View.GONE);
            }
        });
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AskBean bean = mAdapter.getItem(position);
                AskDetailActivity_.intent(getActivity()).extra("ask_id", bean.getId()).extra("user_id", bean.getUserid())
                        .extra("name", bean.getFromdoctor()).start();
            }
        });
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts from page 1 and clears mLoadingMore, so its answer is treated
                // as a first page that replaces the list.
                pageno = 1;
                mLoadingMore = false;
                getList();
            }
        });
        getList();
    }

    private void getList() {
        if (tag == ESSENCE) {
            mWaiting = true;
            // An empty or null category id is sent as "0". mWaiting is set before sending so the
            // untagged answer can be recognised.
            askPresenter.getEssence(TextUtils.isEmpty(mId) ? "0" : mId, pageno, mKeyword, PAGE_SIZE);
        } else {
            // Every tag other than ESSENCE is passed as is, and the answer is matched by event.tag
            // equal to this tag.
            userPresenter.getMyAsk(tag, pageno);
        }
    }

    @Subscribe
    public void onListEvent(RequestEvent event) {
        // Essence answers match by api plus mWaiting; my-question answers match by api plus tag.
        // Clearing mWaiting below makes later ASK_ESSENCE events from other requests pass by.
        boolean mine = tag == ESSENCE ? event.mApi == ServerAPIConfig.Api.ASK_ESSENCE && mWaiting
                : event.mApi == ServerAPIConfig.Api.GET_MY_ASK && event.tag == tag;
        if (!mine) {
            return;
        }
        mWaiting = false;
        // Read before it is cleared: it records whether this answer was for a next page.
        boolean more = mLoadingMore;
        mLoadingMore = false;
        mPtrFrame.refreshComplete();
        JsonBean<ListBean<AskBean>> bean = event.mJsonBean;
        if (bean.getSuccess() != ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // Only a failed next page rolls pageno back, so the next scroll asks for the same page
            // again; for example, a failed page 3 leaves pageno at 2.
            if (more) {
                pageno--;
            }
            showMessage(bean.getMessage());
            return;
        }
        // The first page replaces the rows, and later pages append to them.
        if (pageno == 1) {
            mAdapter.clear();
        }
        // allpage changes only when the list is non-empty, so an empty answer keeps the previous
        // count; an empty first page shows the no-result text.
        if (DataUtils.listBeanIsNotEmpty(bean)) {
            allpage = bean.getResult().getAllpage();
            mAdapter.addAll(bean.getResult().getList());
        }
        noResult.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Click(R.id.iv_back_top)
    void click(View view) {
        // The button is hidden at once, and scrollToPosition jumps to the top without animation.
        mBackTop.setVisibility(View.GONE);
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onDestroy() {
        // Stops bus events from reaching the destroyed fragment; registration was done in
        // afterViewsInit.
        unregisterBus(this);
        super.onDestroy();
    }
}
