/*
 * Switches the floating radar popup on from the radar tab and then drives RadarPopWindowService by
 * hand through Robolectric. It creates and starts the service, then checks the overlay window it
 * adds, its paging, a row tap and the close button. Switching on must set RADAR_POP_KEY to 1 and
 * start the service. Closing must make the service stop itself and set the key back to 0, and
 * destroying the service must remove its window. windows() reads the views the shadow window
 * manager holds.
 */
package com.common.app.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.common.app.R;
import com.common.app.activity.MainAct;
import com.common.app.activity.hq.CPDetailAct;
import com.common.app.common.RadarPopWindowService;
import com.common.app.common.util.PrefsUtil;
import com.common.app.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating radar popup, switched from the radar tab's title. */
public class RadarPopupTest extends SubscribeTestSupport {

    MainAct openRadar() {
        MainAct a = open(MainAct.TAG_RADAR);
        waitUntil(() -> a.findViewById(R.id.list_radar) != null
                && items((PullToRefreshListView) a.findViewById(R.id.list_radar)).size() == 20);
        // Drains the services started while the tab opened, so switchOn sees only the one its
        // click starts.
        while (shadowOf(RuntimeApp.get()).getNextStartedService() != null) {
        }
        return a;
    }

    Intent switchOn(MainAct a) {
        a.findViewById(R.id.btn_event).performClick();
        // The default of 0 means an unwritten key fails this check.
        assertEquals(1, PrefsUtil.getInt(app, PrefsUtil.RADAR_POP_KEY, 0));
        Intent started = shadowOf(RuntimeApp.get()).getNextStartedService();
        assertEquals(RadarPopWindowService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void popupListsPagesOpensAProductAndCloses() {
        MainAct a = openRadar();
        // The service is built with the exact intent the click started; create() and then
        // startCommand with flags 0 and startId 1 run the lifecycle the system would.
        ServiceController<RadarPopWindowService> service = Robolectric.buildService(RadarPopWindowService.class, switchOn(a));
        service.create().startCommand(0, 1);
        java.util.List<View> views = windows();
        // The popup is taken as the most recently added window view.
        View window = views.get(views.size() - 1);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) window.getLayoutParams()).type);
        PullToRefreshListView list = (PullToRefreshListView) window.findViewById(R.id.list_smallwindow);
        waitUntil(() -> items(list).size() == 20);
        // A pull-up loads the next page of 20 rows, giving 40.
        pullUp(list);
        waitUntil(() -> items(list).size() == 40);

        ListView rows = list.getRefreshableView();
        // Taps position 3 with id 3, and the detail must carry that row's cid as a string.
        rows.performItemClick(rows, 3, 3);
        Intent detail = nextStarted();
        assertEquals(CPDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(items(list).get(3).getCid()), detail.getStringExtra("cid"));
        // The detail is started from a service context, which has no activity task, so
        // FLAG_ACTIVITY_NEW_TASK must be set.
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        window.findViewById(R.id.btn_radar_tanchuang_clock).performClick();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The default of 1 here means a result of 0 proves that the key was written.
        assertEquals(0, PrefsUtil.getInt(app, PrefsUtil.RADAR_POP_KEY, 1));
        service.destroy();
        assertTrue(!windows().contains(window));
    }

    java.util.List<View> windows() {
        // "window" is the value of Context.WINDOW_SERVICE.
        WindowManager wm = (WindowManager) app.getSystemService("window");
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Returns the Robolectric application, whose shadow records the services that were started.
     */
    static class RuntimeApp {
        static android.app.Application get() {
            return org.robolectric.RuntimeEnvironment.getApplication();
        }
    }
}
