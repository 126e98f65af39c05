/*
 * Holds one shared Gson instance that turns a JSON string into an object of the given class;
 * malformed JSON makes deSerializeString throw Gson's parse exception.
 */
package com.lorlenia.mb.utils;

import com.google.gson.Gson;

public class JsonUtil {
    private static JsonUtil instance;
    private final Gson gson = new Gson();

    public static synchronized JsonUtil getInstance() {
        if (instance == null) {
            instance = new JsonUtil();
        }
        return instance;
    }

    public <T> T deSerializeString(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
