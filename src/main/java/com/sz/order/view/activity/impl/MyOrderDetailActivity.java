/*
 * Shows one mall order's details and the action buttons that fit its status. onResume registers
 * for bus events and asks MallPresenter for the order named by the "id" extra. onEvent receives
 * RequestEvent replies, keeps the order in orderBean and fills the views through updateUI. Replies
 * to delete and confirm-receipt add entries to MyOrderListFragment.orderListRefresh. The numeric
 * order status chooses the button labels in updateUI and the action in leftBtGoto, rightBtGoto and
 * rightBtGoto2, so those four switches must agree on status values.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.JsonBean;
import com.sz.order.bean.ListBean;
import com.sz.order.bean.MyOrderBean;
import com.sz.order.bean.ProductListBean;
import com.sz.order.common.CustomerService;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.base.adapter.QuickAdapter;
import com.sz.order.common.util.ApplicationUtils;
import com.sz.order.common.util.CommonViewUtils;
import com.sz.order.common.util.DialogManager;
import com.sz.order.common.util.FormatUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.UiUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.view.activity.IMyOrderDetail;
import com.sz.order.view.fragment.impl.MyOrderListFragment;
import com.sz.order.widget.NoScrollGridView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * AndroidAnnotations binds the layout, views, extras and beans, and the screen is started through
 * the generated MyOrderDetailActivity_ class, as the other screens here are.
 */
@EActivity(R.layout.activity_my_order_detail)
public class MyOrderDetailActivity extends BaseActivity implements IMyOrderDetail {
    @ViewById(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Order id passed to getDetail on every resume and when the contact menu item is chosen.
     */
    @Extra("id")
    String id;

    /**
     * A nonzero value means the pay type is already known, so paying skips the pay-type dialog; 0
     * makes rightBtGoto ask for one.
     */
    @Extra("PayType")
    int mPayType;

    @ViewById(R.id.tv_phone)
    TextView phone;

    @ViewById(R.id.tv_address)
    TextView address;

    @ViewById(R.id.tv_receiver)
    TextView shouhr;

    @ViewById(R.id.tv_msg)
    TextView msg;

    /**
     * Made visible only when reprice is above 0; updateUI never hides it again.
     */
    @ViewById(R.id.ll_gold)
    LinearLayout goldLayout;

    @ViewById(R.id.tv_ord_num)
    TextView ordNum;

    @ViewById(R.id.tv_com_time)
    TextView time;

    @ViewById(R.id.tv_fapiao)
    TextView fapiao;

    @ViewById(R.id.ll_fapiao)
    LinearLayout ll_fapiao;

    @ViewById(R.id.ll_msg)
    LinearLayout ll_msg;

    @ViewById(R.id.tv_gold)
    TextView gold;

    /**
     * Bottom bar, hidden by updateUI when the left button and both right buttons have no text; the
     * customer-service button is not counted.
     */
    @ViewById(R.id.rl_bottom)
    RelativeLayout rlBottom;

    @ViewById(R.id.tv_shifu)
    TextView shifu;

    // 运费
    @ViewById(R.id.ll_yunfei)
    LinearLayout yunfeiLayout;

    @ViewById(R.id.tv_yunfei)
    TextView yunfei;

    @ViewById(R.id.flag_price)
    TextView flagPrice;

    @ViewById(R.id.ll_pro_list)
    LinearLayout proList;

    // 在线客服
    @ViewById(R.id.left_servicebtn)
    TextView leftRefreshBtn;

    @ViewById(R.id.right_btn)
    TextView rightBtn;

    @ViewById(R.id.right_btn2)
    TextView rightBtn2;

    @ViewById(R.id.left_btn)
    TextView leftBtn;

    @Bean
    MallPresenter mPresenter;

    /**
     * Refilled from MALL_LIST replies whose tag is 0 and whose type matches pid.
     */
    QuickAdapter<ProductListBean> mAdapter;

    /**
     * Null until the first successful detail reply; the click handlers read its status, payid and
     * the whole bean as an extra.
     */
    private MyOrderBean orderBean;

    @SystemService
    LayoutInflater inflater;

    @ViewById(R.id.gv_mall_list)
    NoScrollGridView mGridView;

    /**
     * Payment id taken from the order in updateUI; paying and cancelling do nothing while it is
     * null or empty.
     */
    String oid;

    /**
     * Product id of the order's first item, set by updateUI and used to match MALL_LIST replies in
     * onEvent.
     */
    String pid;

    @AfterViews
    @Override
    public void afterViewsInit() {
        toolbarInit(toolbar);
        registerBus(this);
    }

    /**
     * Returns nothing; the order comes back as a MALL_ORDER_DETAIL RequestEvent handled in
     * onEvent.
     */
    private void getDetail(String pid) {
        mPresenter.getOrderDetail(pid);
    }

    /**
     * Dispatches on event.mApi, and each branch acts only on a success code, so failed replies
     * change nothing on screen. The detail and list replies carry mJsonBean, while delete and
     * confirm replies carry mBaseBean.
     */
    @Subscribe
    public void onEvent(RequestEvent event) {
        if (event.mApi == ServerAPIConfig.Api.MALL_ORDER_DETAIL) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                orderBean = (MyOrderBean) event.mJsonBean.getResult();
                // hide is true, so a fresh load shows at most two product rows.
                updateUI(orderBean, true);
            }
        } else if (event.mApi == ServerAPIConfig.Api.MALL_LIST) {
            // Replies with another tag or product type are left for other subscribers.
            if (event.tag == 0 && event.type == pid) {
                if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {

                    JsonBean<ListBean<ProductListBean>> jsonBean = event.mJsonBean;

                    mAdapter.clear();
                    mAdapter.addAll(jsonBean.getResult().getList());
                }
            }
        } else if (event.mApi == ServerAPIConfig.Api.DEL_ORDER) {
            if (event.mBaseBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {

                // Adds entries 0 and 1 to the fragment's shared orderListRefresh, then closes this
                // screen, since the order was deleted.
                MyOrderListFragment.orderListRefresh.add(0);
                MyOrderListFragment.orderListRefresh.add(1);

                finish();
            }
        } else if (event.mApi == ServerAPIConfig.Api.CONFIRM_RECIVE) {
            if (event.mBaseBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                showMessage("感谢您的签收,现在可以去发表评论了");

                // The evaluation screen opens with type 1 only when an order has been loaded; the
                // entries 0 and 3 are added either way.
                if (orderBean != null) {
                    PublishEvaluationActivity_.intent(this).extra("orderBean", orderBean).extra("type", 1).start();
                }

                MyOrderListFragment.orderListRefresh.add(0);
                MyOrderListFragment.orderListRefresh.add(3);
            }
        }
    }

