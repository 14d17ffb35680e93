/*
 * Shows a pull-to-refresh list of reminders filled with sample data. initViews wires the list and
 * builds the adapter without attaching it, then posts message 2 after 2000 ms so MsgHandler can
 * fill and attach it. Pull-down and pull-up post messages 0 and 1 with the same delay. MsgHandler
 * reads refreshList, listView and adapter directly, so initViews must have set them before any
 * message is handled.
 */
package com.common.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.common.app.R;
import com.common.app.adapter.SystemAdapter;
import com.common.app.common.PullRefreshHelper;
import com.common.app.entity.MsgRemind;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MsgSystemFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>{
	PullToRefreshListView refreshList=null;
	ListView listView;
	SystemAdapter adapter;
	/**
	 * Created when the fragment is constructed, so delayed messages can be posted from initViews
	 * as soon as the views exist.
	 */
	private Handler handler=new MsgHandler(this);//初始化数据  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragm_msg_system, null);
		initViews(view);
		return view;
	}
	void initViews(View view){
		refreshList=(PullToRefreshListView) view.findViewById(R.id.msg_system_listview);
		refreshList.setPullRefreshEnabled(true);
		refreshList.setPullLoadEnabled(true);
		refreshList.setOnRefreshListener(this);
		listView = refreshList.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		// With no drawable and a height of 15, rows are separated by a 15-pixel blank gap.
		listView.setDivider(null);
		listView.setDividerHeight(15);
		// The adapter is not attached here; message 2 attaches it once it holds data.
		adapter=new SystemAdapter(getActivity());
		refreshList.doPullRefreshing(false, 0);
		// Posted after the pull animation starts, so the list stays in its refreshing state for
		// about 2000 ms before MsgHandler fills it.
		handler.sendEmptyMessageDelayed(2, 2000);
		PullRefreshHelper.updateLastUpdatedLabel(refreshList);
	}

	/**
	 * 下拉刷新，延时后由 handler 完成刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		handler.sendEmptyMessageDelayed(0, 2000);
	}
	
	/**
	 * 上拉加载，延时后由 handler 完成加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		handler.sendEmptyMessageDelayed(1, 2000);
	}

	/**
	 * Builds a new list of seven identical reminders on each call, so a refresh shows seven rows
	 * and each pull-up adds seven more.
	 */
	public List<MsgRemind> createMessages(){
		List<MsgRemind> items=new ArrayList<MsgRemind>();
		items.add(new MsgRemind("南方文交所", "2015-11-12", "中国心宣版等两件藏品申购提示"));
		items.add(new MsgRemind("南方文交所", "2015-11-12", "中国心宣版等两件藏品申购提示"));
		items.add(new MsgRemind("南方文交所", "2015-11-12", "中国心宣版等两件藏品申购提示"));
		items.add(new MsgRemind("南方文交所", "2015-11-12", "中国心宣版等两件藏品申购提示"));
		items.add(new MsgRemind("南方文交所", "2015-11-12", "中国心宣版等两件藏品申购提示"));
		items.add(new MsgRemind("南方文交所", "2015-11-12", "中国心宣版等两件藏品申购提示"));
		items.add(new MsgRemind("南方文交所", "2015-11-12", "中国心宣版等两件藏品申购提示"));
		return items;
	}
}
