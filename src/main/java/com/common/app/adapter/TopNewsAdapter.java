/*
 * Lists top news items: each item's picture is loaded into the icon with the shared ImageLoader,
 * and its title, description and publish time are shown. Rows are reused through a holder kept in
 * the view tag.
 */
package com.common.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.entity.HomeNewsItem;
import com.common.app.imageloader.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TopNewsAdapter extends ArrayAdapter<HomeNewsItem> {

	/**
	 * Formats month, day, hour and minute in the default locale and time zone, for example 03月05日
	 * 09:07. SimpleDateFormat is not thread-safe, and it is used here only from getView.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
	
	List<HomeNewsItem> items;
	Context context;
	ImageLoader imageLoader;
	
	/**
	 * Leaves context, items and imageLoader unset, so getView needs the three-argument
	 * constructor.
	 */
	public TopNewsAdapter(Context context, int resource) {
		super(context, resource);
	}
	
	public TopNewsAdapter(Context context, int resource,List<HomeNewsItem> aitems) {
		super(context, resource,aitems);
		this.context = context;
		this.items = aitems;
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopNewsViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_topinformation_top_item, null);
			holder = new TopNewsViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.img_news_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.txt_news_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.txt_news_content);
			holder.timeView = (TextView) convertView.findViewById(R.id.txt_news_time);
			convertView.setTag(holder);
		}else {
			holder = (TopNewsViewHolder) convertView.getTag();
		}
		
		HomeNewsItem item = items.get(position);
		// Called on every bind, so a reused row's icon is given the new item's picture.
		imageLoader.displayImage(item.getLitpic(), holder.iconView, ImageOptions.getOptions(context,true));
		
		holder.titleView.setText(item.getTitle());
		holder.contentView.setText(item.getDescription());
		holder.timeView.setText(dateFormat.format(new Date(item.getPubdate())));
		return convertView;
	}
	
	class TopNewsViewHolder{
		ImageView iconView;
		TextView titleView,contentView,timeView;
	}
	
}
