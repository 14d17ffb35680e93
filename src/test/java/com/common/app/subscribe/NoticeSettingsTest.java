/*
 * Drives the message-notice settings screen against the test server: flipping the new-product
 * switch, then removing an exchange from the pushed-announcements grid and adding it back. Each
 * change is read back from the server through config(), and a pushed exchange must also appear in
 * the push tags as "eid_" followed by its eid. The finally restores every switch to 1 and
 * notice_eid_list to "0", the state the test expects at its start. eidsWithout builds the
 * comma-joined list expected after one removal, and icon tells a switch's state by the drawable
 * resource it was created from.
 */
package com.common.app.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.common.app.R;
import com.common.app.activity.SetingMessageNoticeActivity;
import com.common.app.common.NotifyConfigApi;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.SettingNoticeData;
import com.common.app.entity.radar.RadarWJSShortNameData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** 提醒设置: the member's five push switches and the exchanges whose announcements are pushed. */
public class NoticeSettingsTest extends SubscribeTestSupport {

    @Test
    public void switchesAndPushedExchangesAreSavedToServerAndTags() {
        login();
        SetingMessageNoticeActivity s = launch(SetingMessageNoticeActivity.class, null);
        View content = s.findViewById(R.id.scrollview_settingmessagenotice);
        waitUntil(() -> s.findViewById(R.id.line_gonggaopushselect).getVisibility() == View.VISIBLE);
        // Lets one more second of delayed work run before the content's visibility is checked.
        advance(1000);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(R.drawable.img_radar_tanchaung_open, icon(s, R.id.img_settingmsgnotice_newproduct_yj));
        View chosen = s.findViewById(R.id.fixgrid_push_alreadyselect);
        waitUntil(() -> chipNames(chosen).size() > 0);
        // notice_eid_list "0": every exchange with announcements is pushed
        List<RadarWJSShortNameData> exchanges = new RadarWJSShortNameDao(app).findByType(1);
        // With "0" on the server, the chosen grid must hold one chip per type-1 exchange in the
        // local table.
        assertEquals(exchanges.size(), chipNames(chosen).size());
        try {
            s.findViewById(R.id.img_settingmsgnotice_newproduct_yj).performClick();
            waitUntil(() -> "操作成功".equals(lastToast()));
            // The tap turns pb_warn_switch to 0 while pb_alert_switch stays at 1, and the icon
            // switches to the clock drawable.
            assertEquals(0, config().getPb_warn_switch());
            assertEquals(1, config().getPb_alert_switch());
            assertEquals(R.drawable.img_radar_tanchaung_clock, icon(s, R.id.img_settingmsgnotice_newproduct_yj));

            RadarWJSShortNameData first = exchanges.get(0);
            // Entering edit mode exposes each chosen chip's delete button.
            s.findViewById(R.id.text_push_selectedit_complete).performClick();
            chip(chosen, first.getSname()).findViewById(R.id.btn_radar_deleteselct).performClick();
            // After the removal the server list is the remaining eids in table order; for example
            // eids 1,2,3 with 1 removed gives "2,3".
            waitUntil(() -> config().getNotice_eid_list().equals(eidsWithout(exchanges, first)));
            assertFalse(new RadarWJSShortNameDao(app).findByEidAndType(1, first.getEid()).isSelectInMessageNotice());

            chip(s.findViewById(R.id.fixgrid_push_tobeselect), first.getSname())
                    .findViewById(R.id.text_radartype_name).performClick();
            // Adding the exchange back appends its eid to the end of the server list and adds its
            // push tag.
            waitUntil(() -> pushTags().contains("eid_" + first.getEid())
                    && config().getNotice_eid_list().endsWith("," + first.getEid()));
            s.findViewById(R.id.text_push_selectedit_complete).performClick();
            chip(chosen, first.getSname()).findViewById(R.id.btn_radar_deleteselct).performClick();
            waitUntil(() -> !pushTags().contains("eid_" + first.getEid()));
        } finally {
            NotifyConfigApi.setNotifyConfig(app, user(), 1, 1, 1, 1, 1, null, "0");
        }
    }

    SettingNoticeData config() {
        return NotifyConfigApi.getNotifyConfig(app, user()).getData();
    }

    /**
     * Skips by reference rather than equals, so left must be the very object taken from all; the
     * order follows all.
     */
    static String eidsWithout(List<RadarWJSShortNameData> all, RadarWJSShortNameData left) {
        List<String> eids = new ArrayList<>();
        for (RadarWJSShortNameData d : all) {
            if (d != left) {
                eids.add(d.getEid());
            }
        }
        return String.join(",", eids);
    }

    static int icon(SetingMessageNoticeActivity s, int id) {
        // Reads the resource id Robolectric recorded when the ImageView's drawable was created.
        return shadowOf(((ImageView) s.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
