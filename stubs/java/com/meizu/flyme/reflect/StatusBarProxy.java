// Stand-in for Meizu Flyme's StatusBarProxy: this is not a Flyme system, so the Flyme window flags are absent and nothing is set.
package com.meizu.flyme.reflect;

import android.view.Window;

public class StatusBarProxy {
    public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
        return false;
    }

    public static boolean setImmersedWindow(Window window, boolean immersed) {
        return false;
    }
}
