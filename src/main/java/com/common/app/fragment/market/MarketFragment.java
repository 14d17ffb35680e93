/*
 * Market tab screen. It shows a horizontal strip with an all tab and the chosen exchange titles, a
 * child area holding either the all-products content or one exchange's fragment, and an edit panel
 * for choosing which exchanges appear in the strip. The selection is kept in selectedEid,
 * selectedIndex and selectedView; a null selectedEid means the all tab. The choices are read from
 * RadarWJSShortNameDao using the isSelectInHangqing field. The static pendingEid is applied, then
 * cleared, when the strip is restored or the fragment becomes visible. The two children are found
 * by the tags all and type_fra.
 */
package com.common.app.fragment.market;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.Logger;
import com.common.app.common.util.PrefsUtil;
import com.common.app.common.util.ScreenUtils;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.radar.RadarWJSShortNameData;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.fragment.BaseFragment;
import com.common.app.view.FixGridLayout;

import java.util.ArrayList;
import java.util.List;

public class MarketFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "MarketFrag";

    /**
     * Eid given to the synthetic all entry in the edit grid. The all entry is drawn as selected
     * when selectedEid is null or equal to this value.
     */
    public static final String ALL_ID = "-1";
    /**
     * Static, so it is shared across instances. restoreSelection and onFragmentVisible consume it
     * and set it back to null.
     */
    public static String pendingEid = null;
    RecyclerView recycleView = null;
    LinearLayoutManager layoutManager;
    public String selectedEid = null; // 当前选中的行的eid
    TextView allButton; // 快捷方式-全部
    List<RadarWJSShortNameData> unselectedList = new ArrayList<>();
    /**
     * Exchanges saved as selected. populateGrid inserts allItem at index 0 of the list it is
     * handed, so after the editor opens this list can hold the all entry too.
     */
    List<RadarWJSShortNameData> savedList = new ArrayList<>();
    View editView;
    View editButton;
    TextView completeButton;
    FixGridLayout alreadySelectGrid;
    FixGridLayout toBeSelectGrid;
    /**
     * MODE_VIEW and MODE_EDIT are compared only with mode; the complete button toggles mode
     * between them.
     */
    private int MODE_VIEW = 3;
    int MODE_EDIT = 4;
    int mode = MODE_VIEW;
    RadarWJSShortNameDao dao = null;
    private int screenWidth = 0; // 屏幕宽度
    private int screenHeight = 0; // 屏幕高度
    private int gridSpacing = ScreenUtils.dipToPx(20.0F); // 布局内边距
    private int itemWidthShort = 0; // 格子的宽
    private int itemWidthLong = 0; // 格子的宽
    View rootView = null;
    /**
     * Position of the selected exchange in the strip, or -1 for the all tab; bindTitle highlights
     * the row whose position equals this value.
     */
    int selectedIndex = -1;
    /**
     * The single view drawn as selected, either allButton or a strip title. Each selection change
     * clears it before a new view replaces it.
     */
    View selectedView = null;
    /**
     * One shared all entry for the edit grid; populateGrid sets its name to 全部 and its eid to
     * ALL_ID on every call.
     */
    RadarWJSShortNameData allItem = new RadarWJSShortNameData();
    private View closeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // dao must exist before initViews, because restoreSelection inside it reads the saved
        // selection; it is rebuilt with the application context right after.
        dao = new RadarWJSShortNameDao(getActivity());
        rootView = inflater.inflate(R.layout.fragment_market, null);
        initViews(rootView);
        dao = new RadarWJSShortNameDao(getActivity().getApplicationContext());
        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        // Worked example: on a 1080 px wide screen with a gridSpacing of 60 px, a short cell is
        // (1080 - 180) / 4 = 225 px and a long cell is 225 + 112 = 337 px.
        itemWidthShort = (screenWidth - gridSpacing * 3) / 4;
        itemWidthLong = itemWidthShort + itemWidthShort / 2;
        EventBus.getEventBus().register(this);
        showHelpOverlay();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus().unregister(this);
    }

    /**
     * Event code 10001 deletes the current user record and rebuilds the title buttons; every other
     * code is ignored.
     */
    public void onEvent(BasePostEvent event) {
        switch (event.eventCode) {
            case 10001:
                UserInfoDao dao = new UserInfoDao(getActivity());
                dao.deleteCurrent();
                initTitleButton(rootView);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the strip with an empty adapter so it has one before restoreSelection swaps in the
     * saved list, and marks the all tab as the initial selection.
     */
    void initViews(View rootView) {
        setAppCommonTitle(rootView, "行情");
        initTitleButton(rootView);
        editView = rootView.findViewById(R.id.editView);
        recycleView = (RecyclerView) rootView.findViewById(R.id.recycleView);
        recycleView.setAdapter(new ExchangeTitleAdapter(new ArrayList<RadarWJSShortNameData>()));
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(layoutManager);
        allButton = (TextView) rootView.findViewById(R.id.tv_all);
        allButton.setOnClickListener(new AllTabClickListener(this));
        selectedView = allButton;
        selectedView.setSelected(true);
        editButton = rootView.findViewById(R.id.read_place_edit);
        editButton.setOnClickListener(this);
        completeButton = (TextView) rootView.findViewById(R.id.text_radar_selectedit_complete);
        completeButton.setOnClickListener(this);
        closeButton = rootView.findViewById(R.id.img_radar_selectedit_close);
        closeButton.setOnClickListener(this);
        View blankPlace = rootView.findViewById(R.id.view_radar_select_blank);
        if (blankPlace != null) {
            blankPlace.setOnClickListener(this);
        }
        alreadySelectGrid = (FixGridLayout) rootView.findViewById(R.id
                .fixgrid_radar_alreadyselect);
        toBeSelectGrid = (FixGridLayout) rootView.findViewById(R.id.fixgrid_radar_tobeselect);
        restoreSelection();
    }

    /**
     * Removes any per-exchange child (tag type_fra) and shows the all child. Each child is also
     * told its new visibility through onFragmentVisible.
     */
    public void showAllFragment() {
        BaseFragment typeFrag = (BaseFragment) getChildFragmentManager().findFragmentByTag("type_fra");
        if (typeFrag != null) {
            typeFrag.onFragmentVisible(false);
            getChildFragmentManager().beginTransaction().detach(typeFrag).commit();
            getChildFragmentManager().beginTransaction().remove(typeFrag).commit();
        }
        BaseFragment allFrag = (BaseFragment) getChildFragmentManager().findFragmentByTag("all");
        // The all child is created once and afterwards only hidden and shown, so its loaded state
        // survives switching between tabs.
        if (allFrag == null) {
            Fragment fragment = new MarketContentFragment();
            getChildFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "all").commit();
        } else {
            getChildFragmentManager().beginTransaction().show(allFrag).commit();
            allFrag.onFragmentVisible(true);
        }
    }

    /**
     * A null item does nothing. Otherwise the all child is hidden, not removed, and a fresh
     * MarketOptionalFragment is added with eid and sName as arguments, replacing any earlier
     * exchange child.
     */
    public void showTypeFragment(RadarWJSShortNameData item) {
        if (item != null) {
            BaseFragment allFrag = (BaseFragment) getChildFragmentManager().findFragmentByTag("all");
            if (allFrag != null) {
                getChildFragmentManager().beginTransaction().hide(allFrag).commit();
                allFrag.onFragmentVisible(false);
            }
            BaseFragment typeFrag = (BaseFragment) getChildFragmentManager().findFragmentByTag("type_fra");
            if (typeFrag != null) {
                typeFrag.onFragmentVisible(false);
                getChildFragmentManager().beginTransaction().detach(typeFrag).commit();
                getChildFragmentManager().beginTransaction().remove(typeFrag).commit();
            }
            Fragment fragment = new MarketOptionalFragment();
            Bundle args = new Bundle();
            // Concatenating with an empty string turns a null eid into the text null instead of
            // throwing.
            args.putString("eid", item.getEid() + "");
            args.putString("sName", item.getSname());
            fragment.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "type_fra")
                    .commit();
        }
    }

    /**
     * With nothing saved, this shows the all child and leaves pendingEid untouched. Otherwise it
     * opens the exchange whose eid equals pendingEid, or falls back to the all tab when there is
     * no match or no pendingEid; pendingEid is then cleared.
     */
    void restoreSelection() {
        List<RadarWJSShortNameData> list = dao.findSelectedByFieldAndType(RadarWJSShortNameData.TYPE_OTHER, "isSelectInHangqing");
        // An empty saved list keeps the empty adapter set up by initViews.
        if (list == null || list.size() == 0) {
            showAllFragment();
            selectedEid = null;
        } else if (list != null) {
            ExchangeTitleAdapter adapter = new ExchangeTitleAdapter(list);
            if (pendingEid != null) {
                boolean selected = false;
                for (int i = 0; i < list.size(); i++) {
                    RadarWJSShortNameData item = list.get(i);
                    // Each saved row needs a non-null eid, since equals is called on it.
                    if (item.getEid().equals(pendingEid)) {
                        selectedIndex = i;
                        selectedEid = item.getEid();
                        showTypeFragment(item);
                        // The old highlight is cleared, but selectedView is not reassigned here;
                        // bindTitle moves it to the row at selectedIndex once that row is bound.
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                        }
                        recycleView.scrollToPosition(selectedIndex);
                        adapter.notifyDataSetChanged();
                        selected = true;
                        break;
                    }
                }
                pendingEid = null;
                if (!selected) {
                    showAllFragment();
                    selectedEid = null;
                    selectedIndex = -1;
                    recycleView.scrollToPosition(0);
                    adapter.notifyDataSetChanged();
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = allButton;
                    selectedView.setSelected(true);
                }
            } else {
                showAllFragment();
                selectedEid = null;
            }
            // The adapter is attached only after selectedIndex is set, so the first bind already
            // highlights the chosen row.
            recycleView.setAdapter(adapter);
            // Caches one view per title, so titles scrolled off the strip are kept rather than
            // rebound.
            recycleView.setItemViewCacheSize(adapter.getItemCount());
        }
    }

    /**
     * Selects eid among the titles of the current adapter, opening that exchange's child when
     * showFragment is true. A null eid or no match falls back to the all tab and the all child.
     * Example: with titles A, B, C, eid B sets selectedIndex to 1 and scrolls to 1, while eid D
     * sets -1 and scrolls to 0.
     */
    void selectByEid(String eid, boolean showFragment) {
        boolean selected = false;
        ExchangeTitleAdapter adapter = (ExchangeTitleAdapter) recycleView.getAdapter();
        // With a non-null eid, a missing adapter or item list returns without changing the
        // selection.
        if (eid != null) {
            if (adapter == null) {
                return;
            }
            List<RadarWJSShortNameData> list = adapter.getItems();
            if (list == null) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                RadarWJSShortNameData item = list.get(i);
                if (item.getEid().equals(eid)) {
                    selectedIndex = i;
                    if (showFragment) {
                        showTypeFragment(item);
                    }
                    selectedEid = item.getEid();
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    recycleView.scrollToPosition(selectedIndex);
                    adapter.notifyDataSetChanged();
                    selected = true;
                    break;
                }
            }
        }
        if (!selected) {
            selectedEid = null;
            showAllFragment();
            selectedIndex = -1;
            recycleView.scrollToPosition(0);
            adapter.notifyDataSetChanged();
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = allButton;
            selectedView.setSelected(true);
        }
    }

    /**
     * Asks the all child, if present and a MarketContentFragment, to rebuild its header; any
     * exception is printed and ignored.
     */
    void refreshAllFragment() {
        try {
            Fragment frag = getChildFragmentManager().findFragmentByTag("all");
            if (frag != null && frag instanceof MarketContentFragment) {
                ((MarketContentFragment) frag).updateHeader();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the activity's help overlay while index_help_market reads -1, its value when unset. If
     * setting the image throws or runs out of memory, the overlay is hidden instead.
     */
    void showHelpOverlay() {
        if (isAdded() && getActivity() != null) {
            // Looked up in the activity rather than in rootView, so the overlay has to be in the
            // host activity's view tree.
            View helpView = getActivity().findViewById(R.id.navhelp);
            if (helpView != null) {
                int helpNo = PrefsUtil.getInt(getActivity(), "index_help_market", -1);
                if (helpNo == -1) {
                    helpView.setVisibility(View.VISIBLE);
                    ImageView img = (ImageView) helpView.findViewById(R.id.img_index_navhelp);
                    if (img != null) {
                        try {
                            img.setImageResource(R.drawable.img_help_market);
                        } catch (Exception ex) {
                            helpView.setVisibility(View.GONE);
                            ex.printStackTrace();
                        } catch (OutOfMemoryError ex) {
                            ex.printStackTrace();
                            helpView.setVisibility(View.GONE);
                        }
                    }
                    helpView.setOnClickListener(new HelpDismissListener(this, helpView));
                } else {
                    helpView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFragmentVisible(boolean isVisibleToUser) {
        super.onFragmentVisible(isVisibleToUser);
        try {
            if (recycleView != null) {
                if (isVisibleToUser) {
                    initTitleButton(rootView);
                    showHelpOverlay();
                }
                if (isVisibleToUser) {
                    if (pendingEid != null) {
                        // true opens the matching exchange child; pendingEid is cleared even when
                        // it matched nothing.
                        selectByEid(pendingEid, true);
                        pendingEid = null;
                    }
                    // Checked after selectByEid, because that call may have moved the selection
                    // back to the all tab.
                    if (allButton.isSelected()) {
                        refreshAllFragment();
                    }
                }
                BaseFragment allFrag = (BaseFragment) getChildFragmentManager().findFragmentByTag("all");
                BaseFragment typeFrag = (BaseFragment) getChildFragmentManager().findFragmentByTag("type_fra");
                if (isVisibleToUser) {
                    if (allButton.isSelected()) {
                        if (allFrag != null) {
                            allFrag.onFragmentVisible(true);
                        }
                        if (typeFrag != null) {
                            typeFrag.onFragmentVisible(false);
                        }
                    } else {
                        if (allFrag != null) {
                            allFrag.onFragmentVisible(false);
                        }
                        if (typeFrag != null) {
                            typeFrag.onFragmentVisible(true);
                        }
                    }
                } else {
                    if (allFrag != null) {
                        allFrag.onFragmentVisible(false);
                    }
                    if (typeFrag != null) {
                        typeFrag.onFragmentVisible(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the strip adapter with one built from the freshly read selection; callers follow
     * with selectByEid to restore the highlight.
     */
    final void reloadSelected() {
        savedList = dao.findSelectedByFieldAndType(RadarWJSShortNameData.TYPE_OTHER, "isSelectInHangqing");
        ExchangeTitleAdapter adapter = new ExchangeTitleAdapter(savedList);
        recycleView.setAdapter(adapter);
        recycleView.setItemViewCacheSize(adapter.getItemCount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_radar_selectedit_close:
            case R.id.view_radar_select_blank:
                editView.setVisibility(View.GONE);
                reloadSelected();
                // selectedEid may have been removed while editing; selectByEid then falls back to
                // the all tab.
                selectByEid(selectedEid, false);
                if (allButton.isSelected()) {
                    refreshAllFragment();
                }
                break;
            case R.id.text_radar_selectedit_complete:
                // In view mode the button enters edit mode and redraws the selected grid with
                // remove buttons; in edit mode it closes the panel the same way as the close
                // button and resets the label.
                if (mode == MODE_VIEW) {
                    completeButton.setText("完成");
                    mode = MODE_EDIT;
                    // savedList is still the list read when the panel opened, already holding
                    // allItem at index 0, which populateGrid does not add a second time.
                    populateGrid(alreadySelectGrid, savedList, true);
                } else {
                    editView.setVisibility(View.GONE);
                    reloadSelected();
                    completeButton.setText("编辑");
                    selectByEid(selectedEid, false);
                    if (allButton.isSelected()) {
                        refreshAllFragment();
                    }
                }
                break;
            case R.id.read_place_edit:
                // Opening the editor always starts in view mode, so the remove buttons stay hidden
                // until the complete button is pressed.
                editView.setVisibility(View.VISIBLE);
                mode = MODE_VIEW;
                completeButton.setText("编辑");
                savedList = dao.findSelectedByFieldAndType(RadarWJSShortNameData.TYPE_OTHER, "isSelectInHangqing");
                populateGrid(alreadySelectGrid, savedList, false);
                unselectedList = dao.findUnselectedByFieldAndType(RadarWJSShortNameData.TYPE_OTHER, "isSelectInHangqing");
                // A null unselected list clears the lower grid instead of leaving earlier entries
                // on it.
                if (unselectedList != null) {
                    populateReadOnlyGrid(toBeSelectGrid, unselectedList);
                } else {
                    toBeSelectGrid.removeAllViews();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills grid with the all entry followed by the given items, inserting allItem into the passed
     * list itself. The entry matching selectedEid is drawn selected. Remove buttons follow
     * showRemove for every entry except the all entry, whose button keeps its inflated visibility.
     */
    final void populateGrid(FixGridLayout grid, List<RadarWJSShortNameData>
            selectedDisplay, boolean showRemove) {
        grid.removeAllViews();
        if (selectedDisplay == null) {
            selectedDisplay = new ArrayList<>();
        }
        allItem.setSname("全部");
        allItem.setEid(ALL_ID);
        // contains finds the shared allItem instance by equality with itself, so repeated calls on
        // the same list do not insert it twice.
        if (!selectedDisplay.contains(allItem)) {
            selectedDisplay.add(0, allItem);
        }
        if (selectedDisplay != null && selectedDisplay.size() != 0) {
            for (final RadarWJSShortNameData item : selectedDisplay) {
                View group = LayoutInflater.from(getActivity()).inflate(R
                        .layout.layout_radarselecttype, null);
                TextView view = (TextView) group.findViewById(R.id.text_radartype_name);
                // Example: with selectedEid null, only the all entry is selected; with selectedEid
                // "7", only the entry whose eid is "7".
                if ((selectedEid == null || selectedEid.equals(ALL_ID)) && item.getEid().equals
                        (ALL_ID)) {
                    view.setSelected(true);
                } else if (selectedEid != null && item.getEid().equals(selectedEid)) {
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
                view.setText(item.getSname());
                view.setTag(item);
                view.setOnClickListener(new ItemSelectListener(this, item));
                view.setOnLongClickListener(new DoneLongClickListener(this));
                // Names of up to four characters get the short cell width, longer ones the long
                // width; the text view is 10 px narrower than its cell.
                if (item.getSname().length() <= 4) {
                    group.setMinimumWidth(itemWidthShort);
                    view.setMinimumWidth(itemWidthShort - 10);
                    group.setMinimumHeight((int) getResources().getDimension(R.dimen
                            .fix_grid_item_height));
                } else {
                    group.setMinimumWidth(itemWidthLong);
                    view.setMinimumWidth(itemWidthLong - 10);
                    group.setMinimumHeight((int) getResources().getDimension(R.dimen
                            .fix_grid_item_height));
                }
                Button remove = (Button) group.findViewById(R.id.btn_radar_deleteselct);
                if (!(item.getEid() == null || item.getEid().equals(ALL_ID))) {
                    remove.setVisibility(showRemove ? View.VISIBLE : View.GONE);
                }
                remove.setTag(item);
                remove.setOnClickListener(new RemoveItemClickListener(this));
                grid.addView(group);
            }
        }
    }

    /**
     * Fills grid with the exchanges not yet chosen, each wired to AddItemClickListener with its
     * remove button hidden; a null or empty list leaves the grid empty.
     */
    void populateReadOnlyGrid(FixGridLayout grid, List<RadarWJSShortNameData>
            unselected) {
        grid.removeAllViews();
        if (unselected != null && unselected.size() != 0) {
            for (final RadarWJSShortNameData item : unselected) {
                View group = LayoutInflater.from(getActivity()).inflate(R
                        .layout.layout_radarselecttype, null);
                TextView view = (TextView) group.findViewById(R.id.text_radartype_name);
                view.setText(item.getSname());
                if (item.getSname().length() <= 4) {
                    group.setMinimumWidth(itemWidthShort);
                    view.setMinimumWidth(itemWidthShort - 10);
                    group.setMinimumHeight((int) getResources().getDimension(R.dimen
                            .fix_grid_item_height));
                } else {
                    group.setMinimumWidth(itemWidthLong);
                    view.setMinimumWidth(itemWidthLong - 10);
                    group.setMinimumHeight((int) getResources().getDimension(R.dimen
                            .fix_grid_item_height));
                }
                view.setTag(item);
                view.setOnClickListener(new AddItemClickListener(this));
                Button remove = (Button) group.findViewById(R.id.btn_radar_deleteselct);
                remove.setVisibility(View.GONE);
                grid.addView(group);
            }
        }
    }

    /**
     * Adapter for the horizontal title strip; as rows are bound it also moves the fragment's
     * selectedView to the row at selectedIndex.
     */
    class ExchangeTitleAdapter extends RecyclerView.Adapter {
        final MarketFragment fragment = MarketFragment.this;
        List<RadarWJSShortNameData> items;

        public List<RadarWJSShortNameData> getItems() {
            return items;
        }

        public ExchangeTitleAdapter(List<RadarWJSShortNameData> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public TitleViewHolder createTitleHolder(ViewGroup parent, int viewType) {
            View title = View.inflate(parent.getContext(), R.layout.item_title_market_exchange,
                    null);
            return new TitleViewHolder(title);
        }

        /**
         * Clears the list in place, which also empties any other holder of the same reference,
         * such as savedList when reloadSelected built this adapter.
         */
        public void clearItems() {
            if (items != null) {
                items.clear();
                notifyDataSetChanged();
            }
        }

        /**
         * The first bound row takes the highlight only when nothing is selected yet; a row at
         * selectedIndex then takes it from whichever view had it. Example: with selectedIndex 2,
         * rows 0 and 1 stay as they are and row 2 is highlighted when it binds.
         */
        public void bindTitle(TitleViewHolder holder, final int position) {
            if (holder.titleView != null) {
                if (selectedView == null) {
                    selectedView = holder.titleView;
                    selectedView.setSelected(true);
                }
                if (MarketFragment.this.selectedIndex == position) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = holder.titleView;
                    selectedView.setSelected(true);
                }
                Logger.log(MarketFragment.TAG, "onBindViewHolder--" + position);
                final RadarWJSShortNameData td1 = items.get(position);
                // A new listener is built on each bind, so it carries this row's position and
                // item.
                holder.titleView.setOnClickListener(new RowClickListener(this, position, td1));
                holder.titleView.setText(td1.getSname());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTitleHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTitle((TitleViewHolder) holder, position);
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;

            public TitleViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.item_name);
            }
        }
    }
}
