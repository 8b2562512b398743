// Stand-in for MeChat SDK: an image message (a local file; the server URL stays empty as nothing is uploaded).
package com.mechat.mechatlibrary.bean;

public class MCImageMessage extends MCMessage {
    private String localPath, picUrl;

    public MCImageMessage() {
        super(1);
    }

    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getPicUrl() { return picUrl; }
}
