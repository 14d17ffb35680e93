package com.common.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.app.AppTestCase;
import com.common.app.common.ProductApi;
import com.common.app.entity.market.Product;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Product lists through ProductApi and the real transport: the server pages and sorts them. */
public class ProductApiTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    private static List<Double> rates(List<Product> list) {
        List<Double> out = new ArrayList<>();
        for (Product p : list) {
            out.add(Double.parseDouble(p.getRate()));
        }
        return out;
    }

    @Test
    public void rankingPagesFollowOneAnotherWithoutOverlap() {
        List<Product> page1 = ProductApi.getSortedProducts(context, "rate", "DESC", "1").getData();
        List<Product> page2 = ProductApi.getSortedProducts(context, "rate", "DESC", "2").getData();
        assertEquals(10, page1.size());
        assertFalse(page2.isEmpty());
        Set<Long> cids = new HashSet<>();
        for (Product p : page1) {
            cids.add(p.getCid());
        }
        for (Product p : page2) {
            assertTrue(cids.add(p.getCid()));
        }
    }

    @Test
    public void rankingFollowsTheSortColumnAndOrder() {
        List<Double> desc = rates(ProductApi.getSortedProducts(context, "rate", "DESC", "1").getData());
        for (int i = 1; i < desc.size(); i++) {
            assertTrue(desc.toString(), desc.get(i - 1) >= desc.get(i));
        }
        List<Double> asc = rates(ProductApi.getSortedProducts(context, "rate", "ASC", "1").getData());
        for (int i = 1; i < asc.size(); i++) {
            assertTrue(asc.toString(), asc.get(i - 1) <= asc.get(i));
        }
        assertTrue(asc.get(0) <= desc.get(desc.size() - 1));
    }

    @Test
    public void anExchangesListHoldsOnlyItsProducts() {
        String eid = ProductApi.getSortedProducts(context, "rate", "DESC", "1").getData().get(0).getEid();
        List<Product> list = ProductApi.getProductsByEid(context, eid, "price", "DESC", "1").getData();
        assertFalse(list.isEmpty());
        for (Product p : list) {
            assertEquals(eid, p.getEid());
        }
        assertEquals(1, ProductApi.getExchangeDetail(context, eid).getSuccess());
    }

    @Test
    public void searchFindsAProductByItsCode() {
        Product any = ProductApi.getSortedProducts(context, "rate", "DESC", "2").getData().get(0);
        List<Product> found = ProductApi.searchProducts(context, any.getCode(), "20").getData();
        assertEquals(1, found.size());
        assertEquals(any.getCid(), found.get(0).getCid());
    }
}
