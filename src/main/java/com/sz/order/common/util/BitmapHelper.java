package com.sz.order.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class BitmapHelper {
    /** Uploads are cut to this many pixels on the long side. */
    private static final int UPLOAD_MAX = 1280;
    /** A chat thumbnail fits a square of this many dp. */
    private static final int THUMB_MAX = 150;

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return o;
    }

    /** The image file decoded at the largest power-of-two reduction that still covers width x height; null if it is no image. */
    public static Bitmap compressBitmap(String path, int width, int height) {
        BitmapFactory.Options o = bounds(path);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= width && o.outHeight / (sample * 2) >= height) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

    /** The image file as JPEG for upload, at most UPLOAD_MAX px on its long side; null if it is no image. */
    public static InputStream compressImageFile(String path) {
        Bitmap bm = compressBitmap(path, UPLOAD_MAX, UPLOAD_MAX);
        if (bm == null) return null;
        float scale = Math.min(1f, (float) UPLOAD_MAX / Math.max(bm.getWidth(), bm.getHeight()));
        if (scale < 1f) {
            bm = Bitmap.createScaledBitmap(bm, Math.round(bm.getWidth() * scale), Math.round(bm.getHeight() * scale), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** The dp size {w, h} at which a local image shows as a chat thumbnail (long side THUMB_MAX). */
    public static int[] caculateImgSize(String path) {
        BitmapFactory.Options o = bounds(path);
        if (o.outWidth <= 0 || o.outHeight <= 0) return new int[]{THUMB_MAX, THUMB_MAX};
        float scale = (float) THUMB_MAX / Math.max(o.outWidth, o.outHeight);
        return new int[]{Math.round(o.outWidth * scale), Math.round(o.outHeight * scale)};
    }

    /** The drawable decoded and shrunk to 1/scale of its size. */
    public static Bitmap zoomBitmap(Resources res, int resId, int scale) {
        Bitmap bm = BitmapFactory.decodeResource(res, resId);
        return Bitmap.createScaledBitmap(bm, Math.max(1, bm.getWidth() / scale), Math.max(1, bm.getHeight() / scale), true);
    }
}
