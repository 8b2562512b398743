/*
 * Lists the user's saved addresses and lets the user add, edit, delete or choose the default one.
 * Every change goes through UserPresenter. When a delete or a default change succeeds, the
 * activity posts RefreshAddrListEvent to its own bus, onRefreshAddrList requests the list again,
 * and onGetAddr replaces mData and the adapter contents. Taps and long presses are ignored while
 * there is at most one address, so a sole address cannot be deleted or reselected here.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.MyAddressAdapter;
import com.sz.order.bean.AddressBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.RecyclerAdapter;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.DefaultUserAddrEvent;
import com.sz.order.eventbus.event.DeleteUserAddrEvent;
import com.sz.order.eventbus.event.GetUserAddrEvent;
import com.sz.order.eventbus.event.RefreshAddrListEvent;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.IMyAddress;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_my_address)
public class MyAddressActivity extends BaseActivity implements IMyAddress {
    /**
     * Request code used when opening the edit screen for an existing address.
     */
    public static final int ADD_ADDRESS = 101;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.rv_myaddress)
    RecyclerView mRecyclerView;

    MyAddressAdapter mAdapter;

    @Bean
    UserPresenter mPresenter;

    /**
     * Set only by onGetAddr from a successful, non-empty response; the adapter's items come from
     * it, so it is set whenever an item can be clicked.
     */
    private List<AddressBean> mData;

    @Click({R.id.btnAdd})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                // The add button opens the edit screen with FROM set to true and no BEAN, unlike
                // the edit path, which passes the chosen address.
                AddressEditActivity_.intent(this).extra("FROM", true).start();
                break;
        }
    }

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        mAdapter = new MyAddressAdapter(this);

        mAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With 2 or more addresses a tap makes the tapped one the default; with 1 nothing
                // happens.
                if (mData.size() > 1) {
                    mPresenter.setDefaultAddress(mAdapter.getItem(position).getAid());
                }
            }
        });

        mAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                if (mData.size() > 1) {
                    showConfirmDialog(mAdapter.getItem(position).getAid());
                }
                // Returns true in every case, so the long press is consumed even when no dialog is
                // shown.
                return true;
            }
        });

        mAdapter.setOnEditClickListener(new MyAddressAdapter.OnEditClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(MyAddressActivity.this, AddressEditActivity_.class);
                // The address object itself is handed over under BEAN, and the screen is started
                // with ADD_ADDRESS as the request code.
                intent.putExtra("BEAN", mAdapter.getItem(position));
                startActivityForResult(intent, ADD_ADDRESS);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        // The first load passes true, while reloads triggered by RefreshAddrListEvent pass false.
        mPresenter.getUserAddr(true);
    }

    private void showConfirmDialog(final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要删除本项收货信息吗？");
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by aid; the outcome arrives in onDeleteAddr.
                mPresenter.deleteAddress(id);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Subscribe
    public void onRefreshAddrList(RefreshAddrListEvent event) {
        // Posted by onDeleteAddr and onSetDefaultAddr after a successful change, so the list is
        // fetched again from the server.
        mPresenter.getUserAddr(false);
    }

    @Subscribe
    public void onDeleteAddr(DeleteUserAddrEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            mBus.post(new RefreshAddrListEvent());
        } else {
            showMessage(this, event.mJsonBean.getMessage());
        }
    }

    @Subscribe
    public void onGetAddr(GetUserAddrEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // An empty list leaves mData and the adapter as they were.
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                mData = event.mJsonBean.getResult().getList();
                updateUI();
            }
        } else {
            showMessage(this, event.mJsonBean.getMessage());
        }
    }

    @Subscribe
    public void onSetDefaultAddr(DefaultUserAddrEvent event) {
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            // A failed default change is reported to the user, as in the other handlers.
            mBus.post(new RefreshAddrListEvent());
        } else {
            showMessage(this, event.mJsonBean.getMessage());
        }
    }

    @UiThread
    void updateUI() {
        mAdapter.clear();
        mAdapter.addAll(mData);
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same class name, so the analytics
        // library can pair them.
        MobclickAgent.onPageStart(MyAddressActivity.class.getName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MyAddressActivity.class.getName());
        MobclickAgent.onPause(this);
    }
}
