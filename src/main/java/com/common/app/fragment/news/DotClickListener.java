/*
 * Moves the banner pager to the page whose indicator dot was tapped, using the index the dot
 * received in showBanner.
 */
package com.common.app.fragment.news;

import android.view.View;

class DotClickListener implements View.OnClickListener {
    final TopInformationFragment owner;
    final int position;

    DotClickListener(TopInformationFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.bannerPager.setCurrentItem(position);
    }
}
