/*
 * Binds rows of the radar popup: each product's name, short name, a label for its radar type shown
 * in infoView, and its time formatted by DateUtils. Unlike RadarMonitorAdapter, it shows no code
 * and no radar info text.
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

public class RadarPopupAdapter extends ArrayAdapter<Product>{

	/**
	 * This is the same list the superclass holds, so getCount and getView agree.
	 */
	List<Product> products;
	Context context;
	public RadarPopupAdapter(Context context, int resource, List<Product> list) {
		super(context, resource, list);
		this.products = list;
		this.context = context;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadarPopupViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent; the holder built here is stored as the tag, so later
			// binds skip the findViewById calls.
			convertView = View.inflate(context, R.layout.layout_radar_popwindow_item, null);
			holder = new RadarPopupViewHolder();
			holder.cnameView = (TextView)convertView.findViewById(R.id.text_ratar_popwindow_cname);
			holder.snameView = (TextView)convertView.findViewById(R.id.text_ratar_popwindow_sname);
			holder.infoView = (TextView)convertView.findViewById(R.id.text_ratar_popwindow_radarinfo);
			holder.timeView = (TextView)convertView.findViewById(R.id.text_ratar_popwindow_time);
			
			convertView.setTag(holder);
		}else {
			holder = (RadarPopupViewHolder) convertView.getTag();
		}
		
		Product product = products.get(position);
		holder.cnameView.setText(product.getCname());
		holder.snameView.setText(product.getSname());
		
		// A color of 0 gives #54c745 and any other value gives #f16161, as in RadarMonitorAdapter.
		if (product.getColor() == 0) {
			holder.infoView.setTextColor(Color.parseColor("#54c745"));
		} else {
			holder.infoView.setTextColor(Color.parseColor("#f16161"));
		}
		
		// Types 1 to 13 set a fixed label; for example, type 3 shows 超大单买. Any other type leaves
		// infoView's text unchanged, so a reused row shows the previous product's label in the new
		// color.
		switch (product.getRadar_type()) {
		case 1:
			holder.infoView.setText("大单买");
			break;
		case 2:
			holder.infoView.setText("大单卖");
			break;
		case 3:
			holder.infoView.setText("超大单买");
			break;
		case 4:
			holder.infoView.setText("超大单卖");
			break;
		case 5:
			holder.infoView.setText("低位反弹");
			break;
		case 6:
			holder.infoView.setText("高位回落");
			break;
		case 7:
			holder.infoView.setText("撑杆跳高");
			break;
		case 8:
			holder.infoView.setText("平台跳水");
			break;
		case 9:
			holder.infoView.setText("快速上涨");
			break;
		case 10:
			holder.infoView.setText("快速下跌");
			break;
		case 11:
			holder.infoView.setText("区间放量");
			break;
		case 12:
			holder.infoView.setText("封涨停");
			break;
		case 13:
			holder.infoView.setText("封跌停");
			break;
			
		default:
			break;
		}
		holder.timeView.setText(DateUtils.formatTime(product.getTime()));
		return convertView;
	}
	
	
	class RadarPopupViewHolder{
		TextView cnameView,snameView,infoView,timeView;
	}
	
	
	
}
