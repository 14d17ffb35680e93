/*
 * Shows a product ranking as two side-by-side lists: a fixed left column and a horizontally
 * scrollable right column, whose header scrolls in step with it. Both lists are fed from the same
 * products. GetRankListTask fetches one page at a time from ProductApi.getTrendingProducts using
 * the current sort key, order and page number. Each page with data is appended to productListAdd,
 * which then becomes options and is handed to both adapters and to the ProductRefresher. A header
 * click goes through getRankData, which resets paging and the lists before fetching, while
 * reaching the bottom of the outer scroll view fetches the next page.
 */
package com.common.app.activity.hq;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.adapter.ProductAdapter;
import com.common.app.adapter.right.FlowProductAdapter;
import com.common.app.activity.BaseActivity;
import com.common.app.common.ProductApi;
import com.common.app.common.ProductRefresher;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.image.AsyncLoadTask;
import com.common.app.sort.ProductComparator;
import com.common.app.view.MainScrollView;
import com.common.app.view.MySyncHorizontalScrollView;
import com.common.app.view.UserProductListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductFlowRankActivity extends BaseActivity implements AdapterView.OnItemClickListener, MainScrollView.ScrollBottomListener {
    ProductFlowRankActivity mContext;
    MySyncHorizontalScrollView rightTitleHorscrollView = null;
    MySyncHorizontalScrollView rightContentHorscrollView = null;
    UserProductListView contentListViewLeft = null;
    UserProductListView contentListViewRight = null;
    ProductAdapter leftAdapter = null;
    FlowProductAdapter rightAdapter = null;
    /**
     * Both adapters are first built on this list; after the first page with data it refers to the
     * same object as productListAdd, so clearing either one clears both.
     */
    List<Product> options = new ArrayList<Product>();
    /**
     * Scratch copy used by sortList, so sorting never reorders the list passed in.
     */
    private List<Product> productListClone = new ArrayList<Product>();
    /**
     * Accumulates every page fetched since the last getRankData reset.
     */
    private List<Product> productListAdd = new ArrayList<Product>();
    Product mCurrentSelectProduct = null;
    /**
     * Parallel arrays: the header view at index i sorts by the key at the same index, and index 0
     * ("flow") matches the initial mCurrentSort.
     */
    private int[] clickRightTitle = {R.id.tv_item1, R.id.tv_item2, R.id.tv_item3, R.id.tv_item4, R.id.tv_item5, R.id.tv_item6, R.id.tv_item7};
    private String[] clickRightType = {"flow", "flow_rate", "flow_in", "flow_out", "money", "rate", "turnover"};
    TextView mCurrentSortView = null;
    /**
     * True while the active header is sorted ascending; each repeated click on that header flips
     * it.
     */
    boolean sortChange = false;
    /**
     * Page sent with the next request; it starts at 1 and is incremented only after a page arrives
     * with a non-null data list.
     */
    private int mCurrentPage = 1;
    /**
     * Set only while a progress-dialog request is in flight, so scrollBottom does not start a
     * second page request on top of it.
     */
    private boolean isGetData = false;
    private String mCurrentSort = "flow";
    private String mCurrentOrder;
    private String mCurrentTag = null;
    private ProductRefresher reFreshHelp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentViewWithLoading(R.layout.act_product_flow_rank, true);
        // The first load uses the full-screen loading state, not the progress dialog.
        GetRankListTask getRank = new GetRankListTask(true);
        getRank.execute();
    }

    @Override
    public void initViews() {
        setAppCommonTitle("资金流向");
        MainScrollView scrollView = ((MainScrollView) findViewById(R.id.contentScrollView));
        scrollView.setScrollBottomListener(this);
        rightTitleHorscrollView = (MySyncHorizontalScrollView) findViewById(R.id.rightTitleHorscrollView);
        rightContentHorscrollView = (MySyncHorizontalScrollView) findViewById(R.id.rightContentHorscrollView);
        contentListViewLeft = (UserProductListView) findViewById(R.id.contentListViewLeft);
        contentListViewRight = (UserProductListView) findViewById(R.id.contentListViewRight);
        // Each scroll view is synced to the other, so the header columns stay aligned with the row
        // columns whichever one the user drags.
        rightTitleHorscrollView.setmSyncView(rightContentHorscrollView);
        rightContentHorscrollView.setmSyncView(rightTitleHorscrollView);
        // Both adapters share one list, so row i on the left lines up with row i on the right.
        leftAdapter = new ProductAdapter(mContext, 0, options);
        contentListViewLeft.setAdapter(leftAdapter);
        rightAdapter = new FlowProductAdapter(mContext, 0, options);
        contentListViewRight.setAdapter(rightAdapter);
        contentListViewLeft.setOnItemClickListener(this);
        contentListViewRight.setOnItemClickListener(this);
        initTitleListener();
        reFreshHelp = new ProductRefresher(mContext, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                List<Product> products = (ArrayList<Product>) msg.obj;
                // Live updates are dropped while options is empty, which covers the gap after
                // getRankData clears the lists and before the new first page arrives.
                if (options.size() == 0) {
                    return;
                }
                if (products != null && products.size() > 0) {
                    leftAdapter.updateProducts(products);
                    rightAdapter.updateProducts(products);
                }
            }
        });
        reFreshHelp.setRefreshType("list_product");
        reFreshHelp.setCategory("3");
    }

    @Override
    public void initListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reFreshHelp is only created in initViews, hence the null check before starting or
        // stopping it.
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

    public void initTitleListener() {
        for (int i = 0; i < clickRightTitle.length; i++) {
            TextView tv = (TextView) findViewById(clickRightTitle[i]);
            if (null == tv) continue;
            // The first header starts with a down arrow to match the default descending sort on
            // "flow".
            if (i == 0) {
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
                        // A click on the active header toggles direction: sortChange true shows
                        // the up arrow and requests ascending, because isDesc is passed as
                        // !sortChange.
                        if (mCurrentSortView.getTag().toString().equals(type)) {
                            sortChange = !sortChange;

                            mCurrentSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources()
                                    .getDrawable(sortChange ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down), null);
                            getRankData(type, !sortChange);
                            return;
                        } else {
                            // Switching to another header removes the arrow from the previous one.
                            mCurrentSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    }

                    // A newly chosen header always starts descending.
                    sortChange = false;
                    mCurrentSortView = tv;
                    mCurrentSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_arrow_down), null);
                    getRankData(type, true);
                }
            });
        }
    }

    /**
     * Records the sort and clears all three lists before fetching page 1; for example, sortBy
     * "money" with isDesc false requests money ASC, page 1.
     */
    public void getRankData(String sortBy, boolean isDesc) {
        mCurrentSort = sortBy;
        mCurrentOrder = isDesc ? "DESC" : "ASC";
        productListAdd.clear();
        options.clear();
        productListClone.clear();
        mCurrentPage = 1;
        // Shrinks both lists to zero height so stale rows disappear until the new page sets real
        // sizes in onPostExecute.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
        contentListViewRight.setLayoutParams(lp);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mContext.getResources()
                .getDimensionPixelSize(R.dimen.product_left_margin), 0);
        contentListViewLeft.setLayoutParams(params);
        GetRankListTask getRankListTask = new GetRankListTask(false);
        getRankListTask.execute();
    }

    /**
     * Sorts a copy of productList with ProductComparator and shows that copy in both adapters; it
     * does nothing if any argument is null.
     */
    public void sortList(ProductAdapter productAdapter, FlowProductAdapter flowProductAdapter, List<Product> productList,
                         String key, boolean isAsc) {
        if (productAdapter != null && flowProductAdapter != null && productList != null) {
            productListClone.clear();
            productListClone.addAll(productList);
            Collections.sort(productListClone, new ProductComparator(key, isAsc));
            productAdapter.updateProducts(productListClone);
            flowProductAdapter.updateProducts(productListClone);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks on either list read from leftAdapter; both adapters receive the same products in
        // the same order, so the position maps to the same product.
        Product product = leftAdapter.getItem(position);
        if (null != product) {
            Intent intent = new Intent(mContext, CPDetailAct.class);
            intent.putExtra("cname", product.getCname());
            intent.putExtra("sname", product.getSname());
            intent.putExtra("code", product.getCode());
            // cid is passed on as a String.
            intent.putExtra("cid", "" + product.getCid());
            mContext.startActivity(intent);
        }
    }

    @Override
    public void scrollBottom() {
        // Skips the request while another progress-dialog load is still running.
        if (!isGetData) {
            GetRankListTask getRankListTask = new GetRankListTask(false);
            getRankListTask.execute();
        }
    }

    class GetRankListTask extends AsyncLoadTask<Void, Void, YBResponse4List<Product>> {

        private boolean isShowLoading = false;

        public GetRankListTask(Boolean isShowProgresDialog) {
            this.isShowLoading = isShowProgresDialog;
        }

        @Override
        protected YBResponse4List<Product> doInBackground(Void... params) {
            // The page number is sent as a String.
            return ProductApi.getTrendingProducts(mContext, mCurrentSort, mCurrentOrder, "" + mCurrentPage);

        }

        @Override
        protected void onPreExecute() {
            // The initial load toggles the full-screen loading view; later loads use the progress
            // dialog and set isGetData.
            if (isShowLoading) {
                showLoading();
            } else {
                isGetData = true;
                mContext.showNetLoadingProgressDialog("加载中....");
            }
        }

        @Override
        protected void onPostExecute(YBResponse4List<Product> result) {
            if (isShowLoading) {
                ProductFlowRankActivity.this.showContent();
            } else {
                isGetData = false;
                mContext.hideNetLoadingProgressDialog();
            }
            // Only success code 1 with a non-null data list advances the page; any other result
            // leaves the lists as they were.
            if (result != null && result.getSuccess() == 1) {
                List<Product> products = result.getData();
                if (products != null) {
                    mCurrentPage++;
                    productListAdd.addAll(products);
                    // options now refers to productListAdd, so the adapters and the refresher all
                    // see the accumulated pages.
                    options = productListAdd;
                    leftAdapter.updateProducts(options);
                    rightAdapter.updateProducts(options);
                    if(reFreshHelp !=null)
                        reFreshHelp.setProducts(options);
                    // The right list is sized to hold every row: rows × (item height + divider
                    // height). For example, 40 rows at 60 px plus a 1 px divider gives 2440 px.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, productListAdd.size() *
                            (mContext.getResources().getDimensionPixelSize(R.dimen.product_item_height) +
                                    mContext.getResources().getDimensionPixelSize(R.dimen.common_divider_h)));
                    contentListViewRight.setLayoutParams(lp);
                    // A height of -1 is MATCH_PARENT, so the left column takes its parent's
                    // height.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mContext.getResources()
                            .getDimensionPixelSize(R.dimen.product_left_margin), -1);
                    contentListViewLeft.setLayoutParams(params);
                }
            }
        }

    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The content scroll view is hidden during the full-screen loading state and shown again
        // in showContent.
        findViewById(R.id.contentScrollView).setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        super.showContent();
        findViewById(R.id.contentScrollView).setVisibility(View.VISIBLE);
    }
}
