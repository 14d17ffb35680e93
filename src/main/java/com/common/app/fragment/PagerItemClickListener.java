/*
 * Opens a tapped banner ad in WebAct with the ad's title and url. The item is looked up by the
 * index captured when instantiateItem created the page.
 */
package com.common.app.fragment;

import android.content.Intent;
import android.view.View;

import com.common.app.activity.WebAct;
import com.common.app.common.util.StringUtil;
import com.common.app.entity.HomeNewsItem;

class PagerItemClickListener implements View.OnClickListener {
    final HomeFragment.HomePagerAdapter pagerAdapter;
    final int position;
    PagerItemClickListener(HomeFragment.HomePagerAdapter homepageradapter, int i) {
        pagerAdapter = homepageradapter;
        position = i;
    }

    @Override
    public void onClick(View v) {
        HomeNewsItem news = pagerAdapter.newsItems.get(position);
        if (news != null) {
            Intent ite = new Intent(pagerAdapter.homeFragment.getActivity(), WebAct.class);
            String url = news.getUrl();
            // An ad without a url, as judged by StringUtil.isEmpty, does nothing when tapped.
            if (!StringUtil.isEmpty(url)) {
                ite.putExtra("title", news.getTitle());
                ite.putExtra("url", url);
                pagerAdapter.homeFragment.startActivity(ite);
            }
        }
    }
}
