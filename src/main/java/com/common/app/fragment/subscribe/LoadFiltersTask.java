/*
 * Loads the filter names not yet selected for the subscription screen and shows them in the
 * fragment's to-be-selected grid. fetchFilters runs on the worker thread and tries the local store
 * first, asking the network only when the store holds no rows of that type at all. handleFilters
 * then refills the fragment's unselectedFilters on the main thread and rebuilds the grid from it.
 */
package com.common.app.fragment.subscribe;

import android.os.AsyncTask;

import com.common.app.common.Logger;
import com.common.app.common.RadarApi;
import com.common.app.entity.radar.RadarWJSShortNameData;

import java.util.List;

class LoadFiltersTask extends AsyncTask<Void, Void, List<RadarWJSShortNameData>> {

    final SubscribeFragment fragment;

    LoadFiltersTask(SubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List<RadarWJSShortNameData> doInBackground(Void ... params) {
        return fetchFilters(params);
    }

    @Override
    protected void onPostExecute(List<RadarWJSShortNameData> filters) {
        handleFilters(filters);
    }

    @Override
    protected void onProgressUpdate(Void... params) {
        reportProgress(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected List<RadarWJSShortNameData> fetchFilters(Void ... params) {
        try {
            List finalResult = this.fragment.filterStore.findUnselectedInSubscribeByType(RadarWJSShortNameData.TYPE_OTHER);
            // When the store has rows of this type but none unselected, no request is made and
            // null is returned.
            if (finalResult == null || finalResult.size() <= 0) {
                if (this.fragment.filterStore.isEmptyByType(RadarWJSShortNameData.TYPE_OTHER)) {
                    return RadarApi.fetchShortNames(this.fragment.context, RadarWJSShortNameData.TYPE_OTHER);
                }
            } else {
                Logger.log("tag", finalResult.size() + "=====================");
                return finalResult;
            }
        } catch (Exception exp) {
            // Any failure from the store or the request also ends in null.
            exp.printStackTrace();
        }
        return null;
    }

    protected void reportProgress(Void ... params) {
        super.onProgressUpdate(params);
    }

    protected void handleFilters(List<RadarWJSShortNameData> filters) {
        try {
            super.onPostExecute(filters);
            // UI work is skipped once the fragment is no longer attached.
            if (this.fragment.isAdded() && !this.fragment.isDetached()) {
                // Cleared on every result; the grid is rebuilt only when filters is non-empty.
                this.fragment.unselectedFilters.clear();
                if (filters != null && filters.size() > 0) {
                    this.fragment.unselectedFilters.addAll(filters);
                    this.fragment.fillReadonlyGrid(this.fragment.toBeSelectedGrid, this.fragment.unselectedFilters);
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
