/*
 * Binds products to rows showing names, code, price, rate and five-minute rate, with "--" for a
 * zero price or empty formatting and red, green or grey text by sign. Views are found through
 * ViewCache on each bind rather than through a holder object. updateProducts replaces the shared
 * list and seeds priceCache with the first price seen per code, which each bind passes to
 * ProductApi.flashPriceChange.
 */
package com.common.app.adapter.right;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.ProductApi;
import com.common.app.common.util.NumberFormatUtil;
import com.common.app.common.util.StringUtil;
import com.common.app.common.util.ViewCache;
import com.common.app.entity.market.Product;

import java.util.HashMap;
import java.util.List;

public class ProductRateAdapter extends ArrayAdapter<Product> {

	/**
	 * Code-to-price map, seeded once per code by updateProducts and handed to flashPriceChange on
	 * every bind.
	 */
	private HashMap<String, Double> priceCache = new HashMap<String, Double>();
	List<Product> products;
	Context context;

	public ProductRateAdapter(Context context, int resource,
	                          List<Product> objects) {
		super(context, resource, objects);
		this.products = objects;
		this.context = context;
	}

	/**
	 * Null input is ignored. If one price fails to parse, the seeding loop stops there, but the
	 * list is still replaced and the view refreshed.
	 */
	public void updateProducts(List<Product> products) {
		if (products != null && this.products != null) {
			try {
				for (Product p : products) {
					if (!priceCache.containsKey(p.getCode())){
						priceCache.put(p.getCode(), Double.parseDouble(p.getPrice()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.products.clear();
			if(products != null)
				this.products.addAll(products);
			this.notifyDataSetChanged();
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_rate5m_list, null);
		}
		Product product = products.get(position);
		TextView tvItem = (TextView) ViewCache.findViewCached(convertView, R.id.tv_item);
		TextView tvItemName  = (TextView) ViewCache.findViewCached(convertView, R.id.tv_item_name);
		TextView tvItemValue = (TextView) ViewCache.findViewCached(convertView, R.id.tv_item_value);

	 	TextView tvItem1 = (TextView) ViewCache.findViewCached(convertView, R.id.tv_item1);
		TextView tvItem2 = (TextView) ViewCache.findViewCached(convertView, R.id.tv_item2);
		TextView tvItem3 = (TextView) ViewCache.findViewCached(convertView, R.id.tv_item3);

		LinearLayout linRefresh = (LinearLayout) ViewCache.findViewCached(convertView, R.id.lin_refresh);

		// Runs before the zero-price check, so rows later shown as "--" are still passed to
		// flashPriceChange. A missing or non-numeric price is only logged.
		try {
			ProductApi.flashPriceChange(linRefresh,product.getCode(), Double.valueOf(Double.parseDouble(product.getPrice())), priceCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvItem.setText(product.getCname());
		tvItemName.setText(product.getSname());
		tvItemValue.setText(product.getCode());
		
		// Only the exact text "0" counts as no price; "0.00" takes the formatted branch.
		if ("0".equals(product.getPrice())) {
			tvItem1.setText("--");
			tvItem2.setText("--");
			tvItem3.setText("--");
			applyRateColor(tvItem1, 0+"");
			applyRateColor(tvItem2, 0+"");
			applyRateColor(tvItem3, 0+"");
		} else {
			tvItem1.setText(StringUtil.orDefault(StringUtil.formatNumber(product.getPrice()), "--"));
			String rateString = NumberFormatUtil.formatFloatDecimals(product.getRate(), 2);
			if(TextUtils.isEmpty(rateString)){
				tvItem2.setText("--");
			}else{
				tvItem2.setText(rateString + "%");
			}
			rateString = NumberFormatUtil.formatFloatDecimals(product.getRate5m(), 2);
			if(TextUtils.isEmpty(rateString)){
				tvItem3.setText("--");
			}else{
				tvItem3.setText(rateString + "%");
			}
			// Price text takes the rate's color, so it follows the direction of the change rather
			// than the sign of the price itself.
			applyRateColor(tvItem1, product.getRate());
			applyRateColor(tvItem2, product.getRate());
			applyRateColor(tvItem3, product.getRate5m());
		}
		return convertView;
	}
	private void applyRateColor(TextView tv, double value){
		if(value > 0){
			tv.setTextColor(context.getResources().getColor(
					R.color.holo_red_dark));
		}else if(value <0){
			tv.setTextColor(context.getResources().getColor(
					R.color.green));
		}else{
			tv.setTextColor(context.getResources().getColor(
					R.color.grey));
		}
	}

	/**
	 * Only plain decimals like "-0.5" or "3.20" match; anything else, including "+1" or "1e3", is
	 * colored grey like zero.
	 */
	private void applyRateColor(TextView tv, String value){
		if(!TextUtils.isEmpty(value) && value.matches("-?(0|[1-9]\\d*)(\\.\\d+)?")){
			applyRateColor(tv, Double.valueOf(value));
		}else{
			applyRateColor(tv, 0);
		}
		
	}
}
