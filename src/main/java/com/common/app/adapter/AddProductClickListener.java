/*
 * Handles a tap on the add icon of a search result row. If the product is not yet self-selected,
 * it is saved through both DAOs of SearchProductAdapter, and the icon and the product's flag are
 * switched to added. When a user was found, an AddSelectTask then sends the product's cid to the
 * server.
 */
package com.common.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.SerachProduct;

final class AddProductClickListener implements View.OnClickListener{

    private SearchProductAdapter adapter;
    private Product product;
    private ImageView view;
    
    public AddProductClickListener(SearchProductAdapter adapter, Product product, ImageView view) {
		this.adapter = adapter;
		this.product = product;
		this.view = view;
	}
	
	@Override
	public void onClick(View v) {
		// A product already marked selected only gets a toast, and nothing is stored or sent.
		if(!product.isSelect()){
		    
		    adapter.selfSelectDao.addOrUpdate(product);
			SerachProduct serach = new SerachProduct();
			serach.setCid(product.getCid());
			serach.setCname(product.getCname());
			serach.setSname(product.getSname());
			serach.setCode(product.getCode());
			adapter.searchProductDao.addOrUpdate(serach);
			Toast.makeText(adapter.context, product.getCname()+ "已成功添加至自选", Toast.LENGTH_SHORT).show();
			view.setImageResource(R.drawable.added_product);
			product.setIsSelect(true);
			if(null != adapter.userInfo)
			{
			    adapter.new AddSelectTask().execute(String.valueOf(product.getCid()));	            
			}
		}else {
			Toast.makeText(adapter.context, product.getCname()+ "已是自选藏品", Toast.LENGTH_SHORT).show();
		}
    }
}
