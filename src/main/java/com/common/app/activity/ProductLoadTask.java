/*
 * Loads a product's purchase details in the background and fills the subscribe detail screen with
 * them. The cid comes from the product the activity already holds, or else from the cid string
 * extra of its intent. On the UI thread the fetched product replaces activity.product. The typed
 * helpers are reached through the raw AsyncLoadTask overrides.
 */
package com.common.app.activity;

import com.common.app.common.PurchaseApi;
import com.common.app.common.util.DateUtils;
import com.common.app.entity.market.Product;
import com.common.app.image.AsyncLoadTask;

class ProductLoadTask extends AsyncLoadTask {

    final SubscribeDetailAct activity;
    ProductLoadTask(SubscribeDetailAct _activity){
        activity = _activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadProduct((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showProduct((Product)result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        reportProgress((Void[])values);
    }

    protected Product loadProduct(Void... params) {
        // cid 0 means no product: a missing or non-numeric extra leaves it 0, and the task returns
        // null without a network call. Example: extra "abc" makes parseLong throw, the catch logs
        // it, cid stays 0 and null is returned.
        long cid = 0;
        if (activity.product == null) {
            try {
                String cidStr = activity.getIntent().getStringExtra("cid");
                cid = Long.parseLong(cidStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cid = activity.product.getCid();
        }

        if (cid == 0)
            return null;

        return PurchaseApi.getPurchaseInfo(activity, cid);
    }

    protected void reportProgress(Void... params) {
        super.onProgressUpdate(params);
    }

    protected void showProduct(Product product) {
        super.onPostExecute(product);
        // A null product leaves the screen as it was, and showContent is not called.
        if (product != null) {
            activity.product = product;
            activity.showContent();
            activity.setAppCommonTitle(activity.product.getCname());
            activity.applyTimeView.setText(DateUtils.formatDate(activity.product.getApply_time()));
            activity.snameView.setText(activity.product.getEname());
            activity.cnameView.setText(activity.product.getCname());
            activity.codeView.setText(activity.product.getCode());
            // The price gets a yuan suffix, and the two allocation values get a ten-thousand-units
            // suffix.
            activity.origPriceView.setText(String.valueOf(activity.product.getOrigin_price()) + "元");
            activity.tCountView.setText(String.valueOf(activity.product.getTcount()));
            activity.addTimeView.setText(DateUtils.formatDate(activity.product.getAdd_time()));
            activity.allocateTimeView.setText(DateUtils.formatDate(activity.product.getAllocate_time()));
            activity.fundAllocateView.setText(activity.product.getFund_allocate() + "（万个）");
            activity.valueAllocateView.setText(activity.product.getValue_allocate() + "（万个）");
        }
    }
}
