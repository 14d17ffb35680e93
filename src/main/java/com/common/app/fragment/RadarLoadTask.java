/*
 * Loads the TYPE_OTHER short-name entries not yet selected in the radar off the main thread and
 * shows them in the fragment's to-be-selected grid. The background step reads them from the
 * fragment's DAO and calls RadarApi only when the DAO holds nothing of that type; the main-thread
 * step refills unselectedWjs and redraws the grid if the fragment is still attached. Each
 * lifecycle override hands its work to a named protected method.
 */
package com.common.app.fragment;

import android.os.AsyncTask;

import com.common.app.common.Logger;
import com.common.app.common.RadarApi;
import com.common.app.entity.radar.RadarWJSShortNameData;

import java.util.List;

class RadarLoadTask extends AsyncTask<Void, Void, List<RadarWJSShortNameData>> {
    final RadarFragment fragment;

    RadarLoadTask(RadarFragment radarFragment) {
        this.fragment = radarFragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<RadarWJSShortNameData> doInBackground(Void... params) {
        return loadRadarList(params);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        updateProgress(values);
    }

    @Override
    protected void onPostExecute(List<RadarWJSShortNameData> radarWJSDatas) {
        showRadarList(radarWJSDatas);
    }

    /**
     * [loadRadarList 讯查数据]
     */
    protected List<RadarWJSShortNameData> loadRadarList(Void... params) {
        try {
            List<RadarWJSShortNameData> data = fragment.radarWjsDao.findUnselectedInRadarByType(RadarWJSShortNameData.TYPE_OTHER);
            if (data != null && data.size() > 0) {
                Logger.log("tag", data.size() + "=====================");
                return data;
            } else {
                // If entries of this type exist but all are already selected, the DAO is not
                // empty, so no fetch is made and null is returned.
                if (fragment.radarWjsDao.isEmptyByType(RadarWJSShortNameData.TYPE_OTHER)) {
                    return RadarApi.fetchShortNames(fragment.context, RadarWJSShortNameData.TYPE_OTHER);
                }
            }
        } catch (Exception e) {
            // Any local or remote failure is printed and the method falls through to null, which
            // leaves unselectedWjs empty in showRadarList.
            e.printStackTrace();
        }
        return null;
    }

    protected void updateProgress(Void... values) {
        super.onProgressUpdate(values);
    }

    /**
     * [showRadarList 展示讯查信息]
     */
    protected void showRadarList(List<RadarWJSShortNameData> radarWJSDatas) {
        try {
            super.onPostExecute(radarWJSDatas);
            // The fragment may have left its activity while the task ran, so its lists and views
            // are left untouched then.
            if (!fragment.isAdded() || fragment.isDetached()) {
                // 说明已经detach了...
                return;
            }
            fragment.unselectedWjs.clear();
            if (radarWJSDatas != null && radarWJSDatas.size() > 0) {
                fragment.unselectedWjs.addAll(radarWJSDatas);
            }
            fragment.fillWjsGridReadOnly(fragment.toBeSelectGrid, fragment.unselectedWjs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
