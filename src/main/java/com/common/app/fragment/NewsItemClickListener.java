/*
 * Opens WebAct for a tapped news row, passing the item's title and a fixed URL ending in the
 * item's aid as intent extras.
 */
package com.common.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.common.app.activity.WebAct;
import com.common.app.entity.HomeNewsItem;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
    final ReadFragment fragment;

    NewsItemClickListener(ReadFragment readFragment) {
        this.fragment = readFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions below the header count belong to ListView header views, which have no
        // HomeNewsItem, so taps on them are ignored.
        if (position >= fragment.listView.getHeaderViewsCount()) {
            HomeNewsItem homeNewsItem = (HomeNewsItem) parent.getAdapter().getItem(position);//这步java获取实际位置item
            //头部view，尾部都没计算进来，也就是header为ListView的header view和footer为ListView的footer view。
            Intent intent = new Intent(fragment.getActivity(), WebAct.class);
            intent.putExtra("title", homeNewsItem.getTitle());
            intent.putExtra("url", "http://www.news.example//plus/view.php?aid=" + homeNewsItem.getAid());
            fragment.startActivity(intent);
        }
    }
}
