/*
 * Casts each incoming stanza to Message, parses its body with fastjson into a map of string
 * values, and passes the map to the subclass.
 */
package com.sz.order.common.xmpp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

import java.util.Map;

/**
 * Hands the fields of a notification message (its JSON body) to processMessage.
 */
public abstract class XmppMessageListener implements StanzaListener {
    @Override
    public void processPacket(Stanza packet) {
        // A stanza that is not a Message would throw ClassCastException here, so only Message
        // stanzas may reach this listener.
        processMessage(JSON.parseObject(((Message) packet).getBody(), new TypeReference<Map<String, String>>() {
        }));
    }

    public abstract void processMessage(Map<String, String> params);
}
