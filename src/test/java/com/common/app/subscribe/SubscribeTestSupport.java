package com.common.app.subscribe;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.common.app.AppTestCase;
import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.common.UserApi;
import com.common.app.common.util.PrefsUtil;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.dao.UserInfoDao;
import com.common.app.entity.market.Product;
import com.common.app.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the subscribe and radar tests: the seeded member, the app's start, and the
 * calendar's month, day and row views. The stub's new issues lie at fixed days from today.
 */
@Config(qualifiers = "w360dp-h1400dp")
public abstract class SubscribeTestSupport extends AppTestCase {
    static final String PHONE = "13800138000";

    protected Context app;

    @Before
    public void prepare() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the push stand-in keeps the first test's application; each test has its own
        java.lang.reflect.Field agent = com.umeng.message.PushAgent.class.getDeclaredField("instance");
        agent.setAccessible(true);
        agent.set(null, null);
        for (String k : new String[] {"index_help_home", "index_help_sub", "index_help_radar"}) {
            PrefsUtil.putInt(app, k, 1);
        }
    }

    void login() {
        assertTrue(UserApi.loginByPhone(app, PHONE, "123456"));
    }

    com.common.app.entity.UserInfo user() {
        return new UserInfoDao(app).findCurrent();
    }

    /** Starts the app, lets its start-up sync of exchange names finish, and shows a tab. */
    MainAct open(String tab) {
        MainAct a = launch(MainAct.class, null);
        RadarWJSShortNameDao names = new RadarWJSShortNameDao(app);
        // type 1 is stored first, then type 2's six exchanges
        waitUntil(() -> names.findByType(2).size() == 6);
        a.selectTab(tab);
        return a;
    }

    MainAct openCalendar() {
        MainAct a = open(MainAct.TAG_SUBSCRIBE);
        waitUntil(() -> a.findViewById(R.id.list_subscribe_calendar) != null
                && a.findViewById(R.id.list_subscribe_calendar).getVisibility() == View.VISIBLE);
        grid(a);
        return a;
    }

    java.util.Set<String> pushTags() {
        return app.getSharedPreferences("umeng_push_standin", 0).getStringSet("tags", new java.util.HashSet<String>());
    }

    static String dayTitle(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("MM月dd日"));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static YearMonth shownMonth(MainAct a) {
        String t = text(a, R.id.text_subscribe_calendartitle).trim();
        return YearMonth.of(Integer.parseInt(t.substring(0, t.indexOf("年"))),
                Integer.parseInt(t.substring(t.indexOf("年") + 1, t.indexOf("月"))));
    }

    static String text(MainAct a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Steps the calendar with its arrows until it shows the month. */
    static void showMonth(MainAct a, YearMonth month) {
        while (!shownMonth(a).equals(month)) {
            a.findViewById(shownMonth(a).isBefore(month) ? R.id.btn_subscribe_calendarnext
                    : R.id.btn_subscribe_calendarpreview).performClick();
            grid(a);
            waitUntil(() -> true);
        }
    }

    /** The month's grid. */
    static GridView grid(MainAct a) {
        return (GridView) ((ViewFlipper) a.findViewById(R.id.flipper)).getChildAt(0);
    }

    /** Taps the day's cell; the grid starts on Sunday. */
    static void pickDay(MainAct a, LocalDate d) {
        showMonth(a, YearMonth.from(d));
        int pos = d.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + d.getDayOfMonth() - 1;
        GridView g = grid(a);
        g.performItemClick(g, pos, pos);
        waitUntil(() -> true);
    }

    static ListView list(MainAct a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The calendar's rows below its header. */
    static List<Product> rows(MainAct a) {
        ListView l = list(a, R.id.list_subscribe_calendar);
        List<Product> out = new ArrayList<>();
        for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount(); i++) {
            out.add((Product) l.getAdapter().getItem(i));
        }
        return out;
    }

    /** The shown row view of the product with this cid. */
    static View rowView(MainAct a, long cid) {
        ListView l = list(a, R.id.list_subscribe_calendar);
        l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 1080, 5000);
        for (int i = 0; i < l.getChildCount(); i++) {
            int pos = l.getFirstVisiblePosition() + i;
            Object item = l.getAdapter().getItem(pos);
            if (item instanceof Product && ((Product) item).getCid() == cid) {
                return l.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + cid);
    }

    static ImageView bell(MainAct a, long cid) {
        return (ImageView) rowView(a, cid).findViewById(R.id.img_subscibecalendar_notice);
    }

    /** The chip of a name in a FixGridLayout of chips. */
    static View chip(View grid, String name) {
        android.view.ViewGroup g = (android.view.ViewGroup) grid;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (name.equals(text(g.getChildAt(i), R.id.text_radartype_name))) {
                return g.getChildAt(i);
            }
        }
        return null;
    }

    static List<String> chipNames(View grid) {
        android.view.ViewGroup g = (android.view.ViewGroup) grid;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            out.add(text(g.getChildAt(i), R.id.text_radartype_name));
        }
        return out;
    }

    /** Runs the main looper for a while, so that background loads without a visible end finish. */
    static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Opens the subscribe filter, takes the exchanges out, and closes it. */
    static void filterOut(MainAct a, String... names) {
        a.findViewById(R.id.btn_event).performClick();
        settle();
        a.findViewById(R.id.text_radar_selectedit_complete).performClick();
        for (String n : names) {
            chip(a.findViewById(R.id.fixgrid_radar_alreadyselect), n).findViewById(R.id.btn_radar_deleteselct).performClick();
        }
        a.findViewById(R.id.text_radar_selectedit_complete).performClick();
        waitUntil(() -> true);
    }

    /** Opens the subscribe filter, puts the exchanges back, and closes it. */
    static void filterIn(MainAct a, String... names) {
        a.findViewById(R.id.btn_event).performClick();
        settle();
        for (String n : names) {
            chip(a.findViewById(R.id.fixgrid_radar_tobeselect), n).findViewById(R.id.text_radartype_name).performClick();
        }
        a.findViewById(R.id.img_radar_selectedit_close).performClick();
        waitUntil(() -> true);
    }

    /** Drags the list up from its last row, as a finger asking for the next page. */
    static void pullUp(PullToRefreshListView v) {
        ListView l = v.getRefreshableView();
        l.setSelection(l.getCount() - 1);
        waitUntil(() -> true);
        float from = v.getHeight() - 10;
        long down = android.os.SystemClock.uptimeMillis();
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : step == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            float y = from - Math.min(step, 10) * 60;
            android.view.MotionEvent e = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    action, 100f, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** True while the list's header shows its refresh spinner. */
    static boolean refreshing(PullToRefreshListView v) {
        return v.findViewById(R.id.pull_to_refresh_header_progressbar).getVisibility() == View.VISIBLE;
    }

    /** The rows of a pull-to-refresh list of products. */
    static List<Product> items(PullToRefreshListView v) {
        ListView l = v.getRefreshableView();
        List<Product> out = new ArrayList<>();
        for (int i = l.getHeaderViewsCount(); i < l.getCount() - l.getFooterViewsCount(); i++) {
            out.add((Product) l.getItemAtPosition(i));
        }
        return out;
    }

    static List<String> snames(List<Product> products) {
        List<String> out = new ArrayList<>();
        for (Product p : products) {
            out.add(p.getSname());
        }
        return out;
    }
}
