/*
 * Shows one coupon order's details and sends the user on to pay, refund, book, review or read the
 * agreement. The list entry arrives as an extra, and onResume asks CouponOrderDetailPresenter for
 * the detail by its payid. The reply comes back on the event bus to onCouponOrderDetailEvent,
 * which stores it in detailBean and fills the views by status through setDetalData. Paying takes
 * two steps: the pay-type dialog asks MyCouponPresenter for a pay number, then onCouponorderpaynum
 * copies the reply into detailBean and opens the submit screen through goPay. The refund, pay and
 * refund-detail actions read detailBean, so they need a detail reply to have arrived first.
 */
package com.sz.order.view.activity.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.CouponDetailBean;
import com.sz.order.bean.CouponHospitalBean;
import com.sz.order.bean.CouponOrderBean;
import com.sz.order.bean.CouponOrderDetailBean;
import com.sz.order.bean.CouponOrderListBean;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.WebViewParameter;
import com.sz.order.cache.ImageLoad;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.DialogManager;
import com.sz.order.common.util.FormatUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.CouponOrderDetailEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.CouponOrderDetailPresenter;
import com.sz.order.presenter.MyCouponPresenter;
import com.sz.order.view.activity.ICouponOrderDetail;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 订单详情页面
 */
@EActivity(R.layout.activity_ticket_order_detail)
public class CouponOrderDetailActivity extends BaseActivity implements ICouponOrderDetail{
    /**
     * Order row passed in by the caller. When it is null, a deleted-order message is shown and no
     * detail is ever requested.
     */
    @Extra("CouponOrderListBean")
    CouponOrderListBean orderBean;
    /**
     * Coupon info passed in. The pay and appointment clicks do nothing while it is null.
     */
    @Extra("CouponDetailBean")
    CouponDetailBean mCouponDetailBean;

    /**
     * Fetches the order detail. Its reply arrives here as a CouponOrderDetailEvent.
     */
    @Bean
    CouponOrderDetailPresenter mPresenter;
    /**
     * Requests a pay number. Its reply arrives as a RequestEvent tagged with this class name.
     */
    @Bean
    MyCouponPresenter mCouponPresenter;

    @ViewById
    RelativeLayout rl_detail;
    @ViewById
    ImageView  imageView2;
    @ViewById(R.id.tv_apply_refund)
    TextView applyRefund;
    @ViewById(R.id.tvSubmit)
    TextView btnPay;
    @ViewById
    RelativeLayout layoutRefundDetail;

    @ViewById
    LinearLayout layoutSuishi;

    @ViewById(R.id.seach_no_result)
    TextView empterView;    //当订单变成已删除状态时的空提示

    @ViewById(R.id.scroll_view)
    ScrollView scroll_view;

    @ViewById(R.id.evaluate_btn)
    TextView mEvaluate; //发布评价

    @ViewById
    TextView tvTitle,tvPrice,textView1,tvSuishi,tvContent;    //优惠券详情
    @ViewById
    ImageView imageView1;   //优惠券详情的图标

    @ViewById
    LinearLayout layoutYuyue,layoutStatus;      //预约相关
    @ViewById
    TextView textView10,tv_ticketNum,tvStatus,tv_apply_yuyue,tvYuyueHosp,tv_yuyuePro,tv_yuyueTime,tv_yuyueStatus;

    @ViewById
    TextView tv_ordNum,tv_phone,tv_payTime,tv_num,tv_price;     //订单信息相关
    @ViewById
    RelativeLayout layoutPayDay;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Bound to the same two views as btnPay and applyRefund, so either name reaches the same
     * widget.
     */
    @ViewById
    TextView tvSubmit, tv_apply_refund;

    /**
     * Request code for the refund screen, checked again in onActivityResult.
     */
    private static final int APPAY_REFUND = 0x11;
    /**
     * Latest detail from the server. It stays null until the first successful reply, and each new
     * reply replaces it.
     */
    private CouponOrderDetailBean detailBean;
    /**
     * Refund id handed back by the refund screen.
     */
    private String backpid;
    /**
     * Index of the pay type chosen in the dialog. It is kept until the pay-number reply so it can
     * be copied into detailBean.
     */
    private int mPayType;

