/*
 * Tests screen reactions to broadcasts in a running app. A push is fed through PushIntentService,
 * which passes it on as a broadcast to the activity in front. That activity's AppMsgBar then shows
 * the text and hides it on a five-second timer that each new message restarts.
 * Close-system-dialogs and screen-off broadcasts are checked by the RadarPopWindowService stop
 * requests they leave in the shadow application.
 */
package com.common.app.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.common.app.AppTestCase;
import com.common.app.R;
import com.common.app.activity.BaseActivity;
import com.common.app.activity.LoginActivity;
import com.common.app.activity.WelcomAct;
import com.common.app.common.RadarPopWindowService;
import com.common.app.push.PushIntentService;
import com.common.app.view.AppMsgBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What reaches a screen by broadcast: the in-app push banner, and Home / screen off stopping the radar popup. */
public class BroadcastTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A push message as the push service hands it on to the screen in front. */
    private static void push(String title, String text) {
        // The JSON is built by plain concatenation with no escaping, so titles and texts must not
        // contain quotes or backslashes.
        Intent intent = new Intent().putExtra("MSG", "{\"title\":\"" + title + "\",\"text\":\"" + text + "\"}");
        // Runs the service's handler synchronously. advance(0) then delivers the broadcast and the
        // work it posts.
        Robolectric.buildIntentService(PushIntentService.class, intent).handleIntent();
        advance(0);
    }

    @Test
    public void pushMessageShowsBannerOnCurrentScreenForFiveSeconds() {
        AppMsgBar bar = launch(LoginActivity.class, null).findViewById(R.id.appMsgBar);
        assertEquals(View.GONE, bar.getVisibility());
        push("新股提醒", "明日可申购");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("明日可申购", bar.getText().toString());
        // 4900 ms is still within five seconds of the push. The next 1000 ms moves past it to
        // 5900, so the bar is gone.
        advance(4900);
        assertEquals(View.VISIBLE, bar.getVisibility());
        advance(1000);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void newerMessageGetsItsOwnFiveSecondsAndIsShowFalseHides() {
        AppMsgBar bar = launch(LoginActivity.class, null).findViewById(R.id.appMsgBar);
        push("一", "first");
        advance(4000);
        // The second push comes at 4000 ms with an empty text, so the bar shows its title instead.
        push("二", "");
        assertEquals("二", bar.getText().toString());
        // At 6000 ms the first message's five seconds have passed, but the bar is still shown. The
        // second push restarted the timer, which then ends by 10000 ms.
        advance(2000);
        assertEquals(View.VISIBLE, bar.getVisibility());
        advance(4000);
        assertEquals(View.GONE, bar.getVisibility());

        push("三", "third");
        // A broadcast with isShow false hides the bar at once, without waiting for the timer.
        app.sendBroadcast(new Intent(BaseActivity.ACTION_MSG_RECEIVER_IN_APP).putExtra("isShow", false));
        advance(0);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void homeKeyAndScreenOffStopTheRadarPopup() {
        launch(WelcomAct.class, null);
        // Only the "homekey" reason stops the popup. "recentapps" leaves nothing in the
        // stopped-service queue.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        advance(0);
        assertNull(shadowOf(app).getNextStoppedService());

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        advance(0);
        assertEquals(RadarPopWindowService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        advance(0);
        assertEquals(RadarPopWindowService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
