/*
 * Opens a detail screen for a tapped message row and picks the target from the owning fragment's
 * tabType. Tab 0 starts SubscribeDetailAct with a Product whose cid is the message info. Tab 1
 * starts WebAct on an announcement page whose URL ends in that info. The listener reads the
 * fragment's listView and tabType at click time, so it follows whatever those fields hold at that
 * moment.
 */
package com.common.app.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.common.app.activity.SubscribeDetailAct;
import com.common.app.activity.WebAct;
import com.common.app.entity.MessageItem;
import com.common.app.entity.market.Product;

/**
 * 消息列表条目点击监听类
 * 
 */
class EyeShotItemClickListener implements AdapterView.OnItemClickListener {

	final EyeShotListFragment fragment;

	EyeShotItemClickListener(EyeShotListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Header rows come before data rows. With one header, a tap at position 0 gives 0 - 1 = -1
		// and is ignored. getItem then takes the raw position, headers included, from the parent's
		// adapter.
		if ((position - fragment.listView.getHeaderViewsCount()) >= 0) {

			Log.e("tag", fragment.tabType + "==========mySwitchTab");
			if (fragment.tabType == 0) {
				MessageItem message = (MessageItem) parent.getAdapter().getItem(
						position);
				Product product = new Product();
				product.setCid(message.getInfo());
				Log.e("tag", message.getInfo() + "==========mySwitchTab");
				Intent intent = new Intent();
				intent.setClass(fragment.getActivity(),
						SubscribeDetailAct.class);
				intent.putExtra("product", product);
				fragment.startActivity(intent);

			} else if (fragment.tabType == 1) {

				MessageItem message = (MessageItem) parent.getAdapter().getItem(
						position);

				Intent intent = new Intent(fragment.getActivity(), WebAct.class);

				intent.putExtra("title", "公告详情");
				intent.putExtra("url",
						"http://www.portal.example//plus/view.php?aid="
								+ message.getInfo());

				fragment.startActivity(intent);

			} else if (fragment.tabType == 2) {
			}
		}
	}
}
