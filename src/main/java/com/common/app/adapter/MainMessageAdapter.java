/*
 * Binds TextLinkInfo items to rows that show a logo loaded from the item's picture path, its
 * title, its kind as the summary line, and its publication time formatted by DateUtils.formatTime.
 * A view holder kept in each row's tag means the findViewById lookups run once per inflated row,
 * not on every bind.
 */
package com.common.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.util.DateUtils;
import com.common.app.entity.TextLinkInfo;
import com.common.app.imageloader.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainMessageAdapter extends ArrayAdapter<TextLinkInfo>
{

	Context context;
	ImageLoader imageLoader;
	List<TextLinkInfo> items ;


	public MainMessageAdapter(Context context, int textViewResourceId,
			List<TextLinkInfo> list)
	{
		super(context, textViewResourceId, list);
		this.items =list ;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		MainMessageHolder holder = null;

		// The holder is made only when inflating. Recycled rows return theirs through getTag,
		// which works because every row this adapter inflates has one set.
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.layout_main_message_item, null);
			holder = new MainMessageHolder();
			holder.logoView = (ImageView) convertView
					.findViewById(R.id.img_mainmessage_logo);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.text_mainmessage_title);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.text_mainmessage_time);
			holder.summaryView = (TextView) convertView
					.findViewById(R.id.text_mainmessage_summary);
			convertView.setTag(holder);
		}
		else
		{
			holder = (MainMessageHolder) convertView.getTag();
		}
		TextLinkInfo info = items.get(position);
		// Display options come from ImageOptions.getOptions with true as its flag.
		imageLoader.displayImage(info.getPic_path(), holder.logoView, ImageOptions.getOptions(context, true));
		holder.titleView.setText(info.getTitle());
		holder.summaryView.setText(info.getKind());
		// Adding "" turns the publication time into its String form for formatTime.
		holder.timeView.setText(DateUtils.formatTime(info.getPub_time()+""));

		return convertView;
	}

	/**
	 * Row view references, filled once when the row is inflated.
	 */
	class MainMessageHolder
	{
		ImageView logoView;
		TextView titleView;
		TextView timeView;
		TextView summaryView;
	}

}
