package com.sz.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import com.sz.order.common.AiYaApplication_;
import com.sz.order.view.activity.impl.LoginActivity_;

import com.sz.order.cache.Cache;
import com.sz.order.stub.BackendServer;
import com.sz.order.view.activity.impl.HomeActivity_;
import com.sz.order.view.activity.impl.HospitalDetailActivity_;
import com.sz.order.view.activity.impl.MyInfoPreviewActivity_;
import com.sz.order.view.activity.impl.TopicDetailActivity_;
import com.sz.order.bean.MyTopicBean;
import com.sz.order.view.activity.impl.WelcomeActivity_;

import com.android.volley.RequestQueue;
import com.sz.order.net.volley.VolleyUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app as a user would: the backend stand-in on 127.0.0.1, then WelcomeActivity, then HomeActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {
    protected static BackendServer server;
    /** Screens opened by this test; closed after it, so that none stays on the app-wide bus for the next test. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("aiya.server.port", String.valueOf(server.getPort()));
        }
    }

    @After
    public void closeScreens() throws Exception {
        // Answers still on their way belong to this test's screens: cancel them, or they reach the next test.
        pending(true);
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        screens.clear();
        Cache.remove("user_select_city"); // the app's memory goes with its process: the next test chooses its own city
    }

    /** Counts the requests whose answers have not been delivered yet; with cancel, cancels every request. */
    private static int pending(boolean cancel) throws Exception {
        Field queue = VolleyUtils.class.getDeclaredField("sQueue");
        queue.setAccessible(true);
        int[] count = {0};
        if (queue.get(null) != null) ((RequestQueue) queue.get(null)).cancelAll(request -> {
            if (!request.isCanceled()) count[0]++; // one cancelled by an earlier test may never be finished
            return cancel;
        });
        return count[0];
    }

    /** Idles until every request sent so far has had its answer, so that no late answer undoes what a test does next. */
    protected static void settle() throws Exception {
        until("answers", () -> {
            try {
                return pending(false) == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Signs in from the drawer's head with the account of `phone` (password 123456), as a user does. */
    protected HomeActivity_ signIn(HomeActivity_ home, String phone) throws Exception {
        home.onOptionsItemSelected(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_user));
        home.findViewById(R.id.iv_my_head).performClick();
        logIn(open(home, LoginActivity_.class), phone);
        return home;
    }

    /** Signs in on a login screen with the account of `phone`, then lets the answers that follow arrive. */
    protected static void logIn(LoginActivity_ login, String phone) throws Exception {
        ((EditText) login.findViewById(R.id.et_account)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        until("signed in", login::isFinishing);
        assertTrue("sign-in failed", AiYaApplication_.getInstance().mUserPrefs.isLogin().get());
        settle();
    }

    /** Closes a screen opened by this test as Android does once it has finished: pause, stop, destroy (its window goes). */
    protected void closeScreen(Activity activity) {
        for (ActivityController<?> c : screens) {
            if (c.get() == activity) {
                screens.remove(c);
                c.pause().stop().destroy();
                return;
            }
        }
    }

    /** Opens WelcomeActivity (which registers a guest when there is no token) and follows it to HomeActivity. */
    protected HomeActivity_ startApp() throws Exception {
        ActivityController<WelcomeActivity_> c = Robolectric.buildActivity(WelcomeActivity_.class).setup();
        screens.add(c);
        Activity welcome = c.get();
        return open(welcome, HomeActivity_.class);
    }

    /** From the app's start, the hospital tab once its nearest clinic is listed. */
    protected HomeActivity_ hospitalTab() throws Exception {
        HomeActivity_ home = startApp();
        home.findViewById(R.id.rb_hospital).performClick();
        waitForText(home, "深圳爱牙口腔门诊");
        return home;
    }

    /** The hospital tab's page. */
    protected static View hospitalList(HomeActivity_ home) {
        return home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_hospital)).getView();
    }

    /** Opens the first (nearest) hospital of the tab and waits for its details. */
    protected HospitalDetailActivity_ hospitalDetail(HomeActivity_ home) throws Exception {
        ((RecyclerView) hospitalList(home).findViewById(R.id.rv_coupon_list)).getChildAt(0).performClick();
        HospitalDetailActivity_ detail = open(home, HospitalDetailActivity_.class);
        waitForText(detail, "深圳市福田区福华路88号");
        return detail;
    }

    /** Community tab → the first hot topic by `nick` → its author's profile. */
    protected MyInfoPreviewActivity_ authorProfile(HomeActivity_ home, String nick) throws Exception {
        home.findViewById(R.id.rb_community).performClick();
        ListView topics = (ListView) home.findViewById(R.id.lv_hot);
        until("topics", () -> topics.getCount() > topics.getHeaderViewsCount() + 1);
        int row = topics.getHeaderViewsCount();
        while (!nick.equals(((MyTopicBean) topics.getItemAtPosition(row)).getNick())) row++;
        topics.performItemClick(null, row, row);
        TopicDetailActivity_ topic = open(home, TopicDetailActivity_.class);
        until("topic", () -> topic.findViewById(R.id.iv_my_head) != null);
        topic.findViewById(R.id.iv_my_head).performClick();
        return open(topic, MyInfoPreviewActivity_.class);
    }

    /** Waits until `from` starts an activity of class `type`, then creates, starts and resumes it. */
    protected <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        until(from.getClass().getSimpleName() + " opens " + type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && started[0].getComponent() != null && started[0].getComponent().getClassName().equals(type.getName()));
        ActivityController<T> c = Robolectric.buildActivity(type, started[0]).setup();
        screens.add(c);
        T activity = c.get();
        idle(200);
        return activity;
    }

    /** Runs the main looper, its clock kept with real time, for ms milliseconds, so that Volley's answers arrive. */
    protected static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** How long a test waits for an answer: long, as the machines are shared and busy; a wait ends once its condition holds. */
    protected static final long DEADLINE_MS = 60000;

    /** Idles until `done` holds; fails, naming `what` and the last toast, when the deadline passes first. */
    protected static void until(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + DEADLINE_MS; !done.getAsBoolean(); idle(50)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Idles until the screen shows `text`. */
    protected static void waitForText(Activity activity, String text) throws InterruptedException {
        waitForText(activity.getWindow().getDecorView(), text);
    }

    /** Idles until the views show `text`. */
    protected static void waitForText(View view, String text) throws InterruptedException {
        until("shown: " + text, () -> texts(view).contains(text));
    }

    /** Idles until the latest toast is `text`. */
    protected static void waitForToast(String text) throws InterruptedException {
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts of the shown TextViews of an activity's window, one a line. */
    protected static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The texts of the shown TextViews inside the views, one a line. */
    protected static String texts(View... views) {
        StringBuilder out = new StringBuilder();
        for (View view : views) collectTexts(view, out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
