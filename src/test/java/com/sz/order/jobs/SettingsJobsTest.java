/*
 * Drives the app through Robolectric: each test opens a screen from the user menu, clicks its
 * views, and checks the outcome in toasts, dialogs, started intents, WebView URLs, preferences and
 * the test server's tables. The private helpers work on the view tree. menu opens the user drawer
 * and clicks an entry by exact title, row finds an on-screen RecyclerView row by text, button
 * presses a button on the latest dialog, and find searches depth-first. startApp, open, until,
 * idle, settle, waitForText, signIn and server come from AppTestCase. The tests change shared
 * state (the cache, the collect and app tables, bus subscribers), and s6SecondPageListedOnce puts
 * the app table and the bus back in a finally block.
 */
package com.sz.order.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.eventbus.Subscribe;
import com.sz.order.AppTestCase;
import com.sz.order.R;
import com.sz.order.bean.MenuItemBean;
import com.sz.order.bean.TopicDraft;
import com.sz.order.cache.AppPrefs_;
import com.sz.order.cache.Cache;
import com.sz.order.cache.TopicTaskManager;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.eventbus.event.ApplistEvent;
import com.sz.order.view.activity.impl.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S1-S6: settings and the personal centre, from the app's start against the backend stand-in. Seed user 10071 belongs to these tests. */
public class SettingsJobsTest extends AppTestCase {
    @Test
    public void s1CheckForANewVersionRefreshesTheUrls() throws Exception {
        SystemConfigActivity_ sys = settings(startApp());
        // Both URLs are blanked first, so the assertions below prove that the version check wrote
        // them afresh rather than finding old values.
        prefs().edit().shareurl().put("").appurl().put("").apply();
        sys.findViewById(R.id.buttonHelp).performClick();
        waitForToast("已是最新版本");
        // The expected URLs are rooted at this run's test server port, so they hold whatever port
        // the server was given.
        String base = "http://127.0.0.1:" + server.getPort() + "/";
        assertEquals(base + "web/page/about", prefs().shareurl().get());
        assertEquals(base + "web/app/", prefs().appurl().get());
        assertEquals("1.0", prefs().ver().get());
    }

    @Test
    public void s2ClearTheCacheOnlyWhenConfirmed() throws Exception {
        SystemConfigActivity_ sys = settings(startApp());
        // A draft is added so that the confirmed clear has a task to remove; the next assert
        // checks that startup already filled the app_list cache entry.
        TopicTaskManager drafts = TopicTaskManager.getInstance(sys);
        drafts.addTask("1", new TopicDraft.TopicTaskBean());
        assertNotNull(Cache.get("app_list"));
        sys.findViewById(R.id.buttonCleanCache).performClick();
        // Cancelling first checks that the negative button leaves both the cache entry and the
        // single draft in place.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(Cache.get("app_list"));
        assertEquals(1, drafts.getTaskList().size());
        sys.findViewById(R.id.buttonCleanCache).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("缓存已清除", toast());
        assertNull(Cache.get("app_list"));
        assertTrue(drafts.getTaskList().isEmpty());
        // After clearing, the size label must show exactly what Cache.size() now reports.
        assertEquals(Cache.size(), ((TextView) sys.findViewById(R.id.cacheSize)).getText().toString());
    }

