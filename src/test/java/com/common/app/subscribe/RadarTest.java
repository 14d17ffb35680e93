/*
 * Exercises the radar tab's list of product changes: paging by pull-up, timed refreshes posted as
 * event 10002, and the two chip panels that choose change types and exchanges. The refresh
 * interval is read from PrefsUtil per network type. Refreshes counts those events once it is
 * registered on the app EventBus, and the @After removes it. Both panels draw into the same two
 * grids, fixgrid_radar_alreadyselect for the chosen chips and fixgrid_radar_tobeselect for the
 * rest, so openStatusPanel waits for a redraw rather than on a chip count alone. Choices are
 * stored through RadarTypeDao and RadarWJSShortNameDao and must shape the next list load.
 */
package com.common.app.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.common.RadarRefresher;
import com.common.app.common.util.PrefsUtil;
import com.common.app.dao.RadarTypeDao;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.market.Product;
import com.common.app.entity.radar.RadarTypeData;
import com.common.app.eventbus.BasePostEvent;
import com.common.app.eventbus.EventBus;
import com.common.app.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

/** The radar tab: changes of listed products, filtered by the chosen change types and exchanges. */
public class RadarTest extends SubscribeTestSupport {

    /** Counts the radar refreshes (event 10002) that the app posts. */
    public static class Refreshes {
        /**
         * Atomic, so increments and reads stay consistent whichever thread delivers the event.
         */
        final AtomicInteger count = new AtomicInteger();

        /**
         * Any posted event reaches here, but only code 10002 is counted.
         */
        public void onEvent(BasePostEvent e) {
            if (e.eventCode == 10002) {
                count.incrementAndGet();
            }
        }
    }

    /**
     * JUnit creates a new test instance for each test, so every test's count starts at 0.
     */
    final Refreshes refreshes = new Refreshes();

    @After
    public void stopCounting() {
        // Runs after each test so that a registered counter stops receiving events from later
        // tests.
        EventBus.getEventBus().unregister(refreshes);
    }

    static PullToRefreshListView radarList(MainAct a) {
        return (PullToRefreshListView) a.findViewById(R.id.list_radar);
    }

    MainAct openRadar() {
        MainAct a = open(MainAct.TAG_RADAR);
        // The list view may not exist until the tab is shown, hence the null check; the first page
        // holds 20 rows.
        waitUntil(() -> a.findViewById(R.id.list_radar) != null && items(radarList(a)).size() == 20);
        return a;
    }

    @Test
    public void radarListPagesRefreshesAtTheSetIntervalAndOpensAProduct() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The Wi-Fi interval is in seconds: 8 gives a refresh every 8000 ms.
        PrefsUtil.putInt(app, PrefsUtil.KEY_WIFI_4, 8);
        MainAct a = openRadar();
        pullUp(radarList(a));
        waitUntil(() -> items(radarList(a)).size() == 40);

        EventBus.getEventBus().register(refreshes);
        advance(8000);
        // The first refresh comes at 8 s and reloads both loaded pages, so the list keeps 40 rows.
        waitUntil(() -> refreshes.count.get() == 1);
        assertEquals(40, items(radarList(a)).size());
        // At 15 s in total the next refresh, due at 16 s, has not come yet.
        advance(7000);
        settle();
        assertEquals(1, refreshes.count.get());
        // a pull back to the first page makes the refresh keep one page too
        radarList(a).doPullRefreshing(false, 0);
        waitUntil(() -> items(radarList(a)).size() == 20);
        // One more second reaches 16 s, the second refresh, which now reloads just the one page
        // left after the pull back.
        advance(1000);
        waitUntil(() -> refreshes.count.get() == 2);
        assertEquals(20, items(radarList(a)).size());

