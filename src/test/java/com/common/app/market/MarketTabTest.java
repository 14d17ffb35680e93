/*
 * Tests for the Markets tab, each opening MainAct there through MarketScreens and reading its
 * views, with the `server` field inherited from AppTestCase counting the requests it has served
 * through `tick()`. The helpers `cells`, `name` and `number` read the overview's header. `cells`
 * gathers the exchange cells from two header rows, and each cell is a LinearLayout whose first
 * child holds the name and whose second holds a figure. Loading is asynchronous, so each step
 * waits with `waitUntil` before it asserts. The shortcut editor's changes are checked both on
 * screen and in RadarWJSShortNameDao, and the help overlay is checked through its preference.
 */
package com.common.app.market;

import static com.common.app.market.MarketScreens.exchangePage;
import static com.common.app.market.MarketScreens.openMarkets;
import static com.common.app.market.MarketScreens.overview;
import static com.common.app.market.MarketScreens.started;
import static com.common.app.market.MarketScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.AppTestCase;
import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.activity.hq.ProductFlowRankActivity;
import com.common.app.activity.hq.ProductRate5mListAct;
import com.common.app.activity.hq.ProductRateRankActivity;
import com.common.app.common.ProductRefresher;
import com.common.app.common.util.PrefsUtil;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.market.Product;
import com.common.app.view.FixGridLayout;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The Markets tab: its overview, the exchange cells, the shortcut editor and the help overlay. */
public class MarketTabTest extends AppTestCase {

    /** The six exchange cells of the overview's header, in order. */
    static List<LinearLayout> cells(MainAct a) {
        List<LinearLayout> out = new ArrayList<>();
        // Rows are read head01 first, then head02, each in child order, so index 0 is the first
        // cell of head01 and the last index is the last cell of head02.
        for (int id : new int[] {R.id.head01, R.id.head02}) {
            ViewGroup row = a.findViewById(id);
            for (int i = 0; i < row.getChildCount(); i++) {
                out.add((LinearLayout) row.getChildAt(i));
            }
        }
        return out;
    }

    /**
     * Child 0 is cast to TextView, so a cell laid out any other way fails here with a
     * ClassCastException.
     */
    static String name(LinearLayout cell) {
        return ((TextView) cell.getChildAt(0)).getText().toString();
    }

    /**
     * `Integer.parseInt` throws on empty or non-numeric text, so call this only after the header
     * has loaded.
     */
    static int number(MainAct a, int id) {
        return Integer.parseInt(text(a.getWindow().getDecorView(), id));
    }

    @Test
    public void overviewShowsCountsExchangesRankingsAndRefreshesOnlyWhileShown() throws Exception {
        // `true` stores the help preference, so the help overlay does not cover the tab during
        // this test.
        ActivityController<MainAct> c = openMarkets(true);
        MainAct a = c.get();
        ListView list = overview(a);
        // `overview()` waits only for the list rows, so the last header cell having a name is the
        // signal that the header has loaded as well.
        waitUntil(() -> !name(cells(a).get(5)).isEmpty());
        // The up, flat and down status counts together must total 36.
        assertEquals(36, number(a, R.id.tv_status_up) + number(a, R.id.tv_status_flat)
                + number(a, R.id.tv_status_down));
        // A set holds each name once, so a size of 6 proves the six cells show six different
        // exchanges.
        HashSet<String> names = new HashSet<>();
        for (LinearLayout cell : cells(a)) {
            names.add(name(cell));
            assertFalse(((TextView) cell.getChildAt(1)).getText().toString().isEmpty());
        }
        assertEquals(6, names.size());
        int h = list.getHeaderViewsCount();
        // Each section takes six rows, a header and then five products, so the headers sit at h,
        // h+6 and h+12, and the 18 rows match what `overview()` waits for.
        String[] sections = {"涨幅排行榜", "5分钟涨幅", "资金流向"};
        for (int s = 0; s < 3; s++) {
            assertEquals(sections[s], ((Product) list.getAdapter().getItem(h + 6 * s)).getCname());
        }
        // Comparing rows h+i and h+i+1 for i = 1 to 4 covers the five products h+1 to h+5 of the
        // first section. For example, i = 4 compares h+4 with h+5, and each rate must be at least
        // the next one.
        for (int i = 1; i < 5; i++) {
            assertTrue(Double.parseDouble(((Product) list.getAdapter().getItem(h + i)).getRate())
                    >= Double.parseDouble(((Product) list.getAdapter().getItem(h + i + 1)).getRate()));
        }

        // On its interval the five requests run again and a cell whose index moved flashes.
        int before = server.tick();
        // Moving the clock on by the interval that ProductRefresher reports for this activity
        // should start exactly one refresh cycle.
        advance(ProductRefresher.getListRefreshMillis(a));
        // `>=` is used because other requests may also land while the wait runs.
        waitUntil(() -> server.tick() >= before + 5);
        // A cell whose value changed gets an AnimationDrawable background, so any cell with one
        // shows that the flash ran.
        waitUntil(() -> {
            for (LinearLayout cell : cells(a)) {
                if (cell.getBackground() instanceof AnimationDrawable) {
                    return true;
                }
            }
            return false;
        });

        // Hidden (the app paused), the tab asks for nothing more.
        c.pause();
        // The sleep and the empty `waitUntil` let requests already in flight finish before the
        // baseline is read, so a late reply is not counted as a new request.
        Thread.sleep(300);
        waitUntil(() -> true);
        int paused = server.tick();
        // 30 seconds of clock pass while paused, and an unchanged tick shows that no request was
        // made.
        advance(30000);
        Thread.sleep(300);
        waitUntil(() -> true);
        assertEquals(paused, server.tick());
    }

