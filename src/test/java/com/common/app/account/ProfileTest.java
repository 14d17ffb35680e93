/*
 * Covers the profile screen opened from the settings avatar once a member is logged in. The tests
 * change the nickname, sign out when the login has expired and close the screens, change the
 * password, and sign out. They also drive the watch-list sync switch with its three merge choices
 * and check the level figures derived from experience. Before every test, logIn creates a fresh
 * member and logs in through UserApi, so UserInfoDao holds that member. The local watch list lives
 * in ProductDao and the switch in PrefsUtil under KEY_SYNC; the server's side is read through
 * server.collections.
 */
package com.common.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.ChangNickNameAct;
import com.common.app.activity.ChangeWordAct;
import com.common.app.activity.LoginActivity;
import com.common.app.activity.SettingActivity;
import com.common.app.activity.UserCentralAct;
import com.common.app.common.UserApi;
import com.common.app.common.util.PrefsUtil;
import com.common.app.dao.ProductDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.entity.market.Product;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The profile screen, nickname, password, sign-out and the watch-list sync switch. */
public class ProfileTest extends AccountTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final UserInfoDao users = new UserInfoDao(app);
    private final ProductDao products = new ProductDao(app);
    /**
     * Set by logIn before every test and reused for server calls and later logins.
     */
    private String phone;

    @Before
    public void logIn() {
        phone = newMember("个人中心用户", "abc123");
        // A getSuccess of 1 is taken as the login having gone through; every later step needs the
        // stored member.
        assertEquals(1, UserApi.loginByPhoneResponse(app, phone, "abc123").getSuccess());
    }

    private UserCentralAct profileFromSettings() {
        SettingActivity settings = open(SettingActivity.class, null);
        // The settings label showing the nickname confirms the login took effect before the avatar
        // is clicked, so the click leads to the profile rather than to the login screen.
        assertEquals("个人中心用户", text(settings, R.id.text_login_statue));
        click(settings, R.id.img_setting_usericon);
        return openNext(UserCentralAct.class);
    }

    private static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the icon's drawable was built from, read through the Robolectric
     * shadow, so tests can compare it with R.drawable values.
     */
    private static int syncIcon(UserCentralAct act) {
        ImageView icon = act.findViewById(R.id.btn_usercentarl_tongbu);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private List<Long> localCids() {
        List<Long> out = new ArrayList<>();
        for (Product p : products.findAll()) {
            out.add(p.getCid());
        }
        return out;
    }

    /**
     * Stores a product with only its cid and a code made from it; for example, 2001 gets the code
     * C2001.
     */
    private void addLocal(long cid) {
        Product p = new Product();
        p.setCid(cid);
        p.setCode("C" + cid);
        products.addOrUpdate(p);
    }

    @Test
    public void profileShowsTheMemberAndTheNicknameIsChanged() {
        UserCentralAct central = profileFromSettings();
        assertEquals("个人中心用户", text(central, R.id.text_usercentral_username));
        // A fresh member shows experience 1, level 1 and 9 still needed: the first level threshold
        // is 10, and 10 − 1 = 9, in line with the level table at the end.
        assertEquals("1", text(central, R.id.text_usercentral_exp_number));
        assertEquals("1", text(central, R.id.text_usercentral_number));
        assertEquals("9", text(central, R.id.text_usercentral_upgrade_number));
        assertEquals(View.VISIBLE, central.findViewById(R.id.rl_changepassword).getVisibility());

        click(central, R.id.rl_changenickname);
        ChangNickNameAct nick = openNext(ChangNickNameAct.class);
        assertEquals("个人中心用户", text(nick, R.id.edit_changenameAct_name));
        // The inputs go in this order: empty, then a name with a space, then a valid name. Each
        // refusal is a toast that leaves the screen open.
        type(nick, R.id.edit_changenameAct_name, "");
        click(nick, R.id.btn_changenameAct_commit);
        assertEquals("昵称不能为空", lastToast());
        type(nick, R.id.edit_changenameAct_name, "a b");
        click(nick, R.id.btn_changenameAct_commit);
        assertEquals("昵称不合法", lastToast());
        type(nick, R.id.edit_changenameAct_name, "新的昵称_2");
        click(nick, R.id.btn_changenameAct_commit);
        waitForToast("修改成功");
        assertTrue(nick.isFinishing());
        assertEquals("新的昵称_2", users.findCurrent().getUname());

        // Resuming the profile is what the test relies on to refresh both name labels from the
        // changed member.
        resume(central);
        assertEquals("新的昵称_2", text(central, R.id.text_usercentral_username));
        assertEquals("新的昵称_2", text(central, R.id.text_usercentral_usernamesecond));
        // The server has it too: the next login answers with it.
        assertEquals("新的昵称_2", UserApi.loginByPhoneResponse(app, phone, "abc123").getData().getUname());
    }

    @Test
    public void anExpiredLoginSignsOutAndClosesTheProfileScreens() {
        UserCentralAct central = profileFromSettings();
        click(central, R.id.rl_changenickname);
        ChangNickNameAct nick = openNext(ChangNickNameAct.class);
        // Expiring the login while the nickname screen is open makes the next change fail. The
        // test then expects both screens to finish and the stored member to be gone.
        server.expireLogin(phone);
        type(nick, R.id.edit_changenameAct_name, "过期以后");
        click(nick, R.id.btn_changenameAct_commit);
        waitUntil(() -> nick.isFinishing() && central.isFinishing());
        assertEquals("修改失败", lastToast());
        assertNull(users.findCurrent());
    }

    @Test
    public void passwordIsChangedWithTheOldOne() {
        UserCentralAct central = profileFromSettings();
        click(central, R.id.rl_changepassword);
        ChangeWordAct change = openNext(ChangeWordAct.class);
        click(change, R.id.btn_changeword_ok);
        assertEquals("旧密码不能为空", lastToast());
        // A wrong old password with valid new fields reaches the server. The refusal clears only
        // the old-password field, so the new fields stay filled for the retry below.
        type(change, R.id.edit_changeword_put, "wrong12");
        type(change, R.id.edit_changeword_putnew, "newpass1");
        type(change, R.id.edit_changeword_putnewagain, "newpass1");
        click(change, R.id.btn_changeword_ok);
        waitForToast("原密码错误");
        assertEquals("", text(change, R.id.edit_changeword_put));

        type(change, R.id.edit_changeword_put, "abc123");
        click(change, R.id.btn_changeword_ok);
        waitForToast("修改成功");
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Logging in with the new password shows the change reached the server.
        assertEquals(1, UserApi.loginByPhoneResponse(app, phone, "newpass1").getSuccess());
    }

    @Test
    public void signOutClearsTheMemberAndTheWatchListOnlyWhenSynced() {
        addLocal(2001);
        // With sync off, signing out keeps the local watch list, so 2001 survives.
        PrefsUtil.putInt(app, PrefsUtil.KEY_SYNC, 0);
        UserCentralAct central = profileFromSettings();
        click(central, R.id.btn_usercentarlact_signout);
        assertNull(users.findCurrent());
        assertEquals(Arrays.asList(2001L), localCids());
        Intent next = nextStarted();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        SettingActivity settings = open(SettingActivity.class, next);
        assertEquals("点击图片登陆", text(settings, R.id.text_login_statue));

        // Logging back in and then resuming settings lets the avatar lead to the profile again.
        UserApi.loginByPhoneResponse(app, phone, "abc123");
        // With sync on, the same sign-out also empties the local list.
        PrefsUtil.putInt(app, PrefsUtil.KEY_SYNC, 1);
        resume(settings);
        click(settings, R.id.img_setting_usericon);
        click(openNext(UserCentralAct.class), R.id.btn_usercentarlact_signout);
        assertNull(users.findCurrent());
        assertTrue(localCids().isEmpty());
    }

    @Test
    public void syncSwitchOffThenOnWithEachOfItsChoices() {
        UserInfo user = users.findCurrent();
        UserApi.subscribeCollection(app, user, "2001");
        addLocal(2002);
        UserCentralAct central = profileFromSettings();
        assertEquals(R.drawable.img_radar_tanchaung_open, syncIcon(central));

        click(central, R.id.btn_usercentarl_tongbu);
        // The default of 1 differs from the expected 0, so the assert only passes if the switch
        // actually wrote 0. The later read uses 0 as its default for the same reason.
        assertEquals(0, PrefsUtil.getInt(app, PrefsUtil.KEY_SYNC, 1));
        assertEquals(R.drawable.img_radar_tanchaung_clock, syncIcon(central));

        // 云端覆盖本地自选: the local list becomes the member's.
        click(central, R.id.btn_usercentarl_tongbu);
        // Turning the switch back on opens a three-item dialog. Item 0 replaces the local list
        // with the server's, so the local 2002 is dropped and only 2001 remains.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, PrefsUtil.getInt(app, PrefsUtil.KEY_SYNC, 0));
        assertEquals(R.drawable.img_radar_tanchaung_open, syncIcon(central));
        waitUntil(() -> localCids().equals(Arrays.asList(2001L)));

        // 本地覆盖云端自选: the member's list becomes the local one.
        products.deleteAll(products.findAll());
        addLocal(2008);
        // Two clicks are needed: the first turns the switch off, and the second turns it on and
        // opens the dialog again.
        click(central, R.id.btn_usercentarl_tongbu);
        click(central, R.id.btn_usercentarl_tongbu);
        // Item 1 pushes the local list up, so the server ends with only 2008, and the choice is
        // saved as SYNC_PRIORITY_CLIENT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitUntil(() -> server.collections(phone).equals(localCids()));
        assertEquals(PrefsUtil.SYNC_PRIORITY_CLIENT, PrefsUtil.getInt(app, PrefsUtil.SYNC_PRIORITY, -1));

        // 云端和本地合并: both lists joined on both sides.
        UserApi.subscribeCollection(app, user, "2015");
        products.deleteAll(products.findAll());
        addLocal(2022);
        click(central, R.id.btn_usercentarl_tongbu);
        click(central, R.id.btn_usercentarl_tongbu);
        // Item 2 merges both sides. The server holds 2008 and 2015 and the local list holds 2022,
        // so both must end with all three and the local list with exactly three.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        List<Long> all = Arrays.asList(2008L, 2015L, 2022L);
        waitUntil(() -> localCids().containsAll(all) && server.collections(phone).containsAll(all));
        assertEquals(3, localCids().size());
    }

    @Test
    public void levelAndExperienceStillNeededFollowTheThresholds() {
        UserCentralAct central = profileFromSettings();
        // Each row is experience, expected level and experience still needed. From the rows, the
        // thresholds are 10 for level 2, 20 for level 3, 60 for level 5, 960 for level 9 and 2560
        // for level 10. For example, 45 is level 4 with 15 left to reach 60, and 960 is level 9
        // with 1600 left. Level 10 is the top: 2560 and 99999 both show 10 with 0 left.
        int[][] expLevelLeft = {{0, 1, 10}, {9, 1, 1}, {10, 2, 10}, {45, 4, 15}, {959, 8, 1}, {960, 9, 1600},
                {2559, 9, 1}, {2560, 10, 0}, {99999, 10, 0}};
        for (int[] row : expLevelLeft) {
            // updateLevel is called directly, without a server round trip, so only the screen's
            // own threshold arithmetic is checked.
            central.updateLevel(row[0]);
            assertEquals("exp " + row[0], String.valueOf(row[1]), text(central, R.id.text_usercentral_number));
            assertEquals("exp " + row[0], String.valueOf(row[2]), text(central, R.id.text_usercentral_upgrade_number));
        }
    }
}
