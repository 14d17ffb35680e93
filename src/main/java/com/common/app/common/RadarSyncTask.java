/*
 * Runs in the background to keep the local store of short names in step with the server for
 * TYPE_GONGGAO and then TYPE_OTHER. For each type it fetches through RadarApi.requestShortNames
 * when that type's local rows are empty or when at least an hour has passed since SettingStore's
 * last load time, and a non-empty fetch resets that time. An empty table is filled with every
 * fetched entry marked through RadarApi.markAllSelected. A filled table gets new eids added,
 * matching rows' snames updated and rows missing from the fetch deleted. doInBackground and
 * onPostExecute forward to syncRadar and finishSync, and the result is always null.
 */
package com.common.app.common;

import android.content.Context;

import com.common.app.common.util.StringUtil;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.radar.RadarWJSShortNameData;
import com.common.app.image.AsyncLoadTask;
import com.common.app.settings.SettingStore;

import java.util.List;

/**
 * 拉取雷达简称列表,并同步到本地缓存
 */
final class RadarSyncTask extends AsyncLoadTask {
    /**
     * Used for every DAO, API and SettingStore call made by the task.
     */
    final Context context;

    RadarSyncTask(Context context){
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // syncRadar reads none of the parameters.
        return syncRadar((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        // syncRadar always returns null, so o is null here.
        finishSync((Void) o);
    }

    protected Void syncRadar(Void... p) {

        try {
            RadarWJSShortNameDao dao = new RadarWJSShortNameDao(context);

            /** 判断是否需要刷新(距上次加载超过一小时)  */
            boolean needRefresh = System.currentTimeMillis() - SettingStore.getInstance(context).getLastLoadTime() >= 3600000L ? true : false;

            // needRefresh is computed once before both types, so resetting the load time after the
            // first fetch does not stop the second type from refreshing; e.g. a last load exactly
            // 3,600,000 ms ago gives 3600000 >= 3600000, so a refresh is due.
            if (dao.isEmptyByType(RadarWJSShortNameData.TYPE_GONGGAO) || needRefresh) {
                List<RadarWJSShortNameData> dataList = RadarApi.requestShortNames(context, RadarWJSShortNameData.TYPE_GONGGAO);
                // A null or empty fetch leaves local rows and the load time untouched, so a later
                // run tries again.
                if (dataList != null && dataList.size() > 0){
                    SettingStore.getInstance(context).setLastLoadTime(System.currentTimeMillis());
                    // A table that is empty at this check goes to the else branch and is filled
                    // whole, even when the hour has passed.
                    if(needRefresh && !dao.isEmptyByType(RadarWJSShortNameData.TYPE_GONGGAO)){
                        List<RadarWJSShortNameData> localDataList = dao.findByType(RadarWJSShortNameData.TYPE_GONGGAO);
                        if(localDataList != null && localDataList.size() > 0){
                            int i = 0;
                            boolean find;
                            for(RadarWJSShortNameData oldData : localDataList){
                                find = false;
                                // The counter lets this insertion pass run only once, for the
                                // first stored row: each fetched eid with no stored row of this
                                // type is saved, typed and marked selected. These new rows are not
                                // in localDataList, so the deletion check below never sees them.
                                if(i==0){
                                    for (RadarWJSShortNameData newData : dataList) {
                                        RadarWJSShortNameData oldEidData = dao.findByEidAndType(RadarWJSShortNameData.TYPE_GONGGAO,newData.getEid());
                                        if(oldEidData == null){
                                            newData.setType(RadarWJSShortNameData.TYPE_GONGGAO);
                                            dao.addOrUpdate(RadarApi.markAllSelected(newData));
                                        }
                                    }
                                    i++;
                                }
                                for (RadarWJSShortNameData newData : dataList) {
                                    // Because of the break, only the first fetched entry with the
                                    // same eid updates the stored row, and only its sname is
                                    // changed.
                                    if(StringUtil.valueOrDefault(newData.getEid(),"-1").equals(oldData.getEid())){
                                        oldData.setSname(StringUtil.valueOrDefault(newData.getSname(),oldData.getSname()));
                                        find = true;
                                        dao.addOrUpdate(oldData);
                                        break;
                                    }
                                }

                                // A stored row whose eid matches no fetched entry is removed, so
                                // the table ends up following the server list.
                                if(!find){
                                    dao.deleteByEidAndType(oldData);
                                }

                            }
                        }
                    }else{
                        // Every path into this branch found the table empty at the check above, so
                        // all fetched entries are stored as new.
                        for (RadarWJSShortNameData data : dataList) {
                            data.setType(RadarWJSShortNameData.TYPE_GONGGAO);
                            dao.addOrUpdate(RadarApi.markAllSelected(data));
                        }
                    }

                }
            }
            // Both types share one try block, so an exception while syncing the first type also
            // skips this one.
            if (dao.isEmptyByType(RadarWJSShortNameData.TYPE_OTHER) || needRefresh) {
                List<RadarWJSShortNameData> dataList = RadarApi.requestShortNames(context, RadarWJSShortNameData.TYPE_OTHER);
                if (dataList != null && dataList.size() > 0) {
                    SettingStore.getInstance(context).setLastLoadTime(System.currentTimeMillis());
                    if(needRefresh && !dao.isEmptyByType(RadarWJSShortNameData.TYPE_OTHER)){
                        List<RadarWJSShortNameData> localDataList = dao.findByType(RadarWJSShortNameData.TYPE_OTHER);
                        if(localDataList != null && localDataList.size() > 0){
                            int i = 0;
                            boolean find;
                            for(RadarWJSShortNameData oldData : localDataList){
                                find = false;
                                if(i==0){
                                    for (RadarWJSShortNameData newData : dataList) {
                                        RadarWJSShortNameData oldEidData = dao.findByEidAndType(RadarWJSShortNameData.TYPE_OTHER,newData.getEid());
                                        if(oldEidData == null){
                                            newData.setType(RadarWJSShortNameData.TYPE_OTHER);
                                            dao.addOrUpdate(RadarApi.markAllSelected(newData));
                                        }
                                    }
                                    i++;
                                }
                                for (RadarWJSShortNameData newData : dataList) {
                                    if(StringUtil.valueOrDefault(newData.getEid(),"-1").equals(oldData.getEid())){
                                        oldData.setSname(StringUtil.valueOrDefault(newData.getSname(),oldData.getSname()));
                                        find = true;
                                        dao.addOrUpdate(oldData);
                                        break;
                                    }
                                }

                                if(!find){
                                    dao.deleteByEidAndType(oldData);
                                }

                            }
                        }
                    }else{
                        for (RadarWJSShortNameData data : dataList) {
                            data.setType(RadarWJSShortNameData.TYPE_OTHER);
                            dao.addOrUpdate(RadarApi.markAllSelected(data));
                        }
                    }
                }
            }

        } catch (Exception e) {
            // After any failure the task still returns null.
            e.printStackTrace();
        }
        return null;
    }

    protected void finishSync(Void param) {
        super.onPostExecute(param);
    }
}
