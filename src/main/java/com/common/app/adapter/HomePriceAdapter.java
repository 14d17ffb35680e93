/*
 * Binds a timeline of price offers. Each row shows the offer name with the current keyword
 * highlighted, the offer's hour and date, buy or sell side, price, quantity, collection type and
 * phase, location, and whether the trade is done. Child views are cached per row in a ViewHolder
 * kept in the view's tag. The first row hides the connector above it, and the item's isShowTime
 * flag decides whether the date and a circle node appear.
 */
package com.common.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.entity.HomePrice;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomePriceAdapter extends ArrayAdapter<HomePrice> {
    List<HomePrice> items;
    Context            context;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
    private SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
    /**
     * Highlighted in offer names. getView calls contains with it, and String.contains throws on
     * null, so it must be set before any row with a name is bound.
     */
    private String 	keyword ;
    
    public HomePriceAdapter(Context context , int resource) {
        super(context, resource);
    }
    
    public HomePriceAdapter(Context context , int resource , List<HomePrice> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }
    
    public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_price_list, null);
            // The holder is created only on inflation. Recycled rows take it back from the tag.
            holder = new ViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
    		holder.hourView =(TextView) convertView.findViewById(R.id.txt_time_hour);
    		holder.tradeTypeView =(TextView) convertView.findViewById(R.id.txt_trade_type);
    		holder.priceView =(TextView) convertView.findViewById(R.id.txt_price);	
    		holder.sumView =(TextView) convertView.findViewById(R.id.txt_sum);
    		holder.typeView =(TextView) convertView.findViewById(R.id.txt_type);	
    		holder.phaseView =(TextView) convertView.findViewById(R.id.txt_collection_phase);	
    		holder.locationView =(TextView) convertView.findViewById(R.id.offer_location);
    		holder.statusView =(TextView) convertView.findViewById(R.id.txt_trade_status);
            holder.centerImageView = (ImageView) convertView.findViewById(R.id.img_announcement_center);
            holder.upImageView = (ImageView) convertView.findViewById(R.id.img_announcement_up);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        HomePrice item = items.get(position);
        // The offer time goes through a string and back to a long, read as milliseconds. The same
        // Date feeds both the hour text and the date text.
        String offer_time = item.getOffer_time()+"";
        Date date = new Date(Long.parseLong(offer_time));
        String offer_name = item.getOffer_name();
        // Only the first match is highlighted. For offer_name "ABCBC" and keyword "BC", indexOf
        // gives 1 and the length is 2, so the rblue background covers indexes 1 up to 3 and the
        // second "BC" stays plain. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text
        // inserted at its edges.
        if(offer_name != null && offer_name.contains(getKeyword())){
        	// 高亮标题中的关键字
        	int a = offer_name.indexOf(getKeyword());
        	int t = getKeyword().length();
        	SpannableStringBuilder builder = new SpannableStringBuilder(offer_name);
        	BackgroundColorSpan b1Span = new BackgroundColorSpan(context.getResources().getColor(R.color.rblue));
        	int end = a + t; 
        	builder.setSpan(b1Span, a, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE	);
        	
        	holder.titleView.setText(builder);
        }else{
        	holder.titleView.setText(offer_name);
        }
        holder.hourView.setText(hourFormat.format(date));
        // Trade type 0 is the buy side, shown on rblue. Every other value is shown as the sell
        // side on half_red.
        if(item.getTrade_type() == 0 ){
        	holder.tradeTypeView.setBackgroundResource(R.color.rblue);
        	holder.tradeTypeView.setText("买盘");
        }else{
        	holder.tradeTypeView.setBackgroundResource(R.color.half_red);
        	holder.tradeTypeView.setText("卖盘");
        }
        // Units are appended to the raw values, so a price of 12.5 shows as "12.5元".
        holder.priceView.setText(item.getOffer_price()+"元");
        holder.sumView.setText(item.getTrade_count()+"件");
        holder.typeView.setText(item.getCollection_type());
        holder.phaseView.setText(item.getCollection_phase());
        holder.locationView.setText(item.getOffer_location());
        // Status 0 is shown as not traded. Any other value counts as traded.
        if(item.getTrade_status() == 0 ){
        	holder.statusView.setText("未成交");
        }
        else{
        	holder.statusView.setText("已成交");
        }
        String time = dateFormat.format(date);
        
        // The first row has no connector above it and starts with a circle node. Every later row
        // draws the connector above.
        if(position ==0){
        	holder.timeView.setText(time);
        	holder.upImageView.setBackground(null);
        	holder.centerImageView.setBackgroundResource(R.drawable.announcement_cicle);
        }
        else{
	        holder.upImageView.setBackgroundResource(R.drawable.announcement_line);
        }
        // Applied after the position check, so it overrides it. The first row with isShowTime
        // false shows no date and a line node. Both branches set the date text, so recycled rows
        // never keep an old date.
        if(item.isShowTime()){
        	holder.timeView.setText(time);
        	holder.centerImageView.setBackgroundResource(R.drawable.announcement_cicle);
        }
        else{
        	holder.centerImageView.setBackgroundResource(R.drawable.announcement_line);
    		holder.timeView.setText("");
        }
        return convertView;
    }
    
    class ViewHolder{
    	TextView  timeView ; 
    	TextView  titleView ; 
    	
    	TextView hourView;
		TextView tradeTypeView;
		TextView priceView;
		TextView sumView;
		TextView typeView;
		TextView phaseView;
		TextView locationView;
		TextView statusView;
    	
    	ImageView upImageView;
    	ImageView centerImageView;
    	
    }

}
