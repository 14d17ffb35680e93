/*
 * Opens ExchangeListAct when the header's "more" view is tapped, starting it through the owning
 * fragment with the fragment's activity as the intent context.
 */
package com.common.app.fragment.market;

import android.content.Intent;
import android.view.View;

import com.common.app.activity.market.ExchangeListAct;

class ExchangeMoreClickListener implements View.OnClickListener {
    final MarketContentFragment owner;

    ExchangeMoreClickListener(MarketContentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getActivity(), ExchangeListAct.class);
        owner.startActivity(intent);
    }
}
