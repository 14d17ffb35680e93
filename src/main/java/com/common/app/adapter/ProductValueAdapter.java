package com.common.app.adapter;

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
import com.common.app.view.UserProductListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Right, horizontally scrolled columns of the product tables, in the order of the headers:
 * tv_item1 price, tv_item2 rate, tv_item3 diff, tv_item11 rate1m, tv_item4 flow, tv_item5 count,
 * tv_item6 money, tv_item7 turnover, tv_item8 amp, tv_item9 tcount, tv_item10 tvalue. A row
 * flashes when its price moves. It keeps its own copy of the rows.
 */
public class ProductValueAdapter extends ArrayAdapter<Product> {

	/**
	 * Price per product code, the base a later price is compared with for the flash.
	 */
	private HashMap<String, Double> priceCache = new HashMap<String, Double>();
	List<Product> products;
	Context context;

	public ProductValueAdapter(Context context, int resource, List<Product> objects) {
		this(context, resource, new ArrayList<Product>(), objects);
	}

	private ProductValueAdapter(Context context, int resource, List<Product> own, List<Product> objects) {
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
		for (Product p : items) {
			if (!priceCache.containsKey(p.getCode())) {
				try {
					priceCache.put(p.getCode(), Double.parseDouble(p.getPrice()));
				} catch (Exception e) {
					// No flash base for a product without a price.
				}
			}
		}
		List<Product> copy = new ArrayList<Product>(items);
		products.clear();
		products.addAll(copy);
		notifyDataSetChanged();
	}

	/**
	 * Shows the given rows and makes the list view tall enough for all of them.
	 */
	public void updateData(List<Product> items, UserProductListView listView) {
		setItems(items);
		ProductAdapter.fitListHeight(listView, products.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_product_right, null);
			holder = new ViewHolder();
			holder.itemsLayout = (LinearLayout) convertView.findViewById(R.id.lin_right_items);
			for (int i = 0; i < ITEM_IDS.length; i++) {
				holder.columns[i] = (TextView) convertView.findViewById(ITEM_IDS[i]);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = products.get(position);
		TextView[] c = holder.columns;
		// Only the exact string "0" counts as having no price: every column shows "--" in grey.
		if ("0".equals(product.getPrice())) {
			for (TextView tv : c) {
				tv.setText("--");
				applyRateColor(tv, "0");
			}
			return convertView;
		}
		c[PRICE].setText(StringUtil.orDefault(StringUtil.formatNumber(product.getPrice()), "--"));
		c[RATE].setText(percent(product.getRate()));
		c[DIFF].setText(StringUtil.orDefault(NumberFormatUtil.formatFloatDecimals(product.getDiff(), 2), "--"));
		c[RATE1M].setText(percent(product.getRate1m()));
		c[FLOW].setText(StringUtil.orDefault(StringUtil.formatNumber(product.getFlow()), "--"));
		c[COUNT].setText(StringUtil.orDefault(StringUtil.formatCount("" + product.getCount()), "--"));
		c[MONEY].setText(StringUtil.orDefault(StringUtil.formatNumber("" + (long) product.getMoney()), "--"));
		c[TURNOVER].setText(percent(product.getTurnover()));
		c[AMP].setText(percent(product.getAmp()));
		c[TCOUNT].setText(StringUtil.orDefault(StringUtil.formatCount("" + product.getTcount()), "--"));
		c[TVALUE].setText(StringUtil.orDefault(StringUtil.formatNumber(product.getTvalue()), "--"));

		// The price takes the colour of the rate's sign.
		applyRateColor(c[PRICE], product.getRate());
		applyRateColor(c[RATE], product.getRate());
		applyRateColor(c[DIFF], product.getDiff());
		applyRateColor(c[RATE1M], product.getRate1m());
		applyRateColor(c[FLOW], product.getFlow());

		try {
			ProductApi.flashPriceChange(holder.itemsLayout, product.getCode(),
					Double.valueOf(Double.parseDouble(product.getPrice())), priceCache);
		} catch (Exception e) {
			// An unparsable price only skips the flash.
		}
		return convertView;
	}

	private static String percent(String value) {
		String formatted = NumberFormatUtil.formatFloatDecimals(value, 2);
		return TextUtils.isEmpty(formatted) ? "--" : formatted + "%";
	}

	/**
	 * Positive values red, negative green, zero or unparsable grey.
	 */
	private void applyRateColor(TextView tv, String value) {
		double number = 0;
		if (!TextUtils.isEmpty(value) && value.matches("-?(0|[1-9]\\d*)(\\.\\d+)?")) {
			number = Double.parseDouble(value);
		}
		int color = number > 0 ? R.color.holo_red_dark : number < 0 ? R.color.green : R.color.grey;
		tv.setTextColor(context.getResources().getColor(color));
	}

	private static final int PRICE = 0, RATE = 1, DIFF = 2, RATE1M = 3, FLOW = 4, COUNT = 5,
			MONEY = 6, TURNOVER = 7, AMP = 8, TCOUNT = 9, TVALUE = 10;
	private static final int[] ITEM_IDS = {R.id.tv_item1, R.id.tv_item2, R.id.tv_item3,
			R.id.tv_item11, R.id.tv_item4, R.id.tv_item5, R.id.tv_item6, R.id.tv_item7,
			R.id.tv_item8, R.id.tv_item9, R.id.tv_item10};

	static class ViewHolder {
		TextView[] columns = new TextView[ITEM_IDS.length];
		LinearLayout itemsLayout;
	}
}
