// Stand-in for ShareSDK: a share platform; a share completes on the main thread, answering with the shared text and image.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_SHARE = 9;
    private PlatformActionListener listener;

    public static class ShareParams {
        String text, imageUrl;

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final HashMap<String, Object> result = new HashMap<>();
        result.put("text", params.text);
        result.put("image", params.imageUrl);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onComplete(this, ACTION_SHARE, result);
        });
    }
}
