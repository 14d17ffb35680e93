/*
 * Click handler for a Product row of MarketSectionAdapter that opens a ranking screen chosen by
 * getChoose: 3 opens ProductFlowRankActivity, 2 opens ProductRate5mListAct and 1 opens
 * ProductRateRankActivity. Any other value does nothing. The activity starts from the host
 * adapter's context.
 */
package com.common.app.adapter;

import android.content.Intent;
import android.view.View;

import com.common.app.activity.hq.ProductFlowRankActivity;
import com.common.app.activity.hq.ProductRate5mListAct;
import com.common.app.activity.hq.ProductRateRankActivity;
import com.common.app.entity.market.Product;

class ProductChooseListener implements View.OnClickListener {
	
	final Product product;
	final MarketSectionAdapter rankHost;

	ProductChooseListener(MarketSectionAdapter host, Product product) {
		this.rankHost = host;
		this.product = product;
	}

	@Override
	public void onClick(View view) {
		// The intents carry no extras, so the opened screen gets nothing about the product that
		// was tapped.
		if(product.getChoose() == 3){
			Intent intent = new Intent(rankHost.context, ProductFlowRankActivity.class);
			rankHost.context.startActivity(intent);
		}else if(product.getChoose() == 2){
			Intent intent = new Intent(rankHost.context, ProductRate5mListAct.class);
			rankHost.context.startActivity(intent);
		}else if(product.getChoose() == 1){
			Intent intent = new Intent(rankHost.context, ProductRateRankActivity.class);
			rankHost.context.startActivity(intent);
		}
	}

}
