/*
 * Lists private-message conversations, loading the first page lazily once the fragment is both
 * visible and has its views set up. Row 0 opens the system-message screen and cannot be deleted;
 * every other row opens a conversation and can be deleted with a long press. Pages are requested
 * through `UserPresenter.getPrivateMsg` and arrive as `PrivateMsgEvent`. Deletes go through
 * `deletePm`, and `mType` records whether a single delete or a clear-all is pending until the
 * `PM_DELETE` response arrives. The bus stays registered from view setup until `onDestroy`.
 */
package com.sz.order.view.fragment.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.listview.MyPrivateMsgAdapter;
import com.sz.order.bean.PrivateMsgList;
import com.sz.order.common.base.BaseLazyLoadFragment;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.listener.DefaultRecyclerScrollListener;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.DeletePmEvent;
import com.sz.order.eventbus.event.PrivateMsgEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.IBaseView;
import com.sz.order.view.activity.impl.PrivateMsgActivity_;
import com.sz.order.view.activity.impl.SystemMsgActivity_;
import com.sz.order.widget.DividerDecoration;
import com.sz.order.widget.recyclerview.recycler.ExRecyclerView;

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

@EFragment(R.layout.fragment_my_private_msg)
public class MyPrivateMsgListFragment extends BaseLazyLoadFragment implements IBaseView {
    @Bean
    MyPrivateMsgAdapter mAdapter;
    @ViewById(R.id.rv_pm_list)
    ExRecyclerView mRecyclerView;
    @ViewById(R.id.layout_refresh)
    PtrClassicFrameLayout mPtrFrame;

    @Bean
    UserPresenter presenter;

    /**
     * `mIsPrepare` becomes true once the views are wired; `mIsLoaded` limits `lazyLoad` to one
     * fetch.
     */
    boolean mIsPrepare = false;
    boolean mIsLoaded = false;

    /**
     * Latest non-empty page received; its `result.pageno` and `result.allpage` drive `onLoadMore`.
     * An empty page leaves it unchanged.
     */
    private PrivateMsgList mJsonBean;
    /**
     * The item chosen for a single delete, removed from the adapter when the `PM_DELETE` response
     * succeeds.
     */
    private PrivateMsgList.PrivateMsgBean mDelTemp;

    /**
     * 0 means single delete and 1 means clear-all. It is set before each `deletePm` call and read
     * when the response arrives.
     */
    private int mType = 0;

    @Override
    protected void lazyLoad() {
        // `mIsLoaded` is set even when the user is logged out, so in that case `lazyLoad` never
        // fetches later; only pull-to-refresh or events do.
        if (mIsVisible && mIsPrepare && !mIsLoaded) {
            if (mApp.mUserPrefs.isLogin().get()) {
                getPrivateMsg(1);
            }
            mIsLoaded = true;
        }
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        registerBus(this);
        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PrivateMsgList.PrivateMsgBean item = mAdapter.getItem(position);
                item.setIsnew(0);// 去掉new标签
                mAdapter.notifyItemChanged(position);
                // Row 0 is the system-message entry, so opening it also clears the adapter's
                // new-system-message flag. Other rows start a conversation with request code 0,
                // and the result comes back in `onActivityResult`.
                if (position == 0) {
                    mAdapter.setHasNewSysMsg(false);
                    SystemMsgActivity_.intent(getActivity()).start();
                } else {
                    PrivateMsgActivity_.intent(MyPrivateMsgListFragment.this).extra("target_name", item.getNick()).extra("target_id", item.getUserid() + "").startForResult(0);
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                // Row 0 is excluded from deletion, but `true` is still returned so the long press
                // counts as handled.
                if (position != 0) {
                    showdelDialog(mAdapter.getItem(position));
                }
                return true;
            }
        });

        mJsonBean = new PrivateMsgList();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        mRecyclerView.setOnScrollListener(new DefaultRecyclerScrollListener(getActivity()) {
            @Override
            public void onLoadMore() {
                // For example, `pageno` 1 of `allpage` 3 requests page 2; on the last page nothing
                // is requested.
                if (mJsonBean.result.pageno < mJsonBean.result.allpage) {
                    getPrivateMsg(mJsonBean.result.pageno + 1);
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // When logged out, the spinner is stopped at once because no response will come to
                // stop it.
                if (!mApp.mUserPrefs.isLogin().get()) {
                    mPtrFrame.refreshComplete();
                } else {
                    getPrivateMsg(1);
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Set before calling `lazyLoad` because visibility may have arrived before the views
        // existed.
        mIsPrepare = true;
        lazyLoad();
    }

    private void showdelDialog(final PrivateMsgList.PrivateMsgBean item) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CharSequence[] cs = {"删除", "取消"};
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the first option and starts a single delete. The second option has no
                // case, so it only closes the dialog.
                switch (which) {
                    case 0:
                        mType = 0;
                        List<String> temp = new ArrayList<>();
                        temp.add(item.getUserid());
                        // The mode and the item are recorded so `onDeletePmEvent` knows to remove
                        // this one row.
                        presenter.deletePm(temp, 0);
                        mDelTemp = item;
                        break;
                }
            }
        });
        builder.show();

    }

    @Subscribe
    public void onCommonEvent(CommonEvent event) {
        // A `REFRESH_PM` event reloads from page 1, which replaces the list.
        if (event.type == UserConfig.EventType.REFRESH_PM) {
            LogUtils.e("有新私信来到");
            getPrivateMsg(1);
        }
    }

    private void getPrivateMsg(int page) {
        presenter.getPrivateMsg(page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The conversation screen asks for a reload by returning `RESULT_OK` with `isRefresh`
        // true.
        if (resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("isRefresh", false)) {
                getPrivateMsg(1);
            }
        }
    }

    @Subscribe
    public void onGetPrivateMsg(PrivateMsgEvent event) {
        // Called for every response, success or failure, so a pull-to-refresh always ends.
        mPtrFrame.refreshComplete();
        if (event.response.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // An empty first page clears the adapter, and mJsonBean keeps its previous
            // value.
            if (event.response.result.list.size() == 0) {
                if (event.response.result.pageno == 1) {
                    mAdapter.clear();
                }
            } else {
                if (event.response.result.pageno == 1) {
                    mAdapter.clear();
                }
                mJsonBean = event.response;
                mAdapter.addAll(event.response.result.list);
            }
        } else {
            showMessage(event.response.getMessage());
        }
    }

    @Subscribe
    public void onClearPmCommand(DeletePmEvent event) {
        // Clear-all sends an empty id list with mode 1; on success the whole adapter is cleared.
        mType = 1;
        List<String> targetids = new ArrayList<>();
        presenter.deletePm(targetids, 1);
    }

    @Subscribe
    public void onDeletePmEvent(RequestEvent event) {
        // Only `PM_DELETE` responses are handled, and only failures of that API show a message.
        if (event.isSuccess() && event.equalsApi(ServerAPIConfig.Api.PM_DELETE)) {
            if (mType == 0) {
                mAdapter.remove(mDelTemp);
            }
            if (mType == 1) {
                mAdapter.clear();
            }
        } else if (event.equalsApi(ServerAPIConfig.Api.PM_DELETE)) {
            showMessage(event.mBaseBean.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered here rather than in a pause callback, so events are still received while
        // the fragment is paused.
        unregisterBus(this);
        super.onDestroy();
    }
}
