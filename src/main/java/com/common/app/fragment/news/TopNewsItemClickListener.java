/*
 * Opens a tapped news row in WebAct with a fixed title and a fixed article address followed by the
 * item's aid, the same target BannerItemClickListener builds for banner pages.
 */
package com.common.app.fragment.news;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.common.app.activity.WebAct;
import com.common.app.entity.HomeNewsItem;

class TopNewsItemClickListener implements AdapterView.OnItemClickListener {
    final TopInformationFragment owner;

    TopNewsItemClickListener(TopInformationFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps on the banner header have positions below the header count and are ignored. The
        // list's header-wrapping adapter returns the row's item for the same position.
        if (position >= owner.contentList.getHeaderViewsCount()) {
            HomeNewsItem item = (HomeNewsItem) parent.getAdapter().getItem(position);
            Intent intent = new Intent(owner.getActivity(), WebAct.class);
            intent.putExtra("title", "资讯详情");
            intent.putExtra("url", "http://www.portal.example//plus/view.php?aid="
                    + item.getAid());
            owner.startActivity(intent);
        }
    }
}
