/*
 * Checks the recent list of SerachProductDao as read by findAllOrderedByLocalId. Saving an
 * existing code again keeps its single row and its place. A save with a new name updates that row,
 * and deleteByCode removes one code while the others keep their order.
 */
package com.common.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.app.AppTestCase;
import com.common.app.dao.SerachProductDao;
import com.common.app.entity.response.SerachProduct;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Recently viewed search results: newest first, one row per code. */
public class SerachProductDaoTest extends AppTestCase {
    private final SerachProductDao dao = new SerachProductDao(RuntimeEnvironment.getApplication());

    static SerachProduct viewed(String code) {
        SerachProduct p = new SerachProduct();
        p.setCode(code);
        p.setCname("品种" + code);
        return p;
    }

    private List<String> codes() {
        List<String> out = new ArrayList<>();
        for (SerachProduct p : dao.findAllOrderedByLocalId()) {
            out.add(p.getCode());
        }
        return out;
    }

    @Test
    public void newestFirstOncePerCode() {
        dao.addOrUpdate(viewed("A"));
        dao.addOrUpdate(viewed("B"));
        dao.addOrUpdate(viewed("C"));
        // Trace: saving A, B and C gives C, B, A. Saving A again leaves it last, so the order
        // comes from the first save and A appears once.
        dao.addOrUpdate(viewed("A"));
        assertEquals(Arrays.asList("C", "B", "A"), codes());
        // Viewed again under a new name: the stored row takes it.
        SerachProduct renamed = viewed("A");
        renamed.setCname("新名");
        // addOrUpdate returns true for an update of an existing code as well.
        assertTrue(dao.addOrUpdate(renamed));
        // Index 2 is A's row, the last one, so the new name went into the stored row and did not
        // add a new one.
        assertEquals("新名", dao.findAllOrderedByLocalId().get(2).getCname());

        dao.deleteByCode(viewed("B"));
        // Only B is gone, and C and A keep their relative order.
        assertEquals(Arrays.asList("C", "A"), codes());
    }
}
