/*
 * Shows a paged, pull-to-refresh list of products filtered by the chosen types and wjs entries,
 * plus a selection panel for editing those choices. onCreateView wires the views, reads the saved
 * selections from the two DAOs, starts the first load and starts the RadarRefresher. The task and
 * listener classes beside it read and change this fragment's package-private fields directly:
 * pageNo, the selection lists, the grids and the adapter. A toggle button stores RADAR_POP_KEY and
 * starts or stops RadarPopWindowService. EventBus events can switch that setting off, reset the
 * user or replace the list rows.
 */
package com.common.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.adapter.RadarMonitorAdapter;
import com.common.app.common.Logger;
import com.common.app.common.PullRefreshHelper;
import com.common.app.common.RadarPopWindowService;
import com.common.app.common.RadarRefresher;
import com.common.app.common.util.PrefsUtil;
import com.common.app.common.util.ScreenUtils;
import com.common.app.dao.RadarTypeDao;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.market.Product;
import com.common.app.entity.radar.RadarTypeData;
import com.common.app.entity.radar.RadarWJSShortNameData;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.pulltorefresh.PullToRefreshBase;
import com.common.app.pulltorefresh.PullToRefreshListView;
import com.common.app.view.FixGridLayout;

import java.util.ArrayList;
import java.util.List;

