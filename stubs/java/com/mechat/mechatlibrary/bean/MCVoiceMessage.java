// Stand-in for MeChat SDK: a voice message (a local file and its length in seconds; the server URL stays empty as nothing is uploaded).
package com.mechat.mechatlibrary.bean;

public class MCVoiceMessage extends MCMessage {
    private String localPath, voiceUrl;
    private int duration;

    public MCVoiceMessage() {
        super(2);
    }

    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getVoiceUrl() { return voiceUrl; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
}
