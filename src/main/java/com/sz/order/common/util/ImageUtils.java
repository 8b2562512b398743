package com.sz.order.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    private static Bitmap decode(Context context, String path, BitmapFactory.Options o) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, o);
        } catch (IOException e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }

    /** {width, height} of an image in assets; {0, 0} if it is missing. */
    public static int[] getAssetImgSize(Context context, String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decode(context, path, o);
        return new int[]{Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)};
    }

    /** An image in assets scaled to width x height; null if it is missing. */
    public static Bitmap getAsset(Context context, String path, int width, int height) {
        Bitmap bm = decode(context, path, null);
        return bm == null || width <= 0 || height <= 0 ? bm : Bitmap.createScaledBitmap(bm, width, height, true);
    }
}
