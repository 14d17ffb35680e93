/*
 * Displays a paged pull-to-refresh news feed of one of four types. initViews attaches an empty
 * adapter and starts a pull-down; pull-down reloads page 1 and replaces the rows, pull-up requests
 * the current page and appends. LoadNewsTask fetches in the background by type, marks the items
 * that begin a new month-day so a date is shown, and on the main thread ends both refresh
 * indicators, then either adds the rows and advances page or shows a failure toast.
 */
package com.common.app.fragment.news;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.adapter.EyeShotAdapter;
import com.common.app.common.NewsApi;
import com.common.app.common.PullRefreshHelper;
import com.common.app.entity.HomeNewsItem;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.fragment.BaseFragment;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>{
	EyeShotAdapter newsAdapter;
	private Context context;
	private PullToRefreshListView refreshList;
	ListView listView;
	/**
	 * Next page to request; it advances only after a successful load, so a failed pull-up asks for
	 * the same page again.
	 */
	private int page = 1;
	/**
	 * True when the next successful result should replace the rows instead of being appended.
	 */
	private boolean refreshing = false;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
	String typeId="0";
	/**
	 * Month-day of the last item processed; it carries over between pages, so a page whose first
	 * item shares the previous page's last day shows no date on that item.
	 */
	public String lastDate="";
	private TextView timeTitle;
	private int type;

	/**
	 * The type is kept in the arguments too, so a fragment that the platform recreates through the
	 * no-arg constructor reads its feed back in onCreateView.
	 */
	public NewsListFragment(int type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	/**
	 * Used when the platform recreates the fragment; type stays 0 unless the saved arguments
	 * restore it.
	 */
	public NewsListFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null) {
			type = getArguments().getInt("type");
		}
		View view=inflater.inflate(R.layout.frag_eye_shot_list, null);
		initViews(view);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	public void initViews(View view){
		newsAdapter=new EyeShotAdapter(getActivity(), 0,new ArrayList<HomeNewsItem>());
		timeTitle = (TextView) view.findViewById(R.id.txt_title_time);
		refreshList=(PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		refreshList.setPullLoadEnabled(true);
		refreshList.setPullRefreshEnabled(true);
		refreshList.setOnRefreshListener(this);
		listView = refreshList.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setDividerHeight(0);
		listView.setAdapter(newsAdapter);
		listView.setOnItemClickListener(new NewsItemClickListener(this));
		PullRefreshHelper.updateLastUpdatedLabel(refreshList);
		refreshList.doPullRefreshing(true, 200);
	}
	/**
	 * 下拉刷新，重新加载第一页
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshing = true;
		page = 1;
		// Clears the adapter's selection along with the rows about to be replaced.
		newsAdapter.selectedId="";
		new LoadNewsTask().execute(page + "");
	}
	
	/**
	 * 上拉，加载下一页
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshing = false;
		new LoadNewsTask().execute(page + "");
	}
	
	/**
	 * 数据加载
	 */
	class LoadNewsTask extends AsyncTask<String, String, List<HomeNewsItem>>{
		protected List<HomeNewsItem> loadNews(String... ids) {
			YBResponse4List<HomeNewsItem> ybRes = null;
			// Types 0 to 3 each select one feed; any other value leaves ybRes null, so the task
			// returns null and the user sees the failure toast.
			switch (type) {
			case 0:
				ybRes = NewsApi.fetchNewsOfType120(getActivity(), ids[0]);
				break;
			case 1:
				ybRes = NewsApi.fetchNewsOfType69(getActivity(), ids[0]);
				break;
			case 2:
				ybRes = NewsApi.fetchNewsOfType70(getActivity(), ids[0]);
				break;
			case 3:
				ybRes = NewsApi.fetchNewsOfType74(getActivity(), ids[0]);
				break;

			default:
				break;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			if(ybRes != null && ybRes.getData() != null){
				for (int i = 0; i < ybRes.getData().size(); i++) {
					// Example with lastDate "" and items dated 11-12, 11-12, 11-13: the flags come
					// out true, false, true, and lastDate ends as "11-13".
					if(lastDate.equals((sdf.format(new Date(ybRes.getData().get(i).getPubdate()))))){
						ybRes.getData().get(i).setIsShowDate(false);
					}else{
						lastDate = sdf.format(new Date(ybRes.getData().get(i).getPubdate()));
						ybRes.getData().get(i).setIsShowDate(true);
					}
					if(i==ybRes.getData().size()-1){
						lastDate = sdf.format(new Date(ybRes.getData().get(i).getPubdate()));
					}
				}
				return ybRes.getData();
			}
			return null;
		}
		@Override
		protected List<HomeNewsItem> doInBackground(String... params) {
			return loadNews(params);
		}
		@Override
		protected void onPostExecute(List<HomeNewsItem> result) {
			showNews(result);
		}
		protected void showNews(final List<HomeNewsItem> newsItems) {
			// The task may finish after the fragment is detached; then the result is dropped and
			// no view or toast is touched.
			if (isAdded()) {
				// Both indicators are ended because the task does not record which gesture started
				// it.
				refreshList.onPullUpRefreshComplete();
				refreshList.onPullDownRefreshComplete();
				if (newsItems != null) {
					page++; // 加载成功页数自增加一
					if (refreshing) {
						// Only a pull-down clears, and only once new data has arrived, so a failed
						// refresh keeps the old rows.
						newsAdapter.clear();
					}
					for (int i = 0; i < newsItems.size(); i++) {
						newsAdapter.add(newsItems.get(i));
					}
					newsAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(context, "获取数据失败，请稍候再试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
