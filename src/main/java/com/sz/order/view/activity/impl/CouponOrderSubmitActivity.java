/*
 * Runs the checkout for one review coupon. It shows the order, lets the user pick Alipay, WeChat
 * or UnionPay and a phone number, has PayPresenter create the order, and then hands it to a
 * payment SDK. There are two entry paths. Opened from a coupon detail (detailBean set,
 * needCreateNewOrder false), it waits for the user to submit. Opened from a stored order
 * (orderDetailBean set, needCreateNewOrder true), it reuses that order and calls the SDK at once.
 * Payment results return through a Handler message for Alipay, a local "wx_pay" broadcast for
 * WeChat, and onActivityResult for UnionPay. On success each calls getPayResult, whose
 * CheckCouponEvent opens the success screen. The fields payid, orderBean and paytype are shared by
 * these paths and are read when a result arrives.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.CouponDetailBean;
import com.sz.order.bean.CouponOrderBean;
import com.sz.order.bean.CouponOrderDetailBean;
import com.sz.order.bean.PayResult;
import com.sz.order.common.AiYaApplication;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.Constans;
import com.sz.order.common.util.DESUtils;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.Md5;
import com.sz.order.common.util.ToastUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.AlipayTaskEvent;
import com.sz.order.eventbus.event.CheckCouponEvent;
import com.sz.order.eventbus.event.CreateCouponOrderEvent;
import com.sz.order.presenter.MyCouponPresenter;
import com.sz.order.presenter.PayPresenter;
import com.sz.order.service.CheckOrderService_;
import com.sz.order.view.activity.ICouponOrderSubmit;
import com.sz.order.widget.LoadingFragment;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * AndroidAnnotations generates CouponOrderSubmitActivity_, which binds the layout, views, extras
 * and beans; code that opens this screen uses that generated class's intent builder.
 */
@EActivity(R.layout.activity_coupon_order_submit)
public class CouponOrderSubmitActivity extends BaseActivity implements ICouponOrderSubmit {

    /**
     * Request code for ModifyPhoneActivity; onActivityResult matches it to take the new phone
     * number.
     */
    private static final int MODIFY_PHONE = 17;
    /**
     * 调用支付宝插件 返回值
     */
    public static final int SDK_PAY_FLAG = 16;
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @Extra("CouponDetailBean")
    CouponDetailBean detailBean;
    @Bean
    MyCouponPresenter mCouponPresenter;
    /**
     * Stays -1 when the extra is absent; it is only passed on to deleteOrder.
     */
    @Extra("typeId")
    int typeId = -1;
    /**
     * Chooses the init path and whether payFail offers to rebuild the order.
     */
    @Extra("needCreateNewOrder")
    boolean needCreateNewOrder;
    @Extra("CouponOrderDetailBean")
    CouponOrderDetailBean orderDetailBean;
    @ViewById
    TextView tvTitle, tvTotalPrice, tvPrice, tvPhone, tvPhoneInfo;
    @ViewById
    RadioButton rbYinlian, rbWeixin, rbAlipay;
    @ViewById
    RelativeLayout layoutYinlian, layoutWeixin, layoutAlipay,layoutDiyong;
    /**
     * Holds a payment layout id (layoutAlipay, layoutWeixin or layoutYinlian), not a RadioButton
     * id; submitOrder maps it to paytype.
     */
    private int currentRb;
    private String phone;
    private int couponId;
    @Bean
    PayPresenter mPresenter;
    private LoadingFragment dialog;
    /**
     * Set by init from orderDetailBean or by onCouponOrderCreatedEvent; every payment-result path
     * reads it to query the server.
     */
    private String payid;
    /**
     * Non-null only after a successful order creation; getTradeno and onPayResultEvent check it
     * before orderDetailBean.
     */
    private CouponOrderBean orderBean;
    /**
     * Assigned only in submitOrder; getTradeno compares it with 1 when orderBean is set.
     */
    private int paytype;
    private WXPayReceiver receiver;
    /**
     * Only ever 1 in this class, and isOff stays 0; both are sent as-is when the order is created.
     */
    private int buyCount = 1;
    private int isOff = 0; // 是否使用金币折扣
    /**
     * Covers the screen while init runs; setOrderView or the retry branch dismisses it. The
     * separate dialog field is shown only for UnionPay result checks.
     */
    private LoadingFragment loadingDialog;
    @ViewById
    ScrollView scrollView;
    @ViewById
    View layoutPay;

