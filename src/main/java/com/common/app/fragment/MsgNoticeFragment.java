/*
 * Shows a pull-to-refresh notice list filled with generated sample reminders instead of fetched
 * data. initView sets up the list and posts code 2 to MsgNoticeHandler. When code 2 runs, the
 * handler gives the adapter its first batch and attaches it to the list. Pull-down and pull-up
 * post codes 0 and 1, which replace or extend the rows and then end the matching refresh
 * animation. All list changes happen in the handler, on the thread whose looper it was built with.
 */
package com.common.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.adapter.NoticeAdapter;
import com.common.app.common.PullRefreshHelper;
import com.common.app.entity.MsgRemind;
import com.common.app.listener.TabSelectListener;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知页面
 * 
 */
public class MsgNoticeFragment extends Fragment implements
        android.view.View.OnClickListener, TabSelectListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * These fields are package-visible so MsgNoticeHandler can reach the list, the adapter and the
     * refresh view.
     */
    ListView listView;
    NoticeAdapter adapter;

    PullToRefreshListView refreshView = null;
    private Handler handler = new MsgNoticeHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View convertView = inflater.inflate(R.layout.fragm_msg_notice, null);
        initView(convertView);
        return convertView;
    }

    /**
     * 初始化视图
     */
    void initView(View convertView) {
        refreshView = (PullToRefreshListView) convertView
                .findViewById(R.id.msg_middle_listview);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setPullLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        // 给那个控件加监听刷新动作，主要是这个PullToRefreshView，让他去监听滑动情况

        listView = refreshView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setDivider(null);
        listView.setDividerHeight(15);
        // The adapter reaches the list only when the code 2 message runs, so the list has no rows
        // for the first 2000 milliseconds.
        adapter = new NoticeAdapter(getActivity());
        refreshView.doPullRefreshing(false, 0);
        // Code 2 is the first load. It is posted here because the adapter has only just been
        // created.
        handler.sendEmptyMessageDelayed(2, 2000);

        PullRefreshHelper.updateLastUpdatedLabel(refreshView);

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onTabSelected(int index) {
        Toast.makeText(getActivity(), "点击咯", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // After 2000 milliseconds the handler swaps in a fresh batch and ends the pull-down.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // After 2000 milliseconds the handler appends another batch of seven and ends the pull-up.
        handler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * 生成通知列表（假数据）
     */
    public List<MsgRemind> getMessages() {
        // Each call builds a new list of seven identical reminders, so the handler can keep or
        // extend it without touching earlier batches.
        List<MsgRemind> reminds = new ArrayList<MsgRemind>();
        reminds.add(new MsgRemind("南方文交所", "2015-11-12",
                "中国心宣版等两件藏品申购提示"));
        reminds.add(new MsgRemind("南方文交所", "2015-11-12",
                "中国心宣版等两件藏品申购提示"));
        reminds.add(new MsgRemind("南方文交所", "2015-11-12",
                "中国心宣版等两件藏品申购提示"));
        reminds.add(new MsgRemind("南方文交所", "2015-11-12",
                "中国心宣版等两件藏品申购提示"));
        reminds.add(new MsgRemind("南方文交所", "2015-11-12",
                "中国心宣版等两件藏品申购提示"));
        reminds.add(new MsgRemind("南方文交所", "2015-11-12",
                "中国心宣版等两件藏品申购提示"));
        reminds.add(new MsgRemind("南方文交所", "2015-11-12",
                "中国心宣版等两件藏品申购提示"));

        return reminds;
    }

}
