/*
 * Wraps two image libraries behind static calls. ImageView loads go through the Universal Image
 * Loader singleton, and differ only in the placeholder drawable and whether corners are rounded.
 * SimpleDraweeView loads go through Fresco with a size cap. Every Universal Image Loader call
 * builds its options in options(), so all of them cache in memory and on disk and decode at 16
 * bits per pixel.
 */
package com.sz.order.cache;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sz.order.R;

/**
 * Image display through Universal Image Loader (set up in AiYaApplication); Fresco for drawees.
 */
public class ImageLoad {

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * The default placeholder is img_bf; headDisplayImage uses the no-user icon instead.
     */
    public static void displayImage(String uri, ImageView view) {
        displayImage(uri, view, R.drawable.img_bf);
    }

    public static void displayImage(String uri, ImageView view, int placeholder) {
        getImageLoader().displayImage(uri, view, options(placeholder).build());
    }

    public static void headDisplayImage(String uri, ImageView view) {
        displayImage(uri, view, R.mipmap.nouser_icon);
    }

    public static void noneDisplayImage(String uri, ImageView view) {
        // A resource id of 0 leaves the loading, empty and failed states without a placeholder
        // image.
        displayImage(uri, view, 0);
    }

    public static void displayImageWithCorner(String uri, ImageView view, int corner) {
        // The placeholder is always the no-user icon, whatever the caller shows, and corner is the
        // radius in pixels.
        getImageLoader().displayImage(uri, view, options(R.mipmap.nouser_icon).displayer(new RoundedBitmapDisplayer(corner)).build());
    }

    public static void displayDrawee(SimpleDraweeView view, Uri uri, int width, int height) {
        // ResizeOptions has Fresco decode the image at about width by height instead of full size.
        // Passing the old controller lets Fresco reuse it rather than allocate a new one.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(width, height)).build())
                .setOldController(view.getController())
                .build());
    }

    public static void clearMemoryCache() {
        getImageLoader().clearMemoryCache();
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * The same placeholder covers loading, a null or empty URI, and failure.
     */
    private static DisplayImageOptions.Builder options(int placeholder) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
