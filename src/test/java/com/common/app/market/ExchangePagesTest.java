/*
 * Tests one exchange's page inside the Markets tab and the separate exchange list screen, against
 * the test server. The static helpers open a page from the tab's shortcut strip, read its Product
 * rows and check their rate order. reloaded waits until server.tick() has passed a value taken
 * before an action, so each check sees a fresh answer and not the last one. MarketScreens opens
 * the screens and looks up views and started Intents.
 */
package com.common.app.market;

import static com.common.app.market.MarketScreens.exchangePage;
import static com.common.app.market.MarketScreens.openMarkets;
import static com.common.app.market.MarketScreens.overview;
import static com.common.app.market.MarketScreens.started;
import static com.common.app.market.MarketScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.common.app.AppTestCase;
import com.common.app.R;
import com.common.app.activity.AnnouncementAct;
import com.common.app.activity.MainAct;
import com.common.app.activity.market.ExchangeListAct;
import com.common.app.common.ProductRefresher;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.market.Exchange;
import com.common.app.entity.market.Product;
import com.common.app.fragment.market.MarketFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** One exchange's page in the Markets tab, and the full exchange list. */
public class ExchangePagesTest extends AppTestCase {

    /** The page of the exchange behind the tab's second shortcut, once its rows are in. */
    static View openExchangePage(MainAct a) {
        // Waits until the strip item at adapter position 1 is bound, then taps its name.
        RecyclerView row = a.findViewById(R.id.recycleView);
        waitUntil(() -> row.findViewHolderForAdapterPosition(1) != null);
        row.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_name).performClick();
        // The page counts as ready only when the fragment exists, has its view, and its left list
        // holds all 6 products.
        waitUntil(() -> exchangePage(a) != null && exchangePage(a).getView() != null
                && ((ListView) exchangePage(a).getView().findViewById(R.id.contentListViewLeft))
                .getAdapter().getCount() == 6);
        return exchangePage(a).getView();
    }

    static Product row(View page, int list, int i) {
        // Reads from the adapter, not from the views on screen, so rows that are off screen can be
        // read too.
        return (Product) ((ListView) page.findViewById(list)).getAdapter().getItem(i);
    }

    /**
     * Compares the six rows of the left list pair by pair. Rates 3, 2, 1 pass a descending check,
     * while any rise fails it. Any fall fails an ascending check. Equal neighbours pass both
     * checks.
     */
    static boolean byRate(View page, boolean desc) {
        for (int i = 0; i < 5; i++) {
            double d = Double.parseDouble(row(page, R.id.contentListViewLeft, i).getRate())
                    - Double.parseDouble(row(page, R.id.contentListViewLeft, i + 1).getRate());
            if (desc ? d < 0 : d > 0) {
                return false;
            }
        }
        return true;
    }

    /** Waits for the next server answer that leaves the page in the given order. */
    static void reloaded(View page, int tick, java.util.function.BooleanSupplier order) {
        // Both conditions must hold at once, so an order left in place by an earlier answer cannot
        // end the wait before the new answer comes.
        waitUntil(() -> server.tick() > tick && order.getAsBoolean());
    }

    @Test
    public void anExchangePageShowsItsFiguresSortsOnTheServerAndKeepsTheSortOnLiveRefresh() {
        MainAct a = openMarkets(true).get();
        View page = openExchangePage(a);
        assertTrue(text(page, R.id.txt_exchange_name).endsWith("交易中心")
                || text(page, R.id.txt_exchange_name).endsWith("交易所"));
        // The up, flat and down counts must add up to the 6 products.
        assertEquals(6, Integer.parseInt(text(page, R.id.txt_exchange_up))
                + Integer.parseInt(text(page, R.id.txt_exchange_ping))
                + Integer.parseInt(text(page, R.id.txt_exchange_down)));
        assertTrue(text(page, R.id.txt_exchange_count).startsWith("量 : "));
        // Row for row, the left and right lists show the same product.
        for (int i = 0; i < 6; i++) {
            assertEquals(row(page, R.id.contentListViewLeft, i).getCid(),
                    row(page, R.id.contentListViewRight, i).getCid());
        }
        // Scrolling the content sideways moves the title row by the same 120 px.
        page.findViewById(R.id.rightContentHorscrollView).scrollTo(120, 0);
        assertEquals(120, page.findViewById(R.id.rightTitleHorscrollView).getScrollX());

        int tick = server.tick();
        // The first tap on the rate header asks the server for a descending order and turns the
        // left title into 取消排序. The second tap flips the order to ascending.
        page.findViewById(R.id.tv_item2).performClick();
        reloaded(page, tick, () -> byRate(page, true));
        assertEquals("取消排序", text(page, R.id.tv_title_item_left));
        tick = server.tick();
        page.findViewById(R.id.tv_item2).performClick();
        reloaded(page, tick, () -> byRate(page, false));

        // "取消排序" asks again in the server's own order (the listing order).
        tick = server.tick();
        page.findViewById(R.id.tv_title_item_left).performClick();
        // The server's own order is taken as rising cid from row to row.
        reloaded(page, tick, () -> {
            for (int i = 0; i < 5; i++) {
                if (row(page, R.id.contentListViewLeft, i).getCid()
                        > row(page, R.id.contentListViewLeft, i + 1).getCid()) {
                    return false;
                }
            }
            return true;
        });
        assertEquals("藏品名称", text(page, R.id.tv_title_item_left));

        // Sorted again, pushed rows are put in that order on the phone.
        tick = server.tick();
        page.findViewById(R.id.tv_item2).performClick();
        reloaded(page, tick, () -> byRate(page, true));
        Product first = row(page, R.id.contentListViewLeft, 0);
        // Advancing one refresh interval starts a live update. A new object at row 0 shows that
        // the update has arrived.
        advance(ProductRefresher.getListRefreshMillis(a));
        waitUntil(() -> row(page, R.id.contentListViewLeft, 0) != first);
        assertTrue(byRate(page, true));
        // After the push, the rows keep the descending order and the two lists still pair by cid.
        assertEquals(row(page, R.id.contentListViewLeft, 3).getCid(), row(page, R.id.contentListViewRight, 3).getCid());

        ListView right = page.findViewById(R.id.contentListViewRight);
        Product p = row(page, R.id.contentListViewRight, 2);
        // A click at position 2 of the right list opens that product's detail with its cid as a
        // string extra.
        right.performItemClick(null, 2, 0);
        assertEquals("" + p.getCid(), started(com.common.app.activity.hq.CPDetailAct.class).getStringExtra("cid"));
    }

    @Test
    public void theExchangeHeaderOpensItsAnnouncementsAndTheWatchListEditor() {
        MainAct a = openMarkets(true).get();
        View page = openExchangePage(a);
        waitUntil(() -> !text(page, R.id.txt_exchange_name).isEmpty());
        page.findViewById(R.id.gonggaoView).performClick();
        // The announcements screen receives the page's own eid argument.
        assertEquals(exchangePage(a).getArguments().getString("eid"),
                started(AnnouncementAct.class).getStringExtra("eid"));
        page.findViewById(R.id.txt_edit_option).performClick();
        started(com.common.app.activity.market.EditOptionalActivity.class);
    }

    @Test
    public void theExchangeListShowsLiveFiguresAndOpensAMarketPageOrAnnouncements() {
        MainAct a = openMarkets(true).get();
        overview(a);
        ((View) a.findViewById(R.id.head01).getParent()).findViewById(R.id.ll_more).performClick();
        // The started Intent is built into a real screen so that its list can be checked.
        ExchangeListAct act = Robolectric.buildActivity(ExchangeListAct.class, started(ExchangeListAct.class))
                .setup().get();
        ListView list = act.findViewById(R.id.listview);
        ListAdapter rows = list.getAdapter();
        // Rows can appear before their figures, so the wait needs all 6 rows and a price on the
        // last one.
        waitUntil(() -> rows.getCount() == 6 && ((Exchange) rows.getItem(5)).getPrice() != null);
        Exchange e0 = (Exchange) rows.getItem(0);
        assertEquals(e0.getEname(), text(rows.getView(0, null, list), R.id.txt_exchange_name));
        advance(ProductRefresher.getListRefreshMillis(act));
        // A refresh replaces the row object but keeps the same exchange at the top.
        waitUntil(() -> rows.getItem(0) != e0);
        assertEquals(e0.getEid(), ((Exchange) rows.getItem(0)).getEid());

        // Tapping the name starts the main screen with FLAG_ACTIVITY_CLEAR_TOP and the Markets tab
        // tag. It also leaves the exchange's eid in MarketFragment.pendingEid.
        rows.getView(0, null, list).findViewById(R.id.nameView).performClick();
        Intent main = started(MainAct.class);
        assertEquals("TAB_MARKETS", main.getStringExtra("TAB_TAG"));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("" + e0.getEid(), MarketFragment.pendingEid);

        // An exchange taken off the Markets tab still opens the tab, with a notice.
        Exchange e1 = (Exchange) rows.getItem(1);
        RadarWJSShortNameDao dao = new RadarWJSShortNameDao(act);
        // Turning off this exchange's Markets selection makes the next tap add the notice toast.
        dao.updateSelection(dao.findByEidAndType(2, "" + e1.getEid()), "isSelectInHangqing", false);
        View row1 = rows.getView(1, null, list);
        row1.findViewById(R.id.textInfoView).performClick();
        started(MainAct.class);
        assertEquals(act.getString(R.string.str_not_notice_exchange), lastToast());
        // The row's announcement button opens the announcements for that exchange.
        row1.findViewById(R.id.gonggaoView).performClick();
        assertEquals("" + e1.getEid(), started(AnnouncementAct.class).getStringExtra("eid"));
    }

    @Test
    public void thePausedExchangeListStopsPolling() throws Exception {
        // Prepares the exchanges first, because this list screen is built on its own, without the
        // main screen.
        MarketScreens.syncedExchanges();
        ActivityController<ExchangeListAct> c = Robolectric.buildActivity(ExchangeListAct.class).setup();
        ListAdapter rows = ((ListView) c.get().findViewById(R.id.listview)).getAdapter();
        waitUntil(() -> rows.getCount() == 6 && ((Exchange) rows.getItem(0)).getPrice() != null);
        int tick = server.tick();
        advance(ProductRefresher.getListRefreshMillis(c.get())); // a refresh leaves ...
        c.pause(); // ... and the screen goes away before its answer is in
        // The request sent before the pause still reaches the server.
        waitUntil(() -> server.tick() > tick);
        // The sleep and the empty waitUntil let any late answer and the work after it finish
        // before the counter is read.
        Thread.sleep(200);
        waitUntil(() -> true);
        int paused = server.tick();
        // 30 s of paused time, many refresh intervals, must not send a single request.
        advance(30000);
        Thread.sleep(300);
        waitUntil(() -> true);
        assertEquals(paused, server.tick());
        // Resuming starts the polling again, so one interval later a new request arrives.
        c.resume();
        advance(ProductRefresher.getListRefreshMillis(c.get()));
        waitUntil(() -> server.tick() > paused);
    }
}
