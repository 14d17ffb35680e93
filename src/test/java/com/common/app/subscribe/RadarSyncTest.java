/*
 * Checks the app start's sync of exchange short names into RadarWJSShortNameDao. The first launch
 * fills type 2 with six exchanges and type 1 with at least one. The test then renames eid 3 and
 * turns off its radar choice, deletes eid 4 and adds eid 99 locally. A second launch within the
 * hour must leave those edits alone. After SettingStore's last load time is pushed back just over
 * an hour, a launch must restore eid 4, drop 99 and rename 3 back while keeping its radar choice
 * off. snamesOf maps rows to names in order.
 */
package com.common.app.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.app.activity.MainAct;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.radar.RadarWJSShortNameData;
import com.common.app.settings.SettingStore;

import org.junit.Test;

import java.util.Arrays;

/** The app start's sync of the exchanges' short names (type 1 announcements, type 2 listings). */
public class RadarSyncTest extends SubscribeTestSupport {

    @Test
    public void startUpSyncAddsRenamesAndDropsExchangesAtMostHourly() {
        RadarWJSShortNameDao dao = new RadarWJSShortNameDao(app);
        launch(MainAct.class, null);
        waitUntil(() -> dao.findByType(2).size() == 6);
        assertFalse(dao.isEmptyByType(1));
        assertEquals(Arrays.asList("华东文交", "南方邮币", "北方文产", "西部收藏", "中原邮币", "江海文产"),
                snamesOf(dao.findByType(2)));
        // A newly synced exchange starts chosen for the radar.
        assertTrue(dao.findByEidAndType(2, "3").isSelectInRadar());

        RadarWJSShortNameData renamed = dao.findByEidAndType(2, "3");
        renamed.setSname("旧名");
        renamed.setIsSelectInRadar(false);
        dao.addOrUpdate(renamed);
        dao.deleteByEidAndType(dao.findByEidAndType(2, "4"));
        RadarWJSShortNameData gone = new RadarWJSShortNameData();
        gone.setEid("99");
        gone.setType(2);
        gone.setSname("已停业");
        dao.addOrUpdate(gone);

        // within the hour a start leaves the names alone
        launch(MainAct.class, null);
        // Nothing is expected to change, so there is no condition to wait for; settling lets the
        // start's work run before the checks.
        settle();
        assertEquals("旧名", dao.findByEidAndType(2, "3").getSname());
        assertNotNull(dao.findByEidAndType(2, "99"));

        // 3600001 ms is one hour plus one millisecond, just past the hourly limit.
        SettingStore.getInstance(app).setLastLoadTime(System.currentTimeMillis() - 3600001L);
        launch(MainAct.class, null);
        waitUntil(() -> dao.findByEidAndType(2, "99") == null && dao.findByEidAndType(2, "4") != null);
        assertEquals("北方文产", dao.findByEidAndType(2, "3").getSname());
        // The sync restores the name but keeps the local radar choice of false.
        assertFalse(dao.findByEidAndType(2, "3").isSelectInRadar());
        // The re-added eid 4 comes back chosen for the subscribe tab.
        assertTrue(dao.findByEidAndType(2, "4").isSelectInSubscribe());
        assertNull(dao.findByEidAndType(2, "99"));
    }

    static java.util.List<String> snamesOf(java.util.List<RadarWJSShortNameData> rows) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (RadarWJSShortNameData r : rows) {
            out.add(r.getSname());
        }
        return out;
    }
}
