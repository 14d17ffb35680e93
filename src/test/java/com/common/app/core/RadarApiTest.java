/*
 * Checks that RadarApi's fetches also write to the local tables. fetchShortNames(context, 2)
 * returns exchange names that must read back from RadarWJSShortNameDao as selected for the radar
 * and for the isSelectInHangqing field. Type 1 must stay empty. fetchRadarTypes is checked the
 * same way against RadarTypeDao.
 */
package com.common.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.app.AppTestCase;
import com.common.app.common.RadarApi;
import com.common.app.dao.RadarTypeDao;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.radar.RadarTypeData;
import com.common.app.entity.radar.RadarWJSShortNameData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The radar's exchanges, types and signals through RadarApi, against the stub server. */
public class RadarApiTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void fetchedExchangesAndTypesAreStoredAsSelected() {
        List<RadarWJSShortNameData> names = RadarApi.fetchShortNames(context, 2);
        assertFalse(names.isEmpty());
        RadarWJSShortNameDao names2 = new RadarWJSShortNameDao(context);
        // Equal joined strings mean the same eids in the same order.
        assertEquals(RadarApi.joinEids(names), RadarApi.joinEids(names2.findSelectedInRadarByType(2)));
        assertEquals(names.size(), names2.findSelectedByFieldAndType(2, "isSelectInHangqing").size());
        // Fetching type 2 must not create rows of type 1.
        assertTrue(names2.isEmptyByType(1));

        List<RadarTypeData> types = RadarApi.fetchRadarTypes(context);
        assertFalse(types.isEmpty());
        // Every fetched type must be stored as selected for the radar.
        assertEquals(RadarApi.joinTypeIds(types), RadarApi.joinTypeIds(new RadarTypeDao(context).findSelectedInRadar()));
    }
}
