/*
 * Shows radar alert rows: each product's names and code, a label chosen by its radar type, its
 * radar info, and its time formatted by DateUtils. Row views are reused through a RadarViewHolder
 * kept in the view tag, so the findViewById calls run only when a row is first inflated.
 */
package com.common.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.util.DateUtils;
import com.common.app.entity.market.Product;

import java.util.List;

public class RadarMonitorAdapter extends ArrayAdapter<Product>{

	/**
	 * This is the same list handed to ArrayAdapter, so getView reads the same items the superclass
	 * counts.
	 */
	List<Product> products;
	Context context;
	
	public RadarMonitorAdapter(Context context, int resource,List<Product> pros) {
		super(context, resource,pros);
		products = pros;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadarViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so layout params on the item's root are not resolved
			// against the list.
			convertView = View.inflate(context, R.layout.layout_radarmonitoritem, null);
			holder = new RadarViewHolder();
			holder.cnameView = (TextView)convertView.findViewById(R.id.text_radar_cname);
			holder.snameView = (TextView) convertView.findViewById(R.id.text_radar_sname);
			holder.codeView =  (TextView) convertView.findViewById(R.id.text_radar_code);
			holder.typeView = (TextView) convertView.findViewById(R.id.text_radar_type);
			holder.infoView = (TextView) convertView.findViewById(R.id.text_radar_info);
			holder.timeView = (TextView) convertView.findViewById(R.id.text_radar_time);
			convertView.setTag(holder);
		}else {
			holder = (RadarViewHolder) convertView.getTag();
		}
		Product product = products.get(position);
		holder.cnameView.setText(product.getCname());
		holder.snameView.setText(product.getSname());
		holder.codeView.setText(product.getCode());
		
		// A getColor() of 0 picks #54c745 for the type and info text; any other value picks
		// #f16161.
		if (product.getColor() == 0) {
			holder.typeView.setTextColor(Color.parseColor("#54c745"));
			holder.infoView.setTextColor(Color.parseColor("#54c745"));
		} else {
			holder.typeView.setTextColor(Color.parseColor("#f16161"));
			holder.infoView.setTextColor(Color.parseColor("#f16161"));
		}
		
		String radarInfo = product.getRadar_info();
		// Types 1 to 13 each set a fixed label and the radar info; for example, type 12 shows 封涨停
		// beside radarInfo. Any other type sets neither view, so a reused row keeps the type and
		// info text of the product it showed before, though their color is still updated.
		switch (product.getRadar_type()) {
		case 1:
			holder.typeView.setText("大单买");
			holder.infoView.setText(radarInfo);
			break;
		case 2:
			holder.typeView.setText("大单卖");
			holder.infoView.setText(radarInfo);
			break;
		case 3:
			holder.typeView.setText("超大单买");
			holder.infoView.setText(radarInfo);
			break;
		case 4:
			holder.typeView.setText("超大单卖");
			holder.infoView.setText(radarInfo);
			break;
		case 5:
			holder.typeView.setText("低位反弹");
			holder.infoView.setText(radarInfo);
			break;
		case 6:
			holder.typeView.setText("高位回落");
			holder.infoView.setText(radarInfo);
			break;
		case 7:
			holder.typeView.setText("撑杆跳高");
			holder.infoView.setText(radarInfo);
			break;
		case 8:
			holder.typeView.setText("平台跳水");
			holder.infoView.setText(radarInfo);
			break;
		case 9:
			holder.typeView.setText("快速上涨");
			holder.infoView.setText(radarInfo);
			break;
		case 10:
			holder.typeView.setText("快速下跌");
			holder.infoView.setText(radarInfo);
			break;
		case 11:
			holder.typeView.setText("区间放量");
			holder.infoView.setText(radarInfo);
			break;
		case 12:
			holder.typeView.setText("封涨停");
			holder.infoView.setText(radarInfo);
			break;
		case 13:
			holder.typeView.setText("封跌停");
			holder.infoView.setText(radarInfo);
			break;
			
		default:
			break;
		}
		// The time is set on every bind, so a reused row never keeps the previous product's time.
		holder.timeView.setText(DateUtils.formatTime(product.getTime()));
		return convertView;
	}
	
	class RadarViewHolder{
		TextView cnameView,snameView,codeView,typeView,infoView,timeView;
	}
	
	
	
}
