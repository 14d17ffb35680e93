/*
 * Hosts the subscription screen: a two-page pager holding the calendar and notice fragments, tab
 * headers, a title filter button and an edit panel for choosing filter names. Filters already
 * chosen come from the local store in onCreateView and are drawn as chips with optional delete
 * buttons; unselected ones are loaded by LoadFiltersTask into a second, read-only grid. When the
 * panel is closed or editing finishes, the chosen names are joined and broadcast under "filterIDs"
 * with the action of whichever tab is current. The pager's touch flag follows whether a user is
 * stored, checked on create, on each display and on event code 10001. Event-bus registration
 * happens in onCreateView and is undone in onDestroy.
 */
package com.common.app.fragment.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.activity.LoginActivity;
import com.common.app.common.Logger;
import com.common.app.common.RadarApi;
import com.common.app.common.util.PrefsUtil;
import com.common.app.common.util.ScreenUtils;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.radar.RadarWJSShortNameData;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.fragment.BaseFragment;
import com.common.app.view.FixGridLayout;
import com.common.app.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class SubscribeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Set to the host activity in onCreateView; the helper tasks and the broadcasts use it, so it
     * is null before then.
     */
    Context context;
    private TextView titleView;
    private Button filterButton;
    private TextView selectCalendarView, selectNoticeView;
    private View calendarFlagView, noticeFlagView;
    private MyViewPager viewPager;
    private View editView;
    TextView completeView;
    private ImageView closeView;
    /**
     * alreadySelectedGrid shows filterList, with delete buttons only in edit mode;
     * toBeSelectedGrid shows unselectedFilters.
     */
    FixGridLayout alreadySelectedGrid, toBeSelectedGrid;
    /**
     * Built in onCreateView from the application context; LoadFiltersTask reads it on its worker
     * thread.
     */
    RadarWJSShortNameDao filterStore = null;

    /**
     * 0 is the calendar page, 1 the notice page; it decides which action the filter broadcast
     * uses.
     */
    private int currentTab = 0;//当前tab

    /**
     * Cleared and refilled by LoadFiltersTask.handleFilters.
     */
    List<RadarWJSShortNameData> unselectedFilters = new ArrayList<RadarWJSShortNameData>();
    /**
     * The chosen filters; reloaded from the store in onCreateView and joined into the broadcast
     * extra.
     */
    List<RadarWJSShortNameData> filterList = new ArrayList<RadarWJSShortNameData>();

    private int screenWidth = 0; //屏幕宽度
    private int screenHeight = 0; //屏幕高度
    private int gridSpacing = ScreenUtils.dipToPx(20.0F);//表格横向，纵向间隔
    private int itemWidth = 0;//表格正常宽度
    private int wideItemWidth = 0;//表格宽宽度
    /**
     * Kept so the title buttons can be rebuilt later from onEvent and onFragmentVisible.
     */
    View rootView = null;

    /**
     * editMode switches between modeNormal and modeEdit on the complete button; closing the panel
     * resets it to modeNormal.
     */
    private int modeNormal = 0;
    int modeEdit = 1;
    int editMode = modeNormal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_subscribe, null);

        context = getActivity();
        filterStore = new RadarWJSShortNameDao(context.getApplicationContext());//筛选
        initViews(rootView);

        screenWidth = ScreenUtils.getScreenWidth();
        screenHeight = ScreenUtils.getScreenHeight();
        // Four columns share the width minus three gaps, e.g. 1080 px with 60 px gaps gives (1080
        // - 180) / 4 = 225, and the wide cell is then 225 + 112 = 337.
        itemWidth = (screenWidth - gridSpacing * 3) / 4;//每个小格子的宽度，4列
        wideItemWidth = itemWidth + itemWidth / 2;//加个筛选的宽度是普通宽度的1.5倍

        //查询之前用户选中的数据
        filterList = filterStore.findSelectedInSubscribeByType(RadarWJSShortNameData.TYPE_OTHER);
        Logger.log("radarWJSDataListSelected", "radarWJSDataListSelected====" + filterList.size());

        // Paired with unregister in onDestroy; onEvent receives bus events while registered.
        EventBus.getEventBus().register(this);
        //图文说明
        showNavHelp();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus().unregister(this);
    }

    /**
     * Only code 10001 is handled: the stored current user is deleted, the pager's touch flag is
     * set by whether a user still remains, and the title buttons are rebuilt.
     */
    public void onEvent(BasePostEvent event) {
        switch (event.eventCode) {
            case 10001:
                new UserInfoDao(getActivity()).deleteCurrent();
                if (new UserInfoDao(getActivity()).hasUser()) {
                    viewPager.setTouchEnabled(true);
                } else {
                    viewPager.setTouchEnabled(false);
                }
                initTitleButton(rootView);
                break;
        }
    }


    /**
     * Wires the title, tab headers, pager, edit panel and grids; it runs before the screen sizes
     * are read in onCreateView.
     */
    private void initViews(View rootView) {
        initTitleButton(rootView);

        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText("申购");

        filterButton = (Button) rootView.findViewById(R.id.btn_event);
        filterButton.setCompoundDrawables(null, null, null, null);
        filterButton.setText("筛选");
        filterButton.setOnClickListener(this);

        selectCalendarView = (TextView) rootView.findViewById(R.id.text__subscribe_selectcaleadar);
        selectCalendarView.setOnClickListener(this);
        calendarFlagView = rootView.findViewById(R.id.view_selectcaleadarflag);

        selectNoticeView = (TextView) rootView.findViewById(R.id.text_subscribe_selectnotice);
        selectNoticeView.setOnClickListener(this);
        noticeFlagView = rootView.findViewById(R.id.view_selectnoticeflag);

        viewPager = (MyViewPager) rootView.findViewById(R.id.viewpager_subscribe);
        viewPager.setOffscreenPageLimit(0);
        // The child fragment manager makes the page fragments children of this fragment.
        viewPager.setAdapter(new FilterPagerAdapter(getChildFragmentManager()));
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);

        // The pager's touch flag follows whether a user exists; the same check is repeated in
        // onFragmentVisible and onEvent.
        if (new UserInfoDao(getActivity()).hasUser()) {
            viewPager.setTouchEnabled(true);
        } else {
            viewPager.setTouchEnabled(false);
        }

        editView = rootView.findViewById(R.id.editViewSubscr);
        completeView = (TextView) rootView.findViewById(R.id.text_radar_selectedit_complete);
        completeView.setOnClickListener(this);
        closeView = (ImageView) rootView.findViewById(R.id.img_radar_selectedit_close);
        closeView.setOnClickListener(this);

        // The blank area may be absent from the layout; when present, a tap on it closes the panel
        // like the close icon.
        View blankView = rootView.findViewById(R.id.view_radar_select_blank);
        if (blankView != null) {
            blankView.setOnClickListener(this);
        }

        alreadySelectedGrid = (FixGridLayout) rootView.findViewById(R.id.fixgrid_radar_alreadyselect);
        toBeSelectedGrid = (FixGridLayout) rootView.findViewById(R.id.fixgrid_radar_tobeselect);
    }

    /**
     * Shows the activity's help overlay until the preference key has been set, which
     * HelpDismissListener does on tap.
     */
    void showNavHelp() {
        // Returns early when detached, since getActivity would be null.
        if ((!isAdded()) || getActivity() == null) {
            return;
        }
        final View helpView = getActivity().findViewById(R.id.navhelp);

        if (helpView != null) {
            // -1 is the default for an unset key, so the help has not been dismissed yet.
            if (PrefsUtil.getInt(getActivity(), "index_help_sub", -1) == -1) {
                helpView.setVisibility(View.VISIBLE);
                ImageView indexImg = (ImageView) helpView.findViewById(R.id.img_index_navhelp);
                if (indexImg != null) {
                    // If the image fails to load, even with OutOfMemoryError, the overlay is
                    // hidden instead of shown blank.
                    try {
                        indexImg.setImageResource(R.drawable.img_help_sub);
                    } catch (Exception ex) {
                        helpView.setVisibility(View.GONE);
                        ex.printStackTrace();
                    } catch (OutOfMemoryError oome) {
                        oome.printStackTrace();
                        helpView.setVisibility(View.GONE);
                    }
                }

                helpView.setOnClickListener(new HelpDismissListener(this, helpView));
            } else {
                helpView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFragmentVisible(boolean isDisplay) {
        super.onFragmentVisible(isDisplay);
        if (viewPager != null) {
            if (isDisplay) {
                initTitleButton(rootView);
                showNavHelp();
            }
            if (isDisplay) {
                if (new UserInfoDao(getActivity()).hasUser()) {
                    viewPager.setTouchEnabled(true);
                } else {
                    viewPager.setTouchEnabled(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The calendar tab needs no login; the notice tab shows a toast and opens the login screen
        // when no user is stored.
        if (i == R.id.text__subscribe_selectcaleadar) {
            currentTab = 0;
            viewPager.setCurrentItem(0);
            calendarFlagView.setVisibility(View.VISIBLE);
            noticeFlagView.setVisibility(View.GONE);

        } else if (i == R.id.text_subscribe_selectnotice) {
            //判断是否有user
            if (!new UserInfoDao(getActivity()).hasUser()) {
                Toast.makeText(context, "您没有登录，请先登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(context, LoginActivity.class));
            } else {
                currentTab = 1;
                viewPager.setCurrentItem(1);
                calendarFlagView.setVisibility(View.GONE);
                noticeFlagView.setVisibility(View.VISIBLE);
            }

        } else if (i == R.id.btn_event) {
            // Ignored while the panel is already open; each open redraws the chosen chips without
            // delete buttons and starts a fresh filter load.
            if (editView.getVisibility() == View.GONE) {
                editView.setVisibility(View.VISIBLE);
                //加载已有的筛选数据
                alreadySelectedGrid.removeAllViews();
                alreadySelectedGrid.setMargin(ScreenUtils.dipToPx(10.0F));//设置行间距
                if (filterList != null && filterList.size() > 0) {
                    fillGrid(alreadySelectedGrid, filterList, false);
                }
                //加载网络更多的筛选数据
                loadFilters();
            }

        } else if (i == R.id.text_radar_selectedit_complete) {//完成
            // The first press shows delete buttons on the chosen chips; the second leaves edit
            // mode, broadcasts filterList and closes the panel.
            if (editMode == modeNormal) {//进入编辑模式
                completeView.setText("完成");
                fillGrid(alreadySelectedGrid, filterList, true);//刷新编辑界面
                editMode = modeEdit;
            } else {
                editMode = modeNormal;
                completeView.setText("编辑");
                //增加筛选数据并通知刷新
                if (currentTab == 0) {
                    // Tab 0 uses the calendar fragment's action and tab 1 the notice fragment's;
                    // both carry the joined names under "filterIDs".
                    Intent intent = new Intent(SubscribeCalendarFragment.filterAction);
                    intent.putExtra("filterIDs", RadarApi.joinShortNames(filterList));
                    context.sendBroadcast(intent);
                } else if (currentTab == 1) {
                    Intent intent = new Intent(SubscribeNoticeFragment.FILTER_ACTION);
                    intent.putExtra("filterIDs", RadarApi.joinShortNames(filterList));
                    context.sendBroadcast(intent);
                }
                editView.setVisibility(View.GONE);
            }
        } else if (i == R.id.img_radar_selectedit_close || i == R.id.view_radar_select_blank) {
            // Closing by icon or blank area also broadcasts the current filterList, so changes
            // made without pressing complete still reach the page.
            editView.setVisibility(View.GONE);
            editMode = modeNormal;
            completeView.setText("编辑");
            //增加筛选数据并通知刷新
            if (currentTab == 0) {
                Intent intent = new Intent(SubscribeCalendarFragment.filterAction);
                intent.putExtra("filterIDs", RadarApi.joinShortNames(filterList));
                context.sendBroadcast(intent);
            } else if (currentTab == 1) {
                Intent intent = new Intent(SubscribeNoticeFragment.FILTER_ACTION);
                intent.putExtra("filterIDs", RadarApi.joinShortNames(filterList));
                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentTab and the header markers in step when the page changes by swiping as well
        // as by header taps.
        if (position == 0) {
            currentTab = 0;
            viewPager.setCurrentItem(0);
            calendarFlagView.setVisibility(View.VISIBLE);
            noticeFlagView.setVisibility(View.GONE);
            currentTab = 0;
        } else if (position == 1) {
            currentTab = 1;
            viewPager.setCurrentItem(1);
            calendarFlagView.setVisibility(View.GONE);
            noticeFlagView.setVisibility(View.VISIBLE);
            currentTab = 1;
        }
    }

    //加载数据
    void loadFilters() {
        // A new task per call, since an AsyncTask instance can execute only once.
        LoadFiltersTask loadFiltersTask = new LoadFiltersTask(this);
        loadFiltersTask.execute();
    }

    /**
     * Clears the grid and draws each filter as a chip; the filter object is tagged on both the
     * text and the delete button, so the listeners get views carrying their filter.
     */
    void fillGrid(FixGridLayout alreadySelectedGrid, List<RadarWJSShortNameData> list, boolean isEdit) {
        alreadySelectedGrid.removeAllViews();
        if (list != null) {
            for (RadarWJSShortNameData data : list) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_radarselecttype, null);
                TextView textView = (TextView) view.findViewById(R.id.text_radartype_name);
                textView.setBackgroundResource(R.drawable.radar_typeisselected);//设置背景
                textView.setText(data.getSname());
                textView.setTag(data);
                textView.setOnLongClickListener(new DoneLongClickListener(this));//增加取消选中事件
                // Names up to four characters get the normal cell width, longer ones the wide
                // width; the text view is 10 px narrower than its cell.
                if (data.getSname().length() <= 4) {
                    view.setMinimumWidth(itemWidth);
                    textView.setMinimumWidth(itemWidth - 10);
                    view.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
                } else {
                    view.setMinimumWidth(wideItemWidth);
                    textView.setMinimumWidth(wideItemWidth - 10);
                    view.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
                }

                Button deleteBtn = (Button) view.findViewById(R.id.btn_radar_deleteselct);
                deleteBtn.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                deleteBtn.setTag(data);
                deleteBtn.setOnClickListener(new RemoveClickListener(this));
                alreadySelectedGrid.addView(view);
            }
        }
    }

    /**
     * 填充网络数据
     */
    final void fillReadonlyGrid(FixGridLayout grid, List<RadarWJSShortNameData> list) {
        // Same sizing as fillGrid, but the chips keep the layout's default background, never show
        // a delete button, and take an AddClickListener on tap instead of the long-press and
        // delete listeners.
        grid.removeAllViews();
        if (list != null) {
            for (RadarWJSShortNameData data : list) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_radarselecttype, null);
                TextView textView = (TextView) view.findViewById(R.id.text_radartype_name);
                textView.setText(data.getSname());
                if (data.getSname().length() <= 4) {
                    view.setMinimumWidth(itemWidth);
                    textView.setMinimumWidth(itemWidth - 10);
                    view.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
                } else {
                    view.setMinimumWidth(wideItemWidth);
                    textView.setMinimumWidth(wideItemWidth - 10);
                    view.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
                }//设置宽度

                textView.setTag(data);
                textView.setOnClickListener(new AddClickListener(this));

                Button deleteBtn = (Button) view.findViewById(R.id.btn_radar_deleteselct);
                deleteBtn.setVisibility(View.GONE);
                grid.addView(view);
            }
        }
    }

    public class FilterPagerAdapter extends FragmentPagerAdapter {

        /**
         * Caches the two page fragments, so getItem returns the same instance per position unless
         * it is null or detached.
         */
        private Fragment[] fragments = new Fragment[2];//表个数

        public FilterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position must be 0 or 1, matching getCount.
            Fragment fragment = fragments[position];
            if (fragment == null || fragment.isDetached()) {
                switch (position) {
                    case 0:
                        fragments[0] = new SubscribeCalendarFragment();
                        break;
                    case 1:
                        fragments[1] = new SubscribeNoticeFragment();
                        break;
                }
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return 2;
        }

    }
}
