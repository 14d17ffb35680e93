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
        // The index is taken before removal. Grid children must mirror alreadySelectList one to
        // one and in the same order, or the wrong view is removed.
        int selectedPosiont = activity.alreadySelectList.indexOf(data);
        activity.alreadySelectGrid.removeViewAt(selectedPosiont);
        activity.alreadySelectList.remove(data);
        activity.toBeSelectList.add(data);
        activity.showToBeSelectTypes(activity.toBeSelectGrid, activity.toBeSelectList);
        data.setIsSelectInMessageNotice(false);
        activity.shortNameDao.addOrUpdate(data);
        // The ids are joined after the removal, so the silent save leaves this eid out.
        activity.selectedEids = RadarApi.joinEids(activity.alreadySelectList);
        activity.saveNoticeSettings(false);
        // Builds the "eid" tag for this type and removes it through DeepLinkUtil, the reverse of
        // AddTagClickListener.
        String[] tagNames = DeepLinkUtil.buildTagNames(activity.context, "eid",
                data.getEid());// 雷达资讯id（雷达类型id） 删除
        DeepLinkUtil.deleteTagsAsync(activity.context, tagNames);

    }
}
