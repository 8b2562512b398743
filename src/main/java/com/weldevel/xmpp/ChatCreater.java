/*
 * Opens one-to-one Smack chats per peer JID and sends that peer's incoming chat messages to a
 * ChatListener supplied by the caller. createChat registers a ChatManagerListener and asks the
 * ChatManager for a chat. When the chat created here is reported, the wrapper is stored in a map
 * keyed by JID and a sync stanza listener for chat messages is added. closeChat removes the map
 * entry and undoes both registrations.
 */
package com.weldevel.xmpp;

import android.util.Log;

import com.weldevel.xmpp.core.XmppManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class ChatCreater {

    private Map<String, ChatWrapper> mChatMap;
    private XmppManager mXmppManager;


    private static ChatCreater INSTANCE;

    /**
     * Lazy double-checked singleton that keeps the XmppManager passed on the first call; later
     * calls ignore their argument.
     */
    public static ChatCreater getInstanceFor(XmppManager xmppManager) {
        if (INSTANCE == null) {
            synchronized (ChatCreater.class) {
                if (INSTANCE == null) {
                    return INSTANCE = new ChatCreater(xmppManager);
                }
            }
        }
        return INSTANCE;
    }

    private ChatCreater(XmppManager xmppManager) {
        this.mXmppManager = xmppManager;
        mChatMap = new ConcurrentHashMap<>();
    }


    /**
     * Returns early if a wrapper for this JID is already stored, but the map entry only appears
     * once the chatCreated callback below has run, not when this method returns.
     */
    public synchronized void createChat(final String jid, final ChatListener listener) {
        if (mChatMap.keySet().contains(jid)) {
            Log.e("", "该聊天已存在");
            return;
        }
        Log.e("", "createChat" + mChatMap.size());
        final ChatWrapper chatWrapper = new ChatWrapper();
        chatWrapper.chatListener = listener;

        //实例化监听器
        chatWrapper.stanzaListener = new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                Message message = (Message) packet;
                // The prefix match lets a full JID with a resource, such as "bob@host/phone",
                // match the bare "bob@host"; messages without a body are dropped.
                if (!message.getFrom().startsWith(jid) || message.getBody() == null) {
                    return;
                }
                listener.processMessage(message);
            }
        };
        chatWrapper.managerListener = new ChatManagerListener() {
            @Override
            public void chatCreated(Chat chat, boolean createdLocally) {
                //如果是本地发起的聊天
                if (!chat.getParticipant().startsWith(jid) || !createdLocally) {
                    return;
                }
                chatWrapper.chat = chat;
                ChatCreater.this.mChatMap.put(jid, chatWrapper);
                Log.e("", "chat create");
                listener.onChatCreat(chat);

                // The message listener is added only after onChatCreat, so processMessage is never
                // called before the chat has been handed to the listener.
                mXmppManager.getXmppConnection().addSyncStanzaListener(chatWrapper.stanzaListener,
                        MessageTypeFilter.CHAT);
            }
        };

        ChatManager chatmanager = ChatManager.getInstanceFor(mXmppManager.getXmppConnection());
        chatmanager.addChatListener(chatWrapper.managerListener);

        //开启聊天
        chatmanager.createChat(jid);
    }


    /**
     * An unknown JID does nothing; removing the entry first lets the same JID be opened again
     * afterwards.
     */
    public void closeChat(String jid) {
        ChatWrapper chatWrapper = mChatMap.remove(jid);
        if (chatWrapper != null) {
            cleanChat(chatWrapper);
            Log.e("", "chat close");
        }
    }

    /**
     * Removes the same listener instances that createChat registered, then closes the Smack chat.
     */
    private void cleanChat(ChatWrapper chatWrapper) {
        ChatManager chatmanager = ChatManager.getInstanceFor(mXmppManager.getXmppConnection());
        chatmanager.removeChatListener(chatWrapper.managerListener);
        mXmppManager.getXmppConnection().removeSyncStanzaListener(chatWrapper.stanzaListener);
        chatWrapper.chat.close();
        chatWrapper.chat = null;

    }

    public interface ChatListener {

        void onChatCreat(Chat chat);

        void processMessage(Message message);
    }

    /**
     * Keeps the exact listener instances so they can be removed later, together with the chat they
     * serve.
     */
    private static class ChatWrapper {
        ChatManagerListener managerListener;
        StanzaListener stanzaListener;
        Chat chat;
        ChatListener chatListener;
    }
}
