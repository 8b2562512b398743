package com.sz.order.widget.chatkeyboart.utils;

import android.content.Context;

import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.emoji.People;

import java.util.ArrayList;
import java.util.List;

public class EmoticonsUtils {

    /** The emoticons the keyboard bar offers: the emojicon library's "people" set. */
    public static List<String> getSimpleBuilder(Context context) {
        List<String> list = new ArrayList<>();
        for (Emojicon e : People.DATA) list.add(e.getEmoji());
        return list;
    }

    /** Asset path of the animated picture for an emoticon key such as "[smile]". */
    public static String getGif(String key) {
        return "emoticon/" + key.replaceAll("[\\[\\]]", "") + ".gif";
    }
}
