/*
 * Searches products by keyword and lists the results, marking each product that also exists in the
 * ProductDao selection store. Before any search it shows up to five products stored in
 * SerachProductDao. A search runs when the button is pressed, on each text edit and on every
 * resume; an empty trimmed input starts none. Each search starts a SearchTask that queries
 * ProductApi on a background thread, flags selected products, tells the handler whether the list
 * is empty and then fills the adapter on the UI thread.
 */
package com.common.app.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.adapter.SearchProductAdapter;
import com.common.app.common.ProductApi;
import com.common.app.common.util.StringUtil;
import com.common.app.dao.ProductDao;
import com.common.app.dao.SerachProductDao;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class SearchProductActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private Button searchButton;
	private EditText searchInput;
	private LinearLayout recentSearchLayout;//最近搜索
	ListView listView;
	Context context;
	PullToRefreshListView pullRefreshList;// 下拉刷新列表
	private SearchProductAdapter adapter;// 产品列表适配器
	TextView emptyView;
	private boolean isNewSearch = false;
	private int page = 1;
	private ProductDao selectionStore = null;// 产品自选数据库操作对象
	SerachProductDao productStore = null;
	private String keyword = null;
	/**
	 * Receives what 0 after a search that returned an empty list and what 1 after a non-empty one;
	 * the messages are sent from SearchTask's background step.
	 */
	private final Handler handler = new SearchHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_optional);
		context = this;
		selectionStore = new ProductDao(getApplicationContext());// 初始化自选数据库操作对象
		productStore = new SerachProductDao(getApplication());
		// initViews must come before loadLocalProducts, which writes into the adapter created
		// there.
		initViews();
		loadLocalProducts();
	}

	private void loadLocalProducts() {
		ArrayList<Product> p_ = new ArrayList<Product>(productStore.findAllOrderedByLocalId());
		ArrayList<Product> localId =new  ArrayList<Product>();
		for(int i=0;i<p_.size();i++){
			localId.add(p_.get(i));
		}
		
		adapter.clear();
		for (int j = 0; j < localId.size(); j++) {
			// Only the first five entries in local-id order are shown. With eight stored, indexes
			// 0 to 4 are added and the loop stops at 5.
			if (j < 5) {
				Product p = localId.get(j);
				Product p_s = selectionStore.findByCode(p.getCode());
				if (p_s != null) {
					p.setIsSelect(true);
				} else {
					p.setIsSelect(false);
				}
				adapter.add(p);
			} else {
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化视图
	 */
	@Override
	public void initViews() {
		adapter = new SearchProductAdapter(this, 0, new ArrayList<Product>());
		searchInput = (EditText) findViewById(R.id.search_product_input);
		searchButton = (Button) findViewById(R.id.btn_search);
		// The flags ask the keyboard for capital letters and no suggestions.
		searchInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
				| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);// 搜索输入模式为大写

		//添加文本变化监听器：自动联想搜索
		searchInput
				.addTextChangedListener(new SearchTextWatcher());
		
		searchButton.setOnClickListener(this);

		recentSearchLayout = (LinearLayout) findViewById(R.id.recent_search);

		// 下拉刷新产品列表
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Both pull gestures are disabled, which leaves onPullDownToRefresh and onPullUpToRefresh
		// with nothing to do.
		pullRefreshList.setPullLoadEnabled(false);
		pullRefreshList.setPullRefreshEnabled(false);
		pullRefreshList.setOnRefreshListener(this);
		listView = pullRefreshList.getRefreshableView();
		listView.setHeaderDividersEnabled(true);// 列表头底部加上分割线
		listView.setFooterDividersEnabled(false);// 列表尾底部不加分割线
		listView.setDividerHeight(0);
		listView.setAdapter(adapter);// 列表设置适配器
		emptyView = (TextView)findViewById(R.id.empty);
		listView.setOnItemClickListener(new SearchItemClickListener(this));
	}

	/**
	 * 初始化监听器
	 */
	@Override
	public void initListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_search:
			search();
			break;

		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	private void search() {
		// Input that is blank after trimming, such as only spaces, returns without touching the
		// list or the recent-search panel.
		keyword = searchInput.getText().toString().trim();
		if (!StringUtil.isEmpty(keyword)) {
			recentSearchLayout.setVisibility(View.GONE);
			isNewSearch = true;
			// 异步执行搜索
			SearchTask task = new SearchTask();
			task.execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次进来按输入框内容重新搜索
		search();
	}
	
	class SearchTextWatcher implements TextWatcher{

		/**
		 * beforeTextChanged sets the flag and onTextChanged consumes it, so each edit to the field
		 * starts one search with the new text.
		 */
		boolean change=false;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.i("txz", "beforeTextChanged");
			change=true;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.i("txz", 
					"onTextChanged s:"+s+"____start:"+start+"____before:"+before+
						"____count:"+count);
			if(change){
				search();
			}
			change=false;
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.i("txz", "afterTextChanged");
			
		}
	}
	

	/**
	 * 
	 *搜索产品数据
	 */
	class SearchTask extends AsyncTask<String, Void, YBResponse4List<Product>> {

		@Override
		protected YBResponse4List<Product> doInBackground(String... params) {
			return requestProducts(params);
		}

		@Override
		protected void onPostExecute(YBResponse4List<Product> result) {
			showResults(result);
		}

		@Override
		protected void onPreExecute() {
			// The keyword is read again here on the UI thread. The background step then reads the
			// shared keyword field, not a copy, so it uses whatever value the field holds when it
			// runs, which a later search() may already have replaced.
			keyword = searchInput.getText().toString().trim();
		}

		protected YBResponse4List<Product> requestProducts(String... params) {
			YBResponse4List<Product> result = ProductApi.searchProducts(context,
					keyword, "20");
			// A response whose data list is null is turned into a null result, and showResults
			// then leaves the list as it is.
			if (result != null) {
				if(result.getData()!=null){
					if (result.getData().size() == 0) {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
					for (int i = 0; i < result.getData().size(); i++) {
						Product p = selectionStore.findByCode(result.getData()
								.get(i).getCode());
						if (p != null) {
							result.getData().get(i).setIsSelect(true);
						} else {
							result.getData().get(i).setIsSelect(false);
						}
					}
				}else{
					result=null;
				}
				
			}
			return result;
		}

		protected void showResults(YBResponse4List<Product> result) {
			pullRefreshList.onPullDownRefreshComplete();//刷新完成
			pullRefreshList.onPullUpRefreshComplete();
			// When isNewSearch is set, as every search() call does, the old rows are cleared
			// before the new ones are added.
			if (result != null) {
				page++;
				if (isNewSearch)
					adapter.clear();// 清空原有产品列表

				for (int i = 0; i < result.getData().size(); i++) {
					adapter.add(result.getData().get(i));
				}
				adapter.notifyDataSetChanged();
			}
		}

	}

}
