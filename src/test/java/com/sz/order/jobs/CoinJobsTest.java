/*
 * Exercises the coin screens under Robolectric, starting from the shop tab's coin header. Each
 * test opens GoldActivity through openGold, takes a tab's page by its fragment index with page,
 * clicks views found by their exact text with tap, and checks the shown text against the user,
 * coinorder and sharelog rows the server holds. A background ticker is started before each test
 * and stopped after it; it advances the Robolectric clock whenever the clock stands still.
 * Signed-in tests log in with phone 13800000061 and read the user row whose userid is 10061.
 */
package com.sz.order.jobs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sz.order.AppTestCase;
import com.sz.order.R;
import com.sz.order.view.activity.impl.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G1-G5: the coin screens, reached from the shop tab's coin header (GoldActivity: 每日任务, 爱牙币活动, 爱牙币排行, 爱牙商城, 我的爱牙币). */
public class CoinJobsTest extends AppTestCase {
    /**
     * The ticker thread is shared between startTicker and stopTicker and is replaced for every
     * test.
     */
    private Thread ticker;

    /** ultra-ptr re-posts its scroll step until its Scroller ends; where the looper clock stands still, this moves it as a device's would. */
    @Before
    public void startTicker() {
        // Every 20 ms of real time, the loop compares the clock with its reading from the pass
        // before and advances it by 20 ms only if it has not moved, so a clock that is already
        // moving is left alone.
        ticker = new Thread(() -> {
            try {
                // last starts at -1, so the first pass never advances the clock.
                for (long last = -1; ; last = SystemClock.uptimeMillis()) {
                    Thread.sleep(20);
                    if (SystemClock.uptimeMillis() == last) ShadowSystemClock.advanceBy(Duration.ofMillis(20));
                }
            } catch (InterruptedException ignored) {
            }
        });
        // As a daemon, a ticker that somehow stays running does not keep the JVM alive.
        ticker.setDaemon(true);
        ticker.start();
    }

    @After
    public void stopTicker() {
        // interrupt ends the sleep with InterruptedException, which leaves the loop and ends the
        // thread.
        ticker.interrupt();
    }

