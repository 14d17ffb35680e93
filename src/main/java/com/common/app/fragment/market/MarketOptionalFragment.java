/*
 * Shows one exchange's summary above a two-pane product list whose right pane scrolls sideways
 * together with its header row. bindViews wires the views, starts ExchangeLoadTask and a
 * first-page ProductLoadTask, and starts a ProductRefresher whose pushed lists reach
 * ProductMessageHandler. Pages are added to allProducts each time the scroll view reaches its
 * bottom. A header tap calls reloadSorted, which empties the lists and fetches page one again in
 * the new order. Both adapters are always handed the same list, so a row position refers to the
 * same product in either pane.
 */
package com.common.app.fragment.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.adapter.ProductAdapter;
import com.common.app.adapter.ProductValueAdapter;
import com.common.app.common.ProductApi;
import com.common.app.common.ProductRefresher;
import com.common.app.common.Logger;
import com.common.app.common.util.NumberFormatUtil;
import com.common.app.common.util.StringUtil;
import com.common.app.entity.market.Exchange;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.YBResponse;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.fragment.BaseFragment;
import com.common.app.image.AsyncLoadTask;
import com.common.app.sort.ProductComparator;
import com.common.app.view.MainScrollView;
import com.common.app.view.MySyncHorizontalScrollView;
import com.common.app.view.UserProductListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MarketOptionalFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		MainScrollView.ScrollBottomListener {

	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so bindViews can
	 * already use it for the adapters, tasks and refresher.
	 */
	MainAct mainAct;
	String tag = "MarketOptionalFrag";

	MySyncHorizontalScrollView titleScrollView = null;
	MySyncHorizontalScrollView contentScrollView = null;

	UserProductListView leftListView = null;
	UserProductListView rightListView = null;
	ProductAdapter leftAdapter = null;
	ProductValueAdapter rightAdapter = null;
	/**
	 * Starts as the list the adapters were built with. Once any page arrives, it refers to the
	 * allProducts object itself. ProductMessageHandler ignores pushes while this list is empty.
	 */
	List<Product> products = new ArrayList<Product>();
	/**
	 * Working copy that sortAndShow fills and sorts for each pushed update; it is cleared on every
	 * call and on every reload.
	 */
	private List<Product> sortedProducts = new ArrayList<Product>();
	/**
	 * Holds every page fetched since the last reload, in arrival order. Its size also sets the
	 * pixel height of the right list.
	 */
	private List<Product> allProducts = new ArrayList<Product>();
	Product selectedProduct = null;

	/**
	 * Paired by index with columnKeys: header i gets key i as its tag, so both arrays must keep
	 * the same length and order. For example, tv_item11 is fourth and is tagged rate1m.
	 */
	private int[] columnIds = new int[] { R.id.tv_item1, R.id.tv_item2,
            R.id.tv_item3, R.id.tv_item11, R.id.tv_item4, R.id.tv_item5,
            R.id.tv_item6, R.id.tv_item7, R.id.tv_item8, R.id.tv_item9,
            R.id.tv_item10 };

	private String[] columnKeys = new String[] { "price", "rate", "diff",
            "rate1m", "flow", "count", "money", "turnover", "amp", "tcount",
            "tvalue" };

	/**
	 * The header that currently shows a sort arrow, or null when no column sort is active.
	 */
	TextView selectedHeader = null;
	TextView leftTitle = null;
	// 排序是否倒序
	boolean sortReversed = false;

	/**
	 * The next page to request. reloadSorted resets it to 1, and each successful response with a
	 * data list adds 1.
	 */
	private int pageNo = 1;
	private String sortField;
	/**
	 * Holds DESC or ASC as passed to ProductApi. Like sortField, it is null until the first
	 * reloadSorted, so the first page is requested with no order.
	 */
	private String sortOrder;
	private View rootView = null;

	/**
	 * Read from the fragment arguments in bindViews. Both the exchange request and the product
	 * requests use it.
	 */
	private String eid = null;
	private String stockName = null;
	Exchange exchange = null;

	/**
	 * The key used to re-sort pushed updates. Null means pushed lists are shown in the order they
	 * are received.
	 */
	String sortColumn = null;
	private ProductRefresher pushRefresher = null;
	/**
	 * Set only while a non-first-page load runs. scrollBottom starts no new request while it is
	 * set.
	 */
	private boolean loading = false;

	/**
	 * 返回碎片的视图
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_market_optional, null);
		bindViews(rootView);
		return rootView;
	}

	/**
	 * 当活动栈附加碎片后调用
	 * 
	 * @param activity
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainAct = (MainAct) activity;
	}

	/**
	 * 当碎片移除时
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		// The refresher is created in bindViews, so it stays null if the view was never built.
		if (pushRefresher != null) {
			pushRefresher.stop();
		}
	}

	/**
	 * 绑定布局控件
	 * 
	 * @param rootView
	 */
	public void bindViews(View rootView) {

		((MainScrollView) rootView.findViewById(R.id.contentScrollView))
				.setScrollBottomListener(this);

		// Arguments are optional. Without them, eid and stockName stay null and the requests are
		// given a null eid.
		Bundle bundle = getArguments();
		if (bundle != null) {
			eid = bundle.getString("eid");
			stockName = bundle.getString("sName");
		}
		TextView txtEdit = (TextView) rootView
				.findViewById(R.id.txt_edit_option);
		if (txtEdit != null) {
			txtEdit.setOnClickListener(new EditClickListener(this));
		}

		titleScrollView = (MySyncHorizontalScrollView) rootView
				.findViewById(R.id.rightTitleHorscrollView);
		contentScrollView = (MySyncHorizontalScrollView) rootView
				.findViewById(R.id.rightContentHorscrollView);

		leftListView = (UserProductListView) rootView
				.findViewById(R.id.contentListViewLeft);
		rightListView = (UserProductListView) rootView
				.findViewById(R.id.contentListViewRight);

		// The title and content scroll views are registered with each other as sync partners.
		titleScrollView.setmSyncView(contentScrollView);
		contentScrollView.setmSyncView(titleScrollView);

		// Both adapters start on the same products list, so the left name column and the right
		// value columns line up row for row.
		leftAdapter = new ProductAdapter(mainAct, 0, products);
		leftListView.setAdapter(leftAdapter);

		rightAdapter = new ProductValueAdapter(mainAct, 0, products);
		rightListView.setAdapter(rightAdapter);

		leftListView.setOnItemClickListener(this);
		rightListView.setOnItemClickListener(this);

		bindColumnHeaders(rootView);

		// The exchange summary and the first product page load independently. The true flag makes
		// the product task show the full-screen loading view instead of the progress dialog.
		new ExchangeLoadTask().execute(new Void[0]);
		new ProductLoadTask(true).execute(new Void[0]);
		// The refresher starts here and again on every onFragmentVisible(true). onDetach and
		// onFragmentVisible(false) stop it.
		pushRefresher = new ProductRefresher(mainAct,
				new ProductMessageHandler(this));
		pushRefresher.setRefreshType("list_product");
		pushRefresher.start();
	}

	/**
	 * Fills the summary views from the exchange field. It does nothing until ExchangeLoadTask has
	 * set that field.
	 */
	public void refreshExchange() {
		if (exchange != null) {

			TextView txtExchangeName = (TextView) rootView
					.findViewById(R.id.txt_exchange_name);
			TextView txtExchangePrice = (TextView) rootView
					.findViewById(R.id.txt_exchange_price);
			TextView txtExchangeRate = (TextView) rootView
					.findViewById(R.id.txt_exchange_rate);
			TextView txtExchangeRateValue = (TextView) rootView
					.findViewById(R.id.txt_exchange_rate_value);
			TextView txtExchangeCount = (TextView) rootView
					.findViewById(R.id.txt_exchange_count);
			TextView txtExchangeMoney = (TextView) rootView
					.findViewById(R.id.txt_exchange_money);
			TextView txtExchangeUp = (TextView) rootView
					.findViewById(R.id.txt_exchange_up);
			TextView txtExchangePing = (TextView) rootView
					.findViewById(R.id.txt_exchange_ping);
			TextView txtExchangeDown = (TextView) rootView
					.findViewById(R.id.txt_exchange_down);

			// The name falls back to the stockName argument and then to --.
			String name = StringUtil.valueOrDefault(exchange.getEname(),
					stockName);
			txtExchangeName.setText(StringUtil.valueOrDefault(name, "--"));

			String price = NumberFormatUtil.formatDecimalString(
					exchange.getPrice(), 2);
			txtExchangePrice.setText(StringUtil.valueOrDefault(price, "--"));

			// The colour is chosen from the raw diff. A value below zero colours price, diff and
			// rate with color_opt_lt; zero, a positive value or a missing diff (--) uses
			// color_opt_gt. For example, -0.5 gives lt and 0 gives gt. A diff that does not parse
			// throws before any colour is set, and the exception is only logged.
			String rate = exchange.getDiff();
			rate = StringUtil.valueOrDefault(rate, "--");
			try {
				if (!"--".equals(rate) && Double.parseDouble(rate) < 0) {
					if (txtExchangeRate != null) {
						txtExchangeRate.setTextColor(getResources().getColor(
								R.color.color_opt_lt));
					}
					if (txtExchangeRateValue != null) {
						txtExchangeRateValue.setTextColor(getResources()
								.getColor(R.color.color_opt_lt));
					}
					txtExchangePrice.setTextColor(getResources().getColor(
							R.color.color_opt_lt));
				} else {
					if (txtExchangeRate != null) {
						txtExchangeRate.setTextColor(getResources().getColor(
								R.color.color_opt_gt));
					}
					if (txtExchangeRateValue != null) {
						txtExchangeRateValue.setTextColor(getResources()
								.getColor(R.color.color_opt_gt));
					}
					txtExchangePrice.setTextColor(getResources().getColor(
							R.color.color_opt_gt));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The displayed diff is formatted again from the raw value; the earlier -- placeholder
			// only fed the colour choice.
			rate = NumberFormatUtil.formatDecimalString(exchange.getDiff(), 2);
			txtExchangeRate.setText(StringUtil.valueOrDefault(rate, "--"));

			String rateValue = NumberFormatUtil.formatDecimalString(
					exchange.getRate(), 2);
			txtExchangeRateValue.setText(rateValue + "%");
			try {
				// A price that parses to exactly 0 replaces price, diff and rate with -- in
				// color_opt_eq, overriding the colours set above. A price that does not parse
				// leaves the earlier texts and colours in place.
				double pricedDouble = Double.parseDouble(exchange.getPrice());
				if (pricedDouble == 0) {
					txtExchangePrice.setText("--");
					txtExchangePrice.setTextColor(getResources().getColor(
							R.color.color_opt_eq));
					txtExchangeRate.setText("--");
					txtExchangeRate.setTextColor(getResources().getColor(
							R.color.color_opt_eq));
					txtExchangeRateValue.setText("--");
					txtExchangeRateValue.setTextColor(getResources().getColor(
							R.color.color_opt_eq));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The count and money values are converted to text by concatenation before formatting,
			// and each falls back to -- behind its label.
			String count = StringUtil.formatVolume("" + exchange.getCount());
			count = StringUtil.valueOrDefault(count, "--");
			txtExchangeCount.setText("量 : " + count);

			String money = StringUtil.formatMoney("" + exchange.getMoney());
			money = StringUtil.valueOrDefault(money, "--");
			txtExchangeMoney.setText("额 : " + money);

			txtExchangeUp.setText("" + exchange.getUp());
			txtExchangePing.setText("" + exchange.getFlat());
			txtExchangeDown.setText("" + exchange.getDown());

			//公告
			View gonggaoView = rootView.findViewById(R.id.gonggaoView);
			if (gonggaoView != null) {
				gonggaoView.setOnClickListener(new AnnouncementClickListener(this));
			}
		}
	}

	/**
	 * Tags each header with its sort key and gives it its own ColumnSortClickListener. Headers
	 * missing from the layout are skipped.
	 */
	public void bindColumnHeaders(View rootView) {
		leftTitle = (TextView) rootView.findViewById(R.id.tv_title_item_left);
		if (leftTitle != null) {
			// left_title marks the idle state of the left title. ColumnSortClickListener switches
			// it to left_click, and LeftTitleClickListener switches it back.
			leftTitle.setTag("left_title");
			leftTitle.setOnClickListener(new LeftTitleClickListener(this));
		}

		for (int i = 0; i < columnIds.length; i++) {
			TextView textView = (TextView) rootView.findViewById(columnIds[i]);
			if (textView != null) {
				textView.setTag(columnKeys[i]);
				textView.setOnClickListener(new ColumnSortClickListener(this));
			}
		}
	}

	/**
	 * 重新加载排序的产品
	 * 
	 * @param sortField
	 * @param desc
	 */
	public void reloadSorted(String sortField, boolean desc) {
		// Starts a fresh paged fetch with this field and order passed to ProductApi. For example,
		// reloadSorted("rate", true) requests page 1 with rate DESC, and reloadSorted(null, true)
		// requests page 1 with no field.
		this.sortField = sortField;
		this.sortOrder = desc ? "DESC" : "ASC";
		// All three lists are cleared, so pages fetched under the previous order are dropped
		// before page 1 is fetched again.
		this.allProducts.clear();
		this.products.clear();
		this.sortedProducts.clear();
		this.pageNo = 1;

		FrameLayout.LayoutParams rightParam = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 0);
		// Both list views collapse to zero height until showProducts sizes them for the new data.
		rightListView.setLayoutParams(rightParam);

		LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(
				mainAct.getResources().getDimensionPixelSize(
						R.dimen.product_left_margin), 0);
		leftListView.setLayoutParams(leftParam);

		// Passing false shows the progress dialog and sets loading, unlike the first load started
		// in bindViews.
		new ProductLoadTask(false).execute(new Void[0]);
	}

	/**
	 * 对数据进行排序，并显示出来
	 * 
	 * @param leftAdapter
	 * @param rightAdapter
	 * @param productList
	 * @param sortColumn
	 * @param sortReversed
	 */
	public void sortAndShow(ProductAdapter leftAdapter,
                            ProductValueAdapter rightAdapter, List<Product> productList,
                            String sortColumn, boolean sortReversed) {
		// Sorts a copy, so the caller's list keeps its order. The comparator gets the column key
		// and the reversed flag. If either adapter or the list is null, nothing happens.
		if (leftAdapter != null && rightAdapter != null && productList != null) {
			sortedProducts.clear();
			sortedProducts.addAll(productList);

			Collections.sort(sortedProducts, new ProductComparator(sortColumn,
					sortReversed));

			leftAdapter.setItems(sortedProducts);
			rightAdapter.setItems(sortedProducts);
		}
	}

	/**
	 * 条目被点击时
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both list views report clicks here. The product is always read from the left adapter,
		// which works because both adapters hold the same list, so the position matches in either
		// pane.
		Product product = leftAdapter.getItem(position);
		if (product != null) {
			Intent aIntent = new Intent(mainAct, CPDetailAct.class);
			aIntent.putExtra("cname", product.getCname());
			aIntent.putExtra("sname", product.getSname());
			aIntent.putExtra("code", product.getCode());
			aIntent.putExtra("cid", "" + product.getCid());
			mainAct.startActivity(aIntent);
		}
	}

	/**
	 * Called when the outer scroll view reaches its bottom. It loads the page given by pageNo with
	 * the current sort field and order.
	 */
	@Override
	public void scrollBottom() {
		if (!loading)
			new ProductLoadTask(false).execute(new Void[0]);
	}

	class ProductLoadTask extends AsyncLoadTask {

		/**
		 * Chooses between the full-screen loading view (true) and the progress dialog plus the
		 * loading flag (false).
		 */
		private boolean firstPage = false;

		public ProductLoadTask(Boolean firstPage) {
			this.firstPage = firstPage;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchProducts((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showProducts((YBResponse4List<Product>) result);
		}

		@Override
		protected void onPreExecute() {
			// The first page swaps the content for the loading view. Later pages show the dialog
			// and set loading; showProducts clears both even if the fragment has been detached.
			if (firstPage) {
				showLoading();
			} else {
				loading = true;
				mainAct.showNetLoadingProgressDialog("加载中....");
			}

		}

		protected YBResponse4List<Product> fetchProducts(Void... params) {
			return ProductApi.getProductsByEid(mainAct, eid, sortField,
					sortOrder, "" + pageNo);
		}

		protected void showProducts(YBResponse4List<Product> response) {

			// Results can arrive after detach. The progress dialog is always hidden. Views and
			// resources are only touched while the fragment is added.
			if (!firstPage) {
				loading = false;
				mainAct.hideNetLoadingProgressDialog();
			}
			if (isAdded()) {
				if (firstPage) {
					hideLoading();
				}

				if (response != null) {
					if (response.getSuccess() == 1) {
						List<Product> products = response.getData();
						if (products != null) {
							// pageNo advances only on a successful response that has a data list,
							// so after a failure the same page is requested again on the next
							// bottom hit.
							pageNo++;
							allProducts.addAll(products);
							// products now refers to the same object as allProducts, so the
							// adapters, the refresher and the handler's empty check all see every
							// page loaded so far.
							MarketOptionalFragment.this.products = allProducts;
							leftAdapter.setItems(MarketOptionalFragment.this.products);
							rightAdapter
									.setItems(MarketOptionalFragment.this.products);
							if (pushRefresher != null) {
								pushRefresher
										.setProducts(MarketOptionalFragment.this.products);
							}
						}
					}

					// 调整listview的高度
					FrameLayout.LayoutParams rightParam = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							allProducts.size()
									* (mainAct
											.getResources()
											.getDimensionPixelSize(
													R.dimen.product_item_height) + mainAct
											.getResources()
											.getDimensionPixelSize(
													R.dimen.common_divider_h)));
					// The height is rows times (item height plus divider). For example, 30
					// products with 60 px items and 1 px dividers give 30 × 61 = 1830 px. This
					// runs whenever a response exists, even an unsuccessful one.
					rightListView.setLayoutParams(rightParam);

					LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(
							mainAct.getResources().getDimensionPixelSize(
									R.dimen.product_left_margin),
							LinearLayout.LayoutParams.MATCH_PARENT);
					// Restores the left list to the parent's full height after reloadSorted set it
					// to 0.
					leftListView.setLayoutParams(leftParam);
				}
			}
		}
	}

	/**
	 * Fetches the exchange summary once per bindViews. The result is dropped if the fragment is no
	 * longer added, the response is missing, success is not 1 or the data is null.
	 */
	class ExchangeLoadTask extends AsyncLoadTask {
		@Override
		protected Object doInBackground(Object... params) {
			return fetchExchange((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showExchange((YBResponse<Exchange>) result);
		}

		protected YBResponse<Exchange> fetchExchange(Void... params) {
			return ProductApi.getExchangeDetail(mainAct, eid);
		}

		protected void showExchange(YBResponse<Exchange> response) {

			if (isAdded() && response != null
					&& response.getSuccess() == 1) {
				Exchange exchange = response.getData();
				if (exchange != null) {
					MarketOptionalFragment.this.exchange = exchange;
					refreshExchange();
				}
			}
		}
	}

	/**
	 * Hides the scrollable content behind the loading view. Only the first-page load calls this,
	 * and showProducts undoes it through hideLoading while the fragment is added.
	 */
	public void showLoading() {
		rootView.findViewById(R.id.contentScrollView).setVisibility(View.GONE);
		rootView.findViewById(R.id.line_apploading)
				.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		rootView.findViewById(R.id.contentScrollView).setVisibility(
				View.VISIBLE);
		rootView.findViewById(R.id.line_apploading).setVisibility(View.GONE);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.debug(tag, "isVisibleToUser=" + isVisibleToUser);
	}

	/**
	 * 当碎片变为可见或不可见时
	 * 
	 * @param visible
	 */
	@Override
	public void onFragmentVisible(boolean visible) {
		// Pauses push refreshes while the fragment is hidden and resumes them when it is shown.
		// The null checks skip calls made before bindViews has run.
		Logger.debug(tag, "onFragmentVisible=" + visible);
		super.onFragmentVisible(visible);
		if (leftListView != null && pushRefresher != null) {
			if (visible) {
				pushRefresher.start();
			} else {
				pushRefresher.stop();
			}
		}
	}
}
