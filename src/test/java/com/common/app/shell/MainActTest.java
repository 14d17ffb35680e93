/*
 * Tests MainAct's five-tab host. The first test builds the activity through a controller so it can
 * also pause and resume it; other tests use launch. Tabs are switched by clicking indicator views,
 * which lets the real TabHost code run. The watch list is checked through its adapter row count
 * after products are written with ProductDao. Back handling is checked through onKeyDown's return
 * value, toasts, isFinishing and RadarPopWindowService stop requests.
 */
package com.common.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.common.app.AppTestCase;
import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.common.RadarPopWindowService;
import com.common.app.common.util.DeepLinkUtil;
import com.common.app.common.util.PrefsUtil;
import com.common.app.dao.ProductDao;
import com.common.app.entity.market.Product;
import com.common.app.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen: five tabs, the tab chosen at start, Back, and the start-up services. */

public class MainActTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static TabHost tabs(MainAct act) {
        return act.findViewById(android.R.id.tabhost);
    }

    private static void clickTab(MainAct act, int index) {
        // advance(0) runs the fragment transaction and any posted work that follows a tab change.
        tabs(act).getTabWidget().getChildTabViewAt(index).performClick();
        advance(0);
    }

    private static Product product(String code) {
        Product p = new Product();
        // The code must be numeric, because it doubles as the cid and Long.parseLong throws
        // otherwise.
        p.setCid(Long.parseLong(code));
        p.setCode(code);
        p.setCname("藏品" + code);
        p.setSname("南方邮币");
        return p;
    }

    private static int watchListRows(MainAct act) {
        return ((ListView) act.findViewById(R.id.contentListViewLeft)).getAdapter().getCount();
    }

    private static boolean back(MainAct act) {
        // Returns whether MainAct consumed the key.
        return act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void fiveTabsOpenOnHomeAndEachShownTabIsToldSo() {
        // setup() runs create, start and resume. The controller is kept for the pause/resume check
        // at the end.
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        MainAct act = controller.get();
        TabWidget widget = tabs(act).getTabWidget();
        assertEquals(5, widget.getTabCount());
        assertEquals("[首页, 申购, 行情, 雷达, 自选]", visibleTexts(widget).toString());
        assertEquals(MainAct.TAG_HOME, tabs(act).getCurrentTabTag());
        assertTrue(act.getSupportFragmentManager().findFragmentByTag(MainAct.TAG_HOME) instanceof HomeFragment);

        // The watch list reads the local list each time it is shown.
        new ProductDao(app).addOrUpdate(product("2001"));
        // Index 4 is the watch-list tab. One stored product gives one row.
        clickTab(act, 4);
        assertEquals(MainAct.TAG_OPTIONAL, tabs(act).getCurrentTabTag());
        assertEquals(1, watchListRows(act));
        // Leaving the tab and returning re-reads the database, so the second product appears.
        clickTab(act, 0);
        new ProductDao(app).addOrUpdate(product("2008"));
        clickTab(act, 4);
        assertEquals(2, watchListRows(act));
        // ... and again when the main screen comes back to the front.
        new ProductDao(app).addOrUpdate(product("2015"));
        // No tab switch here: only the pause/resume cycle picks up the third product.
        controller.pause().resume();
        assertEquals(3, watchListRows(act));
    }

    @Test
    public void tabComesFromSettingsThenTabTagExtraThenNewIntent() {
        // Default-tab setting 3 is the radar tab, the fourth entry in the tab order.
        PrefsUtil.putInt(app, PrefsUtil.KEY_DEFAULT_TAB, 3);
        assertEquals(MainAct.TAG_RADAR, tabs(launch(MainAct.class, null)).getCurrentTabTag());

        Intent markets = new Intent(app, MainAct.class).putExtra(MainAct.EXTRA_TAB_TAG, MainAct.TAG_MARKETS);
        // The tab-tag extra overrides the stored setting, which is still 3.
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class, markets).setup();
        MainAct act = controller.get();
        assertEquals(MainAct.TAG_MARKETS, tabs(act).getCurrentTabTag());

        // A link to the subscribe module while the app runs: its tab, on the first page.
        controller.newIntent(DeepLinkUtil.parseUrlIntent(app, "youbi://gb_module"));
        assertEquals(MainAct.TAG_SUBSCRIBE, tabs(act).getCurrentTabTag());
        ViewPager pager = act.findViewById(R.id.viewpager_subscribe);
        // Moves to the second page, so the next link must reset it to 0 for the assert to mean
        // something.
        pager.setCurrentItem(1, false);
        controller.newIntent(DeepLinkUtil.parseUrlIntent(app, "youbi://gb_module"));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void doubleBackWithinTwoSecondsExitsAndStopsTheRadarPopup() {
        MainAct act = launch(MainAct.class, null);
        // Other keys leave the popup running.
        act.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertNull(shadowOf(app).getNextStoppedService());
        // The first Back only shows the toast and arms a two-second window.
        assertTrue(back(act));
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(act.isFinishing());
        // Exactly 2000 ms later the window has closed. The second Back counts as a first press
        // again and shows the toast anew.
        advance(2000);
        // Clears earlier toasts, so lastToast reflects only the second press.
        ShadowToast.reset();
        assertTrue(back(act));
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(act.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());

        // 1500 ms after the second press is inside the window, so this Back exits and stops the
        // popup service.
        advance(1500);
        back(act);
        assertTrue(act.isFinishing());
        assertEquals(RadarPopWindowService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void backFirstClosesTheOpenPanelOfTheCurrentTab() {
        MainAct act = launch(MainAct.class, null);
        // Each pair is a tab index and the panel that Back should close on that tab.
        int[][] panels = {{1, R.id.editViewSubscr}, {2, R.id.editView}, {3, R.id.line_radarselecttype}};
        for (int[] tabAndPanel : panels) {
            clickTab(act, tabAndPanel[0]);
            View panel = act.findViewById(tabAndPanel[1]);
            panel.setVisibility(View.VISIBLE);
            assertTrue(back(act));
            assertEquals(View.GONE, panel.getVisibility());
        }
        // No exit toast at all means every Back was used to close a panel.
        assertNull(lastToast());
        assertFalse(act.isFinishing());
    }
}
