/*
 * Shows the logged-in user's profile (avatar, name, experience and the level derived from it) and
 * offers nickname change, password change, a cloud-sync toggle, avatar picking and sign-out.
 * onCreate creates the UserInfoDao and registers with the app's EventBus, and onDestroy
 * unregisters. initViews uses the UserInfo from the intent for the avatar and hides password
 * change for QQ accounts. onResume reloads the current user from the DAO and refreshes the name,
 * experience and level. The sync flag is kept in PrefsUtil under KEY_SYNC with a default of 1
 * (on), and both the toggle and sign-out read it.
 */
package com.common.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.common.util.PrefsUtil;
import com.common.app.dao.ProductDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.imageloader.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserCentralAct extends BaseActivity implements View.OnClickListener {

    UserCentralAct activity;
    // 头像。
    ImageView avatarView;
    // 用户名。
    TextView usernameView;
    // 用户名2。
    TextView usernameSecondView;
    // 等级。
    TextView numberView;
    // 经验值。
    TextView expView;
    // 距离升级还差多少经验值。
    TextView upgradeView;
    // 修改昵称
    RelativeLayout changeNicknameLayout;
    // 修改密码
    RelativeLayout changePasswordLayout;
    // 同步选择
    ImageView syncIcon;
    // 退出登录
    Button signOutButton;
    // 当前用户信息。
    private UserInfo userInfo = null;
    // 用户存储服务。
    private UserInfoDao userStore = null;

    private int syncSetting = 0; // 同步开关：1 为开启。

    int tempLevel;
    // 当前等级。
    int level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_usercentral);
        activity = this;
        setAppCommonTitle("个人中心");
        userStore = new UserInfoDao(activity);
        EventBus.getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus().unregister(this);
    }

    /**
     * Event code 10001 deletes the stored current user and closes this screen; every other code is
     * ignored.
     */
    public void onEvent(BasePostEvent postEvent) {
        switch (postEvent.eventCode) {
        case 10001:
            userStore.deleteCurrent();
            this.finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void initViews() {
        // The intent must carry userInfo, because it is dereferenced right away for the avatar and
        // the QQ check.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");

        avatarView = (ImageView) findViewById(R.id.img_usercentral_usericon);
        if (!TextUtils.isEmpty(userInfo.getFace())) {
            ImageLoader.getInstance().displayImage(
                    userInfo.getFace(),
                    avatarView,
                    ImageOptions.build(this,
                            R.drawable.img_usercentarl_logo));
        } else {
            avatarView.setImageResource(R.drawable.img_usercentarl_logo);
        }
        usernameView = (TextView) findViewById(R.id.text_usercentral_username);
        usernameSecondView = (TextView) findViewById(R.id.text_usercentral_usernamesecond);
        numberView = (TextView) findViewById(R.id.text_usercentral_number);
        expView = (TextView) findViewById(R.id.text_usercentral_exp_number);
        upgradeView = (TextView) findViewById(R.id.text_usercentral_upgrade_number);
        changeNicknameLayout = (RelativeLayout) findViewById(R.id.rl_changenickname);
        changePasswordLayout = (RelativeLayout) findViewById(R.id.rl_changepassword);
        
        // A getIsFromQQ value of 1 hides the password row; any other value shows it.
        if(userInfo.getIsFromQQ() == 1){
            changePasswordLayout.setVisibility(View.GONE);
        }else {
        	changePasswordLayout.setVisibility(View.VISIBLE);
        }

        signOutButton = (Button) findViewById(R.id.btn_usercentarlact_signout);
        // 同步
        syncIcon = (ImageView) findViewById(R.id.btn_usercentarl_tongbu);
        // With the default of 1, sync counts as on until the preference has been written.
        syncSetting = PrefsUtil.getInt(getApplicationContext(),
                PrefsUtil.KEY_SYNC, 1);
        if (syncSetting == 1) {
            syncIcon.setImageResource(R.drawable.img_radar_tanchaung_open);
        } else {
            syncIcon.setImageResource(R.drawable.img_radar_tanchaung_clock);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes stored while other screens were in front,
        // replacing the copy that came with the intent.
        userInfo = userStore.findCurrent();
        showUserInfo();
    }

    /** 显示用户的基本信息。 **/
    private void showUserInfo() {
        usernameView.setText(userInfo.getUname());
        usernameSecondView.setText(userInfo.getUname());
        expView.setText(userInfo.getExp() + "");
        updateLevel(userInfo.getExp());
    }

    /**
     * 根据当前的经验值显示等级和升级还需的经验值
     */
    public void updateLevel(int userexp) {

        // Thresholds are 10, 20, 30, 60, 120, 240, 480, 960 and 2560, and the view shows the
        // distance to the next one; for example 75 exp gives level 5 with 45 to go, 2560 or more
        // gives level 10 with 0, and negative values fall into level 1.
        if (userexp < 10) {
            level = 1;
            upgradeView.setText(10 - userexp + "");
        } else if (userexp < 20 && userexp >= 10) {
            level = 2;
            upgradeView.setText((20 - userexp) + "");
        } else if (userexp < 30 && userexp >= 20) {
            level = 3;
            upgradeView.setText((30 - userexp) + "");
        } else if (userexp < 60 && userexp >= 30) {
            level = 4;
            upgradeView.setText((60 - userexp) + "");
        } else if (userexp < 120 && userexp >= 60) {
            level = 5;
            upgradeView.setText((120 - userexp) + "");
        } else if (userexp < 240 && userexp >= 120) {
            level = 6;
            upgradeView.setText((240 - userexp) + "");
        } else if (userexp < 480 && userexp >= 240) {
            level = 7;
            upgradeView.setText((480 - userexp) + "");
        } else if (userexp < 960 && userexp >= 480) {
            level = 8;
            upgradeView.setText((960 - userexp) + "");
        } else if (userexp < 2560 && userexp >= 960) {
            level = 9;
            upgradeView.setText((2560 - userexp) + "");
        } else if (userexp >= 2560) {
            level = 10;
            upgradeView.setText("0");
        }

        numberView.setText(level + "");

    }

    @Override
    public void initListener() {
        avatarView.setOnClickListener(this);
        changeNicknameLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
        syncIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Nickname change receives the whole UserInfo, while password change receives only the
        // mid.
        if (id == R.id.rl_changenickname) {
            // 修改昵称。
            Intent intent1 = new Intent(activity, ChangNickNameAct.class);
            intent1.putExtra("userInfo", userInfo);
            startActivity(intent1);
        } else if (id == R.id.rl_changepassword) {
            Intent intent1 = new Intent(activity, ChangeWordAct.class);
            intent1.putExtra("userid", userInfo.getMid());
            startActivity(intent1);
        } else if (id == R.id.btn_usercentarlact_signout) {
            // 退出登录。

            userStore.deleteCurrent();
            
            //把自选的产品清空
            int syncSetting = PrefsUtil.getInt(getApplicationContext(),
                    PrefsUtil.KEY_SYNC, 1);
            // With sync on, every locally saved product is deleted at sign-out; with sync off they
            // are kept.
            if(syncSetting == 1){
            	ProductDao dao = new ProductDao(activity);
            	dao.deleteAll(dao.findAll());
            }

            Intent intent = new Intent(activity, SettingActivity.class);
            // If SettingActivity is already in the task, CLEAR_TOP finishes the activities above
            // it, this screen among them when it was started from there.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            
            // Event 10000 goes to the other subscribers; this class itself reacts only to 10001.
            EventBus.getEventBus().post(
                    new BasePostEvent(10000));
        } else if (id == R.id.btn_usercentarl_tongbu) {
            // 修改同步。
            syncSetting = PrefsUtil.getInt(getApplicationContext(),
                    PrefsUtil.KEY_SYNC, 1);
            // Turning sync off writes 0 and swaps the icon at once; turning it on only opens the
            // mode dialog, and nothing here writes 1 or changes the icon.
            if (syncSetting == 1) {
                PrefsUtil.putInt(getApplicationContext(),
                        PrefsUtil.KEY_SYNC, 0);
                syncIcon.setImageResource(R.drawable.img_radar_tanchaung_clock);
            } else {
                showSyncDialog();
            }
        } else if (id == R.id.img_usercentral_usericon) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            // Opens a system chooser for any image type, using request code 1.
            startActivityForResult(Intent.createChooser(intent, "选择图片"), 1);
        }

    }

    public void showSyncDialog() {
        AlertDialog.Builder builder;
        // The Holo light dialog theme exists only from Honeycomb on, so older devices use the
        // default builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(activity,
                    android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        builder.setIcon(R.drawable.img_setting_aboutus);
        builder.setTitle("同步设置");
        // The positions of these three entries, 0 to 2, are what SyncModeDialogListener receives
        // as the chosen mode.
        final String[] syncModes = { "云端覆盖本地自选", "本地覆盖云端自选", "云端和本地合并" };

        builder.setItems(syncModes, new SyncModeDialogListener(this));
        Dialog dialog = builder.create();
        // Makes the dialog window's own background transparent, so only the themed dialog content
        // is drawn.
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialog.show();
    }
}