    @Test
    public void s3ShareRateAndJoinQQGroup() throws Exception {
        SystemConfigActivity_ sys = settings(startApp());
        sys.findViewById(R.id.buttonShare).performClick();
        ShareActivity_ share = open(sys, ShareActivity_.class);
        // The share screen must receive the saved share URL and module id 9; a missing extra would
        // read as 0 and fail.
        assertEquals(prefs().shareurl().get(), share.getIntent().getStringExtra("url"));
        assertEquals(9, share.getIntent().getIntExtra("Moduleid", 0));
        assertTrue(texts(share).contains("朋友圈"));
        sys.findViewById(R.id.buttonScore).performClick();
        // Robolectric's getNextStartedActivity takes the intent off its queue, so each started
        // call reads the intent from its own click: first the market link, then the QQ group link.
        assertEquals("market://details?id=" + sys.getPackageName(), started(sys).getDataString());
        sys.findViewById(R.id.btn_join_qqgroup).performClick();
        assertTrue(started(sys).getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
    }

    @Test
    public void s4AboutTermsGuideAndBusiness() throws Exception {
        SystemConfigActivity_ sys = settings(startApp());
        sys.findViewById(R.id.buttonProtocol).performClick();
        AboutActivity_ about = open(sys, AboutActivity_.class);
        assertTrue(texts(about).contains("V1.0.9590"));
        about.findViewById(R.id.opInduction).performClick();
        NavigationActivity_ guide = open(about, NavigationActivity_.class);
        assertEquals(NavigationActivity.TYPE_OTHER, guide.getIntent().getIntExtra("type", 0));
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(4, pages.getAdapter().getCount());
        int[] dots = {R.id.dot_1, R.id.dot_2, R.id.dot_3, R.id.dot_4};
        // Waits until every dot has been laid out with a width, so the colour read below comes
        // from a drawn dot. dot_1's fill is checked while page 0 is current.
        for (int dot : dots) until("dot shown", () -> guide.findViewById(dot).getWidth() > 0);
        assertEquals(0xFFF44336, ((GradientDrawable) guide.findViewById(R.id.dot_1).getBackground()).getColor().getDefaultColor());
        // The jump to the last page (index 3 of 4) is made without animation. After a short idle,
        // the page on screen is the child whose left edge equals the pager's scrollX. For example,
        // with 480-pixel pages, scrollX is 1440 and the child at left 1440 gets the tap.
        pages.setCurrentItem(3, false);
        idle(100);
        for (int i = 0; i < pages.getChildCount(); i++) if (pages.getChildAt(i).getLeft() == pages.getScrollX()) pages.getChildAt(i).performClick();
        assertTrue(guide.isFinishing()); // a tap on the last page ends the guide
        about.findViewById(R.id.toothInfo).performClick();
        // about is still open, so its views stay clickable after the guide finishes.
        assertTrue(loaded(open(about, WebViewActivity_.class)).startsWith(prefs().iconurl().get()));
        about.findViewById(R.id.services).performClick();
        WebViewActivity_ terms = open(about, WebViewActivity_.class);
        assertTrue(texts(terms).contains("服务条款"));
        assertTrue(loaded(terms).startsWith("file:///android_asset/service.htm"));
        // The settings screen stays alive under the About screen, so its business entry can still
        // be clicked.
        sys.findViewById(R.id.businessInfo).performClick();
        BusinessActivity_ biz = open(sys, BusinessActivity_.class);
        biz.findViewById(R.id.phoneBtn).performClick();
        Intent call = started(biz);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        biz.findViewById(R.id.emailBtn).performClick();
        // The email button is expected to start a chooser that wraps the mail intent in
        // EXTRA_INTENT, so the address is read from the inner intent.
        Intent mail = started(biz).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void s5BrowseAndPruneMyCollections() throws Exception {
        HomeActivity_ home = startApp();
        menu(home, "我的收藏");
        MyCollectActivity_ guest = open(home, MyCollectActivity_.class);
        // Before sign-in, the collections screen must show its empty-result view.
        assertEquals(View.VISIBLE, guest.findViewById(R.id.search_no_result_news).getVisibility());
        signIn(home, "13800000071");
        menu(home, "我的收藏");
        MyCollectActivity_ my = open(home, MyCollectActivity_.class);
        waitForText(my, "南山微笑口腔医院");
        assertTrue(texts(my).contains("深圳爱牙口腔门诊"));
        // The long press opens a confirm dialog; after confirming, the row must leave the list and
        // the collect table must lose its record for seed user 10071.
        row(my, R.id.rv_collect_hospital, "深圳爱牙口腔门诊").performLongClick();
        button(DialogInterface.BUTTON_POSITIVE);
        until("uncollected", () -> !texts(my).contains("深圳爱牙口腔门诊"));
        // The stream yields the first record whose key matches, or null, so assertNull holds only
        // when no record has that key.
        assertNull(server.table("collect").stream().filter(c -> "10071/2/1".equals(((JSONObject) c).getString("key"))).findFirst().orElse(null));
        row(my, R.id.rv_collect_hospital, "南山微笑口腔医院").performClick();
        // String.valueOf compares the extra the same way whether hospitalId was put as a number or
        // as a string.
        assertEquals("2", String.valueOf(open(my, HospitalDetailActivity_.class).getIntent().getExtras().get("hospitalId")));
        ((ViewPager) my.findViewById(R.id.vp_pager)).setCurrentItem(1);
        waitForText(my, "牙龈出血怎么办");
        row(my, R.id.rv_collect_news, "如何正确刷牙").performClick();
        assertTrue(loaded(open(my, WebViewActivity_.class)).startsWith(prefs().newsurl().get() + "1"));
    }

    /** S5: a product collected on its page shows under 商品, a collected question under 问答; a long press removes each. */
    @Test
    public void s5CollectedProductsAndQuestions() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home, "13800000071");
        home.findViewById(R.id.rb_shop).performClick();
        ListView shop = (ListView) home.findViewById(R.id.rv_mall_list);
        // More than two rows are needed because the third row (index 2) is opened below.
        until("the shop's products", () -> shop.getChildCount() > 2);
        shop.getChildAt(2).findViewById(R.id.item_left).performClick();
        ShopDetailActivity_ d = open(home, ShopDetailActivity_.class);
        until("the product's page", () -> texts(d).contains("销量"));
        d.findViewById(R.id.tv_fav).performClick();
        // The wait uses the server's collect table, so the list screen opened next reads a record
        // that already exists.
        until("the product collected", () -> server.table("collect").toString().contains("10071/4/1"));
        menu(home, "我的收藏");
        MyCollectActivity_ my = open(home, MyCollectActivity_.class);
        ViewPager pager = (ViewPager) my.findViewById(R.id.vp_pager);
        // Tab 2 holds products and tab 3 (below) holds questions; each removal waits for both the
        // list and the server table to drop the entry.
        pager.setCurrentItem(2);
        until("the collected product", () -> texts(my).contains("声波电动牙刷"));
        row(my, R.id.rv_collect_shop, "声波电动牙刷").findViewById(R.id.item_left).performLongClick();
        button(DialogInterface.BUTTON_POSITIVE);
        until("the product removed", () -> !texts(my).contains("声波电动牙刷") && !server.table("collect").toString().contains("10071/4/1"));
        pager.setCurrentItem(3);
        until("the collected question", () -> texts(my).contains("最近喝冷水牙齿酸痛，需要补牙吗？"));
        // row matches by substring, so a prefix of the question is enough to find its row.
        row(my, R.id.rv_collect_ask, "最近喝冷水牙齿酸痛").performLongClick();
        button(DialogInterface.BUTTON_POSITIVE);
        until("the question removed", () -> !texts(my).contains("最近喝冷水牙齿酸痛") && !server.table("collect").toString().contains("10071/1/1"));
    }

