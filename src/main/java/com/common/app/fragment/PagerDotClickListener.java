/*
 * Jumps the home banner to the page that matches a tapped dot; PagerPageChangeListener then moves
 * the dot selection.
 */
package com.common.app.fragment;

import android.view.View;

class PagerDotClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;
    final int pageIndex;
    PagerDotClickListener(HomeFragment homefragment, int i) {
        homeFragment = homefragment;
        pageIndex = i;
    }

    @Override
    public void onClick(View v) {
        homeFragment.bannerPager.setCurrentItem(pageIndex);
    }
}
