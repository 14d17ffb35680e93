/*
 * Runs ProductDao against the app's database on a Robolectric application. saveAllOrdered sets the
 * order that findAll returns, and addOrUpdateKeepingState updates a row in place. deleteByCode
 * removes a row by its code. codes() reduces findAll to its codes, so each test compares the
 * stored order as a list of strings. product() builds unsaved rows that set only cid, code, name
 * and price.
 */
package com.common.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.common.app.AppTestCase;
import com.common.app.dao.ProductDao;
import com.common.app.entity.market.Product;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The watchlist table: one row per code, listed in the user's order (drag). */
public class ProductDaoTest extends AppTestCase {
    private final ProductDao dao = new ProductDao(RuntimeEnvironment.getApplication());

    /**
     * The name is derived from the code, so two calls with the same code give equal names.
     */
    static Product product(long cid, String code, String price) {
        Product p = new Product();
        p.setCid(cid);
        p.setCode(code);
        p.setCname("品种" + code);
        p.setPrice(price);
        return p;
    }

    /**
     * The list follows findAll's order, which the tests treat as the display order.
     */
    private List<String> codes() {
        List<String> out = new ArrayList<>();
        for (Product p : dao.findAll()) {
            out.add(p.getCode());
        }
        return out;
    }

    @Test
    public void pinToTopReordersWithoutDuplicates() {
        assertTrue(dao.saveAllOrdered(Arrays.asList(product(1, "A", "1"), product(2, "B", "2"), product(3, "C", "3"))));
        assertEquals(Arrays.asList("A", "B", "C"), codes());

        // PinTopClickListener: the stored rows, C moved first, saved in order
        List<Product> rows = dao.findAll();
        // remove(2) takes C out of [A, B, C] and add(0, …) puts it first, giving [C, A, B]. These
        // are the stored rows, and the assert below expects exactly three codes, so saving them
        // again must not add rows.
        rows.add(0, rows.remove(2));
        assertTrue(dao.saveAllOrdered(rows));
        assertEquals(Arrays.asList("C", "A", "B"), codes());
    }

    @Test
    public void refreshKeepsRowAndPlace() {
        dao.saveAllOrdered(Arrays.asList(product(1, "A", "1"), product(2, "B", "2")));
        // ProductRefresher writes back server rows, which carry no local id or drag
        assertTrue(dao.addOrUpdateKeepingState(product(2, "B", "9.50")));
        assertEquals(Arrays.asList("A", "B"), codes());
        assertEquals("9.50", dao.findByCode("B").getPrice());
    }

    @Test
    public void deleteByCodeRemovesThatRowOnly() {
        dao.addOrUpdate(product(1, "A", "1"));
        dao.addOrUpdate(product(2, "B", "2"));
        // The product passed has cid 0 and no price, yet it removes the A row, so deletion goes by
        // code.
        assertTrue(dao.deleteByCode(product(0, "A", null)));
        assertNull(dao.findByCode("A"));
        // A second delete of the same code returns false, so the result tells whether a row was
        // removed.
        assertFalse(dao.deleteByCode(product(0, "A", null)));
        assertEquals(Arrays.asList("B"), codes());

        // Passing findAll's own result to deleteAll empties the table.
        dao.deleteAll(dao.findAll()); // sign-out with sync on
        assertTrue(dao.findAll().isEmpty());
    }
}
