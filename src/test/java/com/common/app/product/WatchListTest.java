/*
 * Checks the watch-list tab of the main screen using lists saved on the device in a known order
 * and priced at 0.01, so any live refresh is visible. nextRefresh() advances the test clock by the
 * refresh interval, then waits for the right list's first item to become a new object; that is how
 * each test knows a refresh has landed. The tab shows names in a left list and figures in a right
 * one. Sorting reorders only what is shown, while the stored order stays as saved.
 */
package com.common.app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.dao.ProductDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.market.Product;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The watch-list tab (自选): local products in their order, live quotes, local sort, detail. */
public class WatchListTest extends ProductTestCase {

    /** Waits until the next live refresh of the tab (every 5 s) is shown. */
    private static void nextRefresh(ListView right) {
        // Item 0's identity is taken before advancing; a refresh that builds new Products changes
        // it even if the figures are equal.
        Object shown = right.getAdapter().getItem(0);
        advance(5000);
        waitUntil(() -> right.getAdapter().getItem(0) != shown);
    }

    private static List<Double> shownRates(ListView right) {
        List<Double> out = new ArrayList<>();
        for (int i = 0; i < right.getAdapter().getCount(); i++) {
            // The rate cell shows a percent sign, which is removed so the text parses as a double.
            out.add(Double.valueOf(cell(right, i, R.id.tv_item2).replace("%", "")));
        }
        return out;
    }

    @Test
    public void showsLocalListAndWritesLiveQuotesBack() {
        List<Product> saved = saveWatchList("2003,2010,2020");
        MainAct act = openWatchList().get();
        ListView left = leftList(act);
        ListView right = act.findViewById(R.id.contentListViewRight);
        assertEquals(names(saved), rows(left));

        nextRefresh(right);
        List<Product> stored = new ProductDao(app).findAll();
        // The refresh leaves the stored order unchanged, but each stored price is replaced by the
        // live one shown in the first figure column.
        assertEquals(names(saved), names(stored));
        for (int i = 0; i < 3; i++) {
            assertNotEquals("0.01", stored.get(i).getPrice());
            assertEquals(stored.get(i).getPrice(), cell(right, i, R.id.tv_item1));
        }
    }

    @Test
    public void sortsByColumnBothWaysKeepsItAcrossRefreshesAndCancels() {
        List<Product> saved = saveWatchList("2003,2010,2020,2025,2031");
        MainAct act = openWatchList().get();
        ListView right = act.findViewById(R.id.contentListViewRight);
        nextRefresh(right);

        // The first click on the rate header sorts descending and the second ascending; the second
        // order must survive a refresh.
        click(act, R.id.tv_item2);
        List<Double> rates = shownRates(right);
        for (int i = 1; i < rates.size(); i++) {
            assertTrue(rates.toString(), rates.get(i - 1) >= rates.get(i));
        }
        click(act, R.id.tv_item2);
        nextRefresh(right);
        rates = shownRates(right);
        for (int i = 1; i < rates.size(); i++) {
            assertTrue(rates.toString(), rates.get(i - 1) <= rates.get(i));
        }
        // Sorting does not rewrite the device's saved order.
        assertEquals(names(saved), stored());

        // Clicking the name header cancels the sort, restoring the saved order and the header's
        // default title.
        click(act, R.id.tv_title_item_left);
        assertEquals(names(saved), rows(leftList(act)));
        assertEquals("藏品名称", ((android.widget.TextView) act.findViewById(R.id.tv_title_item_left)).getText());
    }

    @Test
    public void rowOpensProductDetail() {
        List<Product> saved = saveWatchList("2003,2010");
        MainAct act = openWatchList().get();
        ListView left = leftList(act);
        // performItemClick at position 1 stands for tapping the second row; the started intent
        // carries that product's cid, code and name.
        left.performItemClick(left.getAdapter().getView(1, null, left), 1, 1);
        Intent it = nextStarted();
        assertEquals(CPDetailAct.class.getName(), it.getComponent().getClassName());
        assertEquals("2010", it.getStringExtra("cid"));
        assertEquals(saved.get(1).getCode(), it.getStringExtra("code"));
        assertEquals(saved.get(1).getCname(), it.getStringExtra("cname"));
    }

    @Test
    public void expiredLoginClearsTheList() {
        login();
        saveWatchList("2003,2010");
        MainAct main = openWatchList().get();
        // The server now rejects the member's token, though the device still holds the login.
        server.expireLogin(PHONE);

        // Adding a product on its detail page sends the stale token; the server's 100101 ends
        // the login everywhere.
        Intent it = new Intent(app, CPDetailAct.class);
        it.putExtra("cid", "2020");
        it.putExtra("code", quotes("2020").get(0).getCode());
        CPDetailAct detail = open(CPDetailAct.class, it).get();
        waitUntil(() -> detail.getmCurrentProduct() != null);
        click(detail, R.id.tv_optional);
        // Ending the login and clearing the list are asynchronous, so both are polled together.
        // The tab's left list then empties too, and 2020 never reaches the server.
        waitUntil(() -> new UserInfoDao(app).findCurrent() == null && new ProductDao(app).findAll().isEmpty());
        waitUntil(() -> leftList(main).getAdapter().getCount() == 0);
        assertNull(new UserInfoDao(app).findCurrent());
        assertFalse(server.collections(PHONE).contains(2020L));
    }
}