        Product first = items(radarList(a)).get(0);
        ListView l = radarList(a).getRefreshableView();
        l.performItemClick(l, 0, 0);
        Intent detail = nextStarted();
        assertEquals(CPDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(first.getCid()), detail.getStringExtra("cid"));
        assertEquals(first.getCode(), detail.getStringExtra("code"));
        assertEquals(first.getSname(), detail.getStringExtra("sname"));
    }

    @Test
    public void chosenTypesAndExchangesAreKeptAndSentWithTheList() {
        MainAct a = openRadar();
        // 13 change types are chosen at first; this test removes two.
        openStatusPanel(a, 13);
        View chosen = a.findViewById(R.id.fixgrid_radar_alreadyselect);
        a.findViewById(R.id.text_radar_selectedit_complete).performClick();
        chip(chosen, "大单买").findViewById(R.id.btn_radar_deleteselct).performClick();
        chip(chosen, "大单卖").findViewById(R.id.btn_radar_deleteselct).performClick();
        a.findViewById(R.id.text_radar_selectedit_complete).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.line_radarselecttype).getVisibility());

        a.findViewById(R.id.text_radar_selectradarwjs).performClick();
        // All six exchanges are chosen when the exchange panel first opens.
        waitUntil(() -> chipNames(chosen).size() == 6);
        a.findViewById(R.id.text_radar_selectedit_complete).performClick();
        chip(chosen, "华东文交").findViewById(R.id.btn_radar_deleteselct).performClick();
        a.findViewById(R.id.text_radar_selectedit_complete).performClick();
        waitUntil(() -> !refreshing(radarList(a)));
        // has is true for any row from 华东文交 or of type 1 or 2, so this waits for a non-empty list
        // that holds none of the removed choices.
        waitUntil(() -> !items(radarList(a)).isEmpty() && !has(a, "华东文交", 1, 2));

        // Together with the size check, the left-out types must be exactly ids 1 and 2, the two
        // removed chips.
        for (RadarTypeData t : new RadarTypeDao(app).findUnselectedInRadar()) {
            assertTrue(t.getType_id() == 1 || t.getType_id() == 2);
        }
        assertEquals(2, new RadarTypeDao(app).findUnselectedInRadar().size());
        // The type-2 exchange row with eid "1" must be stored as left out of the radar.
        assertFalse(new RadarWJSShortNameDao(app).findByEidAndType(2, "1").isSelectInRadar());
    }

    @Test
    public void theExchangePanelOffersOnlyTheExchangesLeftOut() {
        MainAct a = openRadar();
        View chosen = a.findViewById(R.id.fixgrid_radar_alreadyselect);
        View others = a.findViewById(R.id.fixgrid_radar_tobeselect);
        openStatusPanel(a, 13);
        a.findViewById(R.id.text_radar_selectedit_complete).performClick();
        chip(chosen, "大单买").findViewById(R.id.btn_radar_deleteselct).performClick();
        a.findViewById(R.id.text_radar_selectedit_complete).performClick();
        a.findViewById(R.id.text_radar_selectradarwjs).performClick();
        // the exchanges' own load has replaced the status candidates: none is left out yet
        waitUntil(() -> chipNames(chosen).size() == 6 && chipNames(others).isEmpty());
        a.findViewById(R.id.text_radar_selectedit_complete).performClick();
        for (String name : new String[] {"华东文交", "南方邮币", "北方文产"}) {
            chip(chosen, name).findViewById(R.id.btn_radar_deleteselct).performClick();
        }
        a.findViewById(R.id.text_radar_selectedit_complete).performClick();

        // three chosen and three left out, opened right after the status panel
        openStatusPanel(a, 12);
        assertTrue(chipNames(others).contains("大单买"));
        a.findViewById(R.id.text_radar_selectradarwjs).performClick();
        waitUntil(() -> chipNames(chosen).size() == 3);
        // Settling lets the exchange load finish before the left-out chips are compared as a set.
        settle();
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("华东文交", "南方邮币", "北方文产")),
                new java.util.HashSet<>(chipNames(others)));
    }

    /**
     * Opens the status panel and waits for the load of the chosen types that the tap starts: an
     * earlier load has drawn the same chips already, and this one redraws them when it ends.
     */
    static void openStatusPanel(MainAct a, int chosenTypes) {
        android.view.ViewGroup chosen = a.findViewById(R.id.fixgrid_radar_alreadyselect);
        // The current first chip is kept so that a redraw shows up as a different view.
        View before = chosen.getChildAt(0);
        a.findViewById(R.id.text_radar_selectradarstatus).performClick();
        waitUntil(() -> chosen.getChildCount() == chosenTypes && chosen.getChildAt(0) != before);
    }

    /**
     * Matches by sname or by any of the given types; with no types only the name is checked, and
     * an empty list gives false.
     */
    static boolean has(MainAct a, String sname, int... types) {
        for (Product p : items(radarList(a))) {
            if (p.getSname().equals(sname)) {
                return true;
            }
            for (int t : types) {
                if (p.getRadar_type() == t) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void helpOverlayShowsTwoPagesOnce() {
        // -1 marks the radar help as unseen, so opening the tab shows it.
        PrefsUtil.putInt(app, "index_help_radar", -1);
        MainAct a = openRadar();
        View help = a.findViewById(R.id.navhelp);
        ImageView image = (ImageView) a.findViewById(R.id.img_index_navhelp);
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(R.drawable.img_help_radar01, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Each tap moves the overlay on: the first to page two, the second hides it and saves 1 so
        // it is not shown again.
        help.performClick();
        assertEquals(R.drawable.img_help_radar02, shadowOf(image.getDrawable()).getCreatedFromResId());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(1, PrefsUtil.getInt(app, "index_help_radar", -1));
    }

    @Test
    public void refreshIntervalFollowsTheNetworkType() {
        PrefsUtil.putInt(app, PrefsUtil.KEY_WIFI_4, 10);
        PrefsUtil.putInt(app, PrefsUtil.KEY_2G_4, 30);
        EventBus.getEventBus().register(refreshes);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // On mobile the 2G key applies: 30 s gives 30000 ms.
        assertEquals(30000, firstRefreshAfter());
        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertEquals(10000, firstRefreshAfter());
        PrefsUtil.putInt(app, PrefsUtil.KEY_WIFI_4, 0);
        // An interval of 0 falls back to 5 s.
        assertEquals(5000, firstRefreshAfter());
    }

    /** Starts a refresher and steps the clock by seconds until it refreshes; the wait in ms. */
    int firstRefreshAfter() {
        // A standalone refresher, started and stopped inside this measurement.
        RadarRefresher r = new RadarRefresher(app);
        int before = refreshes.count.get();
        r.start();
        int waited = 0;
        // Steps of one second round the result up to whole seconds; if no refresh ever comes the
        // loop stops at 60000 and returns that.
        while (refreshes.count.get() == before && waited < 60000) {
            advance(1000);
            waited += 1000;
            settle();
        }
        // Stopped so that it cannot post during the next measurement.
        r.stop();
        return waited;
    }

    void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Sets a connected, available network of the given type with subtype 0 as the active one,
        // which the refresh interval is read from.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }
}
