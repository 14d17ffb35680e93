/*
 * Pulls a value out of an argument string that carries the location or remove keyword, giving null
 * when none is found.
 */
package com.common.app.common.util;

import android.text.TextUtils;

public class ArgExtractor {

    public static final String LOCATION = "location";
    public static final String REMOVE = "remove";
    public static final String STRATEGY = "strategy";
    public static final String LIVE = "live";
    public static final String OPTION_LSTOCKS = "optionlstocks";

    /**
     * 提取 location 冒号后的值,或 remove 及其后一个分隔字符之后的值
     */
    public static String extractValue(String arg){

        String value = null;
        if(!TextUtils.isEmpty(arg)){

            // location wins when both words appear; the value lies between the first and second
            // colon, e.g. "location:home" gives "home".
            if(arg.contains(LOCATION)){
                String[] parts = arg.split(":");
                value = parts.length > 1 ? parts[1] : null;
            }else if(arg.contains(REMOVE)){
                // The +1 skips one separator after remove: "remove_7" gives "7", "remove_" gives
                // an empty string, and "remove" alone gives null.
                int start = arg.indexOf(REMOVE) + REMOVE.length() + 1;
                value = start <= arg.length() ? arg.substring(start) : null;
            }
        }

        return value;
    }
}
