// Stand-in for MeChat SDK: the message store, kept in memory for the process's life.
package com.mechat.mechatlibrary.dao;

import android.content.Context;

import com.mechat.mechatlibrary.bean.MCMessage;

import java.util.ArrayList;
import java.util.List;

public class MCMessageDBManager {
    private static final MCMessageDBManager db = new MCMessageDBManager();
    private final List<MCMessage> messages = new ArrayList<>();

    public static MCMessageDBManager init(Context context) {
        return db;
    }

    public synchronized void saveMCMessage(MCMessage message) {
        messages.add(message);
    }

    public synchronized void updateMCMessage(MCMessage message) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId().equals(message.getId())) messages.set(i, message);
        }
    }

    public synchronized MCMessage getMCMessage(String id) {
        for (MCMessage m : messages) {
            if (m.getId().equals(id)) return m;
        }
        return null;
    }

    // The latest count messages, oldest first.
    public synchronized List<MCMessage> getMCMessages(int count) {
        return new ArrayList<>(messages.subList(Math.max(0, messages.size() - count), messages.size()));
    }
}
