/*
 * Drives the community screens end to end under Robolectric. Each test starts the app, signs a
 * user in where needed, taps through the home, topic, publish, draft and my-topic screens, and
 * then checks both what the screens show and what rows the server tables hold afterwards. A
 * publish click only starts PublishTopicService; runPublishService later collects the started
 * intents and runs them on a single service instance, so the click has to come before that call.
 * The helpers find views by their visible text, rebuild list rows from their adapters, and seed
 * the media store with small JPEG files for the photo picker.
 */
package com.sz.order.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sz.order.AppTestCase;
import com.sz.order.R;
import com.sz.order.adapter.TabFragmentPagerAdapter;
import com.sz.order.bean.MyTopicBean;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.service.PublishTopicService_;
import com.sz.order.view.activity.impl.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T1-T6: community topics, from the app's start against the backend stand-in; the user is 牙套小白 (10031). */
public class CommunityJobsTest extends AppTestCase {

    /** T1: the community tab lists the newest topics under the categories; a category lists only its own topics. */
    @Test
    public void browseTopicsAndCategories() throws Exception {
        // No sign-in here: the community tab and its category pages are browsed as a guest.
        HomeActivity_ home = startApp();
        ListView lv = community(home);
        String shown = texts(home);
        // The three category names and two topic titles must all appear somewhere in the home
        // screen's text; the failing string is used as the assertion message.
        for (String s : new String[]{"牙齿美白", "正畸交流", "种植修复", "冷光美白真的有效吗？", "戴牙套第三个月，分享一下变化"}) assertTrue(s, shown.contains(s));
        AbsListView grid = (AbsListView) lv.findViewById(R.id.grid_category);
        // The row view is built fresh from the adapter at position 1, the second category. The
        // publish test relies on this cell opening the category it posts into (cate 2).
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        TopicCategoryActivity_ cat = open(home, TopicCategoryActivity_.class);
        waitForText(cat, "牙套第一周疼得吃不下饭");
        assertTrue(texts(cat).contains("保持器要戴多久？"));
        // A topic from another category must not leak into this category's list.
        assertFalse(texts(cat).contains("冷光美白真的有效吗？"));
        tapRow((ListView) cat.findViewById(R.id.lv_topic), "保持器要戴多久？");
        TopicDetailActivity_ detail = open(cat, TopicDetailActivity_.class);
        waitForText(detail, "拆了牙套，医生让戴保持器。");
        assertTrue(texts(detail).contains("我的医生说至少要戴一年。"));
    }

