package com.common.app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.app.AppTestCase;
import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.activity.WebAct;
import com.common.app.common.UserApi;
import com.common.app.dao.RadarWJSShortNameDao;
import com.common.app.pulltorefresh.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;

/** What the tests of the home area share: the app's start, its lists and the pages it opens. */
abstract class HomeCase extends AppTestCase {
    static final String PHONE = "13800138000";

    /** Starts the main screen on the Home tab and waits for its first news page. */
    static MainAct startMain() {
        MainAct main = launch(MainAct.class, null);
        advance(300);
        ListView news = list(main, R.id.pull_refresh_list);
        waitUntil(() -> news.getCount() > news.getHeaderViewsCount());
        // The exchange short names that MainAct loads at start (the markets and reading filters).
        waitUntil(() -> new RadarWJSShortNameDao(main).findByType(2).size() > 0);
        return main;
    }

    /** Clicks a view of the screen and launches the activity that it asked for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T act = launch(type, intent);
        advance(300);
        return act;
    }

    static void login() {
        UserApi.loginByPhone(RuntimeEnvironment.getApplication(), PHONE, "123456");
    }

    static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    static ListView list(Activity act, int id) {
        return list(act.getWindow().getDecorView(), id);
    }

    /** Rows of a list without its headers. */
    static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void clickRow(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /** Scrolls to the last row and drags the list up, as the user asks for the next page. */
    static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        int before = rows(list);
        list.setSelection(list.getCount() - 1);
        advance(100);
        float h = view.getHeight();
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, h * 0.9f);
        for (int step = 1; step <= 10; step++) {
            touch(view, down, MotionEvent.ACTION_MOVE, h * (0.9f - 0.07f * step));
        }
        touch(view, down, MotionEvent.ACTION_UP, h * 0.2f);
        waitUntil(() -> rows(list) > before);
    }

    private static void touch(View view, long down, int action, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 20f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The next started page: a WebAct with this title and URL that shows the title and loads it. */
    static void assertWebPage(String title, String url) {
        Intent intent = nextStarted();
        assertEquals(WebAct.class.getName(), intent.getComponent().getClassName());
        WebAct web = launch(WebAct.class, intent);
        assertEquals(title, ((TextView) web.findViewById(R.id.appCommonTitle_tv)).getText().toString());
        WebView view = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
    }

    /** Runs the action while the app's servers can't be reached. */
    static void offline(Runnable action) throws java.io.IOException {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            action.run();
        } finally {
            server.useAsProxy();
        }
    }
}
