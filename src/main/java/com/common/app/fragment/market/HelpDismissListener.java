/*
 * Dismisses the market help overlay on click and stores 1 under index_help_market, so
 * showHelpOverlay, which shows it only while that value is -1, keeps it hidden afterward.
 */
package com.common.app.fragment.market;

import android.view.View;

import com.common.app.common.util.PrefsUtil;

class HelpDismissListener implements View.OnClickListener {

    final MarketFragment fragment;
    final View helpView;

    HelpDismissListener(MarketFragment fragment, View helpView) {
        this.fragment = fragment;
        this.helpView = helpView;
    }

    @Override
    public void onClick(View v) {
        PrefsUtil.putInt(fragment.getActivity(), "index_help_market", 1);
        helpView.setVisibility(View.GONE);
    }
}
