// Stand-in for MeChat SDK: a text message.
package com.mechat.mechatlibrary.bean;

public class MCTextMessage extends MCMessage {
    public MCTextMessage(String content) {
        super(0);
        this.content = content;
    }
}
