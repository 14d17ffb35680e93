package com.common.app.common.util;

import android.text.TextUtils;

/**
 * A value, or a fallback when the value is missing.
 */
public class StringUtil {

    /**
     * The value, or def when the value is null or "".
     */
    public static String valueOrDefault(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
    }

    public static String defaultIfEmpty(String value, String def) {
        return valueOrDefault(value, def);
    }

    public static String ifEmpty(String value, String def) {
        return valueOrDefault(value, def);
    }

    public static String orDefault(String value, String def) {
        return valueOrDefault(value, def);
    }

    /**
     * The value, or def only when the value is null.
     */
    public static String defaultIfNull(String value, String def) {
        return value == null ? def : value;
    }
}
