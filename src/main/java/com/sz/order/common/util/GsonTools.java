/*
 * Thin wrappers that turn JSON into an object of a given class and back, each using a new Gson.
 */
package com.sz.order.common.util;

import com.google.gson.Gson;

public class GsonTools {
    public static <T> T changeGsonToBean(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    public static String createGsonString(Object o) {
        return new Gson().toJson(o);
    }
}