    @Override
    @AfterViews
    public void afterViewsInit() {
        toolbarInit(mToolbar);
        if (!mApp.mIwxapi.isWXAppInstalled()) {
            layoutWeixin.setVisibility(View.GONE);
        }
        registerBus(this);
        if (detailBean == null && orderDetailBean == null) {
            showErrorMessage();
        } else {
            init();
        }
    }

    private void getMyGold() {
    }

    /**
     * The total equals the unit price, so a price of "0" gives 0.0 and hides the pay block;
     * submitting then creates the order and skips the SDK.
     */
    public void setOrderView(CouponDetailBean detailBean) {
        layoutDiyong.setVisibility(View.GONE);//点评券不显示使用金币抵用
        tvTitle.setText(detailBean.getTitle());
        tvPrice.setText(detailBean.price + "元");
        tvTotalPrice.setText(getTotalPrice() + "元");
        tvPhone.setText(phone);
        if (TextUtils.isEmpty(phone)) {
            tvPhoneInfo.setText("请输入手机号");
        } else {
            tvPhoneInfo.setText("修改手机号");
        }
        if (getTotalPrice() <= 0) {
            findViewById(R.id.layoutPay).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layoutPay).setVisibility(View.VISIBLE);
        }
        scrollView.setVisibility(View.VISIBLE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    /**
     * 获取总价
     *
     * @return 单张点评券的价格
     */
    private float getTotalPrice() {

        return DataUtils.str2Float(detailBean.price);
    }

    /**
     * Each RadioButton sits in its own layout rather than one group, so the others are unchecked
     * by hand to keep a single choice.
     */
    private void clearRadioState() {
        rbAlipay.setChecked(false);
        rbWeixin.setChecked(false);
        rbYinlian.setChecked(false);
    }

    /**
     * The scroll view stays invisible until setOrderView fills it, so the user never sees empty
     * fields.
     */
    private void init() {
        scrollView.setVisibility(View.INVISIBLE);

        if (loadingDialog == null) {
            loadingDialog = new LoadingFragment();
        }
        loadingDialog.show(getSupportFragmentManager(), "");
        // This is the only place the WeChat receiver is registered; onDestroy unregisters it only
        // when it exists.
        receiver = new WXPayReceiver();
        IntentFilter filter = new IntentFilter("wx_pay");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // Coming from the coupon detail, selection defaults to Alipay by its layout id, which is
        // the value submitOrder compares against.
        if (detailBean != null && !needCreateNewOrder) { //购买详情界面进入


            couponId = detailBean.id;
            currentRb = layoutAlipay.getId();
            phone = mApp.getUserPhoneForOrder();
            getMyGold();
            setOrderView(detailBean);

        }

        // Retry path. It takes coupon id, pay type, phone and payid from the stored order instead
        // of creating a new one.
        if (orderDetailBean != null && needCreateNewOrder) { // 订单界面 支付失败时重新创建


            CouponOrderDetailBean.CopinfoBean cinfo = orderDetailBean.getCopinfo();
            couponId = cinfo.couponid;
            setPayTypeUI(orderDetailBean.getPaytype());
            phone = orderDetailBean.getPhone();
            payid = orderDetailBean.payid;
            // A stored price of zero or less needs no SDK, so the server is asked for the result
            // straight away.
            if (DataUtils.str2Float(orderDetailBean.price) <= 0) {
                getPayResult(payid);
            } else {
                CouponOrderBean ob = new CouponOrderBean();
                // The stored paycode is DES-encoded again and its tradeno goes into payret, the
                // field getTradeno reads for non-Alipay types.
                ob.setPaycode(DESUtils.DESencodeECB(orderDetailBean.getPaycode()));
                ob.setPayid(orderDetailBean.payid);
                ob.setPayno(orderDetailBean.payno);
                ob.setPayret(orderDetailBean.getTradeno());
                callPaySdk(detailBean, ob, DataUtils.str2Float(orderDetailBean.price), orderDetailBean.getPaytype());
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Maps 1 to Alipay, 2 to UnionPay and 3 to WeChat; any other value falls back to Alipay. It
     * stores the same R.id layout ids that onClick stores.
     */
    private void setPayTypeUI(int paytype) {
        clearRadioState();
        switch (paytype) {
            case 1:
                rbAlipay.setChecked(true);
                currentRb = R.id.layoutAlipay;
                break;
            case 2:
                rbYinlian.setChecked(true);
                currentRb = R.id.layoutYinlian;
                break;
            case 3:
                rbWeixin.setChecked(true);
                currentRb = R.id.layoutWeixin;
                break;
            default:
                rbAlipay.setChecked(true);
                currentRb = R.id.layoutAlipay;
                break;
        }
    }

    /**
     * One handler covers submit, phone change and the three payment rows; a row click moves the
     * check mark and remembers that row's id.
     */
    @Click({R.id.layoutModifyPhone, R.id.layoutAlipay, R.id.layoutWeixin, R.id.layoutYinlian,R.id.tvSubmit})
    public void onClick(View v) {

        int viewId = v.getId();

        switch (viewId) {
            case R.id.tvSubmit:
                submitOrder();
                break;
            case R.id.layoutModifyPhone:
                modifyPhone();
                break;
            case R.id.layoutAlipay:

                clearRadioState();
                rbAlipay.setChecked(true);
                currentRb = viewId;
                break;
            case R.id.layoutWeixin:
                clearRadioState();
                rbWeixin.setChecked(true);
                currentRb = viewId;
                break;
            case R.id.layoutYinlian:
                clearRadioState();
                rbYinlian.setChecked(true);
                currentRb = viewId;
                break;
        }
    }

    @Override
    public void onResume() {
        // Registers on the bus again on every resume; the subscription is dropped only in
        // onDestroy.
        registerBus(this);
        super.onResume();
        MobclickAgent.onPageStart(CouponOrderSubmitActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CouponOrderSubmitActivity.class.getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        unregisterBus(this);
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }


    /**
     * Guests are sent to login first. WeChat installation is checked again here because currentRb
     * can name WeChat without a click, for example through setPayTypeUI. If currentRb matches no
     * row, paytype keeps its previous value.
     */
    @Override
    public void submitOrder() {
        if (!mApp.mUserPrefs.isLogin().get()) {
            LoginActivity_.intent(CouponOrderSubmitActivity.this).start();
        } else {
            if (currentRb == R.id.layoutAlipay) {
                paytype = Constans.PaySdkType.alipay.getPayType();
            } else if (currentRb == R.id.layoutWeixin) {
                paytype = Constans.PaySdkType.wxpay.getPayType();
                if (!mApp.mIwxapi.isWXAppInstalled()) {
                    showMessage("需要安装微信才能支付哦");
                    return;
                }
            } else if (currentRb == R.id.layoutYinlian) {
                paytype = Constans.PaySdkType.unionpay.getPayType();
            }
            // The order is created only when Constans.isMobileNO accepts the phone; otherwise the
            // verify-phone message is shown.
            if (!Constans.isMobileNO(phone)) {
                showMessage(getString(R.string.please_verify_phone));
            } else {
                createCouponOrder(couponId, phone, buyCount, isOff, paytype);
            }
        }
    }

    @Override
    public void modifyPhone() {
        // The current phone is passed along for editing; the result comes back under MODIFY_PHONE.
        ModifyPhoneActivity_.intent(this)
                .extra("type", UserConfig.VerifyPhoneType.modify_bind_phone.getValue())
                .extra("phone", phone)
                .startForResult(MODIFY_PHONE);
    }

    @Override
    public void createCouponOrder(int couponid, String phone, int num, int isoff, int paytype) {
        // The presenter's answer arrives later as a CreateCouponOrderEvent, handled in
        // onCouponOrderCreatedEvent.
        mPresenter.createCouponOrder(couponId, phone, buyCount, isOff, paytype);
    }

    @Override
    public void getPayResult(String payid) {
        // The simple class name is sent as the origin so onPayResultEvent can act only on answers
        // meant for this screen.
        String tradeno = getTradeno();
        mPresenter.getPayResult(payid, tradeno, getClass().getSimpleName());
    }

    @UiThread
    @Subscribe
    public void onPayResultEvent(CheckCouponEvent event) {

        LogUtils.i("alipay : BaseBeanEvent " + event.event.jsonBean.getSuccess());
        if (getClass().getSimpleName().equals(event.from)) {
            if (dialog != null) {
                String tag = dialog.getTag();
                // Only the loading dialog shown for UnionPay carries this tag, so only that one is
                // dismissed here.
                if ("unionPay".equals(tag))
                    dialog.dismiss();
            }
            String payCode = null;
            if (orderBean != null) {
                payCode = orderBean.getPaycode();
            } else if (orderDetailBean != null) {
                payCode = orderDetailBean.payno;
            }
            CouponPaySuccessActivity_.intent(this).extra("payCode", payCode).extra("CouponDetailBean", detailBean)
                    .extra("couponid", event.couponid).extra("tradeno", getTradeno()).start();

            finish();

        }
        // This check is separate from the origin check above: any non-success answer starts
        // CheckOrderService with the coupon id.
        if (event.event.jsonBean.getSuccess() != ServerAPIConfig.StatusCode.SUCCESS.getCode()) {

            CheckOrderService_.intent(this).extra("couponid", event.couponid).start();
        }

    }

    /**
     * Type 1 (Alipay, by setPayTypeUI's mapping) uses payno and other types use payret or tradeno.
     * For a stored order with type 3, tradeno is returned; with neither bean, the result is "".
     */
    private String getTradeno() {
        String tradeno = "";
        if (orderBean != null) {
            if (paytype == 1) {
                tradeno = orderBean.getPayno();
            } else {
                tradeno = orderBean.getPayret();
            }
        } else if (orderDetailBean != null) {
            if (orderDetailBean.getPaytype() == 1) {
                tradeno = orderDetailBean.payno;
            } else {
                tradeno = orderDetailBean.getTradeno();
            }
        }
        return tradeno;
    }

    @Override
    public void callPaySdk(CouponDetailBean detailBean, CouponOrderBean orderBean, float price, int paytype) {

        // All SDK choice and setup is delegated to PayPresenter with the amount and pay type.
        mPresenter.callPaySDK(detailBean, orderBean, price, paytype);
    }

    @Subscribe
    public void onAlipayTaskEvent(final AlipayTaskEvent event) {
        LogUtils.i("event : onAlipayTaskEvent -- ");
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(CouponOrderSubmitActivity.this);
                String result = alipay.pay(event.payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The Handler is created during construction on the main thread, so handleMessage runs there.
     * It reads the payid field as it is when the message arrives.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    String payParams = msg.getData().getString("result");
                    doAlipayResult(payid, payParams);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void doAlipayResult(String payid, String result) {
        // PayResult splits the raw Alipay string so resultStatus can be compared below.
        PayResult payResult = new PayResult(result);
        payResult.getResult();

        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
        if (TextUtils.equals(resultStatus, "9000")) {
            getPayResult(payid);
        } else {
            // 判断resultStatus 为非“9000”则代表可能支付失败
            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
            if (TextUtils.equals(resultStatus, "8000")) {
                // The screen stays open and the server is not asked, because the outcome is still
                // pending.
                ToastUtils.getInstance(this).showMessage("支付结果确认中");
            } else if (TextUtils.equals(resultStatus, "6001")) {
                payCancel();
            } else {
                // 其他值判断为支付失败
                payFail(needCreateNewOrder);
            }
        }
    }

    @Override
    public void startUnionPayActivity(String payret) {
        LogUtils.i("payret : " + payret);
        if (checkPayret(payret)) {
            String spId = "";//商户号
            String sysProvider = "";
            UPPayAssistEx.startPayByJAR(CouponOrderSubmitActivity.this, PayActivity.class, spId, sysProvider, payret, "00");
        }
    }

    /**
     * An empty payret shows a message and closes the screen; returning false makes the caller skip
     * the SDK.
     */
    private boolean checkPayret(String payret) {
        boolean flag = true;
        if (TextUtils.isEmpty(payret)) {
            showMessage("没有记录...");
            finish();
            flag = false;
        }
        return flag;
    }

    /**
     * Builds a WeChat PayReq with the server's prepay id, signs it and sends it through the
     * application's WeChat API object. The outcome returns as a "wx_pay" broadcast.
     */
    public void startWXPayActivity(String payret) {
        if (checkPayret(payret)) {
            PayReq req = new PayReq();

            req.appId = "YOUR_WX_APP_ID";
            req.partnerId = "YOUR_WX_PARTNER_ID";
            req.prepayId = payret;

            // Seconds since the epoch: 1500000000123 ms becomes "1500000000". The nonce is the MD5
            // of that string.
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            req.timeStamp = ts;
            req.nonceStr = Md5.getMD5(ts);
            req.packageValue = "Sign=WXPay";

            // The signed pairs are exactly the six fields set on req, so the signature matches
            // what is sent.
            List<NameValuePair> signParams = new LinkedList<NameValuePair>();
            signParams.add(new BasicNameValuePair("appid", req.appId));
            signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
            signParams.add(new BasicNameValuePair("package", req.packageValue));
            signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
            signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
            signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
            req.sign = genSign(signParams);
            LogUtils.i("ws pay : " + req.toString());
            AiYaApplication.getInstance().mIwxapi.sendReq(req);
        }
    }

    /**
     * Drops pairs with empty values, turns each into "name=value&", sorts them case-insensitively,
     * appends the key and hashes the result. With these six lowercase names the order is appid,
     * noncestr, package, partnerid, prepayid, timestamp, and the trailing "&" separates the last
     * pair from "key=".
     */
    private String genSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        List<String> list = new ArrayList<>();
        for (NameValuePair p : params) {
            if (!TextUtils.isEmpty(p.getValue())) {
                list.add(p.getName() + "=" + p.getValue() + "&");
            }
        }
        int size = list.size();
        String[] arrayToSort = list.toArray(new String[size]);
        Arrays.sort(arrayToSort, String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < size; i++) {
            sb.append(arrayToSort[i]);
        }
        sb.append("key=YOUR_WX_API_KEY");
        String md5str = Md5.getMD5ForWX(sb.toString());
        LogUtils.d("after md5 sign : " + md5str);
        return md5str;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The UnionPay "pay_result" extra is read whatever requestCode is, so phone-change results
        // pass through the same checks.
        if (data != null) {
            String payResult = data.getExtras().getString("pay_result");
            LogUtils.i("银联回调 ： " + resultCode + " result =  " + payResult);
            if (!TextUtils.isEmpty(payResult)) {
                if (payResult.equalsIgnoreCase("success")) {

                    // The "unionPay" tag lets onPayResultEvent dismiss this dialog once the server
                    // answers.
                    if (dialog == null) {
                        dialog = new LoadingFragment();
                    }
                    dialog.show(getSupportFragmentManager(), "unionPay");
                    getPayResult(payid);

                } else if (payResult.equalsIgnoreCase("fail")) {
                    payFail(needCreateNewOrder);

                } else if (payResult.equalsIgnoreCase("cancel")) {
                    payCancel();
                }
            }
            // The phone number is replaced only when ModifyPhoneActivity returns RESULT_OK.
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case MODIFY_PHONE:
                        String relPhone = data.getStringExtra("phone");
                        phone = relPhone;
                        tvPhone.setText(phone);
                        break;
                }
            }
        }
    }

    @UiThread
    @Subscribe
    public void onCouponOrderCreatedEvent(CreateCouponOrderEvent event) {
        LogUtils.i("event : onCouponOrderCreatedEvent");
        if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            CouponOrderBean bean = event.jsonBean.getResult();
            if (bean != null) {
                orderBean = bean;
                payid = bean.getPayid();
                // Exact float comparison; a price of "0.00" parses to 0.0 and takes this branch.
                if (getTotalPrice() == 0) {
                    getPayResult(payid);
                } else {
                    callPaySdk(detailBean, orderBean, getTotalPrice(), paytype);
                }

            }
        } else {
            showMessage(CouponOrderSubmitActivity.this, event.jsonBean.getMessage());
        }
    }

    @Override
    public void payCancel() {
        finish();
    }

    @Override
    public void payFail(boolean needCreateNewOrder) {


        if (needCreateNewOrder && orderDetailBean != null && detailBean != null) {
            showPayFailed(orderDetailBean, detailBean);
        } else {
            showMessage(this, "支付失败");
            finish();
        }

    }

    @Override
    public void showPayFailed(final CouponOrderDetailBean cBean, final CouponDetailBean dBean) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setInverseBackgroundForced(true);
        dialog.setTitle("提示");
        dialog.setMessage("订单已失效，点击创建重新生成订单，点击取消删除订单");
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteOrder(cBean.payid);
                finish();
            }
        });
        dialog.setPositiveButton("创建", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteOrder(cBean.payid);
                CouponOrderSubmitActivity_.intent(CouponOrderSubmitActivity.this).
                        extra("CouponDetailBean", dBean).start();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void deleteOrder(String payid) {
        mCouponPresenter.deleteOrder(payid, detailBean, typeId);
    }


    /**
     * Takes the WeChat outcome from the local "wx_pay" broadcast registered in init.
     */
    private class WXPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            if (intent != null && intent.getAction().equals("wx_pay")) {
                // A missing errCode defaults to -2 and so counts as cancel; 0 queries the server
                // and any other code counts as failure.
                int errCode = intent.getIntExtra("errCode", -2);
                switch (errCode) {
                    case 0:
                        getPayResult(payid);
                        break;
                    case -2:
                        payCancel();
                        break;
                    default:
                        payFail(needCreateNewOrder);
                        break;
                }
            }
        }
    }


}
