/*
 * Bitmap helpers for photos: decoding files at reduced size through BitmapHelper, turning bitmaps
 * into JPEG bytes or files, reading the EXIF rotation, shrinking to a memory budget, and loading
 * images from a URL in the background. getBitmapDegree returns the angle that createRotateFile
 * takes to write an upright copy through saveBitmap2file.
 */
package com.sz.order.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sz.order.config.PathConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class BitmapUtil {
    public interface CallBack {
        void onSuccess(Bitmap bm);

        void onFailure();
    }

    public static Bitmap getimage(String path, int width, int height) {
        return BitmapHelper.compressBitmap(path, width, height);
    }

    /** JPEG bytes of the bitmap; null for no bitmap. */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        if (bm == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static byte[] getBytes(String path) {
        File f = new File(path);
        // The buffer is sized from the file length up front; a missing file has length 0, then the
        // open fails and null is returned.
        byte[] data = new byte[(int) f.length()];
        try (InputStream in = new FileInputStream(f)) {
            int n = 0;
            // read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends early, which leaves the tail zeroed.
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return data;
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }

    /** The clockwise rotation recorded in the photo's EXIF data. */
    public static int getBitmapDegree(String path) {
        try {
            // Only the three plain rotations are mapped; flipped orientations and unreadable files
            // count as 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Writes the photo turned upright (at most 1280 px) to a new file under IMAGE_PATH; its path, or null if it is no image. */
    public static String createRotateFile(String path, int degree) throws FileNotFoundException {
        // The decode is halved while it still covers 1280 x 1280; a 4000 x 3000 photo decodes at
        // sample 2 as 2000 x 1500.
        Bitmap bm = BitmapHelper.compressBitmap(path, 1280, 1280);
        if (bm == null) return null;
        Matrix m = new Matrix();
        m.postRotate(degree);
        String out = PathConfig.IMAGE_PATH + "rotate" + System.currentTimeMillis() + ".jpg";
        return saveBitmap2file(Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true), out) ? out : null;
    }

    public static boolean saveBitmap2file(Bitmap bm, String path) throws FileNotFoundException {
        // Parent folders are made first. The mkdirs result is not checked, so a folder that cannot
        // be made shows up as a FileNotFoundException on the next line.
        new File(path).getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(path);
        try {
            return bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The bitmap scaled down, keeping its shape, until it takes at most maxBytes of memory. */
    public static Bitmap zoomImage(Bitmap bm, int maxBytes) {
        // Memory grows with the square of the side, hence the square root: fitting 4 MB into 1 MB
        // gives scale 0.5, which halves both width and height.
        double scale = Math.sqrt((double) maxBytes / bm.getByteCount());
        if (scale >= 1) return bm;
        return Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * scale)),
                Math.max(1, (int) (bm.getHeight() * scale)), true);
    }

    /** Loads an http(s), file or content URL on a worker thread; the callback runs on the main thread. */
    public static void getBitmapFromNetwork(final Context context, final String url, final CallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                Bitmap bm = null;
                // Text starting with "http" is opened as a URL and anything else as a
                // content-resolver Uri; both streams close through try-with-resources.
                try (InputStream in = url.startsWith("http") ? new URL(url).openStream()
                        : context.getContentResolver().openInputStream(Uri.parse(url))) {
                    bm = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    LogUtils.e(e.getMessage());
                }
                final Bitmap result = bm;
                // The result is posted to the main looper, so callBack may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) callBack.onSuccess(result);
                        else callBack.onFailure();
                    }
                });
            }
        }.start();
    }
}
