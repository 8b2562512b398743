/*
 * Runs the coupon scenarios end to end under Robolectric. Each test starts the app through home()
 * or signedIn(), moves on by clicking real views and picking up the activity each click starts,
 * then checks rendered text, toasts and dialogs along with the rows held in server tables. Orders
 * come from last() as the live JSONObjects of table "corder", so the app's status changes show up
 * in them, and a test can also set a status directly to reach a state. buy(), paid() and
 * myCoupons() chain the purchase flow: a finished pay screen, then its pay result, then the order
 * tabs. PayTask.paid is a static switch that buy() sets for one payment and then resets.
 */
package com.sz.order.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.sz.order.AppTestCase;
import com.sz.order.R;
import com.sz.order.adapter.CouponOrderListAdapter;
import com.sz.order.bean.CouponListBean;
import com.sz.order.bean.CouponOrderListBean;
import com.sz.order.bean.CouponSortBean;
import com.sz.order.config.UserConfig;
import com.sz.order.view.activity.impl.*;
import com.sz.order.view.fragment.impl.MyTicketFragment;
import com.sz.order.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coupons and coupon orders (C1-C9), run from the app's start against the backend stand-in, signed in as 13800000002. */
public class CouponJobsTest extends AppTestCase {
    /**
     * Coupon titles exactly as the lists show them; list assertions compare titles in display
     * order, so each expected list also fixes the order.
     */
    private static final String CLEAN = "超声波洗牙+抛光", FILL = "树脂补牙一颗", IMPLANT = "韩国种植牙套餐", WHITEN = "冷光美白一次", FREE = "免费口腔检查";

    /** C1: the coupon tab lists the featured coupons near me; a sort, a category (also after a visit to the hospital tab) and 全部 reload it. */
    @Test
    public void c1_browseCouponsNearMe() throws Exception {
        // home() returns only once the two featured coupons are listed, so the distance check
        // below runs on a loaded list.
        HomeActivity_ home = home();
        assertTrue(texts(home).contains("1.2km"));
        // Opens the sort drop-down and taps the row with this title; the reload is asynchronous,
        // hence the polling until() after it.
        pick(home, R.id.layoutSort, "价格由高到低");
        // Sorted by price from high to low, the featured list holds just two coupons and IMPLANT
        // comes first.
        until("sorted", () -> coupons(home).equals(Arrays.asList(IMPLANT, CLEAN)));
        // The trip to the hospital tab and back checks that the category filter still reloads the
        // coupon list afterwards; the 1500 ms idle lets the hospital tab load first.
        home.findViewById(R.id.rb_hospital).performClick();
        idle(1500);
        home.findViewById(R.id.rb_yuyue).performClick();
        pick(home, R.id.layoutCategory, "补牙");
        until("category", () -> coupons(home).equals(Arrays.asList(FILL)));
        pick(home, R.id.layoutCategory, "全部");
        // 全部 drops the category and lists all five coupons in this order.
        until("all", () -> coupons(home).equals(Arrays.asList(IMPLANT, WHITEN, FILL, CLEAN, FREE)));
    }

