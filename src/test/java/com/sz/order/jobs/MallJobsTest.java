/*
 * Drives the mall screens end to end under Robolectric, signed out or signed in through the
 * inherited helpers. The backend tables held by `server` are read and, in one refund step, edited.
 * Each test clicks real views and waits with `until`, `waitForText` or `waitForToast`, because
 * screens fill in after replies arrive. It then asserts on the joined screen text, the latest
 * toast and the table rows. The private helpers at the end open a product from the shop tab, read
 * the spec sheet's toast and open an order detail through a push broadcast. `order`, `cart` and
 * `find` look rows up directly. Shared state across steps is the latest shadow toast, the static
 * `PayTask.paid` flag and the `server` tables, so an `open` call must follow the click that
 * launches its screen.
 */
package com.sz.order.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.mechat.mechatlibrary.bean.MCMessage;
import com.mechat.mechatlibrary.dao.MCMessageDBManager;
import com.sz.order.AppTestCase;
import com.sz.order.R;
import com.sz.order.view.activity.impl.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M1-M9: the product mall, as the seeded shopper 13800000041 (address and orders 9001-9004 in backend.json). */
public class MallJobsTest extends AppTestCase {

    /** M1: the shop tab lists the flash sale and the products in pairs; a guest's cart tap asks for login; the coin header opens GoldActivity; a product opens its detail. */
    @Test
    public void browseShop() throws Exception {
        HomeActivity_ home = startApp();
        // Opening the detail first also switches home to the shop tab and waits for at least three
        // rows, so the list text read next is already filled.
        ShopDetailActivity_ d = product(home, 2, R.id.item_right);
        String list = texts(home.findViewById(R.id.rv_mall_list));
        // `texts` joins a view tree's strings with newlines, so each expected fragment pairs a
        // product name with the price rendered directly below it.
        assertTrue(list, list.contains("美白牙贴限时抢\n￥59.0") && list.contains("声波电动牙刷\n￥199.0") && list.contains("护龈牙膏\n￥29.0"));
        assertTrue(texts(home).contains("您还没有登录哦~"));
        home.findViewById(R.id.rl_go_cart).performClick();
        // Still signed out at this point, so the cart button leads to the login screen rather than
        // the cart.
        open(home, LoginActivity_.class);
        home.findViewById(R.id.ll_yabi_container).performClick();
        open(home, GoldActivity_.class);
        // The detail was opened before the list was read; it still shows the current price, the
        // original price and the sales label in that order.
        assertTrue(texts(d).contains("护龈牙膏\n￥29.0\n原价：￥39.0\n销量"));
    }

    /** M2: the detail recommends other products (GoodsGrdiView), collects and uncollects, shares to QQ, and closes. */
    @Test
    public void viewCollectAndShareProduct() throws Exception {
        HomeActivity_ home = signIn();
        ShopDetailActivity_ d = product(home, 2, R.id.item_left);
        waitForText(d.findViewById(R.id.gv_mall_list), "护龈牙膏\n￥29.0");
        // Waits on the home screen, not the detail, because the coin balance of 500 appears there
        // only after the sign-in data arrives.
        waitForText(home, "我有\n\n500\n\n个爱牙币");
        // The favourite button toggles: the first tap adds a row to the collect table and the
        // second removes the same row, checked through its string form each time.
        d.findViewById(R.id.tv_fav).performClick();
        waitForToast("收藏成功");
        assertTrue(server.table("collect").toString().contains("10041/4/1"));
        d.findViewById(R.id.tv_fav).performClick();
        waitForToast("取消收藏成功");
        assertFalse(server.table("collect").toString().contains("10041/4/1"));
        d.findViewById(R.id.tv_share).performClick();
        ShareActivity_ share = open(d, ShareActivity_.class);
        idle(1000);
        share.findViewById(R.id.btnQQ).performClick();
        // After the QQ tap the share screen finishes itself once the share is logged; the toast
        // and the new sharelog row with id 1 for user 10041 are checked only after that.
        until("share logged", share::isFinishing);
        assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("1", find("sharelog", "uid", "10041").getString("id"));
        d.onBackPressed();
        closeScreen(d);
    }

