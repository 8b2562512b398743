/*
 * Runs the exchange screen for one mall item priced in 爱牙币, either as a phone top-up or as a goods
 * delivery. afterViewsInit fills the views from the MallDetailBean extra and picks the mode from
 * its payment type. In goods mode it asks UserPresenter for the user's addresses, and the reply
 * arrives through the event bus in getAddrEvent. The submit button checks the coin balance against
 * the displayed total, validates the phone number or address, asks for confirmation and calls
 * GoldPresenter. The result comes back as an ExchangeEvent that opens a success dialog and then
 * the order detail. Count and total live in TextViews and are read back from there, and the bus
 * registration made in afterViewsInit is undone in onDestroy.
 */
package com.sz.order.view.activity.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.AddressBean;
import com.sz.order.bean.ExchangeResultBean;
import com.sz.order.bean.MallDetailBean;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.Constans;
import com.sz.order.common.util.DESUtils;
import com.sz.order.common.util.DataUtils;
import com.sz.order.config.Constants;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.ExchangeEvent;
import com.sz.order.eventbus.event.GetUserAddrEvent;
import com.sz.order.presenter.GoldPresenter;
import com.sz.order.presenter.UserPresenter;
import com.sz.order.view.activity.IMallExchange;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

/**
 * Description:商品兑换
 */
@EActivity(R.layout.activity_mall_exchange)
public class MallExchangeActivity extends BaseActivity implements IMallExchange {
    /**
     * 商品详情
     */
    public static final String EXTRA_MALL_DETAIL = "MALL_DETAIL";
    /**
     * 手机号按钮状态:打开通讯录
     */
    private final int BTN_ENTER = 0x123;
    /**
     * 手机号按钮状态:清空手机号
     */
    private final int BTN_CLEAR = 0x321;
    /**
     * 手机号按钮当前状态
     */
    private int mEnterType;
    /**
     * 地址对象
     */
    private AddressBean mAddress;
    /**
     * 地址列表
     */
    private List<AddressBean> mAddressList;
    /**
     * 请求码:联系人
     */
    private final int REQUEST_CODE_NOTE = 0x1234;
    /**
     * 用户爱牙币总量
     */
    private int mUserGoldTotal = 0;

    /**
     * Injected from the launching intent under EXTRA_MALL_DETAIL. initData copies its price,
     * remaining stock and payment type into fields, and the submit dialogs read its id.
     */
    @Extra(EXTRA_MALL_DETAIL)
    MallDetailBean mMallDetail;
    @Bean
    GoldPresenter mGoldPresenter;
    @Bean
    UserPresenter mUserPresenter;

    /**
     * UI控件
     */
    @ViewById(R.id.toolbar)
    Toolbar mToolbar;
    @ViewById(R.id.ivNewIcon)
    ImageView mIVNewIcon;
    @ViewById(R.id.textViewtitle)
    TextView mTVTitle;
    @ViewById(R.id.textViewPrice)
    TextView mTVPrice;
    @ViewById(R.id.imageViewItem)
    SimpleDraweeView mIVPic;

    @ViewById(R.id.textViewCount)
    TextView mTVCount;
    @ViewById(R.id.tvTotal)
    TextView mTVTotalPrice;
    @ViewById(R.id.tvGoldPrice)
    TextView mTVUnitPrice;
    @ViewById(R.id.tvReceiver)
    TextView mTVReceiver;
    @ViewById(R.id.tvPhone)
    TextView mTVPhone;
    @ViewById(R.id.tvAddress)
    TextView mTVAddress;

    @ViewById(R.id.rl_addr)
    RelativeLayout mRLAddr;
    @ViewById(R.id.ll_phone)
    LinearLayout mLLPhone;
    @ViewById(R.id.etPhoneNum)
    EditText mETMobile;
    @ViewById(R.id.ivPhoneNote)
    ImageView mIVButton;
    @ViewById(R.id.tv_no_addr)
    TextView mTVNoAddr;

