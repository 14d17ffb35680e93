/*
 * Click handler for the name area of an exchange row, with the same steps as the value-area
 * listener. It puts the exchange id into the static MarketFragment.pendingEid and starts MainAct
 * with FLAG_ACTIVITY_CLEAR_TOP and the "TAB_MARKETS" tab tag. It shows a short toast only when
 * exist, captured at bind time, is false.
 */
package com.common.app.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.entity.market.Exchange;
import com.common.app.fragment.market.MarketFragment;

class ExchangeMarketListener implements View.OnClickListener {
    final ExchangeAdapter adapter;
    final Exchange        item;
    final boolean        exist;
    
    ExchangeMarketListener(ExchangeAdapter adapter , Exchange item , boolean exist) {
        this.adapter = adapter;
        this.item = item;
        this.exist = exist;
    }
    
    @Override
    public void onClick(View v) {
    	// Set before the activity is started, so the id is in place before MainAct starts.
    	MarketFragment.pendingEid = item.getEid()+"";
    	Intent goMain = new Intent(adapter.context,MainAct.class);
    	goMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        goMain.putExtra("TAB_TAG", "TAB_MARKETS");
        adapter.context.startActivity(goMain);
        
        //点击自选列表的交易所名称，判断是否选中
        if(!exist){
        	//未选中：给出提示
        	Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.str_not_notice_exchange), Toast.LENGTH_SHORT).show();
        }
        
    }
}
