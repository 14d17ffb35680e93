// Plain stand-in for the Umeng update SDK (com.umeng.update), written for this project.
// No update server is reached: the newest version this stand-in holds is the installed one, so a
// check compares the app's own versionCode with it and answers "no newer version" (status 1).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static final int STATUS_UPDATE = 0;
    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener updateListener;
    private static boolean autoPopup = true;
    private static UpdateResponse newest;

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    /** Checks for a newer version and answers on the main thread. */
    public static void update(final Context context) {
        PackageInfo installed = installedPackage(context);
        int installedCode = installed != null ? installed.versionCode : 0;
        synchronized (UmengUpdateAgent.class) {
            if (newest == null) {
                newest = new UpdateResponse(installedCode,
                        installed != null ? installed.versionName : null, "");
            }
        }
        final boolean hasUpdate = newest.versionCode > installedCode;
        final UpdateResponse response = hasUpdate ? newest : null;
        final UmengUpdateListener listener = updateListener;
        final boolean popup = autoPopup;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(hasUpdate ? STATUS_UPDATE : STATUS_NO_UPDATE, response);
                }
                if (hasUpdate && popup) {
                    showUpdateDialog(context, response);
                }
            }
        });
    }

    /** Tells the user about the newer version; a null response shows nothing. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        if (response == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.version)
                .setMessage(response.updateLog)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static PackageInfo installedPackage(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
