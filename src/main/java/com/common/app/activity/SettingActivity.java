/*
 * Runs the settings hub: it shows the login name and avatar, the total cache size, links to other
 * screens, a share popup, a rate-limited update check and cache clearing. userInfo is reloaded
 * from UserInfoDao in every onResume and cleared by event 10001, and showUserInfo draws whatever
 * it holds. initViews puts a new ShareTools into the static shareTools field, which the Weibo
 * callback and the share buttons read; onDestroy clears that field only while it still holds this
 * activity's own instance. The popup dims the window while it shows, and every path that dismisses
 * it from this class restores full alpha.
 */
package com.common.app.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.app.R;
import com.common.app.common.ShareTools;
import com.common.app.common.WeiboTokenStore;
import com.common.app.common.util.FileUtils;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.imageloader.ImageOptions;
import com.common.app.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so other code can reach the current ShareTools; it can be null after onDestroy,
     * which is why most share buttons check it.
     */
    public static ShareTools shareTools;
    /**
     * Kept so onDestroy can tell whether the static field still holds this activity's instance.
     */
    private ShareTools ownShareTools;
    CircleImageView userIconImg;
    TextView loginStatueText;
    RelativeLayout messageNoticeLayout;
    RelativeLayout feedbackLayout;
    RelativeLayout aboutUsLayout;
    RelativeLayout updateLayout;
    RelativeLayout shareAppLayout;
    RelativeLayout clearCacheLayout;
    TextView cacheCountText;
    RelativeLayout refreshTimeLayout;
    AuthInfo authInfo;
    SsoHandler ssoHandler;
    ImageLoader imageLoader;
    SettingActivity settingActivity;
    private View sharePopupView;
    private PopupWindow sharePopup;
    private LinearLayout settingLayout;
    private Button pyqShareBtn;
    private Button wechatShareBtn;
    private Button qqShareBtn;
    private Button otherShareBtn;
    private Button sinaShareBtn;
    private TextView cancelShareText;
    private Oauth2AccessToken accessToken;
    private UserInfo userInfo = null;
    private UserInfoDao userInfoDao = null;

    /**
     * Handles the Weibo authorization result. A valid parsed token is stored and then shared
     * through the static shareTools. Errors and cancels only show a toast.
     */
    class WeiboAuthCallback implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            SettingActivity.this.accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (SettingActivity.this.accessToken.isSessionValid()) {
                WeiboTokenStore.saveToken(SettingActivity.this, SettingActivity.this.accessToken);
                SettingActivity.shareTools.doShareToWeibo("");
                return;
            }
            values.getString("code", "");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(SettingActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(SettingActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    }

    // 1 while an update check may be started, reset by the handler after a delay
    int updateEnabled = 1;
    /**
     * Update taps are rate-limited through this handler, with the delay set in onClick.
     */
    private Handler handler = new SettingHandler(this);
    UMShareListener umShareListener = new ShareResultListener(this);
    private ShareBoardlistener shareBoardListener = new ShareBoardClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Kept as the Context for the Intents built in onClick.
        this.settingActivity = this;
        this.imageLoader = ImageLoader.getInstance();
        EventBus.getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getEventBus().unregister(this);
        // A newer SettingActivity may already have replaced the static field, and comparing with
        // the own instance keeps its ShareTools from being wiped.
        if (shareTools == this.ownShareTools) {
            shareTools = null;
        }
    }

    public void onEvent(BasePostEvent basePostEvent) {
        switch (basePostEvent.eventCode) {
            case 10001:
                this.userInfoDao.deleteCurrent();
                this.userInfo = null;
                // The header is redrawn at once so it shows the logged-out state.
                showUserInfo();
                return;
            default:
                return;
        }
    }

    @Override
    public void initViews() {
        setAppCommonTitle("设置");
        // onResume and onEvent both read this DAO, so it has to exist before either runs.
        this.userInfoDao = new UserInfoDao(getApplicationContext());
        this.userIconImg = (CircleImageView) findViewById(R.id.img_setting_usericon);
        this.userIconImg.setOnClickListener(this);
        this.loginStatueText = (TextView) findViewById(R.id.text_login_statue);
        this.messageNoticeLayout = (RelativeLayout) findViewById(R.id.ll_setting_messagenotice);
        this.feedbackLayout = (RelativeLayout) findViewById(R.id.ll_setting_fendback);
        this.aboutUsLayout = (RelativeLayout) findViewById(R.id.ll_setting_aboutus);
        this.updateLayout = (RelativeLayout) findViewById(R.id.rela_update);
        this.shareAppLayout = (RelativeLayout) findViewById(R.id.ll_shareapp);
        this.clearCacheLayout = (RelativeLayout) findViewById(R.id.ll_clearcache);
        this.cacheCountText = (TextView) findViewById(R.id.text_setting_cachecount);
        // The size label adds up the external-preferred cache dir, the app cache dir and, only if
        // it exists, the image loader's disk cache dir. It is computed once here and not again
        // when the screen resumes.
        ArrayList<File> cacheFiles = new ArrayList();
        cacheFiles.add(FileUtils.getCacheDirPreferExternal());
        cacheFiles.add(getApplicationContext().getCacheDir());
        File diskDir = ImageLoader.getInstance().getDiskCache().getDirectory();
        if (diskDir != null && diskDir.exists()) {
            cacheFiles.add(diskDir);
            Log.e("tag", diskDir.getAbsolutePath() + "缓存路径");
        }
        this.cacheCountText.setText(FileUtils.getFileListSizeText(cacheFiles));
        this.refreshTimeLayout = (RelativeLayout) findViewById(R.id.ll_refreshtime);
        this.messageNoticeLayout.setOnClickListener(this);
        this.feedbackLayout.setOnClickListener(this);
        this.aboutUsLayout.setOnClickListener(this);
        this.updateLayout.setOnClickListener(this);
        this.shareAppLayout.setOnClickListener(this);
        this.clearCacheLayout.setOnClickListener(this);
        this.refreshTimeLayout.setOnClickListener(this);
        findViewById(R.id.img_mzsm).setOnClickListener(this);
        this.settingLayout = (LinearLayout) findViewById(R.id.line_setting);
        // The same instance goes into the static field and ownShareTools, which is what the
        // onDestroy comparison relies on.
        shareTools = this.ownShareTools = new ShareTools(this, null);
        this.sharePopupView = LayoutInflater.from(this).inflate(R.layout.layout_app_share_popup, null);
        this.pyqShareBtn = (Button) this.sharePopupView.findViewById(R.id.btn_pyq_share);
        this.wechatShareBtn = (Button) this.sharePopupView.findViewById(R.id.btn_wechat_share);
        this.qqShareBtn = (Button) this.sharePopupView.findViewById(R.id.btn_qq_share);
        this.sinaShareBtn = (Button) this.sharePopupView.findViewById(R.id.btn_sina_share);
        this.cancelShareText = (TextView) this.sharePopupView.findViewById(R.id.text_cancel_share);
        this.pyqShareBtn.setOnClickListener(this);
        this.wechatShareBtn.setOnClickListener(this);
        this.qqShareBtn.setOnClickListener(this);
        this.sinaShareBtn.setOnClickListener(this);
        this.cancelShareText.setOnClickListener(this);
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, and the popup is focusable so it
        // takes input while open.
        this.sharePopup = new PopupWindow(this.sharePopupView, -1, -2, true);
        // A non-null background lets the popup be dismissed by touching outside it.
        this.sharePopup.setBackgroundDrawable(new BitmapDrawable());
        this.sharePopup.setAnimationStyle(R.style.popup_anim);
        this.sharePopup.setOnDismissListener(new PopupDismissListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the user again on each resume means coming back from login or the user center
        // shows the current account.
        this.userInfo = this.userInfoDao.findCurrent();
        showUserInfo();
    }

    /**
     * With no user, the prompt text changes and the icon shows the default drawable. An empty
     * face uses the default drawable; otherwise the face is loaded with the default passed to
     * ImageOptions.create.
     */
    public void showUserInfo() {
        if (this.userInfo != null) {
            this.loginStatueText.setText(this.userInfo.getUname());
            if (TextUtils.isEmpty(this.userInfo.getFace())) {
                this.userIconImg.setImageResource(R.drawable.img_setting_icondefault);
                return;
            } else {
                ImageLoader.getInstance().displayImage(this.userInfo.getFace(), this.userIconImg, ImageOptions.create(this, R.drawable.img_setting_icondefault));
                return;
            }
        }
        this.loginStatueText.setText("点击图片登陆");
        // Cancelling any pending image load stops a late download from replacing the default icon
        // after logout.
        ImageLoader.getInstance().cancelDisplayTask(this.userIconImg);
        this.userIconImg.setImageResource(R.drawable.img_setting_icondefault);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_setting_usericon:
                if (this.userInfo != null) {
                    intent = new Intent(this.settingActivity, UserCentralAct.class);
                    intent.putExtra("userInfo", this.userInfo);
                    this.settingActivity.startActivity(intent);
                    return;
                }
                intent = new Intent(this.settingActivity, LoginActivity.class);
                this.settingActivity.startActivity(intent);
                return;
            case R.id.ll_setting_messagenotice:
                // Checks the stored user through a new DAO rather than the userInfo field, and
                // sends users who are not logged in to LoginActivity after a toast.
                if (new UserInfoDao(this.settingActivity).hasUser()) {
                    startActivity(new Intent(this.settingActivity, SetingMessageNoticeActivity.class));
                    return;
                } else {
                    showCusToast("您没有登录，请先登录");
                    startActivity(new Intent(this.settingActivity, LoginActivity.class));
                    return;
                }
            case R.id.ll_setting_fendback:
                intent = new Intent(this.settingActivity, FeedBackAct.class);
                this.settingActivity.startActivity(intent);
                return;
            case R.id.ll_setting_aboutus:
                startActivity(new Intent(this.settingActivity, AboutUsAct.class));
                return;
            case R.id.rela_update:
                // With updateEnabled at 1, the tap starts a check, sets it to 0 and posts message
                // 0 one second later. Any tap before that gets the "too frequent" toast instead.
                if (this.updateEnabled == 1) {
                    this.updateEnabled = 0;
                    checkUpdate();
                    this.handler.sendEmptyMessageDelayed(0, 1000L);
                    return;
                }
                showCusToast("操作过于频繁,请稍后再试");
                return;
            case R.id.ll_shareapp:
                // The window is dimmed to half while the popup shows, and each share button and
                // cancel set it back to 1.0.
                this.sharePopup.showAtLocation(this.settingLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                setWindowAlpha(0.5f);
                return;
            case R.id.ll_clearcache:
                // Clears the image loader's disk and memory caches, then deletes the external
                // cache dir and the app cache dir with their contents. The label is set to "0M"
                // without measuring again.
                ImageLoader.getInstance().getDiskCache().clear();
                ImageLoader.getInstance().getMemoryCache().clear();
                FileUtils.deleteRecursively(FileUtils.getCacheDirPreferExternal());
                FileUtils.deleteRecursively(getApplicationContext().getCacheDir());
                this.cacheCountText.setText("0M");
                return;
            case R.id.img_mzsm:
                startActivity(new Intent(this.settingActivity, MZSMAct.class));
                return;
            case R.id.ll_refreshtime:
                intent = new Intent(this.settingActivity, HangQingRefreshSettingAct.class);
                this.settingActivity.startActivity(intent);
                return;
            case R.id.btn_pyq_share:
                // Each share sends empty text arguments, then closes the popup and restores the
                // window alpha; nothing happens if shareTools is null.
                if (shareTools != null) {
                    shareTools.shareUmengToWeiXinCircle("", "");
                    this.sharePopup.dismiss();
                    setWindowAlpha(1.0f);
                    return;
                }
                return;
            case R.id.btn_wechat_share:
                if (shareTools != null) {
                    shareTools.shareUmengToWeiXin("", "");
                    this.sharePopup.dismiss();
                    setWindowAlpha(1.0f);
                    return;
                }
                return;
            case R.id.btn_qq_share:
                if (shareTools != null) {
                    shareTools.shareUmengToQQ("");
                    this.sharePopup.dismiss();
                    setWindowAlpha(1.0f);
                    return;
                }
                return;
            case R.id.btn_sina_share:
                shareTools.shareUmengToSina("");
                this.sharePopup.dismiss();
                setWindowAlpha(1.0f);
                return;
            // Cancel only closes the popup and undims the window.
            case R.id.text_cancel_share:
                this.sharePopup.dismiss();
                setWindowAlpha(1.0f);
                return;
            default:
                return;
        }
    }

    void checkUpdate() {
        // Auto popup is turned off and the listener set before update, so the result reaches
        // UpdateListener instead of the library's own dialog.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UpdateListener(this));
        UmengUpdateAgent.update(this.settingActivity);
    }

    /**
     * Changes the alpha on the window's attributes and applies them again, so 0.5 dims the whole
     * activity and 1.0 restores it.
     */
    public void setWindowAlpha(float ap) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = ap;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results that return to this activity are passed on to UMShareAPI so it can finish
        // its share or login flows.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
