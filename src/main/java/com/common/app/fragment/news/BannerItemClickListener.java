/*
 * Opens the tapped banner article in WebAct with a fixed title and a fixed article address
 * followed by the item's aid. position is the wrapped index that
 * BannerPagerAdapter.instantiateItem computes, and the activity is started through the adapter's
 * fragment field.
 */
package com.common.app.fragment.news;

import android.content.Intent;
import android.view.View;

import com.common.app.activity.WebAct;
import com.common.app.entity.HomeNewsItem;

class BannerItemClickListener implements View.OnClickListener {
    final TopInformationFragment.BannerPagerAdapter owner;
    final int position;

    BannerItemClickListener(TopInformationFragment.BannerPagerAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        HomeNewsItem item = owner.newsItems.get(position);
        // A null entry makes the tap do nothing.
        if (item != null) {
            Intent intent = new Intent(owner.fragment.getActivity(),
                    WebAct.class);
            intent.putExtra("title", "资讯详情");
            intent.putExtra("url", "http://www.portal.example//plus/view.php?aid="
                    + item.getAid());
            owner.fragment.startActivity(intent);
        }
    }
}
