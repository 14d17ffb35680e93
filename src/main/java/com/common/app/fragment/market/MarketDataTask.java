/*
 * Background loader for the market content screen. doInBackground makes up to five HTTP GETs in
 * sequence. The market status and the top exchange list are stored on the fragment and announced
 * to its handler with messages 1 and 2. Three ranking lists are appended to fragment.products,
 * each preceded by a synthetic header Product. Each request sits in its own try block, so one
 * failure does not stop the rest. onPostExecute runs on the UI thread: it ends the pull refresh,
 * shows the products, and decides whether to schedule the next run.
 */
package com.common.app.fragment.market;

import android.os.AsyncTask;

import com.common.app.common.Logger;
import com.common.app.common.RefreshUtils;
import com.common.app.entity.market.Exchange;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.YBResponse;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.net.HttpHelper;

import java.util.List;

class MarketDataTask extends AsyncTask<Void, Void, List<Product>> {

    final MarketContentFragment fragment;
    /**
     * Selects how onPostExecute reschedules: when true, the next run is scheduled only while the
     * fragment is visible; when false, it is always scheduled.
     */
    final boolean refresh;

    MarketDataTask(MarketContentFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<Product> doInBackground(Void... params) {
        /**
         * 大盘指数
         */

        try {
            String url = "http://api.quotes.example/getMarketStatus.php";
            // This runs on a worker thread, so the parsed result is left in a fragment field and
            // the view update is left to the handler message.
            String res = HttpHelper.get(fragment.getActivity(), url);
            if (res != null) {
                Logger.log(fragment.tag, "res=" + res);
                // Message 1 is sent whenever a body came back, even if parsing produced null or an
                // unsuccessful response, so the receiver has to check the response itself.
                fragment.exchangeResponse = YBResponse.fromJson(res, Exchange.class);
                fragment.handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * 交易行列表
         */
        try {
            // Asks for page 1 with 6 rows, sorted by traded money in descending order.
            String url = "http://api.quotes.example/getExchangeList.php?sort=money&order=DESC&page={page}&number={number}"
                    .replace("{page}", "1").replace("{number}", "6");
            String res = HttpHelper.get(fragment.getActivity(), url);
            if (res != null) {
                Logger.log(fragment.tag, "res=" + res);
                YBResponse4List response = YBResponse4List.fromJson(res, Exchange.class);
                // Unlike the status request, exchangeList and message 2 are set only for a parsed
                // response with success 1, so a failed fetch leaves the earlier list in place.
                if (response != null && response.getSuccess() == 1) {
                    fragment.exchangeList = response;
                    fragment.handler.sendEmptyMessage(2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 涨幅
        int previous = 0;
        try {
            // The last run's rows are removed only after the three ranking sections append, so
            // each run rebuilds the list, and a run that adds no rows keeps the previous ones.
            if (fragment.products != null) {
                // previous counts the rows left from the last run; the new sections are appended
                // after them, so these old rows occupy indices 0 to previous - 1.
                previous = fragment.products.size();
            }
            String collectionAPI = "http://api.quotes.example/getCollectionList.php?method={method}&sort={sort}&order=DESC&page={page}&number={number}";
            // The number parameter comes from MarketContentFragment.refreshInterval, so that value
            // also sets how many rows each ranking requests.
            String url = collectionAPI.replace("{method}", "1").replace("{page}", "1").replace
                    ("{sort}", "rate").replace("{number}", ""
                    + MarketContentFragment.refreshInterval);
            String res = HttpHelper.get(fragment.getActivity(), url);
            if (res != null) {
                Logger.log(fragment.tag, "涨幅res=" + res);
                YBResponse4List<Product> response = YBResponse4List.fromJson(res, Product.class);
                if (response != null && response.getData() != null && response.getData().size()
                        > 0) {
                    // The header row's cname is the section title and its typeCode the label of
                    // the value column. setChoose(1) gives the header and every row below it the
                    // same section number; the next two sections use 2 and 3.
                    Product product = new Product();
                    product.setCname("涨幅排行榜");
                    product.setTypeCode("当前价格");
                    product.setChoose(1);
                    product.setSname("涨幅");
                    fragment.products.add(product);
                    for (Product p : response.getData()) {
                        p.setChoose(1);
                        fragment.products.add(p);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 涨幅
        try {
            String collectionAPI = "http://api.quotes.example/getCollectionList.php?method={method}&sort={sort}&order=DESC&page={page}&number={number}";
            // Same endpoint as the section above, but with method 2 and sort rate5m; it appends
            // after the first section's rows.
            String url = collectionAPI.replace("{method}", "2").replace("{page}", "1").replace
                    ("{sort}", "rate5m").replace("{number}", "" +
                    MarketContentFragment.refreshInterval);
            String res = HttpHelper.get(fragment.getActivity(), url);
            if (res != null) {
                Logger.log(fragment.tag, "5分钟涨幅res=" + res);
                YBResponse4List<Product> response = YBResponse4List.fromJson(res, Product.class);
                if (response != null && response.getData() != null && response.getData().size()
                        > 0) {
                    Product product = new Product();
                    product.setCname("5分钟涨幅");
                    product.setTypeCode("当前价格");
                    product.setChoose(2);
                    product.setSname("5分钟涨幅");
                    fragment.products.add(product);
                    for (Product p : response.getData()) {
                        p.setChoose(2);
                        fragment.products.add(p);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 资金流向
        try {
            String collectionAPI = "http://api.quotes.example/getCollectionList.php?method={method}&sort={sort}&order=DESC&page={page}&number={number}";
            // Same endpoint with method 3 and sort flow; its header labels the value column 净额
            // instead of 当前价格.
            String url = collectionAPI.replace("{method}", "3").replace("{page}", "1").replace
                    ("{sort}", "flow").replace("{number}", "" +
                    MarketContentFragment.refreshInterval);
            String res = HttpHelper.get(fragment.getActivity(), url);
            if (res != null) {
                Logger.log(fragment.tag, "资金流向res=" + res);
                YBResponse4List<Product> response = YBResponse4List.fromJson(res, Product.class);
                if (response != null && response.getData() != null && response.getData().size()
                        > 0) {
                    Product product = new Product();
                    product.setCname("资金流向");
                    product.setTypeCode("净额");
                    product.setChoose(3);
                    product.setSname("涨幅");
                    fragment.products.add(product);
                    for (Product p : response.getData()) {
                        p.setChoose(3);
                        fragment.products.add(p);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Worked example: 10 old rows plus 8 new rows gives size 18 > 10, so subList(0,
        // 10).clear() drops the old rows and leaves the 8 new ones. If no section added rows, the
        // size stays 10 and the old rows are shown again.
        if (fragment.products != null && fragment.products.size() > previous) {
            fragment.products.subList(0, previous).clear();
        }

        // Returns the fragment's own list, not a copy; onPostExecute reads fragment.products
        // directly anyway.
        return fragment.products;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(List<Product> result) {
        super.onPostExecute(result);
        // The fragment may have been removed while the requests ran; returning here skips touching
        // its views and also schedules no further refresh.
        if (!fragment.isAdded() || fragment.isDetached()) {
            return;
        }
        // Both pull states and the shared RefreshUtils state are ended, whichever of them is
        // active.
        fragment.listView.onPullDownRefreshComplete();
        fragment.listView.onPullUpRefreshComplete();
        RefreshUtils.onRefreshComplete(fragment.listView);
        if (fragment.products != null) {
            fragment.showProducts(fragment.products);
        }
        // Periodic runs keep the cycle going only while the fragment is visible and cancel it
        // otherwise. Other runs always schedule, which is how the refresh cycle starts after a
        // first load.
        if (refresh) {
            if (fragment.visible) {
                fragment.scheduleRefresh();
            } else {
                fragment.cancelRefresh();
            }
        } else {
            fragment.scheduleRefresh();
        }
    }
}
