/*
 * Binds market products to fund-flow rows showing flow, flow rate, inflow, outflow, money, rate
 * and turnover, with "--" where formatting yields nothing and most values colored red, green or
 * grey by sign. updateProducts replaces the backing list and seeds priceCache with the first price
 * seen per product code. getView hands each row's current price and that cache to
 * ProductApi.flashPriceChange. A FlowViewHolder kept in each row's tag holds its views, so
 * recycled rows skip the lookups.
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
import com.common.app.entity.market.Product;

import java.util.HashMap;
import java.util.List;

public class FlowProductAdapter extends ArrayAdapter<Product> {

	/**
	 * Code-to-price map. updateProducts fills it only for codes not yet present, and each bind
	 * hands it to flashPriceChange.
	 */
	private HashMap<String, Double> priceCache = new HashMap<String, Double>();
	/**
	 * Same list object given to the ArrayAdapter constructor, so updateProducts changes what the
	 * adapter shows by clearing and refilling it.
	 */
	List<Product> products;
	Context context;

	public FlowProductAdapter(Context context, int resource,
	                          List<Product> objects) {
		super(context, resource, objects);
		this.products = objects;
		this.context = context;
	}

	/**
	 * Null input is ignored. A price that fails to parse ends the seeding loop, so later codes in
	 * that batch go uncached, yet the list is still replaced and refreshed.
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
		FlowViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new FlowViewHolder();
			convertView = View.inflate(getContext(),
					R.layout.item_product_right_flow, null);
			viewHolder.flowValue = (TextView) convertView.findViewById(R.id.tv_item1);
			viewHolder.flowRate = (TextView) convertView.findViewById(R.id.tv_item2);
			viewHolder.flowIn = (TextView) convertView.findViewById(R.id.tv_item3);
			viewHolder.flowOut = (TextView) convertView.findViewById(R.id.tv_item4);
			viewHolder.money  = (TextView) convertView.findViewById(R.id.tv_item5);
			viewHolder.rate = (TextView) convertView.findViewById(R.id.tv_item6);
			viewHolder.turnover = (TextView) convertView.findViewById(R.id.tv_item7);
			viewHolder.itemsLayout = (LinearLayout) convertView.findViewById(R.id.lin_right_items);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (FlowViewHolder) convertView.getTag();
		}

		Product product = products.get(position);
		
		viewHolder.flowValue.setText(StringUtil.orDefault(StringUtil.formatNumber(product.getFlow()), "--"));
		// An empty formatted rate shows "--"; otherwise "%" is appended, so "1.25" shows "1.25%".
		String rateString = NumberFormatUtil.formatFloatDecimals(product.getFlow_rate(), 2);
		if(TextUtils.isEmpty(rateString)){
			viewHolder.flowRate.setText("--");
		}else{
			viewHolder.flowRate.setText(rateString + "%");
		}
		
		viewHolder.flowIn.setText(StringUtil.orDefault(StringUtil.formatNumber(product.getFlow_in()), "--"));
		viewHolder.flowOut.setText(StringUtil.orDefault(StringUtil.formatNumber(product.getFlow_out()), "--"));
		// Outflow is always green, since it is not among the sign-based color calls below.
		viewHolder.flowOut.setTextColor(context.getResources().getColor(R.color.green));
		
		// The cast to long drops any fraction: 1234.9 becomes "1234".
		viewHolder.money.setText(StringUtil.orDefault(StringUtil.formatNumber("" + (long) product.getMoney()), "--"));
		rateString = NumberFormatUtil.formatFloatDecimals(product.getRate(), 2);
		if(TextUtils.isEmpty(rateString)){
			viewHolder.rate.setText("--");
		}else{
			viewHolder.rate.setText(rateString + "%");
		}
		rateString = NumberFormatUtil.formatFloatDecimals(product.getTurnover(), 2);
		if(TextUtils.isEmpty(rateString)){
			viewHolder.turnover.setText("--");
		}else{
			viewHolder.turnover.setText(rateString + "%");
		}

		// A missing or non-numeric price throws from parseDouble and is only logged, so the colors
		// below are still applied.
		try {
			ProductApi.flashPriceChange(viewHolder.itemsLayout,product.getCode(), Double.valueOf(Double.parseDouble(product.getPrice())), priceCache);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Colors are reset on every bind because a recycled row keeps the colors of the product it
		// showed before.
		applyRateColor(viewHolder.flowValue, product.getFlow());
		applyRateColor(viewHolder.flowRate, product.getFlow_rate());
		applyRateColor(viewHolder.flowIn, product.getFlow_in());
		applyRateColor(viewHolder.money, product.getMoney());
		applyRateColor(viewHolder.rate, product.getRate());
		applyRateColor(viewHolder.turnover, product.getTurnover());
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
	 * Only plain decimals such as "-0.5" or "3.20" match; "+1", ".5", "01", "1e3" or "1,000" are
	 * colored grey like zero.
	 */
	private void applyRateColor(TextView tv, String value){
		if(!TextUtils.isEmpty(value) && value.matches("-?(0|[1-9]\\d*)(\\.\\d+)?")){
			applyRateColor(tv, Double.valueOf(value));
		}else{
			applyRateColor(tv, 0);
		}
		
	}
	
	@Override
	public int getCount() {
		return products.size();
	}
	
	class FlowViewHolder {
		TextView flowValue;
		TextView flowRate;
		TextView flowIn;
		TextView flowOut;
		TextView money;
		TextView rate;
		TextView turnover;

		LinearLayout itemsLayout;
	}

}