    /**
     * Rebuilds the screen from bean; a null bean returns with nothing changed. With hide true, the
     * product list is cut after two rows plus a "show remaining" row, whose click calls updateUI
     * again with hide false to show every row.
     */
    private void updateUI(final MyOrderBean bean, boolean hide) {
        if (null == bean)
            return;

        oid = bean.getPayid();

        shouhr.setText(bean.getUname());

        phone.setText(bean.getPhone());

        address.setText(bean.getCityzone() + bean.getAddress());

        // A reprice of 0 or less leaves goldLayout in whatever visibility it already had.
        if (bean.getReprice() > 0) {
            goldLayout.setVisibility(View.VISIBLE);
            gold.setText("￥" + FormatUtils.priceFormat(bean.getReprice()));
        }

        yunfei.setText("￥" + FormatUtils.priceFormat(bean.getFreight()));

        // Status 1 is shown as amount due: freight + price - reprice. For example freight 10,
        // price 100 and reprice 5 give 105. Other statuses show tprice, and the flagPrice label
        // keeps its previous text.
        if (bean.getStatus() == 1) {
            flagPrice.setText("应付(含运费)");
            shifu.setText("￥" + FormatUtils.priceFormat(bean.getFreight() + bean.getPrice() - bean.getReprice()));
        } else {
            shifu.setText("￥" + FormatUtils.priceFormat(bean.getTprice()));
        }

        ordNum.setText("爱牙订单号 : " + bean.getPayno());

        time.setText("成交时间 : " + bean.getBuydate());

        // The invoice title is rendered as HTML through UiUtils.fromHtml, and its row is hidden
        // when the title is empty.
        if (!TextUtils.isEmpty(bean.getTaxtitle())) {
            LogUtils.e("发票抬头 : " + bean.getTaxtitle());
            ll_fapiao.setVisibility(View.VISIBLE);
            fapiao.setText(UiUtils.fromHtml(bean.getTaxtitle()));
        } else
            ll_fapiao.setVisibility(View.GONE);

        // The buyer message follows the same rule: HTML when present, row hidden when empty.
        if (!TextUtils.isEmpty(bean.getMess())) {
            LogUtils.e("留言 : " + bean.getMess());
            ll_msg.setVisibility(View.VISIBLE);
            msg.setText(UiUtils.fromHtml(bean.getMess()));
        } else
            ll_msg.setVisibility(View.GONE);

        if (bean.getProlist() != null && bean.getProlist().size() > 0) {

            List<MyOrderBean.ProList> list = bean.getProlist();

            // Cleared first because updateUI runs on every resume and on the expand click; without
            // this the rows would be duplicated.
            proList.removeAllViews();

            for (int i = 0; i < list.size(); i++) {

                // With five items and hide true, rows 0 and 1 are added, then at i = 2 the extra
                // row reads "显示剩余3件" and the loop stops. Two items never reach this branch. Three
                // items still get the extra row, for one hidden item.
                if (i > 1 && hide) {
                    String text = "显示剩余" + (list.size() - 2) + "件";
                    CommonViewUtils.addHideItemView(proList, text, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateUI(bean, false);
                        }
                    });
                    break;
                }

                // This local hides the pid field. The value is stored as the row's tag and read
                // back on click as the "id" extra for ShopDetailActivity.
                final String pid = list.get(i).getPid();

                // Inflated with no parent and then attached through proList.addView.
                View view = inflater.inflate(R.layout.my_order_list_item_sub, null);

                view.setTag(pid);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShopDetailActivity_.intent(MyOrderDetailActivity.this).extra("id", v.getTag().toString()).start();
                    }
                });

                SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.iv_img);

                TextView title = (TextView) view.findViewById(R.id.tv_title);

                TextView price = (TextView) view.findViewById(R.id.tv_price);

                TextView num = (TextView) view.findViewById(R.id.tv_num);

                TextView spe = (TextView) view.findViewById(R.id.tv_spe);

                // The spec line is written as "type：name", for example "Size：L", and only when
                // spename is not empty.
                if (!TextUtils.isEmpty(list.get(i).getSpename())) {
                    spe.setText(String.format("%s：%s", list.get(i).getSpetype(), list.get(i).getSpename()));
                }

                if (!TextUtils.isEmpty(list.get(i).getImg())) {
                    img.setImageURI(Uri.parse(list.get(i).getImg()));
                }

                title.setText(list.get(i).getTitle());

                price.setText("￥" + FormatUtils.priceFormat(list.get(i).getPrice()));

                num.setText("x" + list.get(i).getNum());

                proList.addView(view);

            }

            // Always the first product's id, even when only some rows are shown.
            this.pid = bean.getProlist().get(0).getPid();
        }


        // An empty label means that button is hidden below. Status 2 and any status not listed
        // leave all four labels empty.
        String rightBtnStr = "", rightBtnStr2 = "", leftBtnStr = "", leftRefreshBtnStr = "";
        // Status 1 gets cancel, pay and service. Status 3 gets refund, logistics and confirm
        // receipt. Status 4 gets refund, evaluate and logistics. Statuses 5, 6, 7 and 9 get
        // logistics and refund details, 8 gets logistics only, and 11 gets follow-up evaluation
        // and logistics.
        switch (bean.getStatus()) {
            case 1:

                rightBtnStr2 = "取消订单";
                rightBtnStr = "立即付款";
                leftRefreshBtnStr = "客服";
                break;
            case 2:

                break;
            case 3:
                leftBtnStr = "申请退款";
                rightBtnStr2 = "查看物流";
                rightBtnStr = "确认收货";

                break;
            case 4:
                leftBtnStr = "申请退款";
                rightBtnStr = "立即评价";
                rightBtnStr2 = "查看物流";

                break;
            case 5:
            case 6:
            case 7:
            case 9:
                rightBtnStr2 = "查看物流";
                rightBtnStr = "退款详情";
                break;
            case 8:
                rightBtnStr2 = "查看物流";
                break;
            case 11:
                rightBtnStr = "追加评价";
                rightBtnStr2 = "查看物流";

                break;

        }

        if (TextUtils.isEmpty(rightBtnStr2)) {
            rightBtn2.setVisibility(View.GONE);
        } else {
            rightBtn2.setVisibility(View.VISIBLE);
            rightBtn2.setText(rightBtnStr2);
        }

        if (TextUtils.isEmpty(rightBtnStr)) {
            rightBtn.setVisibility(View.GONE);
        } else {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(rightBtnStr);
        }

        if (TextUtils.isEmpty(leftBtnStr)) {
            leftBtn.setVisibility(View.GONE);
        } else {
            leftBtn.setVisibility(View.VISIBLE);
            leftBtn.setText(leftBtnStr);
        }

        if (TextUtils.isEmpty(leftRefreshBtnStr)) {
            leftRefreshBtn.setVisibility(View.GONE);
        } else {
            leftRefreshBtn.setVisibility(View.VISIBLE);
            leftRefreshBtn.setText(leftRefreshBtnStr);
        }

        // leftRefreshBtn is left out of this test, but it is only labelled for status 1, which
        // always has right-button labels too.
        if (TextUtils.isEmpty(rightBtnStr2) && TextUtils.isEmpty(rightBtnStr) && TextUtils.isEmpty(leftBtnStr)) {
            rlBottom.setVisibility(View.GONE);
        } else {
            rlBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The three order buttons pass the current orderBean status to handlers whose switches mirror
     * the labels set in updateUI.
     */
    @Click({R.id.left_servicebtn, R.id.right_btn, R.id.right_btn2, R.id.left_btn})
    void click(View view) {
        switch (view.getId()) {
            case R.id.left_servicebtn:
                // mApp is the application reference that BaseActivity provides.
                CustomerService.startMCConversationActivity(this, mApp);
                break;
            case R.id.left_btn:
                leftBtGoto(orderBean.getStatus());
                break;
            case R.id.right_btn:
                rightBtGoto(orderBean.getStatus());
                break;
            case R.id.right_btn2:
                rightBtGoto2(orderBean.getStatus());
                break;
        }
    }

    /**
     * Only statuses 3 and 4, the ones that label the left button, open the refund tip screen;
     * other statuses do nothing.
     */
    private void leftBtGoto(int status) {
        switch (status) {
            case 3:// 申请退款
            case 4:
                RefundTipActivity_.intent(this).extra("order", orderBean).start();
                break;
        }
    }

    private void rightBtGoto(int status) {
        switch (status) {
            case 1:

                // A known pay type goes straight to OrderingActivity. Otherwise the dialog's
                // chosen index is stored as the order's paytype and passed as "type".
                if (mPayType != 0 && !TextUtils.isEmpty(oid)) {
                    OrderingActivity_.intent(this).extra("order_id", oid).extra("type", mPayType).start();
                } else if (!TextUtils.isEmpty(oid)) {
                    DialogManager.showPayTypeDialog(this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            orderBean.setPaytype(which);
                            OrderingActivity_.intent(MyOrderDetailActivity.this).extra("order_id", oid).extra("type", orderBean.getPaytype()).start();
                        }
                    });
                }
                break;
            // updateUI labels no buttons for status 2, so this message is only shown if the button
            // is already visible.
            case 2:
                showMessage("已提醒客服,请耐心等待");
                break;
            case 3:// 确认收货
                DialogManager.showReceivingDialog(this, new DialogManager.DialogListener() {
                    @Override
                    public void onPositive() {
                        // The success reply arrives in onEvent as CONFIRM_RECIVE, which then opens
                        // the evaluation screen.
                        mPresenter.confirmRecive(orderBean.getPayid(), -1, null);
                    }
                });

                break;
            case 4:
                // Type 1 opens a first evaluation; status 11 below passes type 2 for a follow-up
                // evaluation.
                PublishEvaluationActivity_.intent(this).extra("orderBean", orderBean).extra("type", 1).start();
                break;
            case 5:
            case 6:
            case 7:
            case 9:
                RefundInfoActivity_.intent(this).extra("order", orderBean).start();
                break;
            case 11:
                PublishEvaluationActivity_.intent(this).extra("type", 2).extra("orderBean", orderBean).start();
                break;
            // Any status not listed, such as 8 with no right-button label, dials the fixed number.
            default:
                ApplicationUtils.callPhone("4000000000", this);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_order_detail, menu);
        return true;
    }

    /**
     * Status 1 asks for confirmation before cancelling; every other status opens the logistics
     * screen with the whole order.
     */
    private void rightBtGoto2(int status) {
        switch (status) {
            case 1:
                if (!TextUtils.isEmpty(oid)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setMessage("确定取消当前订单吗?");
                    builder.setInverseBackgroundForced(true);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Deletes by payment id; the DEL_ORDER reply in onEvent adds the list
                            // entries and closes this screen.
                            mPresenter.delOrder(oid);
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
                break;
            default:
                LogisticsActivity_.intent(this).extra("orderBean", orderBean).start();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The contact item re-requests the order details by id instead of opening a contact
        // screen.
        if (item.getItemId() == R.id.action_contact) {
            getDetail(id);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Registered before the request is made; onPause unregisters, so each resume registers
        // again and reloads the details.
        registerBus(this);
        getDetail(id);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Replies that arrive while the screen is paused are not handled here; the next onResume
        // fetches the order again.
        unregisterBus(this);
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
