/*
 * Handler that takes a product list from msg.obj and shows it in the OptionalFragment: re-sorted
 * by the current sortField and direction when a sort is active, otherwise passed unsorted to
 * refreshAdapters.
 */
package com.common.app.fragment;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

class OptionalUpdateHandler extends Handler {
    final OptionalFragment optionalFragment;

    OptionalUpdateHandler(OptionalFragment fragment) {
        optionalFragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        List products = (ArrayList) msg.obj;

        // Null or empty lists are dropped, so the screen keeps its previous contents.
        if (products != null && products.size() > 0) {
            if (optionalFragment.sortField != null) {
                optionalFragment.sortAndShow(optionalFragment.leftAdapter, optionalFragment.rightAdapter, products, optionalFragment.sortField, optionalFragment.isActive);
            } else {
                optionalFragment.refreshAdapters(products);
            }
        }
    }


}
