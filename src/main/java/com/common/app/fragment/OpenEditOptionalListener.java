/*
 * Click listener that starts EditOptionalActivity from the activity held by the given
 * OptionalFragment, with no extras in the intent.
 */
package com.common.app.fragment;

import android.content.Intent;
import android.view.View;

import com.common.app.activity.market.EditOptionalActivity;

class OpenEditOptionalListener implements View.OnClickListener {
    final OptionalFragment optionalFragment;

    OpenEditOptionalListener(OptionalFragment fragment) {
        optionalFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(optionalFragment.activity, EditOptionalActivity.class);
        optionalFragment.activity.startActivity(intent);
    }
}
