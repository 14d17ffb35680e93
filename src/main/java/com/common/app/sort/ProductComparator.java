/*
 * Orders Product objects by one field, chosen by a sort key string, in a direction fixed at
 * construction. compare casts both arguments to Product and delegates to compareProducts, which
 * picks a branch by key. Three keys compare numeric getters directly, and the rest go through
 * compareStrings, which parses the strings as numbers and puts empty values last.
 */
package com.common.app.sort;

import android.text.TextUtils;

import com.common.app.entity.market.Product;

import java.util.Comparator;

public class ProductComparator implements Comparator{
	public final static String PRICE_KEY = "price";
	public final static String RATE_KEY = "rate";
	public final static String DIFF_KEY = "diff";
	public final static String RATE_1M_KEY = "rate1m";
	public final static String FLOW_KEY = "flow";	
	public final static String COUNT_KEY = "count";	
	public final static String MONEY_KEY = "money";	
	public final static String TURNOVER_KEY = "turnover";
	public final static String AMP_KEY    = "amp";
	public final static String TCOUNT_KEY = "tcount";	
	public final static String TVALUE_KEY = "tvalue";	
	/**
	 * The true default is always replaced, because the only constructor sets ascending.
	 */
	private boolean ascending = true;
	private String sortKey;

	@Override
	public int compare(Object object1, Object object2) {
		return compareProducts((Product) object1, (Product) object2);
	}

	public ProductComparator(String sortKey, boolean ascending) {
		this.sortKey = sortKey;
		this.ascending = ascending;
	}

	public int compareProducts(Product product1, Product product2) {
		// A sortKey matching no constant, including null, leaves comp at 0. Every pair then
		// compares equal, and a stable sort keeps the input order.
		int comp = 0;
		if (PRICE_KEY.equals(sortKey)) {
			comp = compareStrings(product1.getPrice(), product2.getPrice());
		} else if (TCOUNT_KEY.equals(sortKey)) {
			// The cast makes the subtraction floating-point, so a large difference can't wrap
			// around as integer subtraction could. Negating after sign flips the order for
			// descending.
			comp = sign((double)product1.getTcount() - product2.getTcount());
			if (!ascending)
				comp = -comp;
		} else if (RATE_KEY.equals(sortKey)) {
			comp = compareStrings(product1.getRate(), product2.getRate());
		} else if (DIFF_KEY.equals(sortKey)) {
			comp = compareStrings(product1.getDiff(), product2.getDiff());
		} else if (RATE_1M_KEY.equals(sortKey)) {
			comp = compareStrings(product1.getRate1m(), product2.getRate1m());
		} else if (FLOW_KEY.equals(sortKey)) {
			comp = compareStrings(product1.getFlow(), product2.getFlow());
		}else if (COUNT_KEY.equals(sortKey)){
			comp = sign((double)product1.getCount() - product2.getCount());
			if (!ascending) 
				comp = -comp;	
		}else if (MONEY_KEY.equals(sortKey)){
			comp = sign((double)product1.getMoney() - product2.getMoney());
			if (!ascending) 
				comp = -comp;	
		} else if (TURNOVER_KEY.equals(sortKey)) {
			comp = compareStrings(product1.getTurnover(), product2.getTurnover());
		} else if (AMP_KEY.equals(sortKey)) {
			comp = compareStrings(product1.getAmp(), product2.getAmp());
		} else if (TVALUE_KEY.equals(sortKey)) {
			comp = compareStrings(product1.getTvalue(), product2.getTvalue());
		}
	    return comp;
	}
		
	// Empty values are placed after non-empty ones regardless of the sort direction
	private int compareStrings(String str1, String str2) {
		int comp = 1;
		if (TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
			comp = 0;
		} else if (TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2)) {
			comp = 1;
		} else if (!TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2)) {
			comp = -1;
		} else {
			// Both strings are non-empty here. For example, "3.5" and "-2" give 5.5, so the result
			// is 1 ascending and -1 descending.
			comp = sign(parseNumber(str1) - parseNumber(str2));
			if (!ascending)
				comp = -comp;
		}
		return comp;
	}
	
	private int sign(double value){
		int result = 0;
		if (value > 0){
			result = 1;
		}else if (value < 0){
			result = -1;
		}
		return result;
	}

	private double parseNumber(String str) {
		if (!TextUtils.isEmpty(str)) {
			// Only plain decimals match: an optional minus, no leading zeros and an optional
			// fraction. "+1", "05", "1e3" and "12%" all parse as 0, so they tie with "0".
			boolean isNumber = str.matches("-?(0|[1-9]\\d*)(\\.\\d+)?");
			if (isNumber) {
				return Double.valueOf(str);
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}
}
