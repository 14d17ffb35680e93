/*
 * Removes the row whose index arrives in Message.what from MessageAdapter's list, then refreshes
 * the adapter, all on the handler's thread.
 */
package com.common.app.adapter;

import android.os.Handler;
import android.os.Message;

class RemoveItemHandler extends Handler {
	final MessageAdapter adapter;

	RemoveItemHandler(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		// what is an int, so List.remove(int) drops by index rather than by object.
		adapter.messages.remove(msg.what);
		adapter.notifyDataSetChanged();
	}
}
