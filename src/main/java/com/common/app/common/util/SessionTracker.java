package com.common.app.common.util;

import android.app.Activity;
import android.os.SystemClock;

import com.common.app.common.Logger;

/**
 * Page-time tracking: stands where a usage-statistics service would be told that a screen came
 * to the front and left it again. It logs how long each screen stayed in front.
 */
public class SessionTracker {

    private static String currentPage;
    private static long resumedAt;

    public static synchronized void onResume(Activity activity) {
        currentPage = activity.getClass().getSimpleName();
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static synchronized void onPause(Activity activity) {
        String page = activity.getClass().getSimpleName();
        if (page.equals(currentPage)) {
            Logger.info("SessionTracker", page + " shown for "
                    + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
            currentPage = null;
        }
    }
}
