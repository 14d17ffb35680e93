/*
 * Opens ExchangeListAct from the home fragment; initListeners attaches it to the sixth navigation
 * slot, lin_home_option6, instead of routing that slot through onClick.
 */
package com.common.app.fragment;

import android.content.Intent;
import android.view.View;

import com.common.app.activity.market.ExchangeListAct;

class ExchangeListClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    ExchangeListClickListener(HomeFragment homefragment) {
        homeFragment = homefragment;
    }

    @Override
    public void onClick(View v) {
        homeFragment.startActivity(new Intent(homeFragment.getActivity(), ExchangeListAct.class));
    }
}
