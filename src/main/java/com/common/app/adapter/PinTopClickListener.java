/*
 * Moves the tapped product to the top of OptionalEditAdapter's list, refreshes the list, then
 * saves the whole order with ProductDao. The toast shows only if saveAllOrdered returns true; the
 * on-screen reorder stays either way.
 */
package com.common.app.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import com.common.app.dao.ProductDao;
import com.common.app.entity.market.Product;

final class PinTopClickListener implements View.OnClickListener{

    private OptionalEditAdapter adapter;
    private Product product;
    
	public PinTopClickListener(OptionalEditAdapter adapter, Product product) {
		this.adapter = adapter;
		this.product = product;
	}

	@SuppressLint("ShowToast") 
	@Override
	public void onClick(View v) {
		adapter.removeProduct(product);
		adapter.insertProduct(product, 0);
		adapter.notifyDataSetChanged();
		ProductDao dao = new ProductDao(adapter.context);
		if (dao.saveAllOrdered(adapter.products)) {
			Toast.makeText(adapter.context, product.getCname()+ "置顶成功", Toast.LENGTH_SHORT).show();
		}
	}
	
}
