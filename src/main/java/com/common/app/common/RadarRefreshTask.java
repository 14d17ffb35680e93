/*
 * Runs one tick of the radar auto-refresh. It re-fetches everything the owner has shown in a
 * single request of pageCount times 20 rows and posts the result on the event bus as event 10002.
 * It then refreshes the interval and selections and queues the next MSG_REFRESH, so the refresh
 * loop continues only while the owner's handler exists.
 */
package com.common.app.common;

import android.os.AsyncTask;
import android.os.Bundle;

import com.common.app.entity.market.Product;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

// 定时获取雷达数据task
class RadarRefreshTask extends AsyncTask<Void, Void, List<Product>> {

	final RadarRefresher owner;

	RadarRefreshTask(RadarRefresher owner) {
		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<Product> doInBackground(Void... params) {
		String exchanges = RadarApi.joinEids(owner.shortNameList);// 交易所信息
		String type = RadarApi.joinTypeIds(owner.typeList);// 类型筛选数据
		// Asking for page 1 with pageCount*20 items re-fetches all loaded pages at once. For
		// example, 3 loaded pages gives a request for 60 rows.
		return RadarApi.fetchRadarList(owner.context, exchanges, type, 1, owner.pageCount * 20);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(List<Product> products) {
		postRadarData(products);
	}

	protected void postRadarData(List<Product> products) {
		try {
			// 将请求网络获取雷达数据并发送
			if (products != null && products.size() > 0) {

				// The rows are copied into an ArrayList so the bundle can carry them with
				// putSerializable.
				ArrayList<Product> list = new ArrayList<>();
				list.addAll(products);
				Bundle bundle = new Bundle();
				bundle.putSerializable("list", list);
				BasePostEvent postEvent = new BasePostEvent(10002,
						bundle);
				EventBus.getEventBus().post(postEvent);
			} else {
				// An empty bundle is still posted when nothing came back, so subscribers see every
				// tick and can detect the missing list key.
				Bundle bundle = new Bundle();
				BasePostEvent postEvent = new BasePostEvent(10002,
						bundle);
				EventBus.getEventBus().post(postEvent);
			}
			// A null handler means stop() was called, so the loop ends here without rescheduling.
			// Otherwise the interval is re-read and the local selections reloaded before the next
			// delayed message is queued, and removeMessages leaves only one pending tick.
			if (owner.refreshHandler != null) {
				owner.updateInterval();
				owner.loadLocalData();
				owner.refreshHandler.removeMessages(RadarRefresher.MSG_REFRESH);
				owner.refreshHandler.sendEmptyMessageDelayed(RadarRefresher.MSG_REFRESH,
						owner.intervalMs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
