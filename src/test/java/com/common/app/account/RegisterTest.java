/*
 * Exercises registration in two screens. On the phone screen, opened from the login screen's
 * register link, an SMS code is requested and checked; on the follow-up screen, a nickname and
 * password create the member. Codes are read back from the server with lastCode, and the new
 * member is confirmed through server.mid and a fresh login. Other tests cover the 120-second
 * resend countdown, the local checks on phone, code, nickname and password, and the server's
 * refusals, each of which shows as a toast.
 */
package com.common.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.LoginActivity;
import com.common.app.activity.ReginCompleteInfoActivity;
import com.common.app.activity.ReginputPhoneAct;
import com.common.app.common.UserApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Register by SMS code, then nickname and password. */
public class RegisterTest extends AccountTestCase {

    private ReginputPhoneAct registerFromLogin() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.text_login_register);
        return openNext(ReginputPhoneAct.class);
    }

    private static Button codeButton(ReginputPhoneAct act) {
        return act.findViewById(R.id.btn_register_getcode);
    }

    @Test
    public void registerWithTheSmsCodeThenNicknameAndPassword() {
        String phone = newPhone();
        ReginputPhoneAct act = registerFromLogin();
        assertEquals("注册", ((TextView) act.findViewById(R.id.appCommonTitle_tv)).getText().toString());
        // Spaces around the number check that it is trimmed before the code request.
        type(act, R.id.et_phonenumber, " " + phone + " ");
        click(act, R.id.btn_register_getcode);
        waitUntil(() -> server.lastCode(phone) != null);
        type(act, R.id.ed_inputcode, server.lastCode(phone));
        click(act, R.id.btn_register_nextstep);
        // The info screen follows only after the server accepts the code.
        ReginCompleteInfoActivity info = openWhenStarted(ReginCompleteInfoActivity.class);
        type(info, R.id.user_name, "集邮new_1");
        type(info, R.id.password, "abc123");
        click(info, R.id.btn_login);
        waitForToast("注册成功");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(info.isFinishing());
        // A mid other than -1 is what the test takes as the member now existing.
        assertNotEquals(-1, server.mid(phone));
        assertEquals(1, UserApi.loginByPhoneResponse(info, phone, "abc123").getSuccess());
    }

    @Test
    public void theCodeButtonCountsDown120SecondsAndIsRestoredAtZero() throws Exception {
        ReginputPhoneAct act = registerFromLogin();
        type(act, R.id.et_phonenumber, newPhone());
        click(act, R.id.btn_register_getcode);
        // After the first tick the label reads 119, and the button stays disabled while the count
        // runs.
        waitUntil(() -> "119秒后重发".equals(codeButton(act).getText().toString()));
        assertFalse(codeButton(act).isClickable());

        // Let the count reach its end: the next tick at 1 restores the button and the full 120 s.
        java.lang.reflect.Field count = ReginputPhoneAct.class.getDeclaredField("countdown");
        count.setAccessible(true);
        count.setInt(act, 1);
        waitUntil(() -> "获取验证码".equals(codeButton(act).getText().toString()));
        assertTrue(codeButton(act).isClickable());
        assertEquals(120, count.getInt(act));
    }

    @Test
    public void sendingTheCodeChecksThePhoneAndShowsTheServersErrorWithTheButtonBack() {
        ReginputPhoneAct act = registerFromLogin();
        click(act, R.id.btn_register_getcode);
        assertEquals("请输入手机号！", lastToast());
        // Eleven digits are not enough: a number starting with 12 is refused by the format check.
        type(act, R.id.et_phonenumber, "12800138000");
        click(act, R.id.btn_register_getcode);
        assertEquals("请输入正确的手机号！", lastToast());

        type(act, R.id.et_phonenumber, PHONE);
        click(act, R.id.btn_register_getcode);
        // The seeded PHONE is already a member, so the server refuses to send a code. The button
        // must come back enabled with its label even though no countdown ran out.
        waitForToast("手机号已经被注册");
        waitUntil(() -> "获取验证码".equals(codeButton(act).getText().toString()));
        assertTrue(codeButton(act).isClickable());
    }

    @Test
    public void theCodeIsCheckedBeforeTheNextStep() {
        String phone = newPhone();
        ReginputPhoneAct act = registerFromLogin();
        type(act, R.id.et_phonenumber, phone);
        click(act, R.id.btn_register_nextstep);
        assertEquals("请输入验证码", lastToast());
        // Five digits are refused locally. Six digits reach the server, which answers that no code
        // was requested for this phone.
        type(act, R.id.ed_inputcode, "12345");
        click(act, R.id.btn_register_nextstep);
        assertEquals("请输入6位验证码", lastToast());
        type(act, R.id.ed_inputcode, "123456");
        click(act, R.id.btn_register_nextstep);
        waitForToast("未检测到验证码请求");

        click(act, R.id.btn_register_getcode);
        waitUntil(() -> server.lastCode(phone) != null);
        // Picks a six-digit code that cannot be the one sent: 000001 if the server sent 000000,
        // otherwise 000000.
        String wrong = server.lastCode(phone).equals("000000") ? "000001" : "000000";
        type(act, R.id.ed_inputcode, wrong);
        click(act, R.id.btn_register_nextstep);
        waitForToast("验证码校验失败");
        // No info screen may have started after a failed code check.
        assertEquals(null, nextStartedOf(ReginCompleteInfoActivity.class));
    }

    @Test
    public void nicknameAndPasswordRulesThenTheServersError() {
        // Opens the info screen directly with phoneNum and code extras, skipping the SMS step, so
        // only this screen's own checks run.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReginCompleteInfoActivity.class);
        intent.putExtra("phoneNum", PHONE);
        intent.putExtra("code", "123456");
        ReginCompleteInfoActivity act = open(ReginCompleteInfoActivity.class, intent);
        EditText password = act.findViewById(R.id.password);

        click(act, R.id.btn_login);
        assertEquals("用户名不能为空", lastToast());
        type(act, R.id.user_name, "ab c");
        click(act, R.id.btn_login);
        assertEquals("昵称不合法", lastToast());
        type(act, R.id.user_name, "邮票收藏");
        click(act, R.id.btn_login);
        assertEquals("密码不能为空", lastToast());
        // Five characters are too short, seventeen are too long, and & is refused; each refusal
        // also empties the password field.
        String[][] refused = {{"12345", "密码长度必须大于6位"}, {"12345678901234567", "密码长度必须小于于16位"},
                {"abc&1234", "密码不能包含%&',;=?$空格等特殊字符"}};
        for (String[] r : refused) {
            password.setText(r[0]);
            click(act, R.id.btn_login);
            assertEquals(r[1], lastToast());
            assertEquals("", password.getText().toString());
        }

        // A number that is already a member's.
        password.setText("abcdef");
        click(act, R.id.btn_login);
        waitForToast("手机号已经被注册");
        assertFalse(act.isFinishing());
    }
}