    /** T2: a topic shows its floors and replies; like, collect, report, delete my reply and share reach the stand-in. */
    @Test
    public void readTopicThenLikeCollectReportDeleteShare() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home);
        tapRow(community(home), "牙套第一周疼得吃不下饭");
        TopicDetailActivity_ d = open(home, TopicDetailActivity_.class);
        waitForText(d, "戴上牙套第一周，牙齿酸疼，只能喝粥。");
        assertTrue(texts(d).contains("正常的，一般一周后就好了。"));
        assertTrue(texts(d).contains("谢谢，安心多了。"));
        // Topic 3 is the one opened above; its "pra" array is checked after the like.
        JSONObject topic = row("topic", "id", 3);

        TextView zan = (TextView) d.findViewById(R.id.tv_zan_count);
        String before = zan.getText().toString();
        d.findViewById(R.id.layout_dianzan).performClick();
        // The count must rise by exactly one from the text read before the tap, for example from
        // "2" to "3".
        until("liked", () -> Integer.parseInt(zan.getText().toString()) == Integer.parseInt(before) + 1);
        assertTrue(topic.getJSONArray("pra").contains("10031"));

        d.findViewById(R.id.iv_collect).performClick();
        waitForToast("收藏成功");
        // The collect row is looked up by its whole key, which holds user 10031 and topic 3.
        assertNotNull(row("collect", "key", "10031/5/3"));

        View post = floor(d, 0);
        // A long press on the head image of floor 0 opens the report dialog, and the reason is
        // chosen by its text.
        post.findViewById(R.id.imgHead).performLongClick();
        clickText(ShadowDialog.getLatestDialog(), "人身攻击");
        waitForToast("举报成功");
        // Post 12 is the floor that was reported; the row must name the signed-in user and carry
        // type 3.
        JSONObject report = row("lodgelog", "pid", "12");
        assertEquals("10031", report.getString("uid"));
        assertEquals(3, report.getIntValue("type"));

        ((LinearLayout) post.findViewById(R.id.list_comment)).getChildAt(1).performClick();
        // Child 1 of the floor's comment list, which is the second reply, was clicked above. Its
        // dialog offers the delete action, and a confirmation dialog follows.
        clickText(ShadowDialog.getLatestDialog(), "删除回复");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Reply 2 must be gone both from the server table and from the screen.
        until("reply deleted", () -> row("reply", "id", 2) == null && !texts(d).contains("谢谢，安心多了。"));

        shadowOf(d).clickMenuItem(R.id.action_share);
        // Sharing starts ShareActivity, and the intent carries a URL ending in the topic id and
        // the opening post's text.
        Intent share = shadowOf(d).getNextStartedActivity();
        assertEquals(ShareActivity_.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("url").endsWith("/topic/3"));
        assertEquals("戴上牙套第一周，牙齿酸疼，只能喝粥。", share.getStringExtra("text"));

        // Reopening the same topic checks that a fresh detail screen still builds the report
        // dialog with its reasons.
        tapRow(community(home), "牙套第一周疼得吃不下饭"); // a later topic screen still offers the report types
        TopicDetailActivity_ again = open(home, TopicDetailActivity_.class);
        until("floors", () -> texts(again).contains("正常的，一般一周后就好了。"));
        floor(again, 0).findViewById(R.id.imgHead).performLongClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("人身攻击"));
    }

    /** T3: a new topic with two photos goes up through PublishTopicService into the chosen category. */
    @Test
    public void publishNewTopicWithPhotos() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home);
        community(home);
        // Three photos go into the media store before the picker opens, and two of them are chosen
        // below.
        gallery(home, "a.jpg", "b.jpg", "c.jpg");
        shadowOf(home).clickMenuItem(R.id.action_publish);
        PublishTopicActivity_ pub = open(home, PublishTopicActivity_.class);
        assertTrue(texts(pub).contains("牙齿美白"));
        // "种植修复" is shown on the home tab but must not be offered as a target category.
        assertFalse("only editable categories are offered", texts(pub).contains("种植修复"));
        clickText(pub.getWindow().getDecorView(), "正畸交流");
        // Positions start at 1: grid items 1 and 3 are checked, so two photos are picked.
        pickPhotos(pub, pub.findViewById(R.id.rl_pic), 1, 3);
        // Two picked photos plus one further child in the image strip.
        assertEquals(2 + 1, ((LinearLayout) pub.findViewById(R.id.ll_image)).getChildCount());
        ((EditText) pub.findViewById(R.id.et_content)).setText("戴牙套半年的对比照片，效果明显");
        shadowOf(pub).clickMenuItem(R.id.action_publish);
        // The publish click above only started the service; the topic reaches the server once the
        // service runs here.
        runPublishService(pub);

        JSONObject topic = row("topic", "tp", "戴牙套半年的对比照片，效果明显");
        assertEquals("10031", topic.getString("uid"));
        assertEquals(2, topic.getIntValue("cate"));
        // The topic's id links it to its opening post, which must carry both photos.
        assertEquals(2, row("post", "tid", topic.get("id")).getJSONArray("imglist").size());
        // No draft is left once the upload has gone through.
        assertTrue(drafts().isEmpty());
        AbsListView grid = (AbsListView) home.findViewById(R.id.grid_category);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        waitForText(open(home, TopicCategoryActivity_.class), "戴牙套半年的对比照片，效果明显");
    }

    /** T3: the back key on a new topic with text asks first and keeps the screen with the text. */
    @Test
    public void backOnANewTopicAsksFirst() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home);
        PublishTopicActivity_ pub = newTopic(home, "牙龈出血要紧吗？");
        // Both halves of the key press are sent, because Activity starts back handling on the down
        // event and completes it on the up event.
        pub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog is up but the screen is not closing, and the typed text is kept.
        assertFalse(pub.isFinishing());
        assertEquals("牙龈出血要紧吗？", ((EditText) pub.findViewById(R.id.et_content)).getText().toString());
    }

    /** T4: a comment on a floor, then a "接话" with photos that becomes a new floor; the order toggle lists the newest floor first. */
    @Test
    public void replyWithTextAndWithPhotos() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home);
        tapRow(community(home), "美白牙膏到底有没有用？");
        TopicDetailActivity_ d = open(home, TopicDetailActivity_.class);
        waitForText(d, "用了一个月美白牙膏，感觉变化不大。");
        // Floor 1 is the second floor after the opening post; its comment icon opens the chat
        // input.
        floor(d, 1).findViewById(R.id.ivComment).performClick();
        ((EditText) d.findViewById(R.id.et_chat)).setText("坚持用三个月再看看");
        d.findViewById(R.id.btn_send).performClick();
        waitForToast("评论成功");
        JSONObject reply = row("reply", "say", "坚持用三个月再看看");
        // Both fields are joined with a space so one check covers them: the reply belongs to post
        // 18 and is addressed to user 10002.
        assertEquals("18 10002", reply.getString("pid") + " " + reply.getString("uid2"));
        // Exactly one message may carry the reply's text, even though the floor's author is also
        // the topic's author.
        assertEquals("the floor's author, also the topic's, is told once", 1, server.table("message").stream().filter(m -> reply.get("say").equals(((JSONObject) m).get("content"))).count());
        waitForText(d, "坚持用三个月再看看");

        // A "接话" with two photos goes through the publish screen and the service, not the chat
        // input.
        runPublishService(sendReply(d, "换了电动牙刷配合用，白了一点", "d.jpg", "e.jpg"));
        JSONObject post = row("post", "say", "换了电动牙刷配合用，白了一点");
        // Topic 5 is the one opened in this test.
        assertEquals(5, post.getIntValue("tid"));
        assertEquals(2, post.getJSONArray("imglist").size());
        waitForText(d, "换了电动牙刷配合用，白了一点");

        ((TextView) d.findViewById(R.id.sequence)).performClick();
        // After the order toggle, the first floor row must be labelled "4楼", meaning the newest
        // floor comes first.
        until("newest first", () -> "4楼".equals(((TextView) floor(d, 0).findViewById(R.id.tvLevelCnt)).getText().toString()));
        assertTrue(texts(d).contains("用了一个月美白牙膏，感觉变化不大。"));
    }

    /** T4: a second "接话" sent while the first one's photos go up: each becomes one floor, the first with its photos. */
    @Test
    public void twoRepliesWithPhotosInARow() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home);
        tapRow(community(home), "保持器要戴多久？");
        TopicDetailActivity_ d = open(home, TopicDetailActivity_.class);
        waitForText(d, "拆了牙套，医生让戴保持器。");
        PublishTopicActivity_ first = sendReply(d, "戴了半年保持器，牙齿没有反弹", "f.jpg", "g.jpg");
        // The second reply is sent before the first one's service has run. Both intents then go to
        // one service with start ids 1 and 2.
        runPublishService(first, sendReply(d, "晚上戴就行，白天可以摘"));

        JSONObject one = row("post", "say", "戴了半年保持器，牙齿没有反弹");
        assertNotNull("the first went out", one);
        assertEquals(2, one.getJSONArray("imglist").size());
        // The second reply must appear exactly once, and not be posted again along with the first.
        assertEquals(1, server.table("post").stream().filter(p -> "晚上戴就行，白天可以摘".equals(((JSONObject) p).getString("say"))).count());
        assertTrue(drafts().isEmpty());
    }

    /** T5: a topic that cannot go out (no network) stays in the draft box; opened from there it goes out later. */
    @Test
    public void failedTopicIsKeptAsDraftAndPublishedLater() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home);
        PublishTopicActivity_ pub = newTopic(home, "地铁上写的，牙套怎么清洗？");
        // The click only starts the service. The port is switched before the service runs, so its
        // requests do not reach the server.
        shadowOf(pub).clickMenuItem(R.id.action_publish);
        // The current port is saved so it can be restored in the finally block.
        String port = System.getProperty("aiya.server.port");
        // Port 0 makes the system pick a free port. The socket closes at the end of the block,
        // which leaves nothing listening on that port.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("aiya.server.port", String.valueOf(s.getLocalPort()));
        }
        try {
            runPublishService(pub);
        } finally {
            // Restoring the port in finally keeps later steps and tests pointed at the server,
            // even if the service run throws.
            System.setProperty("aiya.server.port", port);
        }
        // No topic row exists, so the text must survive only as a draft, and the draft box on the
        // home screen becomes visible.
        assertNull(row("topic", "tp", "地铁上写的，牙套怎么清洗？"));
        View box = home.findViewById(R.id.zone_draftsbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.performClick();
        DraftActivity_ drafts = open(home, DraftActivity_.class);
        assertTrue(texts(drafts).contains("地铁上写的，牙套怎么清洗？"));
        RecyclerView rv = (RecyclerView) drafts.findViewById(R.id.rv_list);
        View item = rv.findViewHolderForAdapterPosition(0).itemView;
        // The item's left and top are relative to the RecyclerView, so x and y are the item's
        // centre in the list's own coordinates.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        // The tap is sent as a raw down event at time 0 and an up event at time 50 ms through the
        // list, rather than as performClick on the item.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        PublishTopicActivity_ again = open(drafts, PublishTopicActivity_.class);
        // The draft reopens with its saved text, ready to publish again.
        assertEquals("地铁上写的，牙套怎么清洗？", ((EditText) again.findViewById(R.id.et_content)).getText().toString());
        shadowOf(again).clickMenuItem(R.id.action_publish);
        runPublishService(again);
        assertEquals("10031", row("topic", "tp", "地铁上写的，牙套怎么清洗？").getString("uid"));
        assertTrue(drafts().isEmpty());
        // The draft box hides again once the last draft has gone out.
        assertEquals(View.GONE, box.getVisibility());
    }

    /** T6: 我的话题 from the drawer: my topics (long press deletes), topics I replied to, and collected topics (long press drops). */
    @Test
    public void myTopicsRepliesAndCollections() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home);
        // The user menu item opens the side drawer, which holds the menu list.
        home.onOptionsItemSelected(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_user));
        ListView menu = (ListView) home.findViewById(R.id.scroll_view);
        // Every row is rebuilt from the adapter and searched by its visible text. Each row that
        // matches is clicked; the loop does not stop at the first match.
        for (int i = 0; i < menu.getCount(); i++) {
            View v = menu.getAdapter().getView(i, null, menu);
            if (shown(v).contains("我的话题")) menu.performItemClick(v, i, i);
        }
        MyTopicActivity_ my = open(home, MyTopicActivity_.class);
        ViewPager pager = (ViewPager) my.findViewById(R.id.viewpager);
        // Called once the pager exists, so pull layouts already attached inside it close at once.
        noPullAnimation(pager);
        TabFragmentPagerAdapter tabs = (TabFragmentPagerAdapter) pager.getAdapter();
        waitForText(my, "种牙前需要做哪些检查？");
        assertTrue(texts(my).contains("牙套第一周疼得吃不下饭"));
        // Tab 1 lists topics the user replied to, and it should not list the user's own topic that
        // has no reply from them.
        pager.setCurrentItem(1);
        until("replied", () -> shown(tabs.getItem(1).getView()).contains("保持器要戴多久？"));
        String replied = shown(tabs.getItem(1).getView());
        assertTrue(replied.contains("美白牙膏到底有没有用？") && replied.contains("保持器要戴多久？"));
        assertFalse(replied.contains("牙套第一周疼得吃不下饭"));

        pager.setCurrentItem(0);
        ListView mine = (ListView) tabs.getItem(0).getView().findViewById(R.id.listView);
        int i = position(mine, "种牙前需要做哪些检查？");
        // The long-click listener is called directly with a null view and the row's position. This
        // opens the delete confirmation.
        mine.getOnItemLongClickListener().onItemLongClick(mine, null, i, i);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除话题成功");
        assertNull(row("topic", "id", 4));
        until("deleted", () -> !shown(tabs.getItem(0).getView()).contains("种牙前需要做哪些检查？"));
        // Deleting one of the user's own topics must leave the replied tab's text unchanged.
        assertEquals(replied, shown(tabs.getItem(1).getView()));

        pager.setCurrentItem(2);
        Fragment collected = tabs.getItem(2);
        until("collected", () -> shown(collected.getView()).contains("戴牙套第三个月，分享一下变化"));
        RecyclerView rv = (RecyclerView) collected.getView().findViewById(R.id.rv_collect_topic);
        View item = null;
        // The last item whose text matches is kept. The loop only sees items that already have a
        // view holder.
        for (int k = 0; k < rv.getAdapter().getItemCount(); k++) {
            View v = rv.findViewHolderForAdapterPosition(k).itemView;
            if (shown(v).contains("美白牙膏到底有没有用？")) item = v;
        }
        item.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The collect row for topic 5 must be removed on the server, and the item must be removed
        // from the tab.
        until("dropped", () -> row("collect", "key", "10031/5/5") == null && !shown(collected.getView()).contains("美白牙膏到底有没有用？"));
        // Tapping the first remaining collected item opens that topic's detail screen.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNotNull(open(my, TopicDetailActivity_.class));
    }

    /** T2: the like count of a topic that two users liked lists them; a tap on one opens their profile. */
    @Test
    public void seeWhoLikedATopic() throws Exception {
        HomeActivity_ home = startApp();
        tapRow(community(home), "冷光美白真的有效吗？");
        TopicDetailActivity_ d = open(home, TopicDetailActivity_.class);
        TextView zan = (TextView) d.findViewById(R.id.tv_zan_count);
        // The topic is seeded with two likes, so the count reads "2" once the detail has loaded.
        until("the like count", () -> zan.getText().toString().equals("2"));
        zan.performClick();
        GoodListActivity_ good = open(d, GoodListActivity_.class);
        GridView grid = (GridView) good.findViewById(R.id.gv_good);
        until("the two who liked", () -> grid.getCount() == 2);
        // No cell view is passed; position 1 is the second user who liked the topic.
        grid.performItemClick(null, 1, 1);
        // The extra defaults to 0, so a missing USER_ID fails the check instead of matching.
        assertEquals(10001, open(good, MyInfoPreviewActivity_.class).getIntent().getIntExtra("USER_ID", 0));
    }

    /** A guest's like leads to sign-in; back on the topic, the like button still takes the tap. */
    @Test
    public void likeAfterSigningInFromTheTopic() throws Exception {
        HomeActivity_ home = startApp();
        tapRow(community(home), "牙套第一周疼得吃不下饭");
        TopicDetailActivity_ d = open(home, TopicDetailActivity_.class);
        waitForText(d, "戴上牙套第一周，牙齿酸疼，只能喝粥。");
        // checkedPerformClick throws unless the view is clickable and enabled. The first tap
        // proves the guest can press it, and it leads to the login screen.
        shadowOf(d.findViewById(R.id.layout_dianzan)).checkedPerformClick();
        // Signing in with this phone number gives user 10041, whose id is expected in the likes
        // below.
        logIn(open(d, LoginActivity_.class), "13800000041");
        // The second checked tap proves the button still accepts taps after returning from login.
        shadowOf(d.findViewById(R.id.layout_dianzan)).checkedPerformClick();
        until("liked", () -> row("topic", "id", 3).getJSONArray("pra").contains("10041"));
    }

    /** Guests are sent to sign in before publishing or liking; an empty comment and a too short topic are refused. */
    @Test
    public void guestsSignInFirstAndEmptyInputIsRefused() throws Exception {
        HomeActivity_ home = startApp();
        tapRow(community(home), "牙套第一周疼得吃不下饭");
        TopicDetailActivity_ d = open(home, TopicDetailActivity_.class);
        // As a guest, publishing opens the login screen instead of the publish screen.
        shadowOf(home).clickMenuItem(R.id.action_publish);
        open(home, LoginActivity_.class);
        waitForText(d, "戴上牙套第一周，牙齿酸疼，只能喝粥。");
        int likes = row("topic", "id", 3).getJSONArray("pra").size();
        d.findViewById(R.id.layout_dianzan).performClick();
        open(d, LoginActivity_.class);
        // A guest's like must not change the number of likes on the server.
        assertEquals(likes, row("topic", "id", 3).getJSONArray("pra").size());

        signIn(home);
        floor(d, 0).findViewById(R.id.ivComment).performClick();
        ((EditText) d.findViewById(R.id.et_chat)).setText("");
        // The chat field was emptied just above; sending it is refused with a toast instead of a
        // request.
        d.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        shadowOf(home).clickMenuItem(R.id.action_publish);
        PublishTopicActivity_ pub = open(home, PublishTopicActivity_.class);
        EditText content = (EditText) pub.findViewById(R.id.et_content);
        Menu menu = ((Toolbar) pub.findViewById(R.id.toolbar)).getMenu();
        // With 4 characters the publish action stays disabled; with 6 characters it is enabled.
        // The minimum length therefore lies at 5 or 6 characters.
        content.setText("牙套清洗");
        idle(100);
        assertFalse(menu.findItem(R.id.action_publish).isEnabled());
        content.setText("牙套怎么清洗");
        idle(100);
        assertTrue(menu.findItem(R.id.action_publish).isEnabled());
    }

    private static java.util.Map<String, ?> drafts() {
        // The pending publish tasks held by TopicTaskManager; an empty map means no drafts are
        // waiting.
        return com.sz.order.cache.TopicTaskManager.getInstance(AiYaApplication_.getInstance()).getTaskList();
    }

    /** Opens a new topic from the community tab with the text typed in. */
    private PublishTopicActivity_ newTopic(HomeActivity_ home, String text) throws Exception {
        // The community tab is opened first so the toolbar offers the publish action.
        community(home);
        shadowOf(home).clickMenuItem(R.id.action_publish);
        PublishTopicActivity_ pub = open(home, PublishTopicActivity_.class);
        ((EditText) pub.findViewById(R.id.et_content)).setText(text);
        return pub;
    }

    /** Sends a "接话" on the topic with the text and the given new gallery photos; its service is not run yet. */
    private PublishTopicActivity_ sendReply(TopicDetailActivity_ d, String text, String... photos) throws Exception {
        // The photos are added to the media store before the picker opens, so they are listed in
        // its grid.
        gallery(d, photos);
        d.findViewById(R.id.layout_jiehua).performClick();
        PublishTopicActivity_ pub = open(d, PublishTopicActivity_.class);
        // Picks grid positions 1 to n; for example, two photos pick positions 1 and 2. No picker
        // is opened when there are no photos.
        if (photos.length > 0) pickPhotos(pub, pub.findViewById(R.id.rl_pic), IntStream.rangeClosed(1, photos.length).toArray());
        ((EditText) pub.findViewById(R.id.et_content)).setText(text);
        // The publish click only starts the service, and the caller decides when to run it.
        shadowOf(pub).clickMenuItem(R.id.action_publish);
        return pub;
    }

    private ListView community(HomeActivity_ home) throws Exception {
        // Waiting for a known topic title ensures the hot list has loaded before it is returned.
        home.findViewById(R.id.rb_community).performClick();
        waitForText(home, "冷光美白真的有效吗？");
        return (ListView) home.findViewById(R.id.lv_hot);
    }

    /** Pull-to-refresh without its scroll animation (as UI tests run with animations off): its scroller re-posts itself at once. */
    private static void noPullAnimation(View v) {
        if (v instanceof PtrFrameLayout) {
            ((PtrFrameLayout) v).setDurationToClose(0);
            ((PtrFrameLayout) v).setDurationToCloseHeader(0);
        }
        // Recurses through every descendant, so pull layouts nested at any depth are reached. Only
        // views attached at the time of the call are changed.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) noPullAnimation(((ViewGroup) v).getChildAt(i));
    }

    /**
     * Returns the first row whose MyTopicBean title matches. Rows of other types are skipped, and
     * a missing title fails the test with the title in the message.
     */
    private static int position(ListView lv, String title) {
        for (int i = 0; i < lv.getCount(); i++) {
            Object o = lv.getItemAtPosition(i);
            if (o instanceof MyTopicBean && title.equals(((MyTopicBean) o).getTp())) return i;
        }
        throw new AssertionError("no row " + title);
    }

    private static void tapRow(ListView lv, String title) {
        int i = position(lv, title);
        // The clicked view is rebuilt from the adapter, so the row works even if it is not laid
        // out on screen.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    /** The view of the detail screen's floor i (after the opening post). */
    private static View floor(TopicDetailActivity_ d, int i) {
        ListView lv = (ListView) d.findViewById(R.id.rv_community);
        // Header rows come before the floors, so the adapter position is shifted by the header
        // count. For example, with one header, floor 0 is position 1.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /**
     * Returns the first row whose field equals the value's string form, or null when none does.
     * For example, row("topic", "id", 3) compares "3" with each row's id read as a string.
     */
    private static JSONObject row(String table, String key, Object value) {
        for (Object o : server.table(table)) {
            if (String.valueOf(value).equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        }
        return null;
    }

    /** Photos taken earlier, as the phone's media store lists them. */
    private static void gallery(Activity a, String... names) throws Exception {
        // Storage is reported as mounted, so code that checks the external storage state sees it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String name : names) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            String path;
            // Inserting into the media store assigns a file path, and the query reads that path
            // back from the DATA column.
            try (Cursor c = a.getContentResolver().query(a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                path = c.getString(0);
            }
            // The parent folder is created first, because FileOutputStream fails when the folder
            // does not exist.
            new File(path).getParentFile().mkdirs();
            try (OutputStream o = new FileOutputStream(path)) {
                // A real 40×30 JPEG is written so the file can be decoded like a photo.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
        }
    }

    /** Opens the photo picker with the given button, checks the photos at the grid positions and confirms. */
    private void pickPhotos(Activity from, View button, int... positions) throws Exception {
        button.performClick();
        PickPhotoActivity_ pick = open(from, PickPhotoActivity_.class);
        RecyclerView rv = (RecyclerView) pick.findViewById(R.id.rv_photo);
        // Waits until the highest requested position has a view holder, meaning the grid has laid
        // out every item that will be clicked.
        until("photos", () -> rv.findViewHolderForAdapterPosition(positions[positions.length - 1]) != null);
        for (int p : positions) rv.findViewHolderForAdapterPosition(p).itemView.performClick();
        // The send action confirms the checked photos and returns to the publish screen.
        shadowOf(pick).clickMenuItem(R.id.action_send);
        idle(300);
    }

    /** Runs the PublishTopicService the publish screens started, on one service as the system does, until it has its answers. */
    private static void runPublishService(Activity... from) throws Exception {
        ServiceController<PublishTopicService_> c = null;
        for (int i = 0; i < from.length; i++) {
            Intent started;
            do {
                // Each call takes the next intent the activity started, so intents for other
                // services are skipped and used up.
                started = shadowOf(from[i]).getNextStartedService();
            } while (started != null && !started.getComponent().getClassName().equals(PublishTopicService_.class.getName()));
            assertNotNull("PublishTopicService was not started", started);
            // The first intent builds and creates the service; later intents reuse the same
            // instance. Start ids count up from 1, as the system gives them.
            c = (c == null ? Robolectric.buildService(PublishTopicService_.class, started).create() : c.withIntent(started)).startCommand(0, i + 1);
        }
        PublishTopicService_ service = c.get();
        // Waits until the service has stopped itself, then destroy runs its teardown.
        until("answered", () -> shadowOf(service).isStoppedBySelf());
        c.destroy();
    }

    private static String shown(View v) {
        StringBuilder b = new StringBuilder();
        // An invisible or gone view contributes nothing, and neither do any of its children.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Text is collected depth first, with one line per TextView.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(shown(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static void clickText(Dialog d, String text) {
        // Searches the dialog's whole window for the text.
        clickText(d.getWindow().getDecorView(), text);
    }

    private static boolean clickText(View v, String text) {
        // The "|| true" makes a text match count as found even when performClick returns false, so
        // the search stops at the first match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick() || true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private void signIn(HomeActivity_ home) throws Exception {
        // Later checks expect this sign-in to act as user 10031.
        signIn(home, "13800000031");
    }
}
