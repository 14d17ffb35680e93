package com.common.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.app.AppTestCase;
import com.common.app.common.RadarApi;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.radar.RadarWJSShortNameData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Exchange short names: one row per eid and type, with a flag per part of the app. */
public class RadarWJSShortNameDaoTest extends AppTestCase {
    private final RadarWJSShortNameDao dao = new RadarWJSShortNameDao(RuntimeEnvironment.getApplication());

    static RadarWJSShortNameData name(String eid, int type, String sname) {
        RadarWJSShortNameData d = new RadarWJSShortNameData();
        d.setEid(eid);
        d.setType(type);
        d.setSname(sname);
        return RadarApi.markAllSelected(d);
    }

    private static String eids(List<RadarWJSShortNameData> list) {
        return RadarApi.joinEids(list);
    }

    @Test
    public void storedOncePerEidAndType() {
        assertTrue(dao.isEmptyByType(2));
        dao.addOrUpdate(name("11", 2, "甲"));
        dao.addOrUpdate(name("12", 2, "乙"));
        dao.addOrUpdate(name("11", 1, "甲"));
        // RadarSyncTask renames an exchange: a new object for the same eid and type
        dao.addOrUpdate(name("11", 2, "甲新"));

        assertFalse(dao.isEmptyByType(2));
        assertEquals("11,12", eids(dao.findByType(2)));
        assertEquals("甲新", dao.findByEidAndType(2, "11").getSname());
        assertEquals("甲", dao.findByEidAndType(1, "11").getSname());

        // an exchange gone from the server: only its row of that type goes
        assertTrue(dao.deleteByEidAndType(name("11", 2, null)));
        assertNull(dao.findByEidAndType(2, "11"));
        assertNotNull(dao.findByEidAndType(1, "11"));
    }

    @Test
    public void aFlagChangesOnlyItsOwnPart() {
        for (int type = 1; type <= 2; type++) {
            dao.addOrUpdate(name("11", type, "甲"));
            dao.addOrUpdate(name("12", type, "乙"));
        }

        // the market's exchange panel drops 11 (RemoveItemClickListener)
        assertTrue(dao.updateSelection(name("11", 2, null), RadarWJSShortNameData.ISSELECT_InHangqing, false));

        assertEquals("12", eids(dao.findSelectedByFieldAndType(2, "isSelectInHangqing")));
        assertEquals("11", eids(dao.findUnselectedByFieldAndType(2, "isSelectInHangqing")));
        assertNull(dao.findByEidTypeAndField(2, "isSelectInHangqing", true, "11"));
        assertNotNull(dao.findByEidTypeAndField(2, "isSelectInHangqing", true, "12"));
        // other parts and the other type keep 11
        assertEquals("11,12", eids(dao.findSelectedInRadarByType(2)));
        assertEquals("11,12", eids(dao.findSelectedInSubscribeByType(2)));
        assertEquals("11,12", eids(dao.findSelectedByFieldAndType(1, "isSelectInHangqing")));

        // the notice settings drop 12 of type 1 (RemoveTagClickListener)
        RadarWJSShortNameData stored = dao.findByEidAndType(1, "12");
        stored.setIsSelectInMessageNotice(false);
        dao.addOrUpdate(stored);
        assertEquals("11", eids(dao.findSelectedInMessageNoticeByType(1)));
        assertEquals("12", eids(dao.findUnselectedInMessageNoticeByType(1)));
    }
}
