package com.common.app.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.common.app.AppTestCase;
import com.common.app.common.NotifyConfigApi;
import com.common.app.entity.SettingNoticeData;
import com.common.app.entity.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A member's notify settings through NotifyConfigApi, against the stub server. */
public class NotifyConfigApiTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedSettingsAreReadBack() {
        UserInfo user = UserApiTest.login(context);
        assertEquals(1, NotifyConfigApi.setNotifyConfig(context, user, 0, 1, 0, 1, 1, "11,12", "13").getSuccess());

        SettingNoticeData data = NotifyConfigApi.getNotifyConfig(context, user).getData();
        assertEquals(0, data.getPb_warn_switch());
        assertEquals(1, data.getPb_alert_switch());
        assertEquals(0, data.getRadar_switch());
        assertEquals("11,12", data.getDx_eid_list());
        assertEquals("13", data.getNotice_eid_list());

        // lists left empty are not sent, so they stay
        NotifyConfigApi.setNotifyConfig(context, user, 1, 1, 1, 1, 1, "", null);
        data = NotifyConfigApi.getNotifyConfig(context, user).getData();
        assertEquals(1, data.getRadar_switch());
        assertEquals("11,12", data.getDx_eid_list());
        NotifyConfigApi.setNotifyConfig(context, user, 1, 1, 1, 1, 1, "0", "0"); // the server's defaults
    }
}
