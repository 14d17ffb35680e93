/*
 * Fetches the calendar's products grouped by date key and, on the main thread, installs them in
 * SubscribeCalendarFragment and redraws the calendar and the list for the selected day.
 * loadProducts runs on the worker thread with the user's id and token, or 0 and an empty token
 * when there is no user. handleProducts sets productsByMonth, the calendar's notice dates and
 * height, defaults the selected day to today, and then shows that day's products and notice the
 * same way CalendarItemClickListener does for a tap.
 */
package com.common.app.fragment.subscribe;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.common.app.common.PurchaseApi;
import com.common.app.entity.market.Product;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

class LoadProductsTask extends AsyncTask<Void, Void, HashMap<String, ArrayList<Product>>> {

    final SubscribeCalendarFragment fragment;

    LoadProductsTask(SubscribeCalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected HashMap<String, ArrayList<Product>> doInBackground(Void ... params) {
        return loadProducts(params);
    }

    @Override
    protected void onPostExecute(HashMap<String, ArrayList<Product>> ret) {
        handleProducts(ret);
    }

    @Override
    protected void onProgressUpdate(Void... params) {
        reportProgress(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected HashMap<String, ArrayList<Product>> loadProducts(Void ... params) {
        return PurchaseApi.getPurchaseListByDate(this.fragment.context, 1,
                    this.fragment.user == null ? 0 : this.fragment.user.getMid(),
                    this.fragment.user == null ? "" : this.fragment.user.getAccess_token());
    }

    protected void reportProgress(Void ... params) {
        super.onProgressUpdate(params);
    }

    protected void handleProducts(HashMap<String, ArrayList<Product>> ret) {
        super.onPostExecute(ret);
        try {
            // needsReload lets a result be applied even while the fragment is not attached; it is
            // reset here, so later results need the fragment attached again.
            if (this.fragment.needsReload || (this.fragment.isAdded() && !this.fragment.isDetached())) {
                this.fragment.needsReload = false;
                this.fragment.loadingLayout.setVisibility(View.GONE);
                this.fragment.refreshListView.setVisibility(View.VISIBLE);

                // Both refresh directions are ended, whichever gesture started the load.
                this.fragment.refreshListView.onPullDownRefreshComplete();
                this.fragment.refreshListView.onPullUpRefreshComplete();
                // With a null result the loading views are still swapped, but the old map and list
                // stay.
                if (ret != null) {
                    this.fragment.productsByMonth = ret;
                    Set<String> dateSet = ret.keySet();
                    // The map's keys become the calendar's notice dates, so only dates with an
                    // entry are marked.
                    this.fragment.calendarAdapter.updateNoticeDates(new ArrayList<String>(dateSet));

                    Date date = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    String todayString = sdf.format(date);
                    // The prefix is year and month, e.g. "yyyy年03" for a day in March, and goes
                    // with the keys to adjustCalendarHeight.
                    String currentDatePrefix = todayString.substring(0, todayString.indexOf("月"));
                    this.fragment.adjustCalendarHeight(dateSet, currentDatePrefix);

                    // A selected day survives reloads; today becomes the selection only when none
                    // is set yet.
                    if (TextUtils.isEmpty(this.fragment.selectedMonth)) {
                        this.fragment.selectedMonth = todayString;
                    }

                    boolean isLaterMonth = true;
                    // Both are zero-padded "yyyy年MM月dd日", so their text order is the date order.
                    // Today or earlier gives past.
                    if (this.fragment.selectedMonth.compareTo(todayString) <= 0) {
                        isLaterMonth = false;
                    }

                    // Days without an entry clear the list and show the no-info notice with the
                    // flag false.
                    if (this.fragment.calendarAdapter.getNoticeDates().contains(this.fragment.selectedMonth)) {
                        this.fragment.productAdapter.clear();
                        this.fragment.updateProducts(ret.get(this.fragment.selectedMonth), isLaterMonth);

                        this.fragment.showNotice(this.fragment.selectedMonth.substring(this.fragment.selectedMonth.indexOf("年") + 1, this.fragment.selectedMonth.length()) + "申购信息",
                                (isLaterMonth) && (!this.fragment.isAllSelected(ret.get(this.fragment.selectedMonth))));
                    } else {
                        this.fragment.productAdapter.clear();
                        this.fragment.showNotice(this.fragment.selectedMonth.substring(this.fragment.selectedMonth.indexOf("年") + 1, this.fragment.selectedMonth.length()) + "暂无申购信息", false);
                    }
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
