/*
 * Binds exchange rows. Each row shows the name, price, change amount and percentage, volume,
 * turnover and up/flat/down counts, colored by the sign of the change. setExchanges swaps in a new
 * batch and first records each exchange's earliest price in lastPrices. getView passes that map to
 * ProductApi.flashPriceChange for each row. Every bind also asks RadarWJSShortNameDao whether the
 * exchange is in the selected list, then attaches three click listeners that carry that flag and
 * the bound Exchange.
 */
package com.common.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.ProductApi;
import com.common.app.common.util.StringUtil;
import com.common.app.common.util.ViewCache;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.market.Exchange;
import com.common.app.entity.radar.RadarWJSShortNameData;

import java.util.HashMap;
import java.util.List;

public class ExchangeAdapter extends ArrayAdapter<Exchange> {
    List<Exchange> exchanges;
    /**
     * Package-private so the three listener classes can read it directly to start activities and
     * show toasts.
     */
    Context        context;
    /**
     * Keyed by the exchange id as a string. setExchanges writes a key only the first time it sees
     * that id, and the same map is handed to flashPriceChange on every bind.
     */
    private HashMap<String , Double> lastPrices = new HashMap<String , Double>();
    
    public ExchangeAdapter(Context context, int item_exchange_list, List<Exchange> exchanges) {
        super(context, item_exchange_list, exchanges);
        this.exchanges = exchanges;
        this.context = context;
    }
    
