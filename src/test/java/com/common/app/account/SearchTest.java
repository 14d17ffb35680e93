/*
 * Checks product search from two places. One is the shared search title bar, hosted by
 * TitledScreen, whose button starts the search screen. The other is the search screen itself,
 * where typing fills the list and the screen's own button searches in place and hides the
 * recent-search list.
 */
package com.common.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.common.app.R;
import com.common.app.activity.BaseActivity;
import com.common.app.activity.SearchProductActivity;
import com.common.app.entity.market.Product;
import com.common.app.pulltorefresh.PullToRefreshListView;

import org.junit.Test;

/** Product search from the title bar, then on the search screen. */
public class SearchTest extends AccountTestCase {

    /** A screen of the app's kind whose title bar is the shared one with the search button. */
    public static class TitledScreen extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only the shared title layout is set, so its search button is the one thing under
            // test, and initViews and initListener stay empty.
            setContentView(R.layout.app_layout_common_title_search);
        }

        @Override
        public void initViews() {
        }

        @Override
        public void initListener() {
        }
    }

    @Test
    public void theTitleSearchButtonOpensTheSearchScreen() {
        TitledScreen screen = open(TitledScreen.class, null);
        click(screen, R.id.btn_search);
        assertEquals(SearchProductActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theSearchScreensOwnButtonSearches() {
        SearchProductActivity search = open(SearchProductActivity.class, null);
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        type(search, R.id.search_product_input, "熊猫");
        waitUntil(() -> list.getAdapter().getCount() > 0);
        // Typing alone fills the list. Advancing a second and then reading server.tick marks the
        // point from which later server work is counted.
        advance(1000);
        int served = server.tick();

        click(search, R.id.btn_search);
        // The button on the search screen must not start another screen.
        assertNull(nextStarted());
        // A tick above the value read before the click shows that the click led to more server
        // work. After that, the first result must contain the typed word.
        waitUntil(() -> server.tick() > served);
        advance(10);
        Product first = (Product) list.getAdapter().getItem(0);
        assertTrue(first.getCname(), first.getCname().contains("熊猫"));
        assertEquals(View.GONE, search.findViewById(R.id.recent_search).getVisibility());
    }
}
