/*
 * A click listener that calls the phone-input activity's doMyfinish instead of finishing the
 * activity directly.
 */
package com.common.app.activity;

import android.view.View;

class FinishPhoneClickListener implements View.OnClickListener {
    final ReginputPhoneAct activity;

    FinishPhoneClickListener(ReginputPhoneAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.doMyfinish();
    }
}
