/*
 * Shows one mall product by id and runs a flash-sale countdown for it. afterViewsInit asks
 * MallPresenter for the detail, and the RequestEvent reply, matched by api and product id, stores
 * the ProductBean and calls updateUI. For limited products, updateUI seeds serverTime, mStartTime
 * and mOverTime and starts runnable, which calls updateTime once a second. updateTime moves
 * serverTime forward and sets the info text and the add-cart and buy buttons from countSurplusTime
 * and the stock. Clicks use the stored bean, and the cart badge in the options menu is refreshed
 * from user prefs when the menu is built and on REFRESH_CART_NUM events.
 */
package com.sz.order.view.activity.impl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.nineoldandroids.view.ViewHelper;
import com.sz.order.R;
import com.sz.order.bean.ProductBean;
import com.sz.order.bean.ProductSpecBean;
import com.sz.order.common.CustomerService;
import com.sz.order.common.base.BaseActivity;
import com.sz.order.common.util.DataUtils;
import com.sz.order.common.util.LogUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.eventbus.event.RequestEvent;
import com.sz.order.presenter.MallPresenter;
import com.sz.order.view.activity.IShopDetail;
import com.sz.order.widget.VerticalPager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_shop_detail)
public class ShopDetailActivity extends BaseActivity implements IShopDetail {

    /**
     * Intent extra key for the product id, which AndroidAnnotations injects into mPid.
     */
    public static final String EXTRA_ID = "id";

    @ViewById(R.id.tv_add_cart)
    TextView mTVAddCart;

    @ViewById(R.id.tv_buy)
    TextView mTVBuy;

    @ViewById(R.id.tv_info)
    TextView mTVInfo;

    @ViewById(R.id.toolbar)
    Toolbar mToolbar;

    @ViewById(R.id.vf_ask)
    VerticalPager vf_ask;

    /**
     * Cart badge inside the menu action view; it is not injected and is only assigned in
     * onCreateOptionsMenu, so refreshCart depends on the menu having been built.
     */
    TextView mTVCartNum;

    @Extra(EXTRA_ID)
    String mPid;

    @Bean
    MallPresenter mPresenter;

    /**
     * Null until a successful MALL_DETAIL reply arrives; click ignores taps while it is null.
     */
    private ProductBean mProductBean;

    /**
     * Created when the activity is constructed, so it posts to the main thread's looper and
     * runnable may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Sale start, sale end and the local copy of server time, all in milliseconds; serverTime is
     * seeded from the bean's base time and then advanced by updateTime, so the countdown follows
     * the server clock and not the device clock.
     */
    private long mStartTime;
    private long mOverTime;
    private long serverTime;

    /**
     * One countdown tick, and each call adds one second to serverTime, so it must run once per
     * second to stay in step. Sold out, or a countdown at 00:00:00, dims and disables both
     * buttons. Text starting with the not-started prefix shows the countdown but keeps the buttons
     * dimmed and disabled. Otherwise the sale is running: the buttons are opaque and enabled only
     * if countRemain is positive.
     */
    private void updateTime() {
        // 1.是否开抢 2.是否抢完 3.是否过期
        serverTime += 1000;
        String timeText = countSurplusTime();
        // countSurplusTime returns the bare 00:00:00 only once the sale has started and its end
        // time is reached or passed.
        if (mProductBean.getRemain() == 0 || timeText.equals("00:00:00")) {
            // 抢购结束
            mTVInfo.setBackgroundColor(getResources().getColor(R.color.transparent_actionbar_bg));
            mTVInfo.setText("抢购已结束");
            ViewHelper.setAlpha(mTVAddCart, 0.5f);
            ViewHelper.setAlpha(mTVBuy, 0.5f);
            mTVAddCart.setEnabled(false);
            mTVBuy.setEnabled(false);
            handler.removeCallbacks(runnable);
        } else {
            // 抢购中 未开抢
            if (timeText.startsWith("未开抢")) {
                mTVInfo.setBackgroundColor(getResources().getColor(R.color.transparent_yellow));
                mTVInfo.setText(timeText);
                ViewHelper.setAlpha(mTVAddCart, 0.5f);
                ViewHelper.setAlpha(mTVBuy, 0.5f);
                mTVAddCart.setEnabled(false);
                mTVBuy.setEnabled(false);
            } else {
                mTVInfo.setBackgroundColor(getResources().getColor(R.color.transparent_yellow));
                mTVInfo.setText(timeText);
                boolean canBuy = countRemain(mProductBean) > 0;
                ViewHelper.setAlpha(mTVAddCart, 1f);
                ViewHelper.setAlpha(mTVBuy, 1f);
                mTVAddCart.setEnabled(canBuy);
                mTVBuy.setEnabled(canBuy);
            }
        }
    }

