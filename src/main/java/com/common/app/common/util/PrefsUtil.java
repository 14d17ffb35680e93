package com.common.app.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int settings kept in the "setting" preferences file.
 * <p>
 * Where one setting is written by one screen under one name and read elsewhere under another,
 * both names hold the same key:
 * <ul>
 * <li>Cloud sync of the watchlist: KEY_SYNC (the switch in the user centre, also set to 1 when a
 * sync mode is picked) and LOAD_MINE_COLLECTS (read by the sync task) are one value, 1 = on.</li>
 * <li>The picked sync mode: SYNC_PRIORITY holds the dialog's item index; the dialog lists
 * cloud-over-local, local-over-cloud, merge, in the order of SYNC_PRIORITY_SERVER,
 * SYNC_PRIORITY_CLIENT, SYNC_PRIORITY_MERGE.</li>
 * <li>Refresh intervals in seconds, set per network in slots 1 to 4: slot 1 (5-60 s) is the
 * quote lists, the user's own and the exchanges'; slot 2 (60-180 s) the intraday chart
 * (HOME_*); slot 3 (60-180 s) the product detail (DETAIL_*); slot 4 (5-60 s) the radar.</li>
 * </ul>
 */
public class PrefsUtil {

    private static final String PREFS_NAME = "setting";

    public static final String KEY_SYNC = "sync_enabled";
    public static final String LOAD_MINE_COLLECTS = KEY_SYNC;

    public static final String SYNC_PRIORITY = "sync_priority";
    public static final int SYNC_PRIORITY_SERVER = 0;
    public static final int SYNC_PRIORITY_CLIENT = 1;
    public static final int SYNC_PRIORITY_MERGE = 2;

    public static final String KEY_DEFAULT_TAB = "default_tab";
    public static final String RADAR_POP_KEY = "radar_pop";

    public static final String KEY_WIFI_1 = "refresh_wifi_1";
    public static final String KEY_WIFI_2 = "refresh_wifi_2";
    public static final String KEY_WIFI_3 = "refresh_wifi_3";
    public static final String KEY_WIFI_4 = "refresh_wifi_4";
    public static final String KEY_2G_1 = "refresh_2g_1";
    public static final String KEY_2G_2 = "refresh_2g_2";
    public static final String KEY_2G_3 = "refresh_2g_3";
    public static final String KEY_2G_4 = "refresh_2g_4";

    /** Default seconds of slots 1 to 4. */
    public static final int DEFAULT_1 = 5;
    public static final int DEFAULT_2 = 60;
    public static final int DEFAULT_3 = 60;
    public static final int DEFAULT_4 = 5;

    public static final String USER_PRODUCT_WIFI = KEY_WIFI_1;
    public static final String USER_PRODUCT_MOBILE = KEY_2G_1;
    public static final String LIST_PRODUCT_WIFI = KEY_WIFI_1;
    public static final String LIST_PRODUCT_MOBILE = KEY_2G_1;
    public static final String HOME_WIFI = KEY_WIFI_2;
    public static final String HOME_MOBILE = KEY_2G_2;
    public static final String DETAIL_WIFI = KEY_WIFI_3;
    public static final String DETAIL_MOBILE = KEY_2G_3;
    public static final String KEY_INTERVAL_WIFI = KEY_WIFI_4;
    public static final String KEY_INTERVAL_MOBILE = KEY_2G_4;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    /**
     * Returns 0 when nothing is stored.
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static void saveInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    /**
     * The refresh interval in seconds stored under an interval key, or its slot's default when
     * nothing is stored.
     */
    public static int getInterval(Context context, String key) {
        return getInt(context, key, defaultInterval(key));
    }

    private static int defaultInterval(String key) {
        if (KEY_WIFI_2.equals(key) || KEY_2G_2.equals(key)) {
            return DEFAULT_2;
        } else if (KEY_WIFI_3.equals(key) || KEY_2G_3.equals(key)) {
            return DEFAULT_3;
        } else if (KEY_WIFI_4.equals(key) || KEY_2G_4.equals(key)) {
            return DEFAULT_4;
        }
        return DEFAULT_1;
    }
}