    @Test
    public void rowsOpenTheProductDetailAndSectionHeadersTheirFullRanking() {
        MainAct a = openMarkets(true).get();
        ListView list = overview(a);
        int h = list.getHeaderViewsCount();
        // Position h is the first section's header row, and clicking it must start no activity.
        list.performItemClick(null, h, 0);
        assertNull(nextStarted());
        // h+7 is the first product of the second section, whose header is at h+6.
        Product p = (Product) list.getAdapter().getItem(h + 7);
        list.performItemClick(null, h + 7, 0);
        Intent detail = started(CPDetailAct.class);
        assertEquals(p.getCname(), detail.getStringExtra("cname"));
        assertEquals(p.getSname(), detail.getStringExtra("sname"));
        assertEquals(p.getCode(), detail.getStringExtra("code"));
        // The cid reaches the detail screen as a string extra, so it is compared as `"" + cid`.
        assertEquals("" + p.getCid(), detail.getStringExtra("cid"));

        Class<?>[] rankings = {ProductRateRankActivity.class, ProductRate5mListAct.class,
                ProductFlowRankActivity.class};
        for (int s = 0; s < 3; s++) {
            // A fresh header view is built for each section and its `ll_more` is clicked. Sections
            // in order open the rate, five-minute and fund-flow rankings.
            list.getAdapter().getView(h + 6 * s, null, list).findViewById(R.id.ll_more).performClick();
            started(rankings[s]);
        }
    }

    @Test
    public void aFollowedExchangeCellOpensItsPageAnotherGivesTheNotFollowedToast() {
        MainAct a = openMarkets(true).get();
        overview(a);
        // Cell names fill in after the list does, so the test waits before reading the first one.
        waitUntil(() -> !name(cells(a).get(0)).isEmpty());
        String ename = name(cells(a).get(0));
        cells(a).get(0).performClick();
        waitUntil(() -> exchangePage(a) != null && exchangePage(a).getView() != null
                && text(exchangePage(a).getView(), R.id.txt_exchange_name).equals(ename));
        // The page's `eid` argument is what the DAO lookup below needs. The editor lists exchanges
        // by short name, not by the cell's name.
        String eid = exchangePage(a).getArguments().getString("eid");

        // Removed from the tab's exchanges in the editor, the cell only says so.
        a.findViewById(R.id.tv_all).performClick();
        waitUntil(() -> exchangePage(a) == null);
        // Type 2 is the same type that `syncedExchanges()` waits on.
        String sname = new RadarWJSShortNameDao(a).findByEidAndType(2, eid).getSname();
        a.findViewById(R.id.read_place_edit).performClick();
        // Tapping the complete button first turns on edit mode, so the delete buttons show. The
        // shortcut test below checks the same thing.
        a.findViewById(R.id.text_radar_selectedit_complete).performClick();
        FixGridLayout top = a.findViewById(R.id.fixgrid_radar_alreadyselect);
        // The tile whose short name matches is found and its delete button tapped, which drops
        // that exchange from the tab's list.
        for (int i = 0; i < top.getChildCount(); i++) {
            if (text(top.getChildAt(i), R.id.text_radartype_name).equals(sname)) {
                top.getChildAt(i).findViewById(R.id.btn_radar_deleteselct).performClick();
                break;
            }
        }
        a.findViewById(R.id.img_radar_selectedit_close).performClick();
        // The cell is still on the overview, and the test clicks it by name.
        for (LinearLayout cell : cells(a)) {
            if (name(cell).equals(ename)) {
                cell.performClick();
            }
        }
        waitUntil(() -> true);
        // The cell only raises the not-followed toast and opens no exchange page.
        assertEquals(a.getString(R.string.str_not_notice_exchange), lastToast());
        assertNull(exchangePage(a));
    }

    static View grid(FixGridLayout grid, int i, int id) {
        return grid.getChildAt(i).findViewById(id);
    }

