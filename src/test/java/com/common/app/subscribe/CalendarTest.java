/*
 * Tests the subscribe tab's new-issue calendar against the stub issues named in the class comment.
 * Most tests log in, open the calendar, pick a day and check the title, the listed issue rows,
 * each row's choose flag and the per-row and whole-day reminder controls. Anything changed on the
 * stub server is undone in finally blocks, and the calendar is moved back to the current month, so
 * tests do not depend on one another. monthGridStartsOnItsWeekdayAndHoldsItsDays builds
 * CalendarAdapter objects directly and checks the grid arithmetic without any screen.
 */
package com.common.app.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.common.app.R;
import com.common.app.activity.LoginActivity;
import com.common.app.activity.MainAct;
import com.common.app.calendar.CalendarAdapter;
import com.common.app.common.UserApi;
import com.common.app.dao.ProductDao;
import com.common.app.entity.market.Product;
import com.common.app.pulltorefresh.PullToRefreshListView;
import com.common.app.view.gridview.MGridView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Arrays;
import java.util.HashSet;

/** The new-issue calendar of the subscribe tab (stub issues: 2805/2806 today, 2808/2809 in 3 days). */
public class CalendarTest extends SubscribeTestSupport {

    @Test
    public void calendarShowsDaysIssuesChangesMonthAndRefreshes() {
        login();
        MainAct a = openCalendar();
        LocalDate today = LocalDate.now();
        assertEquals(dayTitle(today) + "申购信息", text(a, R.id.text_subscribe_calendar_noticetitle));
        assertEquals(new HashSet<>(Arrays.asList("北方文产", "南方邮币")), new HashSet<>(snames(rows(a))));

        YearMonth month = YearMonth.from(today);
        a.findViewById(R.id.btn_subscribe_calendarnext).performClick();
        assertEquals(month.plusMonths(1), shownMonth(a));
        // A rightward fling from x=100 to x=600 steps the grid back one month.
        fling(grid(a), 100, 600);
        grid(a);
        assertEquals(month, shownMonth(a));

        LocalDate in3 = today.plusDays(3);
        pickDay(a, in3);
        assertEquals(dayTitle(in3) + "申购信息", text(a, R.id.text_subscribe_calendar_noticetitle));
        assertEquals(new HashSet<>(Arrays.asList("江海文产", "中原邮币")), new HashSet<>(snames(rows(a))));
        // A choose value of 0 means no reminder is set for that issue.
        assertEquals(0, choose(a, 2808));

        // reminded on the server meanwhile; a pull reloads the calendar
        UserApi.subscribeCollection(app, user(), "2808");
        try {
            ((PullToRefreshListView) a.findViewById(R.id.list_subscribe_calendar)).doPullRefreshing(false, 0);
            waitUntil(() -> choose(a, 2808) == 1);
            assertEquals(dayTitle(in3) + "申购信息", text(a, R.id.text_subscribe_calendar_noticetitle));
        } finally {
            // Removes the server-side reminder even if an assert failed, so other tests see a
            // clean server.
            UserApi.unsubscribeCollection(app, user(), "2808");
            showMonth(a, month);
        }
    }

