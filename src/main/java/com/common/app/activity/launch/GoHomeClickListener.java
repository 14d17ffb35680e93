/*
 * Forwards a click to the hosting NavAct's goToMain through the pager adapter's activity
 * reference.
 */
package com.common.app.activity.launch;

import android.view.View;

class GoHomeClickListener implements View.OnClickListener {
	final NavAct.NavPagerAdapter adapter;

	GoHomeClickListener(NavAct.NavPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.goToMain();
	}
}
