/*
 * Polls the server for exchange data on a timer and passes each result to the caller's Handler.
 * start() posts a delayed WHAT_REFRESH message to the internal RefreshHandler, which launches a
 * RefreshTask. The task fetches using eidList, reorders the reply to match the locally cached
 * order and posts it to callback. It then re-arms the timer, so polling repeats until stop() nulls
 * the timer. Before each delay, refreshType and the current network choose the interval read from
 * preferences; setExchanges supplies eidList and the cache that reordering relies on.
 */
package com.common.app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.common.app.common.util.NetworkUtil;
import com.common.app.common.util.PrefsUtil;
import com.common.app.entity.market.Exchange;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.image.AsyncLoadTask;

import java.util.List;

/**
 * 描述：交易所定时刷新类,定时请求交易所数据
 */
public class ExchangeRefresher {
    /**
     * Refresh-type keys: updateIntervalFromConfig compares refreshType against these to pick which
     * pair of preference intervals (Wi-Fi or mobile) applies.
     */
    public final static String TYPE_USER_PRODUCT = "user_product";
    public final static String TYPE_LIST_PRODUCT = "list_product";

    /**
     * The fallback delay. It stays in effect when refreshType is empty, the network name is not
     * WIFI, WAP or NET, or the stored value is not positive.
     */
    public final static int DEFAULT_INTERVAL_MS = 5000;
    public final static int WHAT_REFRESH = 0;

    private Context context;
    /**
     * A null timer means stopped. deliverExchanges checks it before re-arming, so stop() also ends
     * the chain after a task that is already running finishes.
     */
    private Handler timer = null;
    private Handler callback = null;
    /**
     * Comma-joined eids built by setExchanges. They are sent as the request filter and used as the
     * order reference in reorderByEid.
     */
    private String eidList = null;
    private String refreshType = null;
    private int intervalMs = DEFAULT_INTERVAL_MS;
    /**
     * The cached list. mergeCached overwrites its entries in place and returns it to the caller.
     */
    private List<Exchange> exchanges;
    private boolean updateFlag = false;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so refresh messages
     * are handled on that thread.
     */
    public ExchangeRefresher(Context context, Handler callback) {
        this.context = context;
        this.timer = new RefreshHandler();
        this.callback = callback;
    }

    /**
     * Recreates the handler if stop() cleared it. Removing any pending WHAT_REFRESH first keeps
     * repeated calls from stacking timers. The first fetch happens one interval later, not at
     * once.
     */
    public void start() {
        if (timer == null) {
            timer = new RefreshHandler();
        }
        if (timer != null) {
            if (this.timer.hasMessages(WHAT_REFRESH)) {
                this.timer.removeMessages(WHAT_REFRESH);
            }
            updateIntervalFromConfig();
            this.timer.sendEmptyMessageDelayed(WHAT_REFRESH, intervalMs);
        }
    }

    /**
     * Removes only the queued message. A task already in flight still delivers its result, but
     * does not reschedule, because timer is now null.
     */
    public void stop() {
        if (timer != null) {
            timer.removeMessages(WHAT_REFRESH);
            timer = null;
        }
    }

