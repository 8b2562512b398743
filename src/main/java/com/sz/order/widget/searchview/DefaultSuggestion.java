/*
 * Earlier keywords are stored as one newline-joined string under a single preferences key. add
 * moves a keyword to the front and cuts the list to ten. get reloads that string and filters it by
 * substring.
 */
package com.sz.order.widget.searchview;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search suggestions from the last keywords searched, newest first, kept in preferences. */
public class DefaultSuggestion {
    private static final int MAX = 10;
    private static final String KEY = "keywords";
    private final SharedPreferences mPrefs;

    public DefaultSuggestion(Context context) {
        mPrefs = context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
    }

    /** Earlier keywords that contain the given text. */
    List<String> get(String text) {
        List<String> result = new ArrayList<>();
        for (String k : all()) {
            // An empty text is contained in every string, so an empty query returns the whole
            // history.
            if (k.contains(text)) result.add(k);
        }
        return result;
    }

    void add(String keyword) {
        if (TextUtils.isEmpty(keyword)) return;
        List<String> list = all();
        list.remove(keyword);
        list.add(0, keyword);
        // Removing first and then inserting at the front keeps each keyword once. For example,
        // with ten stored, adding a new one makes eleven and subList drops the oldest; adding "c"
        // to [a, b, c] gives [c, a, b].
        mPrefs.edit().putString(KEY, TextUtils.join("\n", list.subList(0, Math.min(MAX, list.size())))).apply();
    }

    private List<String> all() {
        String s = mPrefs.getString(KEY, "");
        // An empty stored string would split into one empty entry, hence the check. Arrays.asList
        // is fixed-size, so it is copied into an ArrayList that add can remove from and insert
        // into.
        return s.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(s.split("\n")));
    }
}
