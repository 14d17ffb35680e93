/*
 * Subscribes a batch of products in one request off the main thread, then on the main thread marks
 * them all as chosen and refreshes the calendar fragment's list and subscribe-all button.
 * doInBackground hands off to fetchResponse and onPostExecute to handleResponse. The product
 * objects are changed in place rather than copied.
 */
package com.common.app.fragment.subscribe;

import android.graphics.Color;
import android.os.AsyncTask;

import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.common.UserApi;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.YBResponse;

import java.util.ArrayList;
import java.util.Iterator;

class AddProductsTask extends AsyncTask<Void, Void, YBResponse> {

    final SubscribeCalendarFragment fragment;
    /**
     * Only its text is used, sent as the subscription parameter in fetchResponse.
     */
    final StringBuffer query;
    /**
     * Raw list; each element is cast to Product after a successful response, so any other element
     * type throws, and the catch in handleResponse swallows it.
     */
    final ArrayList products;

    AddProductsTask(SubscribeCalendarFragment fragment, StringBuffer query, ArrayList products) {
        this.fragment = fragment;
        this.query = query;
        this.products = products;
    }

    @Override
    protected YBResponse doInBackground(Void ... params) {
        return fetchResponse(params);
    }

    @Override
    protected void onPostExecute(YBResponse response) {
        handleResponse(response);
    }

    protected YBResponse fetchResponse(Void ... params) {
        // Runs on the worker thread and reads the fragment's context and user fields, so these
        // must be set before execute.
        return UserApi.subscribeCollection(this.fragment.context, this.fragment.user,
                    this.query.toString());
    }

    protected void handleResponse(YBResponse response) {
        super.onPostExecute(response);
        try {
            // Skips all UI work once the fragment has left its activity, where getActivity would
            // return null.
            if (this.fragment.isAdded()) {
                // A null response and any success code other than 1 both take the failure toast.
                if (response != null && response.getSuccess() == 1) {
                    if (response.getSuccess() == 1) {
                        ((MainAct) this.fragment.getActivity()).showCusToast("添加提醒成功");
                        ArrayList<Product> newAllProducts = new ArrayList<Product>();
                        // every product in the request is now subscribed
                        for (Iterator it = this.products.iterator(); it.hasNext(); ) {
                            Product product = (Product) it.next();
                            product.setChoose(1);
                            newAllProducts.add(product);
                        }

                        // The day's cache holds these same objects, so it is already flagged. The
                        // list and the button are redrawn only once a month map has loaded;
                        // otherwise only the toast shows.
                        if (this.fragment.productsByMonth != null) {
                            // refresh ui
                            this.fragment.productAdapter.clear();
                            // Passes true for the flag that the click and load paths derive from
                            // whether the selected day lies in the future.
                            this.fragment.updateProducts(newAllProducts, true);

                            // With every listed product now chosen, the button gets the same
                            // disabled look and state that ToggleProductTask gives it when
                            // isAllSelected is true.
                            this.fragment.noticeAllButton.setBackgroundResource(R.drawable.shape_of_setting_usericon_bg);
                            this.fragment.noticeAllButton.setTextColor(Color.parseColor("#999999"));
                            this.fragment.noticeAllButton.setClickable(false);
                        }
                    }
                } else {
                    ((MainAct) this.fragment.getActivity()).showCusToast("添加提醒失败");
                }
            }
        } catch (Exception exp) {
            // Exceptions are only printed; no toast or redraw follows them.
            exp.printStackTrace();
        }
    }
}
