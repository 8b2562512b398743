/*
 * Lets the user ask for a refund on an order, either as a return with refund (type 1) or as a
 * refund only (any other type). afterViewsInit sets the title and visible sections from type,
 * draws one row per ordered product, sets up a five-slot image grid and registers on the event
 * bus. Taps on reason and goods rows update mReasonType and mGoodType, which applyRefund sends
 * through MallPresenter.backPay with the description and the attached images. Picture-selection,
 * picture-deletion and request-result events arrive through @Subscribe methods, and a successful
 * MALL_BACK_PAY result opens the coupon screen and closes this one.
 */
package com.sz.order.view.activity.impl;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.adapter.GridLayoutAdapter;
import com.sz.order.bean.ImageBean;
import com.sz.order.bean.MyOrderBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.eventbus.event.SelectPicEvent;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.view.activity.IRefund;
import com.sz.order.widget.SquareGridLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/********************************
 *                            *
 *         退  款 页         *
 *                            *
 *******************************/
@EActivity(R.layout.activity_refund)
public class RefundActivity extends BaseActivity implements IRefund {

    /**
     * Used by updateUI to inflate one row view for each product in the order.
     */
    @SystemService
    LayoutInflater inflater;
    @ViewById(R.id.sgl_container)
    SquareGridLayout mGridLayout;
    /**
     * Holds the URIs of the attached images shown in mGridLayout; its list is what applyRefund
     * uploads with the request.
     */
    GridLayoutAdapter mAdapter;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.ll_product_container)
    LinearLayout mProductContainer;
    @ViewById(R.id.ll_good_status)
    LinearLayout mGoodStatusContainer;
    @ViewById(R.id.tv_freight)
    TextView mTVFreight;
    @ViewById(R.id.tv_total_price)
    TextView mTVTotalPrice;

    @ViewById(R.id.rb_reason1)
    RadioButton mRBReason1;
    @ViewById(R.id.rb_reason2)
    RadioButton mRBReason2;
    @ViewById(R.id.rb_reason3)
    RadioButton mRBReason3;
    @ViewById(R.id.rb_reason4)
    RadioButton mRBReason4;
    @ViewById(R.id.rb_reason5)
    RadioButton mRBReason5;
    @ViewById(R.id.rb_reason6)
    RadioButton mRBReason6;
    @ViewById(R.id.rb_reason7)
    RadioButton mRBReason7;
    @ViewById(R.id.rb_reason8)
    RadioButton mRBReason8;
    @ViewById(R.id.rb_reason9)
    RadioButton mRBReason9;
    @ViewById(R.id.rb_reason10)
    RadioButton mRBReason10;
    @ViewById(R.id.rb_good_yes)
    RadioButton mRBGoodYes;
    @ViewById(R.id.rb_good_no)
    RadioButton mRBGoodNo;

    @ViewById(R.id.et_des)
    EditText mETReason;
    @ViewById(R.id.tv_reason1)
    TextView mTVReason1;
    @ViewById(R.id.tv_reason2)
    TextView mTVReason2;
    @ViewById(R.id.tv_reason3)
    TextView mTVReason3;
    @ViewById(R.id.tv_reason4)
    TextView mTVReason4;
    @ViewById(R.id.tv_reason5)
    TextView mTVReason5;
    @ViewById(R.id.tv_reason6)
    TextView mTVReason6;
    @ViewById(R.id.tv_reason7)
    TextView mTVReason7;
    @ViewById(R.id.tv_reason8)
    TextView mTVReason8;
    @ViewById(R.id.tv_reason9)
    TextView mTVReason9;
    @ViewById(R.id.tv_reason10)
    TextView mTVReason10;
    @ViewById(R.id.ll_huo_kuan)
    LinearLayout mLLHuoKuan;
    @ViewById(R.id.ll_kuan)
    LinearLayout mLLKuan;

    @Bean
    MallPresenter mPresenter;

    /**
     * Refund mode from the launching intent: 1 is return and refund, and every other value,
     * including the default 0, is refund only. The value is also passed unchanged to backPay.
     */
    @Extra("type")
    int type;
    /**
     * Supplies the prices, product rows and pay id; applyRefund calls getPayid on it, so it must
     * be present before the user submits.
     */
    @Extra("order")
    MyOrderBean mOrderBean;

    public static final String EXTRA_TYPE="type";
    public static final String EXTRA_ORDER = "order";

    /**
     * Reason code sent to backPay; it stays 1 if the user never taps a reason row.
     */
    private int mReasonType = 1; // 默认原因1
    /**
     * Goods flag sent to backPay: 1 received, 2 not received, 0 if refund-only is submitted before
     * either goods row is tapped.
     */
    private int mGoodType = 0; // 是否收到货物

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        // Return-and-refund assumes the goods arrived, so it fixes mGoodType at 1 and hides the
        // question; refund-only shows the question and leaves mGoodType at 0 until a row is
        // tapped.
        if(type==1) {//退货退款
            setActionBarTitle("退货退款");
            mGoodType = 1; // 默认已收到货物
            mGoodStatusContainer.setVisibility(View.GONE);
            mLLHuoKuan.setVisibility(View.VISIBLE);
        } else {
            setActionBarTitle("仅退款");
            mGoodStatusContainer.setVisibility(View.VISIBLE);
            mLLKuan.setVisibility(View.VISIBLE);
        }
        // The adapter is built before registerBus, because both picture event handlers call into
        // mAdapter as soon as events can arrive.
        mAdapter = new GridLayoutAdapter(this,5);
        mGridLayout.setAdapter(mAdapter);
        updateUI(mOrderBean);
        registerBus(this);
    }

    // 选择图片后添加到列表
    @Subscribe
    public void onSelectPicEvent(SelectPicEvent<String> event) {
        if(event.list!=null && event.list.size()>0) {
            for(String img:event.list) {
                mAdapter.add("file://"+img);
            }
            mGridLayout.notifyChanged();
        }
    }

    // 删除图片后重绘布局
    @Subscribe
    public void onEvent(CommonEvent event) {
        // The delete event carries the images that remain, so the adapter is emptied and rebuilt
        // from that list instead of removing one entry; event.obj must be a List of ImageBean.
        if(event.type == UserConfig.EventType.DELETE_USER_PHOTO) {
            mAdapter.clear();
            List<ImageBean> list = (List<ImageBean>) event.obj;
            for (ImageBean bean:list) {
                mAdapter.add(bean.getImg());
            }
            mGridLayout.notifyChanged();
        }
    }

    // 更新退款订单信息
    private void updateUI(MyOrderBean bean) {
        // A missing order leaves prices and product rows as the layout defines them.
        if(bean!=null) {
            // Amounts are shown as whatever the getters return, with a ￥ sign in front.
            mTVFreight.setText("￥" + bean.getFreight());
            mTVTotalPrice.setText("￥" + bean.getTprice());
            if (bean.getProlist() != null && bean.getProlist().size() > 0) {
                List<MyOrderBean.ProList> list = bean.getProlist();
                View view;
                // 刷新列表先清理
                mProductContainer.removeAllViews();
                for (int i = 0; i < list.size(); i++) {
                    view = inflater.inflate(R.layout.my_order_list_item_sub, null);

                    SimpleDraweeView img = (SimpleDraweeView)view.findViewById(R.id.iv_img);
                    TextView title = (TextView)view.findViewById(R.id.tv_title);
                    TextView price = (TextView)view.findViewById(R.id.tv_price);
                    TextView num = (TextView)view.findViewById(R.id.tv_num);
                    // Products with an empty image URL keep the row's default image rather than
                    // loading an empty URI.
                    if(!TextUtils.isEmpty(list.get(i).getImg())) {
                        img.setImageURI(Uri.parse(list.get(i).getImg()));
                    }
                    title.setText(list.get(i).getTitle());
                    price.setText("￥"+list.get(i).getPrice());
                    num.setText("x"+list.get(i).getNum());

                    mProductContainer.addView(view);
                }
            }

        }
    }

    @Click({R.id.ll_good_no,R.id.ll_good_yes,R.id.ll_reason1,R.id.ll_reason2,R.id.ll_reason3,
    R.id.ll_reason4,R.id.ll_reason5,R.id.ll_reason6,R.id.ll_reason7,
            R.id.ll_reason8,R.id.ll_reason9,R.id.ll_reason10,R.id.tv_apply_refund})
    void click(View view) {
        // Each branch switches on the tapped row's id; the matching radio button is checked by
        // hand after the others are cleared, so exactly one in its group ends up checked.
        switch (view.getId()) {
            case R.id.ll_good_yes: {
                mRBGoodNo.setChecked(false);
                mRBGoodYes.setChecked(true);
                mGoodType = 1;
                break;
            }
            case R.id.ll_good_no: { // 没收到货
                mRBGoodYes.setChecked(false);
                mRBGoodNo.setChecked(true);
                mGoodType = 2;
                break;
            }

            // Every reason row first clears all ten buttons through clearReason, then checks its
            // own and records the code.
            case R.id.ll_reason1: {
                clearReason();
                mRBReason1.setChecked(true);
                mReasonType = 1;
                break;
            }
            case R.id.ll_reason2: {
                clearReason();
                mRBReason2.setChecked(true);
                mReasonType = 2;
                break;
            }
            case R.id.ll_reason3: {
                clearReason();
                mRBReason3.setChecked(true);
                mReasonType = 3;
                break;
            }
            case R.id.ll_reason4: {
                clearReason();
                mRBReason4.setChecked(true);
                mReasonType = 4;
                break;
            }
            case R.id.ll_reason5: {
                clearReason();
                mRBReason5.setChecked(true);
                mReasonType = 5;
                break;
            }
            case R.id.ll_reason6: {
                clearReason();
                mRBReason6.setChecked(true);
                mReasonType = 6;
                break;
            }
            case R.id.ll_reason7: {
                clearReason();
                mRBReason7.setChecked(true);
                mReasonType = 7;
                break;
            }
            case R.id.ll_reason8: {
                clearReason();
                mRBReason8.setChecked(true);
                mReasonType = 8;
                break;
            }
            case R.id.ll_reason9: {
                clearReason();
                mRBReason9.setChecked(true);
                mReasonType = 9;
                break;
            }
            case R.id.ll_reason10: {
                clearReason();
                mRBReason10.setChecked(true);
                mReasonType = 5;
                break;
            }
            case R.id.tv_apply_refund: {
                applyRefund();
                break;
            }

        }
    }

    // 清除所有原因的选中状态
    private void clearReason() {
        // Unchecks every reason button so the next setChecked leaves only one selected.
        mRBReason1.setChecked(false);
        mRBReason2.setChecked(false);
        mRBReason3.setChecked(false);
        mRBReason4.setChecked(false);
        mRBReason5.setChecked(false);
        mRBReason6.setChecked(false);
        mRBReason7.setChecked(false);
        mRBReason8.setChecked(false);
        mRBReason9.setChecked(false);
        mRBReason10.setChecked(false);
    }

    // 提交退款申请
    private void applyRefund() {
        // Empty text is allowed; anything over 120 characters, for example 121, is rejected with a
        // message and no request is sent.
        String reason = mETReason.getText().toString();
        if(reason.length()>120) {
            showMessage("退款说明不能超过120字");
            return;
        }

        // Arguments go in order pay id, reason code, description, type, goods flag and image URIs;
        // the reply comes back later as a RequestEvent handled by onRefundEvent.
        mPresenter.backPay(mOrderBean.getPayid(),mReasonType,reason,type,mGoodType,mAdapter.getList());

    }

    @Subscribe
    public void onRefundEvent(RequestEvent event) {
        // RequestEvent is shared by other requests, so only MALL_BACK_PAY results are handled
        // here; a failure shows the server message and keeps the form open.
        if (event.mApi == ServerAPIConfig.Api.MALL_BACK_PAY) {
            if(event.mBaseBean.getSuccess()== ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                 showMessage("客官，您的退款请求正在受理，我们会在7个工作日给与您处理结果，请耐心等待！");
                // CLEAR_TOP removes activities above an existing coupon screen in the task, and
                // finish closes this page as well.
                MyCouponActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
                this.finish();
            } else {
                showMessage(event.mJsonBean.getMessage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching a destroyed
        // activity.
        unregisterBus(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is ended in onPause, so each visible period is counted
        // once.
        MobclickAgent.onPageStart(RefundActivity.class.getName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(RefundActivity.class.getName()); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }

}
