/*
 * Forwards a tap on a row's detail view to the adapter's SubscribeItemListener as onProductClick,
 * with the product bound to that row.
 */
package com.common.app.adapter;

import android.view.View;

import com.common.app.entity.market.Product;

final class SubscribeProductClickListener implements View.OnClickListener{

    private SubscribeCalendarAdapter adapter;
    private Product product;
    
    public SubscribeProductClickListener(SubscribeCalendarAdapter adapter, Product product) {
        this.adapter = adapter;
        this.product = product;
    }
    
	@Override
	public void onClick(View v) {
		adapter.listener.onProductClick(product);
	}
}
