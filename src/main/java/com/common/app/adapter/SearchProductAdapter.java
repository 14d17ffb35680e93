/*
 * Lists search results with an add icon on each row. The three-argument constructor opens the
 * self-select and search DAOs and reads the current user once. getView binds each product and
 * attaches an AddProductClickListener, which reads these package fields and starts AddSelectTask
 * to report the addition to the server.
 */
package com.common.app.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.UserApi;
import com.common.app.dao.ProductDao;
import com.common.app.dao.SerachProductDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.YBResponse;

import java.util.List;

public class SearchProductAdapter extends ArrayAdapter<Product>{

	Context context;
	List<Product> products;
	ProductDao selfSelectDao;
	SerachProductDao searchProductDao;
	/**
	 * One holder field is shared by all rows; getView reassigns it on every call before using it.
	 */
	ProductViewHolder holder;
	private UserInfoDao userDao = null;
    UserInfo userInfo = null;
	/**
	 * Sets none of the fields, so getView and the click listener need the three-argument
	 * constructor.
	 */
	public SearchProductAdapter(Context context, int resource) {
		super(context, resource);
	}
	
	public SearchProductAdapter(Context context, int resource,List<Product> pros) {
		super(context, resource, pros);
		this.context = context;
		this.products = pros;
		userDao = new UserInfoDao(context.getApplicationContext());
		this.selfSelectDao = new ProductDao(context.getApplicationContext());
		this.searchProductDao = new SerachProductDao(context.getApplicationContext());
		// The user is read only here, so a login or logout that happens later is not seen by this
		// adapter.
		userInfo = userDao.findCurrent();
	}
	
	
	/**
	 * Loads the whole self-select list and compares the cid of its first entry. With stored cids 7
	 * and 3, isFirstSelected(7) is true and isFirstSelected(3) is false; an empty list gives
	 * false.
	 */
	public boolean isFirstSelected(long cid)
	{
	    List<Product> selfSelect = selfSelectDao.findAll();
	    if(0 < selfSelect.size())
	    {
	        if(selfSelect.get(0).getCid() == cid)
	        {
	            return true;
	        }
	    }
	    return false;
	}
	
	@Override
	public View getView( int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(context, R.layout.layout_search_product_item, null);
			holder = new ProductViewHolder();
			holder.codeView = (TextView) view.findViewById(R.id.p_id);
			holder.nameView = (TextView) view.findViewById(R.id.p_name);
			holder.snameView = (TextView) view.findViewById(R.id.p_jys);
			view.setTag(holder);
		}else {
			holder = (ProductViewHolder) view.getTag();
		}
		
		final Product productData = products.get(position);
		ImageView imageView=(ImageView)view.findViewById(R.id.p_img);
		holder.codeView.setText(productData.getCode());
		holder.nameView.setText(productData.getCname());
		holder.snameView.setText(productData.getSname());
		
		Log.i("productData", "123productData.isSelect:"+productData.isSelect()+"___productData.getCname:"+productData.getCname());
		// Both branches set the image, so a recycled row never keeps the icon of its old product.
		if (productData.isSelect()) {
			imageView.setImageResource(R.drawable.added_product);
		}else {
			imageView.setImageResource(R.drawable.add_product);
		}
		imageView.setOnClickListener(new AddProductClickListener(SearchProductAdapter.this, productData, imageView));
		
		return view;
	}
	
	class ProductViewHolder{
		TextView codeView,nameView,snameView,extraView;
		ImageView imageView;
	}

	/**
	 * Sends one self-select request off the main thread, and execute must get the cid as its first
	 * argument. onPreExecute and onResponse do nothing here and can be overridden.
	 */
	protected class AddSelectTask extends AsyncTask<String, Object, YBResponse<Object>> {
        @Override
        protected void onPreExecute() {
            
        }

        @Override
        protected YBResponse<Object> doInBackground(String... params) {
            return this.requestSelect(params);
        }
        
        @Override
        protected void onPostExecute(YBResponse<Object> result) {
            this.onResponse(result);
        }
        
        protected void onResponse(YBResponse<Object> result) {
            
        }
        
        protected YBResponse<Object> requestSelect(String... params) {
            return UserApi.subscribeCollection(context, userInfo, params[0]);
        }
    }
}
