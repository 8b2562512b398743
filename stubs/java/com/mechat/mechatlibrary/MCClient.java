// Stand-in for MeChat SDK: the chat connection. Login succeeds with no agent online, so a chat message fails with "no service online";
// a leave-message is stored and succeeds; history comes from the in-memory store. Answers come on the main thread.
package com.mechat.mechatlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mechat.mechatlibrary.bean.MCMessage;
import com.mechat.mechatlibrary.bean.MCService;
import com.mechat.mechatlibrary.dao.MCMessageDBManager;

import java.util.List;

public class MCClient {
    public interface OnResultCallback<T> {
        void onSuccess(T result);

        void onFailure(String error);
    }

    private static final MCClient instance = new MCClient();
    Context context;
    private boolean online;

    public static MCClient getInstance() {
        return instance;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // Succeeds with the agent now serving the user: none (null).
    public void login(Context context, final OnResultCallback<MCService> callback) {
        this.context = context.getApplicationContext();
        online = true;
        post(() -> callback.onSuccess(MCService.getCurrentService()));
    }

    public void logout() {
        online = false;
    }

    public void sendMCMessage(MCMessage message, final OnResultCallback<MCMessage> callback) {
        message.setStatus("failure");
        final String error = online ? "no service online" : "timed out";
        post(() -> callback.onFailure(error));
    }

    public void sendLeaveMessage(final MCMessage message, final OnResultCallback<MCMessage> callback) {
        if (!online) {
            message.setStatus("failure");
            post(() -> callback.onFailure("timed out"));
            return;
        }
        message.setStatus("arrived");
        MCMessageDBManager.init(context).saveMCMessage(message);
        post(() -> callback.onSuccess(message));
    }

    public void getMCMessages(int count, final OnResultCallback<List<MCMessage>> callback) {
        if (!online) {
            post(() -> callback.onFailure("timed out"));
            return;
        }
        final List<MCMessage> list = MCMessageDBManager.init(context).getMCMessages(count);
        post(() -> callback.onSuccess(list));
    }
}