    /**
     * A null list is ignored and leaves the previous eidList. Example: eids 3, 7, 9 give "3,7,9".
     * Null elements add nothing.
     */
    public void setExchanges(List<Exchange> exchanges) {
        if (exchanges != null) {
            this.exchanges = exchanges;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < exchanges.size(); i++) {
                Exchange exchange = exchanges.get(i);
                if (exchange != null) {
                    sb.append(exchange.getEid());
                    if (i != exchanges.size() - 1) {
                        sb.append(",");
                    }
                }
            }
            eidList = sb.toString();
        }
    }

    /**
     * Returns the input unchanged when it is null, empty, or eidList is empty. When the sizes
     * match, the list is sorted in place by swapping. Example: eidList "3,7" and reply [7,3]. At
     * i=0, eid 3 is found at j=1 and swapped, giving [3,7]. At i=1, the match is at j=1, which is
     * skipped. The result is [3,7].
     */
    public List<Exchange> reorderByEid(List<Exchange> exchanges) {
        if (exchanges != null && exchanges.size() > 0 && !TextUtils.isEmpty(eidList)) {
            String[] split = eidList.split(",");
            // A size mismatch means the reply is not a full permutation of the cached ids. The
            // method then returns the cache with matching entries replaced, rather than the reply.
            if (split.length != exchanges.size()) { // 数量不一致时,以 this.exchanges 的顺序为准
                exchanges = mergeCached(exchanges);
            } else { // 按本地 eidList 的顺序重排
                for (int i = 0; i < split.length; i++) {
                    for (int j = 0; j < exchanges.size(); j++) {
                        Exchange exchange = exchanges.get(j);
                        // The eid is turned into a string with + "" so it can be compared with the
                        // split tokens.
                        if (i != j && split[i].equals(exchange.getEid() + "")) {
                            Exchange exchange1 = exchanges.get(i);
                            exchanges.set(i, exchange);
                            exchanges.set(j, exchange1);
                            break;
                        }
                    }
                }
            }
        }

        return exchanges;
    }

    /**
     * For each returned item, replaces the first cached item with the same eid. Returned items
     * with no cached match are dropped. When the cache is null, the input comes back untouched.
     */
    private List<Exchange> mergeCached(List<Exchange> exchanges) {
        if (this.exchanges != null && exchanges != null) {
            for (int i = 0; i < exchanges.size(); i++) {
                for (int j = 0; j < this.exchanges.size(); j++) {
                    Exchange cached = this.exchanges.get(j);
                    Exchange changed = exchanges.get(i);
                    if (cached.getEid() == changed.getEid()) {
                        this.exchanges.set(j, changed);
                        break;
                    }
                }
            }
            exchanges = this.exchanges;
        }

        return exchanges;
    }

    /**
     * Copies the cached ename onto each returned item whose eid matches. The returned list itself
     * is the one modified.
     */
    private List<Exchange> mergeNames(List<Exchange> exchanges) {
        if (this.exchanges != null && exchanges != null) {
            for (int i = 0; i < exchanges.size(); i++) {
                for (int j = 0; j < this.exchanges.size(); j++) {
                    Exchange cached = this.exchanges.get(j);
                    Exchange changed = exchanges.get(i);
                    if (cached.getEid() == changed.getEid()) {
                        changed.setEname(cached.getEname());
                        break;
                    }
                }
            }
        }

        return exchanges;
    }

    /**
     * 根据刷新类型和当前网络从设置中读取刷新间隔
     */
    private void updateIntervalFromConfig() {
        // With no refresh type, the interval is left as it is. The network name decides between
        // the Wi-Fi and mobile preference keys.
        if (!TextUtils.isEmpty(refreshType)) {
            String netName = NetworkUtil.getNetworkName(context);
            if (refreshType.equals(TYPE_USER_PRODUCT)) {//我关注的期货列表
                if ("WIFI".equals(netName)) {
                    applyInterval(PrefsUtil.USER_PRODUCT_WIFI);
                } else if ("WAP".equals(netName) || "NET".equals(netName)) {
                    applyInterval(PrefsUtil.USER_PRODUCT_MOBILE);
                }
            } else if (refreshType.equals(TYPE_LIST_PRODUCT)) { // 交易所上的合约列表
                if ("WIFI".equals(netName)) {
                    applyInterval(PrefsUtil.LIST_PRODUCT_WIFI);
                } else if ("WAP".equals(netName) || "NET".equals(netName)) {
                    applyInterval(PrefsUtil.LIST_PRODUCT_MOBILE);
                }
            }
        }
    }

    /**
     * Converts stored seconds to milliseconds; for example, 10 becomes 10000. A zero or negative
     * value keeps the previous intervalMs.
     */
    private void applyInterval(String interval) {
        if (!TextUtils.isEmpty(interval)) {
            int seconds = PrefsUtil.getInterval(context, interval);
            if (seconds > 0) {
                intervalMs = seconds * 1000;
            }
        }
    }

    /**
     * A single poll. doInBackground does the request, and its result is handed to onPostExecute
     * for delivery and rescheduling.
     */
    class RefreshTask extends AsyncLoadTask<Void, Void, YBResponse4List<Exchange>> {

        @Override
        protected void onPostExecute(YBResponse4List<Exchange> exchanges) {
            deliverExchanges(exchanges);
        }

        @Override
        protected YBResponse4List<Exchange> doInBackground(Void... params) {
            return fetchExchanges(params);
        }

        /**
         * The message is sent even on failure, with obj left null, so the callback must handle a
         * null obj. If callback is null, nothing is sent and no next refresh is scheduled, so
         * polling stops.
         */
        protected void deliverExchanges(YBResponse4List<Exchange> exchanges) {
            if (callback != null) {
                Message msg = new Message();
                if (exchanges != null && exchanges.getSuccess() == 1) { // 刷新交易所
                    List<Exchange> exchangeList = exchanges.getData();
                    // 按本地顺序重排服务器返回的数据
                    msg.obj = reorderByEid(exchangeList);
                    if (updateFlag) {
                    }
                }
                callback.sendMessage(msg);

                // The interval is re-read each cycle, so a change of network or preference takes
                // effect on the next delay.
                if (timer != null) {
                    updateIntervalFromConfig();
                    timer.sendEmptyMessageDelayed(WHAT_REFRESH, intervalMs);
                }
            }
        }

        /**
         * A null context gives a null response, which delivers an empty message and still re-arms.
         */
        protected YBResponse4List<Exchange> fetchExchanges(Void... params) {
            if (context == null) {
                return null;
            } else {
                Logger.info("devlog", "refreshHandler====" + eidList);
                return ProductApi.getExchanges(context, eidList);
            }
        }
    }

    /**
     * Turns each WHAT_REFRESH message into a new task, because a task instance can run only once.
     */
    class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_REFRESH) {
                new RefreshTask().execute();
            }
        }
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    /**
     * Overwritten on the next start() or delivery if preferences give a positive value for the
     * current type and network.
     */
    public void setInterval(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    public void setRefreshType(String refreshType) {
        this.refreshType = refreshType;
    }
}
