/*
 * Collects a courier company, tracking number, description and image attachments for the payment
 * id passed in as an extra, and submits them through the mall presenter. Results come back on the
 * event bus: selected pictures, a rebuilt photo list after a deletion, the courier name picked on
 * the list screen, and the server reply to the submit request. The mIsUploading flag stops double
 * submission. It is set when the menu action is tapped, and cleared when validation fails or when
 * the reply tagged 3 arrives. Bus registration in afterViewsInit and unregistration in onDestroy
 * must stay paired.
 */
package com.sz.order.view.activity.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.sz.order.view.activity.IAddExpress;
import com.sz.order.widget.SquareGridLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 添加物流单号
 */
@EActivity(R.layout.activity_add_express)
public class AddExpressActivity extends BaseActivity implements IAddExpress {
    /**
     * Key of the intent extra carrying the payment id that submit forwards to the presenter.
     */
    public static final String EXTRA_PAYID = "payid";

    @Bean
    MallPresenter mPresenter;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.et_des)
    EditText mETDes;

    @ViewById(R.id.tv_company)
    EditText mTVCompany;

    @ViewById(R.id.tv_code)
    EditText mTVCode;

    /**
     * 附件
     */
    @ViewById(R.id.sgl_container)
    SquareGridLayout mGridLayout;

    @Extra(EXTRA_PAYID)
    String mPayid;


    GridLayoutAdapter mAdapter;

    /**
     * If no reply with tag 3 ever arrives, this stays true and later taps on the submit action do
     * nothing.
     */
    private boolean mIsUploading = false;//是否在上传材料中


    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        registerBus(this);
        // The bus handlers below add images to this adapter, so it must exist before any picture
        // or photo event is handled.
        mAdapter = new GridLayoutAdapter(AddExpressActivity.this, 5);
        mGridLayout.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_express, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Ignores repeat taps while a submission is pending. The flag is raised before submit
            // so a second tap during the request is dropped.
            if (!mIsUploading) {
                mIsUploading = true;
                submit();//提交信息
            }
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Click({R.id.tv_company, R.id.iv_choose_company})
    void click(View view) {
        switch (view.getId()) {
            case R.id.iv_choose_company:
                // Only the arrow icon opens the courier list, and tapping the text field falls to
                // default. The chosen name returns later as a SELECT_EXPRESS event.
                ExpressListActivity_.intent(this).start();
                break;
            default:
                break;

        }
    }

    @Subscribe
    public void onSelectPicEvent(SelectPicEvent<String> event) {
        // A null or empty selection changes nothing and skips the grid refresh.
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
            // A deletion replaces the whole grid with the event's remaining list instead of
            // removing one item. event.obj must be a List of ImageBean, or the cast fails.
            mAdapter.clear();
            List<ImageBean> list = (List<ImageBean>) event.obj;
            for (ImageBean bean : list) {
                mAdapter.add(bean.getImg());
            }
            mGridLayout.notifyChanged();
        } else if (event.type == UserConfig.EventType.SELECT_EXPRESS) {
            String expressName = (String) event.obj;
            mTVCompany.setText(expressName);
        }

    }

    @Subscribe
    public void onSubmit(RequestEvent event) {
        // Tag 3 matches the last argument submit passes to addMessage, so replies to other
        // MALL_ADD_MSG requests are ignored here.
        if (event.mApi == ServerAPIConfig.Api.MALL_ADD_MSG && event.tag == 3) {
            mIsUploading = false;
            // On success the user is sent to the coupon screen and this form closes. On failure
            // the server message is shown and the form stays open for another try.
            if (event.mBaseBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                showMessage("提交成功");
                MyCouponActivity_.intent(this).start();
                finish();
            } else {
                showMessage(event.mJsonBean.getMessage());
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // A RESULT_OK reply with request code 0 is treated as a scan, and its "result"
                    // string fills the tracking number field.
                    case 0://扫码
                        Bundle bundle = data.getExtras();
                        String scanResult = bundle.getString("result");
                        mTVCode.setText(scanResult);
                        break;
                }
                break;
        }
    }


    /**
     * 提交物流信息
     */
    private void submit() {
        String company = mTVCompany.getText().toString();
        String code = mTVCode.getText().toString();
        String des = mETDes.getText().toString();

        // Checks run in order: company, tracking number, then description length. The first
        // failure shows a message and clears the upload flag so the user can fix the field and
        // resubmit.
        if (TextUtils.isEmpty(mTVCompany.getText().toString())) {
            showMessage("请选择物流公司");
            mIsUploading = false;
        } else if (TextUtils.isEmpty(mTVCode.getText().toString())) {
            showMessage("请选择物流单号");
            mIsUploading = false;
        } else if (mETDes.getText().toString().length() > 200) {
            showMessage("退货说明不能超过200字");
            mIsUploading = false;
        } else {
            // The trailing 3 is the tag that onSubmit matches to recognise this request's reply.
            mPresenter.addMessage(mPayid, des, company, code, mAdapter.getList(), 3);
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown so no bus event reaches this activity while
        // it is being destroyed.
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(AddExpressActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AddExpressActivity.class.getName());
        MobclickAgent.onPause(this);
    }
}