    /** C2: the map marks the clinics of the listed coupons; a marker shows its clinic's coupons, and one opens its detail. */
    @Test
    public void c2_mapMarkerOpensCoupon() throws Exception {
        HomeActivity_ home = home();
        // The toolbar's map item is passed straight to onOptionsItemSelected instead of being
        // clicked.
        home.onOptionsItemSelected(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_map));
        CouponMapActivity_ map = open(home, CouponMapActivity_.class);
        MapView view = (MapView) map.findViewById(R.id.bmapsView);
        // The projection below is measured from my location, so it must be known before any tap is
        // aimed.
        until("located", () -> view.getMap().getLocationData() != null);
        // Converts the dp offsets used below into pixels for this display.
        float dp = view.getResources().getDisplayMetrics().density;
        // Each tap lands 20 dp inside the bottom-right corner of the map view.
        for (int i = 0; i < 3; i++) tap(view, view.getWidth() - 20 * dp, view.getHeight() - 20 * dp); // zoom 18 -> 15
        MyLocationData me = view.getMap().getLocationData();
        // Pixels per degree of longitude at zoom 15: 256 × 32768 / 360 ≈ 23301.7.
        double k = 256 * Math.pow(2, 15) / 360;
        // Treats the view centre as my location, so a point 0.01° east of me lands about 233 px
        // right of centre. The y line also divides by cos(latitude), about 0.924 at 22.54°, and
        // then moves the tap 12 dp up from the projected point.
        float x = (float) (view.getWidth() / 2 + (114.0602 - me.longitude) * k),
                y = (float) (view.getHeight() / 2 - (22.5405 - me.latitude) * k / Math.cos(Math.toRadians(me.latitude))) - 12 * dp;
        // Each failed poll taps again, so markers that are still loading get hit once they appear.
        until("marker", () -> { // taps again while the markers load
            tap(view, x, y);
            return ShadowDialog.getLatestDialog() != null;
        });
        // The latest dialog is the marker's info window that the tap opened.
        Dialog pop = ShadowDialog.getLatestDialog();
        assertEquals("深圳爱牙口腔门诊", ((TextView) pop.findViewById(R.id.tvTitle)).getText().toString());
        ListView lv = (ListView) pop.findViewById(R.id.lvCouponMap);
        // Position 0 is the first coupon of that clinic, which is expected to be CLEAN.
        lv.performItemClick(null, 0, 0);
        waitForText(open(map, CouponDetailActivity_.class), CLEAN);
    }

    /** C3: a coupon's page shows its prices, rating from its reviews, clinic and terms. */
    @Test
    public void c3_couponDetail() throws Exception {
        // Every expected string is looked for in all the detail screen's text, and the string
        // itself is the failure message, so a failure names what is missing.
        String shown = texts(detail(home(), IMPLANT));
        for (String s : new String[]{"含种植体、基台与烤瓷冠。", "4980", "9800元", "4.5分", "2人评价", "南山微笑口腔医院", "深圳市南山区科技园南路12号", "缺牙修复首选。", "术前需拍片检查。"})
            assertTrue(s, shown.contains(s));
    }

    /** C4: the rating row opens the coupon's reviews. */
    @Test
    public void c4_readReviews() throws Exception {
        CouponDetailActivity_ d = detail(home(), IMPLANT);
        // The rating row opens the review list only for a coupon that has reviews (see
        // couponRulesForGuestsAndEmptyPlaces).
        d.findViewById(R.id.layoutPingjia).performClick();
        CouponEvaluationListActivity_ reviews = open(d, CouponEvaluationListActivity_.class);
        waitForText(reviews, "种植过程很顺利，医生很专业。");
        // On failure the whole review screen text is printed.
        assertTrue(texts(reviews), texts(reviews).contains("价格实惠，就是等位有点久。"));
        assertTrue(texts(reviews).contains("4.5分"));
    }

    /** The coupon page's second contact button opens the chat with the coupon's clinic, as the first one does. */
    @Test
    public void secondContactButtonOpensClinicChat() throws Exception {
        // Uses a signed-in session, unlike the guest tests.
        CouponDetailActivity_ d = detail(signedIn(), IMPLANT);
        d.findViewById(R.id.tvContact2).performClick();
        FeedbackActivity_ chat = open(d, FeedbackActivity_.class);
        // Checks that the chat was opened as a coupon contact. If the "type" extra is missing, the
        // read falls back to 0.
        assertEquals(UserConfig.ChatType.COUPON_CONTACT_TYPE.value(), chat.getIntent().getIntExtra("type", 0));
        waitForText(chat, "联系医院");
    }

    /** Rules: a coupon without reviews has no review list; a guest who buys is sent to sign in; a city without coupons shows 暂无优惠. */
    @Test
    public void couponRulesForGuestsAndEmptyPlaces() throws Exception {
        HomeActivity_ home = home();
        CouponDetailActivity_ d = detail(home, CLEAN);
        // CLEAN has no reviews, so its rating row reads 0人评价.
        assertTrue(texts(d).contains("0人评价"));
        d.findViewById(R.id.layoutPingjia).performClick();
        // A null next started activity shows that tapping the rating row started nothing.
        assertNull(shadowOf(d).getNextStartedActivity());
        // As a guest, the buy button leads to the login screen instead of the order form.
        d.findViewById(R.id.tvSubmit).performClick();
        open(d, LoginActivity_.class);
        home.findViewById(R.id.layoutCity).performClick();
        CityListActivity_ cities = open(home, CityListActivity_.class);
        ListView lv = (ListView) cities.findViewById(R.id.listView1);
        // Skips header rows and compares each item to the city name as a string; any row that
        // matches is clicked.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) if ("北京".equals(lv.getItemAtPosition(i))) lv.performItemClick(null, i, i);
        waitForText(home, "暂无优惠");
        // coupons() returns an empty list when the list view is hidden, so this holds whether the
        // empty view replaced the list or the list is blank.
        assertTrue(coupons(home).isEmpty());
    }

    /** C5: with Alipay unpaid the order stays unpaid; paid, the pay result shows 支付成功; a free coupon needs no payment; WeChat pay cancelled leaves the order unpaid. */
    @Test
    public void c5_buyAndPay() throws Exception {
        HomeActivity_ home = signedIn();
        // With Alipay left unpaid, the pay screen just closes; close() destroys it so it stops
        // receiving events in later steps.
        close(buy(home, CLEAN, false));
        JSONObject unpaid = last();
        // An unpaid order has status 1 and holds its price as the string "68", along with the
        // buyer's phone and uid.
        assertEquals(Arrays.asList(1, "68", "13800000002", "10002"), Arrays.asList(unpaid.get("status"), unpaid.get("price"), unpaid.get("phone"), unpaid.get("uid")));
        // This time the pay task reports success, so the closed pay screen has started the pay
        // result screen.
        CouponPaySuccessActivity_ ok = paid(buy(home, IMPLANT, true));
        // The pay result screen shows the order's paycode.
        assertTrue(texts(ok).contains(last().getString("paycode")));
        // A paid order has status 2.
        assertEquals(2, last().getIntValue("status"));
        Activity submit = buy(home, FREE, false);
        // A free coupon's order form hides the payment choices.
        assertEquals(View.GONE, submit.findViewById(R.id.layoutPay).getVisibility());
        paid(submit);
        // The free order still reaches the pay result and is stored as paid (status 2) with price
        // "0".
        assertEquals(Arrays.asList(2, "0"), Arrays.asList(last().get("status"), last().get("price")));
        CouponDetailActivity_ d = detail(home, CLEAN);
        d.findViewById(R.id.tvSubmit).performClick();
        CouponOrderSubmitActivity_ wx = open(d, CouponOrderSubmitActivity_.class);
        // Selects WeChat as the payment method before submitting.
        wx.findViewById(R.id.layoutWeixin).performClick();
        wx.findViewById(R.id.tvSubmit).performClick();
        open(wx, WXPayEntryActivity.class);
        // Leaving the WeChat entry screen cancels the payment, and the order form finishes.
        until("WeChat pay cancelled", wx::isFinishing);
        // The cancelled WeChat order stays unpaid (status 1), and its stored paytype is 3.
        assertEquals(Arrays.asList(1, 3), Arrays.asList(last().get("status"), last().get("paytype")));
    }

    /** C6: the 待付款 tab lists only unpaid orders; 去付款 pays again (unpaid: still unpaid); a paid order can't be deleted, an unpaid one can. */
    @Test
    public void c6_ordersByStatus() throws Exception {
        HomeActivity_ home = signedIn();
        close(buy(home, FILL, false));
        // The reference stays bound to the live server row, so later status and payno changes can
        // be read from it.
        JSONObject unpaid = last();
        // Taken now so the repay step can be shown to issue a new payno.
        String payno = unpaid.getString("payno");
        Activity submit = buy(home, WHITEN, true);
        JSONObject paid = last();
        // Goes through the pay result screen of this paid purchase to reach the order tabs.
        MyCouponActivity_ my = myCoupons(submit);
        RecyclerView toPay = tab(my, R.id.rb_2);
        View row = row(toPay, unpaid);
        // Every row in the 待付款 tab has status 1, not only the unpaid order under test.
        for (int i = 0; i < toPay.getAdapter().getItemCount(); i++) assertEquals(1, item(toPay, i).getStatus());
        assertEquals("待付款", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        row.findViewById(R.id.btn_action).performClick();
        // The first dialog item is the pay-again choice, which reopens the order form.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        CouponOrderSubmitActivity_ again = open(my, CouponOrderSubmitActivity_.class);
        // PayTask.paid is false here, so the repayment fails and the form closes.
        until("pay cancelled", again::isFinishing);
        close(again);
        // Repaying without success leaves status 1, but the server has issued a new payno.
        assertEquals(1, unpaid.getIntValue("status"));
        assertNotEquals(payno, unpaid.getString("payno"));
        // A paid order is listed under rb_3; a long press on it is refused with the
        // cant_delete_order toast.
        row(tab(my, R.id.rb_3), paid).performLongClick();
        assertEquals(my.getString(R.string.cant_delete_order), ShadowToast.getTextOfLatestToast());
        row(tab(my, R.id.rb_2), unpaid).performLongClick();
        // Confirms the delete dialog that the long press on the unpaid order opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both conditions must hold: the row is gone from the server table (contains finds this
        // same object) and from the 待付款 list.
        until("deleted", () -> !server.table("corder").contains(unpaid) && index(toPay, unpaid) < 0);
    }

    /** C7: an order opens on its code, status and pay details with the actions of its status; an expired one doesn't open. */
    @Test
    public void c7_openOrder() throws Exception {
        HomeActivity_ home = signedIn();
        Activity submit = buy(home, WHITEN, true);
        JSONObject o = last();
        MyCouponActivity_ my = myCoupons(submit);
        // The rb_1 tab is expected to list the new paid order.
        row(tab(my, R.id.rb_1), o).performClick();
        CouponOrderDetailActivity_ d = open(my, CouponOrderDetailActivity_.class);
        // The paycode appears once the order detail has loaded.
        waitForText(d, o.getString("paycode"));
        String shown = texts(d);
        // The newlines make each label match a whole line of the screen text, so "\n预约\n" does not
        // match the 预约 inside 待预约.
        for (String s : new String[]{WHITEN, "\n待预约\n", "\n预约\n", "申请退款", o.getString("payno"), "13800000002", "699元"}) assertTrue(s, shown.contains(s));
        // A paid, unused order offers neither payment nor review.
        assertFalse(shown.contains("确认支付") || shown.contains("发布评价"));
        // Because the server row is modified directly, the next list load returns the order as
        // status 10.
        o.put("status", 10); // the coupon ran out of time
        row(tab(my, R.id.rb_6), o).performClick();
        // An order with status 10 doesn't open; tapping it only shows this toast.
        assertEquals("亲,订单已过期哦!", ShadowToast.getTextOfLatestToast());
    }

    /** C8: a refund needs a reason of at most 200 characters; then the order is 退款中 and its refund detail shows the steps. */
    @Test
    public void c8_refund() throws Exception {
        HomeActivity_ home = signedIn();
        Activity submit = buy(home, FILL, true);
        JSONObject o = last();
        MyCouponActivity_ my = myCoupons(submit);
        // The paid FILL order is listed under rb_3, and its detail offers a refund.
        row(tab(my, R.id.rb_3), o).performClick();
        CouponOrderDetailActivity_ d = open(my, CouponOrderDetailActivity_.class);
        waitForText(d, "申请退款");
        d.findViewById(R.id.tv_apply_refund).performClick();
        ApplyRefundActivity_ apply = open(d, ApplyRefundActivity_.class);
        // Picks a preset reason and then types extra text in the content field.
        apply.findViewById(R.id.layoutReason2).performClick();
        EditText reason = (EditText) apply.findViewById(R.id.etContent);
        // Builds 201 copies of 牙 by replacing each '\0' of a new char[201], one over the
        // 200-character limit.
        reason.setText(new String(new char[201]).replace('\0', '牙'));
        apply.findViewById(R.id.tvSubmit).performClick();
        assertEquals(apply.getString(R.string.refund_word_max), ShadowToast.getTextOfLatestToast());
        // After the refused submit, the order is still paid (status 2).
        assertEquals(2, o.getIntValue("status"));
        reason.setText("临时有事去不了");
        apply.findViewById(R.id.tvSubmit).performClick();
        waitForText(apply, "退款申请已提交");
        // A submitted refund sets the order to status 5, shown under the rb_5 tab.
        assertEquals(5, o.getIntValue("status"));
        row(tab(my, R.id.rb_5), o).performClick();
        d = open(my, CouponOrderDetailActivity_.class);
        waitForText(d, "退款中");
        d.findViewById(R.id.layoutRefundDetail).performClick();
        RefundDetailActivity_ refund = open(d, RefundDetailActivity_.class);
        waitForText(refund, "临时有事去不了");
        // The refund detail names the Alipay account as the destination and shows the amount 150元.
        assertTrue(texts(refund).contains("将退至您的支付宝账户") && texts(refund).contains("150元"));
    }

    /** C9: a used coupon is reviewed with stars, text (required) and a photo; the review is stored and the order leaves 待评价. */
    @Test
    public void c9_reviewUsedCoupon() throws Exception {
        HomeActivity_ home = signedIn();
        Activity submit = buy(home, FILL, true);
        JSONObject o = last();
        // Status 4 marks the order as used, which puts it in the rb_4 待评价 tab.
        o.put("status", 4); // used at the clinic
        MyCouponActivity_ my = myCoupons(submit);
        RecyclerView toReview = tab(my, R.id.rb_4);
        row(toReview, o).findViewById(R.id.btn_action).performClick();
        PublishEvaluationActivity_ review = open(my, PublishEvaluationActivity_.class);
        // Submitting with no text is refused with this toast.
        shadowOf(review).clickMenuItem(Menu.FIRST);
        assertEquals("说说您的使用感受吧", ShadowToast.getTextOfLatestToast());
        ((RatingBar) review.findViewById(R.id.rb_star)).setRating(4);
        ((EditText) review.findViewById(R.id.et_content)).setText("补得很自然，不疼");
        // A photo must exist in the media store before the picker opens, or the picker would have
        // nothing to list.
        photo(review);
        ((View) review.findViewById(R.id.sgl_container)).findViewById(R.id.iv_img).performClick();
        PickPhotoActivity_ pick = open(review, PickPhotoActivity_.class);
        RecyclerView photos = (RecyclerView) pick.findViewById(R.id.rv_photo);
        // Waits for at least two entries and then picks the one at adapter position 1.
        until("photos", () -> photos.getAdapter().getItemCount() > 1);
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Sends the chosen photo back to the review screen.
        shadowOf(pick).clickMenuItem(R.id.action_send);
        shadowOf(review).clickMenuItem(Menu.FIRST);
        until("reviewed", review::isFinishing);
        assertEquals("评价成功，感谢您的评价", ShadowToast.getTextOfLatestToast());
        JSONArray evals = server.table("eval");
        JSONObject e = evals.getJSONObject(evals.size() - 1);
        // The stored review points at the order's payid, with 4.0 stars, the typed text under "tp"
        // and exactly one image.
        assertEquals(Arrays.asList(o.get("payid"), 4.0, "补得很自然，不疼", 1), Arrays.asList(e.get("payid"), e.getDouble("star"), e.get("tp"), e.getJSONArray("imglist").size()));
        // Publishing the review moves the order to status 7.
        assertEquals(7, o.getIntValue("status"));
        until("left 待评价", () -> index(toReview, o) < 0);
    }

    // ---- helpers ----

    private HomeActivity_ home() throws Exception {
        // Starts the app and waits until its default list shows the two featured coupons, CLEAN
        // then IMPLANT.
        HomeActivity_ home = startApp();
        until("featured coupons", () -> coupons(home).equals(Arrays.asList(CLEAN, IMPLANT)));
        return home;
    }

    /**
     * Signs in on top of home(), then selects 全部 so that all five coupons are listed before the
     * test begins.
     */
    private HomeActivity_ signedIn() throws Exception {
        HomeActivity_ home = signIn(home(), "13800000002");
        pick(home, R.id.layoutCategory, "全部");
        until("all coupons", () -> coupons(home).size() == 5);
        return home;
    }

    /**
     * Reads the titles of the loaded rows of the home coupon list, skipping headers, and returns
     * an empty list while the list view isn't shown.
     */
    private static List<String> coupons(HomeActivity_ home) {
        ListView lv = (ListView) home.findViewById(R.id.rv_coupon_list);
        List<String> l = new ArrayList<>();
        if (lv.isShown()) for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) l.add(((CouponListBean) lv.getItemAtPosition(i)).getTitle());
        return l;
    }

    /**
     * settle() runs first so that an earlier reload cannot replace the list under the popup. The
     * popup is found as the application's latest popup window, and every row whose title matches
     * is clicked; a title that doesn't match any row clicks nothing.
     */
    private static void pick(HomeActivity_ home, int button, String title) throws Exception {
        settle();
        home.findViewById(button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = (ListView) popup.getContentView().findViewById(R.id.lvSort);
        for (int i = 0; i < rows.getCount(); i++)
            if (title.equals(((CouponSortBean) rows.getItemAtPosition(i)).title)) rows.performItemClick(null, i, i);
    }

    /**
     * Opens a listed coupon's detail. The click position is header count plus the title's index,
     * so the title must be in coupons(home).
     */
    private CouponDetailActivity_ detail(HomeActivity_ home, String title) throws Exception {
        ListView lv = (ListView) home.findViewById(R.id.rv_coupon_list);
        lv.performItemClick(null, lv.getHeaderViewsCount() + coupons(home).indexOf(title), 0);
        CouponDetailActivity_ d = open(home, CouponDetailActivity_.class);
        // Waits for the title and the 人评价 rating text, so the detail's data has arrived and not
        // only its layout.
        until("detail", () -> texts(d).contains(title) && texts(d).contains("人评价"));
        return d;
    }

    /** Buys a listed coupon with Alipay (paid or not, as the stand-in is set) and returns the pay screen once it has closed. */
    private Activity buy(HomeActivity_ home, String title, boolean paid) throws Exception {
        // The detail screen opened here is closed again below, once the pay screen has finished.
        CouponDetailActivity_ d = detail(home, title);
        d.findViewById(R.id.tvSubmit).performClick();
        CouponOrderSubmitActivity_ submit = open(d, CouponOrderSubmitActivity_.class);
        // The switch decides how the pay task reports this payment. The finally resets it even
        // when the wait fails, so a paid purchase never spills into later buys.
        PayTask.paid = paid;
        try {
            submit.findViewById(R.id.tvSubmit).performClick();
            // The pay screen finishes after either outcome; the caller reads what follows from the
            // server and from the screen it started.
            until("pay screen closes", submit::isFinishing);
        } finally {
            PayTask.paid = false;
        }
        close(d);
        return submit;
    }

    /** Destroys a closed screen, as the system would, so that it stops listening to the bus. */
    private static void close(Activity a) {
        // Runs the activity's full destroy callback through Instrumentation.
        new Instrumentation().callActivityOnDestroy(a);
    }

    /**
     * Returns the newest order, the last row of "corder"; the table must not be empty.
     */
    private static JSONObject last() {
        JSONArray orders = server.table("corder");
        return orders.getJSONObject(orders.size() - 1);
    }

    /** The pay result screen the closed pay screen opened, once it has confirmed the payment. */
    private CouponPaySuccessActivity_ paid(Activity submit) throws Exception {
        // The pay result screen is read from what the finished pay screen started, and only then
        // is the pay screen destroyed.
        CouponPaySuccessActivity_ ok = open(submit, CouponPaySuccessActivity_.class);
        close(submit);
        // 支付成功 appears only once the payment is confirmed.
        waitForText(ok, "支付成功");
        return ok;
    }

    /**
     * Chains paid() and the 我的优惠券 button of the pay result screen, so the argument must be a pay
     * screen whose payment succeeded.
     */
    private MyCouponActivity_ myCoupons(Activity submit) throws Exception {
        CouponPaySuccessActivity_ ok = paid(submit);
        ok.findViewById(R.id.tvMyCoupon).performClick();
        return open(ok, MyCouponActivity_.class);
    }

    /**
     * Clicks the status radio and idles briefly, then looks inside MyTicketFragment for the child
     * fragment that isn't hidden and returns its order list. Fails with "no order list" when none
     * is visible.
     */
    private static RecyclerView tab(MyCouponActivity_ my, int radio) throws Exception {
        my.findViewById(radio).performClick();
        idle(100);
        for (Fragment f : my.getSupportFragmentManager().getFragments())
            if (f instanceof MyTicketFragment) for (Fragment list : f.getChildFragmentManager().getFragments())
                if (!list.isHidden()) return (RecyclerView) list.getView().findViewById(R.id.rv_coupon_order);
        throw new AssertionError("no order list");
    }

    /**
     * The adapter must be a CouponOrderListAdapter whose items are CouponOrderListBean.
     */
    private static CouponOrderListBean item(RecyclerView rv, int i) {
        return (CouponOrderListBean) ((CouponOrderListAdapter) rv.getAdapter()).getItem(i);
    }

    /**
     * Matches rows by payid as strings and returns -1 when the order isn't listed; the order must
     * have a payid.
     */
    private static int index(RecyclerView rv, JSONObject order) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) if (order.getString("payid").equals(item(rv, i).getPayid())) return i;
        return -1;
    }

    /**
     * Waits until the order is listed, scrolls it into view so its view holder is bound, and then
     * returns that row's view. The index is looked up again after each step because the list may
     * have reloaded.
     */
    private static View row(RecyclerView rv, JSONObject order) throws Exception {
        until("order listed", () -> index(rv, order) >= 0);
        rv.scrollToPosition(index(rv, order));
        idle(100);
        return rv.findViewHolderForAdapterPosition(index(rv, order)).itemView;
    }

    /**
     * A plain tap: DOWN and UP at the same point 50 ms apart, sent through the view's normal
     * dispatch so that child views can take it.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A photo on the phone (mounted storage), as its media store lists it. */
    private static void photo(Activity a) throws Exception {
        // Mounted external storage is needed before the media store will accept the image.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, "tooth.jpg");
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting the row yields the URI, and querying its DATA column gives the file path the
        // store assigned.
        Uri uri = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        String path;
        try (Cursor c = a.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            path = c.getString(0);
        }
        // Creates the folder for that path before writing the file.
        new java.io.File(path).getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(path)) {
            // Writes a 40×30 JPEG at quality 90, so the listed path points to a real image file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
