/*
 * Builds the home screen: a pull-to-refresh news list topped by two header views, an
 * auto-scrolling ad banner and a navigation block whose first five slots show exchange quotes. A
 * pull-down starts three AsyncTasks for news page 1, banner ads and exchanges; a pull-up fetches
 * the next news page. Each task applies its result on the UI thread, and only while the fragment
 * is still added. Exchange quotes are polled through HomeHandler: each finished LatestExchangeTask
 * queues REFRESH_WHAT after bannerInterval, the handler starts another task, and
 * onFragmentVisible(false) removes the pending message. The package-level listener classes keep a
 * reference back to this fragment and read fields such as bannerPager, listView and rootView.
 */
package com.common.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.activity.AnnouncementAct;
import com.common.app.activity.HomePriceAct;
import com.common.app.activity.InformationAct;
import com.common.app.activity.MainAct;
import com.common.app.activity.MessageAct;
import com.common.app.activity.ReadActivity;
import com.common.app.activity.WebAct;
import com.common.app.activity.hq.ProductFlowRankActivity;
import com.common.app.activity.hq.ProductRateRankActivity;
import com.common.app.adapter.HomeNewsAdapter;
import com.common.app.common.Logger;
import com.common.app.common.NewsApi;
import com.common.app.common.PullRefreshHelper;
import com.common.app.common.util.DensityUtil;
import com.common.app.common.util.NumberFormatUtil;
import com.common.app.common.util.PrefsUtil;
import com.common.app.common.util.StringUtil;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.HomeNewsItem;
import com.common.app.entity.market.Exchange;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.imageloader.ImageOptions;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshListView;
import com.common.app.view.AppTabHost;
import com.common.app.view.AutoScrollViewPager;
import com.common.app.entity.radar.RadarWJSShortNameData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 首页fragment
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    public static final String TAG = "HomeFrag";
    // handler message.what
    public static final int REFRESH_WHAT = 0;
    /**
     * Flash animations taken from the background that flashPriceChange sets; kept in fields so a
     * flash that is still running can be stopped and restarted.
     */
    private AnimationDrawable redAnimation;
    private AnimationDrawable greenAnimation;
    // list view
    ListView listView;
    // 图片加载器
    ImageLoader imageLoader;
    // 头部view - 轮播图
    View headerPagerView;
    // 头部view - 功能导航
    View headerItemView;
    // 头部轮播图自动滚动viewpager
    AutoScrollViewPager bannerPager;
    // 新闻list adapter
    HomeNewsAdapter newsAdapter;
    // 交易所信息
    List<Exchange> exchanges;
    /**
     * Set in onAttach by casting the host activity, so this fragment must be attached to a
     * MainAct; it is used for resources, toasts and starting activities.
     */
    private MainAct mainActivity;
    // 新闻list列表
    private PullToRefreshListView refreshList;
    // 新闻列表页码
    private int currentPage = 1;
    // 是否为下拉刷新
    private boolean isRefreshing = false;
    // 轮播广告间隔时间
    long bannerInterval = 5000L;
    /**
     * Eight tappable entries in the navigation header; initListeners routes each of them to
     * onClick, where newsOptionIds[0] and txt_more both open the news screen.
     */
    private int[] newsOptionIds = {R.id.rel_home_news, R.id.rel_home_notice, R.id.rel_home_reader,
            R.id.rel_home_push, R.id.rel_home_rank, R.id.rel_home_zijin,
            R.id.rel_home_price, R.id.rel_home_jijin};
    /**
     * Six exchange slots: updateExchangeViews fills at most the first five, indexed in step with
     * the five-entry title, rate, price and icon arrays below, while the sixth opens the full
     * exchange list.
     */
    private int[] optionIds = {R.id.lin_home_option1, R.id.lin_home_option2, R.id.lin_home_option3,
            R.id.lin_home_option4, R.id.lin_home_option5, R.id.lin_home_option6};
    private int[] optionTitleIds = {R.id.txt_home_title_option1, R.id.txt_home_title_option2,
            R.id.txt_home_title_option3, R.id.txt_home_title_option4,
            R.id.txt_home_title_option5};
    private int[] optionRateIds = {R.id.txt_home_rate_option1, R.id.txt_home_rate_option2,
            R.id.txt_home_rate_option3, R.id.txt_home_rate_option4,
            R.id.txt_home_rate_option5};
    private int[] optionPriceIds = {R.id.txt_home_price_option1, R.id.txt_home_price_option2,
            R.id.txt_home_price_option3, R.id.txt_home_price_option4,
            R.id.txt_home_price_option5};
    private int[] optionIconIds = {R.drawable.img_home_option1, R.drawable.img_home_option2,
            R.drawable.img_home_option3, R.drawable.img_home_option4,
            R.drawable.img_home_option5};
    private int[] optionGreyIconIds = {R.drawable.img_home_option1_grey,
            R.drawable.img_home_option2_grey, R.drawable.img_home_option3_grey,
            R.drawable.img_home_option4_grey, R.drawable.img_home_option5_grey};

    /**
     * Kept so that onFragmentVisible and TitleRefreshTask can pass the inflated layout to
     * initTitleButton again later.
     */
    View rootView = null;

    /**
     * One dot per banner page, rebuilt by showTopPager; selectedDot is the dot currently marked
     * selected, and PagerPageChangeListener moves that mark.
     */
    private ArrayList<View> dotViews = new ArrayList<View>();
    View selectedDot = null;
    /**
     * Latest ad items, written by TopNewsTask on its background thread and read in
     * onTopNewsLoaded; a failed fetch leaves the previous list in place.
     */
    List<HomeNewsItem> topNews = null;
    /**
     * 前一次价格
     */
    private HashMap<String, Double> lastPrices = new HashMap<String, Double>();

    /**
     * refresh handler
     */
    private Handler handler = new HomeHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_home, null);

        // Order matters: initListeners looks up views inside headerItemView, which initViews
        // inflates.
        initViews(rootView);
        initListeners(rootView);
        initTitleButton(rootView);
        updateHelpOverlay();

        // Registered here and unregistered in onDestroy, so onEvent receives events between those
        // two calls.
        EventBus.getEventBus().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus().unregister(this);
    }

    /**
     * Only event code 10001 is handled. The stored current user is deleted, and initTitleButton is
     * rerun through a TitleRefreshTask posted with runOnUiThread, so the title is redrawn on the
     * UI thread whichever thread delivered the event.
     */
    public void onEvent(BasePostEvent event) {
        switch (event.eventCode) {
            // 登录过期
            case 10001:
                Logger.info("test", "BaseInterface.APP_LOGINGUOQI=============home");
                new UserInfoDao(getActivity()).deleteCurrent();
                mainActivity.runOnUiThread(new TitleRefreshTask(HomeFragment.this));
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainAct) activity;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
    }

    void initViews(View rootView) {
        imageLoader = ImageLoader.getInstance();
        newsAdapter = new HomeNewsAdapter(getActivity(), 0, new ArrayList<HomeNewsItem>());
        refreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        refreshList.setPullLoadEnabled(true);
        refreshList.setPullRefreshEnabled(true);
        refreshList.setOnRefreshListener(this);
        listView = refreshList.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);
        headerPagerView = View.inflate(getActivity(), R.layout.header_home_pager, null);
        headerItemView = View.inflate(getActivity(), R.layout.header_home_item, null);

        bannerPager = (AutoScrollViewPager) headerPagerView.findViewById(R.id.autoViewPager);
        // Both headers are added before setAdapter, as older ListView versions require. List
        // positions 0 and 1 are therefore these headers and news rows start at 2;
        // HomeItemClickListener skips header taps by using getHeaderViewsCount.
        listView.addHeaderView(headerPagerView);
        listView.addHeaderView(headerItemView);
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(new HomeItemClickListener(this));

        PullRefreshHelper.updateLastUpdatedLabel(refreshList);
        // Requests a pull-down refresh with a 200 ms delay, so the first data load starts without
        // any user action.
        refreshList.doPullRefreshing(true, 200L);
    }

    public void initListeners(View view) {
        View moreView = headerItemView.findViewById(R.id.txt_more);
        if (moreView != null) {
            moreView.setOnClickListener(this);
        }
        for (int i = 0; i < newsOptionIds.length; i++) {
            View v = headerItemView.findViewById(newsOptionIds[i]);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
        // The sixth slot is not one of the news options; it opens the exchange list directly
        // instead of going through onClick.
        View ovView = headerItemView.findViewById(R.id.lin_home_option6);
        if (ovView != null) {
            ovView.setOnClickListener(new ExchangeListClickListener(this));
        }
    }

    /**
     * Rebuilds the banner from the ad list: at most three items are kept, each gets its own
     * inflated page and its own dot, and the first dot starts selected. A null or empty list
     * leaves the banner untouched.
     */
    void showTopPager(List<HomeNewsItem> topNews2) {
        if (bannerPager == null) {
            bannerPager = (AutoScrollViewPager) headerPagerView.findViewById(R.id.autoViewPager);
        }
        // 广告
        if (topNews2 != null && topNews2.size() != 0) {
            if (topNews2.size() > 3) {
                // Example: if five ads come back, subList(0, 3) keeps the first three, so three
                // pages and three dots are built.
                topNews2 = topNews2.subList(0, 3);
            }
            List<View> pageViews = new ArrayList<View>();
            for (int i = 0; i < topNews2.size(); i++) {
                View inflate = View.inflate(getActivity(), R.layout.header_home_pager_item, null);
                pageViews.add(inflate);
            }
            bannerPager.setAdapter(new HomePagerAdapter(pageViews, topNews2));
            bannerPager.startAutoScroll();
            bannerPager.setInterval(bannerInterval);
            bannerPager.setCurrentItem(0);
            // Keeps the dot selection in step with the shown page, whether the user swipes or
            // auto-scroll turns the page.
            bannerPager.setOnPageChangeListener(new PagerPageChangeListener());

            // 广告小圆点
            LinearLayout ll = (LinearLayout) headerPagerView.findViewById(R.id.dotlayout);
            if (ll != null) {
                ll.setVisibility(View.VISIBLE);
                // Old dots are removed both from the layout and from dotViews, so a repeated
                // refresh does not stack extra dots.
                ll.removeAllViews();
                dotViews.clear();
                // Each dot is 5 dp square with 2 dp margins on both sides, converted to pixels for
                // the current screen density.
                int w = DensityUtil.dip2px(getActivity(), 5f);
                int margin = DensityUtil.dip2px(getActivity(), 2f);
                for (int i = 0; i < pageViews.size(); i++) {
                    TextView v = new TextView(getActivity());
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, w);
                    param.setMargins(margin, 0, margin, 0);
                    v.setLayoutParams(param);
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.find_top_dot_bg));
                    ll.addView(v);
                    v.setOnClickListener(new PagerDotClickListener(this, i));
                    dotViews.add(v);
                }
            }
            selectedDot = dotViews.get(0);
            selectedDot.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ids are compared in an if-chain because resource ids are not constants usable in a
        // switch here; the news entry and the more link both open InformationAct with
        // FLAG_ACTIVITY_NEW_TASK.
        if (id == newsOptionIds[0] || id == R.id.txt_more) {
            Intent intent = new Intent(getActivity(), InformationAct.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.rel_home_push) {// 查消息
            UserInfoDao dao = new UserInfoDao(mainActivity.getApplicationContext());

            // Messages need a logged-in user. A null result from UserInfoDao.findCurrent means
            // nobody is logged in, and only a toast is shown.
            if (dao.findCurrent() != null) {//已经登录
                Intent ite = new Intent(mainActivity, MessageAct.class);
                startActivity(ite);
            } else {
                Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.rel_home_reader) {
            Intent ite = new Intent(mainActivity, ReadActivity.class);
            startActivity(ite);
        } else if (id == R.id.rel_home_notice) {
            Intent ite = new Intent(mainActivity, AnnouncementAct.class);
            startActivity(ite);
        } else if (id == R.id.rel_home_price) {
            Intent ite = new Intent(mainActivity, HomePriceAct.class);
            startActivity(ite);
        } else if (id == R.id.rel_home_jijin) {
            // The fund entry reuses the generic WebAct screen and passes the page title and
            // address as extras.
            Intent intent = new Intent(getActivity(), WebAct.class);
            intent.putExtra("title", "基金");
            intent.putExtra("url", "http://www.appnews.example/templets/app/jijin.html");
            startActivity(intent);
        } else if (id == R.id.rel_home_rank) {
            Intent ite = new Intent(mainActivity, ProductRateRankActivity.class);
            startActivity(ite);
        } else if (id == R.id.rel_home_zijin) {
            Intent ite = new Intent(mainActivity, ProductFlowRankActivity.class);
            startActivity(ite);
        }
    }

    /**
     * Shows the first-run help overlay, which lives in the activity layout rather than in this
     * fragment. A stored value of -1, the default when the key is missing, means the overlay has
     * not yet been dismissed; HelpDismissListener stores 1, and after that the overlay stays
     * hidden.
     */
    void updateHelpOverlay() {
        // Returns early when the fragment is not attached, because the activity lookup below would
        // otherwise have no activity to use.
        if (!this.isAdded() || getActivity() == null) {
            return;
        }
        View helpView = getActivity().findViewById(R.id.navhelp);
        if (helpView != null) {
            int help = PrefsUtil.getInt(getActivity(), "index_help_home", -1);
            if (help == -1) {
                helpView.setVisibility(View.VISIBLE);
                ImageView iv = (ImageView) helpView.findViewById(R.id.img_index_navhelp);
                if (iv != null) {
                    // Loading the large help image can throw or run out of memory; in either case
                    // the overlay is hidden and the error is only printed.
                    try {
                        iv.setImageResource(R.drawable.img_help_home);
                    } catch (Exception e) {
                        helpView.setVisibility(View.GONE);
                        e.printStackTrace();
                    } catch (OutOfMemoryError evm) {
                        evm.printStackTrace();
                        helpView.setVisibility(View.GONE);
                    }
                }
                helpView.setOnClickListener(new HelpDismissListener(this, helpView));
            } else {
                helpView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFragmentVisible(boolean isVisible) {
        super.onFragmentVisible(isVisible);
        Logger.debug(TAG, "isVisible=" + isVisible);

        if (bannerPager != null) {
            if (isVisible) {
                initTitleButton(rootView);
                updateHelpOverlay();
            }
            if (isVisible) {
                // Stopping before starting restarts the scroll timer. updateExchangeViews redraws
                // the cached quotes at once, and the refresh message is removed before it is sent,
                // so only one immediate fetch is queued.
                bannerPager.stopAutoScroll();
                bannerPager.startAutoScroll();
                updateExchangeViews(exchanges);
                handler.removeMessages(REFRESH_WHAT);
                handler.sendEmptyMessage(REFRESH_WHAT);
            } else {
                bannerPager.stopAutoScroll();
                // Removing the pending message stops the exchange polling loop while the tab is
                // hidden.
                handler.removeMessages(REFRESH_WHAT);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefreshing = true;
        currentPage = 1;
        new HomeNewsTask().execute(currentPage + "");
        new TopNewsTask().execute();
        new LatestExchangeTask().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-up appends to the list: it requests currentPage, which onNewsLoaded has already
        // moved one past the last loaded page.
        isRefreshing = false;
        new HomeNewsTask().execute(currentPage + "");
    }

    /**
     * Fetches one news page off the UI thread, with the page number passed as a string, and merges
     * the result into newsAdapter.
     */
    class HomeNewsTask extends AsyncTask<String, Void, List<HomeNewsItem>> {

        @Override
        protected List<HomeNewsItem> doInBackground(String... params) {
            return loadNews(params);
        }

        @Override
        protected void onPostExecute(List<HomeNewsItem> result) {
            onNewsLoaded(result);
        }

        protected List<HomeNewsItem> loadNews(String... params) {
            List<HomeNewsItem> data = null;
            YBResponse4List<HomeNewsItem> yb = NewsApi.fetchLatestNews(mainActivity, params[0]);
            if (yb != null) {
                data = yb.getData();
            }
            return data;
        }

        protected void onNewsLoaded(List<HomeNewsItem> result) {
            if (!isAdded()) {//fragment已经detach,防止NPE
                return;
            }
            // Both indicators are reset because this same task serves pull-down and pull-up.
            refreshList.onPullDownRefreshComplete();
            refreshList.onPullUpRefreshComplete();
            if (result != null) {
                // Example: the first refresh loads page 1 and sets currentPage to 2, so the next
                // pull-up asks for page 2. A failed fetch leaves currentPage unchanged, so the
                // same page is requested again next time.
                currentPage++;
                if (isRefreshing) {
                    // On a pull-down the old rows are dropped, so page 1 replaces the list instead
                    // of being appended to it.
                    newsAdapter.clear();
                }
                for (int i = 0; i < result.size(); i++) {
                    newsAdapter.add(result.get(i));
                }
                newsAdapter.notifyDataSetChanged();
            } else {
                mainActivity.showCusToast("获取数据失败，请稍候再试");
            }
        }

    }

    /**
     * Loads the banner ads into the topNews field. The task result is always null; onTopNewsLoaded
     * reads the field instead.
     */
    class TopNewsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return loadTopNews(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onTopNewsLoaded(result);
        }

        protected Void loadTopNews(Void... params) {
            YBResponse4List<HomeNewsItem> yb = NewsApi.fetchAds(mainActivity);
            if (yb != null) {
                topNews = yb.getData();
            }
            return null;
        }

        protected void onTopNewsLoaded(Void result) {
            if (!isAdded()) {
                return;
            }
            // The banner area is hidden when there are no ads, and made visible before
            // showTopPager fills it.
            View v = headerPagerView.findViewById(R.id.topPagerLayout);
            if (topNews != null && topNews.size() > 0) {
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
                showTopPager(topNews);
            } else {
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Fetches the top exchanges into the exchanges field, then redraws the slots and schedules the
     * next fetch.
     */
    class LatestExchangeTask extends AsyncTask<String, Void, List<Exchange>> {

        @Override
        protected List<Exchange> doInBackground(String... params) {
            return loadExchanges(params);
        }

        @Override
        protected void onPostExecute(List<Exchange> result) {
            onExchangesLoaded(result);
        }

        protected List<Exchange> loadExchanges(String... params) {
            YBResponse4List<Exchange> yb = NewsApi.fetchTopExchanges(mainActivity);
            if (yb != null) {
                // Assigned on the background thread; onExchangesLoaded and onFragmentVisible read
                // this field rather than the task result.
                exchanges = yb.getData();
                return exchanges;
            }
            return null;
        }

        protected void onExchangesLoaded(List<Exchange> result) {
            if (!isAdded()) {//fragment已经detach,防止NPE
                return;
            }
            // Uses the field rather than the result, so after a failed fetch the previous quotes
            // are redrawn.
            updateExchangeViews(exchanges);
            handler.removeMessages(REFRESH_WHAT);
            // Queues the next poll bannerInterval (5000 ms) later, and HomeHandler then starts a
            // new LatestExchangeTask. The loop continues until onFragmentVisible(false) removes
            // the message, or until a task finishes while the fragment is no longer added.
            handler.sendEmptyMessageDelayed(REFRESH_WHAT, bannerInterval);
        }
    }

    /**
     * Fills the exchange slots in the navigation header from the given list: the title, the price
     * with the signed rate, the money line, the colours and one click listener per slot. It
     * returns without changes when the header is missing, the fragment is not attached, or the
     * list is null or empty.
     */
    public void updateExchangeViews(List<Exchange> exchanges) {
        if (headerItemView == null || !isAdded() || isDetached()) {
            return;
        }
        AppTabHost tabHost = (AppTabHost) getActivity().findViewById(android.R.id.tabhost);
        if (exchanges == null || exchanges.size() <= 0) {
            return;
        }
        // At most five exchanges are shown, matching the five-entry title, rate, price and icon id
        // arrays; a sixth exchange would have no ids to look up.
        if (exchanges.size() > 5) {
            exchanges = exchanges.subList(0, 5);
        }
        boolean isFirst = false;
        // lastPrices is seeded only by a call that finds it empty. Later calls leave the stored
        // prices alone, and flashPriceChange updates them when a price changes.
        if (lastPrices.size() == 0) {
            isFirst = true;
        }
        for (int i = 0; i < exchanges.size(); i++) {
            Exchange exch = exchanges.get(i);
            String eid = exch.getEid() + "";// 交易所eid
            // 判断是否是关注交易所,仅提示不屏蔽
            boolean isListed = false;
            // The exchange counts as listed when the DAO finds a record for this eid with
            // isSelectInHangqing set to true; the flag only decides whether a tap shows the hint
            // toast.
            RadarWJSShortNameDao wjsDao = new RadarWJSShortNameDao(getActivity());
            if (wjsDao.findByEidTypeAndField(RadarWJSShortNameData.TYPE_OTHER, "isSelectInHangqing", Boolean.valueOf(true), "" + exch.getEid()) != null) {
                isListed = true;
            }
            mainActivity.getResources().getColor(R.color.grey);
            RelativeLayout ll = (RelativeLayout) headerItemView.findViewById(optionIds[i]);
            if (ll != null && exch != null) {
                ll.setTag(exch);
                if (isFirst) {
                    try {
                        lastPrices.put(eid, Double.parseDouble(exch.getPrice()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Assumes that the first child of the slot layout is the icon ImageView.
                ImageView iconView = (ImageView) ll.getChildAt(0);
                ll.getChildAt(1);
                TextView titleView = (TextView) ll.findViewById(optionTitleIds[i]);
                TextView rateView = (TextView) ll.findViewById(optionRateIds[i]);
                TextView priceView = (TextView) ll.findViewById(optionPriceIds[i]);
                // 条目监听
                ll.setOnClickListener(new ExchangeItemClickListener(this, exch, tabHost, isListed));
                // The diff string decides the colour and the sign. An empty or unparsable diff
                // leaves ln at 0, which takes the falling colour with no prefix. Example: a diff
                // of "0.35" gives color_opt_gt and a + before the rate.
                double ln = 0;
                String diff = exch.getDiff();
                try {
                    if (!TextUtils.isEmpty(diff)) {
                        ln = Double.valueOf(diff);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                titleView.setText(exch.getEname());
                int cr = 0;

                String prefix = "";
                if (ln > 0) {
                    cr = mainActivity.getResources().getColor(R.color.color_opt_gt);
                    prefix = "+";
                } else if (ln < 0) {
                    cr = mainActivity.getResources().getColor(R.color.color_opt_lt);
                    prefix = "";
                } else {
                    cr = mainActivity.getResources().getColor(R.color.color_opt_lt);
                    prefix = "";
                }
                try {
                    // 如果是停盘状态，“--”显示
                    double price = Double.parseDouble(exch.getPrice());
                    // A price of exactly 0 is shown as dashes in grey. Otherwise the rate line is
                    // the price, two spaces, the sign prefix, the rate and %, each passed through
                    // NumberFormatUtil with 2 as the decimal argument. An unparsable price jumps
                    // to the catch before the amount text is set, so both views keep their
                    // previous text.
                    if (price == 0) {
                        rateView.setText("--  --");
                        cr = mainActivity.getResources().getColor(R.color.grey);
                    } else {
                        rateView.setText((NumberFormatUtil.formatFloatDecimals(exch.getPrice(), 2) + " "
                                + " " + prefix + NumberFormatUtil.formatFloatDecimals(exch.getRate(), 2) + "%"));
                    }
                    priceView.setText("额 : " + StringUtil.formatMoney(exch.getMoney()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 是否在行情列表中
                if (!isListed) {
                    priceView.setTextColor(cr);
                    titleView.setTextColor(mainActivity.getResources().getColor(R.color.black));
                    rateView.setTextColor(cr);
                    iconView.setImageResource(optionIconIds[i]);
                } else {
                    priceView.setTextColor(cr);
                    titleView.setTextColor(mainActivity.getResources().getColor(R.color.black));
                    rateView.setTextColor(cr);
                    iconView.setImageResource(optionIconIds[i]);
                }
            }
        }
    }

    /**
     * Compares a new price with the stored one for eid. A higher price sets and restarts the red
     * flash background, a lower one the green one, and either way the new price is stored. An
     * equal price, a null stored value or an eid with no entry changes nothing. Example: stored
     * 10.0 and new 10.5 flash red and store 10.5.
     */
    private void flashPriceChange(View v, String eid, Double newPrice) {
        Set<Map.Entry<String, Double>> entrySets = lastPrices.entrySet();
        for (Map.Entry<String, Double> entry : entrySets) {
            String key = entry.getKey();
            Double value = entry.getValue();
            if (!key.equals(eid)) {
                continue;
            }
            if (value != null) {
                if (newPrice > value) {
                    v.setBackgroundResource(R.drawable.shansuo_red);
                    redAnimation = (AnimationDrawable) v.getBackground();
                    // Stopping first lets start run the animation again even if an earlier flash
                    // is still running.
                    redAnimation.stop();
                    redAnimation.start();
                    lastPrices.put(eid, newPrice);
                } else if (newPrice < value) {
                    v.setBackgroundResource(R.drawable.shansuo_green);
                    greenAnimation = (AnimationDrawable) v.getBackground();
                    greenAnimation.stop();
                    greenAnimation.start();
                    lastPrices.put(eid, newPrice);
                }
            }
            // Map keys are unique, so the loop ends after the matching entry.
            break;
        }
    }

    /**
     * 轮播图翻页时切换选中的小圆点
     */
    private class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Maps the page position onto a dot with a modulo, clears the previous selection and marks
         * the new dot; with three dots, position 2 selects the third dot.
         */
        @Override
        public void onPageSelected(int position) {
            int index = position % dotViews.size();
            if (index < dotViews.size()) {
                selectedDot.setSelected(false);
                selectedDot = dotViews.get(index);
                selectedDot.setSelected(true);
            }
        }
    }

    /**
     * 头部轮播图adapter
     */
    public class HomePagerAdapter extends PagerAdapter {
        /**
         * Holds one pre-inflated page per news item. showTopPager builds both lists to the same
         * length, so the modulo in destroyItem and instantiateItem maps each position to itself.
         */
        private List<View> pageViews;
        List<HomeNewsItem> newsItems;
        /**
         * Exposed so that PagerItemClickListener can reach the fragment to start WebAct.
         */
        final HomeFragment homeFragment = HomeFragment.this;

        public HomePagerAdapter(List<View> pageViews, List<HomeNewsItem> newsItems) {
            this.pageViews = pageViews;
            this.newsItems = newsItems;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int index = position % newsItems.size();
            container.removeView(pageViews.get(index));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int index = position % newsItems.size();
            // Adds the page for this position, loads its image from the item's litpic address
            // through the shared image loader, and attaches a click listener for the same index.
            // The same view object is returned, so isViewFromObject matches it by identity.
            container.addView(pageViews.get(index), 0);
            View view = pageViews.get(index);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_img);
            String litpic = newsItems.get(index).getLitpic();
            imageLoader.displayImage(litpic, imageView, ImageOptions.getDisplayOptions(getActivity(), true));
            view.setOnClickListener(new PagerItemClickListener(this, index));
            return pageViews.get(index);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