    /*业务数据*/
    private int mMaxCount = 0;
    /**
     * Copied from mMallDetail in initData. add and sub multiply it by the new count to refresh the
     * total, e.g. price 50 and count 3 shows 150.
     */
    private int mUnitPrice = 0;
    /**
     * Payment type from getPayt, compared with UserConfig.ExchangeType.PHONE both here and on
     * submit to choose phone top-up or goods delivery. It stays 0 until initData runs.
     */
    private int type = 0;

    @AfterViews
    @Override
    public void afterViewsInit() {
        goldToolbarInit(mToolbar);
        // Registration comes before getAddr so that the GetUserAddrEvent reply can reach
        // getAddrEvent. initData must run before the type check because it sets type.
        registerBus(this);
        initData();
        if (type == UserConfig.ExchangeType.PHONE.getValue()) {
            showPhone();
        } else {
            getAddr();
        }
    }

    /**
     * 点击通讯录了返回的数据
     */
    @OnActivityResult(REQUEST_CODE_NOTE)
    void onNoteResult(int resultCode, Intent data) {
        // Only a confirmed pick is handled. The chosen contact's _id is read from the returned
        // URI, then that contact's phone rows are queried by contact_id.
        if (resultCode == Activity.RESULT_OK) {
            ContentResolver reContentResolverol = getContentResolver();
            Uri contactData = data.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            String contactId = cursor.getString(cursor.getColumnIndex("_id"));
            Cursor phone = reContentResolverol.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    "contact_id = " + contactId, null, null);

            // Every matching number is written to the mobile field in turn, so when a contact has
            // several numbers the last one is left showing.
            while (phone.moveToNext()) {
                String usernumber = phone.getString(phone
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // setText fires the text watcher, so mobileTextChange may switch the icon between
                // contact-pick and clear mode.
                setMobile(usernumber);
            }
            phone.close();
        }
    }

