/*
 * Handles a tap on one exchange cell in the market header that MarketContentFragment.updateHeader
 * builds. For a selectable cell it writes the exchange id into MarketFragment.pendingEid and then
 * calls onFragmentVisible(true) on the fragment the tab host holds under "TAB_MARKETS", so the id
 * is already set when that call runs. For any other cell it only shows a short toast.
 */
package com.common.app.fragment.market;

import android.view.View;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.entity.market.Exchange;
import com.common.app.fragment.BaseFragment;
import com.common.app.view.AppTabHost;

class ExchangeClickListener implements View.OnClickListener {
    final MarketContentFragment owner;
    /**
     * Set by updateHeader to true only when a stored short-name record marks this exchange as
     * selected.
     */
    final boolean selectable;
    final Exchange exchange;
    final AppTabHost tabHost;

    ExchangeClickListener(MarketContentFragment owner, boolean selectable, Exchange exchange, AppTabHost tabHost) {
        this.owner = owner;
        this.selectable = selectable;
        this.exchange = exchange;
        this.tabHost = tabHost;
    }

    @Override
    public void onClick(View v) {
        try {
            if (selectable) {
                // Concatenating with an empty string turns the eid into its String form whatever
                // its type.
                MarketFragment.pendingEid = "" + exchange.getEid();
                BaseFragment fragment = (BaseFragment) tabHost.getFragment("TAB_MARKETS");
                if (fragment != null) {
                    fragment.onFragmentVisible(true);
                }
            } else {
                Toast.makeText(owner.getActivity(), owner.getResources().getString(R.string.str_not_notice_exchange), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