    /** Rule of M2: the spec sheet's product page asks for the same product again; the detail still shows its promotion once. */
    @Test
    public void detailKeepsOnePromotionAfterTheProductPage() throws Exception {
        ShopDetailActivity_ d = product(startApp(), 2, R.id.item_left);
        // Waits until the promotion is rendered once before anything else reloads the product.
        waitForText(d, "满99元包邮");
        d.findViewById(R.id.tv_add_cart).performClick();
        BuyActivity_ buy = open(d, BuyActivity_.class);
        buy.findViewById(R.id.rl_pro).performClick();
        ProductDetailViewActivity_ page = open(buy, ProductDetailViewActivity_.class);
        // The product page is ready when its WebView has received HTML through
        // loadDataWithBaseURL; by then the second request for the product has also returned.
        until("product page", () -> shadowOf((WebView) page.findViewById(R.id.tv_detail)).getLastLoadDataWithBaseURL() != null);
        String shown = texts(d);
        // `indexOf` equals `lastIndexOf` only when the text occurs at most once, and the earlier
        // wait proves it is present, so this checks exactly one promotion.
        assertEquals(shown, shown.indexOf("满99元包邮"), shown.lastIndexOf("满99元包邮"));
    }

    /** M3: buyers' posts list and open with their products; the reviews list shows named and anonymous reviews, or says there are none. */
    @Test
    public void readReviewsAndPosts() throws Exception {
        HomeActivity_ home = startApp();
        ShopDetailActivity_ d = product(home, 2, R.id.item_left);
        d.findViewById(R.id.rl_malleval).performClick();
        EvalListActivity_ posts = open(d, EvalListActivity_.class);
        // Posts appear as one joined text, so this also checks their order.
        assertTrue(texts(posts).contains("电动牙刷一个月使用心得\n护龈牙膏晒单"));
        ((RecyclerView) posts.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        // Child 1 of the recycler is the second post, whose detail lists related products with
        // current and original prices.
        EvalDetailActivity_ post = open(posts, EvalDetailActivity_.class);
        waitForText(post.findViewById(R.id.gv_mall_list), "声波电动牙刷\n￥199.0\n￥299.0\n护龈牙膏");
        d.findViewById(R.id.rl_see).performClick();
        ProductEvaluationListActivity_ reviews = open(d, ProductEvaluationListActivity_.class);
        waitForText(reviews.findViewById(R.id.rv_evaluation_list), "震动很舒服，续航也长。");
        assertTrue(texts(reviews).contains("4.5分\n牙齿小卫士\n震动很舒服，续航也长。\n2024-05-10\n匿名\n刷得很干净，就是有点响。"));
        // Row 1 with cell 0 taps the whole flash-sale row; that product has no reviews, so the
        // list shows its empty view instead.
        ShopDetailActivity_ sale = product(home, 1, 0);
        sale.findViewById(R.id.rl_see).performClick();
        ProductEvaluationListActivity_ none = open(sale, ProductEvaluationListActivity_.class);
        until("no reviews", () -> none.findViewById(R.id.search_no_result).getVisibility() == View.VISIBLE);
    }

    /** M4: the spec sheet refuses 0 and more than the stock, adds to the cart (badge), and the cart edits counts and deletes items. */
    @Test
    public void addToCartAndManageIt() throws Exception {
        HomeActivity_ home = signIn();
        ShopDetailActivity_ d = product(home, 2, R.id.item_right);
        d.findViewById(R.id.tv_add_cart).performClick();
        BuyActivity_ buy = open(d, BuyActivity_.class);
        // A quantity of 0 is refused before any request; 301 is above the largest count this
        // product accepts.
        assertEquals("请输入购买数量", buyToast(buy, "0"));
        assertEquals("客官，宝贝已超过了购买数量哦~", buyToast(buy, "301"));
        ((EditText) buy.findViewById(R.id.tv_sum)).setText("1");
        // The quantity is reset to 1 and the plus button raises it to 2, which is the `num` the
        // cart row must hold afterwards.
        buy.findViewById(R.id.iv_plus).performClick();
        assertEquals("客官，已把宝贝安全送至购物车", buyToast(buy, null));
        assertEquals(2, cart("2").getIntValue("num"));
        int lines = 0;
        // The badge counts cart rows of user 10041, not the total quantity, so the expected number
        // is taken from the table rather than fixed.
        for (Object o : server.table("cart")) if ("10041".equals(((JSONObject) o).getString("uid"))) lines++;
        waitForText(home, "购物车\n" + lines + "\n");
        d = product(home, 2, R.id.item_left);
        d.findViewById(R.id.tv_add_cart).performClick();
        buy = open(d, BuyActivity_.class);
        // The second product is added in its pink colour, which produces a separate cart line
        // labelled with that colour.
        pink(buy);
        assertEquals("客官，已把宝贝安全送至购物车", buyToast(buy, null));
        home.findViewById(R.id.rl_go_cart).performClick();
        CartActivity_ c = open(home, CartActivity_.class);
        waitForText(c, "护龈牙膏\n￥29.00\nx2");
        assertTrue(texts(c).contains("声波电动牙刷（粉色）\n颜色：粉色\n￥199.00\nx1"));
        RecyclerView rv = (RecyclerView) c.findViewById(R.id.rv_cart_list);
        // The first menu tap switches the cart into editing, where each row shows its plus button;
        // the second tap leaves editing, and only then does the count of 3 reach the backend,
        // hence the wait.
        shadowOf(c).clickMenuItem(R.id.action_settings);
        row(rv, "护龈牙膏").findViewById(R.id.tv_plus).performClick();
        shadowOf(c).clickMenuItem(R.id.action_settings);
        until("count saved", () -> cart("2").getIntValue("num") == 3);
        // A long press opens a confirm dialog; accepting it removes the pid 4 row from the table
        // and the line from the list.
        row(rv, "声波电动牙刷").performLongClick();
        dialogOk();
        until("deleted", () -> cart("4") == null && !texts(c).contains("声波电动牙刷"));
    }

    /** Rule of M4/M5: a flash-sale product is limited per person (snapnum 2), counting what is already in the cart. */
    @Test
    public void flashSaleLimitCountsTheCart() throws Exception {
        HomeActivity_ home = signIn();
        ShopDetailActivity_ d = product(home, 1, 0);
        // Shows that the sale is running before the limit is tested.
        assertTrue(texts(d).contains("已开抢 距离结束时间"));
        d.findViewById(R.id.tv_add_cart).performClick();
        BuyActivity_ buy = open(d, BuyActivity_.class);
        // With a per-person limit of 2: 3 is refused, 2 is accepted, then 1 more is refused
        // because 2 are already in the cart and 2 + 1 = 3 exceeds the limit.
        assertEquals("客官,此商品每人限购2件,请修改数量后重新添加哦~", buyToast(buy, "3"));
        assertEquals("客官，已把宝贝安全送至购物车", buyToast(buy, "2"));
        d.findViewById(R.id.tv_add_cart).performClick();
        assertEquals("客官,此商品每人限购2件,请修改数量后重新添加哦~", buyToast(open(d, BuyActivity_.class), "1"));
        // The refused add left the cart row at 2.
        assertEquals(2, cart("3").getIntValue("num"));
    }

    /** M5: buy now, freight and coin discount, a missing invoice title, the order and its detail, Alipay unpaid, then paid (PaySuccessActivity). */
    @Test
    public void checkOutAndPay() throws Exception {
        HomeActivity_ home = signIn();
        ShopDetailActivity_ d = product(home, 2, R.id.item_right);
        d.findViewById(R.id.tv_buy).performClick();
        BuyActivity_ buy = open(d, BuyActivity_.class);
        // Buy now opens the same spec sheet; the plus button raises the quantity from 1 to 2.
        buy.findViewById(R.id.iv_plus).performClick();
        buy.findViewById(R.id.tv_ok).performClick();
        OrderingActivity_ ord = open(buy, OrderingActivity_.class);
        // Worked total: 2 × ￥29.0 = ￥58.00, plus ￥10 freight, gives ￥68.00.
        waitForText(ord, "王小明\n13800000041\n广东省 深圳市 南山区科技园路1号\n护龈牙膏\n￥29.0\nX2\n共2件商品：\n￥58.00\n运费\n￥10\n可用");
        waitForText(ord.findViewById(R.id.tv_total_price), "￥68.00");
        ord.findViewById(R.id.sb_dikou).performClick();
        // Turning the coin switch on takes ￥5 off, ￥68.00 − 5 = ￥63.00; the next tap turns it off
        // again, so the order is placed at ￥68.
        assertTrue(texts(ord.findViewById(R.id.tv_total_price)).contains("￥63.00"));
        ord.findViewById(R.id.sb_dikou).performClick();
        ord.findViewById(R.id.sb_is_bill).performClick();
        ord.findViewById(R.id.tv_submit).performClick();
        // With the invoice switch on and no title entered, submit shows this toast and stays on
        // the screen.
        assertEquals("客官，还没有填写发票抬头哦~", ShadowToast.getTextOfLatestToast());
        ((EditText) ord.findViewById(R.id.et_bill)).setText("深圳爱牙科技");
        ((EditText) ord.findViewById(R.id.et_message)).setText("请周末送货");
        ord.findViewById(R.id.tv_submit).performClick();
        MyOrderDetailActivity_ od = open(ord, MyOrderDetailActivity_.class);
        closeScreen(ord);
        // The detail screen receives the new order's payid as its `id` extra, which is used to
        // look the order up in the table.
        String id = od.getIntent().getStringExtra("id");
        JSONObject o = order(id);
        // Status 1 is what a freshly placed, unpaid order has here, and it gives the cancel and
        // pay buttons checked next.
        assertEquals(1, o.getIntValue("status"));
        assertEquals("深圳爱牙科技|请周末送货|68", o.getString("taxtitle") + "|" + o.getString("mess") + "|" + o.getString("tprice"));
        waitForText(od.findViewById(R.id.rl_bottom), "取消订单\n立即付款");
        assertTrue(texts(od).contains("应付(含运费)\n￥68.00"));
        od.findViewById(R.id.right_btn).performClick();
        OrderingActivity_ pay = open(od, OrderingActivity_.class);
        // With `PayTask.paid` false the payment screen finishes itself and reports a cancelled
        // payment.
        until("pay cancelled", pay::isFinishing);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        closeScreen(pay);
        // The static flag makes the payment succeed; the finally block resets it so later steps
        // and tests see unpaid payments again.
        PayTask.paid = true;
        try {
            od.findViewById(R.id.right_btn).performClick();
            // Paying again goes detail → payment screen → success screen, so the second `open`
            // waits on the payment screen that the first one returned.
            PaySuccessActivity_ ok = open(open(od, OrderingActivity_.class), PaySuccessActivity_.class);
            assertTrue(texts(ok).contains("收货人：王小明\n联系电话：13800000041\n收货地址：广东省 深圳市 南山区科技园路1号\n实付金额：¥68.00"));
            ok.findViewById(R.id.btn_order).performClick();
            // The success screen's order button must reopen the same order.
            assertEquals(id, open(ok, MyOrderDetailActivity_.class).getIntent().getStringExtra("id"));
        } finally {
            PayTask.paid = false;
        }
        // A second order with the pink toothbrush checks that the chosen colour is carried into
        // the order detail.
        d = product(home, 2, R.id.item_left);
        d.findViewById(R.id.tv_buy).performClick();
        buy = open(d, BuyActivity_.class);
        pink(buy);
        buy.findViewById(R.id.tv_ok).performClick();
        OrderingActivity_ ord2 = open(buy, OrderingActivity_.class);
        // Submit is tapped only after the address has loaded, since the order needs it.
        until("address", () -> texts(ord2).contains("王小明"));
        ord2.findViewById(R.id.tv_submit).performClick();
        MyOrderDetailActivity_ od2 = open(ord2, MyOrderDetailActivity_.class);
        until("colour in the order", () -> texts(od2).contains("声波电动牙刷（粉色）\n颜色：粉色"));
    }

    /** M6: an unpaid order is cancelled; a shipped one shows its logistics and, once receipt is confirmed (not on 取消), asks for a review. */
    @Test
    public void trackOrders() throws Exception {
        HomeActivity_ home = signIn();
        // Order 9004 is unpaid; its second button cancels it and, once confirmed, the row is
        // removed from the table and the screen closes.
        MyOrderDetailActivity_ od = orderDetail(home, "9004", "立即付款");
        od.findViewById(R.id.right_btn2).performClick();
        dialogOk();
        until("cancelled", od::isFinishing);
        assertNull(order("9004"));
        // Order 9001 is shipped: two items, ￥199 + 2 × ￥29 = ￥257 with ￥0 freight.
        od = orderDetail(home, "9001", "确认收货");
        assertTrue(texts(od).contains("声波电动牙刷\n颜色：白色\n￥199.00\nx1\n护龈牙膏\n￥29.00\nx2\n运费\n￥0.00\n￥257.00"));
        od.findViewById(R.id.right_btn2).performClick();
        LogisticsActivity_ lg = open(od, LogisticsActivity_.class);
        waitForText(lg, "顺丰速运\nSF1009001");
        assertTrue(texts(lg).contains("已签收\n2024-05-03 09:00:00\n深圳转运中心发出"));
        od.findViewById(R.id.right_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(300);
        assertEquals(3, order("9001").getIntValue("status"));
        od.findViewById(R.id.right_btn).performClick();
        // Accepting the dialog moves the order to status 4 and opens the review screen for its
        // products.
        dialogOk();
        PublishEvaluationActivity_ pe = open(od, PublishEvaluationActivity_.class);
        assertEquals(4, order("9001").getIntValue("status"));
        assertEquals("感谢您的签收,现在可以去发表评论了", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(pe).contains("声波电动牙刷"));
    }

    /** M7: return and refund (a too long note is refused), the orders list, the courier chosen from ExpressListActivity, a message, and revoking. */
    @Test
    public void returnAndRefundProduct() throws Exception {
        HomeActivity_ home = signIn();
        // Order 9003 offers a refund; the path goes through the tip screen and the goods-and-money
        // choice to the refund form.
        MyOrderDetailActivity_ od = orderDetail(home, "9003", "申请退款");
        od.findViewById(R.id.left_btn).performClick();
        RefundTipActivity_ tip = open(od, RefundTipActivity_.class);
        tip.findViewById(R.id.tv_refund).performClick();
        ChooseRefundActivity_ choose = open(tip, ChooseRefundActivity_.class);
        choose.findViewById(R.id.ll_refund_good_money).performClick();
        RefundActivity_ rf = open(choose, RefundActivity_.class);
        rf.findViewById(R.id.ll_reason2).performClick();
        EditText note = (EditText) rf.findViewById(R.id.et_des);
        // Builds a note of 121 identical characters, one over the 120 allowed, so the apply button
        // refuses it with a toast.
        note.setText(new String(new char[121]).replace('\0', '长'));
        rf.findViewById(R.id.tv_apply_refund).performClick();
        assertEquals("退款说明不能超过120字", ShadowToast.getTextOfLatestToast());
        note.setText("颜色与图片不符");
        rf.findViewById(R.id.tv_apply_refund).performClick();
        // A valid application opens the order list, with the order at status 5 and marked as
        // refunding.
        MyCouponActivity_ orders = open(rf, MyCouponActivity_.class);
        assertEquals(5, order("9003").getIntValue("status"));
        waitForText(orders, "订单号：M20240503  退款中");
        // the seller agrees to take the goods back (no endpoint of the app sets this)
        HashMap<String, Object> agreed = new HashMap<>();
        agreed.put("btype", 2);
        agreed.put("title", "商家同意退货");
        agreed.put("date", "2024-06-01 10:00:00");
        // The entry is appended to the live log array of the table row; reopening the detail
        // afterwards makes the screens read it.
        order("9003").getJSONArray("log").add(new JSONObject(agreed));
        od = orderDetail(home, "9003", "退款详情");
        od.findViewById(R.id.right_btn).performClick();
        RefundInfoActivity_ info = open(od, RefundInfoActivity_.class);
        waitForText(info.findViewById(R.id.rv_refund), "申请退款\n颜色与图片不符（退货）");
        info.findViewById(R.id.tv_refund_good).performClick();
        AddExpressActivity_ exp = open(info, AddExpressActivity_.class);
        // Saving before a courier is chosen is refused with a toast.
        shadowOf(exp).clickMenuItem(R.id.action_settings);
        assertEquals("请选择物流公司", ShadowToast.getTextOfLatestToast());
        exp.findViewById(R.id.iv_choose_company).performClick();
        ListView companies = (ListView) open(exp, ExpressListActivity_.class).findViewById(R.id.lv_express);
        // Picks the second courier in the list (position 1); its name and the tracking code then
        // appear together in the order log.
        companies.performItemClick(companies.getChildAt(1), 1, 1);
        ((EditText) exp.findViewById(R.id.tv_code)).setText("ST1234567");
        shadowOf(exp).clickMenuItem(R.id.action_settings);
        open(exp, MyCouponActivity_.class);
        assertTrue(order("9003").getJSONArray("log").toString().contains("退货快递：申通快递 ST1234567"));
        info.findViewById(R.id.tv_leave_msg).performClick();
        LeaveMessageActivity_ msg = open(info, LeaveMessageActivity_.class);
        // An empty message is refused; the filled one is saved as a log entry titled as a message.
        shadowOf(msg).clickMenuItem(R.id.action_settings);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) msg.findViewById(R.id.et_msg)).setText("快递已寄出，请查收");
        shadowOf(msg).clickMenuItem(R.id.action_settings);
        open(msg, MyCouponActivity_.class);
        assertTrue(order("9003").getJSONArray("log").toString().contains("\"title\":\"留言\",\"content\":\"快递已寄出，请查收\""));
        // Revoking after confirmation returns the order from status 5 to status 3.
        info.findViewById(R.id.tv_revoke_apply).performClick();
        dialogOk();
        waitForToast("撤销成功");
        assertEquals(3, order("9003").getIntValue("status"));
    }

