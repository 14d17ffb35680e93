/*
 * Moves a tapped tag from the unselected grid to the selected grid of the message notice settings.
 * It then stores the item's selected flag, rebuilds the selected eid string and saves the settings
 * without a toast. Last, it adds a push tag for that eid in the background.
 */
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
        // The tapped view must carry the item as its tag, and the item must be in toBeSelectList
        // for the index below to be valid.
        RadarWJSShortNameData data = (RadarWJSShortNameData)v.getTag();
        activity.alreadySelectList.add(data);
        activity.showSelectedTypes(activity.alreadySelectGrid, activity.alreadySelectList, false);
        // The index is read before remove(int). The unselected grid's children must follow
        // toBeSelectList order.
        int selectedPosiont = activity.toBeSelectList.indexOf(data);
        activity.toBeSelectGrid.removeViewAt(selectedPosiont);
        activity.toBeSelectList.remove(selectedPosiont);
        data.setIsSelectInMessageNotice(true);
        activity.shortNameDao.addOrUpdate(data);
        // selectedEids is rebuilt from the whole selected list before the save, so the save sends
        // the new selection.
        activity.selectedEids = RadarApi.joinEids(activity.alreadySelectList);
        activity.saveNoticeSettings(false);
        String[] tagNames = DeepLinkUtil.buildTagNames(activity.context, "eid",
                data.getEid());//添加 雷达资讯id（雷达类型id）
        DeepLinkUtil.addTagsAsync(activity.context, tagNames);
    }
}
