/*
 * Tests the forgotten-password path. From the login screen's forget link, the phone screen runs in
 * reset mode, sends an SMS code to a registered member and, on a correct code, leads to the
 * new-password screen. That screen checks that the two entries match and contain no special
 * characters before asking the server; afterwards the new password works and the old one no longer
 * does. A second test covers the server refusing a code for an unregistered number, and a reset
 * sent with a code the server never issued.
 */
package com.common.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.LoginActivity;
import com.common.app.activity.ReginputPhoneAct;
import com.common.app.activity.UpdatePassWordAct;
import com.common.app.common.UserApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Reset a forgotten password by SMS code. */
public class ResetPasswordTest extends AccountTestCase {

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        String phone = newMember("重置密码用户", "oldpass1");
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.tv_forget_password);
        ReginputPhoneAct act = openNext(ReginputPhoneAct.class);
        // The title tells this use of the phone screen apart from registration.
        assertEquals("找回密码", ((TextView) act.findViewById(R.id.appCommonTitle_tv)).getText().toString());
        type(act, R.id.et_phonenumber, phone);
        click(act, R.id.btn_register_getcode);
        waitUntil(() -> server.lastCode(phone) != null);
        type(act, R.id.ed_inputcode, server.lastCode(phone));
        click(act, R.id.btn_register_nextstep);

        UpdatePassWordAct update = openWhenStarted(UpdatePassWordAct.class);
        type(update, R.id.edit_changeword_putnew, "newpass1");
        type(update, R.id.edit_changeword_putnewagain, "newpass2");
        click(update, R.id.btn_changeword_ok);
        // Mismatched entries are caught before the character check.
        assertEquals("密码不一致，请重新输入", lastToast());
        type(update, R.id.edit_changeword_putnew, "new 1234");
        type(update, R.id.edit_changeword_putnewagain, "new 1234");
        click(update, R.id.btn_changeword_ok);
        assertEquals("密码不能包含%&',;=?$空格等特殊字符", lastToast());
        // After the refusal, only the clearing of the first field is asserted.
        assertEquals("", ((EditText) update.findViewById(R.id.edit_changeword_putnew)).getText().toString());

        type(update, R.id.edit_changeword_putnew, "newpass1");
        type(update, R.id.edit_changeword_putnewagain, "newpass1");
        click(update, R.id.btn_changeword_ok);
        waitForToast("修改成功");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(update.isFinishing());
        assertEquals(1, UserApi.loginByPhoneResponse(update, phone, "newpass1").getSuccess());
        // A getSuccess of 0 for the old password shows it was replaced, not merely joined by the
        // new one.
        assertEquals(0, UserApi.loginByPhoneResponse(update, phone, "oldpass1").getSuccess());
    }

    @Test
    public void aCodeOnlyForANumberThatIsRegisteredAndTheServersErrorShown() {
        Intent forget = new Intent(RuntimeEnvironment.getApplication(), ReginputPhoneAct.class);
        // The forget_pwd extra gives the same reset mode as the forget link, so an unregistered
        // number is refused instead of receiving a code.
        forget.putExtra("forget_pwd", "forget_pwd");
        ReginputPhoneAct act = open(ReginputPhoneAct.class, forget);
        type(act, R.id.et_phonenumber, newPhone());
        click(act, R.id.btn_register_getcode);
        waitForToast("手机号尚未注册");

        // A code that the server never sent for this member.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePassWordAct.class);
        intent.putExtra("phoneNum", newMember("没有验证码", "oldpass1"));
        intent.putExtra("code", "123456");
        UpdatePassWordAct update = open(UpdatePassWordAct.class, intent);
        type(update, R.id.edit_changeword_putnew, "newpass1");
        type(update, R.id.edit_changeword_putnewagain, "newpass1");
        click(update, R.id.btn_changeword_ok);
        // The leading space is part of the expected toast text, so the match must keep it.
        waitForToast(" 未检测到有效的验证码");
        assertFalse(update.isFinishing());
    }
}
