/*
 * Works out which types count as selected and redraws RadarFragment's chosen-types grid with them.
 * doInBackground prefers the DAO's selected rows, then falls back to the fragment's own
 * selectedTypes or to a RadarApi fetch. onPostExecute copies the result into selectedTypes and
 * rebuilds alreadySelectGrid without delete buttons.
 */
package com.common.app.fragment;

import android.os.AsyncTask;

import com.common.app.common.Logger;
import com.common.app.common.RadarApi;
import com.common.app.entity.radar.RadarTypeData;

import java.util.ArrayList;
import java.util.List;

class RadarTypeLoadTask extends AsyncTask<Void, Void, List<RadarTypeData>> {
    final RadarFragment fragment;

    RadarTypeLoadTask(RadarFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected List<RadarTypeData> doInBackground(Void... params) {
        List<RadarTypeData> types = fragment.radarTypeDao.findSelectedInRadar();
        // When the database has no selected types: if the unselected list is not empty, the
        // in-memory selection is kept. Only when both are empty are the types fetched from
        // RadarApi.
        if (types == null || types.size() <= 0) {
            if (fragment.typeList.size() != 0) {
                types = fragment.selectedTypes;//异动类型指定数据
            } else {
                types = RadarApi.fetchRadarTypes(fragment.context);//查询选中的异动数据
            }
        }

        return types;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(List<RadarTypeData> types) {
        try {
            super.onPostExecute(types);
            if (!fragment.isAdded() || fragment.isDetached()) {
                return;
            }

            // A null result throws here, inside the try, and is only printed. selectedTypes is
            // then left as it was.
            Logger.log("tag", "list===size" + types.size());

            // 结果可能就是 selectedTypes 本身，先复制再清空
            List<RadarTypeData> loaded = new ArrayList<RadarTypeData>(types);
            fragment.selectedTypes.clear();
            fragment.selectedTypes.addAll(loaded);
            fragment.fillTypeGrid(fragment.alreadySelectGrid, fragment.selectedTypes, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
