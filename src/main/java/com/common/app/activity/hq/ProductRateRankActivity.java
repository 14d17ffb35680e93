/*
 * Shows a two-pane ranking of products that are fetched page by page from
 * ProductApi.getSortedProducts and sorted on the server by the column picked in the header row.
 * The fixed left list and the horizontally scrolling right list are built on the same product list
 * and are refreshed together, while the paired header and content scroll views scroll in step.
 * GetRankListTask reads the shared sort key, order and page fields and appends each returned page
 * to productListAdd. getRankData resets those fields before a new sort, and scrollBottom asks for
 * the next page. A ProductRefresher runs between onResume and onPause and pushes live product
 * updates into both adapters.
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
import com.common.app.activity.BaseActivity;
import com.common.app.adapter.right.RankProductAdapter;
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

public class ProductRateRankActivity extends BaseActivity implements AdapterView.OnItemClickListener, MainScrollView.ScrollBottomListener {
	
	ProductRateRankActivity mContext;
	
	MySyncHorizontalScrollView rightTitleHorscrollView = null;
	MySyncHorizontalScrollView rightContentHorscrollView = null;
	
    UserProductListView contentListViewLeft = null;
    UserProductListView contentListViewRight = null;
    
    ProductAdapter leftAdapter = null;
    RankProductAdapter rightAdapter = null;
    
    /**
     * Product list both adapters are created on; onPostExecute repoints it to productListAdd, and
     * the refresh handler treats it being empty as no data loaded yet.
     */
    List<Product> options = new ArrayList<Product>();
    private List<Product> productListClone = new ArrayList<Product>();
    /**
     * Collects every page returned since the last getRankData reset; its size sets the right
     * list's computed height.
     */
    private List<Product> productListAdd = new ArrayList<Product>();
    
    Product mCurrentSelectProduct = null;
    
    /**
     * Parallel to clickRightType: header view i sends sort key i to the server, so both arrays
     * must keep the same length and order.
     */
    private int[] clickRightTitle = new int[] {
    		R.id.tv_item1, R.id.tv_item2, R.id.tv_item3, R.id.tv_item4, R.id.tv_item5, 
    		R.id.tv_item6, R.id.tv_item7, R.id.tv_item8, R.id.tv_item9, R.id.tv_item10
    };
    
    private String[] clickRightType = new String[] {
    		"price", "rate", "diff", "last", "count", 
    		"money", "turnover", "amp", "tcount", "tvalue"
    };
    
	private String mCurrentOrder;
	
	TextView mCurrentSortView = null;
	
	/**
	 * False means descending with a down arrow; it flips when the already active header is tapped
	 * again, true meaning ascending.
	 */
	boolean sortChange = false;
	
	/**
	 * Next page to request, starting at 1 and advanced only after a page arrives with data.
	 */
	private int mCurrentPage = 1;
	
    /**
     * True while a dialog-style fetch is running; scrollBottom checks it so repeated bottom hits
     * do not start overlapping requests.
     */
    private boolean isGetData = false;
	
	private String mCurrentSort = "rate";
	
	private String mCurrentTag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentViewWithLoading(R.layout.act_product_rate_rank, true);
        
        // The first load uses the full-screen loading state rather than the progress dialog.
        new GetRankListTask(true).execute();
    }

    @Override
    public void initViews() {
    	setAppCommonTitle("涨幅排行");
    	
    	((MainScrollView)findViewById(R.id.contentScrollView)).setScrollBottomListener(this);
    	
    	rightTitleHorscrollView = (MySyncHorizontalScrollView)findViewById(R.id.rightTitleHorscrollView);
    	rightContentHorscrollView = (MySyncHorizontalScrollView)findViewById(R.id.rightContentHorscrollView);
    	
    	contentListViewLeft = (UserProductListView)findViewById(R.id.contentListViewLeft);
    	contentListViewRight = (UserProductListView)findViewById(R.id.contentListViewRight);
    	rightTitleHorscrollView.setmSyncView(rightContentHorscrollView);
    	rightContentHorscrollView.setmSyncView(rightTitleHorscrollView);
    	
        leftAdapter = new ProductAdapter(mContext, 0, options);
        contentListViewLeft.setAdapter(leftAdapter);
        
        rightAdapter = new RankProductAdapter(mContext, 0, options);
        contentListViewRight.setAdapter(rightAdapter);
        
        contentListViewLeft.setOnItemClickListener(this);
        contentListViewRight.setOnItemClickListener(this);
        
        initTitleListener();
        
        // Refresh results are dropped while options is empty, for example right after getRankData
        // cleared it and before the new first page arrives.
        reFreshHelp = new ProductRefresher(mContext, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				List<Product> products = (ArrayList<Product>) msg.obj;
				if(options.size() == 0) {
					return;
				}
				if (products != null && products.size() > 0) {
					leftAdapter.updateProducts(products);
					rightAdapter.updateProducts(products);
				}
			}
		});
        reFreshHelp.setRefreshType("list_product");
        reFreshHelp.setCategory("1");
    	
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
    }
    
    public void initTitleListener() {
    	for(int i = 0; i < clickRightTitle.length; i++) {
    		TextView tv = (TextView) findViewById(clickRightTitle[i]);
    		if(null == tv) continue;
    		// Index 1 is the rate column, matching the default mCurrentSort, so it starts out
    		// marked with the down arrow.
    		if(i == 1) {
    			mCurrentSortView = tv;
        		mCurrentSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.ic_arrow_down), null);
    		}
    		// The tag holds the sort key; the click handler sends it to getRankData and compares
    		// it with the active header to detect a repeat tap.
    		tv.setTag(clickRightType[i]);
    		tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView titleView = (TextView) v;
					String tag = titleView.getTag().toString();
					if (mCurrentSortView != null) {
						// A repeat tap on the active column flips direction: the first repeat
						// shows the up arrow and sorts ascending, the next goes back to
						// descending.
						if(mCurrentSortView.getTag().toString().equals(tag)) {
							sortChange = !sortChange;
							mCurrentSortView.setCompoundDrawablesWithIntrinsicBounds(
		    						null, null, mContext.getResources().getDrawable(sortChange ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down), null);
							getRankData(tag, sortChange ? false : true);
							return;
						} else {
							// A different column: the old arrow is cleared, then the tapped header
							// becomes active and always starts descending.
							mCurrentSortView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						}
					}
					sortChange = false;
					mCurrentSortView = titleView;
					mCurrentSortView.setCompoundDrawablesWithIntrinsicBounds(
							null, null, mContext.getResources().getDrawable(R.drawable.ic_arrow_down), null);
					getRankData(tag, true);
				}
			});
    	}
    }
    
    /**
     * Starts a fresh ranking: stores the key and order that GetRankListTask will read, drops all
     * loaded products and goes back to page 1.
     */
    public void getRankData(String orderTag, boolean desc) {
    	mCurrentSort = orderTag;
    	mCurrentOrder = desc ? "DESC" : "ASC";
    	productListAdd.clear();
    	options.clear();
    	productListClone.clear();
    	mCurrentPage = 1;
    	// The right list collapses to zero height until the new first page sets its height from
    	// the row count.
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0);
		contentListViewRight.setLayoutParams(params);
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(R.dimen.product_left_margin), 0);
		contentListViewLeft.setLayoutParams(params2);
    	new GetRankListTask(false).execute();
    }
    
    /**
     * Sorts a copy of the given list locally with ProductComparator and shows that copy in both
     * adapters, so the passed list keeps its order; any null argument makes it return without
     * change.
     */
    public void sortList(ProductAdapter leftAdapter, RankProductAdapter rightAdapter, List<Product> options, String tag, boolean desc) {
    	if(leftAdapter == null || rightAdapter == null || options == null) return;
    	productListClone.clear();
    	productListClone.addAll(options);
    	Collections.sort(productListClone, new ProductComparator(tag, desc));
    	leftAdapter.updateProducts(productListClone);
    	rightAdapter.updateProducts(productListClone);
    }

    class GetRankListTask extends AsyncLoadTask<Void, Void, YBResponse4List<Product>> {
    	
		/**
		 * True gives the full-screen loading state; false gives the progress dialog and sets
		 * isGetData for the duration.
		 */
		private boolean isShowLoading = false;

		public GetRankListTask(Boolean isShowLoading) {
			this.isShowLoading = isShowLoading;
		}
    	
		@Override
		protected YBResponse4List<Product> doInBackground(Void... params) {
			// Runs off the main thread and reads the sort, order and page fields as they stand
			// when it starts.
			return ProductApi.getSortedProducts(mContext, mCurrentSort, mCurrentOrder, mCurrentPage+"");
		}
		
		@Override
		protected void onPreExecute() {
			if (isShowLoading) {
				ProductRateRankActivity.this.showLoading();
			} else {
				isGetData = true;
				mContext.showNetLoadingProgressDialog("加载中....");
			}
		}
		
		@Override
		protected void onPostExecute(YBResponse4List<Product> result) {
			if (isShowLoading) {
				ProductRateRankActivity.this.showContent();
			} else {
	            isGetData = false;
				mContext.hideNetLoadingProgressDialog();
			}
			if (result != null && result.getSuccess() == 1) {
				List<Product> list = result.getData();
				if(list != null) {
					// Only a non-null page advances the counter, so a failed request retries the
					// same page on the next scroll.
					mCurrentPage++;
					productListAdd.addAll(list);
					options = productListAdd;
					leftAdapter.updateProducts(options);
					rightAdapter.updateProducts(options);
					if (reFreshHelp != null) {
						reFreshHelp.setProducts(options);
					}
					// Height is rows times (row height + divider); for example, 40 products at 60
					// px with a 1 px divider give 2440 px, so every loaded row is laid out.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, productListAdd.size() * (mContext.getResources().getDimensionPixelSize(R.dimen.product_item_height) 
							+ mContext.getResources().getDimensionPixelSize(R.dimen.common_divider_h)));
					contentListViewRight.setLayoutParams(params);
					
					LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
							mContext.getResources().getDimensionPixelSize(R.dimen.product_left_margin), LinearLayout.LayoutParams.MATCH_PARENT);
					contentListViewLeft.setLayoutParams(params2);
				}
			}
		}
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both lists show the same rows in the same order, so the left adapter resolves a position
		// from either list.
		Product bankCardInfo = leftAdapter.getItem(position);
		if (bankCardInfo != null) {
			Intent intent = new Intent(mContext, CPDetailAct.class);
			intent.putExtra("cname", bankCardInfo.getCname());
			intent.putExtra("sname", bankCardInfo.getSname());
			intent.putExtra("code", bankCardInfo.getCode());
			intent.putExtra("cid", bankCardInfo.getCid()+"");
			mContext.startActivity(intent);
		}
	}

	@Override
	public void scrollBottom() {
		// Uses the current sort, order and page, so it continues whichever ranking is showing.
		if (!isGetData) {
			new GetRankListTask(false).execute();
		}
	}
	
	@Override
	public void showLoading() {
		super.showLoading();
		// The scroll view is hidden while the full-screen loading state is shown and comes back in
		// showContent.
		findViewById(R.id.contentScrollView).setVisibility(View.GONE);
	}
	
	@Override
	public void showContent() {
		super.showContent();
		findViewById(R.id.contentScrollView).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Created in initViews; the null checks in onResume and onPause cover the time before that.
	 */
	private ProductRefresher reFreshHelp = null;
}
