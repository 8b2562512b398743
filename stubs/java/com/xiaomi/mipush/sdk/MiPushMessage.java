// Stand-in for Xiaomi push SDK: a pushed message (its extras and notification id).
package com.xiaomi.mipush.sdk;

import java.util.Map;

public class MiPushMessage {
    private final Map<String, String> extra;
    private final int notifyId;

    MiPushMessage(Map<String, String> extra, int notifyId) {
        this.extra = extra;
        this.notifyId = notifyId;
    }

    public Map<String, String> getExtra() { return extra; }
    public int getNotifyId() { return notifyId; }
}
