/*
 * Opens the tapped news item in WebAct with a fixed title and a URL built from the item's aid.
 * Taps whose position falls among the list's header views are ignored, since those positions hold
 * no news item.
 */
package com.common.app.fragment.news;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.common.app.activity.WebAct;
import com.common.app.entity.HomeNewsItem;

class NewsItemClickListener implements AdapterView.OnItemClickListener{
	final NewsListFragment owner;
	NewsItemClickListener(NewsListFragment owner){
		this.owner=owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position >= owner.listView.getHeaderViewsCount() ){
			HomeNewsItem homeNewsItem=(HomeNewsItem) parent.getAdapter().getItem(position);
			Intent intent = new Intent(owner.getActivity(), WebAct.class);
			intent.putExtra("title", "资讯详情");
			intent.putExtra("url", "http://www.news-host.example//plus/view.php?aid="+homeNewsItem.getAid());
			owner.startActivity(intent);
		}	
	}

}
