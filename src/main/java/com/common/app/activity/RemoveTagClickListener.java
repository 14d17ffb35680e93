package com.common.app.activity;

import android.view.View;

import com.common.app.common.RadarApi;
import com.common.app.common.util.DeepLinkUtil;
import com.common.app.entity.radar.RadarWJSShortNameData;

class RemoveTagClickListener  implements android.view.View.OnClickListener {

    final SetingMessageNoticeActivity activity;
    RemoveTagClickListener(SetingMessageNoticeActivity _activity){
        activity = _activity;
    }

    public void onClick(View v) {
        RadarWJSShortNameData data = (RadarWJSShortNameData)v.getTag();
        // The index is taken before removal. Grid children must mirror alreadySelectTypes one to
        // one and in the same order, or the wrong view is removed.
        int selectedPosiont = activity.alreadySelectTypes.indexOf(data);
        activity.alreadySelectGrid.removeViewAt(selectedPosiont);
        activity.alreadySelectTypes.remove(data);
        activity.toBeSelectTypes.add(data);
        SetingMessageNoticeActivity.fillReadOnlyGrid(activity, activity.toBeSelectGrid, activity.toBeSelectTypes);
        data.setIsSelectInMessageNotice(false);
        activity.radarDataManager.save(data);
        // The ids are joined after the removal, so the silent save leaves this eid out.
        activity.selectedTypesText = RadarApi.joinEids(activity.alreadySelectTypes);
        activity.saveNoticeSettings(false);
        // Builds the "eid" tag for this type and removes it through DeepLinkUtil, the reverse of
        // AddTagClickListener.
        String shareTemUrl = DeepLinkUtil.buildTag(activity.context, "eid",
                data.getEid());// 雷达资讯id（雷达类型id） 删除
        DeepLinkUtil.removeTag(activity.context, shareTemUrl);

    }
}