    @Test
    public void s6DiscoverRecommendedApps() throws Exception {
        HomeActivity_ home = startApp();
        menu(home, "精品应用");
        ApplistActivity_ apps = open(home, ApplistActivity_.class);
        waitForText(apps, "牙齿日记");
        assertTrue(texts(apps).contains("刷牙计时器"));
        row(apps, R.id.rv_applist, "牙齿日记").performClick();
        String url = started(apps).getDataString();
        assertTrue(url, url.startsWith(prefs().appurl().get() + "2?mac="));
        assertTrue(url, url.endsWith("&uid=" + AiYaApplication_.getInstance().mUserPrefs.userId().get()));
    }

    /** S6: with more apps than a page holds, the stored and the fresh first page both arrive, yet the second page is asked for and listed once. */
    @Test
    public void s6SecondPageListedOnce() throws Exception {
        JSONArray apps = server.table("app");
        int before = apps.size();
        // Ten apps (ids 3 to 12) are added. The final count of 12 therefore needs the table to
        // start with two apps.
        for (int i = 3; i <= 12; i++) apps.add(JSON.parseObject("{\"id\":" + i + ",\"title\":\"应用" + i + "\"}"));
        // A one-element array lets the anonymous subscriber raise a counter that the test reads
        // afterwards.
        int[] secondPages = {0};
        Object answers = new Object() {
            @Subscribe
            public void onApplist(ApplistEvent event) {
                // Only answers that carry a result for page 2 are counted; events with a null
                // result are skipped.
                if (event.mJsonBean.getResult() != null && event.mJsonBean.getResult().getPageno() == 2) secondPages[0]++;
            }
        };
        // The subscriber is removed in the finally block, so later tests don't keep counting on
        // the shared bus.
        ScopedBus_.getInstance_(RuntimeEnvironment.getApplication()).register(answers);
        try {
            HomeActivity_ home = startApp();
            menu(home, "精品应用");
            RecyclerView list = (RecyclerView) open(home, ApplistActivity_.class).findViewById(R.id.rv_applist);
            // Waiting for at least 12 and then settling gives any duplicate page-2 load time to
            // land. The exact assertions then catch it as 13 or more rows, or as a second page-2
            // answer.
            until("the second page", () -> list.getAdapter().getItemCount() >= 12);
            settle();
            assertEquals(12, list.getAdapter().getItemCount());
            assertEquals("answers for page 2", 1, secondPages[0]);
        } finally {
            ScopedBus_.getInstance_(RuntimeEnvironment.getApplication()).unregister(answers);
            while (apps.size() > before) apps.remove(apps.size() - 1);
        }
    }