    /**
     * One handler serves all six clickable views, dispatching by view id.
     */
    @Click({R.id.buttonSubmit, R.id.rl_addr, R.id.tv_no_addr, R.id.ivPhoneNote, R.id.btnSub, R.id.btnPlus})
    void click(View view) {
        switch (view.getId()) {
            case R.id.buttonSubmit://提交
                if (type == UserConfig.ExchangeType.PHONE.getValue()) {
                    submitPhone();
                } else {
                    submitGoods();
                }
                break;
            case R.id.rl_addr://地址选择
            case R.id.tv_no_addr://地址选择
                MyAddressActivity_.intent(MallExchangeActivity.this).start();
                break;
            case R.id.ivPhoneNote://通讯录
                // mEnterType decides whether the icon opens the contact picker or clears the
                // field. showNote and showClear keep it in step with the icon image.
                if (mEnterType == BTN_ENTER) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, REQUEST_CODE_NOTE);
                } else if (mEnterType == BTN_CLEAR) {
                    setMobile("");
                }
                break;
            case R.id.btnSub:
                sub();
                break;
            case R.id.btnPlus:
                add();
                break;
        }
    }

    /**
     * 获取地址
     */
    void getAddr() {
        mUserPresenter.getUserAddr(false);
    }

    /**
     * 商品兑换
     */
    void prodcomf(int pid, int num, int aid) {
        mGoldPresenter.prodcomf(pid, num, aid);
    }

    /**
     * 话费兑换
     */
    void phonecomf(int pid, String phone) {
        mGoldPresenter.phonecomf(pid, phone);
    }

    /**
     * 兑换结果回调
     */
    @Subscribe
    public void exchangeEvent(ExchangeEvent event) {
        // A success status shows the success dialog only when a result bean is present. Any other
        // status shows the server's message instead.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            ExchangeResultBean resultBean = event.mJsonBean.getResult();
            if (resultBean != null) {
                showSuccessDialog(resultBean.getBookid());
            }
        } else {
            showMessage(this, event.mJsonBean.getMessage());
        }

    }

    /**
     * 用户地址结果回调
     */
    @Subscribe
    public void getAddrEvent(GetUserAddrEvent event) {
        // A non-success status changes nothing on screen.
        if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
            if (DataUtils.listBeanIsNotEmpty(event.mJsonBean)) {
                mAddressList = event.mJsonBean.getResult().getList();
                // Takes the first address whose isfirst equals 1. If the list is non-empty but
                // none is flagged, mAddress is not set here and the address views are left as they
                // were.
                for (AddressBean addr : mAddressList) {
                    if (addr.getIsfirst() == 1) {
                        mAddress = addr;
                        break;
                    }
                }
                if (mAddress != null) {
                    setReceiver(mAddress.getName());
                    setPhone(mAddress.getPhone());
                    // Zone and detailed address are joined with no separator.
                    setAddress(mAddress.getFullZone() + mAddress.getAddress());
                    showAddr();
                }
            } else {
                // Reached when the success reply carries an empty list, and shows the prompt that
                // leads to address setup.
                showNoAddr();
            }
        }
    }

    private void submitPhone() {
        // Compares the balance loaded once in initData with the total shown on screen. For
        // example, a balance of 120 against a total of 150 reports that 30 coins are missing.
        if (mUserGoldTotal < getTotalPrice()) {
            showMessage(this, "还差" + (getTotalPrice() - mUserGoldTotal) + "个爱牙币才能兑换哦~");
        } else {
            // The number is checked by Constans.isMobileNO before network availability is checked,
            // so a bad number is reported first.
            if (!Constans.isMobileNO(getMobile())) {
                showMessage(this, "请填写正确的手机号");
            } else {
                if (!checkNetWork()) {
                    showMessage(this, Constants.NET_ERROR);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setInverseBackgroundForced(true);

                    builder.setMessage("确定为" + getMobile() + "充值吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The mobile number is DES-encoded with DESUtils.DESencodeECB before
                            // it is sent together with the item id.
                            phonecomf(mMallDetail.getId(), DESUtils.DESencodeECB(getMobile()));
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
            }
        }
    }

    private void submitGoods() {
        if (mUserGoldTotal < getTotalPrice()) {
            showMessage(this, "还差" + (getTotalPrice() - mUserGoldTotal) + "个爱牙币才能兑换哦~");
        } else {
            // Goods need the address chosen in getAddrEvent. Without one the user is told to set
            // delivery info.
            if (mAddress == null) {
                showMessage(this, "您还没有收货信息，请设置");
            } else {
                if (!checkNetWork()) {
                    showMessage(this, Constants.NET_ERROR);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setInverseBackgroundForced(true);

                    builder.setMessage("确定兑换这件商品吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the count read back from the count TextView and the selected
                            // address's aid.
                            prodcomf(mMallDetail.getId(), getCount(), mAddress.getAid());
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
            }

        }
    }

    private void showSuccessDialog(final long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("兑换成功");
        builder.setMessage("请耐心等待，我们会尽快安排给您配送。");
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Passes the order's bookid to OrderDetailActivity_ as the "bookid" extra. This
                // activity is not finished here.
                OrderDetailActivity_.intent(MallExchangeActivity.this).extra("bookid", id).start();
            }
        });
        builder.create().show();
    }

    /**
     * 初始化
     */
    private void initData() {
        // If mMallDetail is null, the price, stock and type fields stay 0, and mEnterType stays 0.
        // That matches neither button state, so icon taps do nothing until the mobile text reaches
        // 11 or 0 characters.
        mIVNewIcon.setVisibility(View.GONE);
        if (mMallDetail != null) {
            setTitle(mMallDetail.getTitle());
            setPrice(mMallDetail.getPrice() + "");
            setPic(mMallDetail.getPoster());
            setTotalPrice(mMallDetail.getPrice());
            setUnitPrice(mMallDetail.getPrice());

            mMaxCount = mMallDetail.getRemain();
            mUnitPrice = mMallDetail.getPrice();
            type = mMallDetail.getPayt();
            mEnterType = BTN_ENTER;
        }
        // The balance is read from user preferences only here, so it is not refreshed after an
        // exchange while the screen stays open.
        mUserGoldTotal = mApp.mUserPrefs.goldTotal().get();
    }

    /**
     * 增加
     */
    private void add() {
        int count = getCount();
        // The count cannot exceed the item's remaining stock. At the cap the tap is ignored.
        if (count < mMaxCount) {
            count += 1;
            setCount(count);
            setTotalPrice(mUnitPrice * count);
        }
    }

    /**
     * 减少
     */
    private void sub() {
        int count = getCount();
        // The count never drops below 1.
        if (count > 1) {
            count -= 1;
            setCount(count);
            setTotalPrice(mUnitPrice * count);
        }
    }

    @TextChange(R.id.etPhoneNum)
    void mobileTextChange(CharSequence text, TextView tv) {
        // Exactly 11 characters switches the icon to clear mode, and an empty field switches back
        // to contact-pick. Lengths 1 to 10 keep the current mode, so deleting digits from a full
        // number keeps clear mode until the field is empty.
        if (text.length() == 11) {
            showClear();
        } else if (text.length() == 0) {
            showNote();
        }
    }

    /**
     * 清空
     */
    private void showClear() {
        mEnterType = BTN_CLEAR;
        mIVButton.setImageResource(R.mipmap.mall_phone_clear);
    }

    /**
     * 通讯录
     */
    private void showNote() {
        mEnterType = BTN_ENTER;
        mIVButton.setImageResource(R.mipmap.mall_phone_note);
    }

    /**
     * 没有地址
     */
    private void showNoAddr() {
        // showNoAddr, showAddr and showPhone each leave exactly one of three views visible: the
        // address row, the no-address prompt or the phone entry.
        mRLAddr.setVisibility(View.GONE);
        mLLPhone.setVisibility(View.GONE);
        mTVNoAddr.setVisibility(View.VISIBLE);
    }

    /**
     * 有地址
     */
    private void showAddr() {
        mTVNoAddr.setVisibility(View.GONE);
        mLLPhone.setVisibility(View.GONE);
        mRLAddr.setVisibility(View.VISIBLE);
    }

    /**
     * 话费兑换
     */
    private void showPhone() {
        mRLAddr.setVisibility(View.GONE);
        mTVNoAddr.setVisibility(View.GONE);
        mLLPhone.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPrice(String value) {
        mTVPrice.setText(value);
    }

    @Override
    public void setTitle(String value) {
        mTVTitle.setText(value);
    }

    @Override
    public void setPic(String value) {
        mIVPic.setImageURI(Uri.parse(value));
    }

    @Override
    public void setCount(int value) {
        mTVCount.setText(value + "");
    }

    @Override
    public void setTotalPrice(int value) {
        mTVTotalPrice.setText(value + "");
    }

    @Override
    public void setUnitPrice(int value) {
        mTVUnitPrice.setText(value + "");
    }

    @Override
    public void setReceiver(String value) {
        mTVReceiver.setText(value);
    }

    @Override
    public void setPhone(String value) {
        mTVPhone.setText(value);
    }

    @Override
    public void setAddress(String value) {
        mTVAddress.setText(value);
    }

    @Override
    public void setMobile(String value) {
        mETMobile.setText(value);
    }

    @Override
    public int getCount() {
        // Count and total are parsed back from their TextViews with DataUtils.str2Integer, so the
        // displayed text is the value used for balance checks and requests.
        return DataUtils.str2Integer(mTVCount.getText().toString());
    }

    @Override
    public int getTotalPrice() {
        return DataUtils.str2Integer(mTVTotalPrice.getText().toString());
    }

    @Override
    public String getMobile() {
        return mETMobile.getText().toString();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerBus in afterViewsInit so the bus stops delivering events to this
        // destroyed activity.
        unregisterBus(this);
        super.onDestroy();
    }

    /**
     * 统计代码
     */
    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking, with onPageStart and onResume here matched by onPageEnd and onPause
        // in onPause.
        MobclickAgent.onPageStart(MallExchangeActivity.class.getName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MallExchangeActivity.class.getName());
        MobclickAgent.onPause(this);
    }
}
