/*
 * Lists system messages in a RecyclerView and lets a long press delete one. Once the views are
 * injected, it registers on the event bus, wires the adapter and the long-press dialog, stores 0
 * in the sysmsg preference and asks the presenter for the list. The answer comes back as a
 * RequestEvent, which onListEvent handles, and onDestroy unregisters from the bus.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.RowAdapter;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.SysMsgBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.view.IBaseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/** 系统消息: the system notices; a long press deletes one. */
@EActivity(R.layout.activity_system_msg)
public class SystemMsgActivity extends BaseActivity implements IBaseView {
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.rv_list)
    RecyclerView mRecyclerView;
    @ViewById(R.id.tv_empty)
    TextView mTVEmpty;

    /**
     * Every row uses the same layout, and bind copies the bean's title, content and date into that
     * row's three text views.
     */
    private final RowAdapter<SysMsgBean> mAdapter = new RowAdapter<SysMsgBean>() {
        @Override
        protected int getLayout(int viewType) {
            return R.layout.item_text_row;
        }

        @Override
        protected void bind(Row row, SysMsgBean item, int position) {
            row.text(R.id.tv_title, item.getTitle()).text(R.id.tv_content, item.getContent()).text(R.id.tv_date, item.getDate());
        }
    };

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // The position is captured at long-press time, and the item is looked up from the adapter
        // again only when OK is tapped. Returning true consumes the long press.
        mAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {
                new AlertDialog.Builder(SystemMsgActivity.this).setMessage(R.string.system_msg_delete)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SysMsgBean bean = mAdapter.getItem(position);
                                mUPresenter.delsysmsg(String.valueOf(bean.getId()));
                                // The row is removed locally right after the delete request is
                                // sent, without waiting for the server's answer and without
                                // reloading the list.
                                mAdapter.remove(bean);
                                mTVEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
                return true;
            }
        });
        mApp.mUserPrefs.edit().sysmsg().put(0).apply();
        mUPresenter.sysmsglist();
    }

    /**
     * The bus delivers every RequestEvent, so only SYS_MSG_LIST answers pass. A success replaces
     * all rows; if the list is empty or absent, only the empty label shows. A failure keeps the
     * current rows and shows the server's message.
     */
    @Subscribe
    public void onListEvent(RequestEvent event) {
        if (event.mApi != ServerAPIConfig.Api.SYS_MSG_LIST) {
            return;
        }
        JsonBean<ListBean<SysMsgBean>> bean = event.mJsonBean;
        if (bean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            mAdapter.clear();
            if (DataUtils.listBeanIsNotEmpty(bean)) {
                mAdapter.addAll(bean.getResult().getList());
            }
            mTVEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        } else {
            showMessage(bean.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Registration was made in afterViewsInit; without this, bus events would keep reaching
        // the destroyed activity.
        unregisterBus(this);
        super.onDestroy();
    }
}
