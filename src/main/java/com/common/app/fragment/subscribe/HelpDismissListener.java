/*
 * Dismisses the help overlay on tap and stores 1 under "index_help_sub", which
 * SubscribeFragment.showNavHelp reads to keep the overlay hidden afterwards.
 */
package com.common.app.fragment.subscribe;

import android.view.View;

import com.common.app.common.util.PrefsUtil;

class HelpDismissListener implements View.OnClickListener {
    final View helpView;
    final SubscribeFragment fragment;

    HelpDismissListener(SubscribeFragment fragment, View helpView) {
        this.fragment = fragment;
        this.helpView = helpView;
    }

    @Override
    public void onClick(View view) {
        PrefsUtil.putInt(this.fragment.getActivity(), "index_help_sub", 1);
        this.helpView.setVisibility(View.GONE);
    }
}
