/*
 * Drives the offer-price screen from the home shortcut and checks its paged list, its keyword
 * search with the highlight it draws, the empty-result note and the offline failure. openPrices
 * stores the opened screen and its list in the two fields, and search and both tests read those
 * fields, so openPrices must run first in each test. The advance and waitUntil calls give the
 * screen's requests time to answer before the list is read.
 */
package com.common.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.HomePriceAct;
import com.common.app.entity.HomePrice;
import com.common.app.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Offer prices: the paged list, the keyword search with its highlight, and the offer's page. */
public class HomePriceTest extends HomeCase {

    private HomePriceAct prices;
    private ListView list;

    /**
     * Opens the screen from a freshly started main screen and returns only when the first page
     * holds 20 rows, so later counts start from that known page size.
     */
    private void openPrices() {
        prices = open(startMain(), R.id.rel_home_price, HomePriceAct.class);
        list = list(prices, R.id.pull_refresh_list);
        waitUntil(() -> rows(list) == 20);
    }

    /**
     * Typing alone does not search: the click on the search button starts it. The 300 ms advance
     * lets the query go out before callers wait for its rows.
     */
    private void search(String keyword) {
        ((EditText) prices.findViewById(R.id.search_et_input)).setText(keyword);
        prices.findViewById(R.id.search_home_price).performClick();
        advance(300);
    }

    @Test
    public void offersPageSearchWithHighlightAndOpen() {
        openPrices();
        assertEquals("报价", ((TextView) prices.findViewById(R.id.appCommonTitle_tv)).getText().toString());
        assertEquals(View.GONE, prices.findViewById(R.id.line_apploading).getVisibility());
        assertTrue(((HomePrice) list.getItemAtPosition(0)).isShowTime());
        pullUp((PullToRefreshListView) prices.findViewById(R.id.pull_refresh_list));
        // A pull-up appends a second page of 20, giving 40.
        assertEquals(40, rows(list));

        // The keyword comes from a real offer, so the search is sure to match. Fewer than 20 rows
        // afterwards shows the list was replaced, not appended to.
        String keyword = ((HomePrice) list.getItemAtPosition(0)).getOffer_name();
        search(keyword);
        waitUntil(() -> rows(list) > 0 && rows(list) < 20);
        for (int i = 0; i < rows(list); i++) {
            assertTrue(((HomePrice) list.getItemAtPosition(i)).getOffer_name().contains(keyword));
        }
        // The first row must be scrolled to and laid out before its child view can be read.
        list.setSelection(0);
        advance(100);
        Spanned title = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.txt_title)).getText();
        BackgroundColorSpan[] marks = title.getSpans(0, title.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        // Exactly one background span must cover as many characters as the keyword, so a
        // 4-character name gives a span from its start to start + 4.
        assertEquals(keyword.length(), title.getSpanEnd(marks[0]) - title.getSpanStart(marks[0]));

        HomePrice offer = (HomePrice) list.getItemAtPosition(0);
        clickRow(list, 0);
        assertWebPage(offer.getOffer_name(), offer.getOffer_link());
    }

    @Test
    public void noMatchShowsTheEmptyNoteAndAFailureSaysSo() throws Exception {
        openPrices();
        search("无此藏品");
        waitUntil(() -> rows(list) == 0);
        assertEquals(View.VISIBLE, prices.findViewById(R.id.no_result_frame).getVisibility());

        // An empty keyword asks for the full list while offline. The failure toast shows, and the
        // list keeps the 0 rows left by the no-match search.
        offline(() -> {
            search("");
            waitUntil(() -> ShadowToast.showedToast("获取数据失败，请稍候再试"));
        });
        assertEquals(0, rows(list));
    }
}
