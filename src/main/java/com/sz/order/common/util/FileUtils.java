package com.sz.order.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static void deleteFile(String path) {
        if (path != null) new File(path).delete();
    }

    /**
     * Copies a shown image (a file URL, or an http URL from the image loader's disk cache) into the
     * public Pictures folder and tells the media scanner. False when the image is not at hand.
     */
    public static boolean saveToAlbum(Context context, String url) {
        File src = url.startsWith("file://") ? new File(Uri.parse(url).getPath())
                : ImageLoader.getInstance().getDiskCache().get(url);
        if (src == null || !src.isFile()) return false;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dst = new File(dir, "aiya_" + System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
            return false;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dst)));
        return true;
    }
}
