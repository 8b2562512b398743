package com.sz.order.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sz.order.bean.TopicDraft;
import com.sz.order.eventbus.ScopedBus_;
import com.sz.order.eventbus.event.DraftEvent;

import java.util.Map;

/**
 * The draft box: topics being published or whose publishing failed, by their time stamp, kept in
 * SharedPreferences (as Gson JSON: fastjson's ASM writer fails on the Parcelable categories). refresh()
 * tells the screens showing drafts (DraftEvent).
 */
public class TopicTaskManager {
    private static final String KEY = "draft";
    private static TopicTaskManager sInstance;
    private final Context mContext;
    private final TopicDraft mDraft;

    private TopicTaskManager(Context context) {
        mContext = context;
        String json = prefs().getString(KEY, null);
        mDraft = TextUtils.isEmpty(json) ? new TopicDraft() : new Gson().fromJson(json, TopicDraft.class);
    }

    public static synchronized TopicTaskManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new Application (a new process, or a new test) reads the store again.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new TopicTaskManager(app);
        }
        return sInstance;
    }

    public Map<String, TopicDraft.TopicTaskBean> getTaskList() {
        return mDraft.getTaskList();
    }

    public void addTask(String time, TopicDraft.TopicTaskBean bean) {
        getTaskList().put(time, bean);
        save();
    }

    public void update(String time, TopicDraft.TopicTaskBean bean) {
        addTask(time, bean);
    }

    public void remove(String time) {
        getTaskList().remove(time);
        save();
        refresh();
    }

    public void clear() {
        getTaskList().clear();
        save();
    }

    public void refresh() {
        ScopedBus_.getInstance_(mContext).post(new DraftEvent(mDraft));
    }

    private void save() {
        prefs().edit().putString(KEY, new Gson().toJson(mDraft)).apply();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("topic_task", Context.MODE_PRIVATE);
    }
}
