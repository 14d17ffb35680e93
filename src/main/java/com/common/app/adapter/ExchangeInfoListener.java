/*
 * Click handler for the value area of an exchange row. It stores the exchange id in the static
 * MarketFragment.pendingEid, then starts MainAct with FLAG_ACTIVITY_CLEAR_TOP and the
 * "TAB_MARKETS" tab tag. It also shows a short toast when the exchange was not in the selected
 * list at the time the row was bound.
 */
package com.common.app.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.entity.market.Exchange;
import com.common.app.fragment.market.MarketFragment;

class ExchangeInfoListener implements View.OnClickListener {
    final ExchangeAdapter adapter;
    final Exchange        item;
    final boolean 			exist;
    
    ExchangeInfoListener(ExchangeAdapter adapter , Exchange item , boolean exist) {
        this.adapter = adapter;
        this.item = item;
        this.exist = exist;
    }
    
    @Override
    public void onClick(View v) {
    	//点击自选列表的交易所值部分，跳转到行情页面
    	MarketFragment.pendingEid = item.getEid()+"";
    	Intent goMain = new Intent(adapter.context,MainAct.class);
    	goMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        goMain.putExtra("TAB_TAG", "TAB_MARKETS");
        adapter.context.startActivity(goMain);
        
        //判断是否选中
        if(!exist){
        	//未选中：给出提示
        	Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.str_not_notice_exchange), Toast.LENGTH_SHORT).show();
        }
       
    }
}
