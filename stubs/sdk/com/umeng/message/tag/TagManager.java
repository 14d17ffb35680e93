// Plain stand-in for the Umeng push SDK's tag manager (com.umeng.message.tag), written for this
// project. The device's tags are kept in SharedPreferences instead of on a push server.
package com.umeng.message.tag;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TagManager {

    private static final String PREFS = "umeng_push_standin";
    private static final String KEY_TAGS = "tags";

    /** The answer to a tag call; status is "ok" when the tags were stored. */
    public static class Result {
        public String status;

        Result(String status) {
            this.status = status;
        }
    }

    private final SharedPreferences prefs;

    public TagManager(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized Result add(String... tags) {
        Set<String> stored = new HashSet<String>(prefs.getStringSet(KEY_TAGS, new HashSet<String>()));
        stored.addAll(Arrays.asList(tags));
        return save(stored);
    }

    public synchronized Result delete(String... tags) {
        Set<String> stored = new HashSet<String>(prefs.getStringSet(KEY_TAGS, new HashSet<String>()));
        stored.removeAll(Arrays.asList(tags));
        return save(stored);
    }

    public synchronized Result reset() {
        return save(new HashSet<String>());
    }

    private Result save(Set<String> tags) {
        boolean written = prefs.edit().putStringSet(KEY_TAGS, tags).commit();
        return new Result(written ? "ok" : "fail");
    }
}
