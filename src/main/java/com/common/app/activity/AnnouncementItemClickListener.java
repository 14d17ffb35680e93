/*
 * Opens a tapped announcement in WebAct, titled "announcement details", with a URL built from the
 * item's aid.
 */
package com.common.app.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.common.app.entity.AnnouncementItem;

class AnnouncementItemClickListener implements AdapterView.OnItemClickListener {
    final AnnouncementAct activity;

    AnnouncementItemClickListener(AnnouncementAct activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions below the list's header count belong to header views, not data, so taps on
        // them are ignored; for example, with one header, position 0 does nothing and position 1
        // opens the first item.
        int startPosition = activity.listView.getHeaderViewsCount();
        if(position >= startPosition){
            AnnouncementItem item = (AnnouncementItem)parent.getAdapter().getItem(position);
            Intent intent = new Intent(activity.context, WebAct.class);
            intent.putExtra("title", "公告详情");
            intent.putExtra("url", "http://www.portal.example//plus/view.php?aid=" + item.getAid());
            activity.startActivity(intent);
        }
    }
}