    /** G1: the task page's button leads to the task (invite = share); once shared, the task shows done and its coins are stored. */
    @Test
    public void dailyTaskPageLeadsToTheTaskAndItsCoinsAreEarned() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home);
        // The coins are read before the task, so the wait below checks for exactly 20 more.
        int coins = user().getIntValue("coin");
        GoldActivity_ gold = openGold(home);
        String daily = texts(page(gold, 0));
        // Each daily task shows its name, then either its reward or 已完成, each on its own line in
        // texts.
        assertTrue(daily, daily.contains("发表评论\n+5金币\n") && daily.contains("发表一个话题\n已完成\n") && daily.contains("邀请好友注册\n+20金币\n"));
        tap(page(gold, 0), "邀请好友注册");
        WebViewActivity_ web = open(gold, WebViewActivity_.class);
        TextView button = (TextView) web.findViewById(R.id.buttonSubmit);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("邀请好友注册", button.getText().toString());
        button.performClick();
        // Sharing from the invite task is what earns its 20 coins.
        open(web, ShareActivity_.class).findViewById(R.id.btnQQ).performClick();
        until("coins earned", () -> user().getIntValue("coin") == coins + 20);
        // The coin screen is opened again from home, so its daily page reloads and shows the task
        // done.
        home.findViewById(R.id.ll_yabi_container).performClick();
        waitForText(page(open(home, GoldActivity_.class), 0), "邀请好友注册\n已完成\n");
    }

    /** G2: the history tab and the list behind 我的爱牙币's 更多 show what was earned and spent. */
    @Test
    public void coinHistoryShowsEarningAndSpending() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home);
        GoldActivity_ gold = openGold(home);
        tap(gold.findViewById(R.id.tabStrip), "爱牙币活动");
        waitForText(page(gold, 1), "发表一个话题\n+20金币\n");
        assertTrue(texts(page(gold, 1)).contains("兑换便携牙线棒\n-100金币\n"));
        tap(gold.findViewById(R.id.tabStrip), "我的爱牙币");
        // The idle gives the 我的爱牙币 page time to load before its 更多 link is clicked.
        idle(1000);
        page(gold, 4).findViewById(R.id.tv_act_more).performClick();
        GoldActListActivity_ list = open(gold, GoldActListActivity_.class);
        waitForText(list, "分享一篇文章\n+10金币\n");
        assertTrue(texts(list).contains("兑换便携牙线棒\n-100金币\n"));
    }

    /** G3: the week's ranking shows the top three in the header, the rest (rank 4 on) in the list; an avatar opens that user. */
    @Test
    public void weeklyRankingShowsTopThreeAndTheRest() throws Exception {
        HomeActivity_ home = startApp();
        GoldActivity_ gold = openGold(home);
        tap(gold.findViewById(R.id.tabStrip), "爱牙币排行");
        ViewGroup list = (ViewGroup) page(gold, 2).findViewById(R.id.listView);
        // A software canvas of 720×1280 lets the header be drawn off screen, frame by frame,
        // inside the wait.
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        until("ranking", () -> {
            list.getChildAt(0).draw(canvas); // the header grows its lines one step per drawn frame
            return texts(list).contains("笑口常开\n15\n");
        });
        // top holds only the header's text, while rest covers the whole list with the header
        // included.
        String top = texts(list.getChildAt(0)), rest = texts(list);
        assertTrue(top, top.contains("护齿小达人\n60\n"));
        assertTrue(rest, rest.contains("微笑达人\n") && rest.contains("笑口常开\n15\n") && !top.contains("笑口常开"));
        String first = ((TextView) list.findViewById(R.id.tv_nick1)).getText().toString();
        list.findViewById(R.id.iv1).performClick();
        // The preview screen's USER_ID extra (0 if absent) must belong to the user whose nick the
        // header shows first.
        int uid = open(gold, MyInfoPreviewActivity_.class).getIntent().getIntExtra("USER_ID", 0);
        assertEquals(first, server.table("user").stream().map(u -> (JSONObject) u).filter(u -> u.getIntValue("userid") == uid).findFirst().get().getString("nick"));
    }

    /** G4: phone credit from the mall's second category: confirmed, stored with the decrypted phone, shown as an order. */
    @Test
    public void exchangeCoinsForPhoneCredit() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home);
        int coins = user().getIntValue("coin");
        GoldActivity_ gold = openGold(home);
        MallExchangeActivity_ ex = exchangeScreen(gold, 1, "10元话费", 500);
        ((EditText) ex.findViewById(R.id.etPhoneNum)).setText("13912345678");
        ex.findViewById(R.id.buttonSubmit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定为13912345678充值吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The success dialog becomes the latest dialog only once the exchange has finished.
        until("exchanged", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("兑换成功", shadowOf(done).getTitle().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OrderDetailActivity_ order = open(ex, OrderDetailActivity_.class);
        waitForText(order, "10元话费\n消耗爱牙币：500\n");
        assertEquals(coins - 500, user().getIntValue("coin"));
        // bookid ties the order screen to its stored order, whose uid is the signed-in user and
        // whose to is the phone as entered.
        assertTrue(server.table("coinorder").stream().map(o -> (JSONObject) o).anyMatch(o -> "10061".equals(o.getString("uid"))
                && "13912345678".equals(o.getString("to")) && order.getIntent().getLongExtra("bookid", 0) == o.getLongValue("bookid")));
    }

    /** G4 rules: too few coins, no delivery address, a wrong phone number: each is told and nothing is exchanged. */
    @Test
    public void exchangeChecksCoinsAddressAndPhone() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home);
        int orders = server.table("coinorder").size();
        GoldActivity_ gold = openGold(home);
        MallExchangeActivity_ goods = exchangeScreen(gold, 0, "儿童软毛牙刷", 200);
        // Five plus taps on a 200-coin item make six items and 1200 coins, so the toast reports a
        // shortfall.
        for (int i = 0; i < 5; i++) goods.findViewById(R.id.btnPlus).performClick();
        assertEquals("1200", ((TextView) goods.findViewById(R.id.tvTotal)).getText().toString());
        goods.findViewById(R.id.buttonSubmit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("还差\\d+个爱牙币才能兑换哦~"));
        // Back at one item, the missing delivery address is what stops the exchange.
        for (int i = 0; i < 5; i++) goods.findViewById(R.id.btnSub).performClick();
        goods.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("您还没有收货信息，请设置", ShadowToast.getTextOfLatestToast());
        MallExchangeActivity_ phone = exchangeScreen(gold, 1, "10元话费", 500);
        ((EditText) phone.findViewById(R.id.etPhoneNum)).setText("1391234");
        // A seven-digit number fails the phone check.
        phone.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        // Every attempt was refused, so coinorder keeps the size it had.
        assertEquals(orders, server.table("coinorder").size());
    }

    /** G5: 我的爱牙币 shows the balance, the latest coins and orders; an order opens its detail, 更多 all orders. */
    @Test
    public void myCoinsShowBalanceAndOrders() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home);
        GoldActivity_ gold = openGold(home);
        tap(gold.findViewById(R.id.tabStrip), "我的爱牙币");
        View mine = page(gold, 4);
        waitForText(mine, "便携牙线棒\n100\n");
        // The shown balance must equal the user's coin field as a string, which also waits for the
        // page to load.
        until("balance", () -> user().getString("coin").equals(((TextView) mine.findViewById(R.id.tv_gold_total)).getText().toString()));
        waitForText(mine, "发表一个话题\n+20金币\n");
        tap(mine.findViewById(R.id.rv_order), "便携牙线棒");
        OrderDetailActivity_ order = open(gold, OrderDetailActivity_.class);
        waitForText(order, "便携牙线棒\n消耗爱牙币：100\n");
        assertTrue(texts(order).contains("订单号：880001"));
        mine.findViewById(R.id.tv_ord_more).performClick();
        GoldOrderListActivity_ all = open(gold, GoldOrderListActivity_.class);
        waitForText(all, "10元话费\n500\n");
        assertTrue(texts(all).contains("便携牙线棒\n100\n"));
    }

    /** As a guest: a task's button asks to log in, the history is empty, 我的爱牙币 asks to log in, 立即兑换 opens login. */
    @Test
    public void guestIsAskedToLogIn() throws Exception {
        HomeActivity_ home = startApp();
        GoldActivity_ gold = openGold(home);
        // A guest sees no task as done.
        assertFalse(texts(page(gold, 0)).contains("已完成"));
        tap(page(gold, 0), "发表评论");
        WebViewActivity_ web = open(gold, WebViewActivity_.class);
        web.findViewById(R.id.buttonSubmit).performClick();
        open(web, LoginActivity_.class);
        tap(gold.findViewById(R.id.tabStrip), "爱牙币活动");
        // For a guest, the history page shows its empty text.
        waitForText(page(gold, 1), "暂无活动");
        tap(gold.findViewById(R.id.tabStrip), "我的爱牙币");
        waitForText(page(gold, 4), "您还没有登录哦");
        tap(gold.findViewById(R.id.tabStrip), "爱牙商城");
        waitForText(page(gold, 3), "便携牙线棒");
        tap(page(gold, 3), "便携牙线棒");
        MallDetailActivity_ detail = open(gold, MallDetailActivity_.class);
        waitForText(detail, "还剩");
        detail.findViewById(R.id.buttonSubmit).performClick();
        open(detail, LoginActivity_.class);
    }

    /** Mall tab, category at spinner position cat, item title (its coin price shown) → MallDetailActivity → 立即兑换 → MallExchangeActivity. */
    private MallExchangeActivity_ exchangeScreen(GoldActivity_ gold, int cat, String title, int price) throws Exception {
        tap(gold.findViewById(R.id.tabStrip), "爱牙商城");
        waitForText(page(gold, 3), "便携牙线棒");
        ((Spinner) page(gold, 3).findViewById(R.id.spinnerMenu)).setSelection(cat);
        // Each item shows its title, then its price followed by 爱牙币 on the next line; waiting for
        // that pair confirms that the chosen category has loaded.
        waitForText(page(gold, 3), title + "\n" + price + "爱牙币\n");
        tap(page(gold, 3), title);
        MallDetailActivity_ detail = open(gold, MallDetailActivity_.class);
        waitForText(detail, title);
        detail.findViewById(R.id.buttonSubmit).performClick();
        MallExchangeActivity_ ex = open(detail, MallExchangeActivity_.class);
        // The idle lets the exchange screen finish loading before it is used.
        idle(1000);
        return ex;
    }

    private GoldActivity_ openGold(HomeActivity_ home) throws Exception {
        home.findViewById(R.id.rb_shop).performClick();
        idle(1000);
        home.findViewById(R.id.ll_yabi_container).performClick();
        GoldActivity_ gold = open(home, GoldActivity_.class);
        waitForText(page(gold, 0), "发表评论");
        return gold;
    }

    private static View page(GoldActivity_ gold, int tab) {
        // Fragments come in the manager's list order, which the tests rely on: 0 daily tasks, 1
        // history, 2 ranking, 3 mall, 4 my coins; getView is null before a fragment's view exists.
        Fragment f = gold.getSupportFragmentManager().getFragments().get(tab);
        return f.getView();
    }

    /** Clicks the shown text's nearest clickable view (a list row, a tab). */
    private static void tap(View root, String text) {
        // find returns the first visible TextView whose whole text equals text; the loop then
        // climbs the parents until it reaches a clickable view.
        View v = find(root, text);
        while (v != null && !v.isClickable()) v = (View) v.getParent();
        // The failure message lists every text under root, to show what was on screen instead.
        if (v == null) throw new AssertionError("no " + text + " in\n" + texts(root));
        v.performClick();
    }

    private static View find(View v, String text) {
        // A view that is not VISIBLE is skipped with its whole subtree, so labels on hidden views
        // are never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static JSONObject user() {
        // get throws NoSuchElementException if no row has userid 10061.
        return server.table("user").stream().map(u -> (JSONObject) u).filter(u -> "10061".equals(u.getString("userid"))).findFirst().get();
    }

    private void signIn(HomeActivity_ home) throws Exception {
        signIn(home, "13800000061");
    }
}
