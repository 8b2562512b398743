/*
 * Checkout screen that either creates a new order from the cart items passed in, or pays an
 * existing order identified by an order id extra. In the new-order path it lists the items, sums
 * count and price, loads the default address and the freight quote, validates the form and submits
 * the order, then hands over to the order detail screen. In the existing-order path it asks for a
 * pay number, then the order detail, then starts the Alipay, WeChat or UnionPay flow. Results from
 * all three payment channels end in paySuccess, payFailure or payCancel. Presenter replies arrive
 * as bus events, received only between onResume and onPause.
 */
package com.sz.order.view.activity.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.AddressBean;
import com.sz.order.bean.CartBean;
import com.sz.order.bean.CartItemBean;
import com.sz.order.bean.CouponOrderBean;
import com.sz.order.bean.FreightBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.MyOrderBean;
import com.sz.order.bean.PayBean;
import com.sz.order.bean.PayResult;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.CommonViewUtils;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.Md5;
import com.sz.order.common.util.ScreenUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.AlipayTaskEvent;
import com.sz.order.eventbus.event.CheckOrderEvent;
import com.sz.order.eventbus.event.GetUserAddrEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.presenter.PayPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.service.CheckOrderService_;
import com.sz.order.view.activity.IOrdering;
import com.sz.order.widget.switchbutton.SwitchButton;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Description: 去结算，下单界面
 */
