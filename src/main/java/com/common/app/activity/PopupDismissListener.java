/*
 * Restores the activity window alpha to 1.0, fully opaque, each time a popup is dismissed.
 */
package com.common.app.activity;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener{

    final SettingActivity activity;
    PopupDismissListener(SettingActivity _activity){
        activity = _activity;
    }

    public void onDismiss() {
        activity.setWindowAlpha(1.0F);
    }
}