public class RadarFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * Page numbers start at 1. ProductLoadTask compares pageNo with this value to decide whether
     * to replace the rows or append to them.
     */
    public static final int FIRST_PAGE = 1;

    String logTag = "RadarFrag";

    Context context = null;
    RadarTypeDao radarTypeDao = null;//异动类型数据库
    RadarWJSShortNameDao radarWjsDao = null;//文交所数据库

    PullToRefreshListView listView = null;
    ListView listViewInner = null;

    private TextView tipsTopText;//顶部模块说明(选择列表等字)
    private TextView tipsBottomText;//底部模块说明（选择列表等字）
    private ImageView closeImage;//关闭图片

    RadarMonitorAdapter adapter;

    private View blankView;

    Button eventButton;

    RadarRefresher radarPopManager;

    private View selectTypeLayout;
    private TextView selectStatusText;
    private TextView selectWjsText;

    private View selectStatusFlag;//选中标记
    private View selectWjsFlag;//选中标记

    TextView editCompleteText;

    FixGridLayout alreadySelectGrid;
    FixGridLayout toBeSelectGrid;

    /**
     * currentMode steps through these values. The status tab sets MODE_NORMAL_VALUE, and the edit
     * text moves it to MODE_EDIT_TYPE. The wjs tab sets MODE_EDIT_WJS, and the edit text moves it
     * to MODE_EDIT_WJS_DONE. From either second state, one more tap closes the panel and reloads.
     */
    private int MODE_NORMAL_VALUE = 1;
    int MODE_EDIT_TYPE = 2;
    private int MODE_EDIT_WJS = 3;
    int MODE_EDIT_WJS_DONE = 4;

    int currentMode = MODE_NORMAL_VALUE;

    private int screenWidth = 0, screenHeight = 0;
    /**
     * This is 20 dp converted to pixels. The chip width below subtracts three of these gaps for
     * four chips per row.
     */
    private int gridSpacing = ScreenUtils.dipToPx(20.0F);

    private int itemMinWidthShort = 0;
    private int itemMinWidthLong = 0;

    List<RadarTypeData> typeList = new ArrayList<RadarTypeData>();//异动类型缓存数据
    List<RadarTypeData> selectedTypes = new ArrayList<RadarTypeData>();//异动类型选中数据

    List<RadarWJSShortNameData> unselectedWjs = new ArrayList<RadarWJSShortNameData>();//文交所缓存数据
    List<RadarWJSShortNameData> selectedWjs = new ArrayList<RadarWJSShortNameData>();//文交所选中数据

    /**
     * Shared with ProductLoadTask, which reads it both to request a page and to decide replace or
     * append.
     */
    int pageNo = FIRST_PAGE;

    /**
     * Mirrors the RADAR_POP_KEY preference: 0 means the popup setting is off and 1 means it is on.
     */
    private int radarPopOn = 0;

    View rootView = null;

    private int tabStatusIndex = 0;//当前选中状态
    private int tabWjsIndex = 0;//当前选中文交所

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params come only from the
        // view itself.
        rootView = inflater.inflate(R.layout.frag_radar, null);

        context = getActivity();
        // onCreateView can run again for the same fragment, so any earlier refresher is stopped
        // before it is replaced. Otherwise two refreshers would keep running.
        if (radarPopManager != null) radarPopManager.stop();
        radarPopManager = new RadarRefresher(context);

        // The DAOs get the application context, so they do not hold on to the activity.
        radarTypeDao = new RadarTypeDao(context.getApplicationContext());
        radarWjsDao = new RadarWJSShortNameDao(context.getApplicationContext());

        // Must come before loadTypes, because that task's result is drawn into alreadySelectGrid,
        // which initViews looks up.
        initViews(rootView);

        //获取异动类型  数据库中保存的   已选择的数据
        selectedTypes = radarTypeDao.findSelectedInRadar();

        // typeList holds the types not yet chosen. The status tab shows them as tappable chips,
        // and RadarTypeLoadTask checks whether the list is empty.
        typeList = radarTypeDao.findUnselectedInRadar();

        //加载已选择的异动类型
        loadTypes();

        //获取文交所已经选中的
        selectedWjs = radarWjsDao.findSelectedInRadarByType(RadarWJSShortNameData.TYPE_OTHER);

        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();

        // Example: with a 1080 px screen and a 60 px gridSpacing, (1080 - 180) / 4 = 225 px for
        // short chips, and 225 + 225 / 2 = 337 px for long chips. loadTypes above runs
        // asynchronously, and its onPostExecute runs on the main thread only after this method
        // returns, so these widths are set before any chip is sized.
        itemMinWidthShort = (screenWidth - gridSpacing * 3) / 4;
        itemMinWidthLong = itemMinWidthShort + itemMinWidthShort / 2;
        // Reloading through the pull-down refresh with pageNo at FIRST_PAGE is also how onClick
        // reloads after the selection panel closes.
        listView.doPullRefreshing(false, 0L);

        showHelpNav();
        // The refresher is told the current page before it starts. The pull handlers below keep it
        // in step with pageNo.
        radarPopManager.setPageCount(FIRST_PAGE);
        radarPopManager.start();

        return rootView;
    }

    private void initViews(View rootView) {
        initTitleButton(rootView);
        // Paired with the unregister in onDestroy. Until then, onEvent receives events for this
        // fragment.
        EventBus.getEventBus().register(this);
        eventButton = (Button) rootView.findViewById(R.id.btn_event);
        eventButton.setOnClickListener(this);

        selectTypeLayout = rootView.findViewById(R.id.line_radarselecttype);
        selectStatusText = (TextView) rootView.findViewById(R.id.text_radar_selectradarstatus);
        selectStatusFlag = rootView.findViewById(R.id.view_selectstatusflag);
        selectStatusText.setOnClickListener(this);
        selectWjsText = (TextView) rootView.findViewById(R.id.text_radar_selectradarwjs);
        selectWjsFlag = rootView.findViewById(R.id.view_selectwjsflag);
        selectWjsFlag.setVisibility(View.GONE);
        selectWjsText.setOnClickListener(this);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_radar);
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(true);
        listView.setOnRefreshListener(this);
        listViewInner = listView.getRefreshableView();
        listViewInner.setOnItemClickListener(new RadarItemClickListener(this));
        listViewInner.setHeaderDividersEnabled(false);
        listViewInner.setFooterDividersEnabled(false);
        listViewInner.setDivider(getResources().getDrawable(R.drawable.app_common_list_divider));
        listViewInner.setDividerHeight(1);
        listViewInner.setSelector(android.R.color.transparent);

        // The adapter starts empty. Rows come from ProductLoadTask and from submitRadarRefresh.
        adapter = new RadarMonitorAdapter(getActivity(),
                0, new ArrayList<Product>());
        listViewInner.setAdapter(adapter);

        tipsTopText = (TextView) rootView.findViewById(R.id.text_radar_selecttips_top);
        editCompleteText = (TextView) rootView.findViewById(R.id.text_radar_selectedit_complete);
        editCompleteText.setOnClickListener(this);

        closeImage = (ImageView) rootView.findViewById(R.id.img_radar_selectedit_close);
        closeImage.setOnClickListener(this);

        alreadySelectGrid = (FixGridLayout) rootView.findViewById(R.id.fixgrid_radar_alreadyselect);
        toBeSelectGrid = (FixGridLayout) rootView.findViewById(R.id.fixgrid_radar_tobeselect);

        tipsBottomText = (TextView) rootView.findViewById(R.id.text_radar_selecttips_bottom);
        tipsBottomText.setOnClickListener(this);

        blankView = rootView.findViewById(R.id.view_radar_select_blank);
        blankView.setOnClickListener(this);

        PullRefreshHelper.updateLastUpdatedLabel(listView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 读异动设置，更改图标
        radarPopOn = PrefsUtil.getInt(context.getApplicationContext(), PrefsUtil.RADAR_POP_KEY, 0);
        if (radarPopOn == 0) {
            Drawable d = context.getResources().getDrawable(R.drawable.img_radar_tanchaung_clock);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            eventButton.setCompoundDrawables(null, null, d, null);
        } else {
            Intent intent = new Intent(context, RadarPopWindowService.class);
            context.startService(intent);
            Drawable d = context.getResources().getDrawable(R.drawable.img_radar_tanchaung_open);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            eventButton.setCompoundDrawables(null, null, d, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (radarPopManager != null) radarPopManager.stop();
        EventBus.getEventBus().unregister(this);
    }


    /**
     * Code 1 stores the off setting and swaps the icon, but does not stop the service from here.
     * Code 10001 deletes the current user record and rebuilds the title buttons. Code 10002
     * replaces the list with rows pushed in the event. Unknown codes are ignored.
     */
    public void onEvent(BasePostEvent event) {
        switch (event.eventCode) {
            // 异动设置关闭
            case 1: {
                // 保存异动设置，更改图标
                PrefsUtil.putInt(context.getApplicationContext(), PrefsUtil.RADAR_POP_KEY, 0);
                radarPopOn = 0;
                Drawable d = context.getResources().getDrawable(R.drawable.img_radar_tanchaung_clock);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                eventButton.setCompoundDrawables(null, null, d, null);
            }
            break;
            case 10001: {
                UserInfoDao userInfoDao = new UserInfoDao(getActivity());
                userInfoDao.deleteCurrent();
                initTitleButton(rootView);
            }
            break;

            case 10002: {
                Logger.log("tag", "BaseInterface.YOUBI_RADARREFRSH");
                submitRadarRefresh(event);
            }
            break;
        }
    }

    private void submitRadarRefresh(BasePostEvent event) {
        // The pushed rows come as a serialized ArrayList under the key list. A missing or empty
        // list leaves the current rows untouched.
        List<Product> lastProducts = (ArrayList<Product>) event.bundle.getSerializable("list");
        if (lastProducts != null && lastProducts.size() > 0) {
            adapter.clear();
            // The current first visible position is passed, so the list stays at the same row
            // index after the rows are swapped.
            appendProductsAndScroll(lastProducts, listViewInner.getFirstVisiblePosition());
        }
    }

    /**
     * 显示或关闭导航页面，导航页面只显示一次
     */
    void showHelpNav() {
        // Skipped when the fragment is not attached, because the overlay is looked up in the
        // activity's views, not in rootView.
        if (!isAdded() || getActivity() == null) return;
        final View navView = getActivity().findViewById(R.id.navhelp);
        if (navView != null) {
            // -1, the default when nothing is stored, means the help has never been dismissed.
            // HelpNavClickListener stores 1 when the user finishes it.
            int num = PrefsUtil.getInt(getActivity(), "index_help_radar", -1);
            if (num == -1) {
                navView.setVisibility(View.VISIBLE);

                final ImageView imageView = (ImageView) navView.findViewById(R.id.img_index_navhelp);
                if (imageView != null) {
                    try {
                        imageView.setImageResource(R.drawable.img_help_radar01);
                        // Resetting to 1 makes the next tap on the overlay show the second image
                        // rather than dismiss it.
                        helpStep = 1;
                    } catch (Exception ex) {
                        navView.setVisibility(View.GONE);
                        ex.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        navView.setVisibility(View.GONE);
                    }
                }

                // The listener is attached even when the image view is missing, so a tap can still
                // reach the overlay.
                navView.setOnClickListener(new HelpNavClickListener(this, navView, imageView));
            } else {
                navView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The help overlay's step: 1 while the first image shows, above 1 after the first tap.
     * HelpNavClickListener reads and changes it.
     */
    int helpStep = 1;

    @Override
    public void onFragmentVisible(boolean visible) {
        super.onFragmentVisible(visible);
        // Visibility changes that come before onCreateView has built the view are ignored.
        if (rootView == null) return;
        if (visible) {
            initTitleButton(rootView);
            showHelpNav();

            // The refresher runs only while the fragment is visible, so it stops when the fragment
            // is hidden and starts again when it is shown.
            radarPopManager.start();
        } else {
            if (radarPopManager != null)
                radarPopManager.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are checked in independent if blocks. Only the edit/complete branch returns
        // early.
        int _id = v.getId();
        //模块以外的空白区域可点击从而关闭选择模块
        if (_id == R.id.view_radar_select_blank) {
            Logger.log("tag", "onClick" + _id);
            selectTypeLayout.setVisibility(View.GONE);
            editCompleteText.setText("编辑");
            // Closing the panel by the blank area, the close image or the final complete tap
            // always reloads from page 1, so the list reflects the edited selection.
            pageNo = FIRST_PAGE;
            listView.doPullRefreshing(false, 0L);
        }
        if (_id == R.id.text_radar_selectradarstatus) {
            tabStatusIndex = 0;
            tabWjsIndex = 1;

            selectTypeLayout.setVisibility(View.VISIBLE);
            currentMode = MODE_NORMAL_VALUE;
            editCompleteText.setText("编辑");
            // The lower grid gets every unchosen type as a read-only chip that adds the type when
            // tapped. loadTypes then redraws the chosen types in the upper grid.
            toBeSelectGrid.removeAllViews();
            toBeSelectGrid.setMargin(ScreenUtils.dipToPx(10.0F));
            if (toBeSelectGrid != null) {
                if (typeList.size() > 0) {
                    fillTypeGridReadOnly(toBeSelectGrid, typeList);//全部的不能变
                }
            }
            tipsTopText.setText("已选择监控状态");
            tipsBottomText.setText("选择您关注的异动信息");

            selectStatusFlag.setVisibility(View.VISIBLE);
            selectWjsFlag.setVisibility(View.GONE);

            loadTypes();
        }

        if (_id == R.id.text_radar_selectradarwjs) {
            tabStatusIndex = 1;
            tabWjsIndex = 0;
            selectTypeLayout.setVisibility(View.VISIBLE);
            currentMode = MODE_EDIT_WJS;
            editCompleteText.setText("编辑");
            alreadySelectGrid.removeAllViews();
            // In this tab the upper grid shows the chosen wjs entries without delete buttons until
            // the edit text is tapped.
            if (selectedWjs != null) {
                if (selectedWjs.size() > 0) {
                    fillWjsGrid(alreadySelectGrid, selectedWjs, false);
                }
            }

            tipsTopText.setText("监控列表");
            tipsBottomText.setText("选择您关注的文交所");

            selectStatusFlag.setVisibility(View.GONE);
            selectWjsFlag.setVisibility(View.VISIBLE);

            loadWjs();
        }

        if (_id == R.id.text_radar_selectedit_complete) {
            // The first tap in either tab redraws the chosen items with delete buttons and
            // returns. The second tap falls through to the final branch, which closes the panel
            // and reloads.
            if (currentMode == MODE_NORMAL_VALUE) {
                currentMode = MODE_EDIT_TYPE;
                editCompleteText.setText("完成");
                fillTypeGrid(alreadySelectGrid, selectedTypes, true);
                return;
            } else if (currentMode == MODE_EDIT_WJS) {
                editCompleteText.setText("完成");
                currentMode = MODE_EDIT_WJS_DONE;
                fillWjsGrid(alreadySelectGrid, selectedWjs, true);
                return;
            } else if (currentMode == MODE_EDIT_TYPE || currentMode == MODE_EDIT_WJS_DONE) {
                selectTypeLayout.setVisibility(View.GONE);
                editCompleteText.setText("编辑");
                pageNo = FIRST_PAGE;
                listView.doPullRefreshing(false, 0L);
                return;
            }
        }
        if (_id == R.id.img_radar_selectedit_close) {
            selectTypeLayout.setVisibility(View.GONE);
            editCompleteText.setText("编辑");
            pageNo = FIRST_PAGE;
            listView.doPullRefreshing(false, 0L);
        }
        if (_id == R.id.btn_event) {
            // The tap flips the stored setting, starts or stops the popup service to match, and
            // swaps the button icon.
            if (radarPopOn == 0) {
                PrefsUtil.putInt(context.getApplicationContext(), PrefsUtil.RADAR_POP_KEY, 1);
                radarPopOn = 1;

                Intent intent = new Intent(context, RadarPopWindowService.class);
                context.startService(intent);

                Drawable d = context.getResources().getDrawable(R.drawable.img_radar_tanchaung_open);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                eventButton.setCompoundDrawables(null, null, d, null);
            } else {
                PrefsUtil.putInt(context.getApplicationContext(), PrefsUtil.RADAR_POP_KEY, 0);
                radarPopOn = 0;

                Intent intent = new Intent(context, RadarPopWindowService.class);
                context.stopService(intent);

                Drawable d = context.getResources().getDrawable(R.drawable.img_radar_tanchaung_clock);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                eventButton.setCompoundDrawables(null, null, d, null);
            }
        }
    }

    /**
     * Unlike appendProducts, this moves the list to currentPos after notifying the adapter. A null
     * list is ignored.
     */
    void appendProductsAndScroll(List<Product> proList, int currentPos) {
        if (proList != null) {
            for (Product p : proList) {
                adapter.add(p);
            }

            adapter.notifyDataSetChanged();

            listViewInner.setSelection(currentPos);
        }
    }

    /**
     * ProductLoadTask calls this with each loaded page. A null list changes nothing.
     */
    void appendProducts(List<Product> proList) {
        if (proList != null) {
            for (Product p : proList) {
                adapter.add(p);
            }

            adapter.notifyDataSetChanged();
        }
    }

    void loadProducts() {
        // A new task is created on every call, because an AsyncTask instance can execute only
        // once.
        new ProductLoadTask(this).execute();
    }

    /**
     * 获取选择好的异动类型
     */
    void loadTypes() {
        new RadarTypeLoadTask(this).execute();
    }

    void loadWjs() {
        new RadarLoadTask(this).execute();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        //下拉刷新时，重新获取产品数据
        pageNo = FIRST_PAGE;
        radarPopManager.setPageCount(pageNo);
        loadProducts();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: after two pull-ups from a fresh load, pageNo is 3. The refresher and
        // ProductLoadTask both use that page.
        pageNo++;
        radarPopManager.setPageCount(pageNo);
        loadProducts();
    }

    /**
     * * 生成当前类别选中项目
     */
    final void fillTypeGrid(FixGridLayout grid, List<RadarTypeData> allTypes, boolean showCheckBox) {
        grid.removeAllViews();
        if (allTypes != null) {
            for (RadarTypeData type : allTypes) {
                View tip = LayoutInflater.from(context).inflate(R.layout.layout_radarselecttype, null);
                TextView text = (TextView) tip.findViewById(R.id.text_radartype_name);
                text.setSelected(true);

                text.setText(type.getType_name());
                text.setTag(type);
                text.setOnLongClickListener(new DoneLongClickListener(this));
                // Names of up to 4 characters get the short width and longer ones get the long
                // width. The text's minimum is 10 px below the chip's minimum.
                if (type.getType_name().length() <= 4) {
                    tip.setMinimumWidth(itemMinWidthShort);
                    text.setMinimumWidth(itemMinWidthShort - 10);
                    tip.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
                } else {
                    tip.setMinimumWidth(itemMinWidthLong);
                    text.setMinimumWidth(itemMinWidthLong - 10);
                    tip.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
                }

                Button delete = (Button) tip.findViewById(R.id.btn_radar_deleteselct);
                delete.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
                delete.setTag(type);
                delete.setOnClickListener(new RemoveRadarClickListener(this));

                grid.addView(tip);
            }
        }
    }

    void fillTypeGridReadOnly(FixGridLayout grid, List<RadarTypeData> allTypes) {
        grid.removeAllViews();
        if (allTypes != null) {
            for (RadarTypeData type : allTypes) {
                View tip = LayoutInflater.from(context).inflate(R.layout.layout_radarselecttype, null);
                TextView text = (TextView) tip.findViewById(R.id.text_radartype_name);
                text.setText(type.getType_name());
                if (type.getType_name().length() <= 4) {

                    tip.setMinimumWidth(itemMinWidthShort);
                    text.setMinimumWidth(itemMinWidthShort - 10);
                    tip.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
                } else {
                    tip.setMinimumWidth(itemMinWidthLong);
                    text.setMinimumWidth(itemMinWidthLong - 10);
                    tip.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
                }

                text.setTag(type);
                // Tapping a chip in this read-only grid adds that type. No delete button is ever
                // shown here.
                text.setOnClickListener(new AddRadarClickListener(this));

                Button delete = (Button) tip.findViewById(R.id.btn_radar_deleteselct);
                delete.setVisibility(View.GONE);
                grid.addView(tip);
            }
        }
    }


    /**
     * Chips are added in list order. RadarWjsDeselectListener relies on this, because it removes
     * the child at the item's index in selectedWjs.
     */
    final void fillWjsGrid(FixGridLayout grid, List<RadarWJSShortNameData> selectedWjs, boolean showCheckBox) {
        grid.removeAllViews();
        if (selectedWjs != null) {
            for (RadarWJSShortNameData type : selectedWjs) {
                View tip = LayoutInflater.from(context).inflate(R.layout.layout_radarselecttype, null);
                TextView text = (TextView) tip.findViewById(R.id.text_radartype_name);
                text.setBackgroundResource(R.drawable.radar_typeisselected);
                text.setText(type.getSname());
                text.setTag(type);
                text.setOnLongClickListener(new SecondDoneLongClickListener(this));
                if (type.getSname().length() <= 4) {
                    tip.setMinimumWidth(itemMinWidthShort);
                    text.setMinimumWidth(itemMinWidthShort - 10);
                    tip.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
                } else {
                    tip.setMinimumWidth(itemMinWidthLong);
                    text.setMinimumWidth(itemMinWidthLong - 10);
                    tip.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
                }

                Button delete = (Button) tip.findViewById(R.id.btn_radar_deleteselct);
                delete.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
                delete.setTag(type);
                delete.setOnClickListener(new RadarWjsDeselectListener(this));

                grid.addView(tip);
            }
        }
    }

    /**
     * 填充可选择的文交所数据
     */
    final void fillWjsGridReadOnly(FixGridLayout grid, List<RadarWJSShortNameData> wjsList) {
        grid.removeAllViews();
        if (wjsList != null) {
            for (RadarWJSShortNameData type : wjsList) {
                View tip = LayoutInflater.from(context).inflate(R.layout.layout_radarselecttype, null);
                TextView text = (TextView) tip.findViewById(R.id.text_radartype_name);
                text.setText(type.getSname());
                if (type.getSname().length() <= 4) {
                    tip.setMinimumWidth(itemMinWidthShort);
                    text.setMinimumWidth(itemMinWidthShort - 10);
                    tip.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
                } else {
                    tip.setMinimumWidth(itemMinWidthLong);
                    text.setMinimumWidth(itemMinWidthLong - 10);
                    tip.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
                }

                text.setTag(type);
                text.setOnClickListener(new RadarWjsSelectListener(this));

                Button delete = (Button) tip.findViewById(R.id.btn_radar_deleteselct);
                delete.setVisibility(View.GONE);

                grid.addView(tip);
            }
        }
    }
}
