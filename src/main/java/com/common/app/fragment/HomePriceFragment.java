/*
 * Shows offers in a pull-to-refresh list. Pulling down resets page to 1 and sets refreshing, so
 * the result replaces the rows; pulling up asks for the current page and appends its result. Each
 * HomePriceTask keeps the keyword it was started with and passes it to the adapter when its page
 * arrives. lastDate is shared across pages and decides which rows show their date.
 */
package com.common.app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.adapter.HomePriceAdapter;
import com.common.app.common.HomePriceApi;
import com.common.app.common.PullRefreshHelper;
import com.common.app.entity.HomePrice;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 报价: buy and sell offers, 20 a page. With a keyword in the search box the search endpoint is
 * paged instead, and the keyword is highlighted in the offer names. Rows form a timeline that shows
 * the date on the first offer of each day.
 */
public class HomePriceFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    View loadingView;
    ListView listView;
    private PullToRefreshListView refreshList;
    private EditText searchInput;
    private View noResultView;
    private HomePriceAdapter adapter;
    private Handler handler = new HomePriceHandler(this);
    /**
     * Next page to request; it advances only after a non-null result.
     */
    private int page = 1;
    /**
     * True when the last pull was a pull-down, so the next successful result replaces the rows
     * instead of being appended.
     */
    private boolean refreshing = false;
    /**
     * The keyword of the current list; empty lists all offers.
     */
    private String keyword = "";
    /**
     * MM-dd of the last row shown, carried across pages.
     */
    private String lastDate = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_home_price, null);
        loadingView = rootView.findViewById(R.id.line_apploading);
        searchInput = (EditText) rootView.findViewById(R.id.search_et_input);
        noResultView = rootView.findViewById(R.id.no_result_frame);
        rootView.findViewById(R.id.search_home_price).setOnClickListener(new HomePriceClickListener(this));

        refreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        refreshList.setPullLoadEnabled(true);
        refreshList.setPullRefreshEnabled(true);
        refreshList.setOnRefreshListener(this);
        listView = refreshList.getRefreshableView();
        listView.setDividerHeight(0);
        adapter = new HomePriceAdapter(getActivity(), 0, new ArrayList<HomePrice>());
        adapter.setKeyword(keyword);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new HomePriceItemClickListener(this));
        PullRefreshHelper.updateLastUpdatedLabel(refreshList);
        // Starts the first load as soon as the view is built, using the keyword now in the search
        // box.
        refresh();
        return rootView;
    }

    /**
     * Reloads from page 1 with the keyword now in the search box.
     */
    void refresh() {
        // The keyword is read only here, so later edits to the search box affect no pull until
        // refresh runs again.
        keyword = searchInput.getText().toString().trim();
        refreshList.doPullRefreshing(true, 200L);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshing = true;
        page = 1;
        // The page is reset before the request, so page 1 is asked for even when earlier pages
        // were loaded.
        new HomePriceTask(keyword).execute(page + "");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshing = false;
        // Asks for the page after the last one loaded: after page 1 loads, page is 2 and this
        // requests "2".
        new HomePriceTask(keyword).execute(page + "");
    }

    /**
     * Loads one page off the UI thread; the loading view shows while it runs.
     */
    class HomePriceTask extends AsyncTask<String, Void, List<HomePrice>> {
        private final String query;

        HomePriceTask(String query) {
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            handler.sendEmptyMessage(0);
        }

        @Override
        protected List<HomePrice> doInBackground(String... params) {
            YBResponse4List<HomePrice> yb;
            if (TextUtils.isEmpty(query)) {
                yb = HomePriceApi.fetchHomePricesByPage(getActivity(), params[0]);
            } else {
                yb = HomePriceApi.searchHomePrices(getActivity(), params[0], query);
            }
            // A missing or unparseable reply gives null, as does a reply whose data is null;
            // onPostExecute treats both as a failure.
            return yb == null ? null : yb.getData();
        }

        @Override
        protected void onPostExecute(List<HomePrice> result) {
            // Sent before the isAdded check, so the handler gets message 1 even when the fragment
            // has been detached.
            handler.sendEmptyMessage(1);
            if (!isAdded()) {
                return;
            }
            // Both are completed because either kind of pull may have started this task.
            refreshList.onPullDownRefreshComplete();
            refreshList.onPullUpRefreshComplete();
            if (result == null) {
                Toast.makeText(getActivity(), "获取数据失败，请稍候再试", Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty page also advances the page, since only a null result stops it.
            page++;
            if (refreshing) {
                // lastDate is cleared along with the rows, so the first row of the new list always
                // shows its date.
                adapter.clear();
                lastDate = "";
            }
            adapter.setKeyword(query);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
            for (HomePrice price : result) {
                // offer_time is read as epoch milliseconds. For offers on 03-05, 03-05 and 03-06
                // with lastDate empty, isShowTime is true, false, true; if the next page starts on
                // 03-06, its first row gets false.
                String date = dateFormat.format(new Date(price.getOffer_time()));
                price.setIsShowTime(!date.equals(lastDate));
                lastDate = date;
                adapter.add(price);
            }
            adapter.notifyDataSetChanged();
            // The empty view shows only when the list is still empty after a successful load.
            noResultView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
