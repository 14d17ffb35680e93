package com.common.app.common.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.common.app.App;

/**
 * Screen size and dp conversion without a Context: read through the application's context, or
 * the system's display metrics before the application exists.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        if (App.getContext() != null) {
            return App.getContext().getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dipToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
