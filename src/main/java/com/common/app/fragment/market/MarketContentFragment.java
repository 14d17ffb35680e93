/*
 * Shows the market tab: a pull-to-refresh product list topped by a header of exchange cells whose
 * background flashes when an exchange price moves. Each pull-down runs a new MarketDataTask bound
 * to this fragment, and one pull-down is started as soon as the view is created. exchangeList and
 * products are package-visible, and updateHeader and showProducts render data into the header and
 * list. Visibility changes reported through onFragmentVisible start or stop a delayed message on
 * refreshHandler, with the delay taken from ProductRefresher.
 */
package com.common.app.fragment.market;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.adapter.MarketSectionAdapter;
import com.common.app.common.Logger;
import com.common.app.common.ProductRefresher;
import com.common.app.common.PullRefreshHelper;
import com.common.app.common.util.StringUtil;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.market.Exchange;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.YBResponse;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.fragment.BaseFragment;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshListView;
import com.common.app.view.AppTabHost;
import com.common.app.entity.radar.RadarWJSShortNameData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketContentFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_EXCHANGE = 1;
    public static final int TYPE_PRODUCT = 2;
    public static int refreshInterval = 5;
    public String tag = "MarketContentFrag";
    PullToRefreshListView listView = null;
    ListView contentList = null;
    MarketSectionAdapter adapter = null;
    View header = null;
    YBResponse<Exchange> exchangeResponse = null;
    YBResponse4List<Exchange> exchangeList = null;
    List<Product> products = new ArrayList<>();
    Handler handler = new StatusHandler(this);
    /**
     * Set true in onCreateView and afterwards follows each onFragmentVisible call.
     */
    boolean visible = false;
    /**
     * Keyed by the exchange id as a string. updateHeader stores the first price seen for an id,
     * and flashPriceChange later overwrites it only when the price rises or falls.
     */
    private HashMap<String, Double> lastPrices = new HashMap<>();//保存上次价格
    private AnimationDrawable upAnimation;// 升帧动画
    private AnimationDrawable downAnimation;// 降帧动画
    /**
     * Carries the one delayed message with what == 0 that scheduleRefresh posts and cancelRefresh
     * removes.
     */
    private Handler refreshHandler = new RefreshHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        visible = true;
        View v = inflater.inflate(R.layout.frag_market_content, null);
        initViews(v);
        // Starts a pull-down refresh as soon as the view exists, so the first load needs no
        // gesture from the user.
        listView.doPullRefreshing(false, 0);
        return v;
    }

    void initViews(View root) {
        TextView tv_title = (TextView) root.findViewById(R.id.tv_title);
        if (tv_title != null) {
            tv_title.setText(getResources().getString(R.string.tab_main_market));
        }
        listView = (PullToRefreshListView) root.findViewById(R.id.pull_refresh_list);
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(false);
        listView.setOnRefreshListener(this);
        contentList = listView.getRefreshableView();
        contentList.setHeaderDividersEnabled(false);
        contentList.setFooterDividersEnabled(false);
        contentList.setDivider(getResources().getDrawable(R.drawable.app_common_list_divider));
        contentList.setDividerHeight((int) getResources().getDimension(R.dimen.common_divider_h));
        header = View.inflate(getActivity(), R.layout.market_head, null);
        // Stays hidden until updateHeader has at least one exchange to show.
        header.setVisibility(View.GONE);
        // The header is added before setAdapter, which older ListView versions require. It shifts
        // every row position by the header count.
        contentList.addHeaderView(header);
        // Starts empty; showProducts later replaces its contents.
        adapter = new MarketSectionAdapter(getActivity(), 0, new ArrayList<Product>());
        contentList.setAdapter(adapter);
        contentList.setOnItemClickListener(new ProductItemClickListener(this));
        PullRefreshHelper.updateLastUpdatedLabel(listView);
    }


    public void updateHeader() {
        try {
            // getResources and getActivity are unusable once the fragment is no longer attached,
            // so the method stops early in that case.
            if (!isAdded() || isDetached()) {
                return;
            }
            if (exchangeList == null) {
                return;
            }
            List<Exchange> exchanges = exchangeList.getData();
            if (exchanges == null || exchanges.size() == 0) {
                return;
            }
            // Once shown, the header is never hidden again by this method.
            header.setVisibility(View.VISIBLE);
            // Cells are collected in order: every LinearLayout child of the first column, then
            // every one of the second. Index i in exchangeCells therefore pairs with
            // exchanges.get(i), and children of other view types are skipped.
            List<LinearLayout> exchangeCells = new ArrayList<>();
            LinearLayout exchange01 = (LinearLayout) header.findViewById(R.id.head01);//第1列
            LinearLayout exchange02 = (LinearLayout) header.findViewById(R.id.head02);//第2列
            //点更多查看市场列表
            View viewMore = header.findViewById(R.id.ll_more);
            if (viewMore != null) {
                viewMore.setOnClickListener(new ExchangeMoreClickListener(this));
            }
            for (int i = 0; i < exchange01.getChildCount(); i++) {
                View v = exchange01.getChildAt(i);
                if (v instanceof LinearLayout) {
                    exchangeCells.add((LinearLayout) v);
                }
            }
            for (int i = 0; i < exchange02.getChildCount(); i++) {
                View v = exchange02.getChildAt(i);
                if (v instanceof LinearLayout) {
                    exchangeCells.add((LinearLayout) v);
                }
            }
            for (int i = 0; i < exchangeCells.size(); i++) {
                LinearLayout exchangeCell = exchangeCells.get(i);
                // Cells past the end of the exchange list are hidden. With four cells and three
                // exchanges, the fourth cell is GONE. Exchanges beyond the cell count are never
                // shown.
                if (i >= exchanges.size()) {
                    exchangeCell.setVisibility(View.GONE);
                    continue;
                }
                exchangeCell.setVisibility(View.VISIBLE);
                Exchange exchange = exchanges.get(i);
                try {
                    // Seeds the baseline only the first time an id is seen, so flashPriceChange
                    // has a price to compare against. An unparsable price throws, is printed, and
                    // leaves no entry.
                    if (!lastPrices.containsKey(exchange.getEid() + "")) {
                        lastPrices.put(exchange.getEid() + "", Double.parseDouble(exchange.getPrice()));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                //是否有设置选择市场,highlight
                boolean isCp = false;
                // A new DAO is built for each cell. isCp becomes true when findByEidTypeAndField
                // returns a record for TYPE_OTHER, the field "isSelectInHangqing", the value true
                // and this eid.
                RadarWJSShortNameDao radarWJSforTopDao = new RadarWJSShortNameDao(getActivity());
                if (radarWJSforTopDao.findByEidTypeAndField(RadarWJSShortNameData.TYPE_OTHER, "isSelectInHangqing", true, "" + exchange.getEid()) != null) {
                    isCp = true;
                }
                AppTabHost tabHost = (AppTabHost) getActivity().findViewById(android.R.id.tabhost);
                // The listener is replaced on every update, so its selectable flag always reflects
                // the latest lookup.
                exchangeCell.setOnClickListener(new ExchangeClickListener(this, isCp, exchange, tabHost));
                // The cell layout is read by position: child 0 is the name, child 1 the price, and
                // child 2 a bar holding the diff and rate. A different layout makes these casts
                // fail, and the outer catch then ends the loop for all remaining cells.
                TextView nameTv = (TextView) exchangeCell.getChildAt(0);
                TextView priceTv = (TextView) exchangeCell.getChildAt(1);
                LinearLayout diffRateBar = (LinearLayout) exchangeCell.getChildAt(2);
                TextView diffTv = (TextView) diffRateBar.getChildAt(0);
                TextView rateTv = (TextView) diffRateBar.getChildAt(1);
                if (nameTv != null) {
                    nameTv.setText(StringUtil.valueOrDefault(exchange.getEname(), ""));
                }
                String textSign = "";
                if (priceTv != null) {
                    // The price starts in color_opt_gt. A price that parses to exactly zero is
                    // shown as "--" in color_opt_eq.
                    priceTv.setTextColor(getResources().getColor(R.color.color_opt_gt));
                    priceTv.setText(StringUtil.valueOrDefault(exchange.getPrice(), ""));
                    try {
                        if (Double.parseDouble(exchange.getPrice()) == 0) {
                            priceTv.setText("--");
                            priceTv.setTextColor(getResources().getColor(R.color.color_opt_eq));
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                if (diffTv != null) {
                    String diffTx = StringUtil.valueOrDefault(exchange.getDiff(), "");
                    try {
                        // A negative diff switches the price to color_opt_lt and adds no sign,
                        // because the text already carries its minus. This check runs after the
                        // zero-price check, so it also overrides color_opt_eq. Zero or positive
                        // gets "+": diff "1.5" with rate "0.8" gives "+1.5" and "+0.8%".
                        if (Double.parseDouble(diffTx) < 0) {
                            textSign = "";
                            if (priceTv != null) {
                                priceTv.setTextColor(getResources().getColor(R.color.color_opt_lt));
                            }
                        } else {
                            textSign = "+";
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                    // A null diff is parsed as "", which throws and leaves textSign empty, so the
                    // cell shows just "--".
                    diffTv.setText(textSign + StringUtil.valueOrDefault(exchange.getDiff(), "--"));
                }
                if (rateTv != null) {
                    // The rate reuses the sign chosen from the diff and always ends with "%".
                    rateTv.setText(textSign + StringUtil.valueOrDefault(exchange.getRate(), "--") + "%");
                }
                if (isCp) {
                    nameTv.setTextColor(getActivity().getResources().getColor(R.color.black));
                } else if (nameTv != null) {
                    nameTv.setTextColor(getActivity().getResources().getColor(R.color.grey));
                }
                //价格变化使用闪锁效果
                try {
                    // The flash runs after the texts are set. An unparsable price skips it, and
                    // the baseline stays as it was.
                    flashPriceChange(exchangeCell, exchange.getEid() + "", Double.parseDouble(exchange.getPrice()));
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * A null list leaves the current rows untouched. Otherwise the rows are replaced wholesale,
     * and an empty list clears them.
     */
    void showProducts(List<Product> data) {
        if (data != null) {
            adapter.clear();
            for (Product p : data)
                adapter.addProduct(p);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call builds a new task. Pull-downs pass false for showDialog.
     */
    void loadData(boolean showDialog) {
        MarketDataTask task = new MarketDataTask(this, showDialog);
        task.execute();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(false);
    }

    /**
     * Pull-up loading is disabled in initViews, so this callback does nothing.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log(tag, "isVisibleToUser=" + isVisibleToUser);
    }

    @Override
    public void onFragmentVisible(boolean visible) {
        Logger.log(tag, "onFragmentVisible=" + visible);
        this.visible = visible;
        super.onFragmentVisible(visible);
        // listView is null until onCreateView runs, so a visibility change before that schedules
        // and cancels nothing.
        if (listView != null) {
            if (visible) {
                scheduleRefresh();
            } else {
                cancelRefresh();
            }
        }
    }

    void scheduleRefresh() {
        // Removing any pending message first keeps at most one refresh queued.
        refreshHandler.removeMessages(0);
        long delay = ProductRefresher.getListRefreshMillis(getActivity());
        // A delay of zero or less from ProductRefresher turns automatic refresh off.
        if (delay > 0) {
            refreshHandler.sendEmptyMessageDelayed(0, delay);
        }
    }

    void cancelRefresh() {
        refreshHandler.removeMessages(0);
    }

    /**
     * 价格变化闪烁效果
     */
    private void flashPriceChange(View sview, String eid, Double purchasePrice) {
        if (eid == null) {
            return;
        }
        if (lastPrices == null) {
            return;
        }
        for (Map.Entry<String, Double> entry : lastPrices.entrySet()) {
            String key = entry.getKey();
            Double val = entry.getValue();
            if (key != null && key.equals(eid)) {
                if (val != null) {
                    // A rise sets the red flashing background and a fall the green one, and either
                    // way the new price becomes the baseline. An equal price changes nothing.
                    // Example: with 10.0 stored, 10.5 flashes red and stores 10.5, and a following
                    // 10.5 does nothing.
                    if (purchasePrice > val) {
                        sview.setBackgroundResource(R.drawable.shansuo_red);
                        upAnimation = (AnimationDrawable) sview.getBackground();
                        // Calling stop before start makes the animation restart from its first
                        // frame even if it is still running.
                        upAnimation.stop();
                        upAnimation.start();
                        // Replacing the value of an existing key does not change the map's
                        // structure during iteration, and the break right after ends the loop
                        // anyway.
                        lastPrices.put(eid, purchasePrice);
                    } else if (purchasePrice < val) {
                        sview.setBackgroundResource(R.drawable.shansuo_green);
                        downAnimation = (AnimationDrawable) sview.getBackground();
                        downAnimation.stop();
                        downAnimation.start();
                        lastPrices.put(eid, purchasePrice);
                    }
                }
                break;
            }
        }
    }
}
