/*
 * Turns a tap on a product row of MarketContentFragment's list into a CPDetailAct launch, copying
 * the product's cname, sname, code and cid into the intent extras.
 */
package com.common.app.fragment.market;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.common.app.activity.hq.CPDetailAct;
import com.common.app.common.util.StringUtil;
import com.common.app.entity.market.Product;

/**
 * Opens CPDetailAct for the tapped product, only when StringUtil.isProductRow accepts its type
 * code. Header rows are skipped because their positions are below the header count.
 */
class ProductItemClickListener implements AdapterView.OnItemClickListener {
    final MarketContentFragment owner;

    ProductItemClickListener(MarketContentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
        // The position counts header views. The adapter returned for a list with headers also
        // wraps them, so getItem at that same position returns the product.
        if (arg2 >= owner.contentList.getHeaderViewsCount()) {
            Product p = (Product) arg0.getAdapter().getItem(arg2);
            if (StringUtil.isProductRow(p.getTypeCode())) {
                Intent intent = new Intent(owner.getActivity(),
                        CPDetailAct.class);
                intent.putExtra("cname", p.getCname());
                intent.putExtra("sname", p.getSname());
                intent.putExtra("code", p.getCode());
                // cid is always passed as a String extra, whatever its own type.
                intent.putExtra("cid", p.getCid()+"");
                owner.startActivity(intent);
            }
        }
    }
}
