/*
 * Shows a MsgRemind list in fragm_msg_notice_item rows with a title, time, description and option
 * icon. The adapter itself listens to every option icon and passes the row position stored in the
 * icon's tag to callback when one is set. setReminds swaps the list without notifying, so the
 * caller must call notifyDataSetChanged.
 */
package com.common.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.util.ViewCache;
import com.common.app.entity.MsgRemind;
import com.common.app.listener.TabSelectListener;

import java.util.List;

public class NoticeAdapter extends BaseAdapter implements View.OnClickListener
{

	private Context context;
	List<MsgRemind> reminds;
	private TabSelectListener callback;

	public List<MsgRemind> getReminds()
	{
		return reminds;
	}

	public void setReminds(List<MsgRemind> reminds)
	{
		this.reminds = reminds;
	}

	public NoticeAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the adapter can be attached before setReminds is called.
		return reminds != null ? reminds.size() : 0;
	}

	@Override
	public Object getItem(int arg0)
	{
		// Returns the position itself, not the MsgRemind; index getReminds() to get the entry.
		return arg0;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container)
	{
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.fragm_msg_notice_item, null);
		}
		final MsgRemind remind = reminds.get(position);

		TextView nameView = (TextView) ViewCache.findViewCached(convertView, R.id.msg_midditem_name);
		TextView timeView = (TextView) ViewCache.findViewCached(convertView, R.id.msg_midditem_time);
		TextView contentView = (TextView) ViewCache.findViewCached(convertView, R.id.msg_midditem_content);
		ImageView optionView = (ImageView) ViewCache.findViewCached(convertView, R.id.msg_midditem_option);
		// The tag is rewritten on each bind, so a recycled icon reports the row it now shows.
		optionView.setTag(position);
		nameView.setText(remind.getTitle());
		timeView.setText(remind.getTime());
		contentView.setText(remind.getDescription());
		optionView.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		// The tag is always the Integer set in getView. Nothing happens while callback is null.
		int index = (Integer) v.getTag();
		if (callback != null)
		{
			callback.onTabSelected(index);
		}
	}

}
