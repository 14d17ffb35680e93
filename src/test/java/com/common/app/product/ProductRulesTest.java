/*
 * Checks two pure rules without opening any screen: the rate comparator behind column sorting, and
 * the time-share chart's price scale. sortedRates() builds bare Products that hold only a rate,
 * sorts them with ProductComparator and reads the rates back. The assertions show the rates come
 * back with two decimals.
 */
package com.common.app.product;

import static org.junit.Assert.assertEquals;

import com.common.app.AppTestCase;
import com.common.app.entity.market.Product;
import com.common.app.sort.ProductComparator;
import com.common.app.view.chart.CMinute;
import com.common.app.view.chart.CTimeChart;
import com.common.app.view.chart.FenshiParam;
import com.common.app.view.chart.TitleValueEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rules the watch list and the charts rest on. */
public class ProductRulesTest extends AppTestCase {

    private static List<String> sortedRates(boolean ascending, String... rates) {
        List<Product> ps = new ArrayList<>();
        for (String r : rates) {
            Product p = new Product();
            p.setRate(r);
            ps.add(p);
        }
        Collections.sort(ps, new ProductComparator(ProductComparator.RATE_KEY, ascending));
        List<String> out = new ArrayList<>();
        for (Product p : ps) {
            out.add(p.getRate());
        }
        return out;
    }

    @Test
    public void columnSortGoesBothWaysWithEmptyValuesLast() {
        // Descending puts the largest rate first; in both directions the two empty rates stay at
        // the end instead of sorting as zero.
        assertEquals(List.of("10.00", "1.50", "-2.00", "", ""), sortedRates(false, "1.5", "", "-2", "", "10"));
        assertEquals(List.of("-2.00", "1.50", "10.00", "", ""), sortedRates(true, "1.5", "", "-2", "", "10"));
        // Two empty values are equal, whichever comes first, as a sort requires.
        Product a = new Product();
        Product b = new Product();
        ProductComparator c = new ProductComparator(ProductComparator.RATE_KEY, true);
        // Two Products with no rate compare as 0 in both orders, which keeps the comparator
        // consistent for Collections.sort.
        assertEquals(0, c.compare(a, b));
        assertEquals(0, c.compare(b, a));
    }

    @Test
    public void timeShareScaleIsCentredOnThePreviousClose() {
        CTimeChart chart = new CTimeChart(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        // The previous close is 10 over a day of two sessions. Of the prices 10.4, 11 and 9.5, the
        // one farthest from 10 is 11.
        chart.setParam(gson.fromJson("{\"last\":10,\"duration\":\"09:30-11:30|13:00-15:00\",\"until\":0}",
                FenshiParam.class));
        List<CMinute> minutes = gson.fromJson("[{\"price\":10.4},{\"price\":11},{\"price\":9.5}]",
                new TypeToken<List<CMinute>>() { }.getType());
        chart.setFsDatas(minutes);
        // initTopFrameData derives the axis from the param and the minute data, so both setters
        // must be called first.
        chart.initTopFrameData();
        // Widest move 1.00 from 10: the scale runs 9 to 11, the percent at both ends.
        List<String> titles = new ArrayList<>();
        for (TitleValueEntity t : chart.getyTopTitles()) {
            titles.add(t.getTitle());
        }
        // The range 9 to 11 in four steps of 0.5 gives five titles; the ends are 1.00 from 10,
        // which is ±10.0%.
        assertEquals(List.of("9.0", "9.5", "10.0", "10.5", "11.0"), titles);
        assertEquals("-10.0%", chart.getyTopTitles().get(0).getPercent());
        assertEquals("10.0%", chart.getyTopTitles().get(4).getPercent());
    }
}