    // 倒计时文本，已开抢且结束时间已过时返回 00:00:00
    private String countSurplusTime() {
        // Before the start time the countdown runs to mStartTime, otherwise to mOverTime. Hours
        // are not wrapped at 24, so a start 30 hours away shows 30 as the hour. Example: a diff of
        // 3725000 ms gives hour 1, minute 2 and second 5, printed after the prefix with zero
        // padding as 01:02:05.
        String pref = "";
        long diff;
        if (mStartTime > serverTime) {
            pref = "未开抢 距离开始时间";
            diff = mStartTime - serverTime;
        } else {
            pref = "已开抢 距离结束时间";
            diff = mOverTime - serverTime;
        }
        String timeText;

        if (mStartTime < serverTime && diff <= 0) {
            timeText = "00:00:00";
        } else {
            // The zero case above needs serverTime strictly past the start, so when serverTime
            // equals mStartTime a negative diff reaches this branch, and abs keeps the digits
            // non-negative.
            diff = Math.abs(diff);
            int msPerSecond = 1000;
            int msPerMinute = msPerSecond * 60;
            int msPerHour = msPerMinute * 60;
            long hour = diff / msPerHour;
            long minute = (diff - msPerHour * hour) / msPerMinute;
            long second = (diff - msPerHour * hour - msPerMinute * minute) / msPerSecond;
            String strHour;
            String strMinute;
            String strSecond;
            if (hour < 10) {
                strHour = "0" + hour;
            } else {
                strHour = hour + "";
            }
            if (minute < 10) {
                strMinute = "0" + minute;
            } else {
                strMinute = minute + "";
            }
            if (second < 10) {
                strSecond = "0" + second;
            } else {
                strSecond = second + "";
            }
            timeText = pref + "" + strHour + ":" + strMinute + ":" + strSecond;
        }
        return timeText;
    }

    /**
     * Reposts itself one second after each updateTime call; onDestroy removes it from the handler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateTime();
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Registers for bus events before requesting the detail, so the RequestEvent reply can be
     * received.
     */
    @AfterViews
    @Override
    public void afterViewsInit() {
        transparentToolbarInit(mToolbar);
        registerBus(this);
        LogUtils.e("商品id" + mPid);
        getDetail();
    }

    /**
     * The answer comes back asynchronously as a RequestEvent handled by onEvent.
     */
    private void getDetail() {
        mPresenter.getDetail(mPid, mApp.imageType);
    }

