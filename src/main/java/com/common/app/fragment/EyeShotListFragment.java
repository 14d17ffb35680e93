/*
 * Shows a paged, pull-to-refresh list of message items for one of three tab types. initViews
 * builds the adapter and list, then starts a pull-down. Pull-down resets page to 1 and runs
 * EyeShotLoadTask, while pull-up runs the same task with the current page. The task fetches that
 * page through MessageApi for the stored user off the main thread. Back on the main thread it
 * appends the items, clearing first after a pull-down, and advances page. onAttach has to run
 * before onCreateView, because the DAO is built from the context that onAttach stores.
 */
package com.common.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.adapter.MessageAdapter;
import com.common.app.common.MessageApi;
import com.common.app.common.PullRefreshHelper;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.MessageItem;
import com.common.app.entity.UserInfo;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表页面
 * 
 */

public class EyeShotListFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Set in onAttach. It is used to build the DAO and to show the failure toast.
     */
    private Context context;
    private UserInfoDao userStore;
    private UserInfo userInfo;

    private PullToRefreshListView refreshListView;
    /**
     * Package-visible so EyeShotItemClickListener can subtract its header count from a tapped
     * position.
     */
    ListView listView;
    MessageAdapter adapter;

    /**
     * Next page to request, counted from 1. A pull-down resets it to 1, and only a successful load
     * increments it.
     */
    private int page = 1;
    /**
     * True when the pending load came from a pull-down, which tells showResult to clear the
     * adapter before appending.
     */
    private boolean refreshing = false;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    String cursor = "0";

    public String mode = "";

    // 列表类型：0、1、2 分别以接口类型 "1"、"2"、"3" 请求数据
    int tabType;

    /**
     * The system recreates the fragment through this constructor; onCreateView then reads the tab
     * type back from the arguments that the other constructor set.
     */
    public EyeShotListFragment() {
        userStore = null;
        userInfo = null;
    }

    /**
     * Sets the field directly as well as in the arguments, so tabType is right even before
     * onCreateView reads it back.
     */
    public EyeShotListFragment(int tabType) {
        this.tabType = tabType;
        Bundle args = new Bundle();
        args.putInt("tabType", tabType);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // A fragment built without arguments keeps tabType at its default of 0.
        if (getArguments() != null) {
            tabType = getArguments().getInt("tabType");
        }
        userStore = new UserInfoDao(context.getApplicationContext());

        // If this is null, every later load returns null and ends in the failure toast without
        // calling the API.
        userInfo = userStore.findCurrent();

        View convertView = inflater.inflate(R.layout.frag_eye_shot_list, null);

        initViews(convertView);

        return convertView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.context = activity;
    }

    /**
     * View初始化
     * 
     * @param convertView
     *            View视图
     */
    public void initViews(View convertView) {

        // Only tab 1 gets adapter mode 1; tabs 0 and 2 share mode 0.
        if (tabType == 1) {

            adapter = new MessageAdapter(getActivity(), 1,
                    new ArrayList<MessageItem>());
        } else {
            adapter = new MessageAdapter(getActivity(), 0,
                    new ArrayList<MessageItem>());
        }
        refreshListView = (PullToRefreshListView) convertView
                .findViewById(R.id.pull_refresh_list);
        refreshListView.setPullLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(true);

        refreshListView.setOnRefreshListener(this);

        listView = refreshListView.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new EyeShotItemClickListener(this));

        PullRefreshHelper.updateLastUpdatedLabel(refreshListView);
        // Starts a pull-down refresh at once, so the first page loads without a user gesture.
        refreshListView.doPullRefreshing(true, 200L);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        refreshing = true;
        page = 1;
        adapter.emptyText = "";

        // The string passed to execute is not read; loadMessages uses the page field directly.
        new EyeShotLoadTask().execute("" + page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // A pull-up appends to the list, so the adapter must not be cleared. page already holds
        // the next page from the last successful load.
        refreshing = false;

        new EyeShotLoadTask().execute("" + page);
    }

    class EyeShotLoadTask extends AsyncTask<String, Integer, List<MessageItem>> {

        /**
         * Runs on a background thread, which keeps the network request off the main thread.
         */
        @Override
        protected List<MessageItem> doInBackground(String... params) {
            return loadMessages(params);
        }

        @Override
        protected void onPostExecute(List<MessageItem> result) {
            showResult(result);
        }

        protected List<MessageItem> loadMessages(String... params) {

            List<MessageItem> list = null;

            YBResponse4List<MessageItem> data = null;

            // A tab first shown after an expired login has cleared the member has no one to ask
            // for; the null result is reported as a failure.
            if (userInfo == null) {
                return null;
            }
            Log.i("txz", "userInfo.getMid():" + userInfo.getMid());
            // Any tabType other than 0, 1 or 2 leaves data null, which ends as a failure toast.
            switch (tabType) {
            case 0:
                data = MessageApi.fetchMessages(getActivity(), "1",
                        userInfo.getMid() + "", userInfo.getAccess_token(), page
                                + "");

                break;

            case 1:
                data = MessageApi.fetchMessages(getActivity(), "2",
                        userInfo.getMid() + "", userInfo.getAccess_token(), page
                                + "");
                break;

            case 2:
                data = MessageApi.fetchMessages(getActivity(), "3",
                        userInfo.getMid() + "", userInfo.getAccess_token(), page
                                + "");
                break;
            }

            // Both a null response and a response with null data give a null list, and showResult
            // treats either as a failure.
            if (data != null) {
                list = data.getData();
            }

            return list;
        }

        protected void showResult(List<MessageItem> result) {

            // The task can finish after the fragment is detached. In that case the result is
            // dropped and page does not move.
            if (isAdded()) {
                // Both completion calls are made because the same task serves pull-down and
                // pull-up.
                refreshListView.onPullUpRefreshComplete();
                refreshListView.onPullDownRefreshComplete();

                if (result != null) {
                    // page advances only on success, so a failed pull-up retries the same page.
                    // For example, after page 1 loads, page is 2, and a failed pull-up leaves it
                    // at 2.
                    page++;

                    // A pull-down replaces the shown rows; a pull-up keeps them and adds the new
                    // ones after them.
                    if (refreshing) {
                        adapter.clear();
                    }
                    for (int i = 0; i < result.size(); i++) {
                        adapter.add(result.get(i));
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(context, "获取数据失败，请稍候再试", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

}
