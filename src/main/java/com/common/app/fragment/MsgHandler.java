/*
 * Applies MsgSystemFragment's delayed list updates on the handler's thread: what 0 swaps in a
 * fresh batch and ends pull-down, 1 appends a batch and ends pull-up, and 2 fills the adapter and
 * attaches it to the list view.
 */
package com.common.app.fragment;

import android.os.Handler;
import android.os.Message;

import com.common.app.entity.MsgRemind;

import java.util.List;

class MsgHandler  extends Handler{
	final MsgSystemFragment owner;
	MsgHandler(MsgSystemFragment owner){
		super();
		this.owner=owner;
	}
	@Override
	public void handleMessage(Message msg) {
		// The adapter's current list is cleared for 0 and, for 1, extended in place and handed
		// back, so appending keeps earlier rows.
		List<MsgRemind> items=owner.adapter.getReminds();
		if(msg.what==0){
			items.clear();						//模拟:每次下拉刷新，都清除以前的数据，并把数据源替换成新的  
			owner.adapter.setReminds(owner.createMessages());
			owner.refreshList.onPullDownRefreshComplete();				//刷新完成  
		}else if(msg.what==1){
			items.addAll(owner.createMessages());
			owner.adapter.setReminds(items);
			owner.refreshList.onPullUpRefreshComplete();			//加载完成  
		}else if(msg.what==2){
			owner.adapter.setReminds(owner.createMessages());
			owner.listView.setAdapter(owner.adapter);
		}
		// Runs for every message code, including unknown ones, after any of the branches above.
		owner.adapter.notifyDataSetChanged();					//adapter发生变化，通知数据更新  
	} 		
}
