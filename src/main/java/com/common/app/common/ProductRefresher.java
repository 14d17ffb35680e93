/*
 * Polls the server for product quotes on a timer and passes each result to the caller's Handler,
 * optionally saving it to the local database. start() posts a delayed WHAT_REFRESH message. The
 * handler launches a task that requests products by category, id list and, for user lists, whether
 * a user is stored; the task reorders the reply to the cached order, posts it and re-arms the
 * timer. The static helpers read the per-screen refresh periods in milliseconds, based on the
 * network type.
 */
package com.common.app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.common.app.common.util.NetworkUtil;
import com.common.app.common.util.PrefsUtil;
import com.common.app.dao.ProductDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.image.AsyncLoadTask;

import java.util.List;

/**
 * 描述：期货定时刷新类
 */
public class ProductRefresher {

    /**
     * Refresh-type keys. They choose the preference intervals and whether fetchProducts sends the
     * isUser flag.
     */
    public final static String TYPE_USER_PRODUCT = "user_product";
    public final static String TYPE_LIST_PRODUCT = "list_product";
    /**
     * Category values passed to the request through setCategory.
     */
    public final static String SORT_0 = "0";
    public final static String SORT_1 = "1";
    public final static String SORT_2 = "2";
    public final static String SORT_3 = "3";

    public final static int DEFAULT_INTERVAL_MS = 5000;
    public final static int WHAT_REFRESH = 0;

    private Context context;
    private Handler timer = null;
    private Handler callback = null;
    /**
     * Comma-joined product cids despite the name. It comes from setProducts or directly from
     * setEidList.
     */
    private String eidList = null;
    private String refreshType = null;
    private String category = SORT_0;
    private int intervalMs = DEFAULT_INTERVAL_MS;
    /**
     * The cache that mergeCached overwrites in place.
     */
    private List<Product> products;
    /**
     * When true, every successful reply is written through ProductDao before the callback message
     * is sent.
     */
    private boolean saveToDb = false;

    public ProductRefresher(Context context, Handler callback) {
        this.context = context;
        this.timer = new ProductRefreshHandler();
        this.callback = callback;
    }

    /**
     * Both branches end the same way once a handler exists. Any pending refresh is cancelled
     * first, and the first fetch comes one interval later.
     */
    public void start() {
        if (timer != null) {
            if (this.timer.hasMessages(WHAT_REFRESH)) {
                this.timer.removeMessages(WHAT_REFRESH);
            }
            updateIntervalFromConfig();
            this.timer.sendEmptyMessageDelayed(WHAT_REFRESH, intervalMs);
        } else {
            timer = new ProductRefreshHandler();
            if (this.timer.hasMessages(WHAT_REFRESH)) {
                this.timer.removeMessages(WHAT_REFRESH);
            }
            updateIntervalFromConfig();
            this.timer.sendEmptyMessageDelayed(WHAT_REFRESH, intervalMs);
        }
    }

    /**
     * A task already running still delivers its result, but does not reschedule, because timer is
     * null.
     */
    public void stop() {
        if (timer != null) {
            timer.removeMessages(WHAT_REFRESH);
            timer = null;
        }
    }

    /**
     * Sets the request ids without filling the products cache. If setProducts is never called, a
     * size mismatch in reorderByCid returns the reply unchanged.
     */
    public void setEidList(String eidList) {
        this.eidList = eidList;
    }

