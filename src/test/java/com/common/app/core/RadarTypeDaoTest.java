/*
 * Checks that RadarTypeDao.addOrUpdate replaces a type by its type_id. Saving type 2 again with
 * its flag off moves it from the selected list to the unselected list, while types 1 and 3 stay
 * selected.
 */
package com.common.app.core;

import static org.junit.Assert.assertEquals;

import com.common.app.AppTestCase;
import com.common.app.common.RadarApi;
import com.common.app.dao.RadarTypeDao;
import com.common.app.entity.radar.RadarTypeData;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Radar change types: stored once per type_id, with whether the radar shows them. */
public class RadarTypeDaoTest extends AppTestCase {

    static RadarTypeData type(int id, boolean selected) {
        // Gson sets type_id and type_name by their JSON names; the radar flag is set afterwards.
        RadarTypeData t = new Gson().fromJson("{\"type_id\":" + id + ",\"type_name\":\"类型" + id + "\"}",
                RadarTypeData.class);
        t.setIsSelectInRadar(selected);
        return t;
    }

    @Test
    public void deselectingATypeMovesItToTheUnselectedList() {
        RadarTypeDao dao = new RadarTypeDao(RuntimeEnvironment.getApplication());
        dao.addOrUpdate(type(1, true));
        dao.addOrUpdate(type(2, true));
        dao.addOrUpdate(type(3, true));

        // RemoveRadarClickListener saves the same type with its flag off
        dao.addOrUpdate(type(2, false));

        // The result is "1,3" rather than "1,2,3", and 2 is not listed twice, because the second
        // save of id 2 replaced the first.
        assertEquals("1,3", RadarApi.joinTypeIds(dao.findSelectedInRadar()));
        assertEquals("2", RadarApi.joinTypeIds(dao.findUnselectedInRadar()));
    }
}
