// Stand-in for MeChat SDK: downloads a URL into the handler's file on a background thread and reports on the main thread.
package com.mechat.mechatlibrary.utils;

import android.os.Handler;
import android.os.Looper;

import com.mechat.loopj.android.http.FileAsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtils_2 {
    public static void get(final String url, final FileAsyncHttpResponseHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        final File file = handler.getTargetFile();
        new Thread(() -> {
            int code = 0;
            try {
                URLConnection c = new URL(url).openConnection();
                code = c instanceof HttpURLConnection ? ((HttpURLConnection) c).getResponseCode() : 200;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                final int ok = code;
                // Headers are always an empty array here, whereas loopj passes the response's
                // headers.
                main.post(() -> handler.onSuccess(ok, new Header[0], file));
            } catch (Exception e) {
                final int failed = code;
                main.post(() -> handler.onFailure(failed, new Header[0], e, file));
            }
        }).start();
    }
}
