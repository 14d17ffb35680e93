/*
 * Backs an editable list of products. It keeps its own copy of the given list, binds each row's
 * name, code and short name, and attaches a PinTopClickListener to each row's top button.
 * setProducts replaces the contents and refreshes the view. removeProduct and insertProduct only
 * change the list, so their caller must call notifyDataSetChanged, as PinTopClickListener does.
 */
package com.common.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.entity.market.Product;

import java.util.ArrayList;
import java.util.List;

public class OptionalEditAdapter extends BaseAdapter{

	/**
	 * This is the adapter's own copy, so later changes to the list passed in do not show here, and
	 * a null list leaves it empty.
	 */
	List<Product> products = new ArrayList<Product>();
	Context context;

	public OptionalEditAdapter(Context context, List<Product> mlist) {
		this.context = context;
		if (mlist != null) {
			products.addAll(mlist);
		}
	}

	public void setProducts(List<Product> mlist){
		this.products.clear();
		if (mlist != null) {
			products.addAll(mlist);
		}
		this.notifyDataSetChanged();
	}

	public List<Product> getProducts() {
		return products;
	}
	
	public void removeProduct(Product product){
		products.remove(product);
	}
	
	/**
	 * to must be between 0 and the current size, or add throws IndexOutOfBoundsException; 0 puts
	 * the product first.
	 */
	public void insertProduct(Product product,int to){
		products.add(to, product);
	}
	@Override
	public int getCount() {
		return this.products.size();
	}

	public Product getProduct(int index){
		return this.products.get(index);
	}
	@Override
	public Object getItem(int position) {
		return getProduct(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OptionalViewHolder holder;
		if (convertView == null) {
			holder = new OptionalViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_edit_optional, parent,false);
			holder.itemView = (TextView) convertView.findViewById(R.id.tv_item);
			holder.valueView = (TextView) convertView.findViewById(R.id.tv_item_value);
			holder.nameView  = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.topButton = (ImageView) convertView.findViewById(R.id.option_top);
			holder.dragHandle = (ImageView) convertView.findViewById(R.id.option_drag_handle);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.option_delete);
			convertView.setTag(holder);
		}else {
			holder = (OptionalViewHolder) convertView.getTag();
		}
		
		Product product = products.get(position);
		holder.itemView.setText(product.getCname());
		String code = product.getCode();
		// An empty code shows an empty valueView.
		if (!TextUtils.isEmpty(code)) {
			holder.valueView.setText(code);
		} else {
			holder.valueView.setText("");
		}
		holder.nameView.setText(product.getSname());
		// A new listener is attached on every bind, so a recycled row pins the product it now
		// shows, not the one it showed before.
		holder.topButton.setOnClickListener(new PinTopClickListener(OptionalEditAdapter.this, product));
		return convertView;
	}

	class OptionalViewHolder{
		TextView itemView,valueView,nameView;
		ImageView topButton,dragHandle,deleteButton;
	}
	
}
