/*
 * Forwards a tap on a child row's detail view to the adapter's listener as onProductClick with the
 * product captured at bind time, which opens its detail screen.
 */
package com.common.app.fragment.subscribe;

import android.view.View;

import com.common.app.entity.market.Product;

class DetailClickListener implements View.OnClickListener {
    final SubscribeNoticeFragment.NoticeExpandableAdapter adapter;
    final Product product;

    DetailClickListener(SubscribeNoticeFragment.NoticeExpandableAdapter adapter, Product data) {
        this.adapter = adapter;
        this.product = data;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onProductClick(product);
    }
}
