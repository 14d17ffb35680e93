/*
 * Shows the user's saved products as two side-by-side lists, a fixed left column and a
 * horizontally scrolling value grid, kept aligned by feeding both adapters the same list.
 * initViews builds the views, adapters and quote refresher, then loads products from ProductDao
 * and starts live updates; loadProducts runs again each time the fragment becomes visible, and
 * hiding it stops the refresher. Title clicks re-sort a copy of the list and redraw both adapters.
 * An event with code 10001 stops updates, deletes the current user record and clears the list on
 * the UI thread.
 */
package com.common.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.adapter.ProductAdapter;
import com.common.app.adapter.ProductValueAdapter;
import com.common.app.common.Logger;
import com.common.app.common.ProductRefresher;
import com.common.app.dao.ProductDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.market.Product;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.sort.ProductComparator;
import com.common.app.view.MySyncHorizontalScrollView;
import com.common.app.view.UserProductListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionalFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	public static final String TAG = "OptionalFrag";

	/**
	 * Set in onAttach; the host must be a MainAct or the cast there throws.
	 */
	MainAct activity;
	MySyncHorizontalScrollView titleScroll = null;
	MySyncHorizontalScrollView contentScroll = null;

	UserProductListView leftList = null;
	UserProductListView rightList = null;

	ProductAdapter leftAdapter = null;
	ProductValueAdapter rightAdapter = null;
	
	/**
	 * Source list for both adapters; loadProducts may replace the reference, and refreshAdapters
	 * passes the new one on.
	 */
	List<Product> products = new ArrayList<Product>();

	/**
	 * Reused buffer for sorted rows, so products keeps the order read from the database.
	 */
	private List<Product> sortedProducts = new ArrayList<Product>();
	Product selectedProduct = null;
    /**
     * Parallel to fieldKeys: the view at index i is tagged with fieldKeys[i], e.g. tv_item11 with
     * "rate1m"; both arrays hold eleven entries.
     */
    private int[] titleIds = {R.id.tv_item1, R.id.tv_item2, R.id.tv_item3, R.id.tv_item11,
    		R.id.tv_item4, R.id.tv_item5, R.id.tv_item6, R.id.tv_item7, R.id.tv_item8, R.id.tv_item9, R.id.tv_item10,};
    private String[] fieldKeys = {"price", "rate", "diff", "rate1m",
    		"flow", "count", "money", "turnover", "amp", "tcount", "tvalue", };
	TextView titleView = null;
	TextView leftTitleView = null;
	
	boolean isActive = false;

	String sortField = null;

	private ProductRefresher quotePusher = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView");

		View view = inflater.inflate(R.layout.frag_optional, null);
		initViews(view);

		// register eventBus
		EventBus.getEventBus().register(this);
		return view;
	}
	
	@Override
	public void onDestroy(){
		Logger.debug(TAG, "onDestroy");
		super.onDestroy();

		// unregister eventBus
		EventBus.getEventBus().unregister(this);
	}
	
	void refreshAdapters(List<Product> pros) {
		leftAdapter.updateData(pros, leftList);
		rightAdapter.updateData(pros, rightList);
	}
	
	/**
	 * Handles events from the bus registered in onCreateView; codes other than 10001 are ignored.
	 */
	public void onEvent(BasePostEvent event) {
		switch (event.eventCode){
			case 10001:{
				Logger.info(TAG, "BaseInterface.YOUBI_LOGINGUOQI=============自选");
				// 关掉当前的实时行情
				if(quotePusher != null){
					// Turned off before stop so that no later update writes quotes to the database
					// after the user record is removed.
					quotePusher.setSaveToDb(false);
				}
				if (quotePusher != null)
					quotePusher.stop();
				
				UserInfoDao userInfoDao = new UserInfoDao(getActivity());
				userInfoDao.deleteCurrent();
				// Posted to the UI thread because event delivery may arrive on another thread
				// while the clear touches views.
				activity.runOnUiThread(new ClearOptionalTask(this));
				break;
			}
		}
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainAct) activity;
    }
	
	public void initViews(View view) {
		initTitleButton(view);
		TextView txtEditOption = (TextView) view
				.findViewById(R.id.txt_edit_option);
		if (txtEditOption != null) {
			txtEditOption.setOnClickListener(new OpenEditOptionalListener(this));
		}

		titleScroll = (MySyncHorizontalScrollView) view
				.findViewById(R.id.rightTitleHorscrollView);
		contentScroll = (MySyncHorizontalScrollView) view
				.findViewById(R.id.rightContentHorscrollView);

		leftList = (UserProductListView) view
				.findViewById(R.id.contentListViewLeft);
		rightList = (UserProductListView) view
				.findViewById(R.id.contentListViewRight);

		// 与HorizontalScrollView建立联系
		titleScroll.setmSyncView(contentScroll);
		contentScroll.setmSyncView(titleScroll);

		// Both adapters receive the same list, so row i on the left and row i on the right
		// describe the same product.
		leftAdapter = new ProductAdapter(activity, 0, products);
		leftList.setAdapter(leftAdapter);
		rightAdapter = new ProductValueAdapter(activity, 0, products);
		rightList.setAdapter(rightAdapter);

		// Both lists share one click handler, which reads from leftAdapter; this relies on the
		// rows being aligned.
		leftList.setOnItemClickListener(this); // 对ListVIew1的单击事件监听
		rightList.setOnItemClickListener(this); // 对ListView2的单击事件监听

		// Created before loadProducts, which hands it the loaded products and starts it.
		quotePusher = new ProductRefresher(activity,
				new OptionalUpdateHandler(this));
		quotePusher.setSaveToDb(true);
		quotePusher.setRefreshType("user_product");
		loadProducts();
		initSortButtons(view);
	}

	@Override
	public void onFragmentVisible(boolean visible) {
		super.onFragmentVisible(visible);
		if (visible) {
			loadProducts();
		} else {
			// close quote
			if (quotePusher != null)
				quotePusher.stop();
		}
	}

	/**
	 * Does nothing until initViews has built the adapters. A non-empty result replaces products
	 * and restarts live quotes; an empty or null result clears the list and gives the refresher no
	 * products. Either way both adapters are redrawn.
	 */
	final void loadProducts() {
		if (leftAdapter != null) {
			long bg = System.currentTimeMillis();
			ProductDao proDao = new ProductDao(activity);
			List<Product> products2 = proDao.findAll();
			long ed = System.currentTimeMillis();
			// The second figure uses integer division of milliseconds, so 1500 ms logs sec=1.
			Logger.debug(TAG, "take time11=" + (ed - bg) + " sec=" + (ed - bg)
					/ 1000);
			if (products2 != null && products2.size() > 0) {
				products = products2;
				Logger.info(TAG, "列表为什么没有被清空=====");
				if (quotePusher != null) {
					quotePusher.setProducts(products);
					quotePusher.start();
				}
				ed = System.currentTimeMillis();
				Logger.debug(TAG, "take time22=" + (ed - bg) + " sec=" + (ed - bg)
						/ 1000);
			} else {
				Logger.info(TAG, "列表+++++++++清空=====");
				products.clear();
				quotePusher.setProducts(null);
			}
			refreshAdapters(products);
			ed = System.currentTimeMillis();
			Logger.debug(TAG, "take time33=" + (ed - bg) + " sec=" + (ed - bg)
					/ 1000);
		}

	}

	/**
	 * The left title toggles sort order via SortToggleListener; each title found in the layout
	 * sorts by the field key set as its tag, and missing views are skipped.
	 */
	public void initSortButtons(View view) {
		leftTitleView = (TextView) view.findViewById(R.id.tv_title_item_left);
		if(leftTitleView != null){
			leftTitleView.setTag("left_title");
			leftTitleView.setOnClickListener(new SortToggleListener(this));
		}
		for(int i=0; i<titleIds.length; i++){
			TextView mTitleView = (TextView)view.findViewById(titleIds[i]);
			if(mTitleView != null){
				mTitleView.setTag(fieldKeys[i]);
				mTitleView.setOnClickListener(new SortOptionClickListener(this));
			}
		}

	}

	/**
	 * Sorts a copy of the list so the original order stays available for the next sort; nothing
	 * happens if an adapter or the list is null.
	 */
	public void sortAndShow(ProductAdapter leftAdapter,
			ProductValueAdapter rightAdapter, List<Product> products,
			String tag, boolean sortAsc) {

		if (leftAdapter != null && rightAdapter != null && products != null) {
			sortedProducts.clear();
			sortedProducts.addAll(products);
			Collections.sort(sortedProducts, new ProductComparator(tag,
					sortAsc));
			refreshAdapters(sortedProducts);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks from either list read the left adapter, which works because both show the same
		// rows in the same order.
		Product product = leftAdapter.getItem(position);
		if (product != null) {
			Intent it = new Intent(activity, CPDetailAct.class);
			it.putExtra("cname", product.getCname());
			it.putExtra("sname", product.getSname());
			it.putExtra("code", product.getCode());
			// cid is sent as a string, built by concatenating it with an empty string.
			it.putExtra("cid", product.getCid() + "");
			activity.startActivity(it);
		}
	}

}
