/*
 * Fetches one page of announcements in the background and shows them in the activity's
 * pull-to-refresh list. doInBackground hands off to loadAnnouncements, which posts the filter
 * (type id, optional eid, tab index, page, page size 20) and parses the JSON reply. onPostExecute
 * then passes that result to showAnnouncements. The activity's selectedEid, tabIndex and page are
 * read during the background step, so callers set them before calling execute.
 */
package com.common.app.activity;

import com.common.app.common.PullRefreshHelper;
import com.common.app.common.util.StringUtil;
import com.common.app.entity.AnnouncementItem;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.image.AsyncLoadTask;
import com.common.app.net.HttpHelper;

import java.util.LinkedHashMap;
import java.util.Map;

class AnnouncementLoadTask extends AsyncLoadTask {
    final AnnouncementAct activity;

    AnnouncementLoadTask(AnnouncementAct activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadAnnouncements((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showAnnouncements((YBResponse4List<AnnouncementItem>) result);
    }

    protected YBResponse4List<AnnouncementItem> loadAnnouncements(Void... params)  {
        YBResponse4List<AnnouncementItem> response = null;
        try {
            Map<String, String> postParams = new LinkedHashMap<String, String>();
            postParams.put("typeid", "8");
            // The eid parameter is sent only when an eid is chosen; an empty value or "-1" leaves
            // it out of the request.
            if (!StringUtil.isEmpty(activity.selectedEid) && !"-1".equals(activity.selectedEid)) {
                postParams.put("eid", activity.selectedEid);
            }
            postParams.put("announceType", activity.tabIndex + "");
            postParams.put("page", activity.page + "");
            postParams.put("number", "20");
            String result = HttpHelper.post(activity.context, "http://api.portal.example/getArticleList.php", postParams);
            response = YBResponse4List.fromJson(result, AnnouncementItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void showAnnouncements(YBResponse4List<AnnouncementItem> response) {
        super.onPostExecute(response);
        // Both refresh indicators are stopped before the response is checked, so a null or failed
        // response still ends the refresh animation.
        activity.refreshListView.onPullDownRefreshComplete();
        activity.refreshListView.onPullUpRefreshComplete();
        PullRefreshHelper.updateLastUpdatedLabel(activity.refreshListView);
        if(response != null) {
            if (response.getSuccess() == 1 && response.getData() != null) {
                // The second argument to setData is true only for page 1; for example, a refresh
                // that reset page to 1 passes true, while loading page 3 passes false.
                if(activity.page == 1) {
                    activity.listAdapter.setData(response.getData(), true);
                } else {
                    activity.listAdapter.setData(response.getData(), false);
                }
            }
        }
    }

}
