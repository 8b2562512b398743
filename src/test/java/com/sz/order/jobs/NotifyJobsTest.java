/*
 * Checks how notifications reach the user: XMPP chat messages that XmppService turns into
 * notifications, and tapped push broadcasts that route to screens, plus the events that restart
 * the service. startedXmppService consumes the home activity's started-service intents until it
 * finds the one for XmppService and returns it. The tests pass that intent to
 * Robolectric.buildService, so the service runs with the intent the app sent. push broadcasts the
 * push receive action, restricted to the app's package, with a single-key extra map and the
 * notified flag set.
 */
package com.sz.order.jobs;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sz.order.AppTestCase;
import com.sz.order.R;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.service.XmppService;
import com.sz.order.view.activity.impl.*;
import com.weldevel.xmpp.core.XmppManager;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P5: notifications from the XMPP server (Prosody on 127.0.0.1:5222, started by .ci/run) and the Xiaomi push stand-in. */
public class NotifyJobsTest extends AppTestCase {

    /** HomeActivity starts XmppService, which logs in over TLS as the signed-in user; a message to that user becomes a notification whose tap opens its screen. */
    @Test
    public void xmppMessageToUserBecomesNotificationThatOpensItsScreen() throws Exception {
        HomeActivity_ home = startApp();
        // The service is created and given one start command with flags 0 and start id 1, using
        // the captured intent.
        ServiceController<XmppService> service = Robolectric.buildService(XmppService.class, startedXmppService(home)).create().startCommand(0, 1);
        // Kept null until connected, so the finally block disconnects only a sender that exists.
        XMPPTCPConnection sender = null;
        try {
            // Signs in after the service has started, so the service must log in with the account
            // obtained afterwards.
            signIn(home);
            String uid = AiYaApplication_.getInstance().mUserPrefs.userId().get();
            until("XmppService logs in", () -> XmppManager.getInstance().getXmppConnection() != null && XmppManager.getInstance().getXmppConnection().isAuthenticated());
            AbstractXMPPConnection conn = XmppManager.getInstance().getXmppConnection();
            assertTrue("XMPP login is not over TLS", conn.isSecureConnection());
            // The bare address without its resource part must be the signed-in uid at localhost.
            assertEquals(uid + "@localhost", conn.getUser().split("/")[0]);
            idle(300);

            // A second connection acts as the sender and requires TLS like the app's connection.
            sender = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName("localhost").setHost("127.0.0.1")
                    .setPort(5222).setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
            sender.connect();
            // The millisecond timestamp gives each run a new account name, so account creation
            // does not meet an existing one.
            String name = "hospital" + System.currentTimeMillis();
            AccountManager.getInstance(sender).createAccount(name, "secret");
            sender.login(name, "secret");
            // The body is JSON: title and description become the notification's title and text,
            // and targetuserid picks the chat the tap opens.
            sender.sendStanza(new Message(uid + "@localhost", "{\"title\":\"新私信\",\"description\":\"你好\",\"targetuserid\":\"10002\"}"));

            NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
            until("notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
            List<Notification> shown = shadowOf(nm).getAllNotifications();
            // Exactly one notification, so the message was not shown twice.
            assertEquals(1, shown.size());
            assertEquals("新私信", shadowOf(shown.get(0)).getContentTitle().toString());
            assertEquals("你好", shadowOf(shown.get(0)).getContentText().toString());
            // Sending the content intent acts as the tap, which opens the chat with user 10002.
            shown.get(0).contentIntent.send();
            assertEquals("10002", open(home, PrivateMsgActivity_.class).getIntent().getStringExtra(PrivateMsgActivity.TARGET_ID));
        } finally {
            if (sender != null) sender.disconnect();
            // Destroys the service even when an assertion fails, so it does not outlive the test.
            service.destroy();
        }
    }

    /** Each key of a tapped Xiaomi push opens the screen it names; "news" opens none. */
    @Test
    public void tappedPushOpensTheScreenItsKeyNames() throws Exception {
        HomeActivity_ home = startApp();
        signIn(home);
        // Each case is key, value and expected screen. The value can change the screen: faq with 1
        // opens the question, while faq with 0 opens feedback.
        Object[][] cases = {{"faq", "1", AskDetailActivity_.class}, {"faq", "0", FeedbackActivity_.class}, {"boo", "1", MyContactActivity_.class},
                {"topic", "1,3,1", TopicDetailActivity_.class}, {"fee", "1", FeedbackActivity_.class}, {"targetuserid", "10002", PrivateMsgActivity_.class},
                {"sysmsgid", "1", SystemMsgActivity_.class}, {"hossms", "1", FeedbackActivity_.class}, {"cpid", "1", GoldActivity_.class},
                {"coinid", "1", GoldActivity_.class}, {"flowid", "1", OrderDetailActivity_.class}, {"mallpid", "1", MyOrderDetailActivity_.class},
                {"mallbpay", "1", MyOrderDetailActivity_.class}, {"mallid", "1", ShopDetailActivity_.class}, {"payid", "1", CouponOrderDetailActivity_.class}};
        for (Object[] c : cases) {
            push(home, (String) c[0], (String) c[1]);
            @SuppressWarnings("unchecked") Class<? extends Activity> screen = (Class<? extends Activity>) c[2];
            // Each push must start its own screen before the next case runs.
            open(home, screen);
        }
        push(home, "news", "1");
        idle(500);
        // A news push starts no activity at all.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The screen coming on (ScreenReceiver) and the network coming back (XmppService's observer) start XmppService again. */
    @Test
    public void screenOnAndNetworkBackRestartXmppService() throws Exception {
        HomeActivity_ home = startApp();
        ServiceController<XmppService> service = Robolectric.buildService(XmppService.class, startedXmppService(home)).create();
        try {
            while (shadowOf(home).getNextStartedService() != null) idle(100);
            // Unlocking the screen must start XmppService again.
            home.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            startedXmppService(home);
            // A connectivity change must start XmppService once more.
            home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            startedXmppService(home);
        } finally {
            service.destroy();
        }
    }

    private static Intent startedXmppService(Activity from) throws Exception {
        // A one-element array lets the lambda store the intent it found.
        Intent[] started = new Intent[1];
        // Each poll consumes one started-service intent, so intents for other services ahead of
        // XmppService's are discarded.
        until("XmppService started", () -> (started[0] = shadowOf(from).getNextStartedService()) != null
                && XmppService.class.getName().equals(started[0].getComponent().getClassName()));
        return started[0];
    }

    private static void push(Activity from, String key, String value) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put(key, value);
        // setPackage delivers the broadcast only to this app's receivers.
        from.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(from.getPackageName())
                .putExtra("extra", extra).putExtra("notified", true));
    }

    private void signIn(HomeActivity_ home) throws Exception {
        // Uses the same default account as the message tests.
        signIn(home, "13800000001");
    }
}
