/*
 * Opens a tapped news row of the home list in WebAct, with a detail title and an address built
 * from the item's aid.
 */
package com.common.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.common.app.activity.WebAct;
import com.common.app.entity.HomeNewsItem;

/**
 * 首页listview item点击监听
 */
class HomeItemClickListener implements AdapterView.OnItemClickListener {
    final HomeFragment homeFragment;

    HomeItemClickListener(HomeFragment homefragment) {
        homeFragment = homefragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The banner and navigation headers take up the first list positions, and taps on them are
        // ignored. Because parent.getAdapter includes the headers, the same position then indexes
        // the news item directly.
        if (position < homeFragment.listView.getHeaderViewsCount()) {
            return;
        }
        // 新闻
        Object check = parent.getAdapter().getItem(position);
        if (check != null) {
            HomeNewsItem news = (HomeNewsItem) check;
            Intent ite = new Intent(homeFragment.getActivity(), WebAct.class);
            ite.putExtra("title", "资讯详情");
            ite.putExtra("url", "http://www.appnews.example//plus/view.php?aid=" + news.getAid());
            homeFragment.getActivity().startActivity(ite);
        }
    }
}