    @AfterViews
    @Override
    public void afterViewsInit() {
        // Registers before any request is sent so the presenters' replies reach the @Subscribe
        // methods. It is unregistered in onDestroy.
        registerBus(this);
        toolbarInit(mToolbar);
        if(orderBean == null)
        {
            showMessage(getString(R.string.order_had_deleted));
        }
    }

    /**
     * One handler serves every listed view, and the view id picks the action.
     */
    @Click({R.id.tvSubmit, R.id.tv_apply_refund,R.id.rl_detail,R.id.layoutSuishi,R.id.evaluate_btn,R.id.tv_apply_yuyue,R.id.layoutRefundDetail})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply_refund://申请退款
                // Started for a result so the refund screen can return backpid under APPAY_REFUND.
                ApplyRefundActivity_.intent(this).extra("CouponOrderDetailBean", detailBean).startForResult(APPAY_REFUND);
                break;
            case R.id.tvSubmit://确认支付
                if (mCouponDetailBean != null) {
                    DialogManager.showPayTypeDialog(CouponOrderDetailActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index of the picked pay type. It is sent with the payid
                            // and this class name, and that name is the tag onCouponorderpaynum
                            // checks.
                            mPayType = which;
                            mCouponPresenter.couponorderpaynum(detailBean.payid,which,CouponOrderDetailActivity.this.getClass().getName());
                        }
                    });
                }
                break;
            case R.id.rl_detail://优惠券详情
                CouponDetailActivity_.intent(this).extra("CouponOrderListBean",orderBean).start();
                break;
            case R.id.layoutSuishi://提示信息
                Intent intent = new Intent();
                // The agreement URL comes from stored app preferences and is wrapped with a title
                // for the web view.
                String url = mApp.mAppPrefs.courl().get();
                WebViewParameter paramter = new WebViewParameter(url, getString(R.string.consumer_protection_agreement));
                intent.putExtra("params", paramter);
                WebViewActivity_.intent(this).extras(intent).start();
                break;
            case R.id.evaluate_btn: //发布评价
                PublishEvaluationActivity_.intent(this)
                        .extra("CouponDetailBean",mCouponDetailBean)
                        .extra("CouponOrderListBean",orderBean).start();
                break;
            case R.id.tv_apply_yuyue://预约
                if(mCouponDetailBean != null){
                    // The cast requires hoslist to really be an ArrayList; any other List type
                    // throws ClassCastException.
                    ArrayList<CouponHospitalBean> list = (ArrayList<CouponHospitalBean>) mCouponDetailBean.hoslist;
                    // The phone number is read from the shown text, so it reflects the last detail
                    // reply.
                    AppointmentActivity_.intent(this).extra("hosplist",list).extra("phone",tv_phone.getText()).extra("paycode",orderBean.getPaycode()).start();
                }
                break;
            case R.id.layoutRefundDetail: //退款详情
                // Refund detail opens only when the order already has a refund id.
                if(!TextUtils.isEmpty(detailBean.backpid)){
                    RefundDetailActivity_.intent(this)
                            .extra("CouponOrderDetailBean",detailBean)
                            .extra("CouponOrderListBean",orderBean)
                            .start();
                }
                break;
        }
    }

    @Subscribe
    public void onCouponorderpaynum(RequestEvent event) {
        // Every RequestEvent reaches this method. Checking the tag and the pay-number API ignores
        // replies meant for other callers or other requests.
        if (event.isSuccess()) {
            if (event.type.equals(getClass().getName())
                    && event.equalsApi(ServerAPIConfig.Api.COUPON_ORDER_PAY_NUM)) {
                @SuppressWarnings("unchecked")
                JsonBean<CouponOrderBean> jsonBean = event.mJsonBean;
                CouponOrderBean bean = jsonBean.getResult();
                // Pay type, trade number, pay code and pay number are gathered into detailBean so
                // the submit screen gets them in one object.
                detailBean.setPaytype(mPayType);
                detailBean.setTradeno(bean.getPayret());
                detailBean.setPaycode(bean.getPaycode());
                detailBean.payno = bean.getPayno();
                goPay(detailBean);
            }
        }
    }

    @Override
    public void goPay(CouponOrderDetailBean detailBean) {
        if (detailBean != null) {
            // needCreateNewOrder is passed as true together with the coupon info and the updated
            // detail.
            CouponOrderSubmitActivity_.intent(this).extra("CouponOrderDetailBean",detailBean).extra("needCreateNewOrder",true).extra("CouponDetailBean",mCouponDetailBean).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking for analytics; it is paired with the calls in onPause.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        // The detail is fetched again on every resume, so the screen refreshes after returning
        // from the refund, pay or appointment screens.
        if (orderBean != null) {
            getOrderDetail(orderBean.getPayid());
        }
    }

    /* 获取优惠券详情
        @param payid
         */
    @Override
    public void getOrderDetail(String payid) {
        mPresenter.getCouponOrderDetail(payid);
    }

    /**
     * 获取优惠券详情 状态事件
     * @param event
     */
    @Subscribe
    public void onCouponOrderDetailEvent(CouponOrderDetailEvent event){
        // A success code shows the content. Any other code shows the server's message and swaps
        // the scroll view for the deleted-order hint.
        if(event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()){
            empterView.setVisibility(View.GONE);
            scroll_view.setVisibility(View.VISIBLE);
            CouponOrderDetailBean bean = event.jsonBean.getResult();
            if(bean != null){
                // Status 4 reveals the review button.
                if(bean.status == 4){
                    mEvaluate.setVisibility(View.VISIBLE);
                    tvStatus.setText("待评价");
                }
                // Stored before the views are filled so that later clicks act on this reply.
                detailBean = bean;
                setDetalData(bean);
            }
        } else {
            showMessage(event.jsonBean.getMessage());
            empterView.setVisibility(View.VISIBLE);
            empterView.setText(getString(R.string.order_had_deleted));
            scroll_view.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the screen from one detail. When copinfo is null, nothing on the screen changes at
     * all, including the order info block.
     */
    private void setDetalData(CouponOrderDetailBean detailBean){
        CouponOrderDetailBean.CopinfoBean copinfo = detailBean.getCopinfo();
        if(copinfo != null) {
            ImageLoad.displayImage(copinfo.imgurl, imageView1);
            tvTitle.setText(copinfo.getTitle());
            // Adding "" turns the number into text. An int passed to setText would be read as a
            // resource id.
            tvPrice.setText(copinfo.price + "");
            // Each flag shows its note view only when it equals 1.
            textView1.setVisibility(copinfo.isbtimeout == 1 ? View.VISIBLE : View.GONE);
            tvSuishi.setVisibility(copinfo.isbanytime == 1 ? View.VISIBLE : View.GONE);
            tvContent.setText(copinfo.getContent());

            // Status 1 shows only the pay button and hides the status and appointment blocks. Any
            // other status fills in the timeout, the code and the label, and then sets each button
            // by the rules below.
            int status = detailBean.status; //优惠券的状态
            // 未支付
            if (status == 1) {
                tvSubmit.setVisibility(View.VISIBLE);
                tvSubmit.setText("确认支付");
                layoutStatus.setVisibility(View.GONE);
                layoutYuyue.setVisibility(View.GONE);
            } else {
                textView10.setText(detailBean.timeout);
                tv_ticketNum.setText(detailBean.getPaycode());
                setStatusText(status, tvStatus);
                //已支付
                if (status == 2) {
                    tv_apply_yuyue.setVisibility(View.VISIBLE);
                } else {
                    tv_apply_yuyue.setVisibility(View.GONE);
                }
                // The refund button appears for status 2, 3 or 9 but is hidden when the price
                // formats to 0. For example, a price of 0.00 gives 0 and hides it.
                if(status == 2 || status == 3 || status == 9){
                    tv_apply_refund.setVisibility(View.VISIBLE);
                    if(FormatUtils.doubleFormat(detailBean.price) == 0){    //价格为0,不显示申请退货
                        tv_apply_refund.setVisibility(View.GONE);
                    }
                } else {
                    tv_apply_refund.setVisibility(View.GONE);
                }
                // The refund-detail row appears only for status 5, 6 or 8.
                if(status == 5 || status == 6 || status == 8){
                    layoutRefundDetail.setVisibility(View.VISIBLE);
                } else {
                    layoutRefundDetail.setVisibility(View.GONE);
                }
                //已过期的优惠券 不显示详情图标
                if(status == 9 || status == 10){
                    // For status 9 or 10, the detail arrow is hidden and the coupon row stops
                    // taking clicks.
                    imageView2.setVisibility(View.GONE);
                    rl_detail.setClickable(false);
                }
                CouponOrderDetailBean.BooinfoBean booinfo = detailBean.getBooinfo();
                if(booinfo != null){
                    // The appointment block needs both booking info and a status above 2. For
                    // example, status 2 with booking info still hides it.
                    if(status > 2){
                        layoutYuyue.setVisibility(View.VISIBLE);
                        tvYuyueHosp.setText(booinfo.hospname);
                        tv_yuyuePro.setText(booinfo.content);
                        tv_yuyueTime.setText(booinfo.date);
                        String yuyueStatus = "";
                        // A booking status outside 1 to 5 leaves the label empty.
                        switch (booinfo.status){    //预约状态：1正在预约；2预约成功，等待就诊；3就诊完成；4预约取消；5预约失效
                            case 1:
                                yuyueStatus = "正在预约";
                                break;
                            case 2:
                                yuyueStatus = "预约成功，等待就诊";
                                break;
                            case 3:
                                yuyueStatus = "就诊完成";
                                break;
                            case 4:
                                yuyueStatus = "预约取消";
                                break;
                            case 5:
                                yuyueStatus = "预约失效";
                                break;
                        }
                        tv_yuyueStatus.setText(yuyueStatus);
                    } else {
                        layoutYuyue.setVisibility(View.GONE);
                    }
                } else {
                    layoutYuyue.setVisibility(View.GONE);
                }
            }
            //其他公共信息
            tv_ordNum.setText(detailBean.payno);
            tv_phone.setText(detailBean.getPhone());
            // The pay time row stays hidden while the order is unpaid.
            if(detailBean.status == 1) {
                //未支付到时候要隐藏支付时间
                layoutPayDay.setVisibility(View.GONE);
            } else {
                layoutPayDay.setVisibility(View.VISIBLE);
                tv_payTime.setText(detailBean.pdate);
            }
            // The count is turned into a string for the same reason as tvPrice: an int would be
            // read as a resource id.
            tv_num.setText(detailBean.num+"");
            tv_price.setText(detailBean.price +"元");
        }
    }


    /**
     * Sets the label and colour by status. Status 2 or 3 gives the pending-booking label; 4 or 7
     * gives used; 5, 6 and 8 give the refund labels; 9 or 10 gives expired. Any other value, such
     * as 1, leaves the text and colour as they were.
     */
    private void setStatusText(int status, TextView tvStatus) {
        if (status < 4 && status > 1) {
            tvStatus.setText("待预约");
            tvStatus.setTextColor(getResources().getColor(R.color.text_color_grass_green));
        } else if (status == 4  || status == 7) {
            tvStatus.setText("已使用");
            tvStatus.setTextColor(getResources().getColor(R.color.default_sub_text_color));
        } else if (status == 5) {
            tvStatus.setText("退款中");
            tvStatus.setTextColor(getResources().getColor(R.color.red));
        } else if (status == 6) {
            tvStatus.setText("已退款");
            tvStatus.setTextColor(getResources().getColor(R.color.text_color_gray));
        } else if (status == 8) {
            tvStatus.setText("退款失败");
            tvStatus.setTextColor(getResources().getColor(R.color.red));
        }else if(status == 9 || status == 10){
            tvStatus.setText("已过期");
            tvStatus.setTextColor(getResources().getColor(R.color.text_color_gray));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // backpid changes only for an OK result from the refund screen that carries data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case APPAY_REFUND:
                    if (data != null) {
                        backpid = data.getStringExtra("backpid");
                    }

                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no bus event reaches the screen while it is being
        // torn down.
        unregisterBus(this);
        super.onDestroy();
    }

}
