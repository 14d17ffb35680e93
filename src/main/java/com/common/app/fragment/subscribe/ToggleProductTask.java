/*
 * Toggles one product's reminder subscription: the worker thread picks subscribe or unsubscribe
 * from the product's current chosen flag, and on success the main thread updates the local store,
 * the flag, the row icon and the subscribe-all button. The flag changes only after the response,
 * so fetchToggleResponse and handleToggleResponse read the same old value and agree on the
 * direction. The icon is set clickable when the response arrives, whatever the outcome.
 */
package com.common.app.fragment.subscribe;

import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.common.Logger;
import com.common.app.common.UserApi;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.YBResponse;

import java.util.ArrayList;

class ToggleProductTask extends AsyncTask<Void, Void, YBResponse> {
    final SubscribeCalendarFragment fragment;
    final ImageView icon;
    final int position;
    final Product product;

    ToggleProductTask(SubscribeCalendarFragment fragment, Product product, ImageView icon, int position) {
        this.fragment = fragment;
        this.product = product;
        this.icon = icon;
        this.position = position;
    }

    @Override
    protected YBResponse doInBackground(Void ... params) {
        return fetchToggleResponse(params);
    }

    @Override
    protected void onPostExecute(YBResponse response) {
        handleToggleResponse(response);
    }

    protected YBResponse fetchToggleResponse(Void ... params) {
        Logger.log("tag", "product.getChoose()===" + product.getChoose());
        // Chosen 1 means subscribed, so that case unsubscribes by the product's cid; any other
        // value subscribes.
        if (product.getChoose() == 1) {
            return UserApi.unsubscribeCollection(this.fragment.context, fragment.user, String.valueOf(product.getCid()));
        } else {
            return UserApi.subscribeCollection(this.fragment.context, fragment.user, String.valueOf(product.getCid()));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void handleToggleResponse(YBResponse response) {
        super.onPostExecute(response);
        // Runs before the attachment check, so the icon becomes clickable even if the fragment has
        // gone.
        this.icon.setClickable(true);
        try {
            if (this.fragment.isAdded()) {
                // A null response or a success code other than 1 shows the failure toast for the
                // direction tried and leaves flag and icon unchanged.
                if (response != null && response.getSuccess() == 1) {
                    if (response.getSuccess() == 1) {
                        if (this.product.getChoose() == 1) {
                            ((MainAct) this.fragment.getActivity()).showCusToast("删除提醒成功");

                            // The store is updated before the flag flips, so it receives the
                            // product as it was when the request was sent.
                            this.fragment.dataStore.deleteByCode(this.product);
                            this.product.setChoose(0);
                            this.icon.setImageResource(R.drawable.img_radar_tanchaung_clock);
                        } else {
                            ((MainAct) this.fragment.getActivity()).showCusToast("添加提醒成功");

                            this.fragment.dataStore.addOrUpdate(this.product);
                            this.product.setChoose(1);
                            this.icon.setImageResource(R.drawable.img_radar_tanchaung_open);
                        }

                        // productsByMonth stays null until LoadProductsTask has delivered a map;
                        // in that case only the log line runs.
                        if (this.fragment.productsByMonth != null) {
                            ArrayList<Product> temp = fragment.productsByMonth.get(fragment.selectedMonth);
                            // position indexes the shown (filtered) rows, so the product's own
                            // place in the day's list is used.
                            temp.set(temp.indexOf(product), product);

                            // The button follows the whole day: it is disabled once all products
                            // are chosen and enabled again as soon as one is not, e.g. after an
                            // unsubscribe.
                            if (this.fragment.isAllSelected(fragment.productsByMonth.get(fragment.selectedMonth))) {
                                this.fragment.noticeAllButton.setBackgroundResource(R.drawable.shape_of_setting_usericon_bg);
                                this.fragment.noticeAllButton.setTextColor(Color.parseColor("#999999"));
                                this.fragment.noticeAllButton.setClickable(false);
                            } else {
                                this.fragment.noticeAllButton.setBackgroundResource(R.drawable.img_register_getcode);
                                this.fragment.noticeAllButton.setTextColor(Color.parseColor("#ffFFFFFF"));
                                this.fragment.noticeAllButton.setClickable(true);
                            }
                        } else {
                            Logger.log("tag", (this.fragment.productsByMonth == null) + "===============");
                        }
                    }
                } else {
                    // The flag still holds the value the request was chosen from, so the toast
                    // names the direction that failed.
                    if (this.product.getChoose() == 1) {
                        ((MainAct) this.fragment.getActivity()).showCusToast("删除提醒失败");
                    } else {
                        ((MainAct) this.fragment.getActivity()).showCusToast("添加提醒失败");
                    }
                }
            }
        } catch (Exception exp) {
            // Exceptions, including a failed cast of the activity, are only printed.
            exp.printStackTrace();
        }
    }
}
