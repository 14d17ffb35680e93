/*
 * Exercises the subscribe tab's exchange filter. Taking an exchange out hides its issues from the
 * calendar rows and, separately, from the notice groups, and the choice is stored in the
 * short-name table as isSelectInSubscribe. Reminding under a filter must reach only the shown
 * issues, and the hidden ones come back when their exchange is let in again. Tests that add
 * reminders undo them in a finally and return the calendar to the current month, because the
 * seeded server and the calendar are shared with the other tests. cids and noticeSnames flatten
 * the shown rows and groups into values that can be compared.
 */
package com.common.app.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ExpandableListAdapter;

import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.view.expandlistview.MyEXPandListview;

import com.common.app.common.UserApi;
import com.common.app.entity.market.Product;

import org.junit.Test;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.HashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** 筛选: the subscribe tab's exchange filter over the calendar and the notices. */
public class FilterTest extends SubscribeTestSupport {

    @Test
    public void filterReachesCalendarAndNotices() {
        login();
        MainAct a = openCalendar();
        // btn_event opens the filter editor; on its first open all six exchanges are chosen, in
        // the seeded order.
        a.findViewById(R.id.btn_event).performClick();
        // The condition is always true, so this only lets pending work run once before the editor
        // is checked.
        waitUntil(() -> true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.editViewSubscr).getVisibility());
        assertEquals(Arrays.asList("华东文交", "南方邮币", "北方文产", "西部收藏", "中原邮币", "江海文产"),
                chipNames(a.findViewById(R.id.fixgrid_radar_alreadyselect)));
        a.findViewById(R.id.img_radar_selectedit_close).performClick();

        filterOut(a, "南方邮币");
        assertEquals(View.GONE, a.findViewById(R.id.editViewSubscr).getVisibility());
        assertEquals(Collections.singletonList("北方文产"), snames(rows(a)));
        // The type-2 row with eid "2" must now be stored as left out of the subscribe tab.
        assertFalse(new RadarWJSShortNameDao(app).findByEidAndType(2, "2").isSelectInSubscribe());

        a.findViewById(R.id.text_subscribe_selectnotice).performClick();
        // Before any notice filter there are two groups, one per seeded reminder day.
        waitUntil(() -> noticeSnames(a).size() == 2);
        filterOut(a, "西部收藏");
        assertEquals(Collections.singletonList("北方文产"), noticeSnames(a));
    }

    @Test
    public void remindersUnderAFilterKeepTheDaysOtherIssues() {
        login();
        MainAct a = openCalendar();
        // Three days ahead holds two seeded issues, 2808 and 2809, one per exchange filtered
        // below.
        pickDay(a, LocalDate.now().plusDays(3));
        try {
            filterOut(a, "江海文产");
            assertEquals(Collections.singletonList("中原邮币"), snames(rows(a)));
            bell(a, 2809).performClick();
            // Waits until the server holds the reminder and the row's choose state reads 1, so the
            // UI has caught up with the server.
            waitUntil(() -> server.collections(PHONE).contains(2809L) && CalendarTest.choose(a, 2809) == 1);
            filterOut(a);
            // every shown issue is reminded now, so there is nothing left to remind
            assertFalse(a.findViewById(R.id.btn_subscribe_calendar_noticeall).isClickable());

            filterIn(a, "江海文产");
            filterOut(a, "中原邮币");
            assertEquals(Collections.singletonList("江海文产"), snames(rows(a)));
            // With only 江海文产 shown, remind-all must subscribe 2808 alone and leave the hidden
            // issue untouched.
            a.findViewById(R.id.btn_subscribe_calendar_noticeall).performClick();
            waitUntil(() -> server.collections(PHONE).contains(2808L) && CalendarTest.choose(a, 2808) == 1);

            filterIn(a, "中原邮币");
            // Compared as a set because the order is not fixed; the size check below catches a
            // duplicate row that the set would hide.
            assertEquals(new HashSet<>(Arrays.asList(2808L, 2809L)), cids(rows(a)));
            assertEquals(2, rows(a).size());
        } finally {
            // Both reminders are removed even if an assertion failed, so the day's issues start
            // unreminded for the other tests.
            UserApi.unsubscribeCollection(app, user(), "2808,2809");
            showMonth(a, YearMonth.now());
        }
    }

    @Test
    public void aReopenedFilterOffersJustTheExchangesLeftOut() {
        MainAct a = openCalendar();
        filterOut(a, "华东文交", "南方邮币", "北方文产");
        filterIn(a, "北方文产"); // opened with three chosen and three left out
        a.findViewById(R.id.btn_event).performClick();
        settle();
        // Compared as sets because the order of the left-out chips is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("华东文交", "南方邮币")),
                new HashSet<>(chipNames(a.findViewById(R.id.fixgrid_radar_tobeselect))));
        a.findViewById(R.id.img_radar_selectedit_close).performClick();
    }

    /**
     * Duplicate cids collapse into one entry, and an empty list gives an empty set.
     */
    static java.util.Set<Long> cids(List<Product> products) {
        java.util.Set<Long> out = new HashSet<>();
        for (Product p : products) {
            out.add(p.getCid());
        }
        return out;
    }

    /** The sname of each notice group's first issue. */
    static List<String> noticeSnames(MainAct a) {
        ExpandableListAdapter ad = ((MyEXPandListview) a.findViewById(R.id.list_subscribenotice)).getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            // Passing a null convertView makes the adapter build a fresh group view each time,
            // which is then read and dropped.
            View v = ad.getGroupView(g, true, null, null);
            out.add(text(v, R.id.text_subscibecnotice_sname));
        }
        return out;
    }
}
