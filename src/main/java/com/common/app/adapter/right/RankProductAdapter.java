/*
 * Binds products to ranking rows with ten columns held in a RankViewHolder stored as each row's
 * tag. A price of "0" blanks every column to "--". Otherwise values are formatted, percentages get
 * "%", and four columns are colored red, green or grey by sign. updateProducts swaps in a new list
 * and seeds priceCache per code, and getView hands that cache to ProductApi.flashPriceChange for
 * priced rows only.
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

public class RankProductAdapter extends ArrayAdapter<Product> {

	public static final String RANK_PRODUCT_KEY = "rank_product";
	public static final String FLOW_PRODUCT_KEY = "flow_product";
	public static final String USER_PRODUCT_KEY = "user_product";
	public static final String USER_PRODUCT_ALIAS = "user_product";
	/**
	 * Code-to-price map, seeded once per code by updateProducts and read by flashPriceChange.
	 */
	private HashMap<String, Double> priceCache = new HashMap<String, Double>();


	/**
	 * Same list object passed to the ArrayAdapter constructor; updateProducts clears and refills
	 * it in place.
	 */
	List<Product> products;
	Context context;

	public RankProductAdapter(Context context, int resource, List<Product> objects) {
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
		RankViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new RankViewHolder();
			convertView = View.inflate(getContext(), R.layout.item_product_right_rank, null);
			viewHolder.priceText = (TextView) convertView.findViewById(R.id.tv_item1);
			viewHolder.rateText = (TextView) convertView.findViewById(R.id.tv_item2);
			viewHolder.diffText = (TextView) convertView.findViewById(R.id.tv_item3);
			viewHolder.flowText = (TextView) convertView.findViewById(R.id.tv_item4);
			viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_item5);
			viewHolder.moneyText = (TextView) convertView.findViewById(R.id.tv_item6);
			viewHolder.turnoverText = (TextView) convertView.findViewById(R.id.tv_item7);
			viewHolder.ampText = (TextView) convertView.findViewById(R.id.tv_item8);
			viewHolder.tcountText = (TextView) convertView.findViewById(R.id.tv_item9);
			viewHolder.tvalueText = (TextView) convertView.findViewById(R.id.tv_item10);
			viewHolder.itemsLayout = (LinearLayout) convertView.findViewById(R.id.lin_right_items);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RankViewHolder) convertView.getTag();
		}
		Product product = products.get(position);
		// Exact text "0" marks an unpriced product. Only the first four columns are recolored grey
		// here; the other six keep whatever color the recycled view already had.
		if ("0".equals(product.getPrice())) {
			viewHolder.priceText.setText("--");
			viewHolder.rateText.setText("--");
			viewHolder.diffText.setText("--");
			viewHolder.flowText.setText("--");
			viewHolder.turnoverText.setText("--");
			viewHolder.countText.setText("--");
			viewHolder.moneyText.setText("--");
			viewHolder.ampText.setText("--");
			viewHolder.tcountText.setText("--");
			viewHolder.tvalueText.setText("--");
			applyRateColor(viewHolder.priceText, 0+"");
			applyRateColor(viewHolder.rateText, 0+"");
			applyRateColor(viewHolder.diffText, 0+"");
			applyRateColor(viewHolder.flowText, 0+"");
		} else {
			viewHolder.priceText.setText(StringUtil.orDefault(StringUtil.formatNumber(product.getPrice()), "--"));
			String rateString = NumberFormatUtil.formatFloatDecimals(product.getRate(), 2);
			if(TextUtils.isEmpty(rateString)){
				viewHolder.rateText.setText("--");
			}else{
				viewHolder.rateText.setText(rateString + "%");
			}
			// Diff is shown to two decimals without "%", or "--" if formatting yields nothing.
			viewHolder.diffText.setText(StringUtil.orDefault(NumberFormatUtil.formatFloatDecimals(product.getDiff(), 2), "--"));
			// This column shows getLast, but below it is colored by getFlow, not by the value it
			// shows.
			viewHolder.flowText.setText(StringUtil.orDefault(StringUtil.formatNumber("" + product.getLast()), "--"));
			rateString = NumberFormatUtil.formatFloatDecimals(product.getTurnover(), 2);
			if(TextUtils.isEmpty(rateString)){
				viewHolder.turnoverText.setText("--");
			}else{
				viewHolder.turnoverText.setText(rateString + "%");
			}
			// Counts go through formatCount. Money goes through formatNumber after a cast to long,
			// which drops the fraction, so 1234.9 becomes "1234".
			viewHolder.countText.setText(StringUtil.orDefault(StringUtil.formatCount("" + product.getCount()), "--"));
			viewHolder.moneyText.setText(StringUtil.orDefault(StringUtil.formatNumber("" + (long) product.getMoney()), "--"));
			rateString = NumberFormatUtil.formatFloatDecimals(product.getAmp(), 2);
			if(TextUtils.isEmpty(rateString)){
				viewHolder.ampText.setText("--");
			}else{
				viewHolder.ampText.setText(rateString + "%");
			}
			viewHolder.tcountText.setText(StringUtil.orDefault(StringUtil.formatCount("" + product.getTcount()), "--"));
			viewHolder.tvalueText.setText(StringUtil.orDefault(StringUtil.formatNumber(product.getTvalue()), "--"));
			
			// Price text takes the rate's color, so it follows the direction of the change.
			applyRateColor(viewHolder.priceText, product.getRate());
			applyRateColor(viewHolder.rateText, product.getRate());
			applyRateColor(viewHolder.diffText, product.getDiff());
			applyRateColor(viewHolder.flowText, product.getFlow());

			// Only priced rows reach flashPriceChange; a non-numeric price is logged and the row
			// is still returned.
			try {
				ProductApi.flashPriceChange(viewHolder.itemsLayout,product.getCode(), Double.valueOf(Double.parseDouble(product.getPrice())), priceCache);
			} catch (Exception e) {
				e.printStackTrace();
			}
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

	private void applyRateColor(TextView tv, String value){
		// Only plain decimals such as "-0.5" or "3.20" match; "+1", ".5" or "1e3" are colored grey
		// like zero.
		if(!TextUtils.isEmpty(value) && value.matches("-?(0|[1-9]\\d*)(\\.\\d+)?")){
			applyRateColor(tv, Double.valueOf(value));
		}else{
			applyRateColor(tv, 0);
		}
		
	}
	
	@Override
	public int getCount() {
		// Reads the shared list directly, so the count follows each updateProducts call.
		return products.size();
	}
	
	class RankViewHolder {
		
		TextView priceText;
		TextView rateText;
		TextView diffText;
		TextView flowText;
		TextView turnoverText;
		TextView countText;
		TextView moneyText;
		TextView ampText;
		TextView tcountText;
		TextView tvalueText;

		LinearLayout itemsLayout;
	}

}
