/*
 * Drives periodic radar refreshes with a Handler. start queues MSG_REFRESH after the current
 * interval, each message runs a RadarRefreshTask, and that task queues the next message when it
 * finishes. The interval defaults to 5 seconds and is replaced by the per-network setting from
 * PrefsUtil when one is stored. typeList and shortNameList hold the radar-selected types and
 * exchanges read from the local DAOs, and the task joins them into its request filters.
 */
package com.common.app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.common.app.common.util.NetworkUtil;
import com.common.app.common.util.PrefsUtil;
import com.common.app.dao.RadarTypeDao;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.radar.RadarTypeData;
import com.common.app.entity.radar.RadarWJSShortNameData;

import java.util.ArrayList;
import java.util.List;

public class RadarRefresher {
	public static final int MSG_REFRESH = 0;
	public static final int DEFAULT_INTERVAL = 5000;
	Context context;
	Handler refreshHandler = null;
	/**
	 * Milliseconds between ticks. It keeps the last applied value when no positive preference is
	 * found.
	 */
	int intervalMs = DEFAULT_INTERVAL;

	// 本地品种类型数据库类
	RadarTypeDao radarTypeDao = null;

	// 本地交易所数据库类
	RadarWJSShortNameDao shortNameDao = null;

	List<RadarTypeData> typeList = new ArrayList<RadarTypeData>();

	List<RadarWJSShortNameData> shortNameList = new ArrayList<RadarWJSShortNameData>();

	/**
	 * Number of 20-row pages that each refresh request covers.
	 */
	int pageCount = 1;

	public RadarRefresher(Context ctx) {
		this.context = ctx;
		// new Handler() binds to the constructing thread's Looper, so construction must happen on
		// a thread that has one.
		refreshHandler = new RefreshHandler();
		radarTypeDao = new RadarTypeDao(ctx.getApplicationContext());
		shortNameDao = new RadarWJSShortNameDao(ctx.getApplicationContext());
		
		// Selections are loaded at construction so the first tick already has filters.
		loadLocalData();
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	// 从本地数据库获取交易所和类型
	final void loadLocalData() {
		typeList = radarTypeDao.findSelectedInRadar();
		shortNameList = shortNameDao.findSelectedInRadarByType(RadarWJSShortNameData.TYPE_OTHER);	
	}

	public void start() {
		if (refreshHandler != null) {
			// Any pending tick is dropped first, so repeated start calls leave a single queued
			// message.
			if (refreshHandler.hasMessages(MSG_REFRESH)) {
				refreshHandler.removeMessages(MSG_REFRESH);
			}
			updateInterval();
			refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, intervalMs);
		} else {
			// After stop() the handler is null, so a new one is created here on the calling
			// thread.
			refreshHandler = new RefreshHandler();
			if (refreshHandler.hasMessages(MSG_REFRESH)) {
				refreshHandler.removeMessages(MSG_REFRESH);
			}
			updateInterval();
			refreshHandler.sendEmptyMessageDelayed(MSG_REFRESH, intervalMs);
		}
	}

	public void stop() {
		if (refreshHandler != null) {
			refreshHandler.removeMessages(MSG_REFRESH);
			// Clearing the handler also tells an in-flight RadarRefreshTask not to reschedule.
			refreshHandler = null;
		}
	}

	void fetchRadarData() {
		RadarRefreshTask task = new RadarRefreshTask(this);
		task.execute();
	}

	final void updateInterval() {
		String networkType = NetworkUtil.getNetworkName(context);
		// Other network names leave intervalMs unchanged. Example: on WIFI with a stored value of
		// 10, the interval becomes 10000 ms.
		if ("WIFI".equals(networkType)) {
			applyInterval(PrefsUtil.KEY_INTERVAL_WIFI);
		} else if ("WAP".equals(networkType) || "NET".equals(networkType)) {
			applyInterval(PrefsUtil.KEY_INTERVAL_MOBILE);
		}
	}

	private void applyInterval(final String key) {
		if (!TextUtils.isEmpty(key)) {
			int interval = PrefsUtil.getInt(context, key);
			// Stored values of zero or below are ignored, which keeps the previous interval.
			// Positive values are read as seconds and converted to milliseconds.
			if (interval > 0) {
				this.intervalMs = interval * 1000;
			}
		}
	}

	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH) {
				fetchRadarData();
			}
		}
	}
}
