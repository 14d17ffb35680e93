/*
 * Backs the remind list, binding MsgRemind entries to fragm_msg_remind_item rows with title, time,
 * description and an option icon. One adapter instance is the click listener of every option icon,
 * and it reads the row index back from the icon's tag and passes it to callback when present.
 * Replacing the list through setReminds does not refresh the view by itself.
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

/**
 * @ClassName: RemindAdapter
 * @Description: 打新提醒列表
 * 
 */
public class RemindAdapter extends BaseAdapter implements View.OnClickListener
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

	public RemindAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount()
	{
		// With no list set the count is 0, so getView is not asked for rows before data arrives.
		return reminds != null ? reminds.size() : 0;
	}

	@Override
	public Object getItem(int arg0)
	{
		// Gives back the position, not the MsgRemind stored there.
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
			convertView = View.inflate(context, R.layout.fragm_msg_remind_item, null);
		}
		final MsgRemind remind = reminds.get(position);

		TextView nameView = (TextView) ViewCache.findViewCached(convertView, R.id.msg_item_name);
		TextView timeView = (TextView) ViewCache.findViewCached(convertView, R.id.msg_item_time);
		TextView contentView = (TextView) ViewCache.findViewCached(convertView, R.id.msg_item_content);
		ImageView optionView = (ImageView) ViewCache.findViewCached(convertView, R.id.msg_item_option);
		// Set on every bind so a recycled icon carries the position it now represents.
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
		// The tag holds the Integer position from getView. The click is dropped while callback is
		// null.
		int index = (Integer) v.getTag();
		if (callback != null)
		{
			callback.onTabSelected(index);
		}
	}

}
