/*
 * Sends a click on the guide's skip view to NavAct.goToMain, which leaves the guide for the main
 * screen.
 */
package com.common.app.activity.launch;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
	final NavAct activity;

	SkipClickListener(NavAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goToMain();
	}
}
