/*
 * Forwards a tap on a child row's notice icon to the adapter's listener as onBuyClick. It passes
 * the product, that icon and the group and child positions captured when the row was bound. In the
 * notice screen this starts the unsubscribe task for that product.
 */
package com.common.app.fragment.subscribe;

import android.view.View;

import com.common.app.entity.market.Product;

class ChildActionClickListener implements View.OnClickListener {

    final SubscribeNoticeFragment.NoticeExpandableAdapter adapter;
    final Product product;
    final SubscribeNoticeFragment.NoticeExpandableAdapter.ChildHolder holder;
    final int groupIndex;
    final int childIndex;

    ChildActionClickListener(SubscribeNoticeFragment.NoticeExpandableAdapter adapter, Product data, SubscribeNoticeFragment.NoticeExpandableAdapter.ChildHolder childHolder, int groupIndex, int childIndex) {
        this.adapter = adapter;
        this.product = data;
        this.holder = childHolder;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onBuyClick(product, holder.noticeView, groupIndex, childIndex);
    }
}