    @Test
    public void remindOneTogglesWithGuardAndRemindAllCoversTheDay() {
        login();
        MainAct a = openCalendar();
        LocalDate in3 = LocalDate.now().plusDays(3);
        pickDay(a, in3);
        // The remind-all button is clickable for a future day that has issues.
        assertTrue(a.findViewById(R.id.btn_subscribe_calendar_noticeall).isClickable());
        try {
            // One tap records the reminder on the server and in the local ProductDao, sets choose
            // to 1 and adds the cid_2808 push tag.
            bell(a, 2808).performClick();
            waitUntil(() -> server.collections(PHONE).contains(2808L) && "添加提醒成功".equals(lastToast()));
            assertNotNull(new ProductDao(app).findByCid("2808"));
            assertEquals(1, choose(a, 2808));
            assertTrue(pushTags().contains("cid_2808"));

            // A tap right after the last one is refused with a toast. After 1000 ms the same tap
            // is accepted and removes the reminder.
            bell(a, 2808).performClick();
            assertEquals("操作过于频繁,请稍后再试", lastToast());
            advance(1000);
            bell(a, 2808).performClick();
            waitUntil(() -> !server.collections(PHONE).contains(2808L) && "删除提醒成功".equals(lastToast()));
            assertNull(new ProductDao(app).findByCid("2808"));

            // Remind-all covers both issues of the day, then disables itself once every issue is
            // reminded.
            a.findViewById(R.id.btn_subscribe_calendar_noticeall).performClick();
            waitUntil(() -> server.collections(PHONE).containsAll(Arrays.asList(2808L, 2809L)));
            waitUntil(() -> !a.findViewById(R.id.btn_subscribe_calendar_noticeall).isClickable());
            assertEquals(1, choose(a, 2808));
            assertEquals(1, choose(a, 2809));
        } finally {
            UserApi.unsubscribeCollection(app, user(), "2808,2809");
            showMonth(a, YearMonth.now());
        }
    }

    @Test
    public void remindWithoutLoginAsksToLogIn() {
        MainAct a = openCalendar();
        LocalDate in3 = LocalDate.now().plusDays(3);
        pickDay(a, in3);
        // Drains earlier started intents, so the next one read is the login screen.
        nextStartedAll();
        bell(a, 2808).performClick();
        assertEquals("您没有登录，请先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(server.collections(PHONE).contains(2808L));
        showMonth(a, YearMonth.now());
    }

    @Test
    public void onlyFutureDaysOfferRemindersOnEveryReload() {
        login();
        MainAct a = openCalendar();
        LocalDate today = LocalDate.now();
        // A day five days back has issue 2803 and a day six days ahead has 2810. Only the future
        // day must offer reminders.
        checkEveryReload(a, today.minusDays(5), 2803, false);
        checkEveryReload(a, today.plusDays(6), 2810, true);
        showMonth(a, YearMonth.now());
    }

    /** A calendar tap, a pull, a return from the notices page and a filter all judge the day alike. */
    static void checkEveryReload(MainAct a, LocalDate day, long cid, boolean future) {
        pickDay(a, day);
        checkOffers(a, cid, future);
        // with another month shown the selected day stays
        showMonth(a, YearMonth.from(day).plusMonths(1));
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.list_subscribe_calendar);
        pull.doPullRefreshing(false, 0);
        // Waits for the refresh to start and then to end, so the check runs on reloaded rows.
        waitUntil(() -> refreshing(pull));
        waitUntil(() -> !refreshing(pull));
        checkOffers(a, cid, future);
        // Switches to the notices view and back to the calendar.
        a.findViewById(R.id.text_subscribe_selectnotice).performClick();
        settle();
        a.findViewById(R.id.text__subscribe_selectcaleadar).performClick();
        settle();
        checkOffers(a, cid, future);
        filterOut(a);
        checkOffers(a, cid, future);
    }

    static void checkOffers(MainAct a, long cid, boolean future) {
        assertEquals(0, choose(a, cid));
        // A past day's bell is INVISIBLE, not GONE, so the row keeps its layout.
        assertEquals(future ? View.VISIBLE : View.INVISIBLE, bell(a, cid).getVisibility());
        assertEquals(future, a.findViewById(R.id.btn_subscribe_calendar_noticeall).isClickable());
    }

