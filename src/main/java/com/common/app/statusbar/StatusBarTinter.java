package com.common.app.statusbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the status bar of a window whose status bar is translucent: a view of the status bar's
 * height, in the chosen colour, is laid over the top of the window.
 */
public class StatusBarTinter {

    private final Activity activity;
    private boolean enabled;
    private int colorRes;

    public StatusBarTinter(Activity activity) {
        this.activity = activity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param colorRes a colour resource id
     */
    public void setColor(int colorRes) {
        this.colorRes = colorRes;
    }

    /**
     * Shows the tint when enabled. With fitContent the window's content starts below the status
     * bar instead of under it.
     */
    public void apply(boolean fitContent, Activity target) {
        if (!enabled) {
            return;
        }
        ViewGroup decor = (ViewGroup) target.getWindow().getDecorView();
        View tint = decor.findViewWithTag(StatusBarTinter.class);
        if (tint == null) {
            tint = new View(target);
            tint.setTag(StatusBarTinter.class);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight());
            params.gravity = Gravity.TOP;
            decor.addView(tint, params);
        }
        tint.setBackgroundColor(activity.getResources().getColor(colorRes));
        if (fitContent) {
            View content = target.findViewById(android.R.id.content);
            if (content != null) {
                content.setFitsSystemWindows(true);
            }
        }
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
