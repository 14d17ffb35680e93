/*
 * Lists MessageItem entries, each with a title, a yyyy-MM-dd date, a description and a delete
 * icon, plus a colored type tag in the resource-id-1 mode. A tap on delete takes two paths.
 * DeleteMessageTask calls MessageApi on a background thread with the current user's mid and shows
 * a toast with the result, while RemoveItemHandler removes the row from the local list.
 */
package com.common.app.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.common.MessageApi;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.MessageItem;
import com.common.app.entity.response.YBResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends ArrayAdapter<MessageItem> {
	Context context;
	private int resourceId;
	/**
	 * The list shared with the superclass. It is set only by the three-argument constructor, and
	 * getView and RemoveItemHandler both read it.
	 */
	List<MessageItem> messages;
	private String label;
	/**
	 * One formatter per adapter, used only from getView.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public String emptyText = "";

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public MessageAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	public MessageAdapter(Context context, int textViewResourceId,
			List<MessageItem> list) {
		super(context, textViewResourceId, list);
		// Stored only to choose the type-tag mode; the row layout is always item_message_list.
		this.resourceId = textViewResourceId;
		this.context = context;
		messages = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_message_list,
					null);
			holder = new MessageViewHolder();
			
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.descView = (TextView) convertView
					.findViewById(R.id.description);
			holder.typeView = (TextView)convertView.findViewById(R.id.type);//tab标签，区分4种不同的信息类型
			convertView.setTag(holder);
			
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		
		final MessageItem message = messages.get(position);
		
		// Looked up and given new listeners on every bind, so a click carries the message and
		// position now shown in this row.
		ImageView remove = (ImageView)convertView.findViewById(R.id.delete);
		remove.setOnClickListener(new DeleteClickListener(this, message, position));
		remove.setOnTouchListener(new DeleteTouchListener(this));
		
		// The value is made a string and parsed back to a long, then read as milliseconds with no
		// conversion from seconds, unlike CommentAdapter.
		String time = message.getTime()+"";
		Date da = new Date(Long.parseLong(time));			
		holder.timeView.setText(dateFormat.format(da));
		holder.titleView.setText(message.getTitle());
		holder.descView.setText(message.getDescription());
		Log.i("txz", "myResource:"+resourceId);
		// the type tag is only shown when the adapter was created with resource id 1
		if(resourceId==1){
			holder.typeView.setVisibility(View.VISIBLE);
			// Notice types 1 to 4 each set a background color and a label; any other value leaves
			// the tag as it was.
			switch (message.getNotice_type()) {
			case 1:
				holder.typeView.setBackgroundResource(R.color.half_red);
				holder.typeView.setText("申购");
				break;
			case 2:
				holder.typeView.setBackgroundResource(R.color.half_blue);
				holder.typeView.setText("中签");
				break;
			case 3:
				holder.typeView.setBackgroundResource(R.color.green);
				holder.typeView.setText("停牌");
				break;
			case 4:
				holder.typeView.setBackgroundResource(R.color.holo_blue_light);
				holder.typeView.setText("其他");
				break;
			default:
				break;
			}
		}
		
		return convertView;
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds the
	 * adapter, so row removal runs there.
	 */
	final Handler handler = new RemoveItemHandler(this);
	
	/**
	 * Deletes one message on the server; the message id is its first parameter.
	 */
	class DeleteMessageTask extends AsyncTask<String, Object, Object>{
		
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected Object doInBackground(String... arg0) {
			return deleteMessage(arg0);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The cast is needed because the task's result type is Object; the value comes from
			// deleteMessage.
			showDeleteResult((YBResponse<Object>) result);
		}

		protected void showDeleteResult(YBResponse<Object> result)
		{	
			// Success is shown only for a non-null response whose getSuccess is 1; a null response
			// or any other code shows the failure text.
			Toast.makeText(context, result != null && result.getSuccess() == 1 ? "删除成功" : "删除失败",
					Toast.LENGTH_SHORT).show();
		}

		protected YBResponse<Object> deleteMessage(String... arg0){
			UserInfoDao dao = new UserInfoDao(context);
			
			// The current user from UserInfoDao supplies the mid, sent as a string together with
			// the message id.
			return MessageApi.deleteMessage(context, arg0[0], String.valueOf(dao.findCurrent().getMid()));
		}
	}

	class MessageViewHolder
	{
		ImageView iconView;
		TextView timeView;
		TextView titleView;
		TextView descView;
		TextView typeView;	
	}
}
