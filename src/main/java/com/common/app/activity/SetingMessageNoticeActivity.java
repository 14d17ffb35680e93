/*
 * Shows a notice settings screen with five on/off switches and two grids for picking announcement
 * items, and allows changes only while a user is logged in. initViews measures grid item widths,
 * wires clicks, loads the current user and the unselected items, then hides the content and starts
 * NoticeSettingLoadTask. Each switch tap flips its status field, swaps its image and starts
 * NoticeSaveTask. The status fields, the two item lists and editState are shared between the click
 * handler and the grid builders. Event 10001 deletes the stored user and clears userInfo, so later
 * taps only show the login toast.
 */
package com.common.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.Logger;
import com.common.app.common.RadarApi;
import com.common.app.common.util.ScreenUtils;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.entity.radar.RadarWJSShortNameData;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.view.FixGridLayout;

import java.util.ArrayList;
import java.util.List;

public class SetingMessageNoticeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as the inflater context when grid items are built.
     */
    Context context = this;
    UserInfo userInfo = null;
    private UserInfoDao userInfoDao = null;
    RadarWJSShortNameDao shortNameDao = null;
    /**
     * The two edit-state values, and editState, which starts in the normal state and is flipped by
     * the edit/complete text.
     */
    private int editStateNormal = 0;
    private int editStateEditing = 1;
    private int editState = this.editStateNormal;
    ScrollView scrollView;
    ImageView imgNewProductYj;
    ImageView imgNewProductJb;
    ImageView imgZixuanProductYdtx;
    ImageView imgAutoNotice;
    ImageView imgGonggaoPush;
    LinearLayout gonggaoPushSelectLayout;
    private TextView editCompleteText;
    FixGridLayout alreadySelectGrid;
    FixGridLayout toBeSelectGrid;
    /**
     * Switch statuses, where 0 shows the closed image and any other value the open one; a tap
     * turns 1 into 0 and any other value into 1.
     */
    int newProductYjStatue;
    int newProductJbStatue;
    int zixuanYdtxStatue;
    int autoNoticeStatue;
    int gonggaoPushStatue;
    String savedEids;
    /**
     * Set from alreadySelectList just before the save that follows an announcement-push toggle.
     */
    String selectedEids;
    /**
     * Both lists start empty so the grid builders never get null, even if the lookup in initViews
     * returns null.
     */
    List<RadarWJSShortNameData> toBeSelectList = new ArrayList();
    List<RadarWJSShortNameData> alreadySelectList = new ArrayList();
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * A 20 dip gap converted to pixels once, used only for the item width formula.
     */
    private int itemSpacing = ScreenUtils.dipToPx(20.0F);
    private int itemWidth = 0;
    private int wideItemWidth = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithLoading(R.layout.activity_settingmesggagenotice, true);
        Logger.log("tag", "SetingMessageNoticeActivity");
        EventBus.getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus().unregister(this);
    }

    /**
     * Code 10001 needs userInfoDao, which is created in initViews, so the event must not arrive
     * before initViews runs; every other code is ignored.
     */
    public void onEvent(BasePostEvent basePostEvent) {
        switch (basePostEvent.eventCode) {
            case 10001:
                this.userInfoDao.deleteCurrent();
                this.userInfo = null;
                return;
            default:
                return;
        }
    }

    @Override
    public void initViews() {
        setAppCommonTitle("提醒设置");
        this.screenWidth = ScreenUtils.getScreenWidth();
        this.screenHeight = ScreenUtils.getScreenHeight();
        // four items per row, separated by three spacings
        this.itemWidth = (this.screenWidth - (this.itemSpacing * 3)) / 4;
        // Long names get one and a half normal widths. For example, on a 1080 px screen with a 60
        // px gap, itemWidth is (1080 - 180) / 4 = 225 and wideItemWidth is 225 + 112 = 337.
        this.wideItemWidth = this.itemWidth + (this.itemWidth / 2);
        this.scrollView = (ScrollView) findViewById(R.id.scrollview_settingmessagenotice);
        this.imgNewProductYj = (ImageView) findViewById(R.id.img_settingmsgnotice_newproduct_yj);
        this.imgNewProductJb = (ImageView) findViewById(R.id.img_settingmsgnotice_newproduct_jb);
        this.imgZixuanProductYdtx = (ImageView) findViewById(R.id.img_settingmsgnotice_zixuanproduct_ydtx);
        this.imgAutoNotice = (ImageView) findViewById(R.id.img_settingmsgnotice_newproduct_autonotice);
        this.imgGonggaoPush = (ImageView) findViewById(R.id.img_settingmsgnotice_gonggaopush);
        this.gonggaoPushSelectLayout = (LinearLayout) findViewById(R.id.line_gonggaopushselect);
        this.editCompleteText = (TextView) findViewById(R.id.text_push_selectedit_complete);
        this.alreadySelectGrid = (FixGridLayout) findViewById(R.id.fixgrid_push_alreadyselect);
        this.toBeSelectGrid = (FixGridLayout) findViewById(R.id.fixgrid_push_tobeselect);
        this.imgNewProductYj.setOnClickListener(this);
        this.imgNewProductJb.setOnClickListener(this);
        this.imgZixuanProductYdtx.setOnClickListener(this);
        this.imgAutoNotice.setOnClickListener(this);
        this.imgGonggaoPush.setOnClickListener(this);
        this.editCompleteText.setOnClickListener(this);
        // The application context is given to both DAOs, so they do not hold this activity.
        this.userInfoDao = new UserInfoDao(getApplicationContext());
        this.shortNameDao = new RadarWJSShortNameDao(getApplicationContext());
        this.userInfo = this.userInfoDao.findCurrent();
        // A null result is replaced by an empty list so the rest of the activity can iterate it;
        // the grid is only filled when the lookup returns a list.
        this.toBeSelectList = this.shortNameDao.findUnselectedInMessageNoticeByType(RadarWJSShortNameData.TYPE_GONGGAO);
        if (this.toBeSelectList != null) {
            showToBeSelectTypes(this.toBeSelectGrid, this.toBeSelectList);
        } else {
            this.toBeSelectList = new ArrayList();
        }
        // The scroll view stays hidden until showContent is called, so the switches are not shown
        // before loadNoticeSettings has been started.
        showLoading();
        loadNoticeSettings();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The content is hidden alongside the base class's loading view, and showContent reverses
        // both.
        this.scrollView.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        super.showContent();
        this.scrollView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initListener() {
    }

    /**
     * Each branch tests the id on its own, but the ids are distinct, so at most one branch acts.
     * Every switch branch checks userInfo first and only toasts when no user is loaded.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_settingmsgnotice_newproduct_yj) {
            if (this.userInfo == null) {
                showCusToast("请您先登录");
            } else {
                int i;
                // Flips the status as a 1/0 toggle, where any value other than 1 becomes 1.
                if (this.newProductYjStatue == 1) {
                    i = 0;
                } else {
                    i = 1;
                }
                this.newProductYjStatue = i;
                setSwitchImage(this.newProductYjStatue, this.imgNewProductYj);
                // A save is started on every toggle, so quick repeated taps start one task per
                // tap.
                saveNoticeSettings(true);
            }
        }
        if (id == R.id.img_settingmsgnotice_newproduct_jb) {
            if (this.userInfo == null) {
                showCusToast("请您先登录");
            } else {
                this.newProductJbStatue = this.newProductJbStatue == 1 ? 0 : 1;
                setSwitchImage(this.newProductJbStatue, this.imgNewProductJb);
                saveNoticeSettings(true);
            }
        }
        if (id == R.id.img_settingmsgnotice_zixuanproduct_ydtx) {
            if (this.userInfo == null) {
                showCusToast("请您先登录");
            } else {
                this.zixuanYdtxStatue = this.zixuanYdtxStatue == 1 ? 0 : 1;
                setSwitchImage(this.zixuanYdtxStatue, this.imgZixuanProductYdtx);
                saveNoticeSettings(true);
            }
        }
        if (id == R.id.img_settingmsgnotice_newproduct_autonotice) {
            if (this.userInfo == null) {
                showCusToast("请您先登录");
            } else {
                this.autoNoticeStatue = this.autoNoticeStatue == 1 ? 0 : 1;
                setSwitchImage(this.autoNoticeStatue, this.imgAutoNotice);
                saveNoticeSettings(true);
            }
        }
        if (id == R.id.img_settingmsgnotice_gonggaopush) {
            if (this.userInfo == null) {
                showCusToast("请您先登录");
            } else {
                this.gonggaoPushStatue = this.gonggaoPushStatue == 1 ? 0 : 1;
                setSwitchImage(this.gonggaoPushStatue, this.imgGonggaoPush);
                // The selected ids are joined again before saving, so the save sees the grid's
                // current selection.
                this.selectedEids = RadarApi.joinEids(this.alreadySelectList);
                saveNoticeSettings(true);
                // The item picker is shown only while announcement push is on.
                if (this.gonggaoPushStatue == 1) {
                    this.gonggaoPushSelectLayout.setVisibility(View.VISIBLE);
                } else {
                    this.gonggaoPushSelectLayout.setVisibility(View.GONE);
                }
            }
        }
        // Every tap other than the edit/complete text ends here.
        if (id != R.id.text_push_selectedit_complete) {
            return;
        }
        if (this.userInfo == null) {
            showCusToast("请您先登录");
        } else if (this.editState == this.editStateNormal) {
            this.editCompleteText.setText("完成");
            this.editState = this.editStateEditing;
            showSelectedTypes(this.alreadySelectGrid, this.alreadySelectList, true);
        } else if (this.editState == this.editStateEditing) {
            this.editCompleteText.setText("编辑");
            this.editState = this.editStateNormal;
            showSelectedTypes(this.alreadySelectGrid, this.alreadySelectList, false);
        }
    }

    void loadNoticeSettings() {
        // A new task object is made on every call.
        new NoticeSettingLoadTask(this).execute(new Void[0]);
    }

    void saveNoticeSettings(boolean z) {
        new NoticeSaveTask(this, z).execute(new Void[0]);
    }

    /**
     * Only 0 maps to the closed drawable; 1 or any other value shows the open one.
     */
    void setSwitchImage(int statue, ImageView currentImg) {
        if (statue == 0) {
            currentImg.setImageResource(R.drawable.img_radar_tanchaung_clock);
        } else {
            currentImg.setImageResource(R.drawable.img_radar_tanchaung_open);
        }
    }

    void loadRadarList() {
        new RadarListLoadTask(this).execute(new Void[0]);
    }

    /**
     * Rebuilds the selected grid from scratch, one inflated item per entry in list order, each
     * tagged with its data on both the name and the cancel button so the listeners can find the
     * entry. Names get a long-click listener. The cancel button always gets its listener but is
     * only visible when isShowCancel is true.
     */
    final void showSelectedTypes(FixGridLayout alreadySelectTypeGrid, List<RadarWJSShortNameData> items, boolean isShowCancel) {
        alreadySelectTypeGrid.removeAllViews();
        for (RadarWJSShortNameData data : items) {
            // Inflating with a null parent drops the layout root's XML layout params, so the
            // minimum sizes set below fix the item size.
            View item = LayoutInflater.from(this.context).inflate(R.layout.layout_radarselecttype, null);
            TextView name = (TextView) item.findViewById(R.id.text_radartype_name);
            name.setBackgroundResource(R.drawable.radar_typeisselected);
            name.setText(data.getSname());
            name.setTag(data);
            name.setOnLongClickListener(new NoticeLongClickListener(this));
            // Names of up to four characters use itemWidth and longer ones use wideItemWidth; for
            // example a five-character name gets the wide width. The text view is kept 10 px
            // narrower than its item.
            if (data.getSname().length() <= 4) {
                item.setMinimumWidth(this.itemWidth);
                name.setMinimumWidth(this.itemWidth - 10);
                item.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
            } else {
                item.setMinimumWidth(this.wideItemWidth);
                name.setMinimumWidth(this.wideItemWidth - 10);
                item.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
            }
            Button btnCancel = (Button) item.findViewById(R.id.btn_radar_deleteselct);
            if (isShowCancel) {
                btnCancel.setVisibility(View.VISIBLE);
            } else {
                btnCancel.setVisibility(View.GONE);
            }
            btnCancel.setTag(data);
            btnCancel.setOnClickListener(new RemoveTagClickListener(this));
            alreadySelectTypeGrid.addView(item);
        }
    }

    /**
     * Builds the unselected grid with the same width rule as the selected grid, but keeps the
     * layout's default background, makes a tap on the name add the item, and always hides the
     * delete button.
     */
    void showToBeSelectTypes(FixGridLayout toBeSelectTypeGrid, List<RadarWJSShortNameData> items) {
        toBeSelectTypeGrid.removeAllViews();
        for (RadarWJSShortNameData data : items) {
            View item = LayoutInflater.from(this.context).inflate(R.layout.layout_radarselecttype, null);
            TextView name = (TextView) item.findViewById(R.id.text_radartype_name);
            name.setText(data.getSname());
            if (data.getSname().length() <= 4) {
                item.setMinimumWidth(this.itemWidth);
                name.setMinimumWidth(this.itemWidth - 10);
                item.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
            } else {
                item.setMinimumWidth(this.wideItemWidth);
                name.setMinimumWidth(this.wideItemWidth - 10);
                item.setMinimumHeight((int) getResources().getDimension(R.dimen.fix_grid_item_height));
            }
            name.setTag(data);
            name.setOnClickListener(new AddTagClickListener(this));
            // The delete button is looked up again here only to hide it, since unselected items
            // cannot be removed.
            item.findViewById(R.id.btn_radar_deleteselct).setVisibility(View.GONE);
            toBeSelectTypeGrid.addView(item);
        }
    }
}
