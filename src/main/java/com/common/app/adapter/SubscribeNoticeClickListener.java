/*
 * Rate-limits taps on a subscribe row's notice icon. When its clickGuard entry is 0, the entry is
 * set to 1 and the listener's onBuyClick gets the product, icon, -1 and position. A message
 * scheduled 1000 ms later makes NoticeHandler reset the entry to 0. A tap while the entry is 1
 * only shows a toast.
 */
package com.common.app.adapter;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.common.app.entity.market.Product;

final class SubscribeNoticeClickListener implements View.OnClickListener{

    private SubscribeCalendarAdapter adapter;
    private SubscribeCalendarAdapter.SubscribeViewHolder holder;
    private Product product;
    private int position;
    
    public SubscribeNoticeClickListener(SubscribeCalendarAdapter adapter, SubscribeCalendarAdapter.SubscribeViewHolder holder, Product product, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.product = product;
        this.position = position;
    }
	@Override
	public void onClick(View v) {
	    
	    
	    if(this.adapter.clickGuard.get(v) == 0)
	    {
	        adapter.clickGuard.put(holder.noticeView, 1);
	        adapter.listener.onBuyClick(product, holder.noticeView, -1, position);
	        Message msg = new Message();
	        msg.obj = holder.noticeView;
	        adapter.handler.sendMessageDelayed(msg, 1000);  
	    }
	    else 
	    {
            Toast.makeText(adapter.context, "操作过于频繁,请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }
}
