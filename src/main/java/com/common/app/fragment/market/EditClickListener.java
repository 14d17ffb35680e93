/*
 * Opens EditOptionalActivity from the hosting MainAct when the edit text in MarketOptionalFragment
 * is tapped. The intent carries no extras.
 */
package com.common.app.fragment.market;

import android.content.Intent;
import android.view.View;

import com.common.app.activity.market.EditOptionalActivity;

class EditClickListener implements View.OnClickListener {
    final MarketOptionalFragment panel;

    EditClickListener(MarketOptionalFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        Intent inte = new Intent(panel.mainAct, EditOptionalActivity.class);
        panel.mainAct.startActivity(inte);
    }
}
