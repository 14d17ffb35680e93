/*
 * Click handler for an exchange row's announcement area. It opens AnnouncementAct through the
 * adapter's context and passes the exchange id as a string extra named "eid".
 */
package com.common.app.adapter;

import android.content.Intent;
import android.view.View;

import com.common.app.activity.AnnouncementAct;
import com.common.app.entity.market.Exchange;

class ExchangeAnnouncementListener implements View.OnClickListener {
    final ExchangeAdapter adapter;
    final Exchange        item;
    
    ExchangeAnnouncementListener(ExchangeAdapter adapter , Exchange item) {
        this.adapter = adapter;
        this.item = item;
    }
    
    @Override
    public void onClick(View v) {
        Intent announcementIntent = new Intent();
        announcementIntent.setClass(adapter.context , AnnouncementAct.class);
        announcementIntent.putExtra("eid" , item.getEid() + "");// 传递交易所ID
        adapter.context.startActivity(announcementIntent);
    }
}
