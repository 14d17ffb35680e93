/*
 * Shows a pageable announcement list, filtered by a type tab and by an optional exchange entry
 * that the user picks from a horizontal strip. Pulling down resets page to 1 and pulling up
 * advances it, and both start AnnouncementLoadTask with this activity. The strip shows the entries
 * that the RadarWJSShortNameDao store marks with isSelectInGonggao. selectByEid matches
 * selectedEid against those entries and drives the highlight through the shared selectedPosition
 * and selectedItemView fields. An edit panel lists selected and unselected entries in two grids
 * and switches between view mode and edit mode. Closing the panel rebuilds the strip from the
 * store and restores the selection.
 */
package com.common.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.adapter.AnnouncementListAdapter;
import com.common.app.common.Logger;
import com.common.app.common.PullRefreshHelper;
import com.common.app.common.util.PrefsUtil;
import com.common.app.common.util.ScreenUtils;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.radar.RadarWJSShortNameData;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshListView;
import com.common.app.view.FixGridLayout;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementAct extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView> {

	/**
	 * Feeds the horizontal strip. It keeps a reference to the list it is given, so clearItems also
	 * empties the caller's list. Highlighting is shared with the activity through selectedItemView
	 * and selectedPosition.
	 */
	class RadarTitleAdapter extends RecyclerView.Adapter<RadarTitleAdapter.TitleHolder> {
		final AnnouncementAct activity = AnnouncementAct.this;
		public List<RadarWJSShortNameData> getList() {
			return items;
		}

		List<RadarWJSShortNameData> items;

		public RadarTitleAdapter(List<RadarWJSShortNameData> items) {
			super();
			this.items = items;
		}

		@Override
		public TitleHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			return createItemHolder(viewGroup, viewType);
		}

		public TitleHolder createItemHolder(ViewGroup parent, int viewType) {
			// The layout is inflated without a parent, so its root layout params are not taken
			// from the RecyclerView.
			View view = android.view.View.inflate(parent.getContext(),
					R.layout.item_title_market_exchange, null);
			return new TitleHolder(view);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public void clearItems() {
			if (items != null) {
				items.clear();
				notifyDataSetChanged();
			}
		}

		class TitleHolder extends RecyclerView.ViewHolder {
			public TitleHolder(View itemView) {
				super(itemView);
				title = (TextView) itemView.findViewById(R.id.item_name);
			}

			TextView title;
		}

		// Bind the holder with the title at the given position
		@Override
		public void onBindViewHolder(TitleHolder holder, int position) {
			if (holder.title != null) {
				// If no view is highlighted yet, the first title bound becomes the highlighted
				// one.
				if (null == selectedItemView) {
					selectedItemView = holder.title;
					selectedItemView.setSelected(true);
				}
				// A bound position equal to selectedPosition takes the highlight from the previous
				// view. With selectedPosition at -1, nothing moves.
				if (selectedPosition == position) {
					if (selectedItemView != null) {
						selectedItemView.setSelected(false);
					}
					selectedItemView = holder.title;
					selectedItemView.setSelected(true);
				}

				Logger.log(TAG, "onBindViewHolder--" + position);
				RadarWJSShortNameData selectData = items
						.get(position);
				// Set item views based on your views and data model

				holder.title.setOnClickListener(new TagSelectClickListener(this,
						position, selectData));
				holder.title.setText(selectData.getSname());
			}
		}

	}

	PullToRefreshListView refreshListView = null;
	ListView listView = null;
	AnnouncementListAdapter listAdapter;
	Context context = this;
	LinearLayoutManager layoutManager;
	RecyclerView recyclerView = null;
	public final static String TAG = "AnnouncementAct";
	/**
	 * A null value or "-1" stands for the "All" choice. This matches how fillSelectGrid highlights
	 * entries.
	 */
	public String selectedEid = null;
	View selectedTab = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initSizes runs before super.onCreate. It creates selectionStore, which reloadSelection
		// needs a few lines later, and it computes the grid item widths.
		initSizes();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_announcement);
		setAppCommonTitle("公告");
		// reloadSelection dereferences recyclerView, which initViews assigns. It therefore depends
		// on initViews having already run by this point.
		reloadSelection();
		EventBus.getEventBus().register(this);// 注册事件
		showNavHelp();
	}

	/**
	 * Shows the help overlay only while the "index_help_gonggao" preference is still at its
	 * default of -1. If the image fails to load with an exception or OutOfMemoryError, the overlay
	 * is hidden again instead of shown blank.
	 */
	void showNavHelp() {
		final View hlp = findViewById(R.id.navhelp);
		if (null == hlp)
			return;
		int x = PrefsUtil.getInt(context, "index_help_gonggao", -1);
		if (x == -1) {
			hlp.setVisibility(View.VISIBLE);
			ImageView img = (ImageView) hlp
					.findViewById(R.id.img_index_navhelp);
			if (null != img) {

				try {
					img.setImageResource(R.drawable.img_help_gonggao);
				} catch (Exception e) {
					hlp.setVisibility(View.GONE);
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					hlp.setVisibility(View.GONE);
				}

			}

			hlp.setOnClickListener(new AnnouncementHelpClickListener(this, hlp));

		} else {
			hlp.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getEventBus().unregister(this);// 取消注册事件
	}

	/**
	 * Event code 10001 deletes the current user record. The handler is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	public void onEvent(final BasePostEvent event) {
		switch (event.eventCode) {
		case 10001:
			UserInfoDao dao = new UserInfoDao(getApplicationContext());
			dao.deleteCurrent();
			break;
		}
	}

	/**
	 * Four items plus three gaps fill one row. For example, a screenWidth of 1080 and a spacing of
	 * 60 px give (1080 - 180) / 4 = 225 for itemMinWidth and 225 + 112 = 337 for itemWideWidth.
	 */
	void initSizes() {
		selectionStore = new RadarWJSShortNameDao(context);
		screenWidth = ScreenUtils.getScreenWidth();
		screenHeight = ScreenUtils.getScreenHeight();
		itemMinWidth = (screenWidth - spacing * 3) / 4;
		itemWideWidth = itemMinWidth + itemMinWidth / 2;
	}

	@Override
	public void initViews() {
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setOnRefreshListener(this);

		listView = refreshListView.getRefreshableView();
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setDividerHeight(0);
		// The adapter starts empty and is filled by the load task.
		listAdapter = new AnnouncementListAdapter(context, 0,
				new ArrayList<>());
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AnnouncementItemClickListener(this));
		// 刷新时间保存标识
		PullRefreshHelper.updateLastUpdatedLabel(refreshListView);

		editView = findViewById(R.id.editView);
		recyclerView = (RecyclerView) findViewById(R.id.recycleView);
		// This empty adapter is only a placeholder. reloadSelection replaces it with one backed by
		// the stored selection.
		recyclerView.setAdapter(new RadarTitleAdapter(
				new ArrayList<RadarWJSShortNameData>()));
		layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		allTab = (TextView) findViewById(R.id.tv_all);
		allTab.setOnClickListener(new TabClickListener(this));
		// Initial state: the first type tab and the "All" entry are both highlighted.
		selectedTab = findViewById(R.id.tv_1);
		selectedTab.setSelected(true);
		selectedItemView = allTab;
		selectedItemView.setSelected(true);

		readPlaceView = findViewById(R.id.read_place_edit);
		readPlaceView.setOnClickListener(this);

		completeText = (TextView) findViewById(R.id.text_radar_selectedit_complete);
		completeText.setOnClickListener(this);

		closeView = findViewById(R.id.img_radar_selectedit_close);
		closeView.setOnClickListener(this);

		alreadySelectGrid = (FixGridLayout) findViewById(R.id.fixgrid_radar_alreadyselect);
		toBeSelectGrid = (FixGridLayout) findViewById(R.id.fixgrid_radar_tobeselect);
		View blankView = findViewById(R.id.view_radar_select_blank);
		if (null != blankView)
			blankView.setOnClickListener(this);
	}

	TextView allTab;

	@Override
	public void initListener() {
		View gotoSettingView = findViewById(R.id.gotoSettingView);
		if (gotoSettingView != null) {
			gotoSettingView
					.setOnClickListener(new MessageNoticeClickListener(this));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down restarts from the first page. A pull-up uses the next page number. loadData
		// reads whatever page holds at the moment it is called.
		page = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		page++;
		loadData();
	}

	int page = 1;

	/**
	 * Each of the five type tabs sets tabIndex to 0 through 4 and moves the tab highlight. It then
	 * resets page to 1, empties the list and starts a pull refresh, so a new tab never shows rows
	 * from the old one.
	 */
	public void tvTypeClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_1) {
			tabIndex = 0;
			selectedTab.setSelected(false);
			selectedTab = v;
			selectedTab.setSelected(true);
			page = 1;
			listAdapter.clear();
			refreshListView.doPullRefreshing(true, 0L);
		} else if (id == R.id.tv_2) {
			tabIndex = 1;
			selectedTab.setSelected(false);
			selectedTab = v;
			selectedTab.setSelected(true);
			page = 1;
			listAdapter.clear();
			refreshListView.doPullRefreshing(true, 0L);
		} else if (id == R.id.tv_3) {
			tabIndex = 2;
			selectedTab.setSelected(false);
			selectedTab = v;
			selectedTab.setSelected(true);
			page = 1;
			listAdapter.clear();
			refreshListView.doPullRefreshing(true, 0L);
		} else if (id == R.id.tv_4) {
			tabIndex = 3;
			selectedTab.setSelected(false);
			selectedTab = v;
			selectedTab.setSelected(true);
			page = 1;
			listAdapter.clear();
			refreshListView.doPullRefreshing(true, 0L);
		} else if (id == R.id.tv_5) {
			tabIndex = 4;
			selectedTab.setSelected(false);
			selectedTab = v;
			selectedTab.setSelected(true);
			page = 1;
			listAdapter.clear();
			refreshListView.doPullRefreshing(true, 0L);
		}
	}

	void loadData() {
		// A new task is created on every call, because an AsyncTask instance can be executed only
		// once.
		new AnnouncementLoadTask(this).execute(new Void[0]);
	}

	View selectedItemView = null;

	/**
	 * Looks up the entry whose eid equals selected in the strip's list. On a match, it records the
	 * position and eid, drops the old highlight, and scrolls and rebinds so that onBindViewHolder
	 * highlights the match. The data is reloaded only when reload is true. A null or unmatched eid
	 * falls through to the "All" branch below.
	 */
	void selectByEid(String selected, boolean reload) {
		boolean found = false;
		RadarTitleAdapter adapter = (RadarTitleAdapter) recyclerView
				.getAdapter();
		if (selected != null) {
			if (adapter == null) {
				return;
			}
			List<RadarWJSShortNameData> list = adapter.getList();
			if (list == null) {
				return;
			}
			for (int i = 0; i < list.size(); i++) {
				RadarWJSShortNameData item = list.get(i);
				if (item.getEid().equals(selected)) {
					selectedPosition = i;
					found = true;
					if (reload) {
						page = 1;
						loadData();
					}
					selectedEid = item.getEid();
					if (selectedItemView != null) {
						selectedItemView.setSelected(false);
					}
					recyclerView.scrollToPosition(selectedPosition);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
		// The "All" fallback always reloads page 1, regardless of reload. It clears selectedEid,
		// sets selectedPosition to -1 so that no strip item takes the highlight, and moves the
		// highlight to allTab.
		if (!found) {
			selectedEid = null;

			page = 1;
			loadData();
			selectedPosition = -1;
			recyclerView.scrollToPosition(0);
			adapter.notifyDataSetChanged();

			if (selectedItemView != null) {
				selectedItemView.setSelected(false);
			}
			selectedItemView = allTab;
			selectedItemView.setSelected(true);
		}
	}

	boolean active = true;
	/**
	 * -1 means no strip entry is chosen. Otherwise it is an index into the strip adapter's list.
	 */
	int selectedPosition = -1;

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause clears active, so after the first pause a resume keeps the current selection
		// instead of the intent's eid.
		if (active) {
			selectedEid = getIntent().getStringExtra("eid");
			selectByEid(selectedEid, true);
		}
	}

	final void reloadSelection() {
		// Reads the entries flagged isSelectInGonggao for the announcement type and builds a new
		// strip adapter on that list. The view cache is sized to the item count so that every item
		// view can stay cached.
		alreadySelectedList = selectionStore.findSelectedByFieldAndType(RadarWJSShortNameData.TYPE_GONGGAO,
				"isSelectInGonggao");
		RadarTitleAdapter adapter = new RadarTitleAdapter(alreadySelectedList);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemViewCacheSize(adapter.getItemCount());
	}

	View editView;
	TextView completeText;
	FixGridLayout alreadySelectGrid;
	FixGridLayout toBeSelectGrid;

	View readPlaceView;
	private View closeView;
	/**
	 * 3 and 4 only serve as two distinct markers for the edit panel. mode starts in view mode.
	 */
	private int viewMode = 3;
	int editMode = 4;
	int mode = viewMode;
	List<RadarWJSShortNameData> toBeSelectedList = new ArrayList<RadarWJSShortNameData>();
	List<RadarWJSShortNameData> alreadySelectedList = new ArrayList<RadarWJSShortNameData>();
	RadarWJSShortNameDao selectionStore = null;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.read_place_edit) {
			editView.setVisibility(View.VISIBLE);
			mode = viewMode;
			completeText.setText("编辑");

			alreadySelectedList = selectionStore.findSelectedByFieldAndType(RadarWJSShortNameData.TYPE_GONGGAO,
					"isSelectInGonggao");
			fillSelectGrid(alreadySelectGrid, alreadySelectedList, false);

			toBeSelectedList = selectionStore.findUnselectedByFieldAndType(RadarWJSShortNameData.TYPE_GONGGAO,
					"isSelectInGonggao");
			if (toBeSelectedList != null) {
				fillReadOnlyGrid(toBeSelectGrid, toBeSelectedList);
			} else {
				toBeSelectGrid.removeAllViews();
			}
		} else if (id == R.id.text_radar_selectedit_complete) {
			// The first tap on the complete button switches to edit mode and redraws the selected
			// grid with delete buttons. The next tap closes the panel, rebuilds the strip and
			// reselects selectedEid without reloading. mode is not reset here, but reopening the
			// panel sets it back to view mode.
			if (mode == viewMode) {
				completeText.setText("完成");
				mode = editMode;
				fillSelectGrid(alreadySelectGrid, alreadySelectedList, true);
			} else {
				editView.setVisibility(View.GONE);
				reloadSelection();
				completeText.setText("编辑");
				selectByEid(selectedEid, false);
			}
		} else if (id == R.id.img_radar_selectedit_close) {
			// Closing the panel with the close icon or by tapping the blank area has the same
			// effect as finishing: the strip is rebuilt from the store and the current selection
			// is restored without a reload.
			editView.setVisibility(View.GONE);
			reloadSelection();
			selectByEid(selectedEid, false);
		} else if (id == R.id.view_radar_select_blank) {
			editView.setVisibility(View.GONE);
			reloadSelection();
			selectByEid(selectedEid, false);
		}
	}

	private int screenWidth = 0;
	private int screenHeight = 0;
	private int spacing = ScreenUtils.dipToPx(20.0F);
	private int itemMinWidth = 0;
	private int itemWideWidth = 0;
	RadarWJSShortNameData allItem = new RadarWJSShortNameData();

	/**
	 * Lists the selected entries, always headed by a synthetic "All" entry with eid "-1". That
	 * entry is inserted into the list passed in, so the caller's list changes too.
	 */
	final void fillSelectGrid(FixGridLayout grid,
			List<RadarWJSShortNameData> selectedList, boolean editable) {
		grid.removeAllViews();
		if (selectedList == null) {
			selectedList = new ArrayList<RadarWJSShortNameData>();
		}
		// "All" entry is always shown first
		allItem.setSname("全部");
		allItem.setEid("-1");
		// allItem is one shared instance, so a list that already holds it is found by contains and
		// the entry is not added twice.
		if (!selectedList.contains(allItem)) {
			selectedList.add(0, allItem);
		}
		if ((selectedList != null) && (selectedList.size() != 0)) {
			for (RadarWJSShortNameData item : selectedList) {
				View v = LayoutInflater.from(context).inflate(
						R.layout.layout_radarselecttype, null);

				TextView text = (TextView) v
						.findViewById(R.id.text_radartype_name);

				// Highlights "All" when selectedEid is null or "-1". Otherwise it highlights the
				// entry whose eid equals selectedEid.
				if ((selectedEid == null || selectedEid.equals("-1"))
						&& item.getEid().equals("-1")) {
					text.setSelected(true);
				} else if ((selectedEid != null)
						&& (item.getEid().equals(selectedEid))) {
					text.setSelected(true);
				} else {
					text.setSelected(false);
				}

				text.setText(item.getSname());
				text.setTag(item);
				text.setOnClickListener(new RadarNameClickListener(this, item));
				text.setOnLongClickListener(new FinishLongClickListener(this));

				// Names of up to four characters get the narrow width and longer names the wide
				// one. The text is 10 px narrower than its cell.
				if (item.getSname().length() <= 4) {
					v.setMinimumWidth(itemMinWidth);
					text.setMinimumWidth(itemMinWidth - 10);
					v.setMinimumHeight((int) getResources().getDimension(
							R.dimen.fix_grid_item_height));
				} else {
					v.setMinimumWidth(itemWideWidth);
					text.setMinimumWidth(itemWideWidth - 10);
					v.setMinimumHeight((int) getResources().getDimension(
							R.dimen.fix_grid_item_height));
				}

				Button deleteBtn = (Button) v
						.findViewById(R.id.btn_radar_deleteselct);
				// The delete button is shown only in edit mode. The "All" entry keeps its layout
				// default and cannot be removed from here.
				if (item.getEid() != null && !item.getEid().equals("-1")) {
					deleteBtn.setVisibility((editable) ? (View.VISIBLE)
							: (View.GONE));
				}
				deleteBtn.setTag(item);
				deleteBtn.setOnClickListener(new AnnouncementRemoveTagClickListener(this));

				grid.addView(v);
			}
		}
	}

	/**
	 * Lists the unselected entries. Tapping a name adds it through
	 * AnnouncementAddTagClickListener, and the shared delete button is always hidden.
	 */
	void fillReadOnlyGrid(FixGridLayout grid,
			List<RadarWJSShortNameData> unselected) {
		grid.removeAllViews();
		if ((unselected != null) && (unselected.size() != 0)) {
			for (RadarWJSShortNameData item : unselected) {
				View v = LayoutInflater.from(context).inflate(
						R.layout.layout_radarselecttype, null);

				TextView text = (TextView) v
						.findViewById(R.id.text_radartype_name);

				text.setText(item.getSname());

				if (item.getSname().length() <= 4) {
					v.setMinimumWidth(itemMinWidth);
					text.setMinimumWidth(itemMinWidth - 10);
					v.setMinimumHeight((int) getResources().getDimension(
							R.dimen.fix_grid_item_height));
				} else {
					v.setMinimumWidth(itemWideWidth);
					text.setMinimumWidth(itemWideWidth - 10);
					v.setMinimumHeight((int) getResources().getDimension(
							R.dimen.fix_grid_item_height));
				}

				text.setTag(item);

				text.setOnClickListener(new AnnouncementAddTagClickListener(this));

				Button addBtn = (Button) v
						.findViewById(R.id.btn_radar_deleteselct);
				addBtn.setVisibility(View.GONE);
				grid.addView(v);
			}
		}
	}

	/**
	 * Ranges from 0 to 4 and is set only by tvTypeClick.
	 */
	int tabIndex = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && editView != null
				&& editView.getVisibility() == View.VISIBLE) {
			View closeView = findViewById(R.id.img_radar_selectedit_close);
			if (closeView != null) {
				closeView.performClick();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
