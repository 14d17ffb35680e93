/*
 * Opens a tapped price row of HomePriceFragment in WebAct, passing the row's offer name as the
 * title and its offer link as the URL.
 */
package com.common.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.common.app.activity.WebAct;
import com.common.app.entity.HomePrice;

/**
 * 主页价格列表条目点击监听类
 *
 */
class HomePriceItemClickListener implements AdapterView.OnItemClickListener {

    final HomePriceFragment fragment;

    HomePriceItemClickListener(HomePriceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // With one header row, a tap at position 0 gives -1 and is skipped. getItem then takes the
        // raw position, headers included.
        if ((position - fragment.listView.getHeaderViewsCount()) >= 0) {
            HomePrice price = (HomePrice) parent.getAdapter().getItem(position);
            Intent intent = new Intent(fragment.getActivity(), WebAct.class);
            intent.putExtra("title", price.getOffer_name());
            intent.putExtra("url", price.getOffer_link());
            fragment.startActivity(intent);
        }
    }
}
