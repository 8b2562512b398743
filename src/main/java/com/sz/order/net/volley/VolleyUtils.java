/*
 * Turns each model call into a Volley StringRequest and adds it to one request queue shared by all
 * instances. sendRequest builds a URL-encoded form, sendMultiPartRequest a multipart body written
 * up front, and request a plain GET; only the first two add the session token. newRequest shows
 * the optional loading dialog and wires both listeners, which dismiss it before handing the body
 * or error text to the caller's RequestCallBack on the main thread, where Volley delivers by
 * default.
 */
package com.sz.order.net.volley;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.BlackholeHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sz.order.cache.UserPrefs_;
import com.sz.order.common.AiYaApplication;
import com.sz.order.config.ServerConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.CommonEvent;
import com.sz.order.net.callback.RequestCallBack;
import com.sz.order.widget.LoadingDialog;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the backend calls: a POST to ServerConfig's base URL plus the Api name, with the session
 * token as the form field "token". The answer body goes to OnSuccess; a transport or HTTP error
 * goes to OnFailure and is also posted as CommonEvent(REQUEST_ERROR).
 */
@EBean
public class VolleyUtils {
    /**
     * Static, so every VolleyUtils bean shares one queue; add creates it on first use from the
     * application, so it outlives any single screen.
     */
    private static RequestQueue sQueue;

    /**
     * The bean's root context; the loading dialog is only built when this is an Activity, so other
     * callers get no dialog even when they ask for one.
     */
    @RootContext
    Context mContext;
    @App
    AiYaApplication mApp;
    @Bean
    ScopedBus mBus;

    public void sendRequest(int method, String api, Map<String, Object> params, boolean showLoading, RequestCallBack callBack) {
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Null values are skipped instead of being sent as "null"; every other value goes
            // through String.valueOf, so Integer 2 becomes "2".
            if (e.getValue() != null) {
                form.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        // Put after the caller's entries, so a "token" key from the caller is overwritten by the
        // session token.
        form.put("token", token());
        StringRequest request = newRequest(method, ServerConfig.getBaseUrl() + api, "UTF-8", showLoading, callBack);
        // The form reaches Volley through getParams; mBody stays null, so getBody falls back to
        // encoding this form.
        request.mParams = form;
        add(request);
    }

    public void sendMultiPartRequest(String api, RequestParams params, boolean showLoading, RequestCallBack callBack) {
        // The token is put into the caller's own RequestParams, so that object is changed by the
        // call.
        params.put("token", token());
        StringRequest request = newRequest(Request.Method.POST, ServerConfig.getBaseUrl() + api, "UTF-8", showLoading, callBack);
        try {
            // The entity is built and written into a byte array now, on the calling thread, so the
            // whole multipart body is held in memory before the request is queued.
            HttpEntity entity = params.getEntity(new BlackholeHttpResponseHandler());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            entity.writeTo(out);
            request.mBody = out.toByteArray();
            // The content type is taken from the same entity, so its multipart boundary matches
            // the bytes just written.
            request.mBodyType = entity.getContentType().getValue();
        } catch (IOException e) {
            // On a write error the request never enters the queue; deliverError runs the error
            // listener at once, which dismisses the dialog, posts the error event and calls
            // OnFailure.
            request.deliverError(new VolleyError(e));
            return;
        }
        add(request);
    }

    /**
     * A GET to the full URL the caller gives, with no base URL, parameters or token; charset names
     * how the answer bytes are decoded.
     */
    public void request(String url, boolean showLoading, String charset, RequestCallBack callBack) {
        add(newRequest(Request.Method.GET, url, charset, showLoading, callBack));
    }

    private String token() {
        UserPrefs_ prefs = mApp.mUserPrefs;
        String token = prefs.userToken().get();
        // The user's token wins; when it is null or empty the auto token is sent instead.
        return TextUtils.isEmpty(token) ? prefs.autoToken().get() : token;
    }

    private void add(StringRequest request) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(mApp);
        }
        request.setShouldCache(false);
        // Caching is off and the policy is a 15000 ms timeout, 0 retries and backoff 1, so a slow
        // or failed POST is never resent and surfaces as an error after 15 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        sQueue.add(request);
    }

    private StringRequest newRequest(int method, String url, String charset, boolean showLoading, final RequestCallBack callBack) {
        // The dialog is opened before the request is queued, and each listener dismisses it; with
        // showLoading false or a non-Activity context it stays null and both listeners skip it.
        final LoadingDialog dialog = showLoading && mContext instanceof Activity ? new LoadingDialog(mContext) : null;
        if (dialog != null) {
            dialog.show();
        }
        return new StringRequest(method, url, charset, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                callBack.OnSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The broadcast goes out before the caller's OnFailure runs.
                mBus.post(new CommonEvent(UserConfig.EventType.REQUEST_ERROR));
                // The caller gets VolleyError's toString text, not the status code or the error
                // body.
                callBack.OnFailure(error.toString());
            }
        });
    }

    /**
     * A Request whose body comes either from a prebuilt byte array or from a form, and whose
     * answer is decoded with a fixed charset.
     */
    private static class StringRequest extends Request<String> {
        private final String mCharset;
        private final Response.Listener<String> mListener;
        /**
         * Set after construction by sendRequest; null on the GET and multipart paths.
         */
        Map<String, String> mParams;
        byte[] mBody;
        String mBodyType;

        StringRequest(int method, String url, String charset, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            mCharset = charset;
            mListener = listener;
        }

        @Override
        protected Map<String, String> getParams() {
            return mParams;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // A prebuilt multipart body wins; otherwise Volley encodes getParams as a form, or
            // sends no body when it returns null.
            return mBody != null ? mBody : super.getBody();
        }

        @Override
        public String getBodyContentType() {
            return mBodyType != null ? mBodyType : super.getBodyContentType();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            try {
                // The whole body is decoded with the charset given at creation; the response's
                // Content-Type header is not consulted.
                return Response.success(new String(response.data, mCharset), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name becomes a ParseError, which reaches the error listener
                // like a network failure.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(String response) {
            // Only success is delivered here; errors go through the error listener handed to
            // super.
            mListener.onResponse(response);
        }
    }
}