    @Test
    public void theShortcutEditorAddsAndRemovesExchangesAndKeepsThemLocally() {
        MainAct a = openMarkets(true).get();
        RadarWJSShortNameDao dao = new RadarWJSShortNameDao(a);
        RecyclerView row = a.findViewById(R.id.recycleView);
        // At first, every synced exchange is a shortcut.
        assertEquals(6, row.getAdapter().getItemCount());
        a.findViewById(R.id.read_place_edit).performClick();
        View panel = a.findViewById(R.id.editView);
        TextView done = a.findViewById(R.id.text_radar_selectedit_complete);
        FixGridLayout top = a.findViewById(R.id.fixgrid_radar_alreadyselect);
        FixGridLayout bottom = a.findViewById(R.id.fixgrid_radar_tobeselect);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The top grid starts with a fixed "全部" tile, and the six shortcuts follow it, which gives
        // seven children.
        assertEquals("全部", ((TextView) grid(top, 0, R.id.text_radartype_name)).getText().toString());
        assertEquals(7, top.getChildCount());
        assertEquals(0, bottom.getChildCount());
        // Delete buttons stay hidden until edit mode is on.
        assertEquals(View.GONE, grid(top, 1, R.id.btn_radar_deleteselct).getVisibility());

        // The complete button switches edit mode on, and its label turns to "完成".
        done.performClick();
        assertEquals("完成", done.getText().toString());
        // The "全部" tile gets no delete button, even in edit mode.
        assertEquals(View.GONE, grid(top, 0, R.id.btn_radar_deleteselct).getVisibility());
        assertEquals(View.VISIBLE, grid(top, 1, R.id.btn_radar_deleteselct).getVisibility());
        String removed = text(top.getChildAt(1), R.id.text_radartype_name);
        // Deleting moves the tile to the bottom grid and saves the change. The DAO count of
        // exchanges selected for this tab drops from 6 to 5.
        grid(top, 1, R.id.btn_radar_deleteselct).performClick();
        assertEquals(6, top.getChildCount());
        assertEquals(removed, text(bottom.getChildAt(0), R.id.text_radartype_name));
        assertEquals(5, dao.findSelectedByFieldAndType(2, "isSelectInHangqing").size());
        // A second tap on the same button closes the panel, and the shortcut row shrinks to 5.
        done.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(5, row.getAdapter().getItemCount());

        // A long press also turns on editing; a tap below adds the exchange back.
        a.findViewById(R.id.read_place_edit).performClick();
        // A long press on a tile also turns on edit mode, with the same label and delete buttons
        // as the button gives.
        grid(top, 1, R.id.text_radartype_name).performLongClick();
        assertEquals("完成", done.getText().toString());
        assertEquals(View.VISIBLE, grid(top, 1, R.id.btn_radar_deleteselct).getVisibility());
        // Tapping a bottom tile moves it back to the end of the top grid, at index 6 after "全部"
        // and the five remaining tiles.
        grid(bottom, 0, R.id.text_radartype_name).performClick();
        assertEquals(0, bottom.getChildCount());
        assertEquals(removed, text(top.getChildAt(6), R.id.text_radartype_name));
        assertEquals(6, dao.findSelectedByFieldAndType(2, "isSelectInHangqing").size());
        // Closing with the X keeps the change as well: the panel hides and the row is back at 6.
        a.findViewById(R.id.img_radar_selectedit_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(6, row.getAdapter().getItemCount());

        // A tap on a shortcut in the panel opens that exchange.
        a.findViewById(R.id.read_place_edit).performClick();
        // Outside edit mode, a tile tap closes the panel and opens the exchange, whose short name
        // comes through the page's `sName` argument.
        String chosen = text(top.getChildAt(2), R.id.text_radartype_name);
        grid(top, 2, R.id.text_radartype_name).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        waitUntil(() -> exchangePage(a) != null);
        assertEquals(chosen, exchangePage(a).getArguments().getString("sName"));
    }

    @Test
    public void theHelpOverlayShowsOnceUntilTapped() {
        // `false` writes nothing, so the overlay shows only if the preference has not been stored
        // already.
        ActivityController<MainAct> c = openMarkets(false);
        View help = c.get().findViewById(R.id.navhelp);
        assertEquals(View.VISIBLE, help.getVisibility());
        ImageView image = help.findViewById(R.id.img_index_navhelp);
        // The Robolectric shadow shows which drawable resource the image was made from.
        assertEquals(R.drawable.img_help_market, Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
        // Tapping the overlay hides it and stores 1, and the default of -1 would reveal that
        // nothing was written.
        assertEquals(1, PrefsUtil.getInt(c.get(), "index_help_market", -1));
        // The first activity is torn down fully before the second one opens.
        c.pause().stop().destroy();

        MainAct again = openMarkets(false).get();
        // The stored preference alone keeps the overlay hidden on the second open.
        assertEquals(View.GONE, again.findViewById(R.id.navhelp).getVisibility());
    }
}
