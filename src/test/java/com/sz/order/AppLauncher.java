/*
 * A single test starts the app through AppTestCase, gives it three seconds of looper time, and
 * prints the visible texts. It then renders the window's root view into a bitmap and writes it as
 * a PNG under target/screens.
 */
package com.sz.order;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sz.order.view.activity.impl.HomeActivity_;

import org.junit.AfterClass;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Start command: boots the app from its manifest against the backend stand-in, prints HomeActivity's texts and saves its picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestCase {

    @AfterClass
    public static void stopBackend() {
        // Stops the shared backend server once this class's tests have finished.
        server.stop();
    }

    @Test
    public void start() throws Exception {
        HomeActivity_ home = startApp();
        // Lets the home screen's first answers arrive before its texts and picture are taken.
        idle(3000);
        System.out.println("HomeActivity shows:\n" + texts(home));
        View root = home.getWindow().getDecorView();
        // Sized to the laid-out decor view; NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/home.png");
        // Creates target/screens if it does not exist yet, so opening the stream does not fail.
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("Saved " + out.getAbsolutePath());
    }
}
