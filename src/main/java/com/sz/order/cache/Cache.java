/*
 * Keeps a process-wide key-to-object map that is lost when the process ends. It also reports the
 * size of the app's cache directory and can clear both the map and the image caches.
 */
package com.sz.order.cache;

import android.content.Context;
import android.text.format.Formatter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sz.order.common.AiYaApplication;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory objects by key (lists fetched once per run), plus the size and clearing of the app's
 * cache folder where the image caches live.
 */
public class Cache {
    /**
     * The synchronized wrapper makes single get, put and remove calls thread-safe. Null keys and
     * values are allowed because the backing map is a HashMap.
     */
    private static final Map<String, Object> MAP = Collections.synchronizedMap(new HashMap<String, Object>());

    public static Object get(String key) {
        return MAP.get(key);
    }

    public static void put(String key, Object value) {
        MAP.put(key, value);
    }

    public static boolean remove(String key) {
        // Returns false both when the key is missing and when its stored value was null.
        return MAP.remove(key) != null;
    }

    public static void clear() {
        MAP.clear();
        // Clears both the memory and the disk caches of Universal Image Loader and Fresco, unlike
        // ImageLoad.clearMemoryCache, which clears memory only.
        ImageLoad.getImageLoader().clearMemoryCache();
        ImageLoad.getImageLoader().clearDiskCache();
        Fresco.getImagePipeline().clearCaches();
    }

    public static String size() {
        Context context = AiYaApplication.getInstance();
        return Formatter.formatFileSize(context, length(context.getCacheDir()));
    }

    /**
     * Sums file sizes recursively. For example, a directory holding a.jpg (1000 bytes) and
     * sub/b.jpg (500 bytes) gives 1500, which size() then formats as readable text.
     */
    private static long length(File file) {
        File[] files = file.listFiles();
        // listFiles() returns null for a plain file, and also when a directory cannot be read; in
        // both cases the entry's own length is used. An empty directory gives an empty array, so
        // it adds 0.
        if (files == null) {
            return file.length();
        }
        long sum = 0;
        for (File f : files) {
            sum += length(f);
        }
        return sum;
    }
}
