/*
 * Opens the product detail screen for a tapped search result, then records that product in the
 * search history store. The adapter item at the tapped position must be a Product.
 */
package com.common.app.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.common.app.activity.hq.CPDetailAct;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.SerachProduct;

class SearchItemClickListener implements android.widget.AdapterView.OnItemClickListener{

    final SearchProductActivity activity;

    SearchItemClickListener (SearchProductActivity _activity){
        activity = _activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows come first and hold no product, so taps on them are ignored. The position
        // includes headers, and so does the adapter taken from parent.
        if(position < activity.listView.getHeaderViewsCount()) {
            return;
        }
        Log.i("txz","start save data");
        Product product = (Product) parent.getAdapter().getItem(position);
        Intent detailsIntent = new Intent(activity.context, CPDetailAct.class);
        detailsIntent.putExtra("cname", product.getCname());
        detailsIntent.putExtra("sname", product.getSname());
        detailsIntent.putExtra("code", product.getCode());
        detailsIntent.putExtra("cid", product.getCid()+"");
        activity.context.startActivity(detailsIntent);

        //保存到store
        SerachProduct historyItem = new SerachProduct();
        historyItem.setCid(product.getCid());
        historyItem.setCname(product.getCname());
        historyItem.setSname(product.getSname());
        historyItem.setCode(product.getCode());
        // addOrUpdate runs after startActivity, and its return value is only logged.
        Log.i("txz","start save historyItem:"+activity.productStore.addOrUpdate(historyItem));
    }
}
