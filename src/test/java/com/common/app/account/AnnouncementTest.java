/*
 * Checks the announcements screen against the stub server. Before each test the exchange short
 * names are fetched and stored, and their count is the size expected of the strip and the edit
 * panel. openAnnouncements opens the screen and lays it out, and rows reads the data rows from the
 * list adapter. Pages load in the background, so every check on the list goes through waitUntil
 * rather than reading the rows at once.
 */
package com.common.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.R;
import com.common.app.activity.AnnouncementAct;
import com.common.app.activity.WebAct;
import com.common.app.common.RadarApi;
import com.common.app.common.util.PrefsUtil;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.entity.AnnouncementItem;
import com.common.app.entity.radar.RadarWJSShortNameData;
import com.common.app.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The announcements with their type tabs, exchange strip and paging. */
public class AnnouncementTest extends AccountTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The number of exchanges fetched; the strip and the edit grids are checked against it.
     */
    private int exchanges;

    @Before
    public void loadExchanges() {
        // As the app's start-up sync does: every exchange, chosen in every strip.
        exchanges = RadarApi.fetchShortNames(app, 1).size();
        // At least three are needed because tests tap the strip's second and third items.
        assertTrue(exchanges > 2);
    }

    /**
     * A null eid opens the screen with no exchange preselected; otherwise the extra names the
     * exchange to select at once.
     */
    private AnnouncementAct openAnnouncements(String eid) {
        Intent intent = new Intent(app, AnnouncementAct.class);
        if (eid != null) {
            intent.putExtra("eid", eid);
        }
        AnnouncementAct act = open(AnnouncementAct.class, intent);
        // Without a layout pass the RecyclerView strip has no child views, and the tests'
        // getChildAt calls would return null.
        layOut(act);
        return act;
    }

    private static void layOut(AnnouncementAct act) {
        View root = act.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static PullToRefreshListView list(AnnouncementAct act) {
        return act.findViewById(R.id.pull_refresh_list);
    }

    /**
     * Only data rows are read. Adapter positions before getHeaderViewsCount, and the last
     * getFooterViewsCount positions, belong to the list's own views. For example, one header, one
     * footer and a count of 22 give positions 1 to 20.
     */
    private static List<AnnouncementItem> rows(AnnouncementAct act) {
        ListView view = list(act).getRefreshableView();
        ListAdapter adapter = view.getAdapter();
        List<AnnouncementItem> out = new ArrayList<>();
        for (int i = view.getHeaderViewsCount(); i < adapter.getCount() - view.getFooterViewsCount(); i++) {
            out.add((AnnouncementItem) adapter.getItem(i));
        }
        return out;
    }

    /**
     * Announcement ids in row order, used to tell one page or one filter from another.
     */
    private static List<Integer> aids(AnnouncementAct act) {
        List<Integer> out = new ArrayList<>();
        for (AnnouncementItem item : rows(act)) {
            out.add(item.getAid());
        }
        return out;
    }

    private static void waitForRows(AnnouncementAct act, int count) {
        waitUntil(() -> rows(act).size() == count);
    }

    /**
     * The help overlay shows on the first visit, and a tap hides it and stores 1 under its key. A
     * pull-up appends rows after the first 20, starting with an id not on that page. A pull-down
     * reloads exactly that first page.
     */
    @Test
    public void pagesBothWaysAndATapOpensTheAnnouncement() {
        AnnouncementAct act = openAnnouncements(null);
        View help = act.findViewById(R.id.navhelp);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(1, PrefsUtil.getInt(app, "index_help_gonggao", -1));

        waitForRows(act, 20);
        List<Integer> firstPage = aids(act);
        act.onPullUpToRefresh(list(act));
        waitUntil(() -> rows(act).size() > 20);
        assertEquals(firstPage, aids(act).subList(0, 20));
        assertFalse(firstPage.contains(aids(act).get(20)));
        act.onPullDownToRefresh(list(act));
        waitForRows(act, 20);
        assertEquals(firstPage, aids(act));

        ListView view = list(act).getRefreshableView();
        AnnouncementItem third = rows(act).get(2);
        // performItemClick takes an adapter position, so the header count is added to reach the
        // third data row.
        view.performItemClick(view, view.getHeaderViewsCount() + 2, 0);
        Intent web = nextStarted();
        assertEquals(WebAct.class.getName(), web.getComponent().getClassName());
        assertEquals("公告详情", web.getStringExtra("title"));
        assertEquals("http://www.portal.example//plus/view.php?aid=" + third.getAid(), web.getStringExtra("url"));

        // Shown once: not on the next visit.
        assertEquals(View.GONE, openAnnouncements(null).findViewById(R.id.navhelp).getVisibility());
    }

    /**
     * After tab tv_4 every title contains "停牌". A strip exchange then narrows that list to fewer
     * rows but not none, and tapping tv_all brings back the earlier count under the same tab.
     */
    @Test
    public void typeTabsAndTheExchangeStripFilterTheList() {
        AnnouncementAct act = openAnnouncements(null);
        waitForRows(act, 20);
        TextView all = act.findViewById(R.id.tv_all);
        assertTrue(all.isSelected());

        act.findViewById(R.id.tv_4).performClick();
        // The clock moves on 10 ms so that whatever the tap scheduled on the main looper falls due
        // before the wait.
        advance(10);
        waitUntil(() -> !rows(act).isEmpty() && rows(act).get(0).getTitle().contains("停牌"));
        for (AnnouncementItem item : rows(act)) {
            assertTrue(item.getTitle(), item.getTitle().contains("停牌"));
        }
        assertTrue(act.findViewById(R.id.tv_4).isSelected());
        assertFalse(act.findViewById(R.id.tv_1).isSelected());

        // An exchange of the strip: its own suspensions only, and "全部" no longer highlighted.
        RecyclerView strip = act.findViewById(R.id.recycleView);
        assertEquals(exchanges, strip.getAdapter().getItemCount());
        // The row count under the type tab alone: the exchange filter must go below it, and tv_all
        // must restore it.
        int before = rows(act).size();
        TextView first = strip.getChildAt(0).findViewById(R.id.item_name);
        first.performClick();
        advance(10);
        waitUntil(() -> rows(act).size() > 0 && rows(act).size() < before);
        assertTrue(first.isSelected());
        assertFalse(all.isSelected());
        for (AnnouncementItem item : rows(act)) {
            assertTrue(item.getTitle(), item.getTitle().contains("停牌"));
        }

        all.performClick();
        advance(10);
        waitForRows(act, before);
        assertTrue(all.isSelected());
    }

    /**
     * An eid passed in must give the same rows as tapping that exchange in the strip. This relies
     * on the strip listing exchanges in the order findByType(1) returns them.
     */
    @Test
    public void anExchangeGivenByTheCallerIsSelectedAtOnce() {
        AnnouncementAct all = openAnnouncements(null);
        waitForRows(all, 20);
        List<Integer> aidsOfAll = aids(all);
        RecyclerView allStrip = all.findViewById(R.id.recycleView);
        allStrip.getChildAt(1).findViewById(R.id.item_name).performClick();
        advance(10);
        waitUntil(() -> !aids(all).isEmpty() && !aids(all).equals(aidsOfAll));
        List<Integer> second = aids(all);

        RadarWJSShortNameData exchange = new RadarWJSShortNameDao(app).findByType(1).get(1);
        AnnouncementAct one = openAnnouncements(exchange.getEid());
        waitUntil(() -> aids(one).equals(second));
        RecyclerView strip = one.findViewById(R.id.recycleView);
        assertTrue(strip.getChildAt(1).findViewById(R.id.item_name).isSelected());
        assertFalse(one.findViewById(R.id.tv_all).isSelected());

        // Another exchange picked, the screen paused and resumed: a reload keeps the pick.
        TextView other = strip.getChildAt(2).findViewById(R.id.item_name);
        String name = other.getText().toString();
        other.performClick();
        advance(10);
        waitUntil(() -> !rows(one).isEmpty() && name.equals(rows(one).get(0).getSource()));
        // Pausing, resuming, then switching to tab tv_1 reloads the list. A first row still from
        // the tapped source shows that the exchange pick survived.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(one);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(one);
        one.findViewById(R.id.tv_1).performClick();
        advance(10);
        waitUntil(() -> !rows(one).isEmpty());
        assertEquals(name, rows(one).get(0).getSource());
    }

    /**
     * The first exchange is removed in delete mode and then re-added from the lower grid, so it
     * comes back ahead of the name that was at index 2. That name is then tapped. Once its rows
     * load, exactly one strip item must be highlighted, and it must be the picked name.
     */
    @Test
    public void aNamePickedInThePanelAfterAnEditIsTheOneHighlighted() {
        AnnouncementAct act = openAnnouncements(null);
        ViewGroup chosen = act.findViewById(R.id.fixgrid_radar_alreadyselect);
        act.findViewById(R.id.read_place_edit).performClick();
        act.findViewById(R.id.text_radar_selectedit_complete).performClick();
        String picked = names(chosen).get(2);
        chosen.getChildAt(1).findViewById(R.id.btn_radar_deleteselct).performClick();
        act.findViewById(R.id.text_radar_selectedit_complete).performClick();
        // the first exchange comes back, ahead of the picked one
        act.findViewById(R.id.read_place_edit).performClick();
        ((ViewGroup) act.findViewById(R.id.fixgrid_radar_tobeselect)).getChildAt(0)
                .findViewById(R.id.text_radartype_name).performClick();
        // Re-adding shifted the grid, so the picked name's position is looked up again.
        chosen.getChildAt(names(chosen).indexOf(picked)).findViewById(R.id.text_radartype_name).performClick();
        waitUntil(() -> !rows(act).isEmpty() && picked.equals(rows(act).get(0).getSource()));
        layOut(act);
        RecyclerView strip = act.findViewById(R.id.recycleView);
        List<String> highlighted = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView name = strip.getChildAt(i).findViewById(R.id.item_name);
            if (name.isSelected()) {
                highlighted.add(name.getText().toString());
            }
        }
        assertEquals(java.util.Collections.singletonList(picked), highlighted);
    }

    private static List<String> names(ViewGroup grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.text_radartype_name)).getText().toString());
        }
        return out;
    }

    /**
     * The edit panel starts with "全部" plus every exchange chosen and none below it. Deleting moves
     * an exchange to the head of the lower grid and marks it unselected under isSelectInGonggao;
     * tapping it there chooses it again.
     */
    @Test
    public void theStripIsEditedByRemovingAndAddingExchanges() {
        AnnouncementAct act = openAnnouncements(null);
        RadarWJSShortNameDao store = new RadarWJSShortNameDao(app);
        act.findViewById(R.id.read_place_edit).performClick();
        View editView = act.findViewById(R.id.editView);
        assertEquals(View.VISIBLE, editView.getVisibility());
        ViewGroup chosen = act.findViewById(R.id.fixgrid_radar_alreadyselect);
        ViewGroup others = act.findViewById(R.id.fixgrid_radar_tobeselect);
        assertEquals("全部", names(chosen).get(0));
        assertEquals(exchanges + 1, chosen.getChildCount());
        assertEquals(0, others.getChildCount());

        TextView complete = act.findViewById(R.id.text_radar_selectedit_complete);
        // The first tap switches the panel to delete mode, where only exchanges, not "全部", show a
        // delete button.
        complete.performClick();
        assertEquals("完成", complete.getText().toString());
        View delete = chosen.getChildAt(1).findViewById(R.id.btn_radar_deleteselct);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.GONE, chosen.getChildAt(0).findViewById(R.id.btn_radar_deleteselct).getVisibility());
        String removed = names(chosen).get(1);
        delete.performClick();
        assertFalse(names(chosen).contains(removed));
        assertEquals(removed, names(others).get(0));
        assertEquals(1, store.findUnselectedByFieldAndType(1, "isSelectInGonggao").size());

        // Tapped below: chosen again.
        others.getChildAt(0).findViewById(R.id.text_radartype_name).performClick();
        assertTrue(names(chosen).contains(removed));
        assertEquals(0, others.getChildCount());
        assertEquals(0, store.findUnselectedByFieldAndType(1, "isSelectInGonggao").size());

        // This deletion is kept, so completing leaves a strip one exchange shorter.
        chosen.getChildAt(2).findViewById(R.id.btn_radar_deleteselct).performClick();
        complete.performClick();
        assertEquals(View.GONE, editView.getVisibility());
        RecyclerView strip = act.findViewById(R.id.recycleView);
        assertEquals(exchanges - 1, strip.getAdapter().getItemCount());

        // Closed with ×: the strip is read again from the store, unchanged.
        act.findViewById(R.id.read_place_edit).performClick();
        act.findViewById(R.id.img_radar_selectedit_close).performClick();
        assertEquals(View.GONE, editView.getVisibility());
        assertEquals(exchanges - 1, ((RecyclerView) act.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }
}
