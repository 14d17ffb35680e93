/*
 * Shows subscription calendar rows with names, code, origin price, a notice icon and a detail
 * button, and passes taps on them to a SubscribeItemListener. clickGuard holds 0 or 1 for each
 * notice icon. SubscribeNoticeClickListener sets it to 1 on a tap and NoticeHandler sets it back
 * to 0 one second later, so rapid repeat taps get a warning instead.
 */
package com.common.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.entity.market.Product;
import com.common.app.fragment.subscribe.SubscribeItemListener;

import java.util.ArrayList;
import java.util.HashMap;

public class SubscribeCalendarAdapter extends ArrayAdapter<Product> {

	public ArrayList<Product> products;
	Context context;
	
	SubscribeItemListener listener; 
	
	/**
	 * Read on each bind, so after setNoticeVisible the caller must refresh the list for the rows
	 * to change.
	 */
	boolean noticeVisible = true;
	HashMap<ImageView, Integer> clickGuard = new HashMap<ImageView, Integer>();
	
	/**
	 * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
	 * creates the adapter.
	 */
	Handler handler = new NoticeHandler(this);
	
	
	
	public SubscribeCalendarAdapter(Context context, int resource,ArrayList<Product> products, SubscribeItemListener listener) {
		super(context, resource, products);
		this.products = products;
		this.context = context;
		this.listener = listener;
	}

	public void setNoticeVisible(boolean visible){
		noticeVisible = visible;
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup group) {

		SubscribeViewHolder holder;
		
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_subscribecalendarproductitem, null);
			holder = new SubscribeViewHolder();
			holder.cnameView = (TextView)convertView.findViewById(R.id.text_subscibecalendar_cname);
			holder.snameView = (TextView) convertView.findViewById(R.id.text_subscibecalendar_sname);
			holder.codeView = (TextView) convertView.findViewById(R.id.text_subscibecalendar_code);
			holder.originPriceView = (TextView) convertView.findViewById(R.id.text_subscibecalendar_origlprice);
			holder.detailView = (TextView) convertView.findViewById(R.id.text_subscibecalendar_detail);
			holder.noticeView = (ImageView) convertView.findViewById(R.id.img_subscibecalendar_notice);
			convertView.setTag(holder);
		} else {
			holder = (SubscribeViewHolder)convertView.getTag();
		}
		
		final Product product = products.get(position);
		holder.cnameView.setText(product.getCname());
		holder.snameView.setText(product.getSname());
		holder.codeView.setText(product.getCode());
		holder.originPriceView.setText(product.getOrigin_price() + "");
		// A choose of 0 shows the clock image and any other value shows the open image.
		if (product.getChoose() == 0) {
			holder.noticeView.setImageResource(R.drawable.img_radar_tanchaung_clock);
		} else {
			holder.noticeView.setImageResource(R.drawable.img_radar_tanchaung_open);
		}
		
		if (noticeVisible) {
			holder.noticeView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space in the row, unlike GONE.
			holder.noticeView.setVisibility(View.INVISIBLE);
		}
		
		// Each bind resets the guard to 0, so redrawing a row allows a tap even within the
		// one-second window.
		clickGuard.put(holder.noticeView, 0);
		holder.noticeView.setOnClickListener(new SubscribeNoticeClickListener(SubscribeCalendarAdapter.this, holder, product, position));
		
		holder.detailView.setOnClickListener(new SubscribeProductClickListener(SubscribeCalendarAdapter.this, product));
		
		return convertView;
	}

	
	class SubscribeViewHolder{
		TextView cnameView,snameView,codeView,originPriceView,detailView;
		ImageView noticeView;
	}
	

	
	
}
