package com.common.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.app.AppTestCase;
import com.common.app.common.RadarApi;
import com.common.app.dao.RadarTypeDao;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.market.Product;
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
        assertEquals(RadarApi.joinEids(names), RadarApi.joinEids(names2.findSelectedInRadarByType(2)));
        assertEquals(names.size(), names2.findSelectedByFieldAndType(2, "isSelectInHangqing").size());
        assertTrue(names2.isEmptyByType(1));

        List<RadarTypeData> types = RadarApi.fetchRadarTypes(context);
        assertFalse(types.isEmpty());
        assertEquals(RadarApi.joinTypeIds(types), RadarApi.joinTypeIds(new RadarTypeDao(context).findSelectedInRadar()));
    }

    @Test
    public void signalsAreThoseOfTheChosenExchangesAndType() {
        List<RadarWJSShortNameData> names = RadarApi.requestShortNames(context, 2);
        String eids = RadarApi.joinEids(names.subList(0, 2));
        String type = RadarApi.joinTypeIds(RadarApi.fetchRadarTypes(context).subList(0, 1));

        List<Product> page1 = RadarApi.fetchRadarList(context, eids, type, 1, 5);
        assertEquals(5, page1.size());
        for (Product p : page1) {
            assertTrue(("," + eids + ",").contains("," + p.getEid() + ","));
            assertEquals(type, "" + p.getRadar_type());
        }
    }
}
