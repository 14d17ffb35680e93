/*
 * Loads one page of the product list off the main thread and merges it into RadarFragment's
 * adapter. doInBackground turns the fragment's selected wjs entries and types into request strings
 * and fetches page pageNo, 20 rows at a time. onPostExecute then ends both pull indicators and
 * replaces or appends the rows. An AsyncTask instance can execute only once, so
 * RadarFragment.loadProducts creates a new task for each load.
 */
package com.common.app.fragment;

import android.os.AsyncTask;

import com.common.app.common.Logger;
import com.common.app.common.PullRefreshHelper;
import com.common.app.common.RadarApi;
import com.common.app.entity.market.Product;

import java.util.List;

class ProductLoadTask extends AsyncTask<Void, Void, List<Product>> {
    final RadarFragment fragment;

    ProductLoadTask(RadarFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected List<Product> doInBackground(Void... params) {
        String eids = RadarApi.joinEids(fragment.selectedWjs);
        String selectTypes = RadarApi.joinTypeIds(fragment.selectedTypes);//获取已选择的类型编码

        Logger.log("tag", "exchanges====" + eids);
        Logger.log("tag", "type====" + selectTypes);
        // pageNo is set by the fragment before execute: it is reset to FIRST_PAGE on pull-down and
        // incremented on pull-up. For example, page 3 asks for the third block of 20 rows.
        return RadarApi.fetchRadarList(fragment.context, eids, selectTypes, fragment.pageNo, 20);//查询异动列表数据
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(List<Product> products) {
        try {
            super.onPostExecute(products);
            // A result that arrives after the fragment has left its activity is dropped, because
            // the list view and adapter belong to that gone UI.
            if (!fragment.isAdded() || fragment.isDetached()) {
                return;
            }
            // Both indicators are ended because the task does not know whether a pull-down or a
            // pull-up started it.
            fragment.listView.onPullDownRefreshComplete();
            fragment.listView.onPullUpRefreshComplete();
            PullRefreshHelper.updateLastUpdatedLabel(fragment.listView);

            // Page 1 replaces the rows and later pages append. A null or empty first page clears
            // the list; an empty later page (the end of the data) keeps it.
            if (products != null && products.size() > 0) {
                if (fragment.pageNo == RadarFragment.FIRST_PAGE) {
                    fragment.adapter.clear();
                }


                fragment.appendProducts(products);

            } else if (fragment.pageNo == RadarFragment.FIRST_PAGE) {
                fragment.adapter.clear();
            }
        } catch (Exception e) {
            // Any exception while updating the list is only printed, and that page's result is
            // discarded.
            e.printStackTrace();
        }
    }
}
