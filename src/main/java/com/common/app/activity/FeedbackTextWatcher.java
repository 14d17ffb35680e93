package com.common.app.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many characters the feedback content holds, after each change.
 */
class FeedbackTextWatcher implements TextWatcher {

    final FeedBackAct activity;

    FeedbackTextWatcher(FeedBackAct activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Read from the activity at each change: initViews looks the view up after adding this.
        activity.countView.setText(String.valueOf(s.length()));
    }
}