    @Test
    public void monthGridStartsOnItsWeekdayAndHoldsItsDays() {
        // February 2024 starts on a Thursday and has 29 days; 2023's on a Wednesday with 28
        CalendarAdapter feb24 = month(0, 2024, 2);
        assertEquals(4, feb24.getLeadingBlanks());
        assertEquals(Arrays.asList("28.", "29.", "30.", "31.", "1."), labels(feb24, 0, 5));
        // Index 32 is 4 + 28, the 29th. Index 33 is already March 1.
        assertEquals(Arrays.asList("29.", "1."), labels(feb24, 32, 34));
        CalendarAdapter feb23 = month(0, 2023, 2);
        assertEquals(3, feb23.getLeadingBlanks());
        // 2023: 3 blanks put the 28th at index 3 + 27 = 30.
        assertEquals(Arrays.asList("28.", "1."), labels(feb23, 30, 32));
        // 1900 is not a leap year, so its February also ends on the 28th, at index 31.
        assertEquals(Arrays.asList("28.", "1."), labels(month(0, 1900, 2), 31, 33));
        // stepping over a year: January 2024 is a month before February, and January 2025 eleven after
        CalendarAdapter jan24 = month(-1, 2024, 2);
        assertEquals("2024/1", jan24.getYearText() + "/" + jan24.getMonthText());
        assertEquals(1, jan24.getLeadingBlanks());
        assertEquals(Arrays.asList("31.", "1."), labels(jan24, 0, 2));
        // A jump of 11 from February 2024 crosses into the next year and gives January 2025.
        CalendarAdapter jan25 = month(11, 2024, 2);
        assertEquals("2025/1", jan25.getYearText() + "/" + jan25.getMonthText());
        // January 2027 starts on a Friday and needs a sixth row for its 31st
        CalendarAdapter jan27 = month(11, 2026, 2);
        // A Friday 1st means 5 leading cells. The 31st falls at index 35, so the grid needs 6 rows
        // of 7, which is 42 cells.
        assertEquals(42, jan27.getCount());
        assertEquals(Arrays.asList("31.", "1."), labels(jan27, 35, 37));
        // A jump of -2 from February 2024 steps back across the year boundary to December 2023.
        CalendarAdapter dec23 = month(-2, 2024, 2);
        assertEquals("2023/12", dec23.getYearText() + "/" + dec23.getMonthText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the start command's screen
    public void aSixRowMonthShowsAndPicksItsLastDayAndKeepsItSelected() {
        MainAct a = openCalendar();
        // Needs no login: only the title and the grid cell are checked.
        LocalDate last = LocalDate.of(2027, 1, 31); // the 1st is a Friday: the 31st is in the sixth row
        pickDay(a, last);
        assertTrue(text(a, R.id.text_subscribe_calendar_noticetitle).startsWith(dayTitle(last)));
        // in its own month the day stays selected, and the calendar box shows its row
        showMonth(a, YearMonth.of(2027, 2));
        showMonth(a, YearMonth.from(last));
        // Cell 35 is the 31st, at 5 blanks + 30.
        View cell = grid(a).getChildAt(35);
        assertEquals("31", text(cell, R.id.text_subscribe_hasnewtime));
        assertEquals(R.drawable.img_subscribe_newbeselected, org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageView) cell.findViewById(R.id.img_subscribe_hasnew_notice)).getDrawable()).getCreatedFromResId());
        // The sixth row must fit inside the flipper, or the picked day would be cut off on this
        // screen size.
        assertTrue(cell.getBottom() <= a.findViewById(R.id.flipper).getHeight());
        showMonth(a, YearMonth.now());
    }

    CalendarAdapter month(int jump, int year, int month) {
        // Builds an adapter for the month that is jump months away from year/month, on its own
        // grid view that is attached to no screen.
        return new CalendarAdapter(app, new MGridView(app), app.getResources(), jump, 0, year, month, 10);
    }

    static java.util.List<String> labels(CalendarAdapter c, int from, int to) {
        // Collects labels from index from up to, but not including, to.
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = from; i < to; i++) {
            out.add(c.getDayLabel(i));
        }
        return out;
    }

    static void nextStartedAll() {
        // nextStarted returns null once no started intents are left.
        while (nextStarted() != null) {
        }
    }

    /**
     * Returns the choose flag of the row with this cid, or -1 when that issue is not in the
     * current list.
     */
    static int choose(MainAct a, long cid) {
        for (Product p : rows(a)) {
            if (p.getCid() == cid) {
                return p.getChoose();
            }
        }
        return -1;
    }

    static void fling(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // The three events are 10 ms apart at y=50. The 500-pixel move in 20 ms is fast enough to
        // count as a fling.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 50, 0));
    }
}