    /**
     * Does nothing when either the new list or the adapter's list is null. Prices are recorded
     * before the list is replaced, and existing keys are skipped. For example, eid 7 first seen at
     * 100.0 and later at 101.5 still maps to 100.0 as far as this method is concerned. The catch
     * sits outside the loop, so a price that fails to parse stops recording for the rest of that
     * batch, but the list is still replaced.
     */
    public void setExchanges(List<Exchange> exchanges) {
        if (exchanges != null && this.exchanges != null) {
            try {
                for (Exchange item : exchanges) {
                    if(!lastPrices.containsKey(item.getEid() + "")){
                        lastPrices.put(item.getEid() + "", Double.parseDouble(item.getPrice()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copies into the list the adapter was constructed with, so the base adapter's count
            // and items follow the new batch.
            this.exchanges.clear();
            if (exchanges != null) {
                this.exchanges.addAll(exchanges);
            }
            notifyDataSetChanged();
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1.加载布局
        if (convertView == null) {
            // All later lookups go through ViewCache on this same row view, whether it was just
            // inflated or recycled.
            convertView = View.inflate(context, R.layout.item_exchange_list, null);
        }
        // 2.拿到item对应的Exchange
        Exchange item = exchanges.get(position);
        // 3.给View设置数据
        View nameView = ViewCache.findViewCached(convertView, R.id.nameView);// 整个布局部分
        View textInfoView = ViewCache.findViewCached(convertView, R.id.textInfoView);// 值部分
        TextView name_view = (TextView) ViewCache.findViewCached(convertView, R.id.txt_exchange_name);
        TextView price_view = (TextView) ViewCache.findViewCached(convertView, R.id.txt_exchange_price);
        TextView rate_view = (TextView) ViewCache.findViewCached(convertView, R.id.txt_exchange_rate);
        TextView rate_value_view = (TextView) ViewCache.findViewCached(convertView, R.id.txt_exchange_rate_value);
        TextView count_view = (TextView) ViewCache.findViewCached(convertView, R.id.txt_exchange_count);
        TextView money_view = (TextView) ViewCache.findViewCached(convertView, R.id.txt_exchange_money);
        TextView up_view = (TextView) ViewCache.findViewCached(convertView, R.id.txt_exchange_up);
        TextView ping_view = (TextView) ViewCache.findViewCached(convertView, R.id.txt_exchange_ping);
        TextView down_view = (TextView) ViewCache.findViewCached(convertView, R.id.txt_exchange_down);
        
        name_view.setText(StringUtil.defaultIfEmpty(item.getEname(), "--"));// 交易所名称
        
        price_view.setText(item.getPrice());// 指数价格
        
        // A change below zero uses color_opt_lt. Zero, a positive value or the "--" placeholder
        // uses color_opt_gt. The price text takes the same color as both rate views. A non-numeric
        // diff skips coloring and keeps whatever colors the recycled row already had.
        String change_str = StringUtil.defaultIfEmpty(item.getDiff(), "--");
        try {
            if (!"--".equals(change_str) && Double.parseDouble(change_str) < 0) {
            	if(rate_view!=null){
                    rate_view.setTextColor(context.getResources().getColor(R.color.color_opt_lt));
            	}
            	if(rate_value_view!=null){
                    rate_value_view.setTextColor(context.getResources().getColor(R.color.color_opt_lt));
                }
                price_view.setTextColor(context.getResources().getColor(R.color.color_opt_lt));
            } else {
            	if(rate_view!=null){
                    rate_view.setTextColor(context.getResources().getColor(R.color.color_opt_gt));
            	}
            	if(rate_value_view!=null){
                    rate_value_view.setTextColor(context.getResources().getColor(R.color.color_opt_gt));
                }
                price_view.setTextColor(context.getResources().getColor(R.color.color_opt_gt));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        rate_view.setText(StringUtil.defaultIfEmpty(item.getDiff(), "--"));// 指数涨跌额
        
        // An empty rate still gets the suffix, giving "--%".
        rate_value_view.setText(StringUtil.defaultIfEmpty(item.getRate(), "--") + "%");// 指数涨跌百分比
        
        // Runs after the texts above, so it overrides them. A price of "0" with diff "-1.2" ends
        // as "--" in all three views, colored color_opt_eq. A price that does not parse keeps the
        // earlier text and colors.
        try {
            if (Double.parseDouble(item.getPrice()) == 0.0) {
                price_view.setText("--");
                price_view.setTextColor(context.getResources().getColor(R.color.color_opt_eq));
                rate_view.setText("--");
                rate_view.setTextColor(context.getResources().getColor(R.color.color_opt_eq));
                rate_value_view.setText("--");
                rate_value_view.setTextColor(context.getResources().getColor(R.color.color_opt_eq));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Count and money are made into strings before formatting. If the formatter yields an
        // empty string, "--" is shown.
        count_view.setText("量 : " + StringUtil.defaultIfEmpty(StringUtil.formatCount("" + item.getCount()), "--"));// 指数交易量
        
        money_view.setText("额 : " + StringUtil.defaultIfEmpty(StringUtil.formatMoney("" + item.getMoney()), "--"));// 指数交易金额
        
        up_view.setText("" + item.getUp());// 品种涨
        
        ping_view.setText("" + item.getFlat());// 品种平
        
        down_view.setText("" + item.getDown());// 品种跌
        // 给公告绑定监听器
        View gongaoView = ViewCache.findViewCached(convertView, R.id.gonggaoView);
        if (gongaoView != null) {
            gongaoView.setOnClickListener(new ExchangeAnnouncementListener(this , item));
        }
        //查询自选列表，是否包含该交易所，用于点击交易所名称时，判断是否选择该交易所
        RadarWJSShortNameDao dao = new RadarWJSShortNameDao(context);
        boolean exist = false;
        if(dao.findByEidTypeAndField(RadarWJSShortNameData.TYPE_OTHER, "isSelectInHangqing", true, item.getEid() + "") != null){
        	exist = true;
        }
        
        // 给出整个布局绑定监听器(交易所名称) 
        if (nameView != null) {
            nameView.setOnClickListener(new ExchangeMarketListener(this , item , exist));
            try {
                //指数价格变化时闪烁背景色
                ProductApi.flashPriceChange(nameView, item.getEid() + "", Double.valueOf(item.getPrice()), lastPrices);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 给值部分设置监听器（交易所信息）
        if (textInfoView != null) {
            textInfoView.setOnClickListener(new ExchangeInfoListener(this , item, exist));
        }
        return convertView;
    }
    
}
