/*
 * Shows market products in two row kinds: a header row for entries with a non-empty type code, and
 * a content row with name, short name, code, price and change. Each product's choose value picks
 * the columns. Choose 1 shows price and rate, 2 shows price and rate5m, and 3 shows flow and rate.
 * add and addProduct seed lastPrices with each content product's first price. On each bind,
 * highlightChange compares the new price with that map, flashes the row red or green when it
 * moved, and stores the new value.
 */
package com.common.app.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.util.NumberFormatUtil;
import com.common.app.common.util.StringUtil;
import com.common.app.common.util.ViewCache;
import com.common.app.entity.market.Product;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketSectionAdapter extends ArrayAdapter {
    List<Product> products;
    /**
     * View type ids must stay within 0 to getViewTypeCount() minus one, which is why they are 0
     * and 1 with a count of 2.
     */
    int           typeCodeViewType = 0;
    int           normalViewType   = 1;
    Context       context;
    private AnimationDrawable greenAnimation;
	private AnimationDrawable redAnimation;
    /**
     * Last known price per product id as a string. Only addProduct creates entries, for content
     * rows, and only highlightChange updates them, when a price moves.
     */
    private HashMap<String , Double> lastPrices = new HashMap<String , Double>();
    
    /**
     * Routes the base add through addProduct, so callers of either method get price seeding. The
     * cast means only Product objects may be added.
     */
    @Override
    public void add(Object object) {
        addProduct((Product) object);
    }
    
    public MarketSectionAdapter(Context context , int item_market_content, List content) {
        super(context, item_market_content, content);
        // This is the same list object the base adapter was given, so items appended by super.add
        // are seen by products.get(position).
        this.products = (List<Product>) content;
        this.context = context;
    }
    
    @Override
    public int getItemViewType(int position) {
        // A null or empty type code marks a normal product row. Anything else is a header.
        String typeCode = StringUtil.defaultIfEmpty(((Product) getItem(position)).getTypeCode(), "");
        if (typeCode.length() > 0) {
            return typeCodeViewType;
        }
        return normalViewType;
    }
    
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout is chosen by view type. Because two types are declared, a recycled
        // convertView always has the layout matching its position's type.
        if (convertView == null) {
            if (getItemViewType(position) == typeCodeViewType) {
                convertView = View.inflate(context , R.layout.item_market_typecode, null);
            } else {
                convertView = View.inflate(context , R.layout.item_market_content, null);
            }
        }
        Product product = products.get(position);
        TextView tv_name = (TextView) ViewCache.findViewCached(convertView, R.id.tv_name);
        TextView tv_short_name = (TextView) ViewCache.findViewCached(convertView, R.id.tv_short_name);
        TextView tv_subname = (TextView) ViewCache.findViewCached(convertView, R.id.tv_subname);
        TextView tv_price = (TextView) ViewCache.findViewCached(convertView, R.id.tv_price);
        TextView tv_changeRate = (TextView) ViewCache.findViewCached(convertView, R.id.tv_changeRate);
        TextView tv_lable_02 = (TextView) ViewCache.findViewCached(convertView, R.id.tv_lable_02);
        TextView tv_lable_03 = (TextView) ViewCache.findViewCached(convertView, R.id.tv_lable_03);
        View scrollView = ViewCache.findViewCached(convertView, R.id.ll_more);// more布局部分
        // Each child view is null-checked because a lookup may find nothing in one of the two
        // layouts.
        if (tv_name != null) {
            tv_name.setText(StringUtil.defaultIfEmpty(product.getCname(), ""));
        }
        if (tv_short_name != null) {
            tv_short_name.setText(StringUtil.defaultIfEmpty(product.getSname(), ""));
        }
        if (tv_lable_02 != null) {
            tv_lable_02.setText(StringUtil.defaultIfEmpty(product.getTypeCode(), ""));
        }
        if (tv_lable_03 != null) {
            tv_lable_03.setText(StringUtil.defaultIfEmpty(product.getSname(), ""));
        }
        if (tv_subname != null) {
            // Shows the product code when present, otherwise the collection code.
            tv_subname.setText(StringUtil.defaultIfEmpty(product.getCode(), product.getCollection_code()));
        }
        
        if (tv_price != null) {
            // The sign of the rate only decides the color. A negative rate colors both price and
            // rate with color_opt_lt, while zero or positive uses color_opt_gt. The minus is then
            // stripped from the text, so a formatted rate of -1.25 shows as "1.25%".
            if (product.getChoose() == 1) {
                try {
                    String rateStr = NumberFormatUtil.formatDecimalString(product.getRate(), 2);
                    if((Double.parseDouble(product.getRate()) < 0)){
                    	tv_changeRate.setTextColor(context.getResources().getColor(R.color.color_opt_lt));
                        tv_price.setTextColor(context.getResources().getColor(R.color.color_opt_lt));
                    }else{
                        tv_changeRate.setTextColor(context.getResources().getColor(R.color.color_opt_gt));
                        tv_price.setTextColor(context.getResources().getColor(R.color.color_opt_gt));
                    }
                    tv_changeRate.setText(StringUtil.defaultIfEmpty(rateStr, "").replace("-", "") + "%");
                } catch (Exception e) {
                	tv_changeRate.setText(StringUtil.defaultIfEmpty(product.getRate(), "").replace("-", ""));
                	e.printStackTrace();
                }
                tv_price.setText(NumberFormatUtil.formatDecimalString(product.getPrice(), 2));
                // Checked after the formatted price is set, so a zero price ends up as "--". The
                // color chosen above is kept.
                try {
                    if (Double.parseDouble(product.getPrice()) == 0.0) {
                        tv_price.setText("--");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (product.getChoose() == 2) {
                try {
                    String rateStr = NumberFormatUtil.formatDecimalString(product.getRate5m(), 2);
                    if((Double.parseDouble(product.getRate5m()) < 0)){
                    	tv_changeRate.setTextColor(context.getResources().getColor(R.color.color_opt_lt));
                        tv_price.setTextColor(context.getResources().getColor(R.color.color_opt_lt));
                    }else{
                        tv_changeRate.setTextColor(context.getResources().getColor(R.color.color_opt_gt));
                        tv_price.setTextColor(context.getResources().getColor(R.color.color_opt_gt));
                    }
                    tv_changeRate.setText(StringUtil.defaultIfEmpty(rateStr, "").replace("-", "") + "%");
                } catch (Exception e) {
                	tv_changeRate.setText(StringUtil.defaultIfEmpty(product.getRate5m(), "").replace("-", ""));
                	e.printStackTrace();
                }
                tv_price.setText(NumberFormatUtil.formatDecimalString(product.getPrice(), 2));
                try {
                    if (Double.parseDouble(product.getPrice()) == 0.0) {
                        tv_price.setText("--");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (product.getChoose() == 3) {
                try {
                    String rateStr = NumberFormatUtil.formatDecimalString(product.getRate(), 2);
                    if((Double.parseDouble(product.getRate()) < 0)){
                    	tv_changeRate.setTextColor(context.getResources().getColor(R.color.color_opt_lt));
                        tv_price.setTextColor(context.getResources().getColor(R.color.color_opt_lt));
                    }else{
                        tv_changeRate.setTextColor(context.getResources().getColor(R.color.color_opt_gt));
                        tv_price.setTextColor(context.getResources().getColor(R.color.color_opt_gt));
                    }
                    tv_changeRate.setText(StringUtil.defaultIfEmpty(rateStr, "").replace("-", "") + "%");
                } catch (Exception e) {
                	tv_changeRate.setText(StringUtil.defaultIfEmpty(product.getRate(), "").replace("-", ""));
                	e.printStackTrace();
                }
                try {
                    if (Double.parseDouble(product.getFlow()) == 0.0) {
                        tv_price.setText("--");
                    }
                    else{
                    	tv_price.setText(StringUtil.formatMoney(product.getFlow()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (scrollView != null) {
            // A new listener is attached on each bind so a recycled row acts on its current
            // product.
            scrollView.setOnClickListener(new ProductChooseListener(this , product));
        }
        try {
            // Header rows are skipped because they carry no price. A non-numeric price makes
            // Double.valueOf throw, and the catch still lets the row render.
            if (getItemViewType(position) != typeCodeViewType) {
                highlightChange(convertView , product.getCid() + "" , Double.valueOf(product.getPrice()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
    // 价格相对上次变化时闪烁背景：涨红跌绿
    private void highlightChange(View convertView , String cid , Double newPrice) {
        
        if (cid == null || lastPrices == null) {
            return;
        }
        
        // Looks up the stored price for cid by scanning the map. An id that addProduct never
        // seeded has no entry, so nothing flashes and nothing is stored. With an old price of
        // 10.0, a new 10.5 sets shansuo_red and stores 10.5, a new 9.8 sets shansuo_green and
        // stores 9.8, and a new 10.0 leaves both the background and the map untouched.
        for (Map.Entry<String , Double> entry : lastPrices.entrySet()) {
            String tmpCid = entry.getKey();
            Double oldPrice = entry.getValue();
            if (tmpCid == null || !tmpCid.equals(cid)) {
                continue;
            }
            if (oldPrice == null) {
                break;
            }
            if (newPrice > oldPrice) {
                convertView.setBackgroundResource(R.drawable.shansuo_red);
                // The cast relies on shansuo_red being an animation drawable. Calling stop before
                // start replays it from the first frame even if it is still running on this
                // recycled view.
                redAnimation = (AnimationDrawable) convertView.getBackground();
                redAnimation.stop();
                redAnimation.start();
                // The new price is stored only on a change, so a later bind with the same price
                // leaves the row alone.
                lastPrices.put(cid , newPrice);
            } else if (newPrice < oldPrice) {
                convertView.setBackgroundResource(R.drawable.shansuo_green);
                greenAnimation = (AnimationDrawable) convertView.getBackground();
                greenAnimation.stop();
                greenAnimation.start();
                lastPrices.put(cid , newPrice);
            }
            break;
        }
        
    }
    
    /**
     * Appends through the base adapter, then records the product's price only for content rows
     * whose id has none yet. A repeated id keeps its first price, and further updates are left to
     * highlightChange. A price that fails to parse is logged, and the product stays added without
     * a stored price.
     */
    public void addProduct(Product product) {
        super.add(product);
        try {
            String typecode = StringUtil.defaultIfEmpty(product.getTypeCode(), "");
            if (typecode.length() > 0) {
                return;
            }
            if(!lastPrices.containsKey(product.getCid() + "")){
                lastPrices.put(product.getCid() + "", Double.parseDouble(product.getPrice()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