    /** M8: customer service has no agent online, so a chat message (not an empty one) is left as a message with the MeChat stand-in. */
    @Test
    public void chatWithCustomerService() throws Exception {
        MCConversationActivity_ mc = customerServiceChat();
        // Sending with an empty field only shows a toast.
        mc.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) mc.findViewById(R.id.et_chat)).setText("牙刷什么时候发货？");
        mc.findViewById(R.id.btn_send).performClick();
        waitForText(mc.findViewById(R.id.rv_chatlist), "牙刷什么时候发货？");
        // Reads the chat's local message store; the newest of up to 100 messages must be the one
        // just sent, with status `arrived`.
        List<MCMessage> kept = MCMessageDBManager.init(mc).getMCMessages(100);
        MCMessage last = kept.get(kept.size() - 1);
        assertEquals("牙刷什么时候发货？|arrived", last.getContent() + "|" + last.getStatus());
    }

    /** M8: leaving the chat right after pulling down for older messages does not crash the app. */
    @Test
    public void leaveChatRightAfterPullingForOlderMessages() throws Exception {
        MCConversationActivity_ mc = customerServiceChat();
        View list = mc.findViewById(R.id.rv_chatlist);
        // A synthetic drag: down at y 100, a move to y 700 after 50 ms, and up after 100 ms, i.e.
        // a 600 px pull down that asks for older messages.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 700, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 700, 0));
        // Closing the screen right after the pull is the case under test; idling the looper
        // afterwards runs the reload while the screen is gone.
        closeScreen(mc);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the reload the pull scheduled
    }

    /** M9: a received order is reviewed (not without text); the stand-in keeps the stars and the order becomes reviewed. */
    @Test
    public void reviewReceivedProduct() throws Exception {
        HomeActivity_ home = signIn();
        MyOrderDetailActivity_ od = orderDetail(home, "9002", "立即评价");
        od.findViewById(R.id.right_btn).performClick();
        PublishEvaluationActivity_ pe = open(od, PublishEvaluationActivity_.class);
        ((RatingBar) pe.findViewById(R.id.rb_star)).setRating(4);
        // The review screen's submit action is the menu item with id `Menu.FIRST`.
        shadowOf(pe).clickMenuItem(Menu.FIRST);
        assertEquals("说说您的使用感受吧", ShadowToast.getTextOfLatestToast());
        ((EditText) pe.findViewById(R.id.et_content)).setText("牙膏味道清新，刷完很舒服");
        shadowOf(pe).clickMenuItem(Menu.FIRST);
        until("reviewed", pe::isFinishing);
        assertEquals("感谢您的评价", ShadowToast.getTextOfLatestToast());
        JSONObject review = find("eval", "payid", "9002");
        // The stored row keeps the product id 2, user 10041, the rating as 4.0 and the text.
        assertEquals("2|10041|4.0|牙膏味道清新，刷完很舒服", review.getString("pid") + "|" + review.getString("uid") + "|" + review.getString("star") + "|" + review.getString("tp"));
        // A reviewed order reaches status 11, and its detail then offers a follow-up review
        // instead.
        assertEquals(11, order("9002").getIntValue("status"));
        orderDetail(home, "9002", "追加评价");
    }

    // ---- helpers ----

    private HomeActivity_ signIn() throws Exception {
        // Starts the app and signs in as the seeded shopper used throughout, user 10041 in the
        // tables.
        return signIn(startApp(), "13800000041");
    }

    /** Taps a product on the shop tab: row 1 is the flash sale, row 2 the first pair (cell item_left/item_right). */
    private ShopDetailActivity_ product(HomeActivity_ home, int row, int cell) throws Exception {
        // Selecting the shop tab on every call lets it be reached again from home after earlier
        // screens.
        home.findViewById(R.id.rb_shop).performClick();
        ListView list = (ListView) home.findViewById(R.id.rv_mall_list);
        // At least three children must exist because row index 2 is the highest one used.
        until("products", () -> list.getChildCount() >= 3);
        View r = list.getChildAt(row);
        (cell == 0 ? r : r.findViewById(cell)).performClick();
        // Waiting for the sales label means the product data has arrived before the caller reads
        // the detail.
        ShopDetailActivity_ d = open(home, ShopDetailActivity_.class);
        waitForText(d, "销量");
        return d;
    }

    /** Opens an order's detail as its Xiaomi push would, and waits for the button that its status shows. */
    /** A product's 客服 button opens the chat, which finds no agent online. */
    private MCConversationActivity_ customerServiceChat() throws Exception {
        // Signs in first and uses the left product of the first pair.
        ShopDetailActivity_ d = product(signIn(), 2, R.id.item_left);
        d.findViewById(R.id.tv_custom).performClick();
        MCConversationActivity_ mc = open(d, MCConversationActivity_.class);
        waitForText(mc, "当前没有客服在线，转为留言模式！");
        return mc;
    }

    /**
     * Opens an order's detail as its Xiaomi push would: a broadcast with the push action,
     * restricted to the app's package, carries an `extra` map whose `mallpid` is the payid, with
     * `notified` set. The method then waits for a given text in the bottom bar, whose buttons
     * depend on the order status, so a wrong status fails here.
     */
    private MyOrderDetailActivity_ orderDetail(Activity from, String payid, String button) throws Exception {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("mallpid", payid);
        from.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(from.getPackageName())
                .putExtra("extra", extra).putExtra("notified", true));
        MyOrderDetailActivity_ od = open(from, MyOrderDetailActivity_.class);
        waitForText(od.findViewById(R.id.rl_bottom), button);
        return od;
    }

    /** Sets the quantity (unless null), taps 确定 and returns the toast it gives. */
    private static String buyToast(BuyActivity_ buy, String count) throws Exception {
        // Clearing the shadow toasts keeps a toast from an earlier call from being returned.
        ShadowToast.reset();
        if (count != null) ((EditText) buy.findViewById(R.id.tv_sum)).setText(count);
        buy.findViewById(R.id.tv_ok).performClick();
        // Waits for the first toast, then idles 300 ms and reads again, so a toast shown a little
        // later replaces it in the returned value.
        until("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        idle(300);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Swipes the spec sheet's colours to the second one (粉色) and picks it. */
    private static void pink(BuyActivity_ buy) throws Exception {
        RecyclerView colours = (RecyclerView) buy.findViewById(R.id.gv_spe);
        // Only laid-out children can be searched, so scrolling brings the second colour into view
        // first.
        colours.scrollToPosition(1);
        until("colour 粉色", () -> texts(colours).contains("粉色"));
        row(colours, "粉色").performClick();
    }

    /**
     * Searches only the children currently attached to the recycler and returns the first whose
     * text contains the given string; none fails the test with that text.
     */
    private static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /**
     * Idles 100 ms so the dialog opened by the previous click exists, then presses the positive
     * button of the latest one.
     */
    private static void dialogOk() throws Exception {
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Orders are keyed by payid, so the id from an order's intent or a seeded number such as 9001
     * finds the row; null means the order was removed.
     */
    private static JSONObject order(String payid) {
        return find("order", "payid", payid);
    }

    /**
     * Returns the cart row of user 10041 for one product, or null when it has none, which the
     * deletion check relies on.
     */
    private static JSONObject cart(String pid) {
        for (Object o : server.table("cart")) if ("10041".equals(((JSONObject) o).getString("uid")) && pid.equals(((JSONObject) o).getString("pid"))) return (JSONObject) o;
        return null;
    }

    /**
     * Compares each row's value as a string and returns the first match, or null; `value` must not
     * be null, and rows lacking the key never match.
     */
    private static JSONObject find(String table, String key, String value) {
        for (Object o : server.table(table)) if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        return null;
    }
}
