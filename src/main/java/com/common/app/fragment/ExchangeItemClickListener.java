/*
 * Handles a tap on one exchange slot in the home header. It stores the exchange's eid as a string
 * in the static MarketFragment.pendingEid and switches the tab host to the tab tagged TAB_MARKETS.
 * When the exchange is not listed, it also shows a short toast from str_not_notice_exchange.
 * updateExchangeViews creates one of these for each slot it fills.
 */
package com.common.app.fragment;

import android.view.View;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.entity.market.Exchange;
import com.common.app.fragment.market.MarketFragment;
import com.common.app.view.AppTabHost;

/**
 * item监听
 */
class ExchangeItemClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;
    final Exchange exchange;
    final AppTabHost tabHost;
    final boolean isListed;

    ExchangeItemClickListener(HomeFragment homefragment, Exchange exchange1, AppTabHost apptabhost, boolean flag) {
        homeFragment = homefragment;
        exchange = exchange1;
        tabHost = apptabhost;
        isListed = flag;
    }

    @Override
    public void onClick(View v) {
        MarketFragment.pendingEid = "" + exchange.getEid();
        tabHost.setCurrentTabByTag("TAB_MARKETS");
        if (!isListed) {
            Toast.makeText(
                    homeFragment.getActivity(),
                    homeFragment.getResources().getString(
                            R.string.str_not_notice_exchange),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
