/*
 * Row callbacks for the product list: open a product, or act on it from its image.
 */
package com.common.app.fragment.subscribe;

import android.widget.ImageView;

import com.common.app.entity.market.Product;

public interface SubscribeItemListener
{
	void onProductClick(Product product);

	void onBuyClick(Product product, ImageView date, int imgId, int position);
}
