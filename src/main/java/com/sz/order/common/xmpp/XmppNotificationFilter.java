package com.sz.order.common.xmpp;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * Lets through the notification messages: a Message whose body is a JSON object.
 */
public class XmppNotificationFilter implements StanzaFilter {
    @Override
    public boolean accept(Stanza stanza) {
        return stanza instanceof Message && ((Message) stanza).getBody() != null
                && ((Message) stanza).getBody().trim().startsWith("{");
    }
}
