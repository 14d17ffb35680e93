/*
 * Dismisses the home help overlay: it stores 1 under index_help_home, which updateHelpOverlay
 * checks to keep the overlay hidden, then hides the view.
 */
package com.common.app.fragment;

import android.view.View;

import com.common.app.common.util.PrefsUtil;

class HelpDismissListener implements View.OnClickListener {
    final HomeFragment homeFragment;
    final View helpView;

    HelpDismissListener(HomeFragment homefragment, View view) {
        homeFragment = homefragment;
        helpView = view;
    }

    @Override
    public void onClick(View v) {
        PrefsUtil.putInt(homeFragment.getActivity(), "index_help_home", 1);
        helpView.setVisibility(View.GONE);
    }
}