    /**
     * A null list keeps the previous state. Example: cids 101 and 205 give "101,205".
     */
    public void setProducts(List<Product> products) {
        if (products != null) {
            this.products = products;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < products.size(); i++) {
                Product product = products.get(i);
                if (product != null) {
                    sb.append(product.getCid());
                    if (i != products.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            eidList = sb.toString();
        }
    }

    /**
     * 设置请求数据时传入的排序类别,默认 SORT_0
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Same in-place swap ordering as the exchange version. Example: eidList "5,8,2" and reply
     * [2,5,8]. At i=0, 5 is found at j=1, giving [5,2,8]. At i=1, 8 is found at j=2, giving
     * [5,8,2]. At i=2, the match is at its own index, which is skipped.
     */
    public List<Product> reorderByCid(List<Product> products) {
        if (products != null && products.size() > 0 && !TextUtils.isEmpty(eidList)) {
            String[] split = eidList.split(",");
            if (split.length != products.size()) { // 数量不一致时,以 this.products 的顺序为准
                products = mergeCached(products);
            } else { // 按本地 eidList 的顺序重排
                for (int i = 0; i < split.length; i++) {
                    for (int j = 0; j < products.size(); j++) {
                        Product product = products.get(j);
                        if (i != j && split[i].equals(product.getCid() + "")) {
                            Product product1 = products.get(i);
                            products.set(i, product);
                            products.set(j, product1);
                            break;
                        }
                    }
                }
            }
        }

        return products;
    }

    /**
     * Replaces the first cached product with the same cid. Returned products with no cached match
     * are dropped. The method returns the cache object itself.
     */
    private List<Product> mergeCached(List<Product> products) {
        if (this.products != null && products != null) {
            for (int i = 0; i < products.size(); i++) {
                for (int j = 0; j < this.products.size(); j++) {
                    Product cached = this.products.get(j);
                    Product changed = products.get(i);
                    if (cached.getCid() == changed.getCid()) {
                        this.products.set(j, changed);
                        break;
                    }
                }
            }
            products = this.products;
        }
        return products;
    }

    /**
     * 根据刷新类型和当前网络从设置中读取刷新间隔
     */
    private void updateIntervalFromConfig() {
        // Leaves intervalMs unchanged for an empty type or a network name other than WIFI, WAP or
        // NET.
        if (!TextUtils.isEmpty(refreshType)) {
            String netName = NetworkUtil.getNetworkName(context);
            Logger.info("devlog", "checkRefreshTime====" + netName + "=====" + refreshType);
            if (refreshType.equals(TYPE_USER_PRODUCT)) {//我的期货刷新频率
                if ("WIFI".equals(netName)) {
                    applyInterval(PrefsUtil.USER_PRODUCT_WIFI);
                } else if ("WAP".equals(netName) || "NET".equals(netName)) {
                    applyInterval(PrefsUtil.USER_PRODUCT_MOBILE);
                }
            } else if (refreshType.equals(TYPE_LIST_PRODUCT)) {// 交易所的刷新频率
                if ("WIFI".equals(netName)) {
                    applyInterval(PrefsUtil.LIST_PRODUCT_WIFI);
                } else if ("WAP".equals(netName) || "NET".equals(netName)) {
                    applyInterval(PrefsUtil.LIST_PRODUCT_MOBILE);
                }
            }
        }
    }

    /**
     * Stored seconds times 1000; for example, 3 becomes 3000 ms. A non-positive value is ignored.
     */
    private void applyInterval(String interval) {
        if (!TextUtils.isEmpty(interval)) {
            int seconds = PrefsUtil.getInterval(context, interval);
            if (seconds > 0) {
                intervalMs = seconds * 1000;
            }
        }
    }


    class ProductRefreshTask extends AsyncLoadTask<Void, Void, YBResponse4List<Product>> {

        @Override
        protected void onPostExecute(YBResponse4List<Product> products) {
            deliverProducts(products);
        }

        @Override
        protected YBResponse4List<Product> doInBackground(Void... params) {
            return fetchProducts(params);
        }

        /**
         * The message goes out even on failure, with obj null. With a null callback nothing is
         * sent, nothing is saved and polling stops, because re-arming is inside this check.
         */
        protected void deliverProducts(YBResponse4List<Product> products) {
            if (callback != null) {
                Message msg = new Message();
                if (products != null && products.getSuccess() == 1) { // 刷新期货
                    List<Product> productList = products.getData();
                    // 按本地顺序重排服务器返回的数据
                    msg.obj = reorderByCid(productList);
                    // Saves productList, the server's list. When sizes differ, msg.obj is the
                    // cache instead, so the stored rows and the delivered list can differ. The
                    // writes finish before the message is sent.
                    if (saveToDb && productList != null) {
                        ProductDao dao = new ProductDao(context);
                        for (int i = 0; i < productList.size(); i++) {
                            dao.addOrUpdateKeepingState(productList.get(i));
                        }
                    }
                }
                callback.sendMessage(msg);

                // The interval is re-read each cycle, so network changes take effect on the next
                // delay.
                if (timer != null) {
                    updateIntervalFromConfig();
                    timer.sendEmptyMessageDelayed(WHAT_REFRESH, intervalMs);
                }
            }
        }

        /**
         * A null context skips the request and returns null, which still produces an empty
         * delivery.
         */
        protected YBResponse4List<Product> fetchProducts(Void... params) {
            YBResponse4List<Product> products = null;
            if (context != null) {
                Logger.info("devlog", "refreshHandler====" + eidList);
                String isUser = null;
                // isUser stays null for list refreshes. For user refreshes, it is "1" or "0"
                // depending on whether UserInfoDao has a stored user, checked on every poll.
                if (!TextUtils.isEmpty(refreshType) && refreshType.equals(TYPE_USER_PRODUCT)) { // 用户的期货列表
                    isUser = new UserInfoDao(context).hasUser() ? "1" : "0";
                }
                products = ProductApi.refreshProducts(context, category, eidList, isUser);
            }
            return products;
        }
    }

    /**
     * Starts a fresh task per message, because a task instance runs once.
     */
    class ProductRefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_REFRESH) {
                new ProductRefreshTask().execute();
            }
        }
    }

    public void setSaveToDb(boolean saveToDb) {
        this.saveToDb = saveToDb;
    }

    /**
     * 获取行情列表刷新时间(毫秒)
     */
    public static long getListRefreshMillis(Context context) {
        // Any network type other than Wi-Fi, including no network, uses the mobile value. Unlike
        // applyInterval, there is no check for a positive value, so a stored 0 gives 0. The
        // multiplication is done in int before widening; for example, 15 becomes 15000.
        long result;
        int netType = NetworkUtil.getNetworkType(context);
        if (NetworkUtil.TYPE_WIFI == netType) {
            result = PrefsUtil.getInterval(context, PrefsUtil.LIST_PRODUCT_WIFI) * 1000;
        } else {
            result = PrefsUtil.getInterval(context, PrefsUtil.LIST_PRODUCT_MOBILE) * 1000;
        }
        return result;
    }

    /**
     * 获取我的期货刷新时间(毫秒)
     */
    public static long getUserRefreshMillis(Context context) {
        // Same rule as getListRefreshMillis, using the user-product keys.
        long result;
        int netType = NetworkUtil.getNetworkType(context);
        if (NetworkUtil.TYPE_WIFI == netType) {
            result = PrefsUtil.getInterval(context, PrefsUtil.USER_PRODUCT_WIFI) * 1000;
        } else {
            result = PrefsUtil.getInterval(context, PrefsUtil.USER_PRODUCT_MOBILE) * 1000;
        }
        return result;
    }

    /**
     * 获取首页刷新时间(毫秒)
     */
    public static long getHomeRefreshMillis(Context context) {
        // Same rule, using the home-screen keys.
        long result;
        int netType = NetworkUtil.getNetworkType(context);
        if (NetworkUtil.TYPE_WIFI == netType) {
            result = PrefsUtil.getInterval(context, PrefsUtil.HOME_WIFI) * 1000;
        } else {
            result = PrefsUtil.getInterval(context, PrefsUtil.HOME_MOBILE) * 1000;
        }
        return result;
    }

    /**
     * 获取行情详情刷新时间(毫秒)
     */
    public static long getDetailRefreshMillis(Context context) {
        // Same rule, using the detail-screen keys.
        long result;
        int netType = NetworkUtil.getNetworkType(context);
        if (NetworkUtil.TYPE_WIFI == netType) {
            result = PrefsUtil.getInterval(context, PrefsUtil.DETAIL_WIFI) * 1000;
        } else {
            result = PrefsUtil.getInterval(context, PrefsUtil.DETAIL_MOBILE) * 1000;
        }
        return result;
    }


    /**
     * Replaced on the next start() or delivery whenever preferences give a positive value for the
     * current type and network.
     */
    public void setInterval(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    /**
     * Must be set before start() so the first delay and the isUser flag use it.
     */
    public void setRefreshType(String refreshType) {
        this.refreshType = refreshType;
    }
}
