/*
 * Drives the messaging screens from app start: the conversation list, a chat, system messages, the
 * replies tab and settings feedback. Each test checks both the text on screen and the records held
 * in the server's tables. The helpers follow one path: openMyMessages and openSettings click a
 * drawer row found by its text, openChat clicks a conversation row, and send fills the chat box
 * and taps send. row forces a measure and layout before it scans the children, because a list
 * creates its row views only during layout. stored returns the first server record whose field
 * equals a given value.
 */
package com.sz.order.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sz.order.AppTestCase;
import com.sz.order.R;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.view.activity.impl.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1-P4 (P5's notification chain is in NotifyJobsTest; here only a push arriving while a chat is open). */
public class MessageJobsTest extends AppTestCase {

    /** P1: 我的消息 in the drawer lists my conversations; one opens as a chat that refuses blank text and sends real text. */
    @Test
    public void privateMessageIsSentFromMyConversations() throws Exception {
        // The one-argument signIn at the bottom of this class always uses the same default phone
        // number, so the tests that use it share one account.
        HomeActivity_ home = signIn(startApp());
        MyMessageActivity_ msgs = openMyMessages(home);
        String list = texts(msgs);
        // The list text is the assertion message, so a failure prints what the screen actually
        // showed.
        assertTrue(list, list.contains("系统消息") && list.contains("刷牙小能手") && list.contains("微笑达人"));
        PrivateMsgActivity_ chat = openChat(msgs, "微笑达人");
        waitForText(chat, "美白后多久能喝咖啡？");
        assertTrue(texts(chat).contains("一周以后就可以了。"));
        // Text made only of spaces must be rejected like empty text, so the app has to trim the
        // input before its empty check.
        send(chat, "   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        send(chat, "明天去复查");
        waitForText(chat, "明天去复查");
        // The message appearing in the chat does not show that the server stored it, so the pm
        // table is checked separately.
        until("stored", () -> server.table("pm").toString().contains("明天去复查"));
        // stored matches the first pm record with this content; its to field must be the chat
        // partner's user id.
        assertEquals("10002", stored("pm", "content", "明天去复查").getString("to"));
    }

    /** P1: the first message to someone (from their profile, no conversation yet) is sent and shown. */
    @Test
    public void firstMessageStartsAConversation() throws Exception {
        // Signs in with a number other than signIn's default, so this account has no existing
        // conversation with the profile's owner.
        HomeActivity_ home = signIn(startApp(), "13800000062");
        MyInfoPreviewActivity_ preview = authorProfile(home, "微笑达人");
        waitForText(preview, "微笑达人");
        // The profile's private-message button starts the chat directly, without going through the
        // conversation list.
        preview.findViewById(R.id.iv_pm).performClick();
        PrivateMsgActivity_ chat = open(preview, PrivateMsgActivity_.class);
        settle();
        send(chat, "你好，想问问矫正的事");
        waitForText(chat, "你好，想问问矫正的事");
        until("stored", () -> server.table("pm").toString().contains("你好，想问问矫正的事"));
        assertEquals("10002", stored("pm", "content", "你好，想问问矫正的事").getString("to"));
    }

    /** P1: a long press deletes one conversation (row 0, system messages, can't be deleted). */
    @Test
    public void longPressDeletesAConversation() throws Exception {
        MyMessageActivity_ msgs = openMyMessages(signIn(startApp()));
        // The dialog opened by the long press is read as a list, and item 0 is its delete entry.
        row((ViewGroup) msgs.findViewById(R.id.rv_pm_list), "刷牙小能手").performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // The deleted conversation's record is not removed: the record from user 10003 gains the
        // deleting user 10001 in its del array. Both that record and the screen must change before
        // the condition holds.
        until("deleted", () -> !texts(msgs).contains("刷牙小能手") && stored("pm", "from", "10003").getJSONArray("del").contains("10001"));
        // Only the long-pressed conversation goes; the other one stays in the list.
        assertTrue(texts(msgs).contains("微笑达人"));
    }

    /** P2: row 0 of the conversations opens the system messages; a long press deletes one. */
    @Test
    public void systemMessagesAreReadAndDeleted() throws Exception {
        MyMessageActivity_ msgs = openMyMessages(signIn(startApp()));
        row((ViewGroup) msgs.findViewById(R.id.rv_pm_list), "系统消息").performClick();
        SystemMsgActivity_ sys = open(msgs, SystemMsgActivity_.class);
        waitForText(sys, "欢迎使用爱牙");
        assertTrue(texts(sys).contains("端午期间洗牙券八折。"));
        // Deletion here is confirmed through the dialog's positive button, not a list item as for
        // conversations.
        row((ViewGroup) sys.findViewById(R.id.rv_list), "端午活动").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A deleted system message is recorded per user: its id, as the string "2", is added to
        // that user's sysdel array.
        until("deleted", () -> !texts(sys).contains("端午活动") && stored("user", "userid", "10001").getJSONArray("sysdel").contains("2"));
    }

    /** P3: signed out the replies tab is empty; signed in it lists replies, one opens its floor, 清空 clears that tab only. */
    @Test
    public void repliesToMyTopicsOpenAndClear() throws Exception {
        // The app starts signed out, so the first visit to the replies tab shows the empty state.
        HomeActivity_ home = startApp();
        // openMyMessages waits for conversations only when signed in, so it returns at once here.
        MyMessageActivity_ msgs = openMyMessages(home);
        ((ViewPager) msgs.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitForText(msgs, "暂无消息");
        // Finished and reopened after sign-in, so the list loads for the signed-in account instead
        // of keeping the signed-out state.
        msgs.finish();
        msgs = openMyMessages(signIn(home));
        ((ViewPager) msgs.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitForText(msgs, "在话题中提到了你");
        ListView replies = (ListView) msgs.findViewById(R.id.listview);
        View reply = row(replies, "要注意美白后一周别喝咖啡。");
        // The position comes from the row view rather than being assumed, so any header rows
        // cannot shift it.
        replies.performItemClick(reply, replies.getPositionForView(reply), 0);
        TopicDetailActivity_ topic = open(msgs, TopicDetailActivity_.class);
        waitForText(topic, "要注意美白后一周别喝咖啡。");
        // The floor page shows the reply but not the topic's opening post.
        assertFalse(texts(topic).contains("做完冷光美白一周了"));
        shadowOf(msgs).clickMenuItem(R.id.action_clear);
        waitForText(msgs, "暂无消息");
        // Clearing removes every message record of user 10001 on the server, not only the rows on
        // screen.
        assertTrue(server.table("message").stream().noneMatch(m -> "10001".equals(((JSONObject) m).getString("uid"))));
        // The conversation tab keeps its content, so the clear action affects only the replies
        // tab.
        assertTrue(texts(msgs).contains("微笑达人"));
    }

    /** P4: 意见反馈 in the settings needs sign-in; it refuses empty text and sends real text to the team. */
    @Test
    public void feedbackReachesTheTeam() throws Exception {
        HomeActivity_ home = startApp();
        SystemConfigActivity_ settings = openSettings(home);
        // Signed out, the feedback button leads to the login screen instead of the feedback
        // screen.
        settings.findViewById(R.id.buttonSurgest).performClick();
        open(settings, LoginActivity_.class);
        // signIn returns the same home activity, so settings are reached again through its drawer.
        settings = openSettings(signIn(home));
        settings.findViewById(R.id.buttonSurgest).performClick();
        FeedbackActivity_ feedback = open(settings, FeedbackActivity_.class);
        waitForText(feedback, "意见反馈");
        // The feedback screen uses the same input and send button ids as the chat, which lets send
        // drive it too.
        send(feedback, "");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        send(feedback, "希望增加夜间模式");
        waitForText(feedback, "希望增加夜间模式");
        JSONObject line = stored("chat", "content", "希望增加夜间模式");
        assertEquals("10001", line.getString("uid"));
        // Feedback is stored in the chat table, with kind 1 and the sender's uid.
        assertEquals(1, line.getIntValue("kind"));
    }

    /** P5: a private-message push that arrives while its chat is open reloads the chat with the new message. */
    @Test
    public void arrivingPushReloadsTheOpenChat() throws Exception {
        PrivateMsgActivity_ chat = openChat(openMyMessages(signIn(startApp())), "微笑达人");
        waitForText(chat, "美白后多久能喝咖啡？");
        // Posts straight to the server's send endpoint as the chat partner, so the message exists
        // on the server before the push announces it.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + ServerAPIConfig.Api.SEND_PM.getName()).openConnection();
        c.setDoOutput(true);
        // The message is Base64 of its UTF-8 bytes and is then URL-encoded, because Base64 output
        // can contain +, / and = characters.
        c.getOutputStream().write(("token=seed-token-10002&targetuserid=10001&msg="
                + URLEncoder.encode(Base64.getEncoder().encodeToString("周六有空吗".getBytes("UTF-8")), "UTF-8")).getBytes("UTF-8"));
        // The \A delimiter makes the Scanner return the whole response body in one token; the
        // server must report success 1.
        assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"success\":1"));
        HashMap<String, String> extra = new HashMap<>();
        extra.put("targetuserid", "10002");
        // The push names the partner of the open chat as targetuserid, which makes the open chat
        // reload instead of starting a new one.
        chat.sendBroadcast(new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").setPackage(chat.getPackageName()).putExtra("extra", extra));
        waitForText(chat, "周六有空吗");
    }

    private MyMessageActivity_ openMyMessages(HomeActivity_ home) throws Exception {
        ListView menu = (ListView) home.findViewById(R.id.scroll_view);
        View item = row(menu, "我的消息");
        menu.performItemClick(item, menu.getPositionForView(item), 0);
        MyMessageActivity_ msgs = open(home, MyMessageActivity_.class);
        // Signed out there are no conversations to wait for.
        if (AiYaApplication_.getInstance().mUserPrefs.isLogin().get()) waitForText(msgs, "微笑达人"); // signed in: the conversations
        return msgs;
    }

    private SystemConfigActivity_ openSettings(HomeActivity_ home) throws Exception {
        ListView menu = (ListView) home.findViewById(R.id.scroll_view);
        View item = row(menu, "系统设置");
        menu.performItemClick(item, menu.getPositionForView(item), 0);
        return open(home, SystemConfigActivity_.class);
    }

    private PrivateMsgActivity_ openChat(MyMessageActivity_ msgs, String nick) throws Exception {
        row((ViewGroup) msgs.findViewById(R.id.rv_pm_list), nick).performClick();
        return open(msgs, PrivateMsgActivity_.class);
    }

    private static void send(Activity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.et_chat)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        // Waits 300 ms after the tap, so the send finishes, or its toast appears, before the
        // caller's next check.
        idle(300);
    }

    /** The shown row of a list that holds the text. */
    private static View row(ViewGroup list, String text) {
        // Exact 720 by 2000 pixel specs give the list a fixed size, so it lays out rows. Only rows
        // that fit in those 2000 pixels exist as children and can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        // Returns the first matching top-level child, which is the whole row view. If no row
        // matches, the test fails with the text it looked for.
        for (int i = 0; i < list.getChildCount(); i++) if (holds(list.getChildAt(i), text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text);
    }

    private static boolean holds(View v, String text) {
        // The match is exact equality with the whole TextView text, not a substring.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        // Recurses into every nested group, so the text may sit at any depth of the row.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    private static JSONObject stored(String table, String key, String value) {
        // Compares with value.equals, so a record without the key yields null and never matches.
        // If no record matches, the test fails with the table, key and value.
        return (JSONObject) server.table(table).stream().filter(o -> value.equals(((JSONObject) o).getString(key))).findFirst()
                .orElseThrow(() -> new AssertionError(table + " has no " + key + "=" + value));
    }

    private HomeActivity_ signIn(HomeActivity_ home) throws Exception {
        return signIn(home, "13800000001");
    }
}
