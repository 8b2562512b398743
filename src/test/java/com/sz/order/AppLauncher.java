package com.sz.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sz.order.stub.BackendServer;
import com.sz.order.view.activity.impl.HomeActivity_;
import com.sz.order.view.activity.impl.WelcomeActivity_;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Start command: boots the app from its manifest against the backend stand-in and shows HomeActivity's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("aiya.server.port", String.valueOf(server.getPort()));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 400 && (next == null || !next.getComponent().getClassName().equals(HomeActivity_.class.getName())); i++) {
            idle(50);
            Intent started = shadowOf(welcome).getNextStartedActivity();
            if (started != null) next = started;
        }
        if (next == null) throw new AssertionError("WelcomeActivity opened nothing");
        System.out.println("WelcomeActivity opened " + next.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(HomeActivity_.class, next).setup().get();
        idle(3000);
        View root = home.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("HomeActivity shows:" + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/home.png");
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("Saved " + out.getAbsolutePath());
    }

    /** Runs the main looper, its clock kept with real time, for ms milliseconds, so that Volley's answers arrive. */
    static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && view.getWidth() > 0 && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }
}