    private static AppPrefs_ prefs() { return AiYaApplication_.getInstance().mAppPrefs; }

    /**
     * Returns the text of the most recent toast Robolectric recorded, whichever screen showed it.
     */
    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    private static Intent started(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    /**
     * Reads the URL last loaded into the first WebView found depth-first from the window's decor
     * view.
     */
    private static String loaded(Activity web) { return shadowOf((WebView) find(web, WebView.class)).getLastLoadedUrl(); }

    private static void button(int which) throws InterruptedException {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.support.v7.app.AlertDialog) d).getButton(which)).performClick();
        // The pause lets the click's effects (dismissal, requests, list updates) run before the
        // caller asserts.
        idle(300);
    }

    /**
     * Only attached children are searched, so a row scrolled off screen is not found and ends in
     * an AssertionError.
     */
    private static View row(Activity a, int list, String text) {
        RecyclerView rv = (RecyclerView) a.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) if (find(rv.getChildAt(i), text)) return rv.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /**
     * Matches a TextView whose text contains the string, recursing through ViewGroups until the
     * first hit.
     */
    private static boolean find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (find(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Pre-order depth-first search: returns the first view of the type, checking the view itself
     * before its children, or null if none matches.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }

    private static View find(Activity a, Class<?> type) { return find(a.getWindow().getDecorView(), type); }

    private static void menu(HomeActivity_ home, String title) {
        // Opening the toolbar's action_user item shows the user menu, whose ListView is scanned
        // next.
        home.onOptionsItemSelected(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_user));
        ListView lv = (ListView) home.findViewById(R.id.scroll_view);
        for (int i = 0; i < lv.getCount(); i++) {
            Object item = lv.getItemAtPosition(i);
            // Entries that are not MenuItemBean are skipped, and titles must match exactly.
            if (item instanceof MenuItemBean && title.equals(((MenuItemBean) item).getTitle())) {
                // The click passes a null view and uses the position as the id, which is enough
                // for an item-click listener that reads only the position.
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    private SystemConfigActivity_ settings(HomeActivity_ home) throws Exception {
        menu(home, "系统设置");
        return open(home, SystemConfigActivity_.class);
    }
}
