/*
 * Walks three paths through the login screen opened from the settings avatar. A phone login stores
 * the member, starts the main screen over a cleared stack and fills the local watch list from the
 * server. A second login is refused first by field checks and then by the server. A login through
 * the qq_login button signs in the same member each time. The stored member is read back through
 * UserInfoDao, and the expected ids come from the server field, keyed by phone.
 */
package com.common.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.common.app.R;
import com.common.app.activity.LoginActivity;
import com.common.app.activity.MainAct;
import com.common.app.activity.SettingActivity;
import com.common.app.dao.ProductDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.UserInfo;
import com.common.app.entity.market.Product;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Log in from the settings screen, by phone and password or with QQ. */
public class LoginTest extends AccountTestCase {

    private final UserInfoDao users = new UserInfoDao(RuntimeEnvironment.getApplication());

    private LoginActivity loginFromSettings() {
        SettingActivity settings = open(SettingActivity.class, null);
        click(settings, R.id.img_setting_usericon);
        return openNext(LoginActivity.class);
    }

    @Test
    public void phoneLoginStoresTheMemberOpensMainAndSyncsTheWatchList() {
        LoginActivity login = loginFromSettings();
        // Spaces around the number are typed on purpose; the login can only succeed if they are
        // trimmed.
        type(login, R.id.user_name, " " + PHONE + " ");
        type(login, R.id.password, PASSWORD);
        click(login, R.id.btn_login);
        waitForToast("登录成功");

        UserInfo user = users.findCurrent();
        assertEquals(server.mid(PHONE), user.getMid());
        assertEquals(server.accessToken(PHONE), user.getAccess_token());
        assertEquals(0, user.getIsFromQQ());
        Intent main = nextStarted();
        assertEquals(MainAct.class.getName(), main.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that bit alone, whatever other flags the
        // intent carries.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(login.isFinishing());

        ProductDao products = new ProductDao(RuntimeEnvironment.getApplication());
        // The seeded member's three listed products (its two new issues are not on the watch list).
        waitUntil(() -> products.findAll().size() == 3);
        // Each synced product must be among the member's server collections, so no product the
        // server did not list may appear locally.
        for (Product p : products.findAll()) {
            assertTrue(server.collections(PHONE).contains(p.getCid()));
        }
    }

    @Test
    public void phoneLoginChecksTheFieldsAndShowsTheServersError() {
        LoginActivity login = loginFromSettings();
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", lastToast());
        // Ten digits, one short of a phone number, pass the empty check but fail the format check.
        type(login, R.id.user_name, "1380013800");
        click(login, R.id.btn_login);
        assertEquals("请输入正确的手机号", lastToast());
        type(login, R.id.user_name, PHONE);
        click(login, R.id.btn_login);
        assertEquals("密码不能为空", lastToast());

        type(login, R.id.password, "654321");
        click(login, R.id.btn_login);
        waitForToast("密码错误");
        // A password the server refuses is cleared from its field, and no member is stored.
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
        assertFalse(users.hasUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void qqLoginSignsInThroughTheStandInThenLoginQq() {
        LoginActivity login = loginFromSettings();
        click(login, R.id.qq_login);
        waitForToast("登录成功");

        UserInfo user = users.findCurrent();
        assertEquals(1, user.getIsFromQQ());
        assertTrue(user.getUname().startsWith("qq_"));
        assertEquals(MainAct.class.getName(), nextStarted().getComponent().getClassName());

        // The same QQ account logs in as the same member again.
        users.deleteCurrent();
        LoginActivity again = loginFromSettings();
        click(again, R.id.qq_login);
        waitUntil(() -> again.isFinishing());
        assertEquals(user.getMid(), users.findCurrent().getMid());
    }
}
