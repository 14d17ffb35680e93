/*
 * Goes through the settings screen and its entries. It checks that each entry opens its screen,
 * with message notices gated on a logged-in member, and that the cache size is shown and cleared
 * across the image loader's disk cache and the app cache folder. It also covers the update check
 * with its one-second throttle, the share popup that dims the window, and the refresh-interval
 * bars whose saved values drive ProductRefresher. Results are observed through toasts, started
 * intents, files on disk and PrefsUtil, the same store the refreshers read.
 */
package com.common.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.AboutUsAct;
import com.common.app.activity.HangQingRefreshSettingAct;
import com.common.app.activity.LoginActivity;
import com.common.app.activity.MZSMAct;
import com.common.app.activity.SetingMessageNoticeActivity;
import com.common.app.activity.SettingActivity;
import com.common.app.common.ProductRefresher;
import com.common.app.common.UserApi;
import com.common.app.common.util.PrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The settings screen and its entries. */
public class SettingsTest extends AccountTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        SettingActivity settings = open(SettingActivity.class, null);
        assertEquals("点击图片登陆", text(settings, R.id.text_login_statue));
        click(settings, R.id.ll_setting_aboutus);
        assertEquals("关于我们", text(openNext(AboutUsAct.class), R.id.appCommonTitle_tv));
        click(settings, R.id.img_mzsm);
        openNext(MZSMAct.class);

        // The notice settings need a member.
        click(settings, R.id.ll_setting_messagenotice);
        // Without a member, the row shows a toast and starts the login screen; after UserApi logs
        // the seeded member in, the same row opens the notice settings.
        assertEquals("您没有登录，请先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        UserApi.loginByPhoneResponse(app, PHONE, PASSWORD);
        click(settings, R.id.ll_setting_messagenotice);
        assertEquals(SetingMessageNoticeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "face.png");
        cached.getParentFile().mkdirs();
        // Three MiB of zeros in the image cache plus one KiB in the app cache make the shown size
        // begin with 3.
        Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
        // A splash image, saved beside the image loader's folder.
        File splash = new File(app.getCacheDir(), "splash.jpg");
        Files.write(splash.toPath(), new byte[1024]);
        SettingActivity settings = open(SettingActivity.class, null);
        assertTrue(text(settings, R.id.text_setting_cachecount).startsWith("3"));

        click(settings, R.id.ll_clearcache);
        // Clearing removes the files from both folders, and the label drops to 0M.
        assertEquals("0M", text(settings, R.id.text_setting_cachecount));
        assertFalse(cached.exists());
        assertFalse(splash.exists());
    }

    @Test
    public void updateCheckShowsTheAnswerAndIsThrottledForASecond() {
        SettingActivity settings = open(SettingActivity.class, null);
        click(settings, R.id.rela_update);
        waitForToast("已经是最新版本！");
        click(settings, R.id.rela_update);
        // A second click right after the first is refused by the throttle, without waiting for the
        // server.
        assertEquals("操作过于频繁,请稍后再试", lastToast());

        // After a second of scheduler time the button works again. The toast count taken before
        // the click tells the new toast apart from the earlier one with the same text.
        advance(1000);
        int shown = ShadowToast.shownToastCount();
        click(settings, R.id.rela_update);
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("已经是最新版本！", lastToast());
    }

    @Test
    public void theAppIsSharedThroughThePopup() {
        SettingActivity settings = open(SettingActivity.class, null);
        click(settings, R.id.ll_shareapp);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Showing the popup dims the activity window to half alpha, and dismissing it restores 1.
        assertEquals(0.5f, settings.getWindow().getAttributes().alpha, 0f);

        // No WeChat client on this device.
        popup.getContentView().findViewById(R.id.btn_wechat_share).performClick();
        assertEquals("没有安装微信客户端", lastToast());
        assertFalse(popup.isShowing());
        assertEquals(1f, settings.getWindow().getAttributes().alpha, 0f);

        click(settings, R.id.ll_shareapp);
        popup.getContentView().findViewById(R.id.btn_sina_share).performClick();
        // The leading space belongs to the expected toast text.
        waitForToast(" 分享成功");
        assertFalse(popup.isShowing());
    }

    /** Each bar's seconds, saved on finger-up under the key that the refreshers read. */
    @Test
    public void refreshIntervalsAreSavedWhereTheRefreshersReadThem() {
        SettingActivity settings = open(SettingActivity.class, null);
        click(settings, R.id.ll_refreshtime);
        HangQingRefreshSettingAct act = openNext(HangQingRefreshSettingAct.class);
        // Before any change, wifi_1 shows 5 s and 2g_2 shows 60 s, which matches a progress of 0
        // under the offsets below.
        assertEquals("5秒", text(act, R.id.txt_wifi_1));
        assertEquals("60秒", text(act, R.id.txt_2g_2));

        int[] bars = {R.id.seekbar_2g_1, R.id.seekbar_2g_2, R.id.seekbar_2g_3, R.id.seekbar_2g_4,
                R.id.seekbar_wifi_1, R.id.seekbar_wifi_2, R.id.seekbar_wifi_3, R.id.seekbar_wifi_4};
        // Seconds are progress plus an offset: bars 1 and 4 add 5, and bars 2 and 3 add 60. So 2G
        // bar 1 at progress 15 shows 20 s, and wifi bar 3 at 90 shows 150 s.
        int[] progress = {15, 20, 30, 40, 5, 60, 90, 55};
        for (int i = 0; i < bars.length; i++) {
            SeekBar bar = act.findViewById(bars[i]);
            bar.setProgress(progress[i]);
            // Calling onStopTrackingTouch after setProgress acts as lifting the finger, which is
            // when the value is stored.
            act.onStopTrackingTouch(bar);
        }
        assertEquals("20秒", text(act, R.id.txt_2g_1));
        assertEquals("150秒", text(act, R.id.txt_wifi_3));

        // Keys are in bar order, so the 2G bars map to the four mobile keys and the wifi bars to
        // the four wifi keys. For instance, wifi bar 1 is read under USER_PRODUCT_WIFI, and 2G bar
        // 1 under LIST_PRODUCT_MOBILE.
        String[] readers = {PrefsUtil.LIST_PRODUCT_MOBILE, PrefsUtil.HOME_MOBILE, PrefsUtil.DETAIL_MOBILE,
                PrefsUtil.KEY_INTERVAL_MOBILE, PrefsUtil.USER_PRODUCT_WIFI, PrefsUtil.HOME_WIFI, PrefsUtil.DETAIL_WIFI,
                PrefsUtil.KEY_INTERVAL_WIFI};
        int[] seconds = {20, 80, 90, 45, 10, 120, 150, 60};
        for (int i = 0; i < readers.length; i++) {
            assertEquals(readers[i], seconds[i], PrefsUtil.getInterval(app, readers[i]));
        }
        // The product refresher takes the value of the network in use.
        ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Millis are the saved seconds times 1000. On wifi, detail at 150 s gives 150000; on
        // mobile, detail at 90 s gives 90000, and the user list at 20 s gives 20000.
        assertEquals(150000, ProductRefresher.getDetailRefreshMillis(app));
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(90000, ProductRefresher.getDetailRefreshMillis(app));
        assertEquals(20000, ProductRefresher.getUserRefreshMillis(app));

        // Shown again as saved when the screen is opened anew.
        click(settings, R.id.ll_refreshtime);
        HangQingRefreshSettingAct again = openNext(HangQingRefreshSettingAct.class);
        assertEquals("120秒", text(again, R.id.txt_wifi_2));
        // The reopened bar shows progress 60, which the offset of 60 turns back into the saved 120
        // s.
        assertEquals(60, ((SeekBar) again.findViewById(R.id.seekbar_wifi_2)).getProgress());
    }
}
