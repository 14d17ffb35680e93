/*
 * Opens AnnouncementAct for the exchange that MarketOptionalFragment currently shows, passing the
 * exchange's eid as a string extra.
 */
package com.common.app.fragment.market;

import android.content.Intent;
import android.view.View;

import com.common.app.activity.AnnouncementAct;

class AnnouncementClickListener implements View.OnClickListener {
    final MarketOptionalFragment panel;

    AnnouncementClickListener(MarketOptionalFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(panel.getActivity(), AnnouncementAct.class);
        // Reading exchange here is sound because refreshExchange installs this listener only after
        // an exchange has been set.
        intent.putExtra("eid", "" + panel.exchange.getEid());
        panel.startActivity(intent);
    }
}
