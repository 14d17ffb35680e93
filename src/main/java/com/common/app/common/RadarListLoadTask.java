/*
 * Loads one page of radar products in the background, using the service's selected exchanges and
 * types, its current pageIndex and a fixed page size of 20. On the UI thread it then ends both
 * pull-to-refresh animations, adds the results to the adapter and decides whether further pull-up
 * loading is allowed.
 */
package com.common.app.common;

import android.os.AsyncTask;

import com.common.app.entity.market.Product;

import java.util.List;

class RadarListLoadTask extends AsyncTask<Void, Void, List<Product>>{

	final RadarPopWindowService service;
	
	RadarListLoadTask(RadarPopWindowService s) {this.service = s;}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<Product> doInBackground(Void... params) {
		String exchanges = RadarApi.joinEids(service.shortNameList);	
		String type = RadarApi.joinTypeIds(service.typeList);			
		Logger.log("tag", "exchanges====" + exchanges);	
		Logger.log("tag", "type====" + type);	
		return RadarApi.fetchRadarList(service.context, exchanges, type, service.pageIndex, 20);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	// 将获取的雷达数据显示在ListView中
	@Override
	protected void onPostExecute(List<Product> result) {
		super.onPostExecute(result);

		service.pullListView.onPullDownRefreshComplete();
		service.pullListView.onPullUpRefreshComplete();
		PullRefreshHelper.updateLastUpdatedLabel(service.pullListView);
		if (result != null && result.size() > 0) {
			// Page 1 replaces the list contents, while later pages are appended.
			if (service.pageIndex == 1) {
				service.adapter.clear();
			}
			service.addProducts(result);
		}
		// 数据不足当前页数时，禁用上拉加载
		if (service.adapter.getCount() < service.pageIndex * 20
				) {
			// Example: on page 3 with 50 rows, which is fewer than 60, pull-up loading is turned
			// off; with 60 rows it stays on. An empty or failed result leaves the count short, so
			// it also disables loading.
			service.pullListView.setPullLoadEnabled(false);
		} else {
			service.pullListView.setPullLoadEnabled(true);
		}
	}

}
