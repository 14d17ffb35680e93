package com.common.app.adapter;

import android.os.Message;
import android.view.View;

import com.common.app.entity.MessageItem;

/**
 * Handles a tap on a message's delete icon. It starts DeleteMessageTask with the message id and at
 * once sends the adapter's handler a Message whose what field is the row position, so
 * RemoveItemHandler drops the row without waiting for the server reply.
 */
class DeleteClickListener implements View.OnClickListener {
	final MessageItem message;
	final MessageAdapter adapter;
	final int position;

	DeleteClickListener(MessageAdapter adapter, MessageItem message, int position) {
		this.adapter = adapter;
		this.message = message;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		MessageAdapter.DeleteMessageTask task = adapter.new DeleteMessageTask();
		task.execute(String.valueOf(message.getMessage_id()));
		
		
		Message event = new Message();
		event.what = position;
		adapter.handler.sendMessage(event);
		
	}
}
