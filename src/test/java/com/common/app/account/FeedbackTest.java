/*
 * Drives the feedback screen reached from the settings row, going through the settings screen each
 * time rather than opening the feedback screen directly. The first test checks that the commit
 * button refuses an empty opinion and then an empty contact, then sends a filled form, and the
 * screen finishes. The second test logs a member in, sends as that member, and reads back the
 * thank-you message the server keeps for that member's mid and token.
 */
package com.common.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.FeedBackAct;
import com.common.app.activity.SettingActivity;
import com.common.app.common.MessageApi;
import com.common.app.common.UserApi;
import com.common.app.entity.MessageItem;
import com.common.app.entity.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Feedback from the settings screen. */
public class FeedbackTest extends AccountTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    private FeedBackAct feedbackFromSettings() {
        click(open(SettingActivity.class, null), R.id.ll_setting_fendback);
        return openNext(FeedBackAct.class);
    }

    @Test
    public void bothFieldsAreRequiredThenItIsSent() {
        FeedBackAct act = feedbackFromSettings();
        click(act, R.id.btn_fendbackAct_commit);
        // Content is checked before contact, so with both fields empty the first toast must be the
        // opinion one.
        assertEquals("请输入您的宝贵意见，谢谢", lastToast());
        type(act, R.id.edit_fendbackAct_content, "行情刷新很快");
        // The counter shows the typed length: the six characters of the text give 6.
        assertEquals("6", ((TextView) act.findViewById(R.id.text_feedbackcount)).getText().toString());
        click(act, R.id.btn_fendbackAct_commit);
        assertEquals("请输入您的联系方式，谢谢", lastToast());

        type(act, R.id.edit_fendbackAct_connect, "qq 10001");
        click(act, R.id.btn_fendbackAct_commit);
        waitForToast("提交成功");
        assertTrue(act.isFinishing());
    }

    @Test
    public void aMembersFeedbackIsSentWithItsId() {
        String phone = newMember("反馈用户", "abc123");
        // Logging in through UserApi before the settings screen opens makes the send go out as
        // this member. getData supplies the mid and access token that the message fetch below
        // needs.
        UserInfo user = UserApi.loginByPhoneResponse(app, phone, "abc123").getData();
        FeedBackAct act = feedbackFromSettings();
        type(act, R.id.edit_fendbackAct_content, "希望增加 K线 & 指标");
        type(act, R.id.edit_fendbackAct_connect, phone);
        click(act, R.id.btn_fendbackAct_commit);
        waitForToast("提交成功");

        // The server thanks the member it was sent for, quoting it.
        MessageItem thanks = MessageApi.fetchMessages(app, "3", "" + user.getMid(), user.getAccess_token(), "1")
                .getData().get(0);
        assertEquals("意见反馈已收到", thanks.getTitle());
        assertTrue(thanks.getDescription(), thanks.getDescription().contains("希望增加 K线 & 指标"));
        assertFalse(act.isDestroyed());
    }
}
