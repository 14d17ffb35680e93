/*
 * Cancel listener for the activity's progress dialog. It dismisses mProgressDialog only while it
 * is still showing.
 */
package com.common.app.activity;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final BaseActivity activity;

    ProgressCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if(activity.mProgressDialog.isShowing()){
            activity.mProgressDialog.dismiss();
        }
    }
}
