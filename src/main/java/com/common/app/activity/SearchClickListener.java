/*
 * A click listener that opens SearchProductActivity from any BaseActivity, whichever view was
 * tapped.
 */
package com.common.app.activity;

import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final BaseActivity activity;

    SearchClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SearchProductActivity.class);
        activity.startActivity(intent);
    }
}
