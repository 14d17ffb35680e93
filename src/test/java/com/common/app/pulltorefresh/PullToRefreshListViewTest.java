/*
 * Robolectric tests drive a PullToRefreshListView with synthetic touch drags and count how often
 * the refresh listener's pull-up and pull-down callbacks fire. setUp enables both pull directions,
 * fills the list with 40 rows, lays it out at 480x800 and scrolls to the last row, so an upward
 * drag starts at the end of the list. Each drag is one down event, ten moves and one up. idle lets
 * main-looper work that was posted during a gesture run before the next gesture starts.
 */
package com.common.app.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pull-up paging: a pull at the last row asks for the next page once until that page is done. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView view;
    /**
     * JUnit builds a new test instance for each test, so both listener counters start at zero.
     */
    private int pullUps;
    private int pullDowns;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // A theme is set on the application context before the view is created from that context.
        context.setTheme(android.R.style.Theme_Light_NoTitleBar);
        view = new PullToRefreshListView(context);
        view.setPullRefreshEnabled(true);
        view.setPullLoadEnabled(true);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullDowns++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pullUps++;
            }
        });
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < 40; i++) {
            rows.add("row " + i);
        }
        view.getRefreshableView().setAdapter(
                new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
        // The first layout gives the list a size and child rows, so the selection below can take
        // effect. The second layout applies that selection and puts row 39 on screen.
        layout();
        view.getRefreshableView().setSelection(rows.size() - 1);
        layout();
    }

    private void layout() {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private void idle() {
        // Runs every main-looper task that falls due within the next 500 ms of the paused clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void drag(float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        send(down, MotionEvent.ACTION_DOWN, fromY);
        // Moves interpolate linearly in tenths: for 700 to 100, step 1 gives 700 + (-600) * 1 / 10
        // = 640, and step 10 lands exactly on 100.
        for (int step = 1; step <= 10; step++) {
            send(down, MotionEvent.ACTION_MOVE, fromY + (toY - fromY) * step / 10f);
        }
        send(down, MotionEvent.ACTION_UP, toY);
    }

    private void send(long downTime, int action, float y) {
        // Every event shares the same downTime, so the list reads them as one gesture. x stays at
        // 240, the middle of the 480-pixel width.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 240f, y, 0);
        view.dispatchTouchEvent(event);
        // The event is taken from MotionEvent's pool, so it goes back once dispatched.
        event.recycle();
    }

    @Test
    public void pullUpAtLastRowAsksForOnePageUntilItIsDone() {
        // A 600-pixel upward drag at the last row starts a page load.
        drag(700f, 100f);
        assertEquals(1, pullUps);
        idle();

        // Pulled again while that page is still loading: no second request.
        drag(700f, 100f);
        assertEquals(1, pullUps);

        // Ends the loading state, so the next pull-up can ask again.
        view.onPullUpRefreshComplete();
        idle();
        drag(700f, 100f);
        assertEquals(2, pullUps);
        assertEquals(0, pullDowns);
    }

    @Test
    public void shortPullUpIsNotAPage() {
        // A 40-pixel drag is too short to start a load.
        drag(700f, 660f);
        assertEquals(0, pullUps);
    }
}
