/*
 * Backs the system message list with MsgRemind entries in fragm_msg_system_item rows, showing
 * title, time, description and an option icon. Every option icon shares this adapter as its click
 * listener, which turns the tag position back into an index and hands it to callback if one
 * exists. setReminds swaps the data without notifying, so the caller refreshes.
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
 * @ClassName: SystemAdapter
 * @Description: 系统消息列表
 * 
 */
public class SystemAdapter extends BaseAdapter implements View.OnClickListener
{

	private Context context;
	
	List<MsgRemind> reminds;
	
	private TabSelectListener callback;
	
	public List<MsgRemind> getReminds(){
		return reminds;
	}
	
	public void setReminds(List<MsgRemind> reminds){
		this.reminds = reminds;
	}

	public SystemAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount()
	{
		// A null list gives 0 rows, so the list can be shown before any data is set.
		return reminds != null ? reminds.size() : 0;
	}

	@Override
	public Object getItem(int arg0)
	{
		// The item is the position itself; the entry is reached through getReminds().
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
			convertView = View.inflate(context, R.layout.fragm_msg_system_item, null);
		}
		final MsgRemind remind = reminds.get(position);

		TextView nameView = (TextView) ViewCache.findViewCached(convertView, R.id.msg_rightitem_name);
		TextView timeView = (TextView) ViewCache.findViewCached(convertView, R.id.msg_rightitem_time);
		TextView contentView = (TextView) ViewCache.findViewCached(convertView, R.id.msg_rightitem_content);
		ImageView optionView = (ImageView) ViewCache.findViewCached(convertView, R.id.msg_rightitem_option);
		// The tag is reset each bind, so a recycled icon reports the position it now shows.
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
		// The Integer tag set in getView becomes the index. Nothing is sent without a callback.
		int index = (Integer) v.getTag();
		if (callback != null)
		{
			callback.onTabSelected(index);
		}
	}

}
