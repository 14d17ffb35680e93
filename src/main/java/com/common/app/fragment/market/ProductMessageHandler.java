/*
 * Receives product lists that the ProductRefresher started in MarketOptionalFragment posts. It
 * shows them in both adapters, sorted by the active column when one is set.
 */
package com.common.app.fragment.market;

import android.os.Handler;
import android.os.Message;

import com.common.app.entity.market.Product;

import java.util.ArrayList;
import java.util.List;

class ProductMessageHandler extends Handler {
    final MarketOptionalFragment panel;

    ProductMessageHandler(MarketOptionalFragment panel) {
        this.panel = panel;
    }

    @Override
    public void handleMessage(Message message) {
        List<Product> pList = (ArrayList<Product>) message.obj;
        // Pushes are ignored until a page has loaded, and a null or empty list never replaces the
        // rows already shown.
        if (panel.products.size() == 0 || pList == null || pList.size() <= 0) {
            return;
        }
        if (panel.sortColumn != null) {
            panel.sortAndShow(panel.leftAdapter, panel.rightAdapter, pList,
                    panel.sortColumn, panel.sortReversed);
        } else {
            panel.leftAdapter.setItems(pList);
            panel.rightAdapter.setItems(pList);
        }
    }
}