@EActivity(R.layout.activity_ordering)
public class OrderingActivity extends BaseActivity implements IOrdering {
    /**
     * Used as Message.what so the handler can tell an Alipay result posted from the worker thread
     * in onAlipayTaskEvent.
     */
    public static final int SDK_PAY_FLAG = 16;
    public static final String EXTRA_PRODUCT_LIST = "p_list";
    public static final String EXTRA_ORDER_ID = "order_id";
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.rl_address)
    RelativeLayout mRLAddressContainer;
    @Extra("p_list")
    ArrayList<CartBean> mBean;
    @ViewById(R.id.ll_product_container)
    LinearLayout mLLProductContainer;
    //包含商品数量
    @ViewById(R.id.tv_sum_count)
    TextView mTVSumCount;
    //商品总金额
    @ViewById(R.id.tv_sum_price)
    TextView mTVSumPrice;
    //收货人
    @ViewById(R.id.tv_receiver)
    TextView mTVReceiver;
    //收货人电话
    @ViewById(R.id.tv_phone)
    TextView mTVPhone;
    //收货地址
    @ViewById(R.id.tv_address_detail)
    TextView mTVAddressDetail;
    //运费
    @ViewById(R.id.tv_freight)
    TextView mTVFreight;
    //订单金额
    @ViewById(R.id.tv_total_price)
    TextView mTVTotalPrice;
    //可用爱牙币抵扣的钱
    @ViewById(R.id.tv_dikou)
    TextView mTVDikou;
    @ViewById(R.id.rl_dikou)
    RelativeLayout mRLDikou;
    @ViewById(R.id.rbWeixin)
    RadioButton mRBWeixin;
    @ViewById(R.id.rbAlipay)
    RadioButton mRBAlipay;
    @ViewById(R.id.rbYinlian)
    RadioButton mRBYinlian;
    @ViewById(R.id.layoutWeixin)
    View mWXLayout;
    @ViewById(R.id.sb_is_bill)
    SwitchButton mSBBill;
    @ViewById(R.id.et_bill)
    EditText mETBill;
    @ViewById(R.id.et_message)
    EditText mETMessage;
    @ViewById(R.id.sb_dikou)
    SwitchButton mSBDikou;
    @ViewById(R.id.ll_container)
    LinearLayout mContainer;


    @ViewById(R.id.tv_no_address)
    TextView mTVNoAddress;

    @Extra("order_id")
    String mOrderId;

    @SystemService
    LayoutInflater inflater;

    /**
     * Running totals filled by countsum; they start at zero and are only added to, so countsum
     * should run once per screen.
     */
    private int mCount = 0;
    private float mProductSumPrice;

    @Bean
    UserPresenter mUserPresenter;
    @Bean
    MallPresenter mMallPresenter;
    @Bean
    PayPresenter mPayPresenter;

    private AddressBean mAddressBean;
    private FreightBean mFreightBean;
    private MyOrderBean mMyOrderBean;

    /**
     * Payment channel used for new orders; it starts as Alipay, matching the preselected radio,
     * and is changed only by the layout clicks in click.
     */
    private UserConfig.PayType mPayType = UserConfig.PayType.Alipay;

    /**
     * Kept so onDestroy can unregister the same instance registered in afterViewsInit.
     */
    private WXPayReceiver receiver;

    /**
     * Turns the "wx_pay" local broadcast into a payment outcome for the current mPayId.
     */
    private class WXPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("wx_pay")) {
                    // When the extra is absent the default -2 is used, so a broadcast without
                    // errCode is handled as a cancel, not a failure.
                    int errCode = intent.getIntExtra("errCode", -2);
                    LogUtils.i("" + errCode);
                    switch (errCode) {
                        case 0:
                            paySuccess(mPayId);
                            break;
                        case -2:
                            //取消支付
                            payCancel();
                            break;
                        default:
                            payFailure();
                            break;
                    }
                }

            }
        }
    }

    //receive the result from sdk
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // The "result" string is the raw PayTask.pay return value placed in the bundle
                    // by onAlipayTaskEvent.
                    String payParams = msg.getData().getString("result");
                    doAlipayResult(mPayId, payParams);
                    break;
            }
        }
    };


    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        // Hides the WeChat option when the WeChat app is missing, so that channel cannot be
        // chosen.
        if (!mApp.mIwxapi.isWXAppInstalled()) {
            mWXLayout.setVisibility(View.GONE);
        }

        receiver = new WXPayReceiver();
        IntentFilter filter = new IntentFilter("wx_pay");
        // Registered before either mode starts so a WeChat result can be caught in both the
        // new-order and the existing-order flow.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        mApp.mIwxapi.isWXAppInstalled();

        // A non-empty order id selects the existing-order mode: the form container is hidden and
        // only the pay number request is sent; its reply drives the rest through onEvent.
        if (!TextUtils.isEmpty(mOrderId)) {
            mContainer.setVisibility(View.GONE);
            mMallPresenter.orderPayno(mOrderId, paytype);
        } else {
            // updateUI must run before the freight reply arrives, because countTotalPrice adds
            // freight to mProductSumPrice, which countsum fills.
            updateUI();
            getAddress();
            getFreight();
            mSBBill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mETBill.setVisibility(View.VISIBLE);
                    } else {
                        mETBill.setVisibility(View.GONE);
                    }
                }
            });
            // Toggling the coin deduction recomputes the total; countTotalPrice reads
            // mFreightBean, so this needs the freight reply to have arrived.
            mSBDikou.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mTVTotalPrice.setText("￥" + countTotalPrice());
                }
            });
            ScreenUtils.closeSoftKeyboard(OrderingActivity.this);
        }
    }


    /**
     * Payment layouts act as a radio group: each clears all three buttons and checks one, so
     * exactly one stays checked and mPayType follows it.
     */
    @Click({R.id.layoutAlipay, R.id.layoutWeixin, R.id.layoutYinlian, R.id.rl_address, R.id.tv_submit, R.id.tv_no_address})
    void click(View v) {
        switch (v.getId()) {
            case R.id.layoutAlipay:
                clearRadioState();
                mRBAlipay.setChecked(true);
                mPayType = UserConfig.PayType.Alipay;
                break;
            case R.id.layoutWeixin:
                clearRadioState();
                mRBWeixin.setChecked(true);
                mPayType = UserConfig.PayType.Weixin;
                break;
            case R.id.layoutYinlian:
                clearRadioState();
                mRBYinlian.setChecked(true);
                mPayType = UserConfig.PayType.Yinlan;
                break;
            case R.id.rl_address:
            case R.id.tv_no_address:
                // Both the address block and the no-address hint open the address list; onResume
                // reloads the address when the user comes back.
                MyAddressActivity_.intent(this).start();
                break;
            case R.id.tv_submit:
                // Submission checks run in order: login, address, message length over 200, then,
                // only with the invoice switch on, a non-empty title of at most 120 characters.
                // The first failing check shows its message and stops.
                if (!mApp.mUserPrefs.isLogin().get()) {
                    LoginActivity_.intent(this).start();
                    return;
                }
                if (mAddressBean == null) {
                    showMessage("您还没有收货信息，请设置");
                    return;
                }

                if (mETMessage.getText().toString().length() > 200) {
                    showMessage("客官，留言不能超过200字哦~");
                    return;
                }
                if (mSBBill.isChecked()) {
                    if (TextUtils.isEmpty(mETBill.getText().toString())) {
                        showMessage("客官，还没有填写发票抬头哦~");
                        return;
                    }
                    if (mETBill.getText().toString().length() > 120) {
                        showMessage("客官，发票抬头不能超过120字哦~");
                        return;
                    }
                }
                // The anonymous flag is always false here, and the invoice text is passed even
                // when the invoice switch is off.
                makeOrder(mAddressBean, mPayType.getValue(), false, mSBDikou.isChecked(), mETMessage.getText().toString(), mETBill.getText().toString());
                break;

        }
    }


    /**
     * Reduces each cart entry to product id and quantity before sending; the reply comes back as a
     * MALL_MAKE_ORDER RequestEvent.
     */
    private void makeOrder(AddressBean address, int paytype, boolean isAnonymous, boolean isOff, String comment, String invoiceTitle) {
        ArrayList<CartItemBean> list = new ArrayList();
        for (CartBean bean : mBean) {
            list.add(new CartItemBean(bean.getItem().getPid(), bean.getItem().getNum()));
        }
        mMallPresenter.makeOrder(list, address, paytype, isAnonymous, isOff, comment, invoiceTitle);
    }

    /**
     * 获取运费
     */
    private void getFreight() {
        // The whole cart item objects are sent, not just ids; the reply arrives as
        // MALL_GET_FREIGHT.
        List<Object> list = new ArrayList<>();
        for (CartBean bean : mBean) {
            list.add(bean.getItem());
        }
        mMallPresenter.getFreight(list);
    }

    /**
     * Pay type used only in the existing-order mode when requesting the pay number.
     */
    @Extra("type")
    int paytype;


    /**
     * With isAll false, shows the first two items and then a "show remaining" row. For 5 items,
     * index is 0 and 1 for the first two; on the third item it equals 2, so the row reads 显示剩余3件
     * and the loop stops. With 2 or fewer items the row never appears.
     */
    private void showProList(boolean isAll) {
        // Cleared first because the remaining-items click calls this again with isAll true to
        // redraw the full list.
        mLLProductContainer.removeAllViews();
        final int remain = 2;
        int index = 0;
        for (CartBean bean : mBean) {
            if (!isAll) {
                if (index++ == remain) {
                    String hideItem = "显示剩余" + (mBean.size() - remain) + "件";
                    CommonViewUtils.addHideItemView(mLLProductContainer, hideItem, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProList(true);
                        }
                    });
                    break;
                }
            }
            View v = inflater.inflate(R.layout.layout_product_item, null);
            SimpleDraweeView image = (SimpleDraweeView) v.findViewById(R.id.iv_img);
            TextView title = (TextView) v.findViewById(R.id.tv_title);
            TextView count = (TextView) v.findViewById(R.id.tv_count);
            TextView unitPrice = (TextView) v.findViewById(R.id.tv_unit_price);
            // The image URI is set only when there is an image path, leaving the view's default
            // otherwise.
            if (!TextUtils.isEmpty(bean.getItem().getImg())) {
                image.setImageURI(Uri.parse(bean.getItem().getImg()));
            }
            title.setText(bean.getItem().getTitle());
            unitPrice.setText("￥" + bean.getItem().getPrice());
            count.setText("X" + bean.getItem().getNum());
            mLLProductContainer.addView(v);
        }
    }

    private void updateUI() {
        // A null cart extra only shows a message; the totals stay at zero.
        if (mBean == null) {
            showMessage("没有记录");
        } else {
            countsum();
            showProList(false);
            mTVSumCount.setText(String.format("共%d件商品：", mCount));
            mTVSumPrice.setText("￥" + DataUtils.twoDiget(mProductSumPrice));
        }
    }


    private void countsum() {
        for (CartBean bean : mBean) {
            mCount += bean.getItem().getNum();
            mProductSumPrice += bean.countPrice();
        }
    }

    private void clearRadioState() {
        mRBAlipay.setChecked(false);
        mRBWeixin.setChecked(false);
        mRBYinlian.setChecked(false);
    }

    /**
     * Order total is product sum plus freight, minus the coin deduction when that switch is on.
     * With sum 100, freight "10" and reprice "5": 105.00 with the switch on, 110.00 with it off. A
     * result of zero or below becomes "0.00". mFreightBean must be non-null.
     */
    private String countTotalPrice() {
        String str;
        if (mSBDikou.isChecked()) {
            str = DataUtils.twoDiget(mProductSumPrice + DataUtils.str2Float(mFreightBean.getFreight()) - DataUtils.str2Float(mFreightBean.getReprice()));
        } else {
            str = DataUtils.twoDiget(mProductSumPrice + DataUtils.str2Float(mFreightBean.getFreight()));
            LogUtils.e("运费  : ---------- " + mFreightBean.getFreight());
        }
        // The formatted string is parsed back to compare, so the clamp works on the two-decimal
        // value.
        if (DataUtils.str2Float(str) <= 0) {
            str = "0.00";
        }
        return str;
    }


    private void getAddress() {
        // The reply arrives as GetUserAddrEvent and is handled by getAddrEvent.
        mUserPresenter.getUserAddr(false);
    }

    /**
     * The address block and the no-address hint are always toggled as a pair so only one shows.
     */
    private void showAddress() {
        mTVNoAddress.setVisibility(View.GONE);
        mRLAddressContainer.setVisibility(View.VISIBLE);
    }

    private void showNoAddress() {
        mRLAddressContainer.setVisibility(View.GONE);
        mTVNoAddress.setVisibility(View.VISIBLE);
    }

    /**
     * A null address leaves the views as they were.
     */
    private void setAddressUI(AddressBean address) {
        if (address != null) {
            mTVReceiver.setText(address.getName());
            mTVPhone.setText(address.getPhone());
            mTVAddressDetail.setText(address.getFullZone() + address.getAddress());
            showAddress();
        }
    }

    @Subscribe
    public void getAddrEvent(GetUserAddrEvent event) {
        // Non-success replies are ignored, so the previous address and UI stay.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                List<AddressBean> addrlist = event.mJsonBean.getResult().getList();
                // Only the entry flagged isfirst == 1 is taken; if none is flagged, mAddressBean
                // keeps its earlier value and the display is not changed.
                for (AddressBean bean : addrlist) {
                    if (bean.getIsfirst() == 1) {
                        mAddressBean = bean;
                        break;
                    }
                }
                if (mAddressBean != null) {
                    setAddressUI(mAddressBean);
                }
            } else {
                // An empty list clears the address, so submit will then ask the user to set one.
                mAddressBean = null;
                showNoAddress();

            }
        }
    }

    /**
     * Pay id of the order being paid, set from either the make-order reply or the order detail
     * reply; paySuccess and onCheckOrder use it.
     */
    private String mPayId;

    @Subscribe
    public void onEvent(RequestEvent event) {
        // One subscriber serves every presenter reply, told apart by event.mApi; each branch casts
        // mJsonBean to the result type of its API.
        if (event.mApi == ServerAPIConfig.Api.MALL_MAKE_ORDER) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                List<String> list = new ArrayList<>();
                for (CartBean bean : mBean) {
                    list.add(bean.getItem().getPid());
                }
                // After a successful order the purchased products are removed from the cart by
                // product id.
                mMallPresenter.deleteCart(list, false);
                JsonBean<CouponOrderBean> jsonBean = event.mJsonBean;
                CouponOrderBean orderBean = jsonBean.getResult();
                if (orderBean != null) {
                    mPayId = orderBean.getPayid();
                    // New orders are not paid here; the detail screen gets the pay id and chosen
                    // type, and this screen closes.
                    MyOrderDetailActivity_.intent(this).extra("id", mPayId)
                            .extra("PayType", mPayType.getValue()).start();
                    finish();
                }
            } else {
                showMessage(event.mJsonBean.getMessage());
            }
        } else if (event.mApi == ServerAPIConfig.Api.MALL_CHECK_ORDER) {
            // nothing to do
        } else if (event.mApi == ServerAPIConfig.Api.MALL_GET_FREIGHT) {
            // A freight failure closes the screen, since the total cannot be computed without it.
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                JsonBean<FreightBean> jsonBean = event.mJsonBean;
                mFreightBean = jsonBean.getResult();
                if (mFreightBean != null) {
                    mTVFreight.setText("￥" + mFreightBean.getFreight());
                    // The coin deduction row is shown only when the quote offers coins; it stays
                    // hidden otherwise.
                    if (mFreightBean.getYabi() > 0) {
                        mTVDikou.setText(String.format("可用%d爱牙币抵%s元：", mFreightBean.getYabi(), mFreightBean.getReprice()));
                        mRLDikou.setVisibility(View.VISIBLE);
                    }

                    mTVTotalPrice.setText("￥" + countTotalPrice());
                }
            } else {
                showMessage(event.mJsonBean.getMessage());
                finish();
            }

        } else if (event.mApi == ServerAPIConfig.Api.MALL_ORDER_DETAIL) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                JsonBean<MyOrderBean> jsonBean = event.mJsonBean;
                mMyOrderBean = jsonBean.getResult();
                if (mMyOrderBean != null) {
                    mPayId = mMyOrderBean.getPayid();
                    // Amount due is price plus freight minus deduction; an amount of zero or less
                    // skips the payment SDK and goes straight to paySuccess.
                    double p = mMyOrderBean.getPrice() + mMyOrderBean.getFreight() - mMyOrderBean.getReprice();
                    if (p <= 0) {
                        paySuccess(mPayId);
                    } else {
                        // mPayRet comes from the MALL_ORDER_PAYNO reply, which triggers this
                        // detail request, so it is set by now. The first product's title is passed
                        // for two arguments.
                        PayBean bean = new PayBean(mPayRet.getPayid(), mPayRet.getPayno(), mPayRet.getPayret(), (float) p, mMyOrderBean.getPaytype(), mMyOrderBean.getProlist().get(0).getTitle(), mMyOrderBean.getProlist().get(0).getTitle());
                        callPaySdk(bean);
                    }
                } else {
                    showMessage("订单不存在");
                    finish();
                }
            } else {
                showMessage(event.mJsonBean.getMessage());
                finish();
            }
        } else if (event.mApi == ServerAPIConfig.Api.MALL_ORDER_PAYNO) {
            // First step of the existing-order flow: the pay number reply is stored and then used
            // to fetch the order detail.
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                JsonBean<CouponOrderBean> jsonBean = event.mJsonBean;
                mPayRet = jsonBean.getResult();
                if (mPayRet != null) {
                    mMallPresenter.getOrderDetail(mPayRet.getPayid());
                }
            } else {
                showMessage(event.mJsonBean.getMessage());
                finish();
            }

        }
    }

    /**
     * Holds the pay number reply between the MALL_ORDER_PAYNO and MALL_ORDER_DETAIL steps.
     */
    private CouponOrderBean mPayRet;


    @Subscribe
    public void onCheckOrder(CheckOrderEvent event) {
        // Reacts only to checks started by this class for the current pay id; paySuccess passes
        // getClass().getSimpleName() as the source.
        if (getClass().getSimpleName().equals(event.from) && mPayId.equals(event.payid)) {
            String receiver, phone, address, total_price, payid;
            // Receipt data comes from the chosen address and computed total for a new order, or
            // from the fetched order detail in the existing-order mode.
            if (TextUtils.isEmpty(mOrderId)) {
                receiver = mAddressBean.getName();
                phone = mAddressBean.getPhone();
                address = mAddressBean.getFullZone() + mAddressBean.getAddress();
                total_price = countTotalPrice();
                payid = mPayId;
            } else {
                receiver = mMyOrderBean.getUname();
                phone = mMyOrderBean.getPhone();
                address = mMyOrderBean.getCityzone() + mMyOrderBean.getAddress();
                total_price = DataUtils.twoDiget((float) (mMyOrderBean.getPrice() + mMyOrderBean.getFreight() - mMyOrderBean.getReprice()));
                payid = mMyOrderBean.getPayid();
            }
            // The success screen opens whatever the check result is.
            PaySuccessActivity_.intent(this)
                    .extra("receiver", receiver)
                    .extra("phone", phone)
                    .extra("address", address)
                    .extra("total_price", total_price)
                    .extra("payid", payid)
                    .start();
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            } else {
                // When the check did not succeed, CheckOrderService is started with the pay id.
                CheckOrderService_.intent(this).extra("payid", mPayId).start();
            }
            finish();
        }
    }


    /**
     * Alipay takes subject, body, pay number and price; WeChat and UnionPay take only the trade
     * number. Any other pay type does nothing.
     */
    private void callPaySdk(PayBean bean) {
        if (bean.getPaytype() == UserConfig.PayType.Alipay.getValue()) {
            mPayPresenter.aliPay(bean.getSubject(), bean.getBody(), bean.getPayno(), bean.getPrice());
        } else if (bean.getPaytype() == UserConfig.PayType.Weixin.getValue()) {
            startWXPayActivity(bean.getTradeno());
        } else if (bean.getPaytype() == UserConfig.PayType.Yinlan.getValue()) {
            startUnionPayActivity(bean.getTradeno());
        }
    }

    /**
     * 银联支付
     *
     * @param payret
     */
    public void startUnionPayActivity(String payret) {
        LogUtils.i("payret : " + payret);
        /*************************************************
         * 步骤2：通过银联工具类启动支付插件
         ************************************************/
        UPPayAssistEx.startPayByJAR(OrderingActivity.this, PayActivity.class, null, null, payret, "00");
    }

    // 此方法为接收银联返回的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*************************************************
         * 步骤3：处理银联手机支付控件返回的支付结果
		 ************************************************/
        if (data == null) {
            return;
        }

        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        switch (requestCode) {
            // 银联回调
            case 10:
                // The plugin reports its outcome as a "pay_result" string; an empty value or any
                // other string is ignored and the screen stays open.
                String payResult = data.getExtras().getString("pay_result");
                LogUtils.i("银联回调 ： " + resultCode + " result =  " + payResult);
                if (!TextUtils.isEmpty(payResult)) {
                    if (payResult.equalsIgnoreCase("success")) {
                        paySuccess(mPayId);
                    } else if (payResult.equalsIgnoreCase("fail")) {
                        payFailure();
                    } else if (payResult.equalsIgnoreCase("cancel")) {
                        payCancel();
                    }
                }
                break;
        }
    }

    /**
     * 微信支付
     *
     * @param payret
     */
    public void startWXPayActivity(String payret) {
        LogUtils.i("payret : " + payret);

        // The timestamp is in seconds and the nonce is the MD5 of that timestamp, so both are set
        // before they enter the signature.
        PayReq req = new PayReq();
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";
        req.prepayId = payret;
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.nonceStr = Md5.getMD5(req.timeStamp);
        req.packageValue = "Sign=WXPay";

        // The six signed fields mirror the request fields; genSign sorts them, so their order in
        // this list does not matter.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        req.sign = genSign(signParams);

        LogUtils.i("ws pay : " + req.toString());

        // The outcome arrives later as the "wx_pay" local broadcast handled by WXPayReceiver.
        AiYaApplication.getInstance().mIwxapi.sendReq(req);
    }

    /**
     * Builds the request signature: drops empty values, turns each pair into "name=value&", sorts
     * these strings case-insensitively, joins them, appends the key entry and hashes the result
     * with Md5.getMD5ForWX. For example appid, noncestr, package, partnerid, prepayid, timestamp
     * give "appid=..&noncestr=..&...&timestamp=..&key=..".
     */
    private String genSign(List<NameValuePair> params) {

        ArrayList<String> list = new ArrayList<>();
        for (NameValuePair p : params) {
            if (!TextUtils.isEmpty(p.getValue()))
                list.add(p.getName() + "=" + p.getValue() + "&");
        }
        int size = list.size();
        String[] arrayToSort = list.toArray(new String[size]);
        Arrays.sort(arrayToSort, String.CASE_INSENSITIVE_ORDER);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            sb.append(arrayToSort[i]);
        }
        sb.append("key=YOUR_WX_API_KEY");
        String md5str = Md5.getMD5ForWX(sb.toString());
        LogUtils.d("after md5 sign : " + md5str);
        return md5str;
    }


    @Subscribe
    public void onAlipayTaskEvent(final AlipayTaskEvent event) {
        LogUtils.i("event : onAlipayTaskEvent -- ");
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderingActivity.this);
                String result = alipay.pay(event.payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付宝支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝支付结果回调
     */

    public void doAlipayResult(String payid, String result) {
        // Parses the raw PayTask string and branches on its status code: 9000 goes to paySuccess,
        // 8000 only shows a message and keeps the screen open, 6001 goes to payCancel, and
        // anything else to payFailure.
        PayResult payResult = new PayResult(result);
        payResult.getResult();

        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为“9000”则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            paySuccess(payid);
        } else if (TextUtils.equals(resultStatus, "8000")) {
            showMessage("支付结果确认中");
        } else if (TextUtils.equals(resultStatus, "6001")) {
            payCancel();
        } else {
            // 其他值判断为支付失败
            payFailure();
        }
    }

    /**
     * Failure and cancel close the screen at once, with no order check.
     */
    private void payFailure() {
        showMessage("支付失败");
        finish();

    }

    private void payCancel() {
        showMessage("取消支付");
        finish();
    }

    /**
     * Success does not close the screen; the order check reply in onCheckOrder opens the success
     * screen and then finishes.
     */
    private void paySuccess(String payid) {
        showMessage("支付成功");
        mMallPresenter.checkOrder(payid, getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy before afterViewsInit registered the receiver.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus registration lives in onResume/onPause, so replies that arrive while paused are not
        // received.
        registerBus(this);
        MobclickAgent.onPageStart(OrderingActivity.class.getName());
        MobclickAgent.onResume(this);
        // Reloads the address every time the screen returns, so a change made in the address list
        // shows up.
        getAddress();
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, mirroring registration after super.onResume.
        unregisterBus(this);
        MobclickAgent.onPageEnd(OrderingActivity.class.getName());
        MobclickAgent.onPause(this);
        super.onPause();
    }

}