    /**
     * Handles only MALL_DETAIL replies whose type equals this product id, and ignores replies for
     * other products. On success it stamps mPid onto the bean, fills the screen and reveals the
     * vf_ask pager. On failure it shows the server message.
     */
    @Subscribe
    public void onEvent(RequestEvent event) {
        if (event.mApi == ServerAPIConfig.Api.MALL_DETAIL && mPid.equals(event.type)) {
            if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
                mProductBean = (ProductBean) event.mJsonBean.getResult();
                mProductBean.setId(mPid);
                updateUI(mProductBean);
                vf_ask.setVisibility(View.VISIBLE);
            } else {
                showMessage(event.mJsonBean.getMessage());
            }
        }
    }

    /**
     * Limited products (islim 1) get their three times parsed from the bean's date strings and the
     * countdown started. Other products hide the info bar. Separately, zero stock disables both
     * buttons; for limited products updateTime then sets them again on every tick.
     */
    private void updateUI(ProductBean bean) {
        if (bean != null) {
            if (mProductBean.getIslim() == 1) {
                // 初始化时间
                serverTime = DataUtils.str2Date(mProductBean.getBasetime()).getTime();
                mOverTime = DataUtils.str2Date(mProductBean.getSnapetime()).getTime();
                mStartTime = DataUtils.str2Date(mProductBean.getSnapstime()).getTime();
                handler.post(runnable);
            } else {
                mTVInfo.setVisibility(View.GONE);
            }
            // 库存数量如果为0 禁用两个按钮
            int count = countRemain(bean);
            if (count == 0) {
                mTVAddCart.setEnabled(false);
                mTVBuy.setEnabled(false);
            }
        }
    }

    /**
     * With a null or empty spec list, the product's own remain is the stock.
     */
    private int countRemain(ProductBean bean) {
        int sum;
        if (bean.getSpelist() == null || bean.getSpelist().size() == 0) {
            sum = bean.getRemain();
        } else {
            sum = 0;
            for (ProductSpecBean psb : bean.getSpelist()) {
                if (psb != null) {
                    sum += bean.getRemain();
                }
            }
        }
        return sum;
    }

    @Click({2131624694, 2131624693, 2131624692, 2131624691})
    void click(View view) {
        // Does nothing until the detail has loaded. For add-cart and buy, a limited product chosen
        // by a third-party registered user with no stored phone number opens a dialog instead.
        // Accepting opens ModifyPhoneActivity in modify-phone mode with request code 123, and the
        // break keeps BuyActivity from starting. Otherwise BuyActivity gets the bean, with type 1
        // for add-cart or 2 for buy.
        if (mProductBean != null) {
            switch (view.getId()) {
                case R.id.tv_custom:
                    CustomerService.startMCConversationActivity(this, mApp);
                    break;
                case R.id.tv_add_cart:

                    if (mProductBean.getIslim() == 1 && mApp.mUserPrefs.registerType().get() == UserConfig.RegisterType.THIRD_PARTY.getType()
                            && TextUtils.isEmpty(mApp.mUserPrefs.phone().get())) {

                        new AlertDialog.Builder(this).setTitle("提示").setMessage("客官，您还没有验证手机号。是否马上验证？")
                                .setNegativeButton("不验证", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("验证", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ModifyPhoneActivity_.intent(ShopDetailActivity.this).extra("type", UserConfig.VerifyPhoneType.modify_phone.getValue()).startForResult(123);
                                dialog.dismiss();
                            }
                        }).create().show();
                        break;
                    }

                    BuyActivity_.intent(this).extra("bean", mProductBean).extra("type", 1).start();
                    break;
                case R.id.tv_buy:

                    if (mProductBean.getIslim() == 1 && mApp.mUserPrefs.registerType().get() == UserConfig.RegisterType.THIRD_PARTY.getType()
                            && TextUtils.isEmpty(mApp.mUserPrefs.phone().get())) {

                        new AlertDialog.Builder(this).setTitle("提示").setMessage("客官，您还没有验证手机号。是否马上验证？")
                                .setNegativeButton("不验证", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("验证", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ModifyPhoneActivity_.intent(ShopDetailActivity.this).extra("type", UserConfig.VerifyPhoneType.modify_phone.getValue()).startForResult(123);
                                dialog.dismiss();
                            }
                        }).create().show();
                        break;
                    }

                    BuyActivity_.intent(this).extra("bean", mProductBean).extra("type", 2).start();
                    break;

            }
        }
    }

    /**
     * Recounts the badge when a REFRESH_CART_NUM event is posted.
     */
    @Subscribe
    public void onCommonEvent(CommonEvent event) {
        if (event.type == UserConfig.EventType.REFRESH_CART_NUM) {
            refreshCart();
        }
    }

    @Override
    public String getProudctId() {
        return mPid;
    }

    /**
     * The cart item uses a custom action view, so its taps reach the listener set here and not
     * onOptionsItemSelected. Both send a logged-in user to the cart and anyone else to login.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_shop_detail, menu);
        MenuItem menuItem = menu.findItem(R.id.action_settings);
        View view = MenuItemCompat.getActionView(menuItem);
        mTVCartNum = (TextView) view.findViewById(R.id.tv_cart_num);
        // 如果view被点击
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mApp.mUserPrefs.isLogin().get()) {
                    CartActivity_.intent(ShopDetailActivity.this).start();
                } else {
                    LoginActivity_.intent(ShopDetailActivity.this).start();
                }
            }
        });
        // This is the first point where mTVCartNum exists, so the badge is filled now.
        refreshCart();
        return true;
    }

    private void refreshCart() {
        int num = mApp.mUserPrefs.cartCount().get();
        // Zero or negative counts hide the badge instead of showing a number.
        if (num > 0) {
            mTVCartNum.setText(num + "");
            mTVCartNum.setVisibility(View.VISIBLE);
        } else {
            mTVCartNum.setText("");
            mTVCartNum.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            if (mApp.mUserPrefs.isLogin().get()) {
                CartActivity_.intent(ShopDetailActivity.this).start();
            } else {
                LoginActivity_.intent(ShopDetailActivity.this).start();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown callbacks and unregisters from the bus before super.onDestroy.
        handler.removeCallbacks(runnable);
        vf_ask = null;
        unregisterBus(this);
        super.onDestroy();
    }

}
