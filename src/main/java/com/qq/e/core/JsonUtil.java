/*
 * One shared Gson instance serves both directions. Gson instances are thread-safe, so background
 * and main-thread callers can share it.
 */
package com.qq.e.core;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * null when json is not valid for cls.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
