// Stand-in for MeChat SDK: a chat message (type 0 text, 1 image, 2 voice; status "sending", "arrived" or "failure"; created time in ms).
package com.mechat.mechatlibrary.bean;

import java.util.UUID;

public abstract class MCMessage {
    private final String id = UUID.randomUUID().toString();
    private final int type;
    private final long createdTime = System.currentTimeMillis();
    private String status = "sending";
    String content;

    MCMessage(int type) {
        this.type = type;
    }

    public String getId() { return id; }
    public int getType() { return type; }
    public long getCreatedTime() { return createdTime; }
    public String getContent() { return content; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }

    // 0: sent by the user. No agent is ever online here, so no message is received (1).
    public int getDirection() {
        return 0;
    }
}
