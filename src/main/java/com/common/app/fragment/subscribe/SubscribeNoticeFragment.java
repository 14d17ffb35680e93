/*
 * Shows the signed-in user's subscribed products as an expandable list of groups, each headed by
 * its first product. Loads start on resume and whenever the page becomes visible to a known user;
 * LoadGroupsTask fills groups and the adapter, and DeleteNoticeTask removes products from groups.
 * A filter broadcast regroups the loaded products by sname for display only, leaving groups
 * untouched. EventBus reset codes clear the user and the list. The context, user, groups, adapter
 * and noticeStore fields are shared with those tasks and listeners, so onCreateView must run
 * first.
 */
package com.common.app.fragment.subscribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.activity.SubscribeDetailAct;
import com.common.app.common.util.DateUtils;
import com.common.app.dao.ProductDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.entity.market.Product;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.fragment.BaseFragment;
import com.common.app.view.expandlistview.MyEXPandListview;

import java.util.ArrayList;
import java.util.HashMap;

public class SubscribeNoticeFragment extends BaseFragment implements SubscribeItemListener {

    /**
     * Action of the broadcast whose "filterIDs" extra restricts the shown groups; the receiver
     * listens only for this action.
     */
    public static final String FILTER_ACTION = "com.youbicard.android.app.filtercalendarnoticebywjsreceiver";

    /**
     * Event code that clears the user and the shown list; code 10001 also deletes the stored
     * current user.
     */
    public static final int RESET_EVENT_CODE = 10000;

    public SubscribeNoticeFragment() {
    }

    MyEXPandListview listView;
    NoticeExpandableAdapter adapter;

    /**
     * Stays null until onResume reads the current session, so the visibility check below sees no
     * user before that.
     */
    UserInfo user = null;
    private UserInfoDao userSession = null;

    protected View rootView;
    Context context = null;

