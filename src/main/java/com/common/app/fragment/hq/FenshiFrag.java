/*
 * Shows one product's intraday chart with a crosshair overlay, a three-level buy/sell book and a
 * list of individual trades, for the product id passed in the arguments. A Handler polls two HTTP
 * endpoints while the fragment is resumed: onResume starts the loop and onPause stops it. Each
 * poll runs an AsyncLoadTask, and if the fragment is still added the result goes to resetTiemView,
 * or to initMMSDFrame and initMXFrame. The crosshair chart is bound to the time chart in initView
 * and driven by click, long-press and move listeners, which also fill a price summary line and
 * turn the host activity's scroll view touch on or off.
 */
package com.common.app.fragment.hq;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.common.ProductRefresher;
import com.common.app.common.util.JsonUtil;
import com.common.app.common.util.NumberFormatUtil;
import com.common.app.entity.hq.CpMMSD;
import com.common.app.entity.hq.CpMX;
import com.common.app.entity.market.Product;
import com.common.app.http.HttpHelper;
import com.common.app.fragment.BaseFragment;
import com.common.app.image.AsyncLoadTask;
import com.common.app.view.chart.CLineCrossLineChart;
import com.common.app.view.chart.CLongPressListener;
import com.common.app.view.chart.CMinute;
import com.common.app.view.chart.CTimeChart;
import com.common.app.view.chart.FenshiParam;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class FenshiFrag extends BaseFragment {

    /**
     * Reread from the arguments on every request, so it holds the id of the latest fetch.
     */
    String cid;

    /**
     * Kept from onCreateView so initMXFrame can inflate trade rows later; it stays null until the
     * view has been created.
     */
    private LayoutInflater inflater;

    private TextView tvBuy1Count, tvBuy1Price;//买1


    private TextView tvBuy2Count, tvBuy2Price;//买2


    private TextView tvBuy3Count, tvBuy3Price;//买3


    private TextView tvSell1Count, tvSell1Price;//卖1


    private TextView tvSell2Count, tvSell2Price;//卖2


    private TextView tvSell3Count, tvSell3Price;//卖3


    private LinearLayout llMXContainer;//每笔明细


    TextView tvCurPriceInfo;
    CTimeChart timeChart;
    CLineCrossLineChart crossLineChart;

    /**
     * Written on the background thread in requestMMSD and read in onPostExecute. If a later
     * response has no "single" array, the previous list is kept and shown again.
     */
    List<CpMX> mxlist;
    /**
     * Set in onAttach, which runs before onCreateView, so initView can already ask it for the
     * scroll view.
     */
    CPDetailAct mActivity;

    /**
     * Stores the id under the key "cid", which both request methods read back through
     * getArguments().
     */
    public static FenshiFrag newInstance(String cid) {
        FenshiFrag f = new FenshiFrag();
        Bundle b = new Bundle();
        b.putString("cid", cid);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a CPDetailAct.
        mActivity = (CPDetailAct) activity;
    }

    /**
     * Only acts when the screen is not in portrait. If no touch point exists yet, the crosshair is
     * centred, e.g. a 800x400 chart gets point (400, 200) and last x 400.
     */
    public void showCrossLine() {
        if (Configuration.ORIENTATION_PORTRAIT != getResources().getConfiguration().orientation) {
            crossLineChart.setNear(true);
            if (crossLineChart.getTouchPoint() == null) {
                crossLineChart.setTouchPoint(new PointF(crossLineChart.getWidth() / 2f, crossLineChart.getHeight() / 2f));
                crossLineChart.setLastPositionX(crossLineChart.getWidth() / 2f);
            }
            crossLineChart.invalidate();
        }
    }

    /**
     * Hides the crosshair but leaves its touch point in place, so a later showCrossLine reuses
     * that position instead of re-centring.
     */
    public void hideClosssLine() {
        crossLineChart.setNear(false);
        crossLineChart.invalidate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_fenshi, null);
        this.inflater = inflater;
        // initView must run before setListener, because the listeners are attached to
        // crossLineChart, which is only looked up in initView.
        initView(view);

        setListener();

        return view;
    }

    public void setListener() {
        // A click toggles the crosshair. Whether it is turned on or off, touch on the activity's
        // scroll view is enabled again, which undoes the long-press handler.
        crossLineChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!crossLineChart.isNear()) {
                    crossLineChart.setNear(true);
                    crossLineChart.isClick = true;
                    // Places the crosshair at the coordinates of the click event stored by the
                    // chart, not at a fixed position.
                    MotionEvent event = crossLineChart.getClickEvent();
                    crossLineChart.setTouchPoint(new PointF(event.getX(), event.getY()));
                    crossLineChart.invalidate();

                } else {

                    crossLineChart.setNear(false);
                    crossLineChart.isClick = false;
                    crossLineChart.invalidate();
                }

                if (mActivity.getObserScrollView() != null)
                    mActivity.getObserScrollView().setTouchEnabled(true);

            }
        });

        // A long press disables the scroll view's touch handling until the next click. It shows
        // the crosshair at the press point and fills the info line from the minute that the time
        // chart finds at that x.
        crossLineChart.setLongPressListener(new CLongPressListener() {
            @Override
            public void performLongClicked(View view, MotionEvent event) {

                if (mActivity.getObserScrollView() != null)
                    mActivity.getObserScrollView().setTouchEnabled(false);

                crossLineChart.setNear(true);
                crossLineChart.isClick = true;

                crossLineChart.setTouchPoint(new PointF(event.getX(), event.getY()));
                crossLineChart.invalidate();

                CMinute minute = timeChart.getIntersectionEntity(event.getX());
                tvCurPriceInfo.setText(Html.fromHtml(getCurPriceInfo(minute)));

            }
        });

        // While the crosshair moves, the chart supplies the matching minute; the text is updated
        // and the touch point follows the finger. On cancel the info line is cleared but the
        // crosshair stays in place.
        crossLineChart.setMoveListener(new CLineCrossLineChart.LineMoveListener() {
            @Override
            public void moveNotify(MotionEvent event, CMinute minute) {
                tvCurPriceInfo.setText(Html.fromHtml(getCurPriceInfo(minute)));

                crossLineChart.setTouchPoint(new PointF(event.getX(), event.getY()));
                crossLineChart.invalidate();
            }

            @Override
            public void cancelNotify() {
                tvCurPriceInfo.setText("");
            }
        });
    }

    /**
     * Builds an HTML line of time, price, change rate, volume and average for Html.fromHtml. It
     * returns "" when the minute or the activity's current product is null.
     */
    public String getCurPriceInfo(CMinute minute) {
        String info = "";
        Product p = mActivity.getmCurrentProduct();
        if (minute != null && p != null) {
            double last = p.getLast();
            StringBuffer sb = new StringBuffer();
            sb.append("   " + minute.getTimeStr());
            // Price, volume and average are coloured by comparing the price with the product's
            // last value, and a price equal to last counts as rising. The rate is coloured by its
            // own sign, e.g. last 10.0, price 9.8, rate -2.0 puts all four values in #3b7f19.
            if (minute.getPrice() >= last) {
                sb.append("  价格<font color='#e36d50'>" + minute.getPrice() + "</font>");
            } else {
                sb.append("  价格<font color='#3b7f19'>" + minute.getPrice() + "</font>");
            }

            if (minute.getRate() >= 0d) {
                sb.append("  涨幅<font color='#e36d50'>" + minute.getRate() + "</font>");
            } else {
                sb.append("  涨幅<font color='#3b7f19'>" + minute.getRate() + "</font>");
            }

            if (minute.getPrice() >= last) {
                sb.append("  成交<font color='#e36d50'>" + minute.getCount() + "</font>");
            } else {
                sb.append("  成交<font color='#3b7f19'>" + minute.getCount() + "</font>");
            }

            if (minute.getPrice() >= last) {
                sb.append("  均价<font color='#e36d50'>" + minute.getAverage() + "</font>");
            } else {
                sb.append("  均价<font color='#3b7f19'>" + minute.getAverage() + "</font>");
            }

            info = sb.toString();
        }
        return info;
    }


    /**
     * Links the crosshair chart to the time chart, which it uses for drawing and lookups, and to
     * the activity's scroll view. The six book rows are then looked up by id.
     */
    public void initView(View view) {

        tvCurPriceInfo = (TextView) view.findViewById(R.id.tv_cur_price_info);
        timeChart = (CTimeChart) view.findViewById(R.id.time_chart);
        crossLineChart = (CLineCrossLineChart) view.findViewById(R.id.cross_line_chart);

        crossLineChart.setLineChart(timeChart);
        crossLineChart.setScrollView(mActivity.getObserScrollView());


        tvBuy3Price = (TextView) view.findViewById(R.id.tv_buy3);
        tvBuy3Count = (TextView) view.findViewById(R.id.tv_buy3_count);


        tvBuy2Price = (TextView) view.findViewById(R.id.tv_buy2);
        tvBuy2Count = (TextView) view.findViewById(R.id.tv_buy2_count);


        tvBuy1Price = (TextView) view.findViewById(R.id.tv_buy1);
        tvBuy1Count = (TextView) view.findViewById(R.id.tv_buy1_count);


        tvSell3Price = (TextView) view.findViewById(R.id.tv_sell3);
        tvSell3Count = (TextView) view.findViewById(R.id.tv_sell3_count);


        tvSell2Price = (TextView) view.findViewById(R.id.tv_sell2);
        tvSell2Count = (TextView) view.findViewById(R.id.tv_sell2_count);


        tvSell1Price = (TextView) view.findViewById(R.id.tv_sell1);
        tvSell1Count = (TextView) view.findViewById(R.id.tv_sell1_count);


        llMXContainer = (LinearLayout) view.findViewById(R.id.ll_mx_container);

    }


    /**
     * Restarts both polling loops every time the fragment becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        startRefreshFenshiInfo();
    }

    /**
     * Stops polling so no requests are made while the fragment is not resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseRefresh();
    }

    /**
     * Skips a null response and any response whose success is not greater than 0. Each price and
     * count pair is written first, then all six prices are coloured against the previous close
     * from param.
     */
    public void initMMSDFrame(MMSDResponse data) {
        if (data != null && data.getSuccess() > 0) {
            double lastCPrice = data.getParam().getLast();
            CpMMSD sd = data.getData();
            if (sd != null) {

                // A price of exactly 0 is shown as "--" instead of a formatted number. The count
                // beside it is still printed as is.
                if (sd.getBuy3p() == 0)
                    tvBuy3Price.setText("--");
                else
                    tvBuy3Price.setText(NumberFormatUtil.formatTwoDecimals(sd.getBuy3p()));

                tvBuy3Count.setText("" + sd.getBuy3c());


                if (sd.getBuy2p() == 0)
                    tvBuy2Price.setText("--");
                else
                    tvBuy2Price.setText(NumberFormatUtil.formatTwoDecimals(sd.getBuy2p()));

                tvBuy2Count.setText("" + sd.getBuy2c());


                if (sd.getBuy1p() == 0)
                    tvBuy1Price.setText("--");
                else
                    tvBuy1Price.setText(NumberFormatUtil.formatTwoDecimals(sd.getBuy1p()));

                tvBuy1Count.setText("" + sd.getBuy1c());


                if (sd.getSell3p() == 0)
                    tvSell3Price.setText("--");
                else
                    tvSell3Price.setText(NumberFormatUtil.formatTwoDecimals(sd.getSell3p()));

                tvSell3Count.setText("" + sd.getSell3c());


                if (sd.getSell2p() == 0)
                    tvSell2Price.setText("--");
                else
                    tvSell2Price.setText(NumberFormatUtil.formatTwoDecimals(sd.getSell2p()));

                tvSell2Count.setText("" + sd.getSell2c());

                if (sd.getSell1p() == 0)
                    tvSell1Price.setText("--");
                else
                    tvSell1Price.setText(NumberFormatUtil.formatTwoDecimals(sd.getSell1p()));

                tvSell1Count.setText("" + sd.getSell1c());


                // Colouring also runs for "--" cells. With a previous close of 10.0, a price of 0
                // falls into the lower branch and is shown in #1aaa0f.
                initTvColor(sd.getBuy3p(), lastCPrice, tvBuy3Price);

                initTvColor(sd.getBuy2p(), lastCPrice, tvBuy2Price);

                initTvColor(sd.getBuy1p(), lastCPrice, tvBuy1Price);

                initTvColor(sd.getSell3p(), lastCPrice, tvSell3Price);

                initTvColor(sd.getSell2p(), lastCPrice, tvSell2Price);

                initTvColor(sd.getSell1p(), lastCPrice, tvSell1Price);
            }
        }
    }

    /**
     * Three-way colour by comparing with the previous close, using exact double equality. For
     * example, with lastPrice 10.0, a price of 10.5 gives #ff4c52, 10.0 gives #999999 and 9.5
     * gives #1aaa0f.
     */
    public void initTvColor(double price, double lastPrice, TextView tv) {
        if (price > lastPrice) {
            tv.setTextColor(Color.parseColor("#ff4c52"));
        } else if (price == lastPrice) {

            tv.setTextColor(Color.parseColor("#999999"));
        } else {
            tv.setTextColor(Color.parseColor("#1aaa0f"));
        }
    }


    /**
     * Colours a trade row by its state. Only the value 1 gets #ff4c52; every other value,
     * including 0, gets #1aaa0f.
     */
    public void initTvColor(int state, TextView tv) {
        if (state == 1) {
            tv.setTextColor(Color.parseColor("#ff4c52"));
        } else {
            tv.setTextColor(Color.parseColor("#1aaa0f"));
        }
    }

    /**
     * A null or empty list leaves the rows already shown. Otherwise the container is cleared and
     * rebuilt with one row per trade.
     */
    public void initMXFrame(List<CpMX> dataList) {
        if (dataList != null && dataList.size() != 0) {
            llMXContainer.removeAllViews();
            for (int i = 0; i < dataList.size(); i++) {
                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.cp_mx_item, null);
                // A height of 0 with weight 1 makes all rows share the container height equally,
                // e.g. ten trades each get one tenth.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                ll.weight = 1f;
                view.setLayoutParams(ll);

                TextView tvTime = (TextView) view.findViewById(R.id.tv_mx_time);
                TextView tvPrice = (TextView) view.findViewById(R.id.tv_mx_price);
                TextView tvCount = (TextView) view.findViewById(R.id.tv_mx_count);

                tvTime.setText(dataList.get(i).getTime());
                tvPrice.setText(NumberFormatUtil.formatTwoDecimals(dataList.get(i).getPrice()));
                tvCount.setText("" + dataList.get(i).getCount());

                initTvColor(dataList.get(i).getState(), tvPrice);
                initTvColor(dataList.get(i).getState(), tvCount);

                llMXContainer.addView(view);
            }
        }

    }

    /**
     * Ignores null or unsuccessful responses. Otherwise it hands the minute list and param to the
     * time chart and redraws both charts, so the overlay matches the new data.
     */
    public void resetTiemView(FenshiDataResponse response) {
        if (response != null && response.getSuccess() > 0) {
            timeChart.setFsDatas(response.getData());
            timeChart.setParam(response.getParam());
            timeChart.invalidate();
            crossLineChart.invalidate();

            if (response.getData() != null && response.getData().size() > 0) {
                // The last element of the list is taken as the current minute and becomes the
                // chart's default minute. An empty or null list leaves the previous default in
                // place.
                CMinute nowMinute = response.getData().get(response.getData().size() - 1);
                timeChart.setDefaultMinute(nowMinute);
            }

        }
    }

    /**
     * 加载分时数据
     */
    public void requstFenshiData() {
        // Does nothing when there are no arguments. A null network result or any parse exception
        // makes doInBackground return null, and the chart is not updated.
        if (getArguments() != null) {
            cid = getArguments().getString("cid");
            new AsyncLoadTask<Void, Void, FenshiDataResponse>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected FenshiDataResponse doInBackground(Void... params) {
                    String url = "http://api.tradeapp.example/getCollectionTrend.php?cid=" + cid;
                    String responseStr = HttpHelper.request(mActivity, url);

                    if (responseStr != null) {
                        try {
                            Gson gson = new Gson();
                            FenshiDataResponse response = gson.fromJson(responseStr, FenshiDataResponse.class);

                            if (response != null) {
                                return response;
                            }

                        } catch (Exception e) {
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(FenshiDataResponse result) {
                    super.onPostExecute(result);
                    // The task can finish after the fragment has been removed. isAdded() stops it
                    // from touching views when the fragment is no longer attached.
                    if (isAdded() && result != null) {
                        resetTiemView(result);
                    }
                }
            }.execute();
        }
    }

    /**
     * 加载买卖档位及成交明细
     */
    public void requestMMSD() {
        // Parses the same response twice, in separate try blocks. First org.json pulls data.single
        // into mxlist. Then Gson maps the whole string onto MMSDResponse, so a failure in the
        // first pass does not stop the book update.
        if (getArguments() != null) {
            cid = getArguments().getString("cid");
            new AsyncLoadTask<Void, Void, MMSDResponse>() {
                @Override
                protected MMSDResponse doInBackground(Void... params) {
                    String url = "http://api.tradeapp.example/getCommissions.php?cid=" + cid;
                    String responseStr = HttpHelper.request(mActivity, url);

                    if (responseStr != null) {
                        try {
                            JSONObject jsonWhat = new JSONObject(responseStr);

                            // "data" is read as a string and parsed again. If it is missing, the
                            // default "" makes the JSONObject constructor throw, which is caught,
                            // and mxlist keeps its old value.
                            JSONObject dataJObj = new JSONObject(JsonUtil.getString(jsonWhat, "data", ""));
                            String mxStr = JsonUtil.getString(dataJObj, "single", "");
                            // Only a value that starts with "[" is treated as a JSON array of
                            // trades.
                            if (mxStr.startsWith("[")) {
                                Gson gsonMX = new Gson();
                                mxlist = gsonMX.fromJson(mxStr, new TypeToken<List<CpMX>>() {
                                }.getType());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            Gson gson = new Gson();
                            MMSDResponse response = gson.fromJson(responseStr, MMSDResponse.class);

                            if (response != null) {

                                return response;
                            }

                        } catch (Exception e) {
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(MMSDResponse result) {
                    super.onPostExecute(result);
                    if (isAdded() && result != null) {

                        // Any exception during the UI update is swallowed, so a malformed response
                        // only leaves some views unchanged.
                        try {
                            initMMSDFrame(result);
                            initMXFrame(mxlist);
                        } catch (Exception e) {

                        }

                    }
                }
            }.execute();
        }
    }


    /**
     * Checked by the handler before each request and reschedule, so a loop stops once pauseRefresh
     * has cleared it.
     */
    boolean isRefreshFenshiInfo = true;

    /**
     * Removes pending messages before sending new ones, so resuming twice does not start two
     * chains per request type. Both requests are then fired at once.
     */
    public void startRefreshFenshiInfo() {
        isRefreshFenshiInfo = true;
        if (handler.hasMessages(REQ_MMSD_WHAT)) {
            handler.removeMessages(REQ_MMSD_WHAT);
        }
        if (handler.hasMessages(REQ_FENSHI_WHAT)) {
            handler.removeMessages(REQ_FENSHI_WHAT);
        }

        handler.sendEmptyMessage(REQ_MMSD_WHAT);
        handler.sendEmptyMessage(REQ_FENSHI_WHAT);
    }

    /**
     * Clears the flag and removes any queued messages. A task that is already running still
     * delivers its result, subject to the isAdded check.
     */
    public void pauseRefresh() {
        isRefreshFenshiInfo = false;
        if (handler.hasMessages(REQ_MMSD_WHAT)) {
            handler.removeMessages(REQ_MMSD_WHAT);
        }
        if (handler.hasMessages(REQ_FENSHI_WHAT)) {
            handler.removeMessages(REQ_FENSHI_WHAT);
        }
    }

    /**
     * Message codes that tell the two polling loops apart on the shared handler.
     */
    protected static final int REQ_MMSD_WHAT = 11;
    protected static final int REQ_FENSHI_WHAT = 12;
    /**
     * Each message sends one request and queues the next one of the same kind. The book and trade
     * list repeat at ProductRefresher's list interval, and the chart repeats at its home interval,
     * so the two loops run independently.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQ_MMSD_WHAT:
                    if (isRefreshFenshiInfo) {
                        requestMMSD();
                        handler.sendEmptyMessageDelayed(REQ_MMSD_WHAT, ProductRefresher.getListRefreshMillis(getActivity()));
                    }
                    break;
                case REQ_FENSHI_WHAT:
                    if (isRefreshFenshiInfo) {
                        requstFenshiData();
                        handler.sendEmptyMessageDelayed(REQ_FENSHI_WHAT, ProductRefresher.getHomeRefreshMillis(getActivity()));
                    }
                    break;
            }
        }
    };

    /**
     * 分时data数据
     */
    class FenshiDataResponse {
        private int success;
        private String error_code;
        private String msg;
        List<CMinute> data;
        private FenshiParam param;

        public int getSuccess() {
            return success;
        }

        public void setSuccess(int success) {
            this.success = success;
        }

        public String getError_code() {
            return error_code;
        }

        public void setError_code(String error_code) {
            this.error_code = error_code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }


        public List<CMinute> getData() {
            return data;
        }

        public void setData(List<CMinute> data) {
            this.data = data;
        }

        public FenshiParam getParam() {
            return param;
        }

        public void setParam(FenshiParam param) {
            this.param = param;
        }
    }


    /**
     * Target of the second Gson pass in requestMMSD. data holds the three-level book, and param
     * supplies the previous close used for colouring.
     */
    class MMSDResponse {
        private int success;
        private String error_code;
        private String msg;
        private CpMMSD data;
        private ClosePriceObj param;

        public int getSuccess() {
            return success;
        }

        public void setSuccess(int success) {
            this.success = success;
        }

        public String getError_code() {
            return error_code;
        }

        public void setError_code(String error_code) {
            this.error_code = error_code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public CpMMSD getData() {
            return data;
        }

        public void setData(CpMMSD data) {
            this.data = data;
        }

        public ClosePriceObj getParam() {
            return param;
        }

        public void setParam(ClosePriceObj param) {
            this.param = param;
        }
    }

    /**
     * Only last is read in this fragment, as the baseline price for colouring the book.
     */
    class ClosePriceObj {
        //前收盘
        private double last;
        private String duration;
        private int length;
        private boolean until;

        public double getLast() {
            return last;
        }

        public void setLast(double last) {
            this.last = last;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public boolean isUntil() {
            return until;
        }

        public void setUntil(boolean until) {
            this.until = until;
        }
    }


}
