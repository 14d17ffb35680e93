package com.common.app.common.util;

import org.json.JSONObject;

/**
 * Null-safe reads from org.json objects.
 */
public class JsonUtil {

    /**
     * The value under key as text, or def when the object is null or the key is missing or
     * null.
     */
    public static String getString(JSONObject json, String key, String def) {
        if (json == null || json.isNull(key)) {
            return def;
        }
        return json.optString(key, def);
    }
}
