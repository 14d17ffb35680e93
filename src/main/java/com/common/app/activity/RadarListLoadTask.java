/*
 * Builds the announcement tag lists for the message notice screen. In the background it reads the
 * announcement-type items stored as selected, and fetches the remote short-name list when none are
 * stored. On the UI thread it merges them into alreadySelectList and moves items between the
 * selected and unselected lists to match the comma-separated selectedEids. Each moved item's flag
 * is written back through shortNameDao, and both grids are redrawn. selectedEids must be set
 * before the UI step runs.
 */
package com.common.app.activity;

import android.os.AsyncTask;

import com.common.app.common.Logger;
import com.common.app.common.RadarApi;
import com.common.app.entity.radar.RadarWJSShortNameData;

import java.util.ArrayList;
import java.util.List;

class RadarListLoadTask extends AsyncTask {

    final SetingMessageNoticeActivity activity;
    RadarListLoadTask(SetingMessageNoticeActivity _activity){
        activity = _activity;
    }

    protected Object doInBackground(Object[] params) {
        return loadRadarList((Void[])params);
    }

    protected void onPostExecute(Object result) {
        refreshRadarSelection((List<RadarWJSShortNameData>)result);
    }

    protected void onProgressUpdate(Object[] values) {
        reportProgress((Void[])values);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected List<RadarWJSShortNameData> loadRadarList(Void... params) {
        List<RadarWJSShortNameData> radarList = null;
        try {

            // A local hit skips the network; a null or empty local result falls back to RadarApi.
            // Any exception makes the task return null, which the UI step ignores.
            radarList = activity.shortNameDao.findSelectedInMessageNoticeByType(RadarWJSShortNameData.TYPE_GONGGAO);

            if (radarList != null && radarList.size() > 0) {
                Logger.info("tag", "" + radarList.size() + "=====================");
            }else{
                radarList = RadarApi.fetchShortNames(activity.context , RadarWJSShortNameData.TYPE_GONGGAO);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return radarList;
    }

    protected void reportProgress(Void... params) {
        super.onProgressUpdate(params);
    }

    protected void refreshRadarSelection(List<RadarWJSShortNameData> radarList) {
        super.onPostExecute(radarList);
        Logger.info("tag","" + (radarList != null) + "=====================" );
        if (radarList != null) {
            activity.alreadySelectList.addAll(radarList);
            // The loop works on a copy because items are removed from alreadySelectList inside
            // it. Iterating the list itself would throw ConcurrentModificationException.
            List<RadarWJSShortNameData> selectedCopy = new ArrayList<RadarWJSShortNameData>();
            selectedCopy.addAll(activity.alreadySelectList);

            // For "" split gives one empty element, not zero, so the mTem.length == 0 case below
            // arises only for input such as ",".
            String[] mTem = activity.selectedEids.split(",");
            Logger.info("tag", "" + activity.selectedEids + "==========notice_eid_list===========");
            for(RadarWJSShortNameData mRadarWJSShortNameData:selectedCopy){
                // an empty id list counts as a match
                boolean mRadar = mTem.length == 0;
                for(int i = 0;i < mTem.length;i ++){
                    if(mRadarWJSShortNameData.getEid().equals(mTem[i])){
                        mRadar = true;
                        break;
                    }
                }
                // Unmatched items move to the unselected list, except when selectedEids is exactly
                // "0", which keeps every merged item selected at this step. Example: with
                // selectedEids "12,15" and selected eids 12 and 20, item 20 moves to
                // toBeSelectList and 12 stays.
                if(!mRadar && !activity.selectedEids.equals("0")){
                    activity.alreadySelectList.remove(mRadarWJSShortNameData);
                    activity.toBeSelectList.add(mRadarWJSShortNameData);
                    mRadarWJSShortNameData.setIsSelectInMessageNotice(false);
                    activity.shortNameDao.addOrUpdate(mRadarWJSShortNameData);
                }
            }

            List<RadarWJSShortNameData> toBeSelectTypesCopy = new ArrayList<RadarWJSShortNameData>();
            toBeSelectTypesCopy.addAll(activity.toBeSelectList);
            // Second pass, in selectedEids order: for each id, the first unselected item with that
            // eid moves to the selected list. Working on a copy allows removing from
            // toBeSelectList inside the loop.
            for(int i = 0 ; i < mTem.length; i ++){
                for(RadarWJSShortNameData mRadarWJSShortNameData : toBeSelectTypesCopy){
                    if(mRadarWJSShortNameData.getEid().equals(mTem[i])){
                        activity.alreadySelectList.add(mRadarWJSShortNameData);
                        activity.toBeSelectList.remove(mRadarWJSShortNameData);
                        mRadarWJSShortNameData.setIsSelectInMessageNotice(true);
                        activity.shortNameDao.addOrUpdate(mRadarWJSShortNameData);
                        break;
                    }
                }
            }

            // For "0" the unselected list is replaced by the DAO's unselected announcement items,
            // not kept from memory.
            if(activity.selectedEids.equals("0")){
                activity.toBeSelectList = activity.shortNameDao.findUnselectedInMessageNoticeByType(RadarWJSShortNameData.TYPE_GONGGAO);
            }

            activity.showSelectedTypes(activity.alreadySelectGrid, activity.alreadySelectList, false);
            activity.showToBeSelectTypes(activity.toBeSelectGrid, activity.toBeSelectList);
        }
    }

}
