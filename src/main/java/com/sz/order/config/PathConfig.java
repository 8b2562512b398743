/*
 * Builds the app's folder paths on external storage: a root with audio and image subfolders, each
 * ending in a slash.
 */
package com.sz.order.config;

import android.os.Environment;

public class PathConfig {
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/aiya/";
    public static final String AUDIO_PATH = ROOT + "audio/";
    public static final String IMAGE_PATH = ROOT + "image/";
}
