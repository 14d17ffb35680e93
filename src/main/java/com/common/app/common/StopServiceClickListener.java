/*
 * Closes the radar pop-up by stopping the owning service and then posting a BasePostEvent with
 * code 1 on the event bus.
 */
package com.common.app.common;

import android.view.View;

import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;

// 退出悬浮窗
class StopServiceClickListener implements View.OnClickListener {
	final RadarPopWindowService service;

	StopServiceClickListener(RadarPopWindowService service) {
		super();
		this.service = service;
	}

	@Override
	public void onClick(View v) {
		service.stopSelf();
		EventBus.getEventBus().post(new BasePostEvent(1));
	}
}
