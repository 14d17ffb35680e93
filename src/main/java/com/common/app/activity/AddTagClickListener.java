package com.common.app.activity;

import android.view.View;

import com.common.app.common.RadarApi;
import com.common.app.common.util.DeepLinkUtil;
import com.common.app.entity.radar.RadarWJSShortNameData;

class AddTagClickListener implements android.view.View.OnClickListener{

    final SetingMessageNoticeActivity activity;
    AddTagClickListener(SetingMessageNoticeActivity _activity){
        activity = _activity;
    }

    public void onClick(View v) {
        RadarWJSShortNameData data = (RadarWJSShortNameData)v.getTag();
        activity.alreadySelectTypes.add(data);
        // The selected grid is rebuilt completely, while the unselected grid loses one view by
        // index.
        activity.fillEditableGrid(activity.alreadySelectGrid, activity.alreadySelectTypes, false);
        // The index is read before remove(int). The unselected grid's children must follow
        // toBeSelectTypes order.
        int selectedPosiont = activity.toBeSelectTypes.indexOf(data);
        activity.toBeSelectGrid.removeViewAt(selectedPosiont);
        activity.toBeSelectTypes.remove(selectedPosiont);
        data.setIsSelectInMessageNotice(true);
        activity.radarDataManager.save(data);
        // The ids are joined after the add, so the silent save includes this eid.
        activity.selectedTypesText = RadarApi.joinEids(activity.alreadySelectTypes);
        activity.saveNoticeSettings(false);
        // Builds the "eid" tag for this type and adds it through DeepLinkUtil, the reverse of
        // RemoveTagClickListener.
        String mAddToast = DeepLinkUtil.buildTag(activity.context, "eid",
                data.getEid());//添加 雷达资讯id（雷达类型id）
        DeepLinkUtil.addTag(activity.context, mAddToast);
    }
}
