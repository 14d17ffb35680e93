/*
 * Tests for SearchProductActivity. They cover results that update as the user types, the empty
 * view, adding a result to the watch list, and the recent searches shown before anything is typed.
 * `type` enters a word and waits for a row count, and for a first row that contains the word, so a
 * result list left from an earlier word cannot pass. Added products are checked in ProductDao and,
 * for a logged-in user, in the server's collection. Recent searches come from SerachProductDao,
 * and each one is marked selected when ProductDao holds its code.
 */
package com.common.app.market;

import static com.common.app.market.MarketScreens.context;
import static com.common.app.market.MarketScreens.openMarkets;
import static com.common.app.market.MarketScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.app.AppTestCase;
import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.activity.SearchProductActivity;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.common.UserApi;
import com.common.app.dao.ProductDao;
import com.common.app.dao.SerachProductDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.market.Product;
import com.common.app.entity.response.SerachProduct;
import com.common.app.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** The product search screen. */
public class SearchTest extends AppTestCase {

    static ListView results(SearchProductActivity s) {
        return ((PullToRefreshListView) s.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    static Product item(SearchProductActivity s, int i) {
        return (Product) results(s).getAdapter().getItem(i);
    }

    /** Types the word and waits for the given number of result rows. */
    static void type(SearchProductActivity s, String word, int rows) {
        ((EditText) s.findViewById(R.id.search_product_input)).setText(word);
        // With no rows expected, `rows == 0` short-circuits, so `item(s, 0)` is never read from an
        // empty adapter.
        waitUntil(() -> results(s).getAdapter().getCount() == rows
                && (rows == 0 || item(s, 0).getCname().contains(word)));
    }

    @Test
    public void resultsComeAsYouTypeAndNoMatchShowsTheEmptyView() {
        MainAct main = openMarkets(true).get();
        main.findViewById(R.id.btn_search).performClick();
        // The search screen is built from the intent the Markets tab started, so it gets the same
        // extras.
        SearchProductActivity s = Robolectric.buildActivity(SearchProductActivity.class,
                started(SearchProductActivity.class)).setup().get();
        // Before any typing, the recent-searches area shows and the list is empty, since the test
        // has no search history.
        assertEquals(View.VISIBLE, s.findViewById(R.id.recent_search).getVisibility());
        assertEquals(0, results(s).getAdapter().getCount());

        type(s, "黄", 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(item(s, i).getCname().startsWith("黄"));
        }
        assertEquals(View.GONE, s.findViewById(R.id.recent_search).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.empty).getVisibility());

        ((EditText) s.findViewById(R.id.search_product_input)).setText("没有这个");
        waitUntil(() -> s.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, s.findViewById(R.id.pull_refresh_list).getVisibility());
        type(s, "黄河", 1);
        assertEquals(View.GONE, s.findViewById(R.id.empty).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.pull_refresh_list).getVisibility());
    }

    @Test
    public void aResultAddedGoesToTheWatchListAndForAMemberToTheServer() {
        assertTrue(UserApi.loginByPhone(context(), "13800138000", "123456"));
        SearchProductActivity s = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        type(s, "黄河", 1);
        Product p = item(s, 0);
        // The product must not be collected before the test, or the later wait would pass at once.
        assertFalse(server.collections("13800138000").contains(p.getCid()));
        // A fresh row view is built and its `p_img` image tapped, and later taps reuse that same
        // view.
        ImageView add = results(s).getAdapter().getView(0, null, results(s)).findViewById(R.id.p_img);
        add.performClick();
        // The `finally` block removes the product from the server collection even when an
        // assertion fails.
        try {
            assertEquals(p.getCname() + "已成功添加至自选", lastToast());
            assertEquals(R.drawable.added_product, Shadows.shadowOf(add.getDrawable()).getCreatedFromResId());
            assertNotNull(new ProductDao(context()).findByCode(p.getCode()));
            waitUntil(() -> server.collections("13800138000").contains(p.getCid()));
        } finally {
            UserApi.unsubscribeCollection(context(), new UserInfoDao(context()).findCurrent(), "" + p.getCid());
        }
        // The product is still in the local watch list, so a second tap only says it is already
        // there.
        add.performClick();
        assertEquals(p.getCname() + "已是自选藏品", lastToast());

        type(s, "黄河小", 1);
        // A new search marks the result as selected because ProductDao now holds it.
        assertTrue(item(s, 0).isSelect());
    }

    @Test
    public void anOpenedResultShowsItsDetailAndStaysInRecentSearches() {
        SearchProductActivity s = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        type(s, "敦煌", 1);
        Product p = item(s, 0);
        results(s).performItemClick(null, 0, 0);
        Intent detail = started(CPDetailAct.class);
        assertEquals(p.getCname(), detail.getStringExtra("cname"));
        assertEquals(p.getSname(), detail.getStringExtra("sname"));
        assertEquals(p.getCode(), detail.getStringExtra("code"));
        assertEquals("" + p.getCid(), detail.getStringExtra("cid"));

        // On reopening, the list shows the recent searches: just the opened product, which is not
        // selected because it was never added.
        SearchProductActivity again = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        assertEquals(1, results(again).getAdapter().getCount());
        assertEquals(p.getCode(), item(again, 0).getCode());
        assertFalse(item(again, 0).isSelect());
    }

    @Test
    public void recentSearchesShowTheFiveNewestAndMarkWatchedOnes() {
        SerachProductDao recent = new SerachProductDao(context());
        // Six recent searches are stored, with cids 2001 to 2006 and codes 610001 to 610006.
        for (int i = 1; i <= 6; i++) {
            SerachProduct p = new SerachProduct();
            p.setCid(2000 + i);
            p.setCname("藏品" + i);
            p.setCode("61000" + i);
            recent.addOrUpdate(p);
        }
        Product watched = new Product();
        watched.setCode("610005");
        new ProductDao(context()).addOrUpdate(watched);
        SearchProductActivity s = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        // Only the five newest show, newest first, so 610006 is at index 0, 610002 is at index 4
        // and 610001 is dropped. Index 1 is 610005, the one code added to ProductDao, so it alone
        // is selected.
        assertEquals(5, results(s).getAdapter().getCount());
        assertEquals("610006", item(s, 0).getCode());
        assertEquals("610002", item(s, 4).getCode());
        assertTrue(item(s, 1).isSelect());
        assertFalse(item(s, 0).isSelect());
    }
}
