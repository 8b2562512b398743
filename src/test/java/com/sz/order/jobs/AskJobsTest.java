/*
 * Drives the consult part of the app end to end under Robolectric, from asking and following a
 * question through the tooth self-check to commenting on and collecting articles. Each test starts
 * at startApp, signs in where needed, and moves from screen to screen through open, which takes
 * the screen a step starts from and the class of the screen that should follow. The middle helpers
 * turn user steps into view clicks and synthetic touch events: publishing, opening my questions,
 * tapping a tooth, reading an article, sending a comment, picking a photo and recording voice. The
 * last helpers search the ask and collect rows the server holds, so every test checks both what is
 * shown and what was stored. Steps wait through idle, until and waitForText so that each one
 * follows the asynchronous load it depends on.
 */
package com.sz.order.jobs;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.eventbus.Subscribe;
import com.sz.order.AppTestCase;
import com.sz.order.R;
import com.sz.order.bean.MenuItemBean;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.eventbus.event.AudioRecordEvent;
import com.sz.order.view.activity.impl.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;

import pro.alexzaitsev.freepager.library.view.core.VerticalPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Q1-Q7: asking doctors, the tooth self-check and health articles, run from the app's start against the backend stand-in. */
public class AskJobsTest extends AppTestCase {

    /** Q1: a category of the consult tab lists its answered questions; the related tab lists hospitals, symptoms and doctors, its symptoms' title opens them for the category; a question opens its conversation, read-only for others. */
    @Test
    public void q1BrowseQuestionsOfACategory() throws Exception {
        HomeActivity_ home = startApp();
        // rb_zixun switches home to the consult tab, whose category row ll_ask_category fills in
        // asynchronously.
        home.findViewById(R.id.rb_zixun).performClick();
        ViewGroup categories = (ViewGroup) home.findViewById(R.id.ll_ask_category);
        // texts joins every TextView below the group, one per line, so startsWith("牙痛\n") holds
        // only once the first category's label is in place; clicking child 0 earlier could hit an
        // empty row.
        until("the ask categories", () -> texts(categories).startsWith("牙痛\n"));
        categories.getChildAt(0).performClick();
        AskListActivity_ list = open(home, AskListActivity_.class);
        waitForText(list, "智齿发炎肿痛，要拔掉吗？");
        assertTrue(texts(list).contains("最近喝冷水牙齿酸痛，需要补牙吗？") && texts(list).contains("李明"));
        assertFalse(texts(list).contains("早上刷牙总是出血怎么办？"));
        ((ViewPager) list.findViewById(R.id.vp_pager)).setCurrentItem(1);
        // Moving vp_pager to page 1 loads the related tab; its section heading appearing marks
        // that load as done.
        waitForText(list, "相关医生");
        assertTrue(texts(list).contains("深圳爱牙口腔门诊") && texts(list).contains("王芳"));
        // The essence list is still reachable after the page switch; row 1 is its second question,
        // and row lays the list out first so that the view holder exists.
        row((RecyclerView) list.findViewById(R.id.rv_ask_essence), 1);
        AskDetailActivity_ detail = open(list, AskDetailActivity_.class);
        waitForText(detail, "可能是牙本质敏感，建议先到医院检查。");
        // With no one signed in, the input bar ll_input is GONE, so no reply can be typed.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_input).getVisibility());
        // The related list belongs to the list screen, which stays alive under the detail screen;
        // layOut gives every row a view so that the section headers can be scanned.
        RecyclerView related = (RecyclerView) list.findViewById(R.id.rv_list);
        layOut(related);
        for (int i = 0; i < related.getChildCount(); i++) {
            TextView section = related.getChildAt(i).findViewById(R.id.tv_section);
            // Only a header whose text is exactly 相关症状 is clicked; the other sections' headers are
            // left alone.
            if (section.getText().toString().equals("相关症状")) section.performClick();
        }
        AskRecActivity_ rec = open(list, AskRecActivity_.class);
        until("the category's symptoms", () -> texts(rec).contains("牙痛"));
        // The hospital from the related tab is absent here, so this screen lists symptoms rather
        // than the whole related tab.
        assertFalse(texts(rec).contains("深圳爱牙口腔门诊"));
    }

