/*
 * Lets the user write a message of up to 200 characters, attach pictures and submit both for the
 * payment id passed in as an extra. Picked images arrive as event-bus events and are added to a
 * grid adapter, and a deletion event replaces the adapter's contents with the list it carries. The
 * menu action starts an upload through the presenter. The mIsUploading flag blocks repeat
 * submissions until the matching response event comes back on the bus with the same request tag.
 * On success it opens the coupon screen with FLAG_ACTIVITY_CLEAR_TOP and closes itself.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.GridLayoutAdapter;
import com.sz.order.bean.ImageBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.eventbus.event.SelectPicEvent;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.view.activity.ILeaveMessage;
import com.sz.order.widget.SquareGridLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_leave_message)
public class LeaveMessageActivity extends BaseActivity implements ILeaveMessage {

    /**
     * Intent extra key that callers use to pass the payment id injected into mPayid.
     */
    public static final String EXTRA_PAYID = "payid";


    @ViewById(R.id.sgl_container)
    SquareGridLayout mGridLayout;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @Extra(EXTRA_PAYID)
    String mPayid;

    GridLayoutAdapter mAdapter;

    @ViewById(R.id.et_msg)
    EditText mETMsg;

    @Bean
    MallPresenter mPresenter;

    /**
     * Set when a submit starts and cleared when validation fails or when the tagged MALL_ADD_MSG
     * response arrives, so the menu action cannot send a second request while one is pending.
     */
    private boolean mIsUploading = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_leave_message, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.action_settings) {
            // A tap while a request is pending does nothing, yet the item is still reported as
            // handled.
            if (!mIsUploading) {
                mIsUploading = true;
                submit();
            }
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        mAdapter = new GridLayoutAdapter(this, 5);
        mGridLayout.setAdapter(mAdapter);
        // Pairs with unregisterBus in onDestroy; the subscriber methods below only receive events
        // between the two calls.
        registerBus(this);
    }

    @Subscribe
    public void onSelectPicEvent(SelectPicEvent<String> event) {
        if (event.list != null && event.list.size() > 0) {
            for (String img : event.list) {
                mAdapter.add("file://" + img);
            }
            mGridLayout.notifyChanged();
        }
    }

    @Subscribe
    public void onEvent(CommonEvent event) {
        if (event.type == UserConfig.EventType.DELETE_USER_PHOTO) {
            // Clearing first and then re-adding every image makes the grid mirror the event's list
            // instead of appending to it.
            mAdapter.clear();
            List<ImageBean> list = (List<ImageBean>) event.obj;
            for (ImageBean bean : list) {
                mAdapter.add(bean.getImg());
            }
            mGridLayout.notifyChanged();
        }
    }

    @Subscribe
    public void onSubmit(RequestEvent event) {
        // Tag 4 is the same tag that submit passes to addMessage, so responses to other requests
        // on this API are ignored.
        if (event.mApi == ServerAPIConfig.Api.MALL_ADD_MSG &&
                event.tag == 4) {
            // Cleared on both success and failure so the user can retry after an error.
            mIsUploading = false;
            if (event.mBaseBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                showMessage("提交成功");
                MyCouponActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
                finish();
            } else {
                showMessage(event.mJsonBean.getMessage());
            }
        }
    }

    private void submit() {

        // The limit counts UTF-16 chars: a 200-char message is sent, a 201-char one is rejected.
        String msg = mETMsg.getText().toString();
        if (TextUtils.isEmpty(msg)) {
            showMessage("内容不能为空");
            mIsUploading = false;
        } else if (msg.length() > 200) {
            showMessage("内容最多200字");
            mIsUploading = false;
        } else {
            // The outcome arrives later as a RequestEvent handled by onSubmit, and mIsUploading
            // stays set until then.
            mPresenter.addMessage(mPayid, msg, null, null, mAdapter.getList(), 4);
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
        // Page tracking starts here and ends in onPause.
        MobclickAgent.onPageStart(LeaveMessageActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(LeaveMessageActivity.class.getName());
        MobclickAgent.onPause(this);
    }
}
