/*
 * Shows a pull-to-refresh news list filtered by a horizontal strip of selected tags, plus an
 * overlay for editing which tags are selected. Tags come from RadarWJSShortNameDao; the strip's
 * RecyclerView adapter holds the selected ones, and selectedEid, the tag whose news is listed, is
 * sent with every LoadNewsTask request. LoadNewsTask fetches a page off the main thread, marks
 * which items start a new day, and replaces or extends the list on completion. The overlay
 * switches between a plain grid and one with delete buttons, and leaving it reloads the strip and
 * reapplies the selection through selectRadar.
 */
package com.common.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.adapter.EyeShotAdapter;
import com.common.app.common.Logger;
import com.common.app.common.NewsApi;
import com.common.app.common.PullRefreshHelper;
import com.common.app.common.util.ScreenUtils;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.HomeNewsItem;
import com.common.app.entity.radar.RadarWJSShortNameData;
import com.common.app.entity.response.YBResponse4List;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshListView;
import com.common.app.view.FixGridLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 阅读Fragment
 */
public class ReadFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private static final String TAG = "ReadFragment";
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    EyeShotAdapter listAdapter;
    PullToRefreshListView pullRefreshList;
    ListView listView;
    View readPlaceView;
    //空间定义
    View editView;
    View closeButton;
    /**
     * Overlay grids: the first shows selected tags with optional delete buttons, the second shows
     * the unselected ones.
     */
    FixGridLayout alreadySelectGrid, toBeSelectGrid;
    List<RadarWJSShortNameData> toBeSelectList = new ArrayList<>();
    List<RadarWJSShortNameData> alreadySelectList = new ArrayList<>();
    TextView completeText, allTab;
    View selectedView;
    /**
     * Position of the selected tag in the strip adapter's list, or -1 when the All tab is
     * selected.
     */
    int selectedIndex = -1;
    private Context context;
    private boolean isLoading = false;
    /**
     * Next page to request; reset to 1 on pull-down and advanced only after a page arrives.
     */
    private int pageNumber = 1;
    /**
     * True for pull-down loads, telling showNews to clear the list before adding the page.
     */
    private boolean isRefreshing = false;
    /**
     * MM-dd of the last news item processed, carried across pages so a day spanning two pages gets
     * one date header.
     */
    public String lastDate = "";
    /**
     * currentState is STATE_EDIT while the button reads "编辑" and the grid has no delete buttons,
     * and STATE_DONE while it reads "完成" and they are shown.
     */
    private final int STATE_EDIT = 3;
    int STATE_DONE = 4;
    int currentState = STATE_EDIT;
    RadarWJSShortNameDao dataManager = null;
    /**
     * Eid of the tag whose news is listed; null means the All tab, and fillEditableGrid treats
     * "-1" the same way.
     */
    String selectedEid = null;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int itemSpacing = ScreenUtils.dipToPx(20f);
    private int itemWidthSmall = 0;
    private int itemWidthLarge = 0;
    /**
     * One shared All entry, given sname "全部" and eid "-1" in fillEditableGrid and put at the head
     * of the edited list.
     */
    RadarWJSShortNameData allItem = new RadarWJSShortNameData(); //全部

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The DAO and widths must be set before initViews, which fills the grids using them.
        dataManager = new RadarWJSShortNameDao(getActivity());
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        // Four small items per row with three gaps between them: if the screen is 1080 px and
        // dipToPx(20f) gives 60, (1080 - 180) / 4 = 225 px.
        itemWidthSmall = (screenWidth - itemSpacing * 3) / 4;
        // One and a half small widths, for names longer than four characters; 225 gives 225 + 112
        // = 337.
        itemWidthLarge = itemWidthSmall + (itemWidthSmall / 2);
        View rootView = inflater.inflate(R.layout.frag_read, null);
        initViews(rootView);
        return rootView;
    }

    public void initViews(View rootView) {
        listAdapter = new EyeShotAdapter(getActivity(), 0, new ArrayList<HomeNewsItem>());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        // Empty adapter, replaced by loadAlreadySelectList later in this method.
        recyclerView.setAdapter(new RadarSelectAdapter(new ArrayList<RadarWJSShortNameData>()));
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // 为RecyclerView指定布局管理器
        recyclerView.setLayoutManager(layoutManager);
        pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        pullRefreshList.setPullLoadEnabled(true);
        pullRefreshList.setPullRefreshEnabled(true);
        pullRefreshList.setOnRefreshListener(this);
        //列表
        listView = pullRefreshList.getRefreshableView();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setDividerHeight(0);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new NewsItemClickListener(this));
        //编辑
        readPlaceView = rootView.findViewById(R.id.read_place_edit);
        editView = rootView.findViewById(R.id.editView);
        readPlaceView.setOnClickListener(this);
        View radarSelectBlank = rootView.findViewById(R.id.view_radar_select_blank);
        if (radarSelectBlank != null)
            radarSelectBlank.setOnClickListener(this);

        allTab = (TextView) rootView.findViewById(R.id.tv_all);
        allTab.setOnClickListener(new SelectionClickListener(this));
        selectedView = allTab;
        selectedView.setSelected(true);
        //标签
        completeText = (TextView) rootView.findViewById(R.id.text_radar_selectedit_complete);
        completeText.setOnClickListener(this);
        closeButton = rootView.findViewById(R.id.img_radar_selectedit_close);
        closeButton.setOnClickListener(this);

        alreadySelectGrid = (FixGridLayout) rootView.findViewById(R.id.fixgrid_radar_alreadyselect);
        toBeSelectGrid = (FixGridLayout) rootView.findViewById(R.id.fixgrid_radar_tobeselect);

        // The strip is filled before the first refresh; selectedEid is still null here, so the
        // first request is for the All tab.
        loadToBeSelectList();
        loadAlreadySelectList();
        pullRefreshList.doPullRefreshing(true, 0L);
        PullRefreshHelper.updateLastUpdatedLabel(pullRefreshList);
    }

    void loadToBeSelectList() {
        // Reads the unselected TYPE_OTHER tags by the "isSelectInJiedu" field and shows them in a
        // read-only grid.
        toBeSelectList = dataManager.findUnselectedByFieldAndType(RadarWJSShortNameData.TYPE_OTHER, "isSelectInJiedu");
        fillReadOnlyGrid(toBeSelectGrid, toBeSelectList);
    }

    final void loadAlreadySelectList() {
        // Each call builds a new list and adapter, which also drops the All entry that
        // fillEditableGrid may have inserted into the previous list.
        alreadySelectList = dataManager.findSelectedByFieldAndType(RadarWJSShortNameData.TYPE_OTHER, "isSelectInJiedu");
        RadarSelectAdapter adapter2 = new RadarSelectAdapter(alreadySelectList);
        recyclerView.setAdapter(adapter2);
        // Sizes the view cache to hold every tag view of the strip.
        recyclerView.setItemViewCacheSize(adapter2.getItemCount());
    }

    /**
     * Highlights the strip tag with the given eid, or falls back to the All tab when eid is null
     * or no longer in the strip. On a hit the news list is reloaded only if refreshList is true;
     * on a miss it is always reloaded.
     */
    void selectRadar(String eid, boolean refreshList) {
        boolean isHit = false;
        RadarSelectAdapter adapter = (RadarSelectAdapter) recyclerView.getAdapter();
        if (eid != null) {
            if (adapter == null) {
                return;
            }
            List<RadarWJSShortNameData> list = adapter.getList();
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                RadarWJSShortNameData item = list.get(i);
                // Only the first tag with a matching eid is taken; the loop breaks after it.
                if (item.getEid().equals(eid)) {
                    selectedIndex = i;
                    if (refreshList) {
                        pullRefreshList.doPullRefreshing(true, 0L);
                    }
                    selectedEid = item.getEid();
                    isHit = true;
                    // Only the old highlight is cleared here; bindItem highlights the new one when
                    // notifyDataSetChanged rebinds position selectedIndex.
                    if (selectedView != null)
                        selectedView.setSelected(false);
                    recyclerView.scrollToPosition(selectedIndex);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
        // Example: after the selected tag is deleted in the overlay, its eid is missing from the
        // reloaded strip, so news reverts to All and allTab is highlighted.
        if (!isHit) {
            selectedEid = null;
            pullRefreshList.doPullRefreshing(true, 0L);
            selectedIndex = -1;
            recyclerView.scrollToPosition(0);
            adapter.notifyDataSetChanged();
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = allTab;
            selectedView.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.read_place_edit) {
            //点了编辑按钮
            editView.setVisibility(View.VISIBLE);
            // Opening the overlay always starts in the state without delete buttons, and the
            // unselected grid is reloaded from the DAO.
            currentState = STATE_EDIT;
            completeText.setText("编辑");
            alreadySelectGrid.setMargin(ScreenUtils.dipToPx(10));
            // The false flag keeps delete buttons hidden; this call also inserts the All entry
            // into alreadySelectList.
            fillEditableGrid(alreadySelectGrid, alreadySelectList, false);
            loadToBeSelectList();
        } else if (id == R.id.text_radar_selectedit_complete) {
            // The button toggles: the first press shows delete buttons, the second closes the
            // overlay and applies the selection.
            if (currentState == STATE_EDIT) {
                //编辑模式
                completeText.setText("完成");
                currentState = STATE_DONE;
                fillEditableGrid(alreadySelectGrid, alreadySelectList, true);
            } else {
                //点了完成按钮
                editView.setVisibility(View.GONE);
                // Reloading the strip before selectRadar lets it find the selected tag in the new
                // list or fall back to All.
                loadAlreadySelectList();
                selectRadar(selectedEid, true);
            }
        } else if (id == R.id.img_radar_selectedit_close || id == R.id.view_radar_select_blank) {
            //关闭
            editView.setVisibility(View.GONE);
            // Closing also rebuilds the selected grid with delete buttons visible, reloads the
            // strip and reapplies the selection, like the done path.
            fillEditableGrid(alreadySelectGrid, alreadySelectList, true);
            loadAlreadySelectList();
            selectRadar(selectedEid, true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Used to inflate grid items and show the failure toast; onAttach runs before
        // onCreateView, so it is set when the grids are filled.
        this.context = activity;
    } // end method

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down restarts at page 1 and clears lastDate so the first item of the fresh list
        // always shows its date.
        isRefreshing = true;
        pageNumber = 1;
        lastDate = "";
        new LoadNewsTask().execute(pageNumber + "");
    } // end method

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefreshing = false;
        // Requests pageNumber as a string; after a successful load it already points at the next
        // page, e.g. 2 after the first refresh.
        new LoadNewsTask().execute(pageNumber + "");
    } // end methods

    /**
     * Runs fetchNews on a background thread and showNews on the main thread with its result; a
     * null result means the request failed.
     */
    class LoadNewsTask extends AsyncTask<String, List<HomeNewsItem>, List<HomeNewsItem>> {
        @Override
        protected List<HomeNewsItem> doInBackground(String... params) {
            return fetchNews(params);
        } // end method

        @Override
        protected void onPostExecute(List<HomeNewsItem> homeNewsItems) {
            showNews(homeNewsItems);
        } // end method

        protected List<HomeNewsItem> fetchNews(String... params) {
            String pageNumbar = params[0];
            // Also sends selectedEid, which is null when the All tab is active.
            YBResponse4List<HomeNewsItem> listResponse = NewsApi.fetchHomeReadItems(getActivity(),
                    pageNumbar, selectedEid);
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

            if (listResponse != null && listResponse.getData() != null) {
                for (int i = 0; i < listResponse.getData().size(); i++) {
                    // An item shows its date only when its MM-dd differs from the previous item's.
                    // Example: dates 03-05, 03-05, 03-04 give shown, hidden, shown.
                    if (lastDate.equals(dateFormat.format(new Date(listResponse.getData().get(i).getPubdate())))) {
                        listResponse.getData().get(i).setIsShowDate(false);
                    } else {
                        lastDate = dateFormat.format(new Date(listResponse.getData().get(i).getPubdate()));
                        listResponse.getData().get(i).setIsShowDate(true);
                    }
                    // After the loop lastDate holds the last item's date, which the next page's
                    // first item is compared with.
                    if (i == listResponse.getData().size() - 1) {
                        lastDate = dateFormat.format(new Date(listResponse.getData().get(i).getPubdate()));
                    }
                }
                return listResponse.getData();
            } else {
                return null;
            }
        } // end method

        protected void showNews(List<HomeNewsItem> homeNewsItems) {
            // The task can finish after the fragment is detached; then its views are not touched.
            if (!isAdded()) {
                return;
            }
            // Both refresh indicators are stopped whatever the outcome, because either pull
            // direction may have started this task.
            pullRefreshList.onPullDownRefreshComplete();
            pullRefreshList.onPullUpRefreshComplete();
            if (homeNewsItems != null) {
                // Incremented only on success, so a failed page is requested again on the next
                // pull-up.
                pageNumber++;
                // Pull-down replaces the list; pull-up appends.
                if (isRefreshing) {
                    listAdapter.clear();
                }
                for (int i = 0; i < homeNewsItems.size(); i++) {
                    listAdapter.add(homeNewsItems.get(i));
                }
                listAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, "获取数据失败，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        } // end method
    } // end class

    class RadarSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        final ReadFragment fragment = ReadFragment.this;
        /**
         * Tags shown in the strip; getItemCount reads its size, so it must not be null.
         */
        List<RadarWJSShortNameData> items;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemView(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, int i) {
            ItemViewHolder holder = (ItemViewHolder) itemViewHolder;
            bindItem(holder, i);
        }

        public List<RadarWJSShortNameData> getList() {
            return items;
        }

        public void setList(List<RadarWJSShortNameData> list) {
            this.items = list;
        }

        public RadarSelectAdapter(List<RadarWJSShortNameData> items) {
            this.items = items;
        } // end constructor

        class ItemViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.item_name);
            } // end constructor
        } // end class

        public ItemViewHolder createItemView(ViewGroup parent, int viewType){
            View itemView = View.inflate(parent.getContext(), R.layout.item_title_market_exchange, null);
            return new ItemViewHolder(itemView);
        }

        public void clearList(){
            if(items != null) {
                items.clear();
                notifyDataSetChanged();
            }
        }
        /**
         * Sets the tag name and a per-position click listener, and moves the highlight through the
         * shared selectedView field.
         */
        public void bindItem(final ItemViewHolder holder, final int position){
            if(holder.titleText != null){
                // With no highlight anywhere, the first bound tag takes it.
                if(selectedView == null){
                    selectedView = holder.titleText;
                    selectedView.setSelected(true);
                }
                // The view at selectedIndex takes the highlight from whichever view held it,
                // possibly allTab.
                if(selectedIndex == position) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = holder.titleText;
                    selectedView.setSelected(true);
                }

                Logger.debug(TAG, "onBindViewHolder--" + position);
                holder.titleText.setOnClickListener(new ItemSelectClickListener(this, position));
                holder.titleText.setText(items.get(position).getSname());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        } // end method
    } // end class

    /**
     * Rebuilds grid from list with the All entry first; the entry whose eid matches selectedEid is
     * highlighted, or All when selectedEid is null or "-1". isUnselectEnabled sets delete-button
     * visibility for every entry except All.
     */
    final void fillEditableGrid(FixGridLayout grid, List<RadarWJSShortNameData> list, boolean isUnselectEnabled) {
        grid.removeAllViews();
        // A null list is replaced by a new local one, so the All entry then goes into that local
        // list only.
        if (list == null)
            list = new ArrayList<>();
        allItem.setSname("全部");
        allItem.setEid("-1");
        // The same allItem object is reused, so repeated calls on one list insert it only once.
        if (!list.contains(allItem)) {
            list.add(0, allItem);
        }
        if (list != null) {
            for (RadarWJSShortNameData item : list) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.layout_radarselecttype, null);
                TextView nameText = (TextView) itemView.findViewById(R.id.text_radartype_name);
                if ((selectedEid == null || selectedEid.equals("-1")) && item.getEid().equals("-1")) {
                    nameText.setSelected(true);
                } else if (selectedEid != null && selectedEid.equals(item.getEid())) {
                    nameText.setSelected(true);
                } else {
                    nameText.setSelected(false);
                }
                nameText.setText(item.getSname());
                nameText.setTag(item);
                nameText.setOnLongClickListener(new ReadDoneLongClickListener(this));
                // Names of up to four characters get the small width, longer ones the large; the
                // text is 10 px narrower than its item.
                if (item.getSname().length() <= 4) {
                    itemView.setMinimumWidth(itemWidthSmall);
                    nameText.setMinimumWidth(itemWidthSmall - 10);
                    itemView.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
                } else {

                    itemView.setMinimumWidth(itemWidthLarge);
                    nameText.setMinimumWidth(itemWidthLarge - 10);
                    itemView.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
                }

                Button btn = (Button) itemView.findViewById(R.id.btn_radar_deleteselct);
                // The All entry's button keeps the layout's default visibility; others show it
                // only when isUnselectEnabled is true.
                if (item.getEid() != null && !item.getEid().equals("-1")) {
                    btn.setVisibility(isUnselectEnabled ? View.VISIBLE : View.GONE);
                }
                // The name and the button both carry the entry as their tag for the listeners
                // built with this fragment.
                btn.setTag(item);
                nameText.setOnClickListener(new ShortNameClickListener(this, item));
                btn.setOnClickListener(new UnselectReadClickListener(this));
                grid.addView(itemView);
            }
        }
    }

    /**
     * Rebuilds grid from list as plain entries with no All item, no highlight and delete buttons
     * hidden; a null list leaves it empty.
     */
    void fillReadOnlyGrid(FixGridLayout grid, List<RadarWJSShortNameData> list) {
        grid.removeAllViews();
        if (list != null) {
            for (RadarWJSShortNameData item : list) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.layout_radarselecttype, null);
                TextView nameText = (TextView) itemView.findViewById(R.id.text_radartype_name);
                nameText.setText(item.getSname());

                // Same width rule as fillEditableGrid, but the height is a fixed 40 dp instead of
                // the dimension resource.
                if (item.getSname().length() <= 4) {
                    itemView.setMinimumWidth(itemWidthSmall);
                    nameText.setMinimumWidth(itemWidthSmall - 10);
                    itemView.setMinimumHeight(ScreenUtils.dipToPx(40));
                } else {

                    itemView.setMinimumWidth(itemWidthLarge);
                    nameText.setMinimumWidth(itemWidthLarge - 10);
                    itemView.setMinimumHeight(ScreenUtils.dipToPx(40));
                }
                nameText.setTag(item);
                nameText.setOnClickListener(new SelectReadClickListener(this));

                Button btn = (Button) itemView.findViewById(R.id.btn_radar_deleteselct);
                btn.setVisibility(View.GONE);
                grid.addView(itemView);
            }
        }
    }


}