    /** Q2: a guest's question with a photo, a place and doctors-only visibility is published once the guest signs in; too short a text can't be published. */
    @Test
    public void q2AskADoctorWithPhotoPlaceAndVisibility() throws Exception {
        HomeActivity_ home = startApp();
        PublishAskActivity_ pub = publishScreen(home);
        ((EditText) pub.findViewById(R.id.et_content)).setText("牙疼");
        // idle lets the text watcher run before the publish item's state is read; a two-character
        // text keeps publishing disabled.
        idle(100);
        assertFalse(menuItem(pub, R.id.action_publish).isEnabled());
        ((EditText) pub.findViewById(R.id.et_content)).setText("右下后牙咬东西疼已经一周了");
        idle(100);
        // The longer text enables publishing, so the required length lies somewhere between these
        // two texts.
        assertTrue(menuItem(pub, R.id.action_publish).isEnabled());
        // pickPhoto first puts a JPEG into the media store, so the picker has a photo to offer.
        pickPhoto(pub, pub.findViewById(R.id.rl_pic));
        pub.findViewById(R.id.tv_location).performClick();
        MyLocationActivity_ place = open(pub, MyLocationActivity_.class);
        idle(1000);
        row((RecyclerView) place.findViewById(R.id.rv_my_location), 1);
        // Robolectric does not hand a finished activity's result back to its caller by itself, so
        // the place screen's result code and intent are delivered to the publish screen by hand;
        // the same is done for the visibility screen below.
        shadowOf(pub).receiveResult(new Intent(pub, MyLocationActivity_.class), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        pub.findViewById(R.id.tv_who_can_see).performClick();
        WhoCanSeeActivity_ who = open(pub, WhoCanSeeActivity_.class);
        // Row 0 of the visibility list is the doctors-only choice, as the label checked next
        // shows.
        row((RecyclerView) who.findViewById(R.id.rv_who_can_see), 0);
        shadowOf(pub).receiveResult(new Intent(pub, WhoCanSeeActivity_.class), shadowOf(who).getResultCode(), shadowOf(who).getResultIntent());
        assertTrue(texts(pub).contains("仅医生可见"));
        // The row count taken before publishing lets the wait below notice the new ask, whatever
        // the seeded table holds.
        int asks = server.table("ask").size();
        // A guest taps publish, so the app goes to the login gate first and publishes the same
        // draft once logIn completes.
        pub.onOptionsItemSelected(menuItem(pub, R.id.action_publish));
        LoginAndRegisterActivity_ gate = open(pub, LoginAndRegisterActivity_.class);
        gate.findViewById(R.id.buttonLogin).performClick();
        logIn(open(gate, LoginActivity_.class), "13800000002");
        until("published", () -> server.table("ask").size() > asks);
        // lastAsk keeps the last matching row in table order, which is the ask that was just
        // appended.
        JSONObject ask = lastAsk("10002");
        assertEquals("右下后牙咬东西疼已经一周了", ask.getString("content"));
        assertEquals(1, ask.getJSONArray("imgs").size());
        // ispub 0 is how the doctors-only visibility chosen above is stored.
        assertEquals(0, ask.getIntValue("ispub"));
        assertFalse(ask.getJSONObject("poi").getString("poititle").isEmpty());
        // After a successful publish, the screen finishes itself.
        assertTrue(pub.isFinishing());
    }

    /** Q2: in voice mode a recording under two seconds is refused; a longer one is published with its length. */
    @Test
    public void q2AskByVoiceNeedsTwoSeconds() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home, "13800000002");
        PublishAskActivity_ pub = publishScreen(home);
        // sb_mode switches the publish screen from text to voice input, which makes iv_voice
        // visible.
        pub.findViewById(R.id.sb_mode).performClick();
        View voice = pub.findViewById(R.id.iv_voice);
        assertTrue(voice.isShown());
        // Without a subscriber that writes into the recording file, the recorder has no sound;
        // microphone registers one on the event bus, and the finally block unregisters it even
        // when an assertion fails.
        Object mic = microphone();
        try {
            // A 300 ms press is under the two-second minimum, so a toast refuses it and publishing
            // stays disabled.
            record(voice, 300);
            assertEquals("最少需要录制2秒", ShadowToast.getTextOfLatestToast());
            assertFalse(menuItem(pub, R.id.action_publish).isEnabled());
            idle(1000);
            // 2300 ms of press clears the two-second minimum, which enables publishing.
            record(voice, 2300);
            assertTrue(menuItem(pub, R.id.action_publish).isEnabled());
            int asks = server.table("ask").size();
            pub.onOptionsItemSelected(menuItem(pub, R.id.action_publish));
            until("published", () -> server.table("ask").size() > asks);
        } finally {
            ScopedBus_.getInstance_(home).unregister(mic);
        }
        JSONObject ask = lastAsk("10002");
        // The voice is stored as an uploaded URL, and a voicelen of at least 2 for a 2300 ms press
        // fits a length counted in seconds.
        assertTrue(ask.getString("voice").startsWith("http") && ask.getIntValue("voicelen") >= 2);
    }

    /** Q3: the asker's conversation shows question, photo and answer; text, a photo, a voice message and a place are added to it. */
    @Test
    public void q3FollowMyQuestionsConversation() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home, "13800000001");
        // myAsk opens tab 0 of my questions and the conversation of the row containing this text.
        AskDetailActivity_ chat = myAsk(home, 0, "智齿发炎肿痛，要拔掉吗？");
        waitForText(chat, "建议消炎后拍片评估，阻生智齿一般建议拔除。");
        RecyclerView rows = (RecyclerView) chat.findViewById(R.id.rv_chat);
        int before = rows.getAdapter().getItemCount();
        // The seeded conversation must already hold at least four rows; every later count is
        // measured from before.
        assertTrue(before >= 4);
        chat.findViewById(R.id.btn_send).performClick();
        idle(500);
        // Sending with an empty input adds no row.
        assertEquals(before, rows.getAdapter().getItemCount());
        ((EditText) chat.findViewById(R.id.et_msg)).setText("吃了消炎药好多了");
        chat.findViewById(R.id.btn_send).performClick();
        waitForText(chat, "吃了消炎药好多了");
        pickPhoto(chat, chat.findViewById(R.id.tv_image));
        // Each sent item adds exactly one row, so the photo, the voice and the place are awaited
        // as before+2, +3 and +4.
        until("photo sent", () -> rows.getAdapter().getItemCount() == before + 2);
        Object mic = microphone();
        try {
            // 1300 ms is under the publish screen's two-second minimum, yet the voice is still
            // sent here, so the conversation's recorder has no such limit.
            record(chat.findViewById(R.id.tv_voice), 1300);
        } finally {
            ScopedBus_.getInstance_(home).unregister(mic);
        }
        until("voice sent", () -> rows.getAdapter().getItemCount() == before + 3);
        chat.findViewById(R.id.tv_location).performClick();
        LocationThumbActivity_ place = open(chat, LocationThumbActivity_.class);
        idle(1000);
        // The place screen sends the current place through its publish item and then finishes.
        place.onOptionsItemSelected(menuItem(place, R.id.action_publish));
        until("place sent", () -> place.isFinishing() && rows.getAdapter().getItemCount() == before + 4);
        // The four items sent are the last four replies of ask 3, in the order they were sent; n-4
        // is the text and n-1 is the place.
        JSONArray replies = ask("3").getJSONArray("replies");
        int n = replies.size();
        assertEquals("吃了消炎药好多了", replies.getJSONObject(n - 4).getString("content"));
        assertEquals(1, replies.getJSONObject(n - 3).getJSONArray("imgs").size());
        assertTrue(replies.getJSONObject(n - 2).getString("voice").startsWith("http"));
        // A place reply carries a poi whose poiimg is a URL.
        assertTrue(replies.getJSONObject(n - 1).getJSONObject("poi").getString("poiimg").startsWith("http"));
    }

    /** Q3: a tapped push for another question, while a conversation is on top, opens the pushed question. */
    @Test
    public void q3PushForAnotherQuestionOpensIt() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home, "13800000001");
        AskDetailActivity_ chat = myAsk(home, 0, "智齿发炎肿痛，要拔掉吗？");
        // Robolectric's ActivityManager reports no tasks until told; this one-task list puts the
        // conversation screen on top, the case the test covers.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(chat, AskDetailActivity_.class);
        shadowOf((ActivityManager) chat.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // The push's extra map carries faq 1, the id of a question other than the open one.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("faq", "1");
        // setPackage limits the broadcast to the app's own receivers.
        chat.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(chat.getPackageName())
                .putExtra("extra", extra).putExtra("notified", true));
        // The pushed question opens as a new conversation screen with ask_id 1.
        assertEquals("1", open(chat, AskDetailActivity_.class).getIntent().getStringExtra("ask_id"));
    }

    /** Q4: my questions split into answered (with the doctor's name) and unanswered. */
    @Test
    public void q4SeeMyQuestions() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home, "13800000001");
        MyAskActivity_ my = myAsks(home);
        ViewPager pager = (ViewPager) my.findViewById(R.id.viewPager);
        // Both pages load separately, so the wait holds until each page shows a known row; reading
        // either one earlier could give partial text.
        until("my questions", () -> texts(pager.getChildAt(0)).contains("王芳") && texts(pager.getChildAt(1)).contains("牙齿矫正要戴多久？"));
        // Page 0 holds the answered questions and page 1 the unanswered ones.
        String answered = texts((ViewGroup) pager.getChildAt(0)), open = texts((ViewGroup) pager.getChildAt(1));
        assertTrue(answered.contains("牙龈红肿，按压会痛") && answered.contains("王芳") && answered.contains("智齿发炎肿痛，要拔掉吗？"));
        assertFalse(answered.contains("早上刷牙总是出血怎么办？"));
        assertTrue(open.contains("早上刷牙总是出血怎么办？") && open.contains("牙齿矫正要戴多久？"));
        assertFalse(open.contains("牙龈红肿，按压会痛"));
    }

    /** Q5 and the consult tab: page 0 (咨询) is the tooth map, page 1 (百科) the articles; a tapped tooth leads to its symptom, its article and related questions, which can be collected. */
    @Test
    public void q5SelfCheckTeethOnTheToothMap() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home, "13800000003");
        home.findViewById(R.id.rb_zixun).performClick();
        idle(300);
        // vf_ask is the consult tab's vertical pager; iv_next and iv_prev move it and set the
        // action bar title.
        VerticalPager pager = (VerticalPager) home.findViewById(R.id.vf_ask);
        home.findViewById(R.id.iv_next).performClick();
        idle(500);
        assertEquals("百科", home.getSupportActionBar().getTitle());
        // The pager's child 1 holds the article list and child 0 the tooth map buttons.
        assertNotNull(pager.getChildAt(1).findViewById(R.id.rv_health_consult));
        home.findViewById(R.id.iv_prev).performClick();
        idle(500);
        assertEquals("咨询", home.getSupportActionBar().getTitle());
        assertNotNull(pager.getChildAt(0).findViewById(R.id.btn_lt));
        // The intent's toothId is the tooth number with a prefix: h on the permanent map, r after
        // the toggle in the milk-teeth test, and hall for the whole mouth.
        SymptomCheckInfoActivity_ info = tapTooth(home, 11);
        assertEquals("h11", info.getIntent().getStringExtra("toothId"));
        waitForText(info, "牙痛");
        assertTrue(texts(info).contains("如何正确刷牙"));
        info.findViewById(R.id.firstItem).performClick();
        SymptomDetailActivity_ detail = open(info, SymptomDetailActivity_.class);
        waitForText(detail, "智齿发炎肿痛，要拔掉吗？");
        // The current state is read first, so the check works whether or not the seed already
        // holds this collect; each tap only has to flip it.
        boolean had = collected("10003", "1");
        detail.onOptionsItemSelected(menuItem(detail, R.id.action_collect));
        until("collect toggled", () -> collected("10003", "1") != had);
        detail.onOptionsItemSelected(menuItem(detail, R.id.action_collect)); // a second tap undoes it
        until("collect undone", () -> collected("10003", "1") == had);
        // A second tapTooth from home opens a new info screen for tooth 13, whose symptom differs
        // from tooth 11's.
        SymptomCheckInfoActivity_ canine = tapTooth(home, 13);
        until("the canine's own symptom", () -> texts(canine).contains("牙齿不齐"));
    }

    /** Q5: the toggle switches the map to milk teeth, whose teeth lead to milk-tooth symptoms. */
    @Test
    public void q5ToggleSwitchesToMilkTeeth() throws Exception {
        HomeActivity_ home = startApp();
        home.findViewById(R.id.rb_zixun).performClick();
        idle(300);
        // iv_change switches the map to milk teeth; the second click at the end switches it back.
        home.findViewById(R.id.iv_change).performClick();
        SymptomCheckInfoActivity_ info = tapTooth(home, 51);
        assertEquals("r51", info.getIntent().getStringExtra("toothId"));
        waitForText(info, "乳牙龋齿");
        home.findViewById(R.id.iv_change).performClick();
    }

    /** Q5: a finger drawn over three teeth marks them all and opens the whole-mouth page. */
    @Test
    public void q5DragOverThreeTeethOpensWholeMouth() throws Exception {
        HomeActivity_ home = startApp();
        home.findViewById(R.id.rb_zixun).performClick();
        idle(300);
        home.findViewById(R.id.btn_lt).performClick();
        SymptomCheckListActivity_ map = open(home, SymptomCheckListActivity_.class);
        View bg = map.findViewById(R.id.toothBg);
        // All events share one downTime: DOWN lands on tooth 11, then a MOVE follows every 50 ms
        // over 12 and 13.
        long now = SystemClock.uptimeMillis();
        int[] teeth = {11, 12, 13};
        float x = 0, y = 0;
        for (int i = 0; i < teeth.length; i++) {
            // Teeth carry an Integer tag equal to their number; findViewWithTag compares with
            // equals, so the autoboxed int matches.
            View t = bg.findViewWithTag(teeth[i]);
            // getLeft and getTop are relative to the tooth's parent, so this centre is in
            // toothBg's coordinates as long as the tooth sits directly in toothBg.
            x = t.getLeft() + t.getWidth() / 2f;
            y = t.getTop() + t.getHeight() / 2f;
            bg.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP at the last tooth's centre, 200 ms after DOWN, ends the drag; with three teeth
        // marked, the info screen opens for hall.
        bg.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y, 0));
        SymptomCheckInfoActivity_ info = open(map, SymptomCheckInfoActivity_.class);
        assertEquals("hall", info.getIntent().getStringExtra("toothId"));
    }

    /** Q6: the teeth of the consult tab open their symptoms, permanent and (toggled) milk teeth; each symptom kind of milk teeth shows its symptom and signs; the header opens the symptom's page. */
    @Test
    public void q6BrowseSymptomsByToothType() throws Exception {
        HomeActivity_ home = startApp();
        home.findViewById(R.id.rb_zixun).performClick();
        // iv_tooth_bg opens the symptoms by tooth type for whichever map is shown, permanent here
        // and milk teeth after the toggle.
        home.findViewById(R.id.iv_tooth_bg).performClick();
        ToothSymptomActivity_ permanent = open(home, ToothSymptomActivity_.class);
        until("permanent teeth's symptoms", () -> texts(permanent).contains("冷热刺激痛，多为龋齿或牙本质敏感。"));
        closeScreen(permanent);
        home.findViewById(R.id.iv_change).performClick();
        home.findViewById(R.id.iv_tooth_bg).performClick();
        ToothSymptomActivity_ screen = open(home, ToothSymptomActivity_.class);
        waitForText(screen, "乳牙发黑、有洞，需及时充填。");
        assertTrue(texts(screen).contains("进食时疼痛，可能已累及牙髓。"));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        // Page 1 is the second symptom kind of milk teeth; its text is awaited before any row is
        // used.
        pager.setCurrentItem(1);
        waitForText(screen, "换牙期牙龈红肿，多为萌出性炎症。");
        // Row 0 of rv_list in the pager's first child opens the symptom detail, which must carry
        // id 4.
        row((RecyclerView) pager.getChildAt(0).findViewById(R.id.rv_list), 0);
        assertEquals("4", open(screen, SymptomDetailActivity_.class).getIntent().getStringExtra("id"));
    }

    /** Q7: an article from the 百科 page is collected, commented (not empty, signed in) and shared. */
    @Test
    public void q7ReadCommentCollectAndShareAnArticle() throws Exception {
        HomeActivity_ home = startApp();
        WebViewActivity_ web = article(home);
        // Collecting as a guest leads to the login screen first.
        web.onOptionsItemSelected(menuItem(web, R.id.action_collect));
        open(web, LoginActivity_.class);
        // Sending a comment as a guest also leads to LoginActivity_, which logIn then completes
        // for 13800000002.
        send(web, "讲得很清楚");
        logIn(open(web, LoginActivity_.class), "13800000002");
        // The article is opened anew from home, so its screen reflects the signed-in user.
        web = article(home);
        // An empty comment only gets the 请输入内容 toast.
        send(web, "");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        send(web, "讲得很清楚");
        waitForToast("提交成功,等待审核...");
        // The comment text is stored in the tp field of the newest comment row.
        assertEquals("讲得很清楚", server.table("comment").getJSONObject(server.table("comment").size() - 1).getString("tp"));
        // As in the tooth test, the state before is read so that only the flip is checked.
        boolean had = collected("10002", "1");
        web.onOptionsItemSelected(menuItem(web, R.id.action_collect));
        until("collect toggled", () -> collected("10002", "1") != had);
        web.onOptionsItemSelected(menuItem(web, R.id.action_share));
        ShareActivity_ share = open(web, ShareActivity_.class);
        // logs is both the count before sharing and the index the new log row takes, so the row
        // read below is the one this share added.
        int logs = server.table("sharelog").size();
        share.findViewById(R.id.btnQQ).performClick();
        until("share logged", share::isFinishing);
        JSONObject log = server.table("sharelog").getJSONObject(logs);
        assertEquals("1", log.getString("id"));
    }

    /** Q7: past ten comments the article offers all comments in their own screen, where replies are posted; the older article screen lists them too. */
    @Test
    public void q7MoreCommentsAndTheOlderArticleScreen() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home, "13800000003");
        WebViewActivity_ web = article(home);
        int comments = server.table("comment").size();
        // send idles only 200 ms and does not wait for storage; the until below waits until all 11
        // rows exist.
        for (int i = 1; i <= 11; i++) send(web, "第" + i + "条评论");
        until("comments stored", () -> server.table("comment").size() == comments + 11);
        // The article is reopened so that its comment list is loaded with the new rows.
        web = article(home);
        View more = web.findViewById(R.id.tv_morecomment);
        until("more comments", () -> more.getVisibility() == View.VISIBLE);
        more.performClick();
        CommentDetailListActivity_ all = open(web, CommentDetailListActivity_.class);
        waitForText(all, "第11条评论");
        // Resetting the toasts leaves only the reply's toast for waitForToast to match.
        ShadowToast.reset();
        send(all, "同意楼上");
        waitForToast("提交成功,等待审核...");
        // The older article screen is started straight from an intent; its url is the newsurl
        // preference with the article id 1 appended.
        InfoDetailActivity_.intent(home).extra("id", "1").extra("type", "2").extra("url", AiYaApplication_.getInstance().mAppPrefs.newsurl().get() + 1).start();
        InfoDetailActivity_ older = open(home, InfoDetailActivity_.class);
        waitForText(older, "同意楼上");
    }

    /** Q7: on the older article screen a second tap on collect undoes the first. */
    @Test
    public void q7OlderArticleScreenUndoesACollect() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home, "13800000003");
        InfoDetailActivity_.intent(home).extra("id", "1").extra("type", "2").extra("url", AiYaApplication_.getInstance().mAppPrefs.newsurl().get() + 1).start();
        InfoDetailActivity_ older = open(home, InfoDetailActivity_.class);
        // The page has loaded once the WebView's shadow has recorded a URL.
        until("the article", () -> shadowOf((android.webkit.WebView) older.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        boolean had = collected("10003", "1");
        older.onOptionsItemSelected(menuItem(older, R.id.action_collect));
        until("collect toggled", () -> collected("10003", "1") != had);
        // settle runs between the taps, so the second tap acts on the already toggled state.
        settle();
        older.onOptionsItemSelected(menuItem(older, R.id.action_collect));
        until("collect undone", () -> collected("10003", "1") == had);
    }

    // ---- the user's steps ----

    private PublishAskActivity_ publishScreen(HomeActivity_ home) throws Exception {
        home.findViewById(R.id.rb_zixun).performClick();
        idle(300);
        // If the articles page is showing (iv_prev visible), the tab goes back to the first page
        // before the publish action is used.
        if (home.findViewById(R.id.iv_prev).isShown()) home.findViewById(R.id.iv_prev).performClick();
        home.onOptionsItemSelected(menuItem(home, R.id.action_publish));
        return open(home, PublishAskActivity_.class);
    }

    /** Opens 我的提问 from the drawer. */
    private MyAskActivity_ myAsks(HomeActivity_ home) throws Exception {
        // action_user opens the drawer; its ListView scroll_view holds MenuItemBean rows, and each
        // row titled 我的提问 is clicked by position, since the loop does not stop at the first match.
        home.onOptionsItemSelected(menuItem(home, R.id.action_user));
        ListView menu = (ListView) home.findViewById(R.id.scroll_view);
        for (int i = 0; i < menu.getCount(); i++) {
            Object item = menu.getItemAtPosition(i);
            if (item instanceof MenuItemBean && "我的提问".equals(((MenuItemBean) item).getTitle())) menu.performItemClick(null, i, i);
        }
        return open(home, MyAskActivity_.class);
    }

    /**
     * Returns the conversation of the first row on the given tab whose text contains question, and
     * fails with an AssertionError naming the question if no row has it.
     */
    private AskDetailActivity_ myAsk(HomeActivity_ home, int tab, String question) throws Exception {
        MyAskActivity_ my = myAsks(home);
        RecyclerView list = (RecyclerView) ((ViewPager) my.findViewById(R.id.viewPager)).getChildAt(tab).findViewById(R.id.rv_ask_essence);
        until("my questions", () -> list.getAdapter().getItemCount() > 0);
        // layOut lets findViewHolderForAdapterPosition find a holder for every row; rows outside
        // the laid-out area would give null.
        layOut(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(list.findViewHolderForAdapterPosition(i).itemView).contains(question)) {
                row(list, i);
                return open(my, AskDetailActivity_.class);
            }
        }
        throw new AssertionError("not listed: " + question);
    }

    /** Taps a quadrant button of the tooth map, then the tooth with that number. */
    private SymptomCheckInfoActivity_ tapTooth(HomeActivity_ home, int tooth) throws Exception {
        // btn_lt opens the tooth map screen, where the teeth are found by tag.
        home.findViewById(R.id.btn_lt).performClick();
        SymptomCheckListActivity_ map = open(home, SymptomCheckListActivity_.class);
        View bg = map.findViewById(R.id.toothBg), t = bg.findViewWithTag(tooth);
        // A tooth of zero size has not been laid out, and a touch at its centre would miss, so the
        // helper fails here with a clear message.
        assertTrue("the tooth is drawn", t.getWidth() > 0 && t.getHeight() > 0);
        float x = t.getLeft() + t.getWidth() / 2f, y = t.getTop() + t.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP 50 ms apart at the same point, sharing one downTime, make a tap.
        bg.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bg.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return open(map, SymptomCheckInfoActivity_.class);
    }

    /** Goes to the 百科 page of the consult tab and opens its first article. */
    private WebViewActivity_ article(HomeActivity_ home) throws Exception {
        home.findViewById(R.id.rb_zixun).performClick();
        idle(300);
        // iv_next is clicked only when it is shown, so the helper works from either page of the
        // tab.
        if (home.findViewById(R.id.iv_next).isShown()) home.findViewById(R.id.iv_next).performClick();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_health_consult);
        // Both article titles must be listed before row 0 is clicked.
        until("articles", () -> texts(list).contains("如何正确刷牙") && texts(list).contains("牙龈出血怎么办"));
        row(list, 0);
        return open(home, WebViewActivity_.class);
    }

    /**
     * Types into et_chat of the kv_bar input bar and taps its send button; the text goes in as
     * given, empty included, which the refusal check relies on.
     */
    private static void send(Activity screen, String text) throws Exception {
        View bar = screen.findViewById(R.id.kv_bar);
        ((EditText) bar.findViewById(R.id.et_chat)).setText(text);
        bar.findViewById(R.id.btn_send).performClick();
        idle(200);
    }

    /** A photo taken earlier, as the phone's media store lists it, picked from the grid of the photo picker. */
    private void pickPhoto(Activity from, View button) throws Exception {
        // External storage is reported as mounted before the media store is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting a row gives a content URI; querying it back yields the DATA path where the
        // image file has to exist.
        try (Cursor c = from.getContentResolver().query(from.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            // Parent folders are created first; a 40×30 bitmap compressed as JPEG at quality 90
            // makes a real, decodable file at that path.
            new File(c.getString(0)).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(c.getString(0))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        button.performClick();
        PickPhotoActivity_ pick = open(from, PickPhotoActivity_.class);
        RecyclerView photos = (RecyclerView) pick.findViewById(R.id.rv_photo);
        // The wait asks for more than one row so that row 1, which is picked, exists.
        until("photos", () -> photos.getAdapter().getItemCount() > 1);
        row(photos, 1);
        // The menu item is clicked through the picker's shadow; the 1.5 s idle covers what follows
        // the choice on the calling screen.
        shadowOf(pick).clickMenuItem(R.id.action_send);
        idle(1500);
    }

    /** Stands in for the microphone: writes sound into the file the recorder records to. */
    private Object microphone() {
        // Guava's EventBus calls a @Subscribe method on any registered object, so an anonymous
        // class serves as the subscriber.
        Object mic = new Object() {
            @Subscribe
            public void onRecording(AudioRecordEvent event) throws Exception {
                // For events whose state is 1, a short fixed byte header is written to event.path,
                // so the recording file is not empty.
                if (event.state == 1) Files.write(Paths.get(event.path), new byte[]{35, 33, 65, 77, 82, 10});
            }
        };
        // The subscriber is registered on the bus taken from the application; callers unregister
        // the returned object when they are done.
        ScopedBus_.getInstance_(org.robolectric.RuntimeEnvironment.getApplication()).register(mic);
        return mic;
    }

    /**
     * The press lasts ms between DOWN and UP, which share one downTime; idle(ms) in between lets
     * the recorder run for that time, and idle(300) afterwards lets the release be handled.
     */
    private static void record(View button, long ms) throws Exception {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(ms);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + ms, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(300);
    }

    private static android.view.MenuItem menuItem(Activity a, int id) throws Exception {
        // A short idle comes before findItem so the toolbar menu is in place; findItem returns
        // null for an id the menu does not hold.
        idle(50);
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static void row(RecyclerView list, int position) {
        layOut(list);
        // If the position has no view holder, for example past the last item, this throws a
        // NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lays the list out tall enough for every row to have its view. */
    private static void layOut(RecyclerView list) {
        // EXACTLY specs force 720 by 4000 pixels whatever the parent offers, so the rows get laid
        // out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Depth-first: a TextView, EditText included, adds its text and a newline, then a
        // ViewGroup's children follow in child order; labels A and B give "A\nB\n".
        if (v instanceof android.widget.TextView) out.append(((android.widget.TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    // ---- what the backend stand-in stored ----

    private static JSONObject ask(String id) {
        // This is a linear search on the id string; a missing id raises an AssertionError naming
        // it.
        for (Object a : server.table("ask")) if (id.equals(((JSONObject) a).getString("id"))) return (JSONObject) a;
        throw new AssertionError("no ask " + id);
    }

    private static JSONObject lastAsk(String uid) {
        JSONObject last = null;
        // Each match overwrites last, so the last matching row in table order wins; the result is
        // null when the user has no ask.
        for (Object a : server.table("ask")) if (uid.equals(((JSONObject) a).getString("userid"))) last = (JSONObject) a;
        return last;
    }

    private static boolean collected(String uid, String article) {
        // A collect key joins the user id, 3 and the article id with slashes; user 10003 and
        // article 1 give 10003/3/1.
        for (Object c : server.table("collect")) if ((uid + "/3/" + article).equals(((JSONObject) c).getString("key"))) return true;
        return false;
    }
}