    protected LinearLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_subscribe_notice, null);

        // Kept for the tasks, the adapter's inflation and receiver registration; onDestroy
        // unregisters the receiver through this same context.
        context = getActivity();
        userSession = new UserInfoDao(context.getApplicationContext());
        noticeStore = new ProductDao(context.getApplicationContext());

        initViews(view);
        // The null check ties receiver and EventBus registration to the first view creation, so a
        // recreated view doesn't register twice; onDestroy undoes both.
        if (filterReceiver == null) {
            registerFilterReceiver();

            EventBus.getEventBus().register(this);
        }

        return view;
    }

    /**
     * When the page becomes visible, a known user triggers a load and otherwise a login toast is
     * shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("tag", "setUserVisibleHint可见");
            if (user == null) {
                ((MainAct) getActivity()).showCusToast("请您先登录");
            } else {
                loadData();
            }
        } else {
            Log.e("tag", "setUserVisibleHint不可见");
        }
    }

    /**
     * The current user is re-read on each resume, so loads use the latest session and a logout
     * takes effect here.
     */
    @Override
    public void onResume() {
        super.onResume();
        user = userSession.findCurrent();
        Log.e("tag", "onresume");
        if (user != null) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus().unregister(this);

        context.unregisterReceiver(filterReceiver);
    }

    /**
     * Groups exactly as loaded, each inner list one group; the adapter may be showing a filtered
     * regrouping of them instead.
     */
    ArrayList<ArrayList<Product>> groups;

    /**
     * Both handled codes give the adapter a fresh empty list; loaded is not reset, so later loads
     * don't show the loading layout.
     */
    public void onEvent(BasePostEvent evt) {
        switch (evt.eventCode) {
            case RESET_EVENT_CODE:
                user = null;
                groups = new ArrayList<ArrayList<Product>>();
                adapter.setGroups(groups);
                break;
            // Also deletes the stored current user, so the next onResume finds nobody and skips
            // loading.
            case 10001:
                UserInfoDao userDao = new UserInfoDao(context);
                userDao.deleteCurrent();

                user = null;
                groups = new ArrayList<ArrayList<Product>>();
                adapter.setGroups(groups);
                break;
            default:
                break;
        }
    }

    /**
     * The loading layout and the list swap visibility, so only one of them shows at a time.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Pull refresh and pull load are disabled; the adapter's listener is this fragment, so row
     * taps come back to onProductClick and onBuyClick.
     */
    private void initViews(View view) {
        listView = (MyEXPandListview) view.findViewById(R.id.list_subscribenotice);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);

        loadingLayout = (LinearLayout) view.findViewById(R.id.line_apploading);

        adapter = new NoticeExpandableAdapter();
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    //获取通知的数据
    void loadData() {
        // Each call starts a new task, so loads can overlap and the one that finishes last sets
        // groups.
        new LoadGroupsTask(this).execute();
    }



    //查看按钮的监听器
    @Override
    public void onProductClick(Product data) {
        // Opens the detail screen with the tapped product passed as the "product" extra.
        Intent intent = new Intent();
        intent.setClass(getActivity(), SubscribeDetailAct.class);
        intent.putExtra("product", data);
        startActivity(intent);
    }

    //删除该藏品的申购提醒
    @Override
    public void onBuyClick(Product data, ImageView imageView, int groupIndex, int childIndex) {
        // The positions are passed along, but the product is removed from groups by equality
        // rather than by index.
        new DeleteNoticeTask(this, data, groupIndex, childIndex).execute();
    }

    //广播接收器
    class FilterReceiver extends BroadcastReceiver {
        /**
         * Regroups the loaded products by sname and shows only the groups named in the broadcast,
         * in the order given.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Comma-separated sname values; each one is matched against Product.getSname().
            String filterIDs = intent.getStringExtra("filterIDs");
            // Collects products across all loaded groups by sname, so products with one sname from
            // different groups merge into a single group.
            HashMap<String, ArrayList<Product>> map = new HashMap<String, ArrayList<Product>>();

            // Before any load, groups is null and the broadcast changes nothing.
            if (groups != null) {
                for (ArrayList<Product> group : groups) {
                    for (Product item : group) {
                        String wjsName = item.getSname();
                        Log.e("tag", wjsName);
                        if (map.containsKey(wjsName)) {
                            map.get(wjsName).add(item);
                        } else {
                            ArrayList<Product> children = new ArrayList<Product>();
                            children.add(item);
                            map.put(wjsName, children);
                        }
                    }
                }

                // For example, "A,B" with loaded products of sname A and C shows one group holding
                // the A products; B has no match and is skipped.
                String[] filterIDArray = filterIDs.split(",");
                Log.e("tag", "filterIDArray====" + filterIDArray.length);
                ArrayList<ArrayList<Product>> groupList = new ArrayList<ArrayList<Product>>();
                for (int i = 0; i < filterIDArray.length; i++) {
                    if (map.get(filterIDArray[i]) != null && map.get(filterIDArray[i]).size() > 0) {
                        groupList.add(map.get(filterIDArray[i]));
                    }
                }
                // Only the adapter gets the filtered list; groups keeps the full data, so a reload
                // or a deletion shows every group again.
                adapter.setGroups(groupList);
            }
        }
    }

    ProductDao noticeStore;
    /**
     * True once a non-null load result has been shown; it only controls whether the next load
     * shows the loading layout.
     */
    boolean loaded = false;

    /**
     * Binds a list of product lists to the expandable view: one group header per inner list and
     * one child row per product.
     */
    class NoticeExpandableAdapter extends BaseExpandableListAdapter {

        /**
         * The caller's list reference, replaced by setGroups; the deletion task edits this same
         * list in place before passing it back.
         */
        private ArrayList<ArrayList<Product>> groups;
        SubscribeItemListener listener;

        public void setListener(SubscribeItemListener listener) {
            this.listener = listener;
        }

        public NoticeExpandableAdapter() {
            groups = new ArrayList<ArrayList<Product>>();
        }

        public void setGroups(ArrayList<ArrayList<Product>> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        /**
         * A null list counts as zero groups, so nothing is drawn.
         */
        public int getGroupCount() {
            if (groups == null)
                return 0;
            else
                return groups.size();
        }

        /**
         * No null check here, because the list view asks for children only of groups counted by
         * getGroupCount.
         */
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).size();
        }

        /**
         * Rows read groups directly, so getGroup and getChild return null.
         */
        public Object getGroup(int groupPosition) {
            return null;
        }

        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        /**
         * Ids are positions and hasStableIds is false, so the list doesn't keep expansion by id
         * across changes.
         */
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public boolean hasStableIds() {
            return false;
        }

        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // The header takes its data from the first product, so every group must be non-empty;
            // DeleteNoticeTask removes a group once it empties.
            final Product noticeData = groups.get(groupPosition).get(0);
            GroupHolder groupHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_subscribenoticegroup_item, null);
                groupHolder = new GroupHolder();
                groupHolder.timeDetailView = (TextView) convertView.findViewById(R.id.text_subscibecnotice_timedetail);
                groupHolder.timeWeekView = (TextView) convertView.findViewById(R.id.text_subscibecnotice_timeweek);
                groupHolder.snameView = (TextView) convertView.findViewById(R.id.text_subscibecnotice_sname);
                groupHolder.infoView = (TextView) convertView.findViewById(R.id.text_subscibecnotice_info);
                groupHolder.arrowView = (ImageView) convertView.findViewById(R.id.img_subscribe_calendarnotice_arrow);
                groupHolder.childTitleLayout = (LinearLayout) convertView.findViewById(R.id.line_subscribe_noticechildtitle);

                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            groupHolder.timeDetailView.setText(DateUtils.formatTimeDetail(noticeData.getApply_time()));
            groupHolder.timeWeekView.setText(DateUtils.formatWeekDay(noticeData.getApply_time()));
            groupHolder.snameView.setText(noticeData.getSname());
            // For example, a first product named X in a group of 3 shows "X等3件藏品申购提示".
            groupHolder.infoView.setText(noticeData.getCname() + "等" + groups.get(groupPosition).size() + "件藏品申购提示");

            // The child title row and the up arrow appear only while the group is expanded; all
            // groups are expanded after a load.
            if (isExpanded) {
                groupHolder.childTitleLayout.setVisibility(View.VISIBLE);
                groupHolder.arrowView.setImageResource(R.drawable.img_subscribe_calendarnotice_arrowup);
            } else {
                groupHolder.childTitleLayout.setVisibility(View.GONE);
                groupHolder.arrowView.setImageResource(R.drawable.img_subscribe_calendarnotice_arrowdown);
            }
            return convertView;
        }

        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            final Product noticeData = groups.get(groupPosition).get(childPosition);
            ChildHolder childHolder;
            // Recycled rows keep their holder in the tag, so the lookups run only when a row is
            // first inflated.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_subscribenoticechild_item, null);
                childHolder = new ChildHolder();
                childHolder.cnameView = (TextView) convertView.findViewById(R.id.text_subscibecalendar_cname);
                childHolder.snameView = (TextView) convertView.findViewById(R.id.text_subscibecalendar_sname);
                childHolder.codeView = (TextView) convertView.findViewById(R.id.text_subscibecalendar_code);
                childHolder.priceView = (TextView) convertView.findViewById(R.id.text_subscibecalendar_origlprice);
                childHolder.detailView = (TextView) convertView.findViewById(R.id.text_subscibecalendar_detail);
                childHolder.noticeView = (ImageView) convertView.findViewById(R.id.img_subscibecalendar_notice);

                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            childHolder.cnameView.setText(noticeData.getCname());
            childHolder.snameView.setText(noticeData.getSname());
            childHolder.codeView.setText(noticeData.getCode());
            // Appending "" turns the price into text, so setText gets a string, not a resource id.
            childHolder.priceView.setText(noticeData.getOrigin_price() + "");

            // New listeners are set on every bind, so a recycled row never acts on the product or
            // positions it showed before.
            childHolder.detailView.setOnClickListener(new DetailClickListener(this, noticeData));
            childHolder.noticeView.setOnClickListener(new ChildActionClickListener(this, noticeData, childHolder, groupPosition, childPosition));

            return convertView;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Views of one child row; noticeView is also passed to onBuyClick.
         */
        class ChildHolder {
            TextView cnameView;
            TextView snameView;
            TextView codeView;
            TextView priceView;
            TextView detailView;
            ImageView noticeView;
        }

        class GroupHolder {
            TextView timeDetailView;
            TextView timeWeekView;
            TextView snameView;
            TextView infoView;
            ImageView arrowView;
            LinearLayout childTitleLayout;
        }

    }

    /**
     * Null until onCreateView registers it; the null check there keeps registration to once.
     */
    FilterReceiver filterReceiver;

    /**
     * On API 33 and up the receiver is registered as not exported, so it gets no broadcasts from
     * other apps.
     */
    private void registerFilterReceiver() {
        filterReceiver = new FilterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(FILTER_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(filterReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(filterReceiver, filter);
        }
    }

}
