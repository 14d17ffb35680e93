/*
 * Copies the guide pager's selected page and scroll state into NavAct's currentPage and
 * scrollState fields as the user swipes.
 */
package com.common.app.activity.launch;

import android.support.v4.view.ViewPager;

class NavPageChangeListener implements ViewPager.OnPageChangeListener {
	final NavAct activity;

	NavPageChangeListener(NavAct activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (activity.currentPage == activity.lastPageIndex) {
		}
	}

	@Override
	public void onPageSelected(int page) {
		activity.currentPage = page;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		activity.scrollState = state;
	}
}
