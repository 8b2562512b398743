/*
 * Shows the logged-in user's messages in a pull-to-refresh list with paged loading. afterViewsInit
 * binds the adapter to the shared list, sets up refresh and scrolling, then marks the fragment
 * prepared and tries lazyLoad. lazyLoad requests page 1 once, when the fragment is both visible
 * and prepared. Requests go through the presenter, and replies arrive on the bus as RequestEvent.
 * There pages are appended, the latest page kept for paging, or the empty state shown. A
 * DeleteMsgEvent sends a clear request, and a successful clear empties the list.
 */
package com.sz.order.view.fragment.impl;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.MyMessageAdapter;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MessageBean;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.DeleteMsgEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.IBaseView;
import com.sz.order.view.activity.impl.TopicDetailActivity_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/** @des: 我的消息 */
@EFragment(R.layout.fragment_my_message)
public class MyMessageFragment extends BaseLazyLoadFragment implements IBaseView,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Wraps the same list instance the fragment changes, so edits show after notifyDataSetChanged.
     */
    private MyMessageAdapter mAdapter;

    @Bean
    UserPresenter presenter;

    @ViewById(R.id.layout_refresh)
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(R.id.listview)
    ListView listView;

    @ViewById(R.id.search_no_result)
    TextView noResult;

    private List<MessageBean> list;
    /**
     * Latest successful page reply; load-more reads the current page number and page count from
     * it.
     */
    private JsonBean<ListBean<MessageBean>> jsonBean;

    /**
     * Either lazyLoad call can find the other flag unset, so only the later of view setup and
     * becoming visible triggers the load.
     */
    boolean mIsPrepare = false;
    boolean mIsLoaded = false;
    /**
     * Stops repeated idle-at-bottom events from asking for the same next page twice; onEvent
     * clears it on any message reply.
     */
    private boolean mIsLoadingMore = false;

    @Override
    protected void lazyLoad() {
        if (mIsVisible && mIsPrepare && !mIsLoaded) {
            if (mApp.mUserPrefs.isLogin().get()) {
                getMessage(1);
            } else {
                mPtrFrame.setVisibility(View.GONE);
                noResult.setVisibility(View.VISIBLE);
            }
            // Set even when logged out, so the empty state is decided once and not again on later
            // visibility changes.
            mIsLoaded = true;
        }
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        list = new ArrayList<>();
        mAdapter = new MyMessageAdapter(list, getActivity());
        listView.setAdapter(mAdapter);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Replies are appended, so the list is emptied before page 1 is fetched again.
                list.clear();
                mAdapter.notifyDataSetChanged();
                getMessage(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mIsPrepare = true;
        lazyLoad();
    }

    public void getMessage(int page) {
        presenter.getMyMessage(page);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        MessageBean message = list.get(position);
        String rid = null;
        String tid = null;
        String mid = null;
        if (message != null) {
            mid = String.valueOf(message.getMid());
            // Types 1 and 2 put the source id into rid with tid "0", type 3 puts it into tid with
            // rid "0", and any other type leaves both null; mid is always taken from the message.
            switch (message.getT()) {
                case 1:
                    rid = String.valueOf(message.getSid());
                    tid = "0";
                    break;
                case 2:
                    rid = String.valueOf(message.getSid());
                    tid = "0";
                    break;
                case 3:
                    tid = String.valueOf(message.getSid());
                    rid = "0";
                    break;

                default:
                    break;
            }
        }
        // ttid always gets the raw source id, whatever the message type.
        TopicDetailActivity_.intent(this).extra("tid", tid).extra("mid", mid).extra("rid", rid)
                .extra("type", 1).extra("ttid", message.getSid()).start();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A next page is asked for only when scrolling stops with the last row visible; with
        // pageno 2 and allpage 5 this requests page 3, and at pageno 5 nothing is sent.
        if (scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (!mIsLoadingMore
                    && jsonBean.getResult().getPageno() < jsonBean.getResult().getAllpage()) {
                mIsLoadingMore = true;
                getMessage(jsonBean.getResult().getPageno() + 1);
            }
        }
    }

    @Subscribe
    public void onEvent(RequestEvent event) {
        if (event.mApi == ServerAPIConfig.Api.GET_MY_MESSAGE) {
            // Ends the refresh spinner and clears the load-more flag before checking success, so a
            // failed reply does not block later loads.
            mPtrFrame.refreshComplete();
            mIsLoadingMore = false;
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                jsonBean = (JsonBean<ListBean<MessageBean>>) event.mJsonBean;
                // Any successful reply with an empty page hides the list and shows the no-result
                // text.
                if (jsonBean.getResult().getList().size() > 0) {
                    list.addAll(jsonBean.getResult().getList());
                    mAdapter.notifyDataSetChanged();
                } else {
                    mPtrFrame.setVisibility(View.GONE);
                    noResult.setVisibility(View.VISIBLE);
                }
            } else {
                showErrorMessage();
            }
        }
        // Clear replies are checked on their own and carry their status in mBaseBean.
        if (event.mApi == ServerAPIConfig.Api.CLEAR_MY_MESSAGE) {
            if (event.mBaseBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                list.clear();
                mAdapter.notifyDataSetChanged();
                mPtrFrame.setVisibility(View.GONE);
                noResult.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe
    public void onClearMsgEvent(DeleteMsgEvent event) {
        // A clear request is sent only when messages are shown.
        if (list != null && list.size() > 0) {
            clearMessage();
        }
    }

    private void clearMessage() {
        presenter.clearMyMessage();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registerBus call in afterViewsInit.
        unregisterBus(this);
        super.onDestroy();
    }
}
