/*
 * Lists products ranked by five-minute change in a pull-to-refresh list, with price, rate and
 * five-minute-rate headers that change the sort. GetDataTask fetches one page from
 * ProductApi.getRankedProducts using the current sort, order and page. onPostExecute appends that
 * page to options and hands the whole accumulated list to the adapter and to the ProductRefresher.
 * Pulling down restarts at page 1, pulling up requests the next page, and a header click resets
 * paging behind the full-screen loading state. Between onResume and onPause the refresher pushes
 * live product updates into the adapter.
 */
package com.common.app.activity.hq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.BaseActivity;
import com.common.app.adapter.right.ProductRateAdapter;
import com.common.app.common.ProductApi;
import com.common.app.common.ProductRefresher;
import com.common.app.common.PullRefreshHelper;
import com.common.app.common.util.DensityUtil;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.image.AsyncLoadTask;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 按五分钟涨跌幅排行
 */
public class ProductRate5mListAct extends BaseActivity implements PullToRefreshBase.OnRefreshListener {
    ProductRateAdapter adapter;
    ProductRate5mListAct mContext = this;
    PullToRefreshListView pull_refresh_list = null;
    ListView listView = null;
    /**
     * Parallel arrays mapping each header view to its sort key; index 2 ("rate5m") matches the
     * default mCurrentSort and DESC order.
     */
    private int[] clickRightTitle = {R.id.tv_item1, R.id.tv_item2, R.id.tv_item3};
    private String[] clickRightType = {"price", "rate", "rate5m"};
    TextView mCurrentSortView = null;
    /**
     * True while the active header is sorted ascending.
     */
    boolean sortChange = false;
    private String mCurrentSort = "rate5m";
    private String mCurrentOrder = "DESC";
    private String mCurrentTag = null;
    /**
     * Pages accumulated since the last reset; the adapter keeps its own list and receives this one
     * through updateProducts.
     */
    List<Product> options = new ArrayList<Product>();
    private ProductRefresher reFreshHelp = null;
    /**
     * Next page to request; it is reset to 1 by pull-down and getRankData, and incremented after
     * each page with data.
     */
    int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithLoading(R.layout.act_rate5m_rank,true);
        GetDataTask getDataTask=new GetDataTask(true);
        getDataTask.execute();
    }

    @Override
    public void initViews() {
        setAppCommonTitle("5分钟涨幅");

        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pull_refresh_list.setPullRefreshEnabled(true);
        pull_refresh_list.setPullLoadEnabled(true);
        pull_refresh_list.setOnRefreshListener(this);
        listView = pull_refresh_list.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setDivider(getResources().getDrawable(R.drawable.app_common_list_divider));
        listView.setDividerHeight(DensityUtil.dp2px(mContext, 1.0F));
        // The adapter starts on its own empty list, not on options.
        adapter = new ProductRateAdapter(mContext,0,new ArrayList<Product>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Product product= adapter.getItem(position);
                if(null != product) {
                    Intent intent = new Intent(mContext, CPDetailAct.class);
                    intent.putExtra("cname", product.getCname());
                    intent.putExtra("sname",product.getSname());
                    intent.putExtra("code",product.getCode());
                    intent.putExtra("cid",""+product.getCid());
                    mContext.startActivity(intent);
                }
            }
        });
        reFreshHelp = new ProductRefresher(mContext, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                List<Product>  products = (ArrayList<Product>) msg.obj;
                // Live updates are ignored until at least one page has loaded into options.
                if (options.size() == 0) {
                    return;
                }
                if (products != null && products.size() > 0) {
                    adapter.updateProducts(products);
                }
            }
        });
        reFreshHelp.setRefreshType("list_product");
        reFreshHelp.setCategory("2");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reFreshHelp != null) {
            reFreshHelp.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reFreshHelp != null) {
            reFreshHelp.stop();
        }
    }
    @Override
    public void initListener() {
        for (int i = 0; i < clickRightTitle.length; i++) {
            TextView tv = (TextView) findViewById(clickRightTitle[i]);
            if (null == tv) continue;
            // The third header starts with a down arrow to match the default descending "rate5m"
            // sort.
            if (i == 2) {
                mCurrentSortView = tv;
                mCurrentSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_arrow_down), null);
            }
            tv.setTag(clickRightType[i]);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    String type = tv.getTag().toString();
                    if (mCurrentSortView != null) {
                        // A repeated click flips direction: sortChange true shows the up arrow and
                        // requests ascending.
                        if (mCurrentSortView.getTag().toString().equals(type)) {
                            sortChange = !sortChange;
                            mCurrentSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources()
                                    .getDrawable(sortChange ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down), null);
                            getRankData(type,!sortChange);
                            return;
                        } else {
                            mCurrentSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    }
                    // A newly chosen header always starts descending.
                    sortChange = false;
                    mCurrentSortView = tv;
                    mCurrentSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_arrow_down), null);
                    getRankData(type,true);
                }
            });
        }
    }
    /**
     * Unlike pull-down, this clears the adapter at once, so rows from the old sort are not shown
     * while the new sort loads behind the full-screen loading state.
     */
    public void getRankData(String sortBy, boolean isDesc){
        mCurrentSort = sortBy;
        mCurrentOrder = isDesc ? "DESC" : "ASC";
        page=1;
        options.clear();
        adapter.clear();
        GetDataTask getRankListTask = new GetDataTask(true);
        getRankListTask.execute();
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The adapter keeps its rows until the response arrives; onPostExecute clears them then,
        // because page is 1.
        page=1;
        options.clear();
        GetDataTask getDataTask=new GetDataTask(false);
        getDataTask.execute();
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Requests whatever page is next, without resetting anything.
        GetDataTask getDataTask = new GetDataTask(false);
        getDataTask.execute();
    }
    class GetDataTask extends AsyncLoadTask<Void, Void, YBResponse4List<Product>> {
        private boolean isShowLoading = false;

        public GetDataTask(Boolean isShowProgresDialog) {
            this.isShowLoading = isShowProgresDialog;
        }
        @Override
        protected YBResponse4List<Product> doInBackground(Void... params) {
            return ProductApi.getRankedProducts(mContext,mCurrentSort,mCurrentOrder,""+page);
        }
        @Override
        protected void onPreExecute() {
            if (isShowLoading) {
                showLoading();
            }
        }
        @Override
        protected void onPostExecute(YBResponse4List<Product> result) {
            // The result is discarded if the activity is already closing.
            if (isFinishing()) {
                return;
            }
            // Both refresh animations are stopped whichever gesture started the request, and
            // hideLoading runs for every load.
            hideLoading();
            //停止刷新动画
            pull_refresh_list.onPullDownRefreshComplete();
            pull_refresh_list.onPullUpRefreshComplete();
            // 更新时间标签
            PullRefreshHelper.updateLastUpdatedLabel(pull_refresh_list);
            if (result != null && result.getSuccess() == 1) {
                List<Product> products = result.getData();
                if(products!=null){
                    // On page 1 the old rows are cleared, so a refreshed first page replaces them
                    // instead of being appended.
                    if(page == 1){
                        adapter.clear();
                    }
                    page++;
                    options.addAll(products);
                    if(reFreshHelp !=null)
                        reFreshHelp.setProducts(options);
                    // The whole accumulated list is handed to the adapter, not just the new page.
                    adapter.updateProducts(options);
                 }
            }
        }
    }
}
