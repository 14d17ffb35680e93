/*
 * Shows a news list under an auto-scrolling banner, both loaded from NewsApi.fetchNewsOfType121. A
 * pull-down resets page to 1 and starts two tasks for that page: NewsLoadTask refills the list,
 * and BannerLoadTask keeps up to the first three items for the banner. A pull-up requests the
 * current page and appends it. page advances only after a non-null news result. On the first page
 * the list leaves out items 0 to 2, which are the ones the banner takes when more than three
 * arrive.
 */
package com.common.app.fragment.news;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.adapter.TopNewsAdapter;
import com.common.app.common.NewsApi;
import com.common.app.common.PullRefreshHelper;
import com.common.app.common.util.DensityUtil;
import com.common.app.entity.HomeNewsItem;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.fragment.BaseFragment;
import com.common.app.imageloader.ImageOptions;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshListView;
import com.common.app.view.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopInformationFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {

    PullToRefreshListView listView = null;
    ListView contentList = null;
    TopNewsAdapter adapter = null;

    View bannerHeader, homeHeader;
    ImageLoader imageLoader;
    AutoScrollViewPager bannerPager;
    TextView titleView;
    private Context context;
    /**
     * The next page to request. It starts at 1 and is bumped in NewsLoadTask.showNews after each
     * non-null result.
     */
    private int page = 1;
    /**
     * true after a pull-down, so the next news result replaces the list instead of extending it.
     */
    private boolean refreshing = false;
    /**
     * One indicator view per banner page, in page order; showBanner rebuilds the list each time it
     * runs.
     */
    private ArrayList<View> dotViews = new ArrayList<View>();
    View selectedDot = null;

    /**
     * Written on the background thread by BannerLoadTask.loadBanner and read in that task's
     * onPostExecute.
     */
    List<HomeNewsItem> newsItems = new ArrayList<HomeNewsItem>();

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshing = true;
        page = 1;
        // Both tasks request the same page, "1", so the banner and the first list page come from
        // the same data.
        new NewsLoadTask().execute("" + page);
        new BannerLoadTask().execute("" + page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing the flag makes the result append to the existing rows.
        refreshing = false;
        new NewsLoadTask().execute("" + page);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept so the failure toast in NewsLoadTask has a context.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_information_tops, null);
        initViews(v);
        listView.doPullRefreshing(false, 0);
        return v;
    }

    public void initViews(View v) {
        imageLoader = ImageLoader.getInstance();
        listView = (PullToRefreshListView) v
                .findViewById(R.id.topinformation_item_list);
        bannerHeader = View.inflate(getActivity(),
                R.layout.header_top_information_pager, null);
        homeHeader = View.inflate(getActivity(), R.layout.header_home_item, null);
        bannerPager = (AutoScrollViewPager) bannerHeader.findViewById(R.id.autoViewPager);
        titleView = (TextView) bannerHeader.findViewById(R.id.top_infor_title);
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(true);
        listView.setOnRefreshListener(this);
        contentList = listView.getRefreshableView();
        contentList.setHeaderDividersEnabled(false);
        contentList.setFooterDividersEnabled(false);
        contentList.setSelector(android.R.color.transparent);
        // The banner header is added before setAdapter, so list positions start after it.
        contentList.addHeaderView(bannerHeader);
        contentList.setOnItemClickListener(new TopNewsItemClickListener(this));
        contentList.setDividerHeight(0);
        adapter = new TopNewsAdapter(getActivity(), 0,
                new ArrayList<HomeNewsItem>());
        contentList.setAdapter(adapter);
        PullRefreshHelper.updateLastUpdatedLabel(listView);

    }

    void showBanner(List<HomeNewsItem> banners) {
        if (bannerPager == null) {
            // The pager is looked up again if it is still null, since the view holds it.
            bannerPager = (AutoScrollViewPager) bannerHeader.findViewById(R.id.autoViewPager);
        }
        // A null or empty list leaves any existing pager and dots as they were.
        if (banners == null || banners.size() == 0) {
            return;
        }
        List<View> pages = new ArrayList<View>();
        // One freshly inflated page view per banner item, so pageViews and banners always have the
        // same size.
        for (int i = 0; i < banners.size(); i++) {
            View pager = View.inflate(getActivity(),
                    R.layout.header_home_pager_item, null);
            pages.add(pager);
        }
        bannerPager.setAdapter(new BannerPagerAdapter(pages, banners));
        bannerPager.startAutoScroll();
        bannerPager.setInterval(5000);
        bannerPager.setCurrentItem(0);
        bannerPager.setOnPageChangeListener(new BannerPageListener());
        LinearLayout dotLayout = (LinearLayout) bannerHeader
                .findViewById(R.id.dotlayout);
        if (dotLayout != null) {
            dotLayout.setVisibility(View.VISIBLE);
            dotLayout.removeAllViews();
            dotViews.clear();
            // Each dot is 5dp square with 2dp on each side, converted to pixels.
            int dotSize = DensityUtil.dip2px(getActivity(), 5);
            int dotMargin = DensityUtil.dip2px(getActivity(), 2);
            for (int i = 0; i < pages.size(); i++) {
                TextView dotTv = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
                layoutParams.setMargins(dotMargin, 0, dotMargin, 0);
                dotTv.setLayoutParams(layoutParams);
                dotTv.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.find_top_dot_bg));
                // The dot carries its banner's title as text; titleView copies that text whenever
                // the dot becomes selected.
                dotTv.setText(banners.get(i).getTitle());
                dotLayout.addView(dotTv);
                dotTv.setOnClickListener(new DotClickListener(this, i));
                dotViews.add(dotTv);
            }
        }
        // The first dot starts selected to match setCurrentItem(0), with its title shown.
        selectedDot = dotViews.get(0);
        selectedDot.setSelected(true);
        titleView.setText(((TextView) selectedDot).getText());
    }

    public void showNews(List<HomeNewsItem> news) {
        if (news != null) {
            for (HomeNewsItem item : news) {
                adapter.add(item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    class NewsLoadTask extends AsyncTask<String, Void, List<HomeNewsItem>> {
        @Override
        protected List<HomeNewsItem> doInBackground(String... params) {
            return loadNews(params);
        }

        @Override
        protected void onPostExecute(List<HomeNewsItem> result) {
            showNews(result);
        }

        /**
         * Returns null when the response is null, which showNews treats as a failure.
         */
        protected List<HomeNewsItem> loadNews(String... params) {
            // news
            List<HomeNewsItem> news = null;
            YBResponse4List<HomeNewsItem> resp = NewsApi
                    .fetchNewsOfType121(getActivity(), params[0]);
            if (resp != null) {
                news = resp.getData();
            }
            return news;
        }

        protected void showNews(List<HomeNewsItem> news) {
            // Skips all UI work once the fragment is no longer added.
            if (isAdded()) {
                // Both refresh indicators are closed, whichever gesture started the load.
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
                if (news != null) {
                    page++;
                    if (refreshing) {
                        adapter.clear();
                    }
                    // page equals 2 only right after page 1 was loaded, and then items 0 to 2 are
                    // skipped: ten items add indexes 3 to 9. A following pull-up asks for page 2,
                    // raises page to 3, and adds everything.
                    if (page == 2) {
                        for (int i = 3; i < news.size(); i++) {
                            adapter.add(news.get(i));
                        }
                    } else {
                        for (int i = 0; i < news.size(); i++) {
                            adapter.add(news.get(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // The toast appears only when no list came back. An empty list still advances
                    // page.
                    Toast.makeText(context, "获取数据失败，请稍候再试", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    /**
     * Returns nothing; its result is left in the fragment's newsItems.
     */
    class BannerLoadTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            return loadBanner(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showBanner(result);
        }

        protected Void loadBanner(String... params) {
            // banner
            YBResponse4List<HomeNewsItem> bannerResp = NewsApi
                    .fetchNewsOfType121(getActivity(), params[0]);
            if (bannerResp != null && bannerResp.getData() != null) {
                List<HomeNewsItem> items = new ArrayList<HomeNewsItem>();
                // With more than three items, only the first three are kept; three or fewer are
                // kept as returned. A null response or null data leaves newsItems unchanged.
                if (bannerResp.getData().size() > 3) {
                    items.add(bannerResp.getData().get(0));
                    items.add(bannerResp.getData().get(1));
                    items.add(bannerResp.getData().get(2));
                    newsItems = items;
                } else {
                    newsItems = bannerResp.getData();
                }
            }
            return null;
        }

        protected void showBanner(Void result) {
            if (isAdded()) {
                View topPagerLayout = bannerHeader
                        .findViewById(R.id.topPagerLayout);
                // The banner area is shown only when there are items; otherwise it is hidden.
                if (newsItems != null && newsItems.size() > 0) {
                    if (topPagerLayout != null) {
                        topPagerLayout.setVisibility(View.VISIBLE);
                    }
                    // Qualified so it reaches the fragment's showBanner rather than this
                    // same-named task method.
                    TopInformationFragment.this.showBanner(newsItems);
                } else {
                    if (topPagerLayout != null) {
                        topPagerLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 广告
     */
    public class BannerPagerAdapter extends PagerAdapter {
        /**
         * Exposes the fragment so BannerItemClickListener can start activities from it.
         */
        final TopInformationFragment fragment = TopInformationFragment.this;
        private List<View> pageViews;
        /**
         * The list this adapter was built with, read by BannerItemClickListener by index.
         */
        List<HomeNewsItem> newsItems;

        public BannerPagerAdapter(List<View> pageViews,
                                  List<HomeNewsItem> newsItems) {
            this.pageViews = pageViews;
            this.newsItems = newsItems;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The position modulo the item count picks the page view. With 3 items, position 4
            // gives 1. There is one page view per item, so both lists share the same index.
            final int i = position % newsItems.size();
            container.removeView(pageViews.get(i));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int i = position % newsItems.size();
            // The view is inserted at index 0 of the container.
            container.addView(pageViews.get(i), 0);
            View pageView = pageViews.get(i);
            ImageView pageImage = (ImageView) pageView
                    .findViewById(R.id.item_img);
            String pageImageUrl = newsItems.get(i).getLitpic();
            imageLoader.displayImage(pageImageUrl, pageImage,
                    ImageOptions.getDisplayOptions(getActivity(), true));
            // The click listener is rebound with the wrapped index each time the page is
            // instantiated.
            pageView.setOnClickListener(new BannerItemClickListener(this, i));
            return pageViews.get(i);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }
    }

    private class BannerPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // The page is mapped to a dot by modulo, so with 3 dots page 5 selects dot 2. The old
            // dot is cleared, and the new one is selected with its text copied into titleView.
            int p = arg0 % dotViews.size();
            if (p < dotViews.size()) {
                selectedDot.setSelected(false);
                selectedDot = dotViews.get(p);
                titleView.setText(((TextView) selectedDot).getText());
                selectedDot.setSelected(true);
            }
        }
    }
}
