package com.common.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.app.AppTestCase;
import com.common.app.common.HomePriceApi;
import com.common.app.entity.HomePrice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Price offers through HomePriceApi, against the stub server. */
public class HomePriceApiTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void offersArePagedAndSearched() {
        List<HomePrice> page1 = HomePriceApi.fetchHomePricesByPage(context, "1").getData();
        List<HomePrice> page2 = HomePriceApi.fetchHomePricesByPage(context, "2").getData();
        assertEquals(20, page1.size());
        assertFalse(page2.isEmpty());
        assertFalse(page1.get(0).getOffer_link().equals(page2.get(0).getOffer_link()));

        String city = page1.get(0).getOffer_location();
        List<HomePrice> found = HomePriceApi.searchHomePrices(context, "1", city).getData();
        assertFalse(found.isEmpty());
        for (HomePrice p : found) {
            assertTrue((p.getOffer_name() + p.getOffer_location() + p.getCollection_type()
                    + p.getCollection_phase()).contains(city));
        }
    }
}
