package com.common.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.entity.market.Product;
import com.common.app.view.UserProductListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Left, fixed column of the product tables: name, short name and code of each product. It keeps
 * its own copy of the rows, so callers may pass it any list, its own rows included.
 */
public class ProductAdapter extends ArrayAdapter<Product> {

	List<Product> products;
	Context context;

	public ProductAdapter(Context context, int resource, List<Product> objects) {
		this(context, resource, new ArrayList<Product>(), objects);
	}

	private ProductAdapter(Context context, int resource, List<Product> own, List<Product> objects) {
		super(context, resource, own);
		this.products = own;
		this.context = context;
		if (objects != null) {
			own.addAll(objects);
		}
	}

	/**
	 * Shows the given rows; a null list is ignored.
	 */
	public void setItems(List<Product> items) {
		if (items == null) {
			return;
		}
		List<Product> copy = new ArrayList<Product>(items);
		products.clear();
		products.addAll(copy);
		notifyDataSetChanged();
	}

	public void updateProducts(List<Product> items) {
		setItems(items);
	}

	/**
	 * Shows the given rows and makes the list view tall enough for all of them, as it sits in a
	 * scroll view.
	 */
	public void updateData(List<Product> items, UserProductListView listView) {
		setItems(items);
		fitListHeight(listView, products.size());
	}

	/**
	 * Sets the view's height to rows × (row height + divider).
	 */
	static void fitListHeight(View listView, int rows) {
		if (listView == null || listView.getLayoutParams() == null) {
			return;
		}
		Resources res = listView.getResources();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = rows * (res.getDimensionPixelSize(R.dimen.product_item_height)
				+ res.getDimensionPixelSize(R.dimen.common_divider_h));
		listView.setLayoutParams(params);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_product_left, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_item);
			holder.shortNameText = (TextView) convertView.findViewById(R.id.tv_item_name);
			holder.codeText = (TextView) convertView.findViewById(R.id.tv_item_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = products.get(position);
		holder.nameText.setText(product.getCname());
		holder.shortNameText.setText(product.getSname());
		holder.codeText.setText(product.getCode());
		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
		TextView shortNameText;
		TextView codeText;
	}
}
